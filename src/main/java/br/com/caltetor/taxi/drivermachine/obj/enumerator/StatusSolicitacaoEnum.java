/*
 * Models request statuses by one-letter code, each with an optional list of allowed next codes.
 * checkTransition validates a status change against those lists. isSolicitacaoAtiva reads the
 * stored request to decide whether one is still open. getFromString turns a code back into its
 * constant.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

public enum StatusSolicitacaoEnum {
    PENDENTE("D", null),
    AGUARDANDO_ACEITE("G", null),
    ACEITO("A", null),
    /**
     * Only EM_ANDAMENTO limits moves: from "E" only to "D", "F" or "C", besides staying "E"; a
     * null list allows any change.
     */
    EM_ANDAMENTO("E", new String[]{"D", "F", "C"}),
    FINALIZADO("F",null),
    NAO_ATENDIDO("N", null),
    CANCELADO("C",null),
    EM_ESPERA("S",null);

    private String status;
    private String[] transitions;

    private StatusSolicitacaoEnum(String status, String[] transitions){
        this.status = status;
        this.transitions = transitions;
    }

    /**
     * Example: "E" to "A" finds EM_ANDAMENTO, matches none of D/F/C and returns false; "A" to "E"
     * finds ACEITO with no list and ends at true. A null from is always allowed, a null to
     * otherwise refused.
     */
    public static boolean checkTransition(String from, String to){
        if(from == null)
            return true;

        if(to == null)
            return false;

        if(from.equals(to))
            return true; // same statuses

        for(StatusSolicitacaoEnum statusEnum : StatusSolicitacaoEnum.values()){
            // The source code is matched ignoring case, while the targets below compare exactly.
            if(statusEnum.getData().equalsIgnoreCase(from) && statusEnum.transitions != null){
                for(int x = 0; x < statusEnum.transitions.length; x++){
                    if(statusEnum.transitions[x].equals(to))
                        return true;
                }

                return false;
            }
        }

        // Unknown codes and codes without a transition list reach here and are allowed.
        return true;
    }

    public String getData(){
        return status;
    }

    public static boolean isSolicitacaoAtiva(Context ctx) {
        SolicitacaoSetupObj solicitacao = SolicitacaoSetupObj.carregar(ctx);
        // With no stored request id there is no active request.
        if (Util.ehVazio(solicitacao.getSolicitacaoID())) {
            return false;
        }

        try {
            // Any exception while reaching the nested status is swallowed and treated as not
            // active.
            String status = solicitacao.getSolicitacao().getStatusSolicitacao().getStatus();
            // Active means pending, awaiting acceptance, accepted, in progress or on hold;
            // finished, not attended and cancelled count as inactive.
            if (ACEITO.getData().equals(status) || AGUARDANDO_ACEITE.getData().equals(status) || PENDENTE.getData().equals(status) || EM_ANDAMENTO.getData().equals(status)|| EM_ESPERA.getData().equals(status)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static StatusSolicitacaoEnum getFromString(String siglaStatus){
        StatusSolicitacaoEnum[] estados = StatusSolicitacaoEnum.values();
        for(int x = 0; x < estados.length; x++){
            if(estados[x].getData().equals(siglaStatus))
                return estados[x];
        }

        // Matching is exact and case-sensitive; unknown or null codes give null.
        return null;
    }
}
