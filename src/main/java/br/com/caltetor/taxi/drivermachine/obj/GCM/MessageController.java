/*
 * Routes push messages, polling results and chat events for the driver app to registered screens,
 * or else to system notifications and activity launches. A lazily created singleton keeps the
 * application context, the cached driver and ride-request setup, and an ordered IMessageReceiver
 * list with Activities at the front, so callClient offers events to them first. Push handlers and
 * notificationFromPollingArrived feed notificarCliente, which persists ride state through solObj
 * before choosing receivers or fallbacks. iniciarServicos takes a wake lock, starts and binds the
 * polling service and may open a websocket. pararServicos undoes these, and polling-dependent
 * handlers skip the call or only log while the service is unbound.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.ControllerActivity;
import br.com.caltetor.taxi.drivermachine.CreditosInsuficientesPopupActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.TxmFirebaseMessagingService;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.ResponsavelCancelamentoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.Conversa;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaMensagensObj;
import br.com.caltetor.taxi.drivermachine.obj.json.MensagemJson;
import br.com.caltetor.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.CorridasDisponiveisService;
import br.com.caltetor.taxi.drivermachine.servico.DetalhesCorridaTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.LogCadastroService;
import br.com.caltetor.taxi.drivermachine.servico.LogCorridaService;
import br.com.caltetor.taxi.drivermachine.servico.NotificarRecebimentoPushService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.core.WSManager;
import br.com.caltetor.taxi.drivermachine.servico.mensageria.ListaMensagensService;
import br.com.caltetor.taxi.drivermachine.taxista.CorridasFragment;
import br.com.caltetor.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.WebViewPixActivity;
import br.com.caltetor.taxi.drivermachine.taxista.msgs.MensagensActivity;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.LogRegister;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.TrajetoManager;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;
import br.com.caltetor.taxi.drivermachine.widget.FloatingAceiteManager;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;

public class MessageController {

    /**
     * Single shared instance, created on the first getInstance call and never reset anywhere in
     * this class.
     */
    private static MessageController instance;
	/**
	 * Holds the application context taken from the first caller, so the long-lived singleton does
	 * not keep an Activity reachable.
	 */
	private Context context;
	/**
	 * Loaded once when the singleton is created and reused by most handlers; some methods instead
	 * load a fresh copy with carregar, and those copies are separate objects from this one.
	 */
	private TaxiSetupObj taxistaObj;
	/**
	 * Stored ride-request state shared by the dispatch, reload and notification paths;
	 * notificarCliente and recarregarDadosCorrida both read and overwrite it, so the order of
	 * those updates matters.
	 */
	private SolicitacaoSetupObj solObj;
    /**
     * Created lazily in startPollingServices and reused by startForegroundService, by bindService
     * and by stopService in stopPollingServices.
     */
    private Intent intentPollingService;
    private Intent intentFinalizacaoCorridasService;
    /**
     * Set by mConnection when the bound service connects and cleared on disconnect;
     * getPollingService returns null until then, and callers check for that before asking for
     * immediate polling.
     */
    private PollingService pollingService;
    private static final String POWER_WAKELOCK_NAME = "br.com.caltetor.wakeLock";
    /**
     * Static and volatile so a single lock is shared per process and its assignment is visible
     * across threads; because acquire and release are each guarded by isHeld, the reference count
     * stays at one at most.
     */
    private static volatile PowerManager.WakeLock powerLockStatic;
    /**
     * One-shot listener for the next FCM token; newFcmTokenArrived clears it after the first
     * delivery.
     */
    private IMessageReceiver newTokenReceiver;
    /**
     * Notification id used by notificationOperacaoCredito when no BaseFragmentActivity is
     * registered to show the credit dialog.
     */
    private final int NOTIFICACAO_OPERACAO_CREDITO = 10;

    /**
     * Ordered receivers with Activities at the head, so callClient's first-accepts-wins loop
     * reaches them before services or other listeners. Null until the first addClientReceiver,
     * which every reader checks except showCancellationMessageOnCurrentActivity.
     */
    private LinkedList<IMessageReceiver> clientReceiver;

    /**
     * Synchronized so two threads cannot both create the instance. ctx is used only on the first
     * call to load setup and take the application context; later calls ignore it and return the
     * existing instance.
     */
    public static synchronized MessageController getInstance(Context ctx) {
        if (instance == null) {
        	instance = new MessageController();
        	instance.taxistaObj = TaxiSetupObj.carregar(ctx);
        	instance.solObj = SolicitacaoSetupObj.carregar(ctx);
        	instance.context = ctx.getApplicationContext();
        }
        return instance;
    }

    private MessageController() {
    }

    /**
     * Registers a receiver once; adding one already present does nothing. Activities go first and
     * others last, e.g. adding service S, then activity A, then activity B gives [B, A, S], so the
     * most recently added Activity is offered events first.
     */
    public void addClientReceiver(IMessageReceiver cliente) {
        if (clientReceiver == null) clientReceiver = new LinkedList<>();
        if (!clientReceiver.contains(cliente)) {
            if (cliente instanceof Activity) {
                clientReceiver.addFirst(cliente);
            } else {
                clientReceiver.addLast(cliente);
            }
        }
    }

    /**
     * May be called before any registration; removing a client that was never added is a no-op.
     */
    public void removeClientReceiver(IMessageReceiver cliente) {
        if (clientReceiver == null) return;
        clientReceiver.remove(cliente);
    }

    /**
     * True if any registered client implements IStatusChangeReceiver, whether or not that screen
     * is visible.
     */
    private boolean isExistStatusChangeReceiver() {
        if (clientReceiver != null) {

            for (IMessageReceiver clientReceiver : clientReceiver) {
                try {
                    if (clientReceiver instanceof IStatusChangeReceiver) {
                        return true;
                    }
                } catch (Exception ex) {
                    CrashUtil.logException(ex);
                }
            }
        }
        return false;
    }

    /**
     * Returns at the first IStatusChangeReceiver that is also a BaseFragmentActivity, reporting
     * whether it is not in background; later receivers are not checked. With Activities at the
     * head, that is the most recently added such Activity. Returns false when there is none, which
     * notificarCliente treats as disconnected.
     */
    private boolean isExistStatusChangeReceiverForeground() {
        if (clientReceiver != null) {

            for (IMessageReceiver clientReceiver : clientReceiver) {
                try {
                    if (clientReceiver instanceof IStatusChangeReceiver) {
                        if (clientReceiver instanceof BaseFragmentActivity) {
                            return !((BaseFragmentActivity) clientReceiver).isBackground();
                        }
                    }
                } catch (Exception ex) {
                    CrashUtil.logException(ex);
                }
            }
        }
        return false;
    }

    /**
     * Public so other components can test whether a screen able to take new ride offers is
     * registered; notificarCliente uses it to decide whether to launch the main screen itself.
     */
    public boolean isExistSolicitacaoReceiver() {
        if (clientReceiver != null) {
            for (IMessageReceiver clientReceiver : clientReceiver) {
                try {
                    if (clientReceiver instanceof ISolicitacaoReceiver) {
                        return true;
                    }
                } catch (Exception ignored) {}
            }
            return false;
        }
        return false;
    }

    /**
     * Lets notificationMessageFromGCMArrived choose between handing a chat push to a screen and
     * raising a notification.
     */
    private boolean isExistChatReceiver() {
        if (clientReceiver != null) {
            for (IMessageReceiver clientReceiver : clientReceiver) {
                try {
                    if (clientReceiver instanceof IChatReceiver) {
                        return true;
                    }
                } catch (Exception ignored) {}
            }
            return false;
        }
        return false;
    }

    /**
     * Gates delivery of support-point pushes and of TaxiPosicaoObj polling results.
     */
    private boolean isExistPontoApoioReceiver() {
        if (clientReceiver != null) {
            for (IMessageReceiver clientReceiver : clientReceiver) {
                try {
                    if (clientReceiver instanceof IPontoApoioReceiver) {
                        return true;
                    }
                } catch (Exception ignored) {
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Used by showDesafioCanceladoNotification, together with foreground and order checks, to
     * prefer in-app delivery over a system notification.
     */
    private boolean isExistStatusDesafioReceiver() {
        if (clientReceiver != null) {
            for (IMessageReceiver clientReceiver : clientReceiver) {
                try {
                    if (clientReceiver instanceof IDesafioStatusReceiver) {
                        return true;
                    }
                } catch (Exception ignored) {
                }
            }
            return false;
        }
        return false;
    }

    private boolean isExistAnyReceiver() {
        return clientReceiver != null && clientReceiver.size() > 0;

    }

    /**
     * Delivers the token to the receiver set by setSingleUseNewTokenReceiver and then clears it,
     * so each registration gets at most one token; a token arriving with no receiver set is
     * dropped.
     */
    public void newFcmTokenArrived(TxmFirebaseMessagingService.FcmToken fcmToken){
        if(newTokenReceiver != null){
            newTokenReceiver.notificationCallback(fcmToken);
            newTokenReceiver = null;
        }
    }

    /**
     * Replaces any pending receiver, so only the latest one is called on the next token.
     */
    public void setSingleUseNewTokenReceiver(IMessageReceiver singleUseGcmTokenReceiver){
        this.newTokenReceiver = singleUseGcmTokenReceiver;
    }

	/**
	 * Logged out, a chat push always becomes a notification. Logged in with a chat receiver, it
	 * goes to IChatReceiver clients only. Otherwise the popup preference opens the messages
	 * screen; failing that, a push with text is notified directly, and a push with only a sequence
	 * and conversation id has its text fetched first. A push with none of these is dropped.
	 */
	public void notificationMessageFromGCMArrived(Context contextoPrincipal, PushPayloadObj payLoad, boolean isLogged) {
        PreferencesObj preferencesObj = PreferencesObj.getInstance(contextoPrincipal);
        if(!isLogged) {
            showChatNotification(payLoad);
        } else {
            if (isExistChatReceiver()) {
                // The true flag makes callClient skip every client that is not an IChatReceiver.
                callClient(payLoad, true);
            } else {
                if(preferencesObj.isPopupMessages()){
                    bringMessageActivityToFront(payLoad);
                } else {
                    if(!Util.ehVazio(payLoad.getMessage())) {
                        showChatNotification(payLoad);
                    } else if(!Util.ehVazio(payLoad.getMensagemWAJson().sq) && !Util.ehVazio(payLoad.getConversaId())){
                        getShowChatNotification(payLoad);
                    }
                }
            }
        }
	}

    /**
     * Fetches the conversation messages after the pushed one's predecessor and shows the last
     * returned message as a clickable notification. Example: a push with sequence "12" asks for
     * messages after "11", and the final element of the response becomes the notification text.
     */
    private void getShowChatNotification(final PushPayloadObj payLoad) {

        ICallback callback = new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {

                if(resposta != null){

                    ListaMensagensObj obj = (ListaMensagensObj) resposta;

                    if(obj.isSuccess() && obj.getResponse().length > 0){

                        // The last array element is used; a failed or empty response, or a null
                        // one, shows nothing.
                        MensagemJson mensagem = obj.getResponse()[obj.getResponse().length  - 1];

                        mensagem.eu = false;

                        // A new payload is built so the notification carries the fetched text
                        // while keeping the push's conversation and request ids for the Conversa
                        // extra.
                        PushPayloadObj payloadObjFromPolling = new PushPayloadObj();

                        payloadObjFromPolling.setConversaId(payLoad.getConversaId());
                        payloadObjFromPolling.setSolicitacaoId(payLoad.getSolicitacaoId());
                        payloadObjFromPolling.setMensagemWAJson(mensagem);
                        payloadObjFromPolling.setMessage(mensagem.tx);

                        // activeClick true makes tapping the notification open MensagensActivity
                        // for this conversation.
                        showChatNotification(payloadObjFromPolling,true);
                    }
                }
            }
        };

        ListaMensagensService listaMsgService = new ListaMensagensService(context, callback);

        ListaMensagensObj listaMsgObj = new ListaMensagensObj();

        listaMsgObj.setConversa_id(payLoad.getConversaId());
        listaMsgObj.setTaxista_id(taxistaObj.getTaxistaID());
        listaMsgObj.setSolicitacaoId(payLoad.getSolicitacaoId());

        // Parses the pushed sequence number; a non-numeric value throws NumberFormatException
        // here, before any request is sent.
        int ultimo = Integer.valueOf(payLoad.getMensagemWAJson().sq).intValue() - 1;

        listaMsgObj.setUltima(String.valueOf(ultimo));

        // Disables the progress display for this fetch, which runs from a push rather than from a
        // screen.
        listaMsgService.setShowProgress(false);

        listaMsgService.enviar(listaMsgObj);
    }

    /**
     * Support-point pushes only update the persisted queue data and optionally notify receivers.
     * Other pushes may become a system notification depending on event type, the request status
     * and whether a status screen is in the foreground.
     */
    public void notificationFromGCMArrived(Context contextoPrincipal, PushPayloadObj payLoad) {

        if(PushObjFactory.isPontoApoioPush(payLoad)) {
            UltimaPosicaoSetupObj obj = UltimaPosicaoSetupObj.carregar(contextoPrincipal);
            // A leaving event clears both the support point and the queue position; otherwise both
            // are copied from the payload. Punishment text is cleared in both cases.
            if(payLoad.isPASaida()) {
                obj.setPontoApoio("");
                obj.setPosicaoFilaPA("");
            }else{
                obj.setPontoApoio(payLoad.getPontoApoio());
                obj.setPosicaoFilaPA(payLoad.getPosicaoFila());
            }
            obj.setTextoPunicao("");

            // Persisted before receivers are called, so a receiver that reloads the setup reads
            // the new values.
            obj.salvarMensageriaPALogs(contextoPrincipal);
            if(isExistPontoApoioReceiver()) {
                this.callClient(payLoad);
            }
            // Support-point pushes never fall through to the status notification logic below.
            return;
        }

        // For event type "1" a notification is raised only when no registered status screen is in
        // the foreground; other event types ignore this flag.
        boolean isForeground = isExistStatusChangeReceiverForeground();
        boolean isBackground = !isForeground;

        String notificacaoTxt = getPushNotificationText(payLoad);

        //Notificação de solicitação varia conforme alguns status
        if ("1".equals(payLoad.getTipoEvento())) {

            String statusNotificacao = payLoad.getStatus();

            //Notificação de aguardando aceite não é exibida por aqui.
            if (!GCMConstants.GCM_STATUS_SOLICITACAO_AGUARDANDO_ACEITE.equals(statusNotificacao)
                    && isBackground && (notificacaoTxt != null && !Util.ehVazio(notificacaoTxt))) {
                // Uses the payload message, which getPushNotificationText has already confirmed is
                // non-empty and not suppressed; non-"1" events use id 2 instead.
                showNotification(payLoad.getMessage(), 1);
            }
        }
        else{
            if (notificacaoTxt != null && !Util.ehVazio(notificacaoTxt)) {
                showNotification(notificacaoTxt, 2);
            }
        }
    }

    /**
     * Returns the push message unless it is an awaiting-acceptance push while the stored request
     * is already accepted or in progress; then null suppresses it. Any exception while reading the
     * stored status also yields null, so no notification is shown.
     */
    private String getPushNotificationText(PushPayloadObj payLoad){

        try {

            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();

            String statusNotificacao = payLoad.getStatus();

            //Notificação de aguardando aceite não aparece com a solicitação já aceita ou em andamento.
            if(StatusSolicitacaoEnum.AGUARDANDO_ACEITE.getData().equals(statusNotificacao)){
                if(StatusSolicitacaoEnum.ACEITO.getData().equals(status) || StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(status)){
                    return null;
                }
            }

            return payLoad.getMessage();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Opens the chat screen for the pushed conversation. NEW_TASK is required because the
     * application context is not an Activity; NO_HISTORY keeps the screen out of the back stack
     * once the driver leaves it.
     */
    private void bringMessageActivityToFront(PushPayloadObj pObj) {

        Util.dlog("TRAZER TELA DE MENSAGENS PRA FRENTE");

        CrashUtil.log("MessageController::bringMessageActivityToFront()");

        Intent intent = new Intent(context, MensagensActivity.class);

        intent.putExtra("br.com.caltetor.drivermachine", new Conversa(pObj));
        intent.putExtra("br.com.caltetor.drivermachine.message_chat_push", Boolean.TRUE);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Launches the main screen from outside an Activity; with a payload its text is passed in the
     * chat-push extra, while a null payload sends only the boolean extra.
     */
    private void bringMainTaxistaActivityToFront(PushPayloadObj pObj) {

        Util.dlog("TRAZER APP PRA FRENTE");

        CrashUtil.log("Abrindo a MainTaxistaActivity pela classe MessageController::bringMainTaxistaActivityToFront() com contexto: " + context.getClass().getSimpleName());

        Intent intent = new Intent(context, MainTaxistaActivity.class);

        intent.putExtra("br.com.caltetor.drivermachine.MainTaxistaActivity", true);
        if(pObj != null) intent.putExtra("br.com.caltetor.drivermachine.message_chat_push", pObj.getMessage());

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Opens ride details; recarregarDadosCorrida uses (false, null) after recontextualisation,
     * (true, null) when the current destination changed, and (false, text) with a description of
     * changed delivery data.
     */
    private void bringDetalhesCorridaActivityToFront(boolean exibirAlertaEnderecoAlterado, String dadosOsAlterados) {

        Intent intent = new Intent(context, DetalhesCorridaActivity.class);

        intent.putExtra("INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO", exibirAlertaEnderecoAlterado);
        intent.putExtra("INTENT_DADOS_OS_ALTERADO", dadosOsAlterados);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }


    public void showChatNotification(PushPayloadObj pObj) {
        showChatNotification(pObj, false);
    }


    /**
     * Builds a high-priority chat notification titled with the app name. With text, the au field
     * prefixes it, e.g. au S and message "ok" give "S: ok"; without text a generic new-message
     * string is used.
     */
    public void showChatNotification(PushPayloadObj pObj, boolean activeClick) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String messageText;

        if (Util.ehVazio(pObj.getMessage())) {
            messageText = context.getString(R.string.novaMensagemNotif);
        } else {
            messageText = pObj.getMensagemWAJson().au + ": " + pObj.getMessage();
        }

        String appTitle = context.getResources().getString(R.string.app_name);

        PendingIntent pendingIntent;

        int icon;

        // Only activeClick notifications open the chat; otherwise the content intent wraps an
        // empty Intent with no target component.
        if (activeClick) {

            CrashUtil.log("MessageController::showChatNotification() - activeClick");

            Intent intent = new Intent(context, MensagensActivity.class);
            intent.putExtra("br.com.caltetor.drivermachine", new Conversa(pObj));
            intent.putExtra("br.com.caltetor.drivermachine.message_chat_push", Boolean.TRUE);

            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            // Request code 0 with FLAG_UPDATE_CURRENT means a later chat notification overwrites
            // the extras of this pending intent, so an older notification still on screen opens
            // the newest conversation.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeImmutableFlag());

        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), ManagerUtil.getSafeImmutableFlag());
        }

        // The small icon follows the configured vehicle type: executive car, motorcycle, or taxi
        // as the default.
        if (Util.isTaxiExecutivo(context)) {
            icon = R.drawable.ic_carro_white_24;

        } else if (Util.isMotoTaxi(context)) {
            icon = R.drawable.ic_moto_machine_white_24;

        } else {
            icon = R.drawable.ic_taxi_white_24;

        }

        // Vibration and lights come from defaults, while the sound is set explicitly to the app's
        // raw chat sound resource.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Util.NOTIFICATION_CHANNEL_ID)
                .setContentTitle(appTitle)
                .setTicker(messageText)
                .setContentText(messageText)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageText))
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.whapp))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Id 6 without a request id and id 2 with one, so each kind of chat notification replaces
        // its own previous one instead of stacking.
        if(Util.ehVazio(pObj.getSolicitacaoId())) {
            notificationManager.notify(6, builder.build());
        } else {
            notificationManager.notify(2, builder.build());
        }
    }

    /**
     * Replaces any earlier notification with id 4 by one that opens the main screen on the pending
     * tab; hidePendentesNotification and showAbrirLojaNotification cancel the same id.
     */
    public void showPendentesNotification() {
    	
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	notificationManager.cancel(4);

        CrashUtil.log("Abrindo a MainTaxistaActivity pela classe MessageController::showPendentesNotification() com contexto: " + context.getClass().getSimpleName());

    	Intent intent = new Intent(context, MainTaxistaActivity.class);
        intent.putExtra("mostrar_aba_padrao", TipoCorridaEnum.PENDENTES.getID());

    	// FLAG_UPDATE_CURRENT keeps the tab extra current if a pending intent for the main screen
    	// already exists with request code 0.
    	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeImmutableFlag());
      
        String appTitle = context.getResources().getString(R.string.app_name);
        String messageText = Util.getDynamicString(context, R.string.notificacao_pendencia);

    	int icon;
    	
        if (Util.isTaxiExecutivo(context)) {
        	icon = R.drawable.ic_carro_white_24;

        } else if (Util.isMotoTaxi(context)) {
        	icon = R.drawable.ic_moto_machine_white_24;

        } else {
        	icon = R.drawable.ic_taxi_white_24;

        }
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Util.NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(icon)
            .setContentTitle(appTitle)
            .setTicker(messageText)
            .setContentText(messageText)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher))
            .setStyle(new NotificationCompat.BigTextStyle().bigText(messageText))
            .setWhen(System.currentTimeMillis())
            .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent);

        notificationManager.notify(4, builder.build());
    }

    public void hidePendentesNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(4);
    }

    /**
     * Delegates to Util's notification helper; the id decides which earlier notification a new one
     * replaces.
     */
    public void showNotification(String message, int id) {
        Util.showNotification(context, message, id);
    }

    /**
     * Lets solObj merge any polling result into its persisted state; notificarCliente calls this
     * before choosing how to notify.
     */
    private void atualizarPersistenciaSolicitacao(Object bundle){
        solObj.updateFromStatusCorrida(context, bundle);
    }

    /**
     * Synchronized so concurrent results are processed one at a time. Available-ride lists may
     * trigger sound, the floating accept view and a main-screen launch; position updates are
     * dropped without a support-point receiver; other results update persisted state, handle a
     * cancelled queued request and, with no status screen in the foreground, react to cancellation
     * or errors by launching screens. Remaining cases go to receivers via callClient.
     */
    private synchronized void notificarCliente(Object bundle) {

        if(bundle instanceof CorridasDisponiveisObj){

            PreferencesObj prefs = PreferencesObj.getInstance(context);

            // The repeated alert loop is kept only when repeated sound is enabled and the app may
            // draw over other apps; missing either stops it.
            if (!prefs.isRepeatedSound() || !ManagerUtil.hasSystemOverlayPermission(context)) {

                //Eliminando o som.
                SoundManager.eliminarLoopSom();
            }

            boolean isLocked = ManagerUtil.isTelaBloqueada(context);
            boolean hasSolicitacao = !Util.ehVazio(solObj.getSolicitacaoID());

            CorridasDisponiveisObj obj = (CorridasDisponiveisObj) bundle;

            // When the floating accept manager handles the list while the phone is locked and the
            // app is in background, ride details open if a request is stored, otherwise the main
            // screen, clearing the existing task.
            if(FloatingAceiteManager.getInstance(context).notificationCallback(obj)) {
                //Tela bloqueada com o app em segundo plano: traz a tela correspondente para frente.
                if(isLocked && !ManagerUtil.isApplicationInForeground(context)) {
                    try {

                        Intent intent;

                        if(hasSolicitacao) {
                            intent = new Intent(context.getApplicationContext(), DetalhesCorridaActivity.class);
                        } else {
                            CrashUtil.log("Abrindo a MainTaxistaActivity pela classe MessageController::notificarCliente() 1 com contexto: " + context.getClass().getSimpleName());
                            intent = new Intent(context.getApplicationContext(), MainTaxistaActivity.class);
                        }

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.getApplicationContext().startActivity(intent);

                    } catch (Exception ex) {

                        CrashUtil.log(Arrays.toString(ex.getStackTrace()));
                        CrashUtil.logException(ex);

                    }
                }
            }

            // Plays the available-ride sound only for lists not already processed, while the
            // driver is free and some ride is listed. Without a solicitation receiver the list is
            // stored in CorridasDisponiveisService and the main screen is launched as the launcher
            // entry.
            if(!obj.isObjetoTratado() && taxistaObj.isLivre() && obj.getResponse() != null && !Util.ehVazio(obj.getResponse().getDisponiveis())) {

                SoundManager.tocarSomDisponivel(context);

                if(!isExistSolicitacaoReceiver()) {
                    try {

                        CorridasDisponiveisService.setCorridasDisponiveis(obj);

                        CrashUtil.log("Abrindo a MainTaxistaActivity pela classe MessageController::notificarCliente() 2 com contexto: " + context.getClass().getSimpleName());

                        Intent intent = new Intent(context.getApplicationContext(), MainTaxistaActivity.class);

                        CorridasDisponiveisService.setCorridasDisponiveis(obj);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        context.getApplicationContext().startActivity(intent);

                    } catch (Exception ex) {

                        CrashUtil.log(Arrays.toString(ex.getStackTrace()));
                        CrashUtil.logException(ex);

                    }
                    // Returning here skips persistence and receiver delivery for this list.
                    return;
                }
            }
        }

        // Position results matter only to support-point screens; without one they are discarded
        // before persisted state is touched.
        if(bundle instanceof TaxiPosicaoObj){
            if(!isExistPontoApoioReceiver()){
                return;
            }
        }

        //Actions onDisconnected
        boolean isDisconnected = !isExistStatusChangeReceiverForeground();

        //Atualizando a SolicitacaoSetupObj
        atualizarPersistenciaSolicitacao(bundle);

        // Set when a MensagensActivity accepted the queued-cancellation result; the final
        // callClient is then skipped so the same result is not delivered twice.
        boolean existMensagensActivityClient = false;

        //Próxima solicitação (em espera) cancelada
        if (bundle instanceof StatusCorridaTaxistaObj && solObj.getSolicitacaoEspera() != null && solObj.getSolicitacaoEspera().isCancelada()) {

            // Resolves who cancelled into display text before the queued request is cleared below,
            // because that object is needed to read it.
            String quemCancelou = Util.getDynamicString(context, ResponsavelCancelamentoEnum.getDescricao(context, solObj.getSolicitacaoEspera().getResponsavelCancelamento()));

            if(clientReceiver != null)
            for(IMessageReceiver client : clientReceiver)
            {
                // Only the first MensagensActivity is offered this result, and its return value
                // decides whether normal delivery happens later.
                if(client instanceof MensagensActivity) {

                    CrashUtil.log("MessageControler::notificarCliente() - MensagensActivity.notificationCallback()");

                    existMensagensActivityClient = ((MensagensActivity) client).notificationCallback(bundle);

                    break;
                }
            }

        	// Clears and persists the queued request so this block does not run again unless
        	// persisted state gains a new cancelled queued request.
        	solObj.setSolicitacaoEspera(null);
        	solObj.salvarSolicitacaoEspera(context);
        	
            String title = Util.getDynamicString(context, R.string.proxima_solicitacao_cancelada);
            String messageText = Util.getDynamicString(context, R.string.pessoa_cancelou_proxima_solicitacao, quemCancelou);

            Util.showNotification(context, title, messageText, 5);
            SoundManager.play(context, "SOLICITACAO_CANCELADA");
        }


        // With no status screen in the foreground, this class reacts to status results itself and
        // returns without calling receivers.
        if(bundle instanceof StatusCorridaTaxistaObj) {

            if(isDisconnected) {

                boolean bringToFront = false;
                boolean isCancel = false;

                StatusCorridaTaxistaObj statusCorridaTaxistaObj = (StatusCorridaTaxistaObj)bundle;

                String newStatus = null;

                // newStatus stays null when the response failed or has no entry for the stored
                // request id; then neither the cancel nor the finished handling applies.
                if(statusCorridaTaxistaObj.isSuccess() && statusCorridaTaxistaObj.getResponse() != null) {

                    if (statusCorridaTaxistaObj.getResponse().getSolicitacao(solObj.getSolicitacaoID()) != null)

                    newStatus = statusCorridaTaxistaObj.getResponse().getSolicitacao(solObj.getSolicitacaoID()).getStatusSolicitacao_status();
                }

                // "C" is handled as a cancellation not made by the driver, as
                // setCanceladaPeloTaxista(false) shows: the review prompt is enabled, the cancel
                // sound plays, the driver is set free and the route is dropped.
                if("C".equals(newStatus)) {

                    bringToFront = true;
                    isCancel = true;
                }

                // A failed status response also brings the main screen forward, but without the
                // cancellation side effects.
                if(!statusCorridaTaxistaObj.isSuccess()) {

                    bringToFront = true;
                }

                if(bringToFront) {

                    if(isCancel) {

                        solObj.setCanceladaPeloTaxista(false);
                        solObj.setShowAppReview(true);
                        solObj.salvar(context);

                        Util.dlog("CLIENTE/CENTRAL CANCELOU ----  BRING TO FRONT");

                        SoundManager.play(context, "SOLICITACAO_CANCELADA");

                        // Both polling calls are skipped when the service is not bound; the LIVRE
                        // status set between them is applied to taxistaObj in memory, with no
                        // salvar call here.
                        if (getPollingService() != null) {
                            getPollingService().callServiceConfiguracaoNow();
                        }

                        taxistaObj.setStatus(StatusTaxiEnum.LIVRE);

                        if (getPollingService() != null) {
                            getPollingService().callServiceStatusNow();
                        }

                        // Drops the recorded route for the cancelled request id.
                        TrajetoManager.getInstance(context).limparTrajeto(solObj.getSolicitacaoID());

                        //Desativando a autorização retroativa para o corridasFragment.
                        MainTaxistaActivity.setRedirectAutorizacao(context, false);
                    }

                    CrashUtil.log("Abrindo a MainTaxistaActivity pela classe MessageController::notificarCliente() 3 com contexto: " + context.getClass().getSimpleName());

                    // The static MainTaxistaActivity.recontextualizacao flag is set before this
                    // launch, so it is already true when the screen starts.
                    Intent intent = new Intent(context.getApplicationContext(), MainTaxistaActivity.class);

                    //Marcando a recontextualização da MainTaxistaActivity.
                    MainTaxistaActivity.recontextualizacao = true;

                    // CLEAR_TASK together with NEW_TASK discards the existing activity stack,
                    // leaving the main screen as the only screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    context.getApplicationContext().startActivity(intent);
                }

                // A finished or cancelled request triggers an immediate pending-data fetch when
                // the service is bound.
                if(StatusSolicitacaoEnum.FINALIZADO.getData().equals(newStatus) || isCancel) {
                    if(getPollingService() != null) getPollingService().callServiceDadosPendentesNow();
                }

                return;
            }
        }


        if(!existMensagensActivityClient) {
            CrashUtil.log("MessageControler::notificarCliente() - !existMensagensActivityClient");
            callClient(bundle);
        }
    }

    private void callClient(Object bundle) {
        callClient(bundle, false);
    }

    /**
     * Offers bundle to receivers in list order and stops at the first that returns true. With
     * msgReceiver set, non-chat clients are skipped. An exception from one receiver is printed and
     * the loop moves on, so one failing screen does not block the rest.
     */
    private void callClient(Object bundle, boolean msgReceiver) {

        if(clientReceiver != null) {
            for(IMessageReceiver client : clientReceiver) {
                try {
                    if (msgReceiver) {
                        if (client instanceof IChatReceiver && client.notificationCallback(bundle)) {
                            return;
                        }
                    } else {
                        if (client.notificationCallback(bundle)) {
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * For a status response, compares server status and checksum with a freshly loaded setup. When
     * the ride is still active on both sides and both checksums are non-empty and differ, it marks
     * the dataset changed and reloads ride details without recontextualisation. Every bundle then
     * goes to notificarCliente.
     */
    public void notificationFromPollingArrived(Object bundle) {

        if(bundle instanceof StatusCorridaTaxistaObj) {

            StatusCorridaTaxistaObj statusCorridaTaxistaObj = (StatusCorridaTaxistaObj) bundle;

            SolicitacaoSetupObj solicitacaoSetupObj = SolicitacaoSetupObj.carregar(context);

            if(statusCorridaTaxistaObj.isSuccess() && statusCorridaTaxistaObj.getResponse() != null) {

                StatusCorridaTaxistaObj.StatusCorridaJson statusCorridaJson = statusCorridaTaxistaObj.getResponse().getSolicitacao(solicitacaoSetupObj.getSolicitacaoID());

                if (statusCorridaJson != null) {

                    String newStatus = statusCorridaTaxistaObj.getResponse().getSolicitacao(solicitacaoSetupObj.getSolicitacaoID()).getStatusSolicitacao_status();

                    boolean isInvalidEstado = false;

                    // Finished or cancelled on either the server or the stored side means no
                    // reload. Checksum example: stored "a1" and received "b2" trigger a reload,
                    // while an empty value on either side does not.
                    if (StatusSolicitacaoEnum.FINALIZADO.getData().equalsIgnoreCase(newStatus) || StatusSolicitacaoEnum.CANCELADO.getData().equalsIgnoreCase(newStatus)) {
                        isInvalidEstado = true;
                    }

                    if (!isInvalidEstado && (StatusSolicitacaoEnum.FINALIZADO.getData().equalsIgnoreCase(solicitacaoSetupObj.getSolicitacao().getStatusSolicitacao().getStatus()) || StatusSolicitacaoEnum.CANCELADO.getData().equalsIgnoreCase(solicitacaoSetupObj.getSolicitacao().getStatusSolicitacao().getStatus()))) {
                        isInvalidEstado = true;
                    }

                    if (!isInvalidEstado && !Util.ehVazio(solicitacaoSetupObj.getChecksum()) && !Util.ehVazio(statusCorridaJson.getChecksum()) && !solicitacaoSetupObj.getChecksum().equals(statusCorridaJson.getChecksum())) {
                        // The changed flag is set on the freshly loaded solicitacaoSetupObj, not
                        // on the singleton's solObj.
                        solicitacaoSetupObj.setDatasetChanged(true);
                        CrashUtil.log("Recarregar dados foi chamado");
                        recarregarDadosCorrida(context, false);
                    }
                }

                statusCorridaTaxistaObj.getResponse().getSolicitacao(solicitacaoSetupObj.getSolicitacaoEsperaID());
            }
        }

        notificarCliente(bundle);
    }

    /**
     * Returns the bound service cast to ControlPollingService, or null before binding completes or
     * after a disconnect; pushes can arrive in either window, so callers must check.
     */
    public ControlPollingService getPollingService() {
        if(pollingService != null) {
            return (ControlPollingService) pollingService;
        }else {
            return null;
        }
    }

    /**
     * Starts and binds the polling service only when both location permissions are granted, and on
     * API 34 and later also the foreground-service location permission; otherwise it returns
     * silently and pollingService stays null.
     */
    private void startPollingServices() {

        if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            //Verifica a permissão no android 14 e maior.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.FOREGROUND_SERVICE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }

            if(intentPollingService == null) {
                intentPollingService = new Intent(context, ControlPollingService.class);
            }
            // Started as a foreground service and then bound, so this class gets a direct handle
            // through mConnection once the binder arrives.
            ContextCompat.startForegroundService(context, intentPollingService);
            doBindPollingServices();
        }
    }

    /**
     * Unbinds before stopping; each step swallows its exceptions, so calling this when nothing was
     * bound or started does not throw.
     */
    private void stopPollingServices() {
        try {
            doUnbindPollingServices();
        } catch (Exception ignored) {}

        try {
            context.stopService(intentPollingService);
        } catch (Exception ignored) {}
    }

    private void doBindPollingServices() {
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives asynchronously in
        // mConnection.onServiceConnected.
        context.bindService(intentPollingService, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void doUnbindPollingServices() {
        try {
            context.unbindService(mConnection);
        } catch (Exception ignored) {}
    }

    /**
     * Only a ControlePollingBinder sets pollingService; any other binder leaves the field
     * unchanged.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            if (binder instanceof ControlPollingService.ControlePollingBinder) {
                pollingService = ((ControlPollingService.ControlePollingBinder)binder).getService();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            pollingService = null;
        }
    };

    /**
     * Takes the wake lock before starting polling, then opens a websocket only for a logged-in
     * driver whose configuration enables it. Repeated calls reuse the held lock and the existing
     * intent.
     */
    public void iniciarServicos() {

        aquireWakeLock();

        startPollingServices();
        boolean logado = TaxiSetupObj.carregar(context).getLogado();
        boolean usarWebsocket = ConfiguracaoTaxistaSetupObj.carregar(context).isUsarWebsocket(context);

        if(logado && usarWebsocket) {
            startWSConnection();
        }
    }

    private void startWSConnection() {

        String url = ConfiguracaoTaxistaSetupObj.carregar(context).getWebsocketServerUrl();
        WSManager instance = WSManager.getInstance(context);

        // Skips connecting when WSManager reports a connection already started, so repeated calls
        // do not open a second socket.
        if(!instance.getWsIsStarted()) {
            instance.startWsConnection(url);
        }
    }

    /**
     * Creates the partial wake lock once per process and acquires it, with no timeout, only when
     * not held, so releaseWakeLock frees it with a single release.
     */
    private void aquireWakeLock() {
        if(powerLockStatic == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            powerLockStatic = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, POWER_WAKELOCK_NAME);
            powerLockStatic.setReferenceCounted(true);
        }

        if(!powerLockStatic.isHeld()) powerLockStatic.acquire();
    }

    /**
     * Reverse of iniciarServicos: stops polling, cancels all notifications, releases the wake lock
     * and closes the websocket.
     */
    public void pararServicos() {
        stopPollingServices();

        ManagerUtil.cancelAllNotification(context);

        releaseWakeLock();

        WSManager instance = WSManager.getInstance(context);
        instance.closeWsConnection();
    }

    private void releaseWakeLock() {
        if(powerLockStatic != null) {
            if(powerLockStatic.isHeld()) powerLockStatic.release();
        }
    }

    /**
     * Stops all services first, then opens login in a fresh task and passes whether the logout was
     * caused by inactivity.
     */
    public void sairApp(boolean logoutPorInatividade) {

        pararServicos();

    	Intent irPara = new Intent(context, LoginTaxistaActivity.class);
    	irPara.addCategory(Intent.CATEGORY_HOME);
    	irPara.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        irPara.putExtra(Util.LOGOUT_POR_INATIVIDADE, logoutPorInatividade);
    	
    	context.startActivity(irPara);
    }
    
    /**
     * Fetches ride details for the stored request id and reconciles them with solObj. With
     * recontextualizacao, stored state is replaced and details opened. Otherwise changes are
     * detected before overwriting: a new current destination during an in-progress ride, a
     * different active stop list or final destination, or, for deliveries, changed order data. An
     * error message shows a toast and reopens the main screen.
     */
    public void recarregarDadosCorrida(Context context, final boolean recontextualizacao) {
    	
    	FcmConfigObj fcmConfig = FcmConfigObj.carregar(context);
    	TaxiSetupObj taxistaObj = TaxiSetupObj.carregar(context);

        ICallback callback =  (String msgErro, Serializable resposta) -> {

            // The first registered DetalhesCorridaActivity, if any, receives change callbacks
            // directly instead of being relaunched.
            DetalhesCorridaActivity detalhesCorridaActivity = null;

            // Captura a DetalhesCorridaActivity registrada, se houver.
            if(clientReceiver != null) {

                for(IMessageReceiver client : clientReceiver) {

                    if(client instanceof DetalhesCorridaActivity) {

                        detalhesCorridaActivity = (DetalhesCorridaActivity)client;

                        detalhesCorridaActivity.isPaused();

                        break;
                    }
                }
            }

            // RESPOSTA
            if (resposta != null) {

                DetalhesCorridaTaxistaObj respCorrida = (DetalhesCorridaTaxistaObj) resposta;

                if (respCorrida.isSuccess()) {

                    if(recontextualizacao) {

                        solObj.updateFromDetalhesCorrida(context, respCorrida.getResponse());

                        bringDetalhesCorridaActivityToFront(false, null);

                    } else{

                        // Hashes default to 0 when a destination is empty, so two empty
                        // destinations compare equal and are not seen as a change.
                        int enderecoDesejadoHashOld = 0;
                        int enderecoParadaEspera = 0;
                        int enderecoDesejadoHashNew = 0;
                        int enderecoParadaEsperaNew = 0;

                        boolean isSucesso;
                        boolean isRecarregarPolling = false;

                        if(!Util.ehVazio(solObj.getEndereco().getEnderecoDesejado())) {
                            enderecoDesejadoHashOld = solObj.getEndereco().enderecoDesejadoHash();
                        }

                        // Without a next stop, the current target falls back to the final
                        // destination hash on both the old and the new side.
                        if(solObj.getProximoEndereco() != null){
                            enderecoParadaEspera = solObj.getProximoEndereco().enderecoHash();
                        } else {
                            enderecoParadaEspera = enderecoDesejadoHashOld;
                        }

                        if(!Util.ehVazio(respCorrida.getResponse().getEnderecoDesejado())) {
                            enderecoDesejadoHashNew = respCorrida.getResponse().enderecoDesejadoHash();
                        }

                        if(respCorrida.getResponse().getProximoEndereco() != null){
                            enderecoParadaEsperaNew = respCorrida.getResponse().getProximoEndereco().enderecoHash();
                        } else {
                            enderecoParadaEsperaNew = enderecoDesejadoHashNew;
                        }
                        
                        // In progress with a moved current target means the destination-changed
                        // alert path. Example: old next-stop hash 100 and new 200 under
                        // EM_ANDAMENTO give isSucesso and isRecarregarPolling true.
                        if(StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus()) && enderecoParadaEspera != enderecoParadaEsperaNew) {
                            isSucesso = true;
                            isRecarregarPolling = true;

                        } else {
                            boolean isDiferenteEnderecos = false;

                            // Otherwise the route counts as changed when the stop count differs,
                            // when any index whose old and new stops both have status "A" has a
                            // different address hash, or when the final destination hash differs;
                            // indexes where either side is not "A" are skipped.
                            int sizeOld = solObj.getSolicitacaoParada() != null ? solObj.getSolicitacaoParada().length : 0;
                            int sizeNew = respCorrida.getResponse().getSolicitacao_paradas() != null ? respCorrida.getResponse().getSolicitacao_paradas().length : 0;

                            if(sizeOld != sizeNew) {
                                isDiferenteEnderecos = true;
                            } else {
                                for (int i = 0 ; i < sizeOld ; i ++) {
                                    if(solObj.getSolicitacaoParada()[i].getStatus().equalsIgnoreCase("A") && respCorrida.getResponse().getSolicitacao_paradas()[i].getStatus().equalsIgnoreCase("A")) {
                                        int enderecoAnt = solObj.getSolicitacaoParada()[i].enderecoHash();
                                        int enderecoNovo = respCorrida.getResponse().getSolicitacao_paradas()[i].enderecoHash();
                                        if(enderecoAnt != enderecoNovo) {
                                            isDiferenteEnderecos = true;
                                            break;
                                        }
                                    }
                                }

                                if(solObj.getEndereco().enderecoDesejadoHash() != respCorrida.getResponse().enderecoDesejadoHash()) {
                                    isDiferenteEnderecos = true;
                                }
                            }

                            if(isDiferenteEnderecos) {
                                isSucesso = true;
                                isRecarregarPolling = false;

                            } else {
                                isSucesso = false;
                            }
                        }

                        // verificarDadoOsAlterado must run before updateFromDetalhesCorrida
                        // overwrites solObj, since it compares against the old values.
                        String mostrarPopUpParadas = null;

                        if (solObj.isEntrega()) {
                            mostrarPopUpParadas = verificarDadoOsAlterado(solObj, respCorrida.getResponse());
                        }

                        // Stored state is replaced here, after every comparison against the old
                        // values has been made.
                        solObj.updateFromDetalhesCorrida(context, respCorrida.getResponse());
                        
                        // Delivery changes take priority: a non-empty description plays the
                        // altered sound, shows notification 114 and opens details with that text,
                        // skipping the route-change handling below.
                        if (!Util.ehVazio(mostrarPopUpParadas)) {
                            SoundManager.play(context, "SOLICITACAO_ALTERADA");

                            Util.showNotification(context, context.getString(R.string.alteracaoPedidoTitulo),
                                    context.getString(R.string.alteracaoPedidoMensagem), 114);

                            bringDetalhesCorridaActivityToFront(false, mostrarPopUpParadas);

                        } else {
                            if (isSucesso) {
                                // Current target changed: the alert flag is set on a registered
                                // details screen, which gets the response directly if not paused;
                                // otherwise the details screen is launched with the alert enabled.
                                if (isRecarregarPolling) {

                                    if(detalhesCorridaActivity != null) {
                                        detalhesCorridaActivity.setExibirAlertaDestinoAtualAlterado(true);
                                    }

                                    if(detalhesCorridaActivity != null && !detalhesCorridaActivity.isPaused()) {

                                        detalhesCorridaActivity.notificationCallback(respCorrida);

                                    } else {
                                        bringDetalhesCorridaActivityToFront(true, null);
                                    }

                                } else {

                                    // Other route changes play a sound, show notification 113 and
                                    // pass the response to a registered details screen; nothing is
                                    // launched.
                                    SoundManager.play(context, "SOLICITACAO_ALTERADA");
                                    Util.showNotification(context, context.getString(R.string.percursoAlteradoNotificacaoTitulo),
                                            context.getString(R.string.percursoAlteradoNotificacaoMensagem), 113);

                                    if(detalhesCorridaActivity != null) {
                                        detalhesCorridaActivity.notificationCallback(respCorrida);
                                    }
                                }
                            }
                        }
                    }
                    // A successful response ends here; only failed or null responses reach the
                    // error handling below.
                    return;
                }
            }

            // A failure without error text does nothing further.
            if (!Util.ehVazio(msgErro)) {
                Toast.makeText(context, msgErro, Toast.LENGTH_SHORT).show();
                CrashUtil.logException(new Exception(msgErro));
                bringMainTaxistaActivityToFront(null);
            }
        };

        // The request uses the stored FCM token and driver id loaded from the given context, and
        // the singleton solObj's request id; setForceRetry(true) is set before sending.
        DetalhesCorridaTaxistaService recCorridaService = new DetalhesCorridaTaxistaService(context, false, callback);
        DetalhesCorridaTaxistaObj recCorridaObj = new DetalhesCorridaTaxistaObj(fcmConfig.getToken(), taxistaObj.getTaxistaID(), solObj.getSolicitacaoID());
        
        recCorridaService.setForceRetry(true);
        recCorridaService.enviar(recCorridaObj);

    }

    /**
     * Builds a newline-separated description of changed order data, or "" when nothing changed. On
     * a delivery whose getSolicitacao_via_app() is false, an added or removed return destination
     * is reported. A stop count difference is reported as one count, e.g. 3 old and 5 new stops
     * give the added-stop message with 2; equal counts compare each stop's fields.
     */
    private String verificarDadoOsAlterado(SolicitacaoSetupObj old, DetalhesCorridaJson nev) {

        String mostrarPopUpParadas = "";
        boolean isMultipla = false;

        if(old.isEntrega()) {
            if (!old.getSolicitacao_via_app() && Util.ehVazio(old.getEndereco().getEnderecoDesejado())
                    && !Util.ehVazio(nev.getEnderecoDesejado())) {
                mostrarPopUpParadas += (!Util.ehVazio(mostrarPopUpParadas) ? "\n" : "") + context.getString(R.string.alteracao_adicao_retorno);
            } else if (!old.getSolicitacao_via_app() && !Util.ehVazio(old.getEndereco().getEnderecoDesejado())
                    && Util.ehVazio(nev.getEnderecoDesejado())) {
                mostrarPopUpParadas += (!Util.ehVazio(mostrarPopUpParadas) ? "\n" : "") + context.getString(R.string.alteracao_remocao_retorno);
            }
        }

        DetalhesCorridaJson.SolicitacaoParada[] paradasOld = old.getSolicitacaoParada();
        DetalhesCorridaJson.SolicitacaoParada[] paradasNev = nev.getSolicitacao_paradas();

        // Differing stop counts skip the per-field comparison entirely.
        if(paradasOld.length > paradasNev.length) {

            mostrarPopUpParadas += (!Util.ehVazio(mostrarPopUpParadas) ? "\n" : "") + context.getString(R.string.alteracao_remocao_parada, paradasOld.length - paradasNev.length);

        } else if(paradasOld.length < paradasNev.length) {

            mostrarPopUpParadas += (!Util.ehVazio(mostrarPopUpParadas) ? "\n" : "") + context.getString(R.string.alteracao_adicao_parada, paradasNev.length - paradasOld.length);

        } else {
            for(int i = 0 ; i < paradasOld.length ; i ++) {

                // With several stops each changed block is headed by its 1-based position, e.g.
                // the second of three stops gets 2; a single stop gets no header, so its position
                // value is unused.
                int maxPosicao = paradasOld.length > 1 ? (i + 1) : i;
                isMultipla = paradasOld.length > 1;

                // Address, district and city feed one combined line, so a change in any of them
                // adds the address message once; external id, complement and note each add their
                // own line.
                String alteracoesParada = "";
                //Verificando mudanças nos endereços
                if(paradasOld[i].getProcessedEndereco().hashCode() != paradasNev[i].getProcessedEndereco().hashCode()
                || paradasOld[i].getProcessedBairro().hashCode()   != paradasNev[i].getProcessedBairro().hashCode()
                || paradasOld[i].getProcessedNome_cidade().hashCode() != paradasNev[i].getProcessedNome_cidade().hashCode()){
                        alteracoesParada = context.getString(R.string.alteracao_endereco);
                }

                //Verificando a alteração do id_externo
                if(paradasOld[i].getProcessedIdExterno().hashCode()!= paradasNev[i].getProcessedIdExterno().hashCode()){
                    alteracoesParada += (!Util.ehVazio(alteracoesParada) ? "\n" : "") + context.getString(R.string.alteracao_num_pedido);
                }

                //Verificando a alteração de Complemento
                if(paradasOld[i].getProcessedComplemento().hashCode()!= paradasNev[i].getProcessedComplemento().hashCode()){
                    alteracoesParada += (!Util.ehVazio(alteracoesParada) ? "\n" : "") + context.getString(R.string.alteracao_complemento);
                }

                //Verificando a alteração de observação.
                if(paradasOld[i].getProcessedObservacao().hashCode()!= paradasNev[i].getProcessedObservacao().hashCode()){
                    alteracoesParada += (!Util.ehVazio(alteracoesParada) ? "\n" : "") + context.getString(R.string.alteracao_observacao);
                }

                if(!Util.ehVazio(alteracoesParada) && isMultipla) {
                    // The bold position header is added only when this stop has changes and the
                    // order has more than one stop.
                    alteracoesParada = "<b>" + context.getString(R.string.ordem_entrega, maxPosicao) + "</b>\n" + alteracoesParada;
                }

                if(!Util.ehVazio(alteracoesParada)) {
                    mostrarPopUpParadas += (!Util.ehVazio(mostrarPopUpParadas) ? "\n" : "") + alteracoesParada;
                }
            }
        }
        return mostrarPopUpParadas;
    }

    /**
     * Sends the route GPX and the ride log for the pushed request id. A missing route becomes
     * fixed placeholder text. A missing log is first searched asynchronously in LogRegister, and
     * the send then happens inside that search callback with the found text or a placeholder.
     */
    public void notificationLogRequestArrived(Context contextoPrincipal, PushPayloadObj pobj) {

        String solicitacaoId = pobj.getSolicitacaoId();
        LogCorridaService.LogCorridaObj obj = new LogCorridaService.LogCorridaObj();
        FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(contextoPrincipal);
        TaxiSetupObj taxistaObj = TaxiSetupObj.carregar(contextoPrincipal);

        // No callback is passed, so this method does nothing with the server response.
        LogCorridaService service = new LogCorridaService(contextoPrincipal, null);

        obj.setUser_id(fcmConfigObj.getToken());
        obj.setTaxista_id(taxistaObj.getTaxistaID());
        obj.setSolicitacao_id(solicitacaoId);

        String trajeto = TrajetoManager.getInstance(contextoPrincipal).getCorridaGPX(solicitacaoId);
        obj.setTrajeto_gpx(Util.ehVazio(trajeto) ? "Não foi possível obter o arquivo para o trajeto desejado" : trajeto);

        String logCorrida = TrajetoManager.getInstance(contextoPrincipal).getLogCorrida(solicitacaoId);

        if(Util.ehVazio(logCorrida)) {

            LogRegister.getInstance().searchByLogCorrida(solicitacaoId, texto -> {

                obj.setLogCorrida(Util.ehVazio(texto) ? "Não foi possível obter o log da corrida desejada" : texto);

                service.enviar(obj);
            });

        } else {

            obj.setLogCorrida(logCorrida);

            service.enviar(obj);
        }
    }

    /**
     * Same pattern as notificationLogRequestArrived for registration logs, but the driver id comes
     * from the payload rather than stored setup, and the callback is empty.
     */
    public void notificationLogCadastroRequestArrived(Context contextoPrincipal, PushPayloadObj pobj) {

        LogCadastroService service = new LogCadastroService(contextoPrincipal, (erro, resposta) -> {});
        LogCadastroService.LogCadastroObj obj = new LogCadastroService.LogCadastroObj();
        FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(contextoPrincipal);

        obj.setUserId(fcmConfigObj.getToken());
        obj.setTaxistaId(pobj.getTaxistaId());

        String logCadastro = Util.getLogCadastro(contextoPrincipal);

        if(Util.ehVazio(logCadastro)) {

            LogRegister.getInstance().searchByLogCadastro(texto -> {

                obj.setLogCadastro(Util.ehVazio(texto) ? "Não foi possível obter o log do cadastro do taxista desejado" : texto);

                service.enviar(obj);
            });

        } else {

            obj.setLogCadastro(logCadastro);

            service.enviar(obj);
        }
    }

    /**
     * Asks the bound polling service to refresh configuration now; Throwable is caught and logged
     * so a failure does not escape the push handler.
     */
    public void notificationUpdateConfiguracao(Context contextoPrincipal, PushPayloadObj pobj) {
        try {
            if(getPollingService() != null) getPollingService().callServiceConfiguracaoNow();
        } catch (Throwable throwable) {
            CrashUtil.log("PUSH - UPDATE CONFIGURACAO");
            CrashUtil.logException(throwable);
        }
    }

    /**
     * Logged out, the text is stored under PUSH_MESSAGE_KEY and shown as notification 18. Logged
     * in with receivers, the first receiver that is a Context shows it as a dialog with the alert
     * sound, without storing it. With no receivers the text is stored and then either the main
     * screen opens with it or a notification is shown, per the popup preference.
     */
    public void notificationMessageAlertArrived(final Context contextoPrincipal, final PushPayloadObj pobj) {

        PreferencesObj preferencesObj = PreferencesObj.getInstance(contextoPrincipal);

        // Se taxista não estiver logado, guarda a mensagem e notifica o usuário na barra de notificações
        if (!TaxiSetupObj.carregar(contextoPrincipal.getApplicationContext()).getLogado()) {
            SharedPreferences.Editor editor = contextoPrincipal.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("PUSH_MESSAGE_KEY", pobj.getMessage());
            // commit() writes synchronously, so the text is saved before the notification is
            // shown.
            editor.commit();
            
            Util.showNotification(contextoPrincipal, contextoPrincipal.getString(R.string.aviso), pobj.getMessage(), 18);
                                
        } else {

            if(isExistAnyReceiver()) {
                // If receivers exist but none is a Context, the alert is neither shown nor stored.
                for(IMessageReceiver client : clientReceiver) {
                    if(client instanceof Context) {
                        Util.showMessageAviso((Context) client, pobj.getMessage());
                        SoundManager.play(contextoPrincipal, "ALERTA");
                        return;
                    }
                }            
            } else {
            	SharedPreferences.Editor editor = contextoPrincipal.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
    			editor.putString("PUSH_MESSAGE_KEY", pobj.getMessage());
    			editor.commit();
            	if(preferencesObj.isPopupMessages()) {   
                    bringMainTaxistaActivityToFront(pobj);
            	} else {
                    Util.showNotification(contextoPrincipal, contextoPrincipal.getString(R.string.aviso), pobj.getMessage(), 18);
            	}
            }

        }
    }

    /**
     * Acknowledges a ping push to the server, sending the payload's event type as the push id,
     * with retries forced. A failed server result is logged; a null response is ignored.
     */
    public void notificationFcmPing(final PushPayloadObj pobj){

        NotificarRecebimentoPushService service = new NotificarRecebimentoPushService(context, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                if(resposta != null) {
                    NotificarRecebimentoPushService.RetornarPingObj res = (NotificarRecebimentoPushService.RetornarPingObj) resposta;

                    if (!res.isSuccess()) {
                        CrashUtil.logException(new Exception("Registro de push retornou erro: " + (Util.ehVazio(msgErro) ? "" : msgErro)));
                    }
                }
            }
        });

        service.setForceRetry(true);

        NotificarRecebimentoPushService.RetornarPingObj obj = new NotificarRecebimentoPushService.RetornarPingObj();
        obj.setPushId(pobj.getTipoEvento());

        service.enviar(obj);
    }

    /**
     * Asks for request polling immediately instead of waiting for the next cycle; without a bound
     * service it only logs.
     */
    public void notificationCorridaDisponivel() {

        //Se entrar aqui significa que chegou uma CorridaDisponivel. Logo, fazer a chamada imediata ao serviço de Solicitação para buscá-la.
        if(getPollingService() != null){
            try {
                getPollingService().callServiceSolicitacaoNow();
            } catch (Exception e) {
                CrashUtil.logException(e);
            }
        }else{
            CrashUtil.logException(new Exception("Erro ao obter pollingService para notificar corrida disponível."));
        }
    }

    /**
     * Forces an immediate ride-status poll; without a bound service it only logs.
     */
    public void notificationUpdateDadosCorrida(){
        //Se entrar aqui significa que chegou uma atualização na corrida. Logo, fazer a chamada imediata ao serviço de StatusCorrida para forçar sua atualização.
        if(getPollingService() != null) {
            try{
                getPollingService().callServiceStatusCorridaNow();
            }catch(Exception ex){
                CrashUtil.logException(ex);
            }
        } else {
            CrashUtil.logException(new Exception("Erro ao obter pollingService para notificar atualização da corrida."));
        }
    }

    /**
     * Maps event types "1" to "4" to title, message, icon and reversal flag; other types return
     * silently. "1" and "4" use the deposited icon, "2" and "3" the withdrawn icon, and "3" and
     * "4" are reversals. Example: type "2" with valor 50 shows the withdrawal message with 50
     * formatted in the configured currency.
     */
    public void notificationOperacaoCredito(PushPayloadObj pobj) {

        if(getPollingService() != null) {

            Float valor = pobj.getValor();
            String tipoEvento = pobj.getTipoEvento();
            String cod_moeda = ConfiguracaoTaxistaSetupObj.carregar(context).getSiglaMoeda();

            String titulo;

            String msg;

            int iconeOperacaoCupula;
            boolean estorno;

            if("1".equals(tipoEvento)) {

                titulo = context.getString(R.string.mpay_push_recarga_titulo);

                msg = context.getString(R.string.mpay_push_recarga_mensagem, Util.formatarMoeda(valor, cod_moeda));

                iconeOperacaoCupula = R.drawable.ic_creditos_depositados;

                estorno = false;

            } else if("2".equals(tipoEvento)) {

                titulo = context.getString(R.string.mpay_push_saque_titulo);

                msg = context.getString(R.string.mpay_push_saque_mensagem, Util.formatarMoeda(valor, cod_moeda));

                iconeOperacaoCupula = R.drawable.ic_creditos_sacados;

                estorno = false;

            } else if("3".equals(tipoEvento)) {

                titulo = context.getString(R.string.mpay_push_estorno_titulo);

                msg = context.getString(R.string.mpay_push_estorno_mensagem_retirado, Util.formatarMoeda(valor, cod_moeda));

                iconeOperacaoCupula = R.drawable.ic_creditos_sacados;

                estorno = true;

            } else if("4".equals(tipoEvento)) {

                titulo = context.getString(R.string.mpay_push_estorno_titulo);

                msg = context.getString(R.string.mpay_push_estorno_mensagem_adicionado, Util.formatarMoeda(valor, cod_moeda));

                iconeOperacaoCupula = R.drawable.ic_creditos_depositados;

                estorno = true;

            }else {
                return;
            }

            // Only the first BaseFragmentActivity is used: after 1500 ms, if still active, it
            // triggers position and request polling, shows the dialog and plays the reversal or
            // credit sound. The method returns right after scheduling, so the fallback
            // notification is skipped even if that screen is inactive when the delay ends.
            if (clientReceiver != null) {
                for (IMessageReceiver clientReceiver : clientReceiver) {
                    try {
                        // new Handler() below binds to the calling thread's Looper, so this method
                        // must be called on a thread that has one, such as the main thread.
                        if(clientReceiver instanceof BaseFragmentActivity) {

                            //Delay inicial.
                            new Handler().postDelayed(() -> {

                                Context cxt = (Context) clientReceiver;
                                BaseFragmentActivity bfa = (BaseFragmentActivity) clientReceiver;

                                if(!bfa.isPaused() && !bfa.isFinishing() && !bfa.isDestroyed()) {

                                    CrashUtil.log("Chegou push de crédito.");

                                    // getPollingService is read again after the delay, so these
                                    // calls rely on the service still being bound at that point.
                                    getPollingService().callServicePosicaoNow();
                                    getPollingService().callServiceSolicitacaoNow();

                                    Util.showMessageAvisoNovo(cxt, titulo, iconeOperacaoCupula, R.drawable.ic_dialog_red_orange_icon_bg, msg, null, cxt.getString(R.string.fechar), new ICallback() {
                                        @Override
                                        public void callback(String msgErro, Serializable resposta) {

                                            // When the dialog closes, a payload with a hash is
                                            // forwarded to a WebViewPixActivity receiver through
                                            // the polling service's post.
                                            if(!Util.ehVazio(pobj.getHashApp()) && clientReceiver instanceof WebViewPixActivity) {

                                                getPollingService().post(() -> {
                                                    clientReceiver.notificationCallback(pobj);
                                                });
                                            }
                                        }
                                    });

                                    if(estorno) {
                                        SoundManager.play(context, "NOTIFICACAO_ESTORNO");
                                    } else {
                                        SoundManager.play(context, "CREDITOS_ADICIONADOS");
                                    }

                                    // MainTaxistaActivity gets the payload right away via post,
                                    // without waiting for the dialog.
                                    if(clientReceiver instanceof MainTaxistaActivity) {
                                        getPollingService().post(() -> {
                                            clientReceiver.notificationCallback(pobj);
                                        });
                                    }
                                }
                            }, 1500);

                            return; //Alcançada uma BaseFragmentActivity, é necessário abortar a iteração do for.
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            //Sem BaseFragmentActivity registrada, a notificação é exibida pelo NOTIFICATION ID.
            showNotification(msg, NOTIFICACAO_OPERACAO_CREDITO);


        } else{
            CrashUtil.logException(new Exception("Erro ao obter pollingService para notificar corrida disponível."));
        }
    }

    /**
     * Opens the insufficient-credit popup only when no request is stored, the driver is logged in
     * and a minimum balance is configured; the payload is not read.
     */
    public void notificationCreditosInsuficientes(PushPayloadObj pobj){

        TaxiSetupObj prefObj = TaxiSetupObj.carregar(context.getApplicationContext());
        boolean temCorridaEmAndamento = !Util.ehVazio(SolicitacaoSetupObj.carregar(context).getSolicitacaoID());
        Float saldoMinimoExigido = ConfiguracaoTaxistaSetupObj.carregar(context).getSaldo_minimo_corrida_presencial();

        if(temCorridaEmAndamento){
            return;
        }

        //Se entrou aqui, não há corrida em andamento que justifique não exibir o popup de créditos insuficientes.
        if(prefObj.getLogado() && saldoMinimoExigido != null){
            Intent it = new Intent(context, CreditosInsuficientesPopupActivity.class);

            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(it);
        }
    }

    /**
     * Cancels notification 4 and posts update notification 116, whose tap opens this package's
     * store listing through a market: URI.
     */
    public void showAbrirLojaNotification(PushPayloadObj pObj) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	notificationManager.cancel(4);

        Intent goToMarket = null;
        String packageName = context.getPackageName();

        try {
            goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + packageName));
            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        catch (ActivityNotFoundException e) {
            goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        }

    	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, goToMarket, PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeImmutableFlag());

        String messageText;

        // Falls back to a generic update-available text when the push has no message.
        if(Util.ehVazio(pObj.getMessage())) {
            messageText = context.getString(R.string.nova_atualizacao_disponivel);
        } else {
            messageText = pObj.getMessage();
        }
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Util.NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(context.getString(R.string.nova_atualizacao))
            .setTicker(messageText)
            .setContentText(messageText)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher))
            .setStyle(new NotificationCompat.BigTextStyle().bigText(messageText))
            .setWhen(System.currentTimeMillis())
            .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent);

        notificationManager.notify(116, builder.build());
    }

    /**
     * Does nothing for a logged-out driver; otherwise restarts the main screen in a cleared task
     * with the CALL_LOGOUT extra set.
     */
    public void callLogout(){

        if(!TaxiSetupObj.carregar(context).getLogado()){
            return;
        }

        // Caso taxista esteja logado, abre a MainTaxistaActivity pedindo o logout.
        CrashUtil.log("Abrindo a MainTaxistaActivity pela classe MessageController::callLogout() com contexto: " + context.getClass().getSimpleName());


        Intent intent = new Intent(context, MainTaxistaActivity.class);
        intent.putExtra("br.com.caltetor.taxi.drivermachine.CALL_LOGOUT", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * In-app delivery needs all three: no accepted order, the app in the foreground and a
     * challenge-status receiver. Otherwise a notification is shown and the stored active challenge
     * id is cleared and saved; in the in-app case the stored id is left unchanged here.
     */
    public void showDesafioCanceladoNotification(final PushPayloadObj pobj){

        //Situação de foreground.
        if(!solObj.isOrderAccepted() && ManagerUtil.isApplicationInForeground(context) && isExistStatusDesafioReceiver()){
            callClient(pobj);
        }else{
            //Situação background.
            Util.showNotification(context, context.getString(R.string.desafio_cancelado),
                    context.getString(R.string.seu_desafio_foi_cancelado), 121);

            taxistaObj.setDesafioAtivoId(null);
            taxistaObj.salvar(context);
        }
    }

    /**
     * The payload message becomes the title, with a fixed new-challenge text as the body.
     */
    public void showDesafioDisponivelNotification(final PushPayloadObj pobj){
        Util.showNotification(context, pobj.getMessage(),
                context.getString(R.string.novo_desafio_disponivel), 122);
    }

    /**
     * Shows the cancellation dialog on the first registered CorridasFragment whose activity is not
     * paused, finishing or destroyed, then stops; clientReceiver must already hold a list when
     * this is called.
     */
    public void showCancellationMessageOnCurrentActivity(String quemCancelou, MotivoCancelamentoObj.MotivoCancelamentoJson motivo){
        for (IMessageReceiver active : clientReceiver) {
            if (active instanceof CorridasFragment) {
                BaseFragmentActivity activity = ((BaseFragmentActivity) active);
                if (!activity.isPaused() && !activity.isFinishing() && !activity.isDestroyed()) {
                    ((ControllerActivity) active).showAlertDialogCancellationMessage(quemCancelou, motivo);
                    break;
                }
            }
        }
    }

    /**
     * Defers to the first running MensagensActivity; when none is running or nothing is
     * registered, the answer is true.
     */
    public boolean podeExibirAvisoParadoChat(){
        if(isExistAnyReceiver()){
            for(IMessageReceiver receiver : clientReceiver){
                if(receiver instanceof MensagensActivity && ((MensagensActivity) receiver).isActivityRunning()){
                    CrashUtil.log("MessageController::podeExibirAvisoParadoChat()");
                    return ((MensagensActivity) receiver).podeExibirAvisoParadoChat();
                }
            }
            return true;
        }else{
            return true;
        }
    }
}
