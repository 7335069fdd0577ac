/*
 * Records GPS positions for the active ride request into one of two route trails: one for the
 * accepted phase and one for the in-progress phase, chosen by the request's current status. Each
 * point that is kept is also appended to a GPX file. A single shared instance holds the request
 * setup, loaded once in the constructor, along with both trails. The two getters create a trail,
 * or replace it, whenever the request id changes. SharedPreferences remembers the id of the last
 * trail created, so leftover data for another id is cleared when a new trail starts. limparTrajeto
 * drops the trails, closes the GPX file and forgets that id.
 */
package br.com.caltetor.taxi.drivermachine.util.location;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class TrajetoManager {

    /**
     * Name of the SharedPreferences file used by novoTrajetoCorrida and limparTrajeto.
     */
    public static String TRAJETO_MANAGER_PREF = "TRAJETO_MANAGER";
    /**
     * Key holding the request id of the most recently created trail.
     */
    public static String TRAJETO_HISTORICO = "TrajetoCorrida_historico";

    /**
     * Shared instance, built lazily by getInstance.
     */
    private static TrajetoManager instance;

    /**
     * Read on every call for the current request id and status; it is assigned only in the
     * constructor.
     */
    private SolicitacaoSetupObj solObj;
    private TrajetoCorrida trajetoEmAndamento;
    private TrajetoCorrida trajetoAceito;

    private Context ctx;

    /**
     * Passes the application context rather than the caller's, so the instance does not keep the
     * first caller's component alive.
     */
    public static synchronized TrajetoManager getInstance(Context ctx) {
        if(instance == null) {
            instance = new TrajetoManager(ctx.getApplicationContext());
        }
        return instance;
    }


    public TrajetoManager(Context ctx) {
      this.solObj     = SolicitacaoSetupObj.carregar(ctx);
      this.ctx        = ctx;
    }

    public void addPosition(GPSDataObj position) {

        // Without a request id or a status, positions are dropped.
        if(Util.ehVazio(solObj.getSolicitacaoID()))                            return;
        if(solObj.getSolicitacao().getStatusSolicitacao() == null)             return;

        final String solId = solObj.getSolicitacaoID();
        final SolicitarTaxiObj.StatusSolicitacaoObj statusSolicitacao = solObj.getSolicitacao().getStatusSolicitacao();

        // Status is matched by the enum's data string, not by enum identity.
        if(StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(statusSolicitacao.getStatus())) {
            // Cannot be null here, because the getter returns null only for an empty id, which was
            // rejected above.
            trajetoEmAndamento = getTrajetoEmAndamento();

            // não permite colocar pontos em um trajeto que já foi finalizado
            if(!trajetoEmAndamento.finalizado
               && !Util.invalidPosition(position)) {
                trajetoEmAndamento.addPosition(position);
                // Tagged stage 2; accepted-phase points use stage 1, and getCorridaGPX reads the
                // files suffixed _1 and then _2.
                Util.addPosicaoNoArquivoGPX(ctx, solId, 2, position);
            }

            // SE O EM ANDAMENTO COMEÇOU... O ACEITO PARA
            if(trajetoAceito != null
                    && !trajetoAceito.finalizado) {
                // The first in-progress update that finds the accepted trail unfinished stops it,
                // so the accepted trail ends when the ride starts.
                trajetoAceito.parar();
            }

        } else if(statusSolicitacao != null) {

            if(StatusSolicitacaoEnum.ACEITO.getData().equals(statusSolicitacao.getStatus())) {
                trajetoAceito = getTrajetoAceito();

                // não permite colocar pontos em um trajeto que já foi finalizado
                if(!trajetoAceito.finalizado
                        && !Util.invalidPosition(position)) {
                    trajetoAceito.addPosition(position);
                    Util.addPosicaoNoArquivoGPX(ctx, solId, 1, position);
                }
            }
        }
    }

    /**
     * Returns the smoothed route only for an in-progress trail of the current request; null during
     * the accepted phase or for an old id. Unlike the getters, it never creates a trail.
     */
    public ArrayList<LatLng> obterTrajetoKalman() {
        if(Util.ehVazio(solObj.getSolicitacaoID()))    return null;

        final String solId = solObj.getSolicitacaoID();

        if(trajetoEmAndamento != null
                && trajetoEmAndamento.getId_corrida().equals(solId)) {
            return trajetoEmAndamento.obterTrajetoKalman();
        }
        return null;
    }

    /**
     * SE ESTIVER NULO, CRIA UM NOVO
     * SE ESTIVER PREENCHIDO E CORRESPONDER COM O ID ATUAL, OK
     * SE ESTIVER PREENCHIDO E NÃO CORRESPONDER, LIMPA TRAJETO EXISTENTE COM OUTRO ID, E CRIA UM NOVO
     */
    public synchronized TrajetoCorrida getTrajetoAceito() {
        final String solId = solObj.getSolicitacaoID();
        if(Util.ehVazio(solId)) {
            CrashUtil.log("Trajeto aceito - id da solicitação vazio - retornando nulo");
            return null;
        }

        if(trajetoAceito == null
                || !trajetoAceito.getId_corrida().equals(solId)) {
            // The outgoing accepted trail goes through limparTrajeto. That also drops an
            // in-progress trail with the same id, closes its GPX file and removes the stored
            // history id.
            if(trajetoAceito != null) limparTrajeto(trajetoAceito.getId_corrida());
            trajetoAceito = novoTrajetoCorrida(solId, StatusSolicitacaoEnum.ACEITO);
        }

        return trajetoAceito;
    }

    /**
     * SE ESTIVER NULO, CRIA UM NOVO
     * SE ESTIVER PREENCHIDO E CORRESPONDER COM O ID ATUAL, OK
     * SE ESTIVER PREENCHIDO E NÃO CORRESPONDER, LIMPA O EXISTENTE E CRIA UM NOVO
     */
    public synchronized TrajetoCorrida getTrajetoEmAndamento() {
        final String solId = solObj.getSolicitacaoID();
        if(Util.ehVazio(solId)) {
            CrashUtil.log("Trajeto em andamento - id da solicitação vazio - retornando nulo");
            return null;
        }

        if(trajetoEmAndamento == null
                || !trajetoEmAndamento.getId_corrida().equals(solId)) {
            // Unlike the accepted getter, only the old trail is cleared; its GPX file and the
            // stored history id are left alone.
            if(trajetoEmAndamento != null) trajetoEmAndamento.clear();
            trajetoEmAndamento = novoTrajetoCorrida(solId, StatusSolicitacaoEnum.EM_ANDAMENTO);
        }

        return trajetoEmAndamento;
    }

    public String getTrajetoCodificado(final StatusSolicitacaoEnum statusSolicitacao) {
        TrajetoCorrida trajeto = null;
        // Any status other than these two returns "" without touching the trails. Note that either
        // branch may create a fresh trail as a side effect.
        if(StatusSolicitacaoEnum.ACEITO.getData().equals(statusSolicitacao.getData())) {
            trajeto = getTrajetoAceito();
        }
        else if(StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(statusSolicitacao.getData())) {
            trajeto = getTrajetoEmAndamento();
        } else {
            return "";
        }

        if(trajeto != null) {
            return trajeto.getEncodedPolyline();
        } else {
            // Reached only when the request id is empty; the caller still gets "".
            CrashUtil.logException(new Exception("Não foi possível retornar encoded polyline, trajeto nulo"));
        }
        return "";
    }

    public TrajetoCorrida novoTrajetoCorrida(String solId, StatusSolicitacaoEnum statusSolicitacao) {
        CrashUtil.log("novoTrajetoCorrida(" + solId + ", " + statusSolicitacao.getData() + ")");
        // Uses the setup's current id; both getters pass that same id as solId.
        Util.iniciarArquivoGPX(ctx, solObj.getSolicitacaoID());

        SharedPreferences sharedPreferences = ctx.getSharedPreferences(TRAJETO_MANAGER_PREF, Context.MODE_PRIVATE);
        final String hist = sharedPreferences.getString(TRAJETO_HISTORICO, "");
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // If the stored id belongs to another request, a throwaway trail for it is built only to
        // wipe its data. Example: stored "41", new "42" clears trail "41" and then stores "42";
        // stored "42" clears nothing.
        if(!Util.ehVazio(hist)
                && !hist.equals(solId)) {
            TrajetoCorrida tmp = new TrajetoCorrida(hist, statusSolicitacao, ctx);
            tmp.clear();
        }
        editor.putString(TRAJETO_HISTORICO, solId);
        // apply() writes asynchronously, so the new id is visible in memory at once and on disk
        // later.
        editor.apply();

        return new TrajetoCorrida(solId, statusSolicitacao, ctx);
    }

    public void limparTrajeto(final String solId) {
        CrashUtil.log("Limpando trajeto da OS " + solId);
        // With no current request id, nothing is cleared, not even the trail named by solId.
        if(Util.ehVazio(solObj.getSolicitacaoID()))    return;

        if(trajetoEmAndamento != null
           && trajetoEmAndamento.getId_corrida().equals(solId)) {
            trajetoEmAndamento.clear();
            trajetoEmAndamento = null;
        }

        if(trajetoAceito != null
           && trajetoAceito.getId_corrida().equals(solId)) {
            trajetoAceito.clear();
            trajetoAceito = null;
        }

        // The GPX file for solId is closed even when neither trail matched it.
        Util.encerrarArquivoGPX(ctx, solId);

        SharedPreferences sharedPreferences = ctx.getSharedPreferences(TRAJETO_MANAGER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes the stored history id whatever request it held, not just solId.
        editor.remove(TRAJETO_HISTORICO);
        editor.apply();
    }

    /*
    *  LÊ OS ARQUIVOS GPX DE CADA ETAPA SEPARADAMENTE
    * */
    public String getCorridaGPX(String solId) {
        StringBuilder gpx = new StringBuilder();
        // Concatenates the accepted-phase file, then the in-progress file.
        gpx.append(Util.readFromFile(TrajetoCorrida.TXM_FILE_LOG_PREFIX + solId + "_1.txt", ctx));
        gpx.append(Util.readFromFile(TrajetoCorrida.TXM_FILE_LOG_PREFIX + solId + "_2.txt", ctx));

        final String closeTag = "</gpx>";
        // While the in-progress file lacks its closing tag, the returned text gets the segment and
        // track closers, an end time of now and the close tag, so it reads as a complete GPX
        // document. The files themselves are not changed.
        if(!Util.fileContains(TrajetoCorrida.TXM_FILE_LOG_PREFIX + solId + "_2.txt", closeTag, ctx)) {
            gpx.append(System.lineSeparator() + "</trkseg>" + System.lineSeparator() + "</trk>" + System.lineSeparator() + "<extensions><corrida fim=\"" + Util.getCurrentTimeISO() + "\"/></extensions>" + closeTag);
        }

        return gpx.toString();
    }

    public String getLogCorrida(String solId) {
        // Per-request debug log, read whole from storage.
        return Util.readFromFile(TrajetoCorrida.TXM_FILE_LOG_DEBUG_PREFIX + solId + ".txt", ctx);
    }

    /**
     * Like obterTrajetoKalman, only the in-progress trail of the current request counts; otherwise
     * it returns null.
     */
    public GPSDataObj getCurrentKalmanLocation(){
        final String solId = solObj.getSolicitacaoID();
        if(trajetoEmAndamento != null
                && !Util.ehVazio(solId)
                && trajetoEmAndamento.getId_corrida().equals(solId)) {
            return trajetoEmAndamento.getLastKalmanPosition();
        }
        return null;
    }

    /**
     * True if either trail flags a reboot; a missing trail counts as false.
     */
    public boolean isRebootDetectado() {
        boolean r = false;
        if(trajetoAceito != null)   r = trajetoAceito.isRebootDetectado();
        if(trajetoEmAndamento != null)  r = (r || trajetoEmAndamento.isRebootDetectado());
        return r;
    }

    /**
     * Clears the flag on whichever trails exist, so isRebootDetectado returns false until a trail
     * sets it again.
     */
    public void resetRebootDetectado() {
        if(trajetoAceito != null)  trajetoAceito.setRebootDetectado(false);
        if(trajetoEmAndamento != null) trajetoEmAndamento.setRebootDetectado(false);
    }
}
