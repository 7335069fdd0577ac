/*
 * Holds one position reading: coordinates, accuracy, an optional speed, a wall-clock timestamp and
 * a nanosecond timestamp, plus flags for where the reading came from. A reading is built from an
 * Android Location, from the bracketed comma-separated text that serializeToString produces, or
 * from bare coordinates; copy() duplicates only the measured values. The two timestamps let
 * consecutive readings be compared for elapsed time, and setNanoquando derives nanotimeInitMillis,
 * the wall-clock instant at which the nanosecond counter was zero, which toGPX exports with the
 * point. A static zoomSpan helper fits a GoogleMap camera around a set of points.
 */
package br.com.caltetor.taxi.drivermachine.gps;

import android.location.Location;

import br.com.caltetor.taxi.drivermachine.util.CrashUtil;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class GPSDataObj implements Serializable {
    private static final long serialVersionUID = -7312224246456876106L;

    private double longitude;
    private double latitude;
    private float acuracia;
    private int leiturasEfetuadas;
    private long quando; // Instante em que a leitura foi aferida (formato clocktime)
    private long nanoquando; // Instante em que a leitura foi aferida (formato nanotime)
    /**
     * Null means no speed was reported; getVelocidade then gives 0, so use hasVelocidade to tell a
     * real zero from a missing value.
     */
    private Float velocidade;
    private boolean fromPrefs, isMock;
    private boolean kalmanFilter;
    /**
     * Wall-clock milliseconds at which the nanoquando counter read zero; setNanoquando recomputes
     * it.
     */
    private long nanotimeInitMillis;

    private String fluxo;

    public GPSDataObj() {
    }

    /**
     * The first argument is longitude and the second latitude, the reverse of LatLng's order;
     * copy() relies on this order.
     */
    public GPSDataObj(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * From Location
     * @param location
     */
    public GPSDataObj(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.isMock = location.isFromMockProvider();
        this.acuracia = location.getAccuracy();
        this.quando = location.getTime();

        // Quando a api permite, captura o horário de elapsedRealTimeNanos
        try {
            // If the method is absent, System.nanoTime() is used instead, which runs on a
            // different clock base. Any other failure is logged and leaves nanoquando at 0, which
            // nanoValido and getElapsedRealtime treat as unknown. The field is assigned directly
            // here, so nanotimeInitMillis stays 0.
            this.nanoquando = location.getElapsedRealtimeNanos();
        } catch (NoSuchMethodError e) {
            this.nanoquando = System.nanoTime();
        } catch (Throwable e) {
            CrashUtil.logException(e);
        }

        this.velocidade = location.hasSpeed() ? location.getSpeed() : null;
    }

    /**
     * From String[] devolvido pelo metodo serializeToString
     * @param carregar
     */
    public GPSDataObj(String carregar) {
        if (carregar == null || carregar.length() == 0)
            return;
        // Drops the first and last characters (the brackets) and splits the rest in
        // serializeToString order; the first four fields must be present and numeric, or parsing
        // throws.
        String[] recuperado = carregar.substring(1, carregar.length() - 1).split(",");

        if (recuperado.length == 0)
            return;

        this.latitude = Double.parseDouble(recuperado[0]);
        this.longitude = Double.parseDouble(recuperado[1]);
        this.acuracia = Float.parseFloat(recuperado[2]);
        this.quando = Long.parseLong(recuperado[3]);

        try {
            // A missing speed is written as "null", so parseFloat throws here and null
            // round-trips.
            this.velocidade = Float.parseFloat(recuperado[4]);
        } catch (Throwable e) {
            this.velocidade = null;
        }

        try {
            // Shorter strings without the last two fields leave both at 0.
            this.nanoquando = Long.parseLong(recuperado[5]);
            this.nanotimeInitMillis = Long.parseLong(recuperado[6]);
        } catch (Throwable e) {
            // Ignora caso algum dos valores anteriores esteja ausente ou inválido
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares truncated micro-degrees, so points closer than 1e-6 degrees are equal; for
        // example -23.5505199 and -23.5505195 both become -23550519.
        return o instanceof GPSDataObj && ((GPSDataObj) o).getLatitudeE6() == getLatitudeE6() && ((GPSDataObj) o).getLongitudeE6() == getLongitudeE6();
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public String getLongitudeString() {
        // Rounds to six decimals; for example -46.6333096 becomes round(-46633309.6) = -46633310,
        // giving "-46.63331".
        return String.valueOf((double) Math.round(longitude * 1E6) / 1E6);
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLongitudeE6() {
        // Truncates toward zero instead of rounding, so it can differ by one from
        // getLongitudeString.
        return (int) (longitude * 1E6);
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLatitudeString() {
        return String.valueOf((double) Math.round(latitude * 1E6) / 1E6);
    }

    public int getLatitudeE6() {
        return (int) (latitude * 1E6);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public float getAcuracia() {
        return acuracia;
    }

    public void setAcuracia(float acuracia) {
        this.acuracia = acuracia;
    }

    public int getLeiturasEfetuadas() {
        return leiturasEfetuadas;
    }

    public void setLeiturasEfetuadas(int leiturasEfetuadas) {
        this.leiturasEfetuadas = leiturasEfetuadas;
    }

    public void addLeiturasEfetuadas() {
        this.leiturasEfetuadas++;
    }

    public long getQuando() {
        return quando;
    }

    public void setQuando(long quando) {
        this.quando = quando;
    }

    /**
     * Ajusta o zoom do mapa de acordo com os pontos passados
     *
     * @param points         Latitude/Longitude
     * @param mapController  Controlador do mapa
     * @throws Exception Para problemas no google maps
     */
    public static LatLng zoomSpan(LatLng[] points, GoogleMap mapController) throws Exception {
        return zoomSpan(points, mapController, true);
    }

    /**
     * Ajusta o zoom do mapa de acordo com os pontos passados
     *
     * @param points         Latitude/Longitude
     * @param mapController  Controlador do mapa
     * @param animate        Anima a camera em vez de movê-la diretamente
     * @throws Exception Para problemas no google maps
     */
    public static LatLng zoomSpan(LatLng[] points, GoogleMap mapController, boolean animate) throws Exception {
        // Validação
        if (points == null || points.length == 0) {
            // A null or empty array leaves the camera untouched and returns null.
            return null;
        }

        // Objeto para construção do zoom
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Seta os pontos
        for (LatLng objL : points) {
            builder.include(objL);
        }

        // Executa o movimento da camera
        if (animate) {
            // The 40 is padding in pixels around the bounds.
            mapController.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 40));
        } else {
            mapController.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 40));
        }

        // Retorna o centro
        return builder.build().getCenter();
    }

    public float getVelocidade() {
        return velocidade == null ? 0f : velocidade;
    }

    public void setVelocidade(Float velocidade) {
        this.velocidade = velocidade;
    }

    public boolean hasVelocidade() {
        return velocidade != null;
    }

    @Override
    public String toString() {
        return "Lat: " + latitude + " - Lng: " + longitude + " - Acuracia: " + acuracia + " - Vel.: " + velocidade;
    }

    public boolean isFromPrefs() {
        return fromPrefs;
    }

    public void setFromPrefs(boolean fromPrefs) {
        this.fromPrefs = fromPrefs;
    }

    public String serializeToString() {
        // Field order must match the String constructor; a missing speed is written as the text
        // null.
        return "[" + latitude + "," + longitude + "," + acuracia + "," + quando + "," + velocidade + "," + nanoquando + "," + nanotimeInitMillis + "]";
    }

    public String toGPX() {
        // The formatter is set to UTC so that the literal trailing Z is accurate.
        SimpleDateFormat formatadorData = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); // ISO 8601 (UTC)
        formatadorData.setTimeZone(TimeZone.getTimeZone("UTC"));
        String horario = formatadorData.format(new Date(getQuando()));
        // Exports nanotimeInitMillis as a UTC instant, next to the raw nanoquando.
        String nanotime = formatadorData.format(new Date(getNanotimeInitMillis()));

        return "\t\t\t<trkpt lat=\"" + getLatitude() + "\" lon=\"" + getLongitude() + "\"><speed>" + (hasVelocidade() ? getVelocidade() : "null") + "</speed><time>" + horario + "</time><accuracy>" + getAcuracia() + "</accuracy><extensions><nanotime>" + getNanoquando() + "</nanotime><nanozero>" + nanotime + "</nanozero></extensions></trkpt>";
    }

    public boolean isMock() {
        return isMock;
    }

    public void setMock(boolean mock) {
        isMock = mock;
    }

    public void addFluxo(String s) {
        // Starts from an empty string on first use, so getFluxo returns null until something is
        // added.
        if (fluxo == null)
            fluxo = "";
        fluxo += s;
    }

    public String getFluxo() {
        return fluxo;
    }

    public GPSDataObj copy() {
        // Only position, accuracy, speed and timestamps are copied; leiturasEfetuadas, fromPrefs,
        // isMock, kalmanFilter and fluxo keep their defaults.
        GPSDataObj localizacao = new GPSDataObj(longitude, latitude);
        localizacao.setAcuracia(acuracia);
        if (hasVelocidade())
            localizacao.setVelocidade(velocidade);
        localizacao.setQuando(quando);
        // setNanoquando overwrites nanotimeInitMillis from the current clock, so the next line
        // must run afterwards to restore the source's value.
        localizacao.setNanoquando(nanoquando);
        localizacao.setNanotimeInitMillis(getNanotimeInitMillis());

        return localizacao;
    }

    public boolean isKalmanFilter() {
        return kalmanFilter;
    }

    public void setKalmanFilter(boolean kalmanFilter) {
        this.kalmanFilter = kalmanFilter;
    }

    public long getNanoquando() {
        return nanoquando;
    }

    public void setNanoquando(long nanoquando) {
        this.nanoquando = nanoquando;
        // Uses the time of the call, not of the reading. For example, at 1,000,000 ms with
        // nanoquando 500,000,000,000 ns (500,000 ms), the result is 500,000.
        this.nanotimeInitMillis = System.currentTimeMillis() - TimeUnit.NANOSECONDS.toMillis(nanoquando);
    }

    public long getNanotimeInitMillis() {
        return nanotimeInitMillis;
    }

    public void setNanotimeInitMillis(long nanotimeInitMillis) {
        this.nanotimeInitMillis = nanotimeInitMillis;
    }

    public boolean nanoValido() {
        // Zero, the default and the failure value, means no nanosecond timestamp.
        return nanoquando > 0;
    }

    public Integer getElapsedClocktime(GPSDataObj ultimaPosicaoRecebida) {
        if (ultimaPosicaoRecebida == null || ultimaPosicaoRecebida.getQuando() == 0 || getQuando() == 0)
            return null; // Não foi possível calcular o tempo decorrido

        // A zero quando on either side means unknown, so the result is null. TimeUnit truncates,
        // so 2,900 ms gives 2. The long widens to float, so Math.round(float) yields the int,
        // which is negative if the argument is newer.
        return Math.round(TimeUnit.MILLISECONDS.toSeconds(getQuando() - ultimaPosicaoRecebida.getQuando())); // Tempo em segundos
    }

    public Integer getElapsedRealtime(GPSDataObj ultimaPosicaoRecebida) {
        if (ultimaPosicaoRecebida == null || ultimaPosicaoRecebida.getNanoquando() == 0 || getNanoquando() == 0)
            return null; // Não foi possível calcular o tempo decorrido

        // Same rules on the nanosecond clock; for example 1,500,000,000 ns gives 1 second.
        return Math.round(TimeUnit.NANOSECONDS.toSeconds(getNanoquando() - ultimaPosicaoRecebida.getNanoquando()));
    }
}
