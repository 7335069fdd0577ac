/*
 * Central table of the keys that PushObjFactory reads from push data maps, and of the string codes
 * those keys carry. The status constants are copied from StatusSolicitacaoEnum when the class
 * loads, so they always match the enum's data strings.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;

public class GCMConstants {
    public final static String GCM_FIELD_MESSAGE = "message";

    public final static String GCM_FIELD_ID = "id";

    public final static String GCM_FIELD_DATETIME = "dt";

    public final static String GCM_FIELD_SOLICITACAO_ID = "sid";

    public final static String GCM_FIELD_TIPO_EVENTO = "tp";

    public final static String GCM_FIELD_STATUS_SOLICITACAO = "st";

    public final static String GCM_FIELD_REGISTRO_CORRIDA = "re";

    public final static String GCM_FIELD_LATITUDE = "lat";

    public final static String GCM_FIELD_LONGITUDE = "lng";

    public final static String GCM_FIELD_TICKET_STATUS = "stk";

    public static final String GCM_FIELD_TIPO_FINALIZACAO = "tf";

    public static final String GCM_FIELD_DISTANCE_KM = "dkm";

    public static final String GCM_FIELD_EXPIRATION_DATE = "expiration";

    public static final String GCM_FIELD_TIPO_PUSH = "pid";

    public static final String GCM_FIELD_TAXISTA_ID = "tid";

    public static final String GCM_FIELD_PONTO_APOIO = "pa";

    public static final String GCM_FIELD_POSICAO_FILA = "pf";

    /**
     * Same key as GCM_FIELD_DATETIME, so in PushObjFactory a single map entry feeds both the
     * payload date/time and the chat message date/time; changing one constant without the other
     * would split them.
     */
    public static final String GCM_FIELD_MSG_DATETIME = "dt";

    public static final String GCM_FIELD_MSG_TEXTO = "tx";

    public static final String GCM_FIELD_MSG_TIPO_USUARIO = "tu";

    public static final String GCM_FIELD_MSG_SEQUENCIAL = "sq";

    public static final String GCM_FIELD_MSG_CONVERSA = "cid";

    public static final String GCM_FIELD_MSG_AUTOR = "au";

    /**
     * PushObjFactory parses this value as a float and drops text that fails to parse.
     */
    public static final String GCM_FIELD_VALOR = "vl";

    public static final String GCM_FIELD_HASH_APP = "hash_app";

    /**
     * Event-type codes are kept as strings because every value in a push data map arrives as a
     * String.
     */
    public final static String GCM_TIPO_EVENTO_SOLICITACAO_MUDANCA_STATUS = "1";
    public final static String GCM_TIPO_EVENTO_SOLICITACAO_REGISTRO_CORRIDA = "2";
    public final static String GCM_TIPO_EVENTO_SOLICITACAO_POSICAO_TAXI = "3";

    /**
     * Each value comes from calling getData() on an enum constant when this class loads.
     * Renumbering the enum changes these values without any edit to this file.
     */
    public final static String GCM_STATUS_SOLICITACAO_PENDENTE = StatusSolicitacaoEnum.PENDENTE.getData();
    public final static String GCM_STATUS_SOLICITACAO_AGUARDANDO_ACEITE = StatusSolicitacaoEnum.AGUARDANDO_ACEITE.getData();
    public final static String GCM_STATUS_SOLICITACAO_ACEITO =  StatusSolicitacaoEnum.ACEITO.getData();
    public final static String GCM_STATUS_SOLICITACAO_EM_ANDAMENTO =  StatusSolicitacaoEnum.EM_ANDAMENTO.getData();
    public final static String GCM_STATUS_SOLICITACAO_FINALIZADO = StatusSolicitacaoEnum.FINALIZADO.getData();
    public final static String GCM_STATUS_SOLICITACAO_NAO_ATENDIDO = StatusSolicitacaoEnum.NAO_ATENDIDO.getData();
    public final static String GCM_STATUS_SOLICITACAO_CANCELADO = StatusSolicitacaoEnum.CANCELADO.getData();



}
