/*
 * Fetches a driving route between two points as a Thread subclass, following the same request,
 * read and callback sequence as BuscarRotaRunnable but without intermediate points. run builds the
 * Directions URL, streams the reply, and passes it to RotasObj.calcularRota only when the read
 * succeeded and was not interrupted. It then calls the callback on this thread with the RotasObj
 * or, after an interrupt, with null.
 */
package br.com.caltetor.taxi.drivermachine.servico.rota;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.EnvironmentUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BuscarRotaThread extends Thread {

    private static final String URL_BASICA = "maps/api/directions/json?";
    private static String URL_ORIGEM = "origin=";
    private static String URL_DESTINO = "&destination=";
    /**
     * Always appended last; requests a single driving route in metric units.
     */
    private static String URL_SUFIXO = "&mode=driving&alternatives=false&units=metric&sensor=false";
    private static String URL_CHAVE = "&key=";

    private GPSDataObj origem;
    private GPSDataObj destino;
    private Context context;
    private RotasObj rotas;
    private ICallback callback;

    public BuscarRotaThread(GPSDataObj gpsOrigem, GPSDataObj gpsDestino, Context c, ICallback pCallback) {
        origem = gpsOrigem;
        destino = gpsDestino;
        callback = pCallback;
        context = c;
    }

    @Override
    public void run() {

        StringBuilder response = null;
        HttpURLConnection myConnection = null;
        BufferedReader br = null;
        String line;
        rotas = new RotasObj();
        boolean interrompido = false;

        // The base address is concatenated directly with the path, so that prefix must supply any
        // separator.
        StringBuilder url = new StringBuilder(EnvironmentUtil.getDirectionsUrl(context)).append(URL_BASICA);
        url.append(URL_ORIGEM).append(origem.getLatitudeString()).append(",").append(origem.getLongitudeString());
        url.append(URL_DESTINO).append(destino.getLatitudeString()).append(",").append(destino.getLongitudeString());
        url.append(URL_SUFIXO);

        try {
            myConnection = (HttpURLConnection) new URL(url.toString()).openConnection();
            br = new BufferedReader(new InputStreamReader(myConnection.getInputStream()));
            // 8192 é o tamanho do buffer provavel que venha a resposta
            response = new StringBuilder(8192);
            // An interrupt is noticed at most one line later: the flag is read and cleared after
            // each appended line, and the next readLine ends the loop without appending what it
            // read.
            while ((line = br.readLine()) != null && !interrompido) {
                interrompido = Thread.interrupted();
                response.append(line);
            }
        } catch (Exception e) {
            // Setting the error flag both skips parsing and tells the callback receiver that rotas
            // holds no routes.
            rotas.setErro(true);
        } finally {
            try {
                // An exception from close or disconnect lands in the empty catch and also skips
                // calcularRota.
                br.close();
                myConnection.disconnect();

                if (!rotas.isErro() && !interrompido) {
                    rotas.calcularRota(response.toString());
                }
            } catch (Exception e) {}
        }

        try {
            // The callback runs on this thread, not on the one that started it.
            if (!interrompido) {
                callback.callback(null, rotas);
            } else {
                rotas = null;
                callback.callback(null, rotas);
            }
        } catch (Exception e) {}
    }

}
