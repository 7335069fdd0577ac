/*
 * Receives Firebase Cloud Messaging events for the driver app. onNewToken persists the new token
 * with the app version code and hands it to MessageController. If the driver is logged in and a
 * polling service exists, it also triggers an immediate position update. onMessageReceived parses
 * the payload and drops it when expired or not allowed for the current login state and rejected-id
 * list. Accepted pushes are posted to the main thread, where the first matching type check routes
 * them to a single MessageController method.
 */
package br.com.caltetor.taxi.drivermachine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.GCM.PushObjFactory;
import br.com.caltetor.taxi.drivermachine.obj.GCM.PushPayloadObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Service responsável por receber pushes do Firebase
 */
public class TxmFirebaseMessagingService extends FirebaseMessagingService {

    //notification id
    public static final int NOTIFICATION_ID = 1;

    //token do dispositivo no firebase
    public String push_token;

    /**
     * Refreshed from the singleton on every message, so the filter uses the current rejected list.
     */
    private RejeitarListSetupObj listaIdsRejeitados;

    /**
     * Esta função é chamada sempre que um novo token é criado no firebase
     */
    @Override
    public void onNewToken(String token) {
        // The token is kept in memory and also saved to FcmConfigObj together with the current
        // version code.
        super.onNewToken(token);

        //guarda o token em memoria
        push_token = token;

        CrashUtil.log("FCMDBG - New token received");

        FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(this);
        fcmConfigObj.setToken(token);
        fcmConfigObj.setVersion(ManagerUtil.getAppVersionCode(this));
        fcmConfigObj.salvar(this);

        MessageController tm = MessageController.getInstance(this);
        // The raw token is wrapped in FcmToken before being passed on.
        tm.newFcmTokenArrived(new FcmToken(token));

        // Caso o usuário esteja logado, devemos enviar uma atualização da posição para o servidor com o novo token.
        TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(this);
        // Only a logged-in driver with a running polling service triggers the update; otherwise
        // the saved token is the only effect.
        if(taxiSetupObj.getLogado() && tm.getPollingService() != null){
            tm.getPollingService().callServicePosicaoNow();
        }
    }

    /**
     * Esta função é chamada sempre que um push chega
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // Verify received message
        Log.d("FCMDBG", "From: " + remoteMessage.getFrom());

        final PushPayloadObj pobj = PushObjFactory.createPushObj(remoteMessage);

        //obtem as configurações do taxista
        TaxiSetupObj obj = TaxiSetupObj.carregar(getApplicationContext());
        // The message payload and the login state are read on the calling thread, before any
        // dispatch.
        listaIdsRejeitados = RejeitarListSetupObj.getInstance();

        //define se o push deve ser tratado, conforme o tipo e se o usuário está logado
        boolean comandoEhExibivel = !PushObjFactory.pushIsExpired(pobj) &&
                (
                    PushObjFactory.isNovaMensagemConversaPush(pobj) ||
                    PushObjFactory.isAbrirLoja(pobj) ||
                    (
                        obj.getLogado() ?
                                (
                                   PushObjFactory.isPontoApoioPush(pobj) || !listaIdsRejeitados.isSolicitacaoIDRejected(pobj.getId())
                                )
                                :
                                (
                                    PushObjFactory.isMessageAlert(pobj) || PushObjFactory.isLogSolicitacaoPush(pobj) || PushObjFactory.isDesafioDisponivel(pobj) || PushObjFactory.isLogCadastroPush(pobj)
                                )
                    )
                );

        // The filter passes no expired push. Chat messages and open-store pushes pass in either
        // state. When logged in, any push passes if it is a ponto de apoio push or its id is not
        // in the rejected list. When logged out, only alert, solicitation log, available challenge
        // and registration log pushes pass. Example: a logged-in push whose id was rejected, and
        // which is not a chat, store or ponto de apoio type, is dropped.
        if(comandoEhExibivel) {
            //trata o push na thread principal
            Handler handler = new Handler(Looper.getMainLooper());
            // FirebaseMessagingService delivers messages off the main thread, so handling is
            // posted to the main looper; obj and pobj are captured for the Runnable.
            handler.post(new Runnable() {
                public void run() {

                    //nova mensagem de conversa
                    if (PushObjFactory.isNovaMensagemConversaPush(pobj)) {
                        // Only this branch receives the login state read when the message arrived.
                        MessageController.getInstance(getApplicationContext()).notificationMessageFromGCMArrived(getApplicationContext(), pobj, obj.getLogado());
                    } else if (PushObjFactory.isMessageAlert(pobj)) {
                        //alerta de mensagem
                        MessageController.getInstance(getApplicationContext()).notificationMessageAlertArrived(getApplicationContext(), pobj);
                    } else if (PushObjFactory.isLogSolicitacaoPush(pobj)) {
                        //log de solicitação
                        MessageController.getInstance(getApplicationContext()).notificationLogRequestArrived(getApplicationContext(), pobj);
                    } else if (PushObjFactory.isUpdateConfiguracao(pobj)) {
                        //Atualização de configuração
                        MessageController.getInstance(getApplicationContext()).notificationUpdateConfiguracao(getApplicationContext(), pobj);
                    } else if (PushObjFactory.isFcmPing(pobj)) {
                        //Ping ao dispositivo
                        MessageController.getInstance(getApplicationContext()).notificationFcmPing(pobj);
                    } else if (PushObjFactory.isCorridaDisponivelPush(pobj)) {
                        //Corrida disponível push
                        MessageController.getInstance(getApplicationContext()).notificationCorridaDisponivel();
                    } else if (PushObjFactory.isUpdateDadosCorrida(pobj)) {
                        //Atualização dos dados de corrida
                        MessageController.getInstance(getApplicationContext()).notificationUpdateDadosCorrida();
                    } else if (PushObjFactory.isMchPayOperacaoCredito(pobj)) {
                        // Credit operation and insufficient-credit pushes pass only the payload,
                        // not a context.
                        MessageController.getInstance(getApplicationContext()).notificationOperacaoCredito(pobj);
                    } else if (PushObjFactory.isMchPayCreditosInsuficientes(pobj)) {
                        MessageController.getInstance(getApplicationContext()).notificationCreditosInsuficientes(pobj);
                    } else if (PushObjFactory.isAbrirLoja(pobj)) {
                        //Abrir Loja
                        MessageController.getInstance(getApplicationContext()).showAbrirLojaNotification(pobj);
                    } else if (PushObjFactory.isLogout(pobj)) {
                        //Desloga o taxista
                        MessageController.getInstance(getApplicationContext()).callLogout();
                    }
                    else if (PushObjFactory.isDesafioCancelado(pobj)) {
                        //Notifica desafio cancelado.
                        MessageController.getInstance(getApplicationContext()).showDesafioCanceladoNotification(pobj);
                    }
                    else if (PushObjFactory.isDesafioDisponivel(pobj)) {
                        //Notifica desafio disponível
                        MessageController.getInstance(getApplicationContext()).showDesafioDisponivelNotification(pobj);
                    }
                    else if (PushObjFactory.isLogCadastroPush(pobj)) {
                        //log de cadastro
                        MessageController.getInstance(getApplicationContext()).notificationLogCadastroRequestArrived(getApplicationContext(), pobj);
                    }
                    else {
                        //Novo "pedido" ou solicitação para o taxista.
                        MessageController.getInstance(getApplicationContext()).notificationFromGCMArrived(getApplicationContext(), pobj);
                    }
                }
            });
        }
    }

    /**
     * Immutable holder for a token string, used to hand the new token to MessageController.
     */
    public static class FcmToken{
        String token;

        public FcmToken(String token){
            this.token = token;
        }

        public String getToken(){
            return token;
        }
    }
}
