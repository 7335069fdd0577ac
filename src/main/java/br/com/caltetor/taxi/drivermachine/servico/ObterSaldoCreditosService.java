/*
 * Subclass of ObterSaldoService that only fixes the endpoint to taxista/obterSaldoCreditos;
 * request building and reply parsing are inherited.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

public class ObterSaldoCreditosService extends ObterSaldoService {

    private static final String URL = "taxista/obterSaldoCreditos";

    //construtor
    public ObterSaldoCreditosService(Context context, ICallback callback) {
        super(context, URL, callback);
    }

}
