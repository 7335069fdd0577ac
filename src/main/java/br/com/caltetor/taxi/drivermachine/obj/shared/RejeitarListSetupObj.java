/*
 * Holds in memory, for the life of the process, the set of ride request IDs the driver rejected
 * and a separate set of rejected event request IDs, shared through one lazily created instance.
 * Adding a request ID stops the looping sound each time. The first time an ID is added, the
 * rejection is sent to the server with the driver ID from TaxiSetupObj. Event IDs are only
 * recorded locally.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.json.RejeitarCorridaObj;
import br.com.caltetor.taxi.drivermachine.servico.RejeitarCorridaService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Objeto com a lista de rejeição aplicada em tempo de execução.
 * Somente persiste enquanto estiver valor atribuidos a instancia unica
 */
public class RejeitarListSetupObj {

    private static RejeitarListSetupObj instance;

    private HashSet<String> listaSolicitacaoID;
    private HashSet<String> listaEventoSolicitacaoID;

    private RejeitarListSetupObj() {

    }


    /**
     * Synchronized, so the instance and both sets are created together exactly once.
     */
    public static synchronized RejeitarListSetupObj getInstance() {
        if (instance == null) {
            instance = new RejeitarListSetupObj();
            instance.listaSolicitacaoID = new HashSet<>();
            instance.listaEventoSolicitacaoID = new HashSet<>();
        }
        return instance;
    }


    /**
     * The sound loop stops on every call, even for a repeated ID. HashSet.add returns false for an
     * ID already present, so the server is told only once per ID per process.
     */
    public void addSolicitacaoID(Context context, String solicitacaoID) {
        SoundManager.eliminarLoopSom();

        if (listaSolicitacaoID.add(solicitacaoID)) {
            // verfica se o registro de rejeicao ja foi registrado (inclusao) no servidor
            registrarRejeicao(context, solicitacaoID);
        }
    }

    public boolean isSolicitacaoIDRejected(String solicitacaoID) {
        return listaSolicitacaoID.contains(solicitacaoID);
    }

    /**
     * Records the ID locally only; no server call is made.
     */
    public void addEventoSolicitacaoID(Context context, String solicitacaoID) {
        listaEventoSolicitacaoID.add(solicitacaoID);
    }

    public boolean isEventoSolicitacaoIDRejected(String solicitacaoID) {
        return listaEventoSolicitacaoID.contains(solicitacaoID);
    }

    public int qtdSolicitacoesNaLista(){
        return listaSolicitacaoID.size();
    }

    /**
     * Registra a rejeicao para a requisicao/solicitacao
     */
    private void registrarRejeicao(Context context, final String solicitacaoID) {

        // The callback ignores its arguments, so the ID stays in the list whatever the server
        // replies.
        RejeitarCorridaService rejeitarCorridaService = new RejeitarCorridaService(context, new ICallback() {
            @Override
            public void callback(String erroBanco, Serializable obj) {

            }
        });

        TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(context);
        RejeitarCorridaObj rejeita = new RejeitarCorridaObj();
        rejeita.setId(solicitacaoID);
        rejeita.setTaxista_id(taxiSetupObj.getTaxistaID());
        rejeitarCorridaService.enviar(rejeita);
    }

    /**
     * Returns the live set, not a copy; changes made through it affect isSolicitacaoIDRejected and
     * qtdSolicitacoesNaLista.
     */
    public HashSet<String> getListaSolicitacaoIds(){
        return listaSolicitacaoID;
    }
}
