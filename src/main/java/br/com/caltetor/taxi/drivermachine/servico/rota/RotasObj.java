/*
 * Parses a Directions JSON reply into a list of RotaObj entries and answers aggregate questions
 * about them. calcularRota resets the error state, checks the status field, then for each route
 * sums its legs' distances and durations, takes the start and end addresses, decodes a polyline
 * and appends a RotaObj. Failures are reported through the erro flag and, for status and
 * empty-route cases, a numeric codErro instead of exceptions. The statistics methods only read
 * listaRotas, so their results come from whatever routes the parse has added.
 */
package br.com.caltetor.taxi.drivermachine.servico.rota;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RotasObj implements Serializable {

    private static final long serialVersionUID = -4384548174007168685L;
    private List<RotaObj> listaRotas = new ArrayList<RotaObj>();
    private boolean erro = false;

    /**
     * Compared with equals against the status string, so only the exact text NOT_FOUND matches.
     */
    private static final Object NOT_FOUND = "NOT_FOUND";
    private static final Integer ERR_STATUS_NOK = 1;
    private static final Integer ERR_NO_ROUTES = 2;
    private static final Integer ERR_NOT_FOUND = 3;

    /**
     * 0 means no code recorded; 1 is any other non-OK status, 2 an OK reply with no routes, 3
     * NOT_FOUND. A JSON failure sets erro but leaves the code at 0.
     */
    private Integer codErro = 0;

    public RotasObj() {
        super();
    }

    public boolean isErro() {
        return erro;
    }

    public void setErro(boolean erro) {
        this.erro = erro;
    }

    public Integer getCodErro() {
        return codErro;
    }

    public List<RotaObj> getRotas() {
        return listaRotas;
    }

    /**
     * Integer division truncates: distances 1000 and 1501 give 2501/2 = 1250. With no routes the
     * division by zero throws ArithmeticException, so callers need at least one route.
     */
    public Integer getMediaDistancias() {
        Integer total = 0;
        int tamanho = listaRotas.size();
        for (RotaObj r : listaRotas) {
            total += r.getDistancia();
        }

        return total/tamanho;
    }

    /**
     * Returns 0 for an empty list, since the running maximum starts there.
     */
    public Integer getDistanciaMaxima() {
        Integer maximo = 0;
        for (RotaObj r : listaRotas) {
            if (r.getDistancia() > maximo) {
                maximo = r.getDistancia();
            }
        }

        return maximo;
    }

    /**
     * Returns Integer.MAX_VALUE for an empty list.
     */
    public Integer getDistanciaMinima() {
        Integer minimo = Integer.MAX_VALUE;
        for (RotaObj r : listaRotas) {
            if (r.getDistancia() < minimo) {
                minimo = r.getDistancia();
            }
        }

        return minimo;
    }

    /**
     * Same truncating average as getMediaDistancias, over durations, with the same need for a
     * non-empty list.
     */
    public Integer getMediaDuracao() {
        Integer total = 0;
        int tamanho = listaRotas.size();
        for (RotaObj r : listaRotas) {
            total += r.getDuracao();
        }

        return total/tamanho;
    }

    public Integer getDuracaoMaxima() {
        Integer maximo = 0;
        for (RotaObj r : listaRotas) {
            if (r.getDuracao() > maximo) {
                maximo = r.getDuracao();
            }
        }

        return maximo;
    }

    public Integer getDuracaoMinima() {
        Integer minimo = Integer.MAX_VALUE;
        for (RotaObj r : listaRotas) {
            if (r.getDuracao() < minimo) {
                minimo = r.getDuracao();
            }
        }

        return minimo;
    }

    /**
     * Picks the route with the smallest distance; the strict comparison keeps the first of tied
     * routes, and an empty list gives null.
     */
    public List<LatLng> getRotaMinima() {
        Integer minimo = Integer.MAX_VALUE;
        List<LatLng> rotaMinima = null;

        for (RotaObj r : listaRotas) {
            if (r.getDistancia() < minimo) {
                minimo = r.getDistancia();
                rotaMinima = r.getRouteList();
            }
        }

        return rotaMinima;
    }

    /**
     * Routes are appended to listaRotas, which is not cleared here, so a second call on the same
     * object adds to the earlier entries.
     */
    public void calcularRota(String pRotas) {

        this.erro = false;
        this.codErro = 0;
        try {
            JSONObject jsonObject = new JSONObject(pRotas);

            String statusDirecao = jsonObject.getString("status");
            if (!"OK".equals(statusDirecao)) {
                if (NOT_FOUND.equals(statusDirecao)) {
                    this.codErro = ERR_NOT_FOUND;
                } else {
                    this.codErro = ERR_STATUS_NOK;
                }
                // Throwing sends the non-OK status into the catch below, which sets erro while
                // keeping the code just assigned.
                throw new Exception();
            }

            JSONArray rotas = jsonObject.getJSONArray("routes");
            if (rotas.length() == 0) {
                this.codErro = ERR_NO_ROUTES;
                throw new Exception();
            }
            int quantidade = rotas.length();
            for (int i = 0; i < quantidade; i++) {
                JSONObject route = rotas.getJSONObject(i);
                final JSONArray legs = route.getJSONArray("legs");
                int quantLegs = legs.length();
                // The start address comes from the first leg and the end address from the last, so
                // a route with waypoints spans every leg.
                String enderecoInicio = legs.getJSONObject(0).getString("start_address");
                String enderecoFim = legs.getJSONObject(quantLegs -1).getString("end_address");

                // soma as distancias e durações das legs
                Integer distanciaTotal = 0;
                Integer duracaoTotal = 0;
                for (int j=0; j < quantLegs; j++) {
                    JSONObject legObj = legs.getJSONObject(j);

                    // The value fields are the numeric distance in meters and duration in seconds;
                    // legs of 1200 m and 800 m total 2000.
                    distanciaTotal = distanciaTotal + legObj.getJSONObject("distance").getInt("value");
                    duracaoTotal = duracaoTotal + legObj.getJSONObject("duration").getInt("value");
                }

                // decodifica poly (rota)
                JSONArray routesArray = jsonObject.getJSONArray("routes");
                JSONObject routes = routesArray.getJSONObject(0);
                JSONObject overviewPolylines = routes.getJSONObject("overview_polyline");
                String encodedString = overviewPolylines.getString("points");
                List<LatLng> listaPontos = decodePoly(encodedString);

                listaRotas.add(new RotaObj(distanciaTotal, duracaoTotal, enderecoInicio, enderecoFim, listaPontos));
            }

        } catch (Exception e) {
            this.erro = true;
        }
    }

    /**
     * Decodes the encoded polyline format: each coordinate is a delta from the previous point,
     * stored as 5-bit groups in characters offset by 63, where a group of 0x20 or more means
     * another group follows.
     */
    private List<LatLng> decodePoly(String encoded) {

        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Example: 'A' is 65, so b is 2; being below 0x20 it ends the number with result
                // 2.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit holds the sign: result 2 gives delta 1, result 1 gives ~0 = -1,
            // result 0 gives 0.
            int dlat = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            lng += dlng;

            // Running totals are in units of 1e-5 degrees, so a latitude sum of 1 becomes 0.00001.
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }

        return poly;
    }


}
