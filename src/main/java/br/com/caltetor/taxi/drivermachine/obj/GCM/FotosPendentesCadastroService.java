/*
 * Uploads the registration's pending photos one at a time while in the foreground. startService
 * begins a chain in which each successful upload removes the first pending photo and sends the
 * next, until none remain (success) or one upload fails (failure). A bound screen registers
 * callbacks to hear of each upload and of the final result. If no result callback is attached when
 * the chain ends, the outcome is kept and handed over on the next startService call. The flags
 * enviando and resultadoNaoEntregue carry the chain's state between these calls.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.cadastro.CadastroBaseActivity;
import br.com.caltetor.taxi.drivermachine.cadastro.CadastroEtapaMenuActivity;
import br.com.caltetor.taxi.drivermachine.obj.json.SalvarFotoObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.SalvarFotoService;
import br.com.caltetor.taxi.drivermachine.servico.core.IBasicCallback;
import br.com.caltetor.taxi.drivermachine.servico.core.ISimpleCallback;
import br.com.caltetor.taxi.drivermachine.util.ApiCompatHelper;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;

/**
 * Serviço em primeiro plano que envia, uma a uma, as fotos do cadastro que ficaram pendentes de envio (CadTaxiObj).
 */
public class FotosPendentesCadastroService extends Service {

	private static final int NOTIFICACAO_FOTOS_ID = 8;

	private final IBinder binder = new LocalBinder();

	/**
	 * Both callbacks may be null at any moment, since unbinding clears them, so every use is
	 * null-checked.
	 */
	private IBasicCallback onFotoEnviadaCallback;
	private ISimpleCallback<Boolean> onEnvioFinalizadoCallback;

	private SalvarFotoService salvarFotoService;
	/**
	 * True from the start of a chain until finalizarEnvio, so only one chain runs at a time.
	 */
	private boolean enviando = false;
	/**
	 * Outcome of a chain that ended with no result callback attached; null means nothing is
	 * waiting.
	 */
	private Boolean resultadoNaoEntregue = null;
	/**
	 * Last text given to updateNotification; when blank, the notification falls back to the
	 * default string.
	 */
	private String mensagem;

	public class LocalBinder extends Binder {

		public FotosPendentesCadastroService getService() {
			return FotosPendentesCadastroService.this;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		//A tela que recebia os avisos foi desligada do servico
		onFotoEnviadaCallback = null;
		onEnvioFinalizadoCallback = null;
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		iniciarPrimeiroPlano();

		//As fotos pendentes ficam apenas em memoria: sem o processo, nao ha o que reenviar
		return START_NOT_STICKY;
	}

	public void setCallbacks(IBasicCallback onFotoEnviada, ISimpleCallback<Boolean> onEnvioFinalizado) {
		this.onFotoEnviadaCallback = onFotoEnviada;
		this.onEnvioFinalizadoCallback = onEnvioFinalizado;
	}

	public void startService() {
		// A waiting result is delivered and cleared, and no upload starts on this call: a chain
		// that failed while unbound gives false here on the next call. setCallbacks must come
		// first, or the result is stored again.
		if (resultadoNaoEntregue != null) {
			boolean sucesso = resultadoNaoEntregue;
			resultadoNaoEntregue = null;
			finalizarEnvio(sucesso);
			return;
		}

		// A call made while a chain is running has no effect.
		if (enviando) {
			return;
		}

		enviando = true;
		enviarProximaFoto();
	}

	public void updateNotification(String mensagem) {
		this.mensagem = mensagem;

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		if (notificationManager != null) {
			// Posting under the foreground id replaces the running notification, and the stored
			// text survives later rebuilds.
			notificationManager.notify(NOTIFICACAO_FOTOS_ID, criarNotificacao());
		}
	}

	private void enviarProximaFoto() {
		// The stored registration is reloaded on each step; null ends the chain as a success,
		// including when nothing was pending at the start.
		SalvarFotoObj foto = CadTaxiObj.carregar(this).getProximaFotoPendenteEnvio();

		if (foto == null) {
			finalizarEnvio(true);
			return;
		}

		// Created once and reused for every photo, with progress and error dialogs turned off.
		if (salvarFotoService == null) {
			salvarFotoService = new SalvarFotoService(this, this::onFotoEnviada);
			salvarFotoService.setShowProgress(false);
			salvarFotoService.setShowErrorMessage(false);
		}

		// A false return ends the chain as a failure and logs the failure message.
		if (!salvarFotoService.enviar(foto)) {
			CrashUtil.log("FotosPendentesCadastroService: erro ao tentar enviar a foto: " + salvarFotoService.getMensagemFalha());
			finalizarEnvio(false);
		}
	}

	private void onFotoEnviada(String msgErro, Serializable resposta) {
		// Success needs a non-null response whose isSuccess is true; the first pending photo is
		// removed before the next lookup, so the chain advances one photo per success.
		if (resposta != null && ((SalvarFotoObj) resposta).isSuccess()) {
			CadTaxiObj.carregar(this).removerPrimeiraFotoPendenteEnvio();

			if (onFotoEnviadaCallback != null) {
				onFotoEnviadaCallback.callback();
			}

			enviarProximaFoto();
		} else {
			// On failure the remaining photos stay pending, and only a non-blank error is logged.
			if (!Util.ehVazio(msgErro)) {
				CrashUtil.log(msgErro);
			}

			finalizarEnvio(false);
		}
	}

	private void finalizarEnvio(boolean sucesso) {
		// Cleared before the callback runs, so the callback can call startService to begin a new
		// chain.
		enviando = false;

		if (onEnvioFinalizadoCallback != null) {
			onEnvioFinalizadoCallback.callback(sucesso);
		} else {
			//Entregue quando a tela de cadastro voltar a se ligar ao servico
			resultadoNaoEntregue = sucesso;
		}
	}

	private void iniciarPrimeiroPlano() {
		Notification notification = criarNotificacao();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// From Android Q the foreground type is passed as data sync.
			ApiCompatHelper.startForeground(this, NOTIFICACAO_FOTOS_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
		} else {
			startForeground(NOTIFICACAO_FOTOS_ID, notification);
		}
	}

	private Notification criarNotificacao() {
		//O envio das fotos parte da etapa de confirmacao do cadastro
		Intent intent = new Intent(this, CadastroEtapaMenuActivity.class);
		intent.putExtra(CadastroBaseActivity.INTENT_SERVICO_FOTOS_ACIONADO, true);
		// CLEAR_TOP with SINGLE_TOP brings an existing instance of the screen forward instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeImmutableFlag());

		String texto = Util.ehVazio(mensagem) ? getString(R.string.incluindoFoto) : mensagem;

		int icon;

		if (Util.isTaxiExecutivo(this)) {
			icon = R.drawable.ic_carro_white_24;
		} else if (Util.isMotoTaxi(this)) {
			icon = R.drawable.ic_moto_machine_white_24;
		} else {
			icon = R.drawable.ic_taxi_white_24;
		}

		return new NotificationCompat.Builder(this, Util.NOTIFICATION_CHANNEL_ID)
				.setSmallIcon(icon)
				.setContentTitle(getString(R.string.servicos_notificacao_fotos_titulo))
				.setContentText(texto)
				.setOngoing(true)
				.setOnlyAlertOnce(true)
				.setPriority(NotificationCompat.PRIORITY_LOW)
				.setContentIntent(pendingIntent)
				.build();
	}
}
