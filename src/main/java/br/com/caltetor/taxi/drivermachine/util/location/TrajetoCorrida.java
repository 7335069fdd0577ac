/*
 * Tracks one ride leg, keyed by ride id and status, from incoming GPS fixes. Each fix passed to
 * addPosition adds stopped time and is screened, smoothed by a Kalman filter and appended to an
 * encoded polyline. Distance grows only when the smoothed move exceeds the fix accuracy. A
 * taximeter clock built on SystemClock.elapsedRealtime plus an accumulated duration in
 * milliseconds gives getDuracao, and parar freezes that value and marks the leg finished.
 * Distance, stopped time, last fix, polyline, clock start, accumulated duration and the finished
 * flag live in the TRAJETO_CORRIDA SharedPreferences and are restored by the constructor, so a new
 * instance for the same id and status resumes the leg. The clock starts only while the leg's
 * status equals the current solicitation's status, and once finished no fix enters the path and
 * position prefs are not written.
 */
package br.com.caltetor.taxi.drivermachine.util.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TrajetoCorrida {
    public static String TXM_FILE_LOG_DEBUG_PREFIX = "TXM_log_corrida_";
    /**
     * Prefix of the per-solicitation log file that parar appends its finish marker to, named
     * prefix plus solicitation id plus "_2.txt".
     */
    public static String TXM_FILE_LOG_PREFIX = "TXM_trajeto_";
    private static TrajetoCorrida instance;

    /**
     * Preference key templates where %1$s is the ride id and %2$s the status data, so each status
     * of the same ride keeps its own values, e.g. ride 42 in status X uses
     * trajeto_42_X_distancia_percorrida.
     */
    private String DISTANCIA_PERCORRIDA = "trajeto_" + "%1$s_%2$s" + "_distancia_percorrida";
    private String DURACAO_ACUMULADA = "trajeto_" + "%1$s_%2$s" + "_duracao_acumulada";
    private String TEMPO_PARADO = "trajeto_" + "%1$s_%2$s" + "_tempo_parado";
    private String INICIO_RELOGIO = "trajeto_" + "%1$s_%2$s" + "_inicio_relogio";
    private String ULTIMA_POSICAO = "trajeto_" + "%1$s_%2$s" + "_ultima_posicao";
    private String TRAJETO_FINALIZADO = "trajeto_" + "%1$s_%2$s" + "_finalizado";
    private String TRAJETO_CODIFICADO = "trajeto_" + "%1$s_%2$s" + "_codificado";
    private String TRAJETO_FINALIZADO_DURACAO = "trajeto_" + "%1$s_%2$s" + "_finalizado_duracao";

    private String DISTANCIA_PERCORRIDA_OLD = "trajeto_" + "%1$s" + "_distancia_percorrida";
    private String TEMPO_PARADO_OLD = "trajeto_" + "%1$s" + "_tempo_parado";
    private String ULTIMA_POSICAO_OLD = "trajeto_" + "%1$s" + "_ultima_posicao";
    private String TRAJETO_FINALIZADO_OLD = "trajeto_" + "%1$s" + "_finalizado";

    private String id_corrida;
    private StatusSolicitacaoEnum statusCorrida;
    private Context ctx;
    /**
     * Sliding window of at most ten filtered points; its first entry is the base for the
     * average-speed estimate and its last the base for distance increments.
     */
    private LinkedList<GPSDataObj> trajeto_kalman = null;
    private String trajetoCodificado;
    /**
     * Last raw fix handed to addPosition, used as the previous point by the stopped-time and
     * zero-speed checks; set to null on load.
     */
    private GPSDataObj ultimaPosicaoRecebida;
    /**
     * Last raw fix accepted by addPositionKalman, used to drop exact repeats and to seed an empty
     * polyline.
     */
    private GPSDataObj ultimaPosicaoCalculada;
    private SimpleKalmanFilter kalmanFilter;

    private boolean rebootDetectado;
    private double distancia_percorrida = 0;
    private int tempo_parado = 0;
    /**
     * Continuous stopped time since the last fix that was not slow; kept only in memory.
     */
    private int tempo_seguido_parado = 0;
    boolean finalizado = false;
    float finalizado_duracao = 0;
    float duracao_acumulada = 0;
    float inicio_relogio = 0;
    /**
     * Elapsed-realtime reading taken by parar; stays 0 until then.
     */
    float final_relogio;
    /**
     * Set when the GPS stops reporting speed after having reported it, so the fix after the
     * dropped one is discarded as well.
     */
    boolean descartarProximo = false;
    boolean gpsPossuiVelocidade = false;

    /**
     * Starts with an empty window and a fresh filter, then restores saved state, which may replay
     * the saved last fix and mark the leg finished.
     */
    public TrajetoCorrida(String id_corrida, StatusSolicitacaoEnum statusCorrida, Context ctx) {
        CrashUtil.log("public TrajetoCorrida(" + id_corrida + ", " + statusCorrida.getData() + ", ctx)");
        this.ctx = ctx;
        this.id_corrida = id_corrida;
        this.statusCorrida = statusCorrida;
        trajeto_kalman = new LinkedList<>();
        kalmanFilter = new SimpleKalmanFilter();
        final_relogio = 0;
        finalizado = false;
        loadFromPrefs();
    }

    /**
     * Order matters: addPositionKalman must still see the previous fix in ultimaPosicaoRecebida,
     * which is only replaced at the end. The filter path gets novo_ponto.copy(), while the
     * preferences store novo_ponto itself.
     */
    public void addPosition(GPSDataObj novo_ponto) {
        CrashUtil.log("OS " + id_corrida + " - " + statusCorrida.getData() + ": " + "+" + "("+novo_ponto.getLatitude()+","+novo_ponto.getLongitude()+")");
        boolean deviceRebooted = false;
        // Starts the clock on the first fix if it has not started yet and this status is the
        // current one.
        iniciarRelogio(false);

        //Se detectar que o celular tá parado, ele soma o tempo parado
        if(novo_ponto.hasVelocidade() && novo_ponto.getVelocidade() <=2 && ultimaPosicaoRecebida != null)
        {
            // Two elapsed measures between the previous fix and this one; if they differ by more
            // than 1, the device is taken to have rebooted and the gap is not counted.
            Integer tempoEmSegundos = novo_ponto.getElapsedClocktime(ultimaPosicaoRecebida);
            Integer elapsedRealtime = novo_ponto.getElapsedRealtime(ultimaPosicaoRecebida);
            if(elapsedRealtime != null)
            {
                int sub = Math.abs(elapsedRealtime-tempoEmSegundos);
                if(sub >1)
                {
                    deviceRebooted = true;
                }
            }
            // Only gaps from 1 to 600 are added, e.g. a gap of 5 adds 5 to both counters, while a
            // gap of 900 after a long silence adds nothing.
            if(tempoEmSegundos > 0 && tempoEmSegundos <= 600 && !deviceRebooted)
            {
                tempo_parado += tempoEmSegundos;
                tempo_seguido_parado += tempoEmSegundos;
            }
        }
        else {
            // A moving fix, a fix without speed or the very first fix ends the continuous stop.
            tempo_seguido_parado = 0;
        }

        addPositionKalman(novo_ponto.copy());
        // Saved even when the filter rejected the fix, so the stored last position is the latest
        // raw fix unless the leg is finished.
        salvarPrefs(novo_ponto);
        this.ultimaPosicaoRecebida = novo_ponto;
    }

    /**
     * The in-memory flag makes repeat calls no-ops. The file marker and frozen duration are
     * written only while the preference flag for this id and status is still false.
     */
    public void parar() {
        if(finalizado == true) {
            CrashUtil.log("OS "+id_corrida+" - " + statusCorrida.getData() + ": " + "Não foi possível parar o taxímetro pois já está finalizado.");
        }
        else {
            CrashUtil.log("OS "+id_corrida+" - " + statusCorrida.getData() + ": " + "Parando taxímetro.");
            // Setting finalizado before getDuracao below keeps iniciarRelogio from restarting the
            // clock during the final reading.
            finalizado = true;
            final_relogio = SystemClock.elapsedRealtime();

            //Adiciona finalizacao ao log de trajeto
            SolicitacaoSetupObj solic = SolicitacaoSetupObj.carregar(ctx);
            String id_solic = solic.getSolicitacaoID();

            SharedPreferences sp = ctx.getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE);
            boolean trajeto_finalizado = sp.getBoolean(String.format(TRAJETO_FINALIZADO, id_corrida, statusCorrida.getData()), false);

            if(trajeto_finalizado == false) {
                CrashUtil.log("OS "+id_corrida+" - " + statusCorrida.getData() + ": " + "sp.finalizado = false");

                // Finish marker appended as an extensions XML element carrying the status and the
                // current ISO time.
                String finalizouString = "<extensions><taximetro status=\"" + statusCorrida.getData() +"\" fim=\"" + Util.getCurrentTimeISO() + "\"/></extensions>";
                Util.appendToFile(TXM_FILE_LOG_PREFIX + id_solic + "_2.txt", finalizouString, ctx);

                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(String.format(TRAJETO_FINALIZADO, id_corrida, statusCorrida.getData()), finalizado);
                // Accumulated plus live clock in milliseconds; once above 1, this frozen value is
                // what every later getDuracao call returns.
                finalizado_duracao = getDuracao();
                editor.putFloat(String.format(TRAJETO_FINALIZADO_DURACAO, id_corrida, statusCorrida.getData()), finalizado_duracao);
                editor.apply();
            }
            else {
                CrashUtil.log("OS "+id_corrida+" - " + statusCorrida.getData() + ": " + "sp.finalizado = true");
                CrashUtil.log("Não entrou no if que salva a finalização no banco");
            }
        }
    }

    /**
     * Screens a fix in this order: null, finished leg, exact repeat, speed dropout, zero speed
     * after motion, missing speed filled with an estimate, speed and position validity, then
     * Kalman smoothing and a minimum-move test. Only a fix that passes every step joins the window
     * and the polyline.
     */
    private void addPositionKalman(GPSDataObj novo_ponto) {
        if(novo_ponto==null)
            return;

        if(isFinalizado()) {
            return;
        }

        //Descarta se for igual ao último ponto calculado
        if(novo_ponto.equals(ultimaPosicaoCalculada)) {
            return;
        }

        //Controla se o GPS está informando a velocidade
        if(novo_ponto.hasVelocidade() == true) {
            gpsPossuiVelocidade = true;
        } else {
            if(gpsPossuiVelocidade == true) {
                descartarProximo = true;
                gpsPossuiVelocidade = false;
                //Descarta esta posição pois ela não tem velocidade e a anterior tinha, indicando bug do GPS
                return;
            }
        }

        //Se flag descartar o próximo está ativo remove a flag e retorna sem processar o ponto
        if(descartarProximo == true) {
            descartarProximo = false;
            return;
        }

        // A zero-speed fix is kept only when the previous raw fix was also stopped, so the first
        // stop reported after motion is discarded.
        if(novo_ponto.getVelocidade() == 0) {
            if(ultimaPosicaoRecebida==null || ultimaPosicaoRecebida.getVelocidade() > 0) { //Descarta se não há posição anterior ou se a anterior estava em movimento
                return;
            }
        }

        GPSDataObj ultimo_ponto_kalman = this.getLastKalmanPosition();

        //Calcula a velocidade média desde o primeiro ponto guardado do trajeto
        GPSDataObj primeira_posicao_trajeto = trajeto_kalman.peekFirst();
        if (primeira_posicao_trajeto != null) {
            // Average speed since the oldest windowed point, e.g. 300 m over 60 s gives 5 m/s; the
            // millisecond delta is cut to whole seconds by integer division first.
            double distancia = SphericalUtil.computeDistanceBetween(primeira_posicao_trajeto.getLatLng(), novo_ponto.getLatLng());

            long tempodelta = novo_ponto.getQuando() - primeira_posicao_trajeto.getQuando();
            double tempodeltasegundos = Math.abs(tempodelta / 1000L);
            double velocidade_media = distancia / tempodeltasegundos;

            float velocidade = 0;
            // With more than one point in the window, the estimate is the mean of the average and
            // the last filtered speed, e.g. (5 + 3) / 2 = 4, and anything under 0.3 counts as 0.
            if (primeira_posicao_trajeto != ultimo_ponto_kalman) {
                velocidade = ((float) velocidade_media + ultimo_ponto_kalman.getVelocidade()) / 2;
                if (velocidade < 0.3) {
                    velocidade = 0;
                }
            } else {
                velocidade = (float) velocidade_media;
            }

            //Se este ponto não tem velocidade e a calculada é zero, descarta caso não haja posição anterior ou a anterior estivesse em movimento
            if(novo_ponto.hasVelocidade() == false && velocidade==0) {
                if (ultimaPosicaoRecebida == null || ultimaPosicaoRecebida.getVelocidade() > 0) {
                    return;
                }
            }

            //Se não tem velocidade colocala velocidade calculada
            if(novo_ponto.hasVelocidade() == false) {
                novo_ponto.setVelocidade(velocidade);
            }
        }

        boolean valida = this.validarPosicao(novo_ponto);
        if(!valida) return;

        GPSDataObj k_obj = this.kalmanFilter.process(novo_ponto);

        double metros=0;
        // Verificar se o novo ponto está na mesma posição da última, isso evita de durante o trânsito ficar somando
        // a distancia sem que o carro esteja caminhando.
        //Also check acurracy

        if(k_obj!=null && ultimo_ponto_kalman != null && (metros=SphericalUtil.computeDistanceBetween(ultimo_ponto_kalman.getLatLng(), k_obj.getLatLng())) > novo_ponto.getAcuracia()) {
            distancia_percorrida += metros;
        } else if(trajeto_kalman.size() != 0) {
            //Só o primeiro ponto do trajeto é aceito sem deslocamento
            return;
        }

        ultimaPosicaoCalculada = novo_ponto;
        trajeto_kalman.addLast(k_obj);

        // The window holds ten points, so the speed base moves forward and the average covers only
        // the last ten accepted points.
        if(trajeto_kalman.size()>10) {
            trajeto_kalman.removeFirst();
        }

        addToTrajetoCodificado(k_obj);
    }

    /**
     * The first point is encoded from the raw ultimaPosicaoCalculada and later ones from the
     * filtered point; each append decodes and re-encodes the whole path, so its cost grows with
     * the path length.
     */
    private void addToTrajetoCodificado(GPSDataObj k_obj) {
        //Adicionar ao trajeto codificado
        if(Util.ehVazio(getEncodedPolyline())) {
            ArrayList<LatLng> trajeto_original = new ArrayList<>();
            trajeto_original.add(ultimaPosicaoCalculada.getLatLng());
            trajetoCodificado = PolyUtil.encode(trajeto_original);
        }
        else {
            List<LatLng> decodedPath = PolyUtil.decode(trajetoCodificado);
            decodedPath.add(k_obj.getLatLng());
            trajetoCodificado = PolyUtil.encode(decodedPath);
        }
    }

    private boolean validarPosicao(GPSDataObj novo_ponto) {
        //Descarta velocidades acima de 43 m/s
        if(novo_ponto.getVelocidade() > 43) {
            return false;
        }

        return !Util.invalidPosition(novo_ponto);
    }
    /**
     * Newest filtered point, or null when the window is empty.
     */
    public GPSDataObj getLastKalmanPosition()
    {
        return trajeto_kalman.peekLast();
    }
    /**
     * Gives only the windowed points, oldest first, not the whole ride; the full path is in
     * getEncodedPolyline.
     */
    public ArrayList<LatLng> obterTrajetoKalman()
    {
        if(trajeto_kalman ==null)return null;
        ArrayList<LatLng> trajeto = new ArrayList<>();

        Object[] objarr = trajeto_kalman.toArray();
        for(Object obj:objarr)
        {
            trajeto.add(((GPSDataObj)obj).getLatLng());
        }
        return trajeto;
    }

    /**
     * Writes are asynchronous through apply, and distance is narrowed to float for storage.
     */
    private void salvarPrefs(GPSDataObj ultimaPosicao) {
        if(isFinalizado() == true) {
            CrashUtil.log("OS "+id_corrida+" - " + statusCorrida.getData() + ": " + "Não dá pra salvar prefs de corrida finalizada.");
            return;
        }

        SharedPreferences sp = ctx.getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(String.format(ULTIMA_POSICAO, id_corrida,statusCorrida.getData()), ultimaPosicao.serializeToString());
        editor.putFloat(String.format(DISTANCIA_PERCORRIDA, id_corrida,statusCorrida.getData()), (float) distancia_percorrida);
        editor.putInt(String.format(TEMPO_PARADO, id_corrida,statusCorrida.getData()), tempo_parado);
        editor.putString(String.format(TRAJETO_CODIFICADO, id_corrida,statusCorrida.getData()), getEncodedPolyline());
		editor.apply();
    }
    private void loadFromPrefs() {
        CrashUtil.log("OS " + id_corrida + " - " + statusCorrida.getData() + ": " + "loadFromPrefs");
        SharedPreferences sp = ctx.getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE);
        // elapsedRealtime counts from boot, so a stored start later than now means the device
        // restarted after the clock began.
        float elapsedRealtime = SystemClock.elapsedRealtime();

        distancia_percorrida = sp.getFloat(String.format(DISTANCIA_PERCORRIDA, id_corrida,statusCorrida.getData()), 0);
        tempo_parado = sp.getInt(String.format(TEMPO_PARADO, id_corrida,statusCorrida.getData()), 0);

        duracao_acumulada = sp.getFloat(String.format(DURACAO_ACUMULADA, id_corrida,statusCorrida.getData()), 0);

        inicio_relogio = sp.getFloat(String.format(INICIO_RELOGIO, id_corrida,statusCorrida.getData()), 0);

        // An unstarted clock for the current status is set to now here but not written to
        // preferences.
        if(inicio_relogio==0 && statusCorrida.getData().equals(SolicitacaoSetupObj.carregar(ctx).getSolicitacao().getStatusSolicitacao().getStatus()))
        {
            inicio_relogio = elapsedRealtime;
            CrashUtil.log("OS "+id_corrida + " - " + statusCorrida.getData() +": Relogio zerado ao ler das preferences");
        }
        else
        if( inicio_relogio > elapsedRealtime ) {
            //reboot detectado
            CrashUtil.logException(new Exception("Reboot detectado ao carregar duração das Preferences"));
            rebootDetectado = true;
        }

        finalizado = sp.getBoolean(String.format(TRAJETO_FINALIZADO, id_corrida,statusCorrida.getData()), false);
        finalizado_duracao = sp.getFloat(String.format(TRAJETO_FINALIZADO_DURACAO, id_corrida,statusCorrida.getData()), 0);

        String ultima_posicao_serialized = sp.getString(String.format(ULTIMA_POSICAO, id_corrida,statusCorrida.getData()), null);

        trajetoCodificado = sp.getString(String.format(TRAJETO_CODIFICADO, id_corrida,statusCorrida.getData()), "");

        // The saved last fix is replayed to seed the window. Because ultimaPosicaoRecebida is
        // still null, a zero-speed fix is dropped and a finished leg adds nothing, yet
        // ultimaPosicaoCalculada is set either way.
        if(ultima_posicao_serialized!=null && ultima_posicao_serialized.length()>0)
        {
            GPSDataObj posicaoSalva = new GPSDataObj(ultima_posicao_serialized);
            addPositionKalman(posicaoSalva);
            ultimaPosicaoCalculada = posicaoSalva;
        }
        else
        {
            ultimaPosicaoCalculada = null;
        }

        // Cleared so the first live fix after a reload does not measure stopped time against a fix
        // from before it.
        ultimaPosicaoRecebida = null;

        CrashUtil.log("TrajetoCorrida:size: "+Util.getSharedPreferencesSizeInKB(sp.getAll()));
    }
    /**
     * Removes only the position-related keys; accumulated duration, clock start and finished keys
     * stay. In memory only the finished and reboot flags reset, so distance, stopped time and
     * polyline fields keep their values.
     */
    public void clear()
    {
        CrashUtil.log("TrajetoCorrida.clear(): " + id_corrida);
        SharedPreferences sp = ctx.getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.remove(String.format(TRAJETO_CODIFICADO, id_corrida, statusCorrida.getData()));
        editor.remove(String.format(DISTANCIA_PERCORRIDA, id_corrida, statusCorrida.getData()));
        editor.remove(String.format(TEMPO_PARADO, id_corrida, statusCorrida.getData()));
        editor.remove(String.format(ULTIMA_POSICAO, id_corrida, statusCorrida.getData()));

        // DURAÇÃO ACUMULADA NÃO DEVE SER APAGADA

        finalizado = false;
		rebootDetectado = false;
        editor.apply();
    }
    /**
     * Falls back to the stored value when the in-memory distance is 0, then rounds to whole
     * meters, e.g. 1234.6 becomes 1235.
     */
    public double getDistanciaPercorrida()
    {
        if(distancia_percorrida == 0) {
            SharedPreferences sp = ctx.getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE);
            distancia_percorrida = sp.getFloat(String.format(DISTANCIA_PERCORRIDA,id_corrida,statusCorrida.getData()),0);
        }
        return Math.round(distancia_percorrida);
    }
    /**
     * Not persisted, so it restarts at 0 after a reload.
     */
    public int getTempoSeguidoParado() {
        return tempo_seguido_parado;
    }
    public int getTempoParado() {
        // A value of 0 or 1 is treated as possibly not yet loaded and replaced by the larger of it
        // and the stored value.
        if(tempo_parado<=1) {
            SharedPreferences sp = ctx.getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE);
            tempo_parado = Math.max(tempo_parado, sp.getInt(String.format(TEMPO_PARADO,id_corrida,statusCorrida.getData()),0));
        }
        return tempo_parado;
    }

    /**
     * trajeto_em_andamento forces a restart from now even while the clock runs;
     * setDuracaoAcumulada uses it to rebase the clock after folding the earlier time into
     * duracao_acumulada.
     */
    public void iniciarRelogio(boolean trajeto_em_andamento) {
        //Só inicia se não finalizado, se o relógio ainda não foi iniciado (ou reset) e se o status é o atual da solicitação
        if(!isFinalizado() && (inicio_relogio < 1 || trajeto_em_andamento) && statusCorrida.getData().equals(SolicitacaoSetupObj.carregar(ctx).getSolicitacao().getStatusSolicitacao().getStatus())) {
            CrashUtil.log("OS " + id_corrida + " - " + statusCorrida.getData() + ": " + "Iniciando" + " taxímetro" + " (reset: " + (trajeto_em_andamento ? "Sim" : "Não") + ")");
            inicio_relogio = SystemClock.elapsedRealtime();
            salvarPrefsInicioRelogio();
        } else {
            // Short log of what blocked the start: F. finished, r>=1 already started, !reset no
            // forced restart, fd the frozen duration.
            String msg="";
            if(isFinalizado())msg +=" F.";
            if(!(inicio_relogio < 1))msg +=" r>=1";
            if(!trajeto_em_andamento)msg +=" !reset";
            msg +=" fd"+finalizado_duracao;
            // Compares enums rather than the status strings used in the start condition, adding
            // both statuses to the log when they differ.
            if(statusCorrida != SolicitacaoSetupObj.carregar(ctx).getStatusSolicitacaoEnum()) {
                String strStatus = SolicitacaoSetupObj.carregar(ctx).getSolicitacao() != null && SolicitacaoSetupObj.carregar(ctx).getSolicitacao().getStatusSolicitacao() != null? SolicitacaoSetupObj.carregar(ctx).getSolicitacao().getStatusSolicitacao().getStatus():"nulo";
                msg +=" Status diferente do desejado ("+statusCorrida.getData()+" != "+strStatus+")";
            }
            CrashUtil.log("OS " + id_corrida + " - " + statusCorrida.getData() + ": " + "Rlg não iniciado" + msg);
        }
    }
    private void salvarPrefsInicioRelogio() {
        SharedPreferences sp = ctx.getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putFloat(String.format(INICIO_RELOGIO, id_corrida, statusCorrida.getData()), inicio_relogio);
        editor.apply();
    }

    /**
     * Result is in milliseconds. A finished leg returns its frozen value; otherwise the clock may
     * be started first, and the live interval is added to the accumulated part.
     */
    public float getDuracao() {
        if(isFinalizado() == true && finalizado_duracao > 1) {
            CrashUtil.log("OS " + id_corrida + " - " + statusCorrida.getData() + ": " + "Trajeto finalizado, tempo de " + finalizado_duracao);
            return finalizado_duracao;
        }

        iniciarRelogio(false);
        float final_relogio = SystemClock.elapsedRealtime();

        // Because elapsedRealtime restarts at boot, now being earlier than the start means a
        // reboot, so only the accumulated part is returned.
        if(final_relogio < inicio_relogio) {
            //reboot
            CrashUtil.logException(new Exception("Inconsistência no taxímetro virtual: Tempo de finalização menor que o de início"));
            return getDuracaoAcumulada();
        }
        if(inicio_relogio == 0) {
            CrashUtil.logException(new Exception("Inconsistência no taxímetro virtual: Início do relógio zerado"));
            return getDuracaoAcumulada();
        }


        // E.g. accumulated 60000 with start 1000000 and now 1030000 gives 90000 ms.
        return getDuracaoAcumulada() + (final_relogio - inicio_relogio);
    }

    public float getDuracaoAcumulada() {
        return duracao_acumulada;
    }

    /**
     * Takes seconds and stores milliseconds, e.g. 120 becomes 120000; the forced clock restart
     * then makes getDuracao equal 120000 plus the time since this call.
     */
    public void setDuracaoAcumulada(int duracaoAcumulada) {
        if(isFinalizado() == false) {
            CrashUtil.log("OS " + id_corrida + " - " + statusCorrida.getData() + ": " + "Atualizando duração acumulada para " + duracaoAcumulada + " segundos.");
            duracao_acumulada = duracaoAcumulada * 1000;

            //Verifica se aceito, mas já está em andamento. Marca como "finalizado"
            if(statusCorrida == StatusSolicitacaoEnum.ACEITO
                    && SolicitacaoSetupObj.carregar(ctx).isStatusEmAndamento()) {
                finalizado = true;

                CrashUtil.log("OS "+id_corrida+" - " + statusCorrida.getData() + ": " + "finalizado_duracao = "+finalizado_duracao);
                if(finalizado_duracao == 0)
                    finalizado_duracao = duracao_acumulada;

                SharedPreferences sp = ctx.getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE);
                CrashUtil.log(sp.getAll().toString());
                CrashUtil.logException(new Exception("Inconsistência no taxímetro virtual: Trajeto aceito não consta como finalizado"));
            }

            iniciarRelogio(true);
            salvarPrefsDuracaoAcumulada();
        }
        else {
            CrashUtil.log("OS " + id_corrida + " - " + statusCorrida.getData() + ": " + "Descartando duracao acumulada de (" + duracaoAcumulada + ") pois a corrida já finalizou.");
        }
    }
    /**
     * Accumulated duration and clock start are written together so that a reload sums them
     * consistently.
     */
    private void salvarPrefsDuracaoAcumulada() {
        SharedPreferences sp = ctx.getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putFloat(String.format(DURACAO_ACUMULADA, id_corrida, statusCorrida.getData()), getDuracaoAcumulada());
        //Como a duracaoa acumulda foi atualizada, o relogio deve ser resetado
        editor.putFloat(String.format(INICIO_RELOGIO, id_corrida, statusCorrida.getData()), inicio_relogio);
        editor.apply();
    }

    public float getInicioRelogio() {
        return inicio_relogio;
    }
    public float getFinalRelogio() {
        return final_relogio;
    }

    /**
     * Timestamp of the oldest windowed point, which stops being the first point of the ride once
     * more than ten points are accepted; 0 when the window is empty.
     */
    public long getInicioTrajetoMillis() {
        if(trajeto_kalman != null && trajeto_kalman.size()>0)
        {
            return trajeto_kalman.get(0).getQuando();
        }
        else
        {
            return 0;
        }
    }
    public String getId_corrida() {
        return this.id_corrida;
    }

    /**
     * Only later key lookups use the new id; loaded values stay in memory and nothing is moved in
     * preferences.
     */
    public void setId_corrida(String id_corrida_novo) {
        this.id_corrida = id_corrida_novo;
    }

    /**
     * Reloads lazily from preferences when Util.ehVazio judges the in-memory string empty.
     */
    public String getEncodedPolyline() {
        if(Util.ehVazio(trajetoCodificado)) {
            SharedPreferences sp = ctx.getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE);
            trajetoCodificado = sp.getString(String.format(TRAJETO_CODIFICADO, id_corrida, statusCorrida.getData()), "");

            CrashUtil.log("TrajetoCorrida(2):size: "+Util.getSharedPreferencesSizeInKB(sp.getAll()));
        }

        return trajetoCodificado;
    }

    public boolean isFinalizado() {
        return finalizado;
    }

    /**
     * Set by loadFromPrefs, cleared by clear or the setter, and never persisted.
     */
    public boolean isRebootDetectado() {
        return rebootDetectado;
    }

    public void setRebootDetectado(boolean rebootDetectado) {
        this.rebootDetectado = rebootDetectado;
    }
}
