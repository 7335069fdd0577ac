/*
 * Builds a Directions web request from an origin, a destination and optional intermediate points,
 * downloads the JSON reply on whatever thread executes run, and hands the result to a callback.
 * run assembles the URL from the environment's base address and the static fragments, reads the
 * body line by line, then lets RotasObj.calcularRota parse it unless the download failed or the
 * thread was interrupted. The callback then receives the parsed RotasObj, one whose error flag is
 * set, or null after an interruption.
 */
package br.com.caltetor.taxi.drivermachine.servico.rota;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.EnvironmentUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BuscarRotaRunnable implements Runnable {

    /**
     * Fragments are appended in declaration order; the origin fragment has no leading ampersand
     * because it directly follows the question mark of the base path.
     */
    private static final String URL_BASICA = "maps/api/directions/json?";
    private static String URL_ORIGEM = "origin=";
    private static String URL_DESTINO = "&destination=";
    private static String URL_WAYPOINTS = "&waypoints=";
    /**
     * Asks for driving mode, a single route and metric units, and is always appended last.
     */
    private static String URL_SUFIXO = "&mode=driving&alternatives=false&units=metric&sensor=false";
    private static String URL_CHAVE = "&key=";

    private GPSDataObj origem;
    private GPSDataObj destino;
    /**
     * Null or empty means no waypoints parameter is sent; only the five-argument constructor sets
     * it.
     */
    private GPSDataObj[] waypoints;
    private Context context;
    private RotasObj rotas;
    private ICallback callback;

    public BuscarRotaRunnable(GPSDataObj gpsOrigem, GPSDataObj gpsDestino, Context c, ICallback pCallback) {
        origem = gpsOrigem;
        destino = gpsDestino;
        callback = pCallback;
        context = c;
    }

    public BuscarRotaRunnable(GPSDataObj gpsOrigem, GPSDataObj gpsDestino, GPSDataObj[] coordsIntermediarias, Context c, ICallback pCallback) {
        origem = gpsOrigem;
        destino = gpsDestino;
        callback = pCallback;
        waypoints = coordsIntermediarias;
        context = c;
    }

    @Override
    public void run() {
        // The base address from EnvironmentUtil is concatenated directly with the path, so any
        // separator between them has to be part of that prefix.
        StringBuilder url = new StringBuilder(EnvironmentUtil.getDirectionsUrl(context)).append(URL_BASICA);
        url.append(URL_ORIGEM).append(origem.getLatitudeString()).append(",").append(origem.getLongitudeString());
        url.append(URL_DESTINO).append(destino.getLatitudeString()).append(",").append(destino.getLongitudeString());
        if (waypoints != null && waypoints.length != 0) {
            url.append(URL_WAYPOINTS).append(transformWayPoints());
        }
        url.append(URL_SUFIXO);
        Util.dlog(url.toString());
        StringBuilder response = null;
        HttpURLConnection myConnection = null;
        BufferedReader br = null;
        // A fresh RotasObj per run, because calcularRota appends routes and would otherwise add to
        // those of an earlier reply.
        rotas = new RotasObj();
        String line = null;
        boolean interrompido = false;

        try {
            myConnection = (HttpURLConnection) new URL(url.toString()).openConnection();
            br = new BufferedReader(new InputStreamReader(myConnection.getInputStream()));
            // 8192 é o tamanho do buffer provavel que venha a resposta
            response = new StringBuilder(8192);
            // The interrupt flag is read and cleared once per line: after an interrupt the current
            // line is still appended, the next line read ends the loop without being appended, and
            // the rest of the body is left unread.
            while ((line = br.readLine()) != null && !interrompido) {
                interrompido = Thread.interrupted();
                response.append(line);
            }
        } catch (Exception e) {
            // Any failure to build the URL, connect or read marks the result as an error, so the
            // parse step below is skipped.
            rotas.setErro(true);
        } finally {
            try {
                // Closing and parsing share one guarded block, so an exception from close or
                // disconnect also skips calcularRota.
                br.close();
                myConnection.disconnect();

                // calcularRota records its own failures inside rotas instead of throwing.
                if (!rotas.isErro() && !interrompido) {
                    rotas.calcularRota(response.toString());
                }
            } catch (Exception e) {}
        }

        try {
            // An interrupted run reports null rather than a partial RotasObj, so receivers must
            // check for null before reading routes.
            if (!interrompido) {
                callback.callback(null, rotas);
            } else {
                rotas = null;
                callback.callback(null, rotas);
            }
        } catch (Exception e) {}

    }

    /**
     * Joins waypoints as lat,lng pairs with a pipe before every pair but the first; for points
     * whose strings are 1/2 and 3/4 it returns 1,2|3,4.
     */
    private String transformWayPoints() {
        StringBuilder points = new StringBuilder();
        for (GPSDataObj p : waypoints) {
            if (points.length() > 0) {
                points.append("|");
            }
            points.append(p.getLatitudeString()).append(",").append(p.getLongitudeString());
        }
        return points.toString();
    }

}
