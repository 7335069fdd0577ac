/*
 * Runs as a foreground service whose worker loop keeps passing over the service executors, running
 * each one that was hit or whose time has come, then sleeping one time slice. It publishes its
 * live instance through a static field and a binder, and offers a main-looper handler so callers
 * on any thread can post work to the main thread. onCreate sets the handler and static reference,
 * enters the foreground and fills the executors, in that order, before handing on to the
 * superclass.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.GCM.Polling.ServiceExecutor;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.util.ApiCompatHelper;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

/**
 * Serviço em primeiro plano que executa periodicamente os serviços de polling
 * (corridas disponíveis, posição, status da corrida, status do taxista, dados pendentes e configuração).
 */
public class ControlPollingService extends PollingService {

	/**
	 * The same id is used on every foreground call, so entering the foreground again replaces the
	 * existing notification instead of adding a second one.
	 */
	private static final int NOTIFICACAO_POLLING_ID = 7;

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this instance, so an
	 * older instance being destroyed never clears a newer one; null before creation and after
	 * destruction.
	 */
	private static ControlPollingService pollingService;

	private final IBinder binder = new ControlePollingBinder();
	private Handler handler;

	public class ControlePollingBinder extends Binder {

		public ControlPollingService getService() {
			return ControlPollingService.this;
		}

	}

	public static ControlPollingService getPollingService() {
		return pollingService;
	}

	@Override
	public void onCreate() {
		// Bound to the main looper, so runnables given to post and postDelayed run on the main
		// thread whatever thread calls them.
		handler = new Handler(Looper.getMainLooper());
		pollingService = this;

		iniciarPrimeiroPlano();

		//Os servicos precisam existir antes da thread iniciar e de qualquer chamada aos callService*Now()
		popularServicos();

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command posts the foreground notification again under the same id.
		iniciarPrimeiroPlano();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void run() {
		// Reset on entry so a loop that was stopped earlier can run again.
		stop = false;

		while (!stop) {
			for (ServiceExecutor se : serviceArray) {
				try {
					if (se.isHitted() || se.isTimeToRun()) {
						se.execute();
					}
				} catch (Exception e) {
					CrashUtil.logException(e);
				}
			}

			try {
				Thread.sleep(TIME_SLICE);
			} catch (InterruptedException e) {
				// An interrupt during the sleep ends the loop after the current pass.
				stop = true;
			}
		}
	}

	/**
	 * Executa na thread principal
	 */
	public void post(Runnable runnable) {
		handler.post(runnable);
	}

	/**
	 * Agenda na thread principal, substituindo o agendamento anterior com o mesmo id
	 */
	public void postDelayed(Runnable runnable, int atraso, int id) {
		// Dropping pending messages with this id means only the latest schedule per id runs:
		// postDelayed(r1, 5000, 3) then postDelayed(r2, 1000, 3) runs only r2, after 1 s.
		handler.removeMessages(id);

		Message msg = Message.obtain(handler, runnable);
		// Tagging the message with the id is what lets a later removeMessages find it.
		msg.what = id;
		handler.sendMessageDelayed(msg, atraso);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (handler != null) {
			// Passing null removes every pending post, so no queued runnable runs after the
			// service is gone; the null check covers a destroy without a prior onCreate.
			handler.removeCallbacksAndMessages(null);
		}

		if (pollingService == this) {
			pollingService = null;
		}
	}

	private void iniciarPrimeiroPlano() {
		Notification notification = criarNotificacao();

		try {
			// From Android Q the foreground type is passed as location; older versions use the
			// two-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ApiCompatHelper.startForeground(this, NOTIFICACAO_POLLING_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
			} else {
				startForeground(NOTIFICACAO_POLLING_ID, notification);
			}
		} catch (Exception e) {
			//Ao ser recriado pelo sistema em segundo plano, o Android pode recusar o primeiro plano do tipo localizacao
			CrashUtil.logException(e);
		}
	}

	private Notification criarNotificacao() {
		Intent intent = new Intent(this, MainTaxistaActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent each time the
		// notification is rebuilt.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeImmutableFlag());

		int icon;

		// Executive is checked first, so it wins if both checks hold; the taxi icon is the
		// fallback.
		if (Util.isTaxiExecutivo(this)) {
			icon = R.drawable.ic_carro_white_24;
		} else if (Util.isMotoTaxi(this)) {
			icon = R.drawable.ic_moto_machine_white_24;
		} else {
			icon = R.drawable.ic_taxi_white_24;
		}

		// Ongoing, low priority and alerting only once keep the persistent notification quiet when
		// it is reposted.
		return new NotificationCompat.Builder(this, Util.NOTIFICATION_CHANNEL_ID)
				.setSmallIcon(icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.servicos_notificacao_polling))
				.setOngoing(true)
				.setOnlyAlertOnce(true)
				.setPriority(NotificationCompat.PRIORITY_LOW)
				.setContentIntent(pendingIntent)
				.build();
	}
}
