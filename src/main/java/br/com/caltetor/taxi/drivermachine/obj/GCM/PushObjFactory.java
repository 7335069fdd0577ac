/*
 * Turns a Firebase RemoteMessage into a PushPayloadObj and classifies it by push type.
 * createPushObj copies each known key from the message's data map into the payload and parses the
 * value field as a float. For a new-chat-message push only, it also builds a MensagemJson from the
 * chat keys. Each is... predicate compares the payload's push type with one fixed code and returns
 * false for a null payload; pushIsExpired does the reverse and returns true for null.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

import br.com.caltetor.taxi.drivermachine.obj.json.MensagemJson;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class PushObjFactory {

    /**
     * Push type codes are compared with the GCM_FIELD_TIPO_PUSH entry of the data map. They are
     * strings because FCM data values are strings.
     */
    private static final String PUSH_TYPE_FCM_PING = "31";

    private static final String PUSH_TYPE_LOGOUT  = "32";

    /**
     * Matching is exact string equality, so a type of "12" matches neither "120" nor "123".
     */
    private static final String PUSH_TYPE_LOG_SOLICITACAO  = "120";
    private static final String PUSH_TYPE_LOG_CADASTRO  = "123";

    private static final String PUSH_TYPE_TXM_UPDATE_DADOS_CORRIDA  = "112";
    private static final String PUSH_TYPE_TXM_UPDATE_CONFIGURACAO  = "115";

    private static final String PUSH_TYPE_PONTO_APOIO = "16";

    /**
     * Public, unlike the other codes, so code outside this factory can refer to it.
     */
    public static final String PUSH_TYPE_NOVA_MENSAGEM_CONVERSA = "17";

    private static final String PUSH_TYPE_TXM_MESSAGE_ALERT = "18";

    private static final String PUSH_TYPE_CORRIDA_DISPONIVEL = "19";
    private static final String PUSH_TYPE_MCH_PAY_OPERACAO_CREDITO = "110";
    private static final String PUSH_TYPE_MCH_PAY_CREDITOS_INSUFICIENTES = "111";

    private static final String PUSH_TYPE_ABRIR_LOJA = "116";

    private static final String PUSH_TYPE_DESAFIO_CANCELADO = "121";
    private static final String PUSH_TYPE_DESAFIO_DISPONIVEL = "122";


    public static PushPayloadObj createPushObj(RemoteMessage remoteMessage) {
        PushPayloadObj obj = new PushPayloadObj();
        // Map.get returns null for any key the sender left out, so any setter below may receive
        // null.
        Map<String, String> data = remoteMessage.getData();

        obj.setDateTime(data.get(GCMConstants.GCM_FIELD_DATETIME));
        obj.setId(data.get(GCMConstants.GCM_FIELD_ID));
        obj.setLatitude(data.get(GCMConstants.GCM_FIELD_LATITUDE));
        obj.setLongitude(data.get(GCMConstants.GCM_FIELD_LONGITUDE));
        obj.setRegistroCorrida(data.get(GCMConstants.GCM_FIELD_REGISTRO_CORRIDA));
        obj.setSolicitacaoId(data.get(GCMConstants.GCM_FIELD_SOLICITACAO_ID));
        obj.setStatus(data.get(GCMConstants.GCM_FIELD_STATUS_SOLICITACAO));
        obj.setTicketStatus(data.get(GCMConstants.GCM_FIELD_TICKET_STATUS));
        obj.setTipoEvento(data.get(GCMConstants.GCM_FIELD_TIPO_EVENTO));
        obj.setTipoFinalizacao(data.get(GCMConstants.GCM_FIELD_TIPO_FINALIZACAO));
        obj.setDistanceKm(data.get(GCMConstants.GCM_FIELD_DISTANCE_KM));
        obj.setPushExpirationDate(data.get(GCMConstants.GCM_FIELD_EXPIRATION_DATE));
        obj.setMessage(data.get(GCMConstants.GCM_FIELD_MESSAGE));
        obj.setPushType(data.get(GCMConstants.GCM_FIELD_TIPO_PUSH));
        obj.setHashApp(data.get(GCMConstants.GCM_FIELD_HASH_APP));
        String valorStr = data.get(GCMConstants.GCM_FIELD_VALOR);
        // Example: "12.5" sets 12.5f. "abc" throws NumberFormatException, which is swallowed, so
        // valor keeps whatever default PushPayloadObj gives it.
        if (!Util.ehVazio(valorStr)) {
            try {
                obj.setValor(Float.parseFloat(valorStr));
            } catch (Throwable th) {

            }
        }

        obj.setPontoApoio(data.get(GCMConstants.GCM_FIELD_PONTO_APOIO));
        obj.setPosicaoFila(data.get(GCMConstants.GCM_FIELD_POSICAO_FILA));
        obj.setTaxistaId(data.get(GCMConstants.GCM_FIELD_TAXISTA_ID));

        // Relies on setPushType above having already run. If this check moved before it, every
        // chat push would skip the message fields.
        if (isNovaMensagemConversaPush(obj)) {
            MensagemJson msgWaJSon = new MensagemJson();
            msgWaJSon.au = data.get(GCMConstants.GCM_FIELD_MSG_AUTOR);
            // Set to false for every message built from a push, whatever the data map holds.
            msgWaJSon.eu  = false;
            // Reads the same dt key as setDateTime above, so both hold the same string.
            msgWaJSon.dt = data.get(GCMConstants.GCM_FIELD_MSG_DATETIME);
            msgWaJSon.sq = data.get(GCMConstants.GCM_FIELD_MSG_SEQUENCIAL);
            msgWaJSon.tu = data.get(GCMConstants.GCM_FIELD_MSG_TIPO_USUARIO);
            msgWaJSon.tx = data.get(GCMConstants.GCM_FIELD_MSG_TEXTO);
            // The conversation id is set only on chat pushes; for any other type it keeps
            // PushPayloadObj's default.
            obj.setConversaId(data.get(GCMConstants.GCM_FIELD_MSG_CONVERSA));
            obj.setMensagemWAJson(msgWaJSon);

        }

        return obj;
    }

    /**
     * Calling equals on the constant returns false, rather than throwing NullPointerException,
     * when the push type is null.
     */
    public static boolean isFcmPing(PushPayloadObj pobj) {
        if (pobj == null)
            return false;
        return (PUSH_TYPE_FCM_PING.equals(pobj.getPushType()));
    }

    public static boolean isPontoApoioPush(PushPayloadObj pobj) {
        if (pobj == null)
            return false;
        return (PUSH_TYPE_PONTO_APOIO.equals(pobj.getPushType()));
    }

    public static boolean isNovaMensagemConversaPush(PushPayloadObj pobj) {
        if (pobj == null)
            return false;
        return (PUSH_TYPE_NOVA_MENSAGEM_CONVERSA.equals(pobj.getPushType()));
    }

    public static boolean isMessageAlert(PushPayloadObj pobj) {
        if (pobj == null)
            return false;
        return (PUSH_TYPE_TXM_MESSAGE_ALERT.equals(pobj.getPushType()));
    }

    /**
     * A null payload counts as expired and any non-null payload counts as not expired; the
     * expiration date read in createPushObj is not consulted here.
     */
    public static boolean pushIsExpired(PushPayloadObj pobj) {
        if (pobj == null)
            return true;
        return false;
    }

    public static boolean isCorridaDisponivelPush(PushPayloadObj pobj) {
        if (pobj == null)
            return false;
        return (PUSH_TYPE_CORRIDA_DISPONIVEL.equals(pobj.getPushType()));
    }

    public static boolean isMchPayOperacaoCredito(PushPayloadObj pobj) {
        if (pobj == null)
            return false;
        return (PUSH_TYPE_MCH_PAY_OPERACAO_CREDITO.equals(pobj.getPushType()));
    }

    public static boolean isMchPayCreditosInsuficientes(PushPayloadObj pobj) {
        if (pobj == null)
            return false;
        return (PUSH_TYPE_MCH_PAY_CREDITOS_INSUFICIENTES.equals(pobj.getPushType()));
    }

    public static boolean isAbrirLoja(PushPayloadObj pobj) {
        if (pobj == null)
            return false;
        return (PUSH_TYPE_ABRIR_LOJA.equals(pobj.getPushType()));
    }

    public static boolean isLogout(PushPayloadObj pobj) {
        if (pobj == null)
            return false;
        return (PUSH_TYPE_LOGOUT.equals(pobj.getPushType()));
    }

    public static boolean isLogSolicitacaoPush(PushPayloadObj pobj) {
        if (pobj == null)
            return false;
        return (PUSH_TYPE_LOG_SOLICITACAO.equals(pobj.getPushType()));
    }

    public static boolean isLogCadastroPush(PushPayloadObj pobj) {
        if (pobj == null)
            return false;
        return (PUSH_TYPE_LOG_CADASTRO.equals(pobj.getPushType()));
    }

    public static boolean isUpdateDadosCorrida(PushPayloadObj pobj) {
        if (pobj == null)
            return false;
        return (PUSH_TYPE_TXM_UPDATE_DADOS_CORRIDA.equals(pobj.getPushType()));
    }

    public static boolean isUpdateConfiguracao(PushPayloadObj pobj) {
        if (pobj == null)
            return false;
        return (PUSH_TYPE_TXM_UPDATE_CONFIGURACAO.equals(pobj.getPushType()));
    }

    /**
     * Same null check and comparison as the methods above, written as a single expression.
     */
    public static boolean isDesafioCancelado(PushPayloadObj pobj) {
        return (pobj != null) && (PUSH_TYPE_DESAFIO_CANCELADO.equals(pobj.getPushType()));
    }

    public static boolean isDesafioDisponivel(PushPayloadObj pobj) {
        return (pobj != null) && (PUSH_TYPE_DESAFIO_DISPONIVEL.equals(pobj.getPushType()));
    }
}
