/*
 * Sums the route distance over a GPS track. It cuts the coordinate array into overlapping windows
 * of a start point, up to eight waypoints and an end point, and runs each window as a
 * BuscarRotaRunnable on a pool of five threads. Each window's callback adds its average distance
 * to a shared total under this object's monitor. run then waits until every window finishes or one
 * fails, and reports the total, or null on failure, to the constructor's callback.
 */
package br.com.caltetor.taxi.drivermachine.servico.rota;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BuscarDistanciaExecutor implements Runnable {

    private static final int QTD_CONCURRENT_THREADS = 5;
    private static final int QTD_WAYPOINTS = 8;

    private final ExecutorService pool;
    private final ICallback callback;
    private final GPSDataObj[] arrayCoordenadas;
    private Context context;

    /**
     * These three fields are shared between run and the pool threads, and the callbacks change
     * them only while holding this object's monitor.
     */
    private int distancia = 0;
    private boolean erro = false;
    private int workingThreadsRunning = 0;

    public BuscarDistanciaExecutor(GPSDataObj[] arrayCoordenadas, Context c, ICallback pCallback) {
        callback = pCallback;
        this.arrayCoordenadas = arrayCoordenadas;
        this.context = c;
        pool = Executors.newFixedThreadPool(QTD_CONCURRENT_THREADS);
    }

    @Override
    public void run() {

        erro = false;
        boolean isLast = false;
        GPSDataObj coordsInicio;
        GPSDataObj coordsFim;
        GPSDataObj[] coordsIntermediarias;
        int posAtual = 0;

        // Percorre cada ponto e seleciona em grupos de QTD_WAYPOINTS + 2
        while(!isLast) {
            try {
                // primeira coordenada
                coordsInicio = arrayCoordenadas[posAtual];

                // determina o comprimento do array
                int comprimentoArray;
                // With 12 coordinates the first window has start 0, waypoints 1 to 8 and end 9.
                // Since 9 + 10 >= 12, the second window takes 12 - 9 - 2 = 1 waypoint (position
                // 10), ends at 11 and is the last.
                if (posAtual + (QTD_WAYPOINTS+2) >= arrayCoordenadas.length) {
                    comprimentoArray = arrayCoordenadas.length - posAtual - 2;
                    isLast = true;
                } else {
                    comprimentoArray = QTD_WAYPOINTS;
                }

                // ultima coordenada
                int ultimo = (posAtual + comprimentoArray +1);
                coordsFim = arrayCoordenadas[ultimo];

                //coordenadas intermediarias - sem considerar primeira e ultima posicao
                coordsIntermediarias = new GPSDataObj[comprimentoArray];
                posAtual++;
                // After this loop posAtual equals ultimo, so the next window starts at this
                // window's end point and consecutive windows share one coordinate.
                for (int p = 0; posAtual < ultimo; posAtual ++, p++) {
                    coordsIntermediarias[p] = new GPSDataObj(arrayCoordenadas[posAtual].getLongitude(), arrayCoordenadas[posAtual].getLatitude());
                }

                BuscarRotaRunnable t = new BuscarRotaRunnable(coordsInicio, coordsFim, coordsIntermediarias, context, new ICallback() {
                    @Override
                    public void callback(String msgErro, Serializable resposta) {

                        synchronized (BuscarDistanciaExecutor.this) {
                            // Once a failure is recorded, later results are ignored and no longer
                            // decrement the counter, because the waiting thread already leaves on
                            // erro.
                            if (!erro) {
                                workingThreadsRunning--;

                                if (resposta != null && Util.ehVazio(msgErro) && !((RotasObj) resposta).isErro()) {

                                    // atualiza a distancia com o resultado pegando a media
                                    RotasObj rotasResposta = (RotasObj) resposta;
                                    distancia += rotasResposta.getMediaDistancias();
                                } else {
                                    erro = true;
                                }

                                if (erro || workingThreadsRunning == 0) {
                                    BuscarDistanciaExecutor.this.notifyAll();
                                }
                            }
                        }
                    }
                });

                pool.execute(t);
                workingThreadsRunning++;
            } catch (Exception e) {
                erro = true;
                pool.shutdownNow();
                break;
            }
        }

        // aguarda as threads finalizarem
        if (!erro) {
            try {
                synchronized (this) {
                    // The loop repeats the wait on spurious wakeups and ends only when a callback
                    // sets erro or the last window brings the counter to zero.
                    while (!erro && workingThreadsRunning != 0) {
                        wait();
                    }
                }
                if (erro) {
                    pool.shutdownNow();
                    callback.callback(null, null);
                } else {
                    pool.shutdown();
                    // distancia is boxed to an Integer to pass as the Serializable result, while
                    // every failure path passes null instead.
                    callback.callback(null, distancia);
                }
            } catch (Exception ex) {
                callback.callback(null, null);
            }
        } else
            callback.callback(null, null);
    }

}
