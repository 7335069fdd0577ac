/*
 * Picks the text and icon resources for a main-screen button state; only MAPA is told apart, and
 * every other constant gets the ride (or deliveries) label and ride icon.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

public enum StatusMainButtonEnum {
    CHAMAR(1),
    CANCELAR(2),
    CONCLUIR(3),
    ENTRAR(4),
    INFO(5),
    MAPA(6),
    CONFIRMAR(7),
    CORRIDA(8);

    private int status;

    private StatusMainButtonEnum(int status) {
        this.status = status;
    }

    public int getText(Context ctx){
        ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(ctx);
        // The setup object is loaded from the context on every call; for delivery-only drivers the
        // labels switch to the activities/deliveries pair.
        if(config.isFaz_somente_entregas()){
            return status == MAPA.status ? R.string.mainbuttonAtividades : R.string.mainbuttonEntregas;
        }

        return status == MAPA.status ? R.string.mainbuttonEstatisticas : R.string.mainbuttonCorrida;
    }

    public int getDrawable(Context ctx) {
        if (status == MAPA.status)
            return R.drawable.ic_estatisticas;

        // MAPA is checked first so its statistics icon wins; moto taxi comes before executive, so
        // if both hold the moto icon is used.
        if(Util.isMotoTaxi(ctx))
            return R.drawable.ic_corridas_mototaxi;

        if(Util.isTaxiExecutivo(ctx))
            return R.drawable.ic_corridas_taxi_executivo;


        return R.drawable.ic_corridas;
    }
}
