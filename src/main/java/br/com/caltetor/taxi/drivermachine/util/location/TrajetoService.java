/*
 * IntentService whose worker thread gets the name "TXM Trajeto" through the superclass
 * constructor.
 */
package br.com.caltetor.taxi.drivermachine.util.location;

import android.app.IntentService;
import android.content.Intent;

public class TrajetoService extends IntentService {

    TrajetoCorrida trajetoCorrida;

    public TrajetoService() {
        super("TXM Trajeto");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
