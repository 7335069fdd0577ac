/*
 * Describes a statement (extrato) request and its reply. Callers set the driver id, a period
 * filter, a start position and a count. They then read an ExtratoResponse that holds the period
 * bounds as strings, the ExtratoItem entries and the credit balance. The user id is transient, so
 * it stays with the local object and Java serialization leaves it out, while taxista_id, periodo,
 * posicao_partida and qtd are kept.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.util.PeriodoView;

public class ObterExtratoObj extends DefaultObj {

    /**
     * Fixed version id for Java serialization, so serialized copies stay readable as long as the
     * class shape stays compatible.
     */
    private static final long serialVersionUID = -6824062642179209837L;
    private transient String user_id;
    private String taxista_id;
    private PeriodoView.FiltroPeriodo periodo;
    /**
     * Together with qtd this pages the result: posicao_partida is the first item wanted and qtd is
     * how many; both are 0 until set.
     */
    private int posicao_partida;
    private int qtd;

    private ExtratoResponse response;

    public ExtratoResponse getResponse() {
        return response;
    }

    public void setResponse(ExtratoResponse response) {
        this.response = response;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public PeriodoView.FiltroPeriodo getPeriodo() {
        return periodo;
    }

    public void setPeriodo(PeriodoView.FiltroPeriodo periodo) {
        this.periodo = periodo;
    }

    public int getPosicao_partida() {
        return posicao_partida;
    }

    public void setPosicao_partida(int posicao_partida) {
        this.posicao_partida = posicao_partida;
    }

    public int getQtd() {
        return qtd;
    }

    public void setQtd(int qtd) {
        this.qtd = qtd;
    }

    public static class ExtratoResponse {
        private String data_inicio_periodo;
        private String data_fim_periodo;
        private ExtratoItem[] extrato;
        /**
         * Primitive float, so a reply without this value reads as 0.0 rather than null.
         */
        private float saldo_creditos;

        public String getData_inicio_periodo() {
            return data_inicio_periodo;
        }

        public String getData_fim_periodo() {
            return data_fim_periodo;
        }

        public ExtratoItem[] getExtrato() {
            return extrato;
        }

        public void setExtrato(ExtratoItem[] extrato) {
            this.extrato = extrato;
        }

        public float getSaldoCreditos() {
            return saldo_creditos;
        }
    }

    public static class ExtratoItem {
        private String nome;
        private String data_hora;
        /**
         * Boxed Float, so it stays null when the item has no value; unboxing it into a float
         * without a check throws NullPointerException.
         */
        private Float valor;
        private String estornado;

        public String getNome() {
            return nome;
        }

        public String getData_hora() {
            return data_hora;
        }

        public Float getValor() {
            return valor;
        }

        /**
         * True only when the raw text is exactly "1"; null, "0", "true" or any other text gives
         * false.
         */
        public boolean getEstornado() {
            return "1".equals(this.estornado);
        }
    }
}
