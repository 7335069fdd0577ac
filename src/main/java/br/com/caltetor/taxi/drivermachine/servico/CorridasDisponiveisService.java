/*
 * Polls the ride requests available to the driver and applies the reply to shared state: the
 * CorridasDisponiveisTaxiObj singleton, the stored driver setup, the pending-request notification
 * and the sound loop. enviar clears the modified flag on the stored request setup, then sends the
 * user and driver ids. prepareToReceive parses the reply and drops rejected requests, then records
 * the available, pending and scheduled ones. When the driver's status is LIVRE, it reports each id
 * returned by addCorridaDisponivel through AvistarCorridaService. Finally it either stops the
 * looping sound or raises the pending alert. A static field keeps a cloned reply that is shared by
 * all instances.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CorridasDisponiveisService extends CoreCommOkHttp {
    public static final String URL_DETALHES = "solicitacao20/listaDisponiveis";

    private final static String USER_ID = "user_id";
    private final static String TAXI_ID = "taxista_id";
    private static long lastTimestamp = 0;

    private CorridasDisponiveisObj objeto;

    /**
     * Holds the copy stored by setCorridasDisponiveis, separate from each instance's objeto and
     * shared by all instances.
     */
    private static CorridasDisponiveisObj staticCorridaDisponivel;

    public static CorridasDisponiveisObj getCorridaDisponivelPopupTaxista() {
        return staticCorridaDisponivel;
    }

    public static void setCorridasDisponiveis(CorridasDisponiveisObj objeto) {
        // Null clears the copy; otherwise the stored value is objeto.clone(), and if cloning
        // throws, the copy is cleared and the stack trace printed instead of propagated.
        if (objeto == null)
            staticCorridaDisponivel = null;
        else {
            try {
                staticCorridaDisponivel = objeto.clone();
            } catch (CloneNotSupportedException e) {
                staticCorridaDisponivel = null;
                e.printStackTrace();
            }
        }
    }

    public CorridasDisponiveisService(Context ctx, ICallback callback) {
        super(ctx, callback, URL_DETALHES, true);
        super.setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(ctx);
        // Read from the stored setup before parsing; this flag gates both the reports to
        // AvistarCorridaService and the sound decision below.
        boolean isStatusLivreTaxiSetupObj = StatusTaxiEnum.LIVRE.getData().equals(taxiSetupObj.getStatus().getData());

        objeto = new Gson().fromJson(json, CorridasDisponiveisObj.class);
        objeto.getResponse().eliminarCorridasRejeitadas();//nao carregar as corridas rejeitadas

        //carregar instancia de corridas disponiveis
        CorridasDisponiveisTaxiObj corridasDisponiveisTaxiObj = CorridasDisponiveisTaxiObj.getInstance();

        corridasDisponiveisTaxiObj.setCorridasJson(objeto.getResponse().getDisponiveis());

        // The credit warning is only overwritten when the reply carries one, so a reply without it
        // keeps the previous value.
        if (objeto.getResponse().getAviso_credito() != null)
            taxiSetupObj.setAviso_credito(objeto.getResponse().getAviso_credito());

        // Only ids in the returned list are reported. For example, if it returns two ids while the
        // driver is LIVRE, two separate reports go out, and AvistarCorridaService skips any id it
        // has already recorded as seen.
        ArrayList<String> listaIDs = corridasDisponiveisTaxiObj.addCorridaDisponivel(objeto.getResponse().getDisponiveis());
        if (listaIDs.size() > 0 && isStatusLivreTaxiSetupObj)
            avistarCorrida(ctx, listaIDs);

        corridasDisponiveisTaxiObj.addCorridaPendente(objeto.getResponse().getHash_pendentes());
        corridasDisponiveisTaxiObj.addCorridaProgramada(objeto.getResponse().getHash_programadas());

        boolean isMessagePendente = false;
        //montar notificacao para desenhar corridas pendentes
        int[] pendentesIds = objeto.getResponse().getPendentes_ids();
        PreferencesObj prefObj = PreferencesObj.getInstance(ctx);
        // isMessagePendente turns true if alertaPendente returns true for any pending id; a null
        // or empty array hides the pending notification right away.
        if (pendentesIds != null && pendentesIds.length > 0) {
            for (int i = 0; i < pendentesIds.length; i++) {
                if (corridasDisponiveisTaxiObj.alertaPendente(pendentesIds[i]))
                    isMessagePendente = true;
            }
        } else {
            MessageController.getInstance(ctx).hidePendentesNotification();
        }

        SolicitacaoSetupObj solicitacaoSetupObj = SolicitacaoSetupObj.carregar(ctx);

        // Stops the loop only when three things hold: the setup exists and either the order was
        // accepted or the driver is not LIVRE; no request is waiting; and either there is no
        // pending alert or the driver is not LIVRE. Example: a LIVRE driver with no accepted order
        // fails the first test and falls to the else branch. A driver who is not LIVRE with
        // nothing waiting gets the stop, whatever the pending ids are.
        if (solicitacaoSetupObj != null && (solicitacaoSetupObj.isOrderAccepted() || !isStatusLivreTaxiSetupObj)
                && !solicitacaoSetupObj.isDisponivelSolicitacaoEmEspera(ctx)
                && (!isMessagePendente || !isStatusLivreTaxiSetupObj))
            SoundManager.eliminarLoopSom();//nao ficar tocando o som no loop enquanto estiver em reservado ou terminou de aceitar os pendentes, nao tocar o som de pendente

        else {
            // The alert and sound need a pending alert, the user's alert preference turned on, and
            // no current request id in a non-null setup; a null setup skips them.
            if (isMessagePendente && prefObj.isAlertaPendentes() && solicitacaoSetupObj != null && Util.ehVazio(solicitacaoSetupObj.getSolicitacaoID())) {
                MessageController.getInstance(ctx).showPendentesNotification();
                SoundManager.play(ctx, "SOLICITACAO_PENDENTE");
            }

            // Runs on every pass through the else branch, even when no alert was raised, and
            // receives null when the reply had no pending ids.
            corridasDisponiveisTaxiObj.trocaPendentes(pendentesIds);
        }

        return objeto;
    }

    /**
     * Each id goes through the static AvistarCorridaService.avistarCorrida, and its boolean result
     * is ignored.
     */
    private void avistarCorrida(Context ctx, ArrayList<String> listaIDs) {
        for (String solicitacaoID : listaIDs) {
            AvistarCorridaService.avistarCorrida(ctx, solicitacaoID);
        }
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        addParam(map, USER_ID, objeto.getUser_id());
        addParam(map, TAXI_ID, objeto.getTaxista_id());

        return map;
    }

    @Override
    public boolean enviar(final DefaultObj json) {
        objeto = (CorridasDisponiveisObj) json;

        SolicitacaoSetupObj solicitacaoSetupObj = SolicitacaoSetupObj.carregar(ctx);
        // Clears the flag that CancelarCorridaTaxiService.enviar sets, before this request goes
        // out and whether or not sending then succeeds.
        solicitacaoSetupObj.clearHouveModificacao();

        return super.enviar();
    }
}
