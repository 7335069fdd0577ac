/*
 * Subclass of ObterSaldoService bound to taxista/obterSaldoGanhos; it also exposes that path
 * through a static getter, so other code can read it without an instance.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

public class ObterSaldoGanhosService extends ObterSaldoService {

    private static final String URL = "taxista/obterSaldoGanhos";

    public static String getURL() {
        return URL;
    }

    //construtor
    public ObterSaldoGanhosService(Context context, ICallback callback) {
        super(context, URL, callback);
    }

}
