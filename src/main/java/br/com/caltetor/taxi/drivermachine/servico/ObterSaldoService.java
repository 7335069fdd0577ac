/*
 * Shared balance request used by the credit and earnings subclasses, which differ only in the
 * endpoint path passed to the constructor. enviar stores a SaldoObj holding user, driver, period,
 * and start and end dates. prepareToSend turns it into the request map, and prepareToReceive
 * parses the reply into a new SaldoObj while keeping the request's period.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.SaldoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.PeriodoView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterSaldoService extends CoreCommOkHttp {

    private static final String USER_ID = "user_id";
    private static final String TAXISTA_ID = "taxista_id";
    private static final String PERIODO = "periodo";
    private static final String DATA_INICIAL = "data_inicial";
    private static final String DATA_FINAL = "data_final";

    //construtor
    public ObterSaldoService(Context context, String url, ICallback callback) {
        super(context, callback, url, true);
        setShowProgress(true);
    }

    private SaldoObj objeto;

    @Override
    protected Serializable prepareToReceive(String strObj) {
        // The period filter is saved before the field is replaced and restored on the parsed
        // object, so the caller sees the period it sent. objeto must already hold the request
        // here, or this line throws.
        PeriodoView.FiltroPeriodo periodo = this.objeto.getPeriodo();
        objeto = new Gson().fromJson(strObj, SaldoObj.class);
        objeto.setPeriodo(periodo);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {

        Map<String, Object> map = new HashMap<>();

        addParam(map, USER_ID, objeto.getUser_id());
        addParam(map, TAXISTA_ID, objeto.getTaxista_id());
        // The period is sent as its sigla code alongside explicit start and end dates; both dates
        // are sent as returned, with no null check.
        addParam(map, PERIODO, objeto.getPeriodo().getSigla());
        addParam(map, DATA_INICIAL, objeto.getDataInicial());
        addParam(map, DATA_FINAL, objeto.getDataFinal());

        return map;
    }

    @Override
    public boolean enviar(DefaultObj object) {
         this.objeto = (SaldoObj) object;
        return super.enviar();
    }

}
