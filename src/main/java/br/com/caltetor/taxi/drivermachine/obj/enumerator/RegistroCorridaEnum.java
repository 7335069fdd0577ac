/*
 * Ride progress events, each with a one-letter code. getProximoRegistroTaxista uses the last event
 * recorded for a request, and the count of stops still to visit, to pick the code the driver
 * should send next.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

import br.com.caltetor.taxi.drivermachine.obj.json.RegistroCorridaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

public enum RegistroCorridaEnum {

    ARREDORES_DO_LOCAL("A"),
    CHEGADA_AO_LOCAL("C"),
    TAXI_MARCA_PASSAGEIRO_ENTROU("E"),
    PASSAGEIRO_MARCA_QUE_ENTROU("P"),
    CONFIRMAR_PARADA("R"),
    FINALIZACAO_SINALIZADA("F"),

    SAIDA_PASSAGEIRO("S"),
    PARTIDA_PROLONGADA("O")

    ;
    private String registro;

    RegistroCorridaEnum(final String registro) {
        this.registro = registro;
    }

    public String getData() {
        return registro;
    }

    /**
     * Follows a fixed sequence. With no event yet, it returns C. After C it returns E. After E or
     * R it returns R while stops remain and S otherwise; for example, E with two stops left gives
     * R, and R with none left gives S. After F it returns S. Any other last event (A, P, S or O)
     * returns null.
     */
    public static String getProximoRegistroTaxista(SolicitacaoSetupObj solObj){
        RegistroCorridaObj registroCorrida = solObj.getRegistroCorrida();
        if (registroCorrida == null || Util.ehVazio(registroCorrida.getRegistro())) {
            return CHEGADA_AO_LOCAL.getData();
        } else if (CHEGADA_AO_LOCAL.getData().equals(registroCorrida.getRegistro())) {
            return TAXI_MARCA_PASSAGEIRO_ENTROU.getData();
        } else if (TAXI_MARCA_PASSAGEIRO_ENTROU.getData().equals(registroCorrida.getRegistro()) || CONFIRMAR_PARADA.getData().equals(registroCorrida.getRegistro())) {
            if (solObj.countEnderecosParadasRestantes() > 0) {
                return CONFIRMAR_PARADA.getData();
            } else {
                return SAIDA_PASSAGEIRO.getData();
            }
        } else if (FINALIZACAO_SINALIZADA.getData().equals(registroCorrida.getRegistro())) {
            return SAIDA_PASSAGEIRO.getData();
        }

        return null;
    }
}
