/*
 * Runs one position-sending step on the IntentService worker thread while holding a partial wake
 * lock. Only when the driver is logged in, websocket use is enabled and the WSManager socket has
 * started does it notify a new position and schedule the next send at the manager's interval. If
 * any check fails, nothing is rescheduled by this call.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.WSManager;

public class EnviarPosicaoIntentService extends IntentService {

   private PowerManager mPowerManager;
   private PowerManager.WakeLock mWakeLock;
   
   public EnviarPosicaoIntentService() {
      // Gives the worker thread an empty name.
      super("");
   }

   private final String WL_NAME = "br.com.caltetor.EnviaPosicaoTaxiService:wakelock";

   @Override
   protected void onHandleIntent(Intent intent) {

      mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
      // A partial wake lock keeps the CPU running while the screen may be off. It is acquired
      // before the checks and released as the last step.
      mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WL_NAME);

      mWakeLock.acquire();

      TaxiSetupObj obj = TaxiSetupObj.carregar(this);
      boolean isLogado = obj.getLogado();

      boolean usarWS = ConfiguracaoTaxistaSetupObj.carregar(this).
          isUsarWebsocket(this);
      WSManager ws = WSManager.getInstance(this);

      if (isLogado && usarWS && ws.getWsIsStarted()) {
         ws.notifyNewPosition();
         // Scheduling the next send from inside this handler is what keeps repeated sending going
         // while the conditions hold.
         ws.schedulePositionSending(ws.getIntervaloEnvioPosicao());
      }

      mWakeLock.release();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }
}
