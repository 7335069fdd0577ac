/*
 * Keeps the taxi's last known GPS fix and its ponto-de-apoio queue strings in one process-wide
 * instance, and mirrors them into the private "SHARED_PREFS" preferences under keys prefixed
 * "UltimaPosicaoSetupObj_". carregar builds that shared instance from preferences on its first
 * call. salvarLocalizacao copies a GPSDataObj into the fields and into preferences, and
 * salvarMensageriaPALogs persists the queue strings. carregarForceSharedPrefs builds a separate
 * copy straight from preferences and leaves the cached instance alone. Numbers are stored as
 * strings and parsed back with fallbacks: 0 for coordinates and times, -1 for accuracy and null
 * for speed.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;

/**
 * Dados da última posição conhecida do taxi e do estado no ponto de apoio.
 */
public class UltimaPosicaoSetupObj {

    // dados do ponto de apoio e da fila
    private String pontoApoio,
                   posicaoFilaPA,
                   ultima_tentativa,
                   ultima_tentativa_ok,
                   ultima_exibicao,
                   textoPunicao;

    /**
     * Kept in memory only: neither save method writes these flags and neither loader reads them,
     * so they start false in every new object, and clear sets them back to false.
     */
    private boolean travadoPA,
                    preferenciaPA;

    /**
     * Boxed so they can be null on an object that was never loaded or saved; both loaders replace
     * a missing or unparseable value with 0.
     */
    private Double lat,
                   lng;

    // Momento da última posição capturada
    private long   momento,
            nanomomento;

    // Acurácia e velocidade da última posição
    private Float acuracia,
                  velocidade;
    /**
     * Persisted as a real boolean rather than a string, so it needs no parse fallback and loads as
     * false when absent.
     */
    private boolean isMock;
    /**
     * Replaced wholesale by salvarLocalizacao and extended by addFluxo; carregarForceSharedPrefs
     * never reads it, so its copies keep this empty initial value.
     */
    private String fluxo = "";

    // intervalos de polling da posição do taxi
    private Integer intervaloPollingPosicaoTaxiSemCorrida = 0,
                    intervaloPollingPosicaoTaxiComCorrida = 0;

    /**
     * Stored by reference and never persisted; clear sets it to null.
     */
    private double[][] areaAtual;
    private String areaId;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaAtual(double[][] areaAtual) {
        this.areaAtual = areaAtual;
    }

    public double[][] getAreaAtual() {
        return areaAtual;
    }


    /**
     * Shared object created lazily by carregar; it stays null until carregar is first called.
     */
    private static UltimaPosicaoSetupObj instance = null;
    /**
     * Monitor used by salvarLocalizacao and carregarForceSharedPrefs; carregar locks on the class
     * object instead, so it does not wait on this lock.
     */
    private static Object lockObj = new Object();


    // salva a localização em memória e nas preferências
    public void salvarLocalizacao(Context context, GPSDataObj locationGps) {

        // Holding the lock keeps the preference edits and the matching field updates together, so
        // carregarForceSharedPrefs cannot run in the middle of a save.
        synchronized (lockObj) {

            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();

            edit.putString("UltimaPosicaoSetupObj_lat", String.valueOf(locationGps.getLatitude()));
            edit.putString("UltimaPosicaoSetupObj_lng", String.valueOf(locationGps.getLongitude()));
            edit.putString("UltimaPosicaoSetupObj_acuracia", String.valueOf(locationGps.getAcuracia()));
            edit.putString("UltimaPosicaoSetupObj_momento", String.valueOf(locationGps.getQuando()));
            edit.putString("UltimaPosicaoSetupObj_nanomomento", String.valueOf(locationGps.getNanoquando()));
            // Writing null removes the key in SharedPreferences, so a later load sees the null
            // default and hasVelocidade reports false.
            if (locationGps.hasVelocidade())
                edit.putString("UltimaPosicaoSetupObj_velocidade", String.valueOf(locationGps.getVelocidade()));
            else
                edit.putString("UltimaPosicaoSetupObj_velocidade", null);
            edit.putBoolean("UltimaPosicaoSetupObj_mock", locationGps.isMock());
            edit.putString("UltimaPosicaoSetupObj_fluxo", locationGps.getFluxo());

            // The same values go into the fields, so this object reflects the new fix at once and
            // does not need to be reloaded from preferences.
            lat = locationGps.getLatitude();
            lng = locationGps.getLongitude();
            acuracia = locationGps.getAcuracia();
            momento = locationGps.getQuando();
            nanomomento = locationGps.getNanoquando();
            if (locationGps.hasVelocidade())
                velocidade = locationGps.getVelocidade();
            else
                velocidade = null;
            isMock = locationGps.isMock();
            fluxo = locationGps.getFluxo();

            // apply updates the in-memory preferences right away and writes to disk in the
            // background, so a following load in the same process already sees these values.
            edit.apply();
        }

    }

    /**
     * Persists only the six queue and attempt strings and runs without lockObj; any field that is
     * null removes its key, which then loads back as "".
     */
    public void salvarMensageriaPALogs(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        edit.putString("UltimaPosicaoSetupObj_posicaoFilaPA", posicaoFilaPA);
        edit.putString("UltimaPosicaoSetupObj_pontoApoio", pontoApoio);
        edit.putString("UltimaPosicaoSetupObj_punicao", textoPunicao);
        edit.putString("UltimaPosicaoSetupObj_ultima_tentativa", ultima_tentativa);
        edit.putString("UltimaPosicaoSetupObj_ultima_tentativa_ok", ultima_tentativa_ok);
        edit.putString("UltimaPosicaoSetupObj_ultima_exibicao", ultima_exibicao);

        edit.apply();

    }

    /**
     * Reads preferences only when no instance exists yet. Later calls return the same object
     * whatever Context they pass, so preference changes made through other objects reach it only
     * through carregarForceSharedPrefs.
     */
    public static synchronized UltimaPosicaoSetupObj carregar(Context context) {

        if (instance == null) {

            instance = new UltimaPosicaoSetupObj();

            {

                SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

                instance.ultima_tentativa = sharedPreferences.getString("UltimaPosicaoSetupObj_ultima_tentativa", "");
                instance.ultima_tentativa_ok = sharedPreferences.getString("UltimaPosicaoSetupObj_ultima_tentativa_ok", "");
                instance.ultima_exibicao = sharedPreferences.getString("UltimaPosicaoSetupObj_ultima_exibicao", "");

                instance.pontoApoio = sharedPreferences.getString("UltimaPosicaoSetupObj_pontoApoio", "");
                instance.textoPunicao = sharedPreferences.getString("UltimaPosicaoSetupObj_punicao", "");
                instance.posicaoFilaPA = sharedPreferences.getString("UltimaPosicaoSetupObj_posicaoFilaPA", "");

                instance.isMock = sharedPreferences.getBoolean("UltimaPosicaoSetupObj_mock", false);

                instance.fluxo = sharedPreferences.getString("UltimaPosicaoSetupObj_fluxo", "");

                // One try covers both coordinates: if lat parses but lng holds "abc", lng's
                // NumberFormatException resets both to 0.
                try {
                    instance.lat = Double.valueOf(sharedPreferences.getString("UltimaPosicaoSetupObj_lat", "0"));
                    instance.lng = Double.valueOf(sharedPreferences.getString("UltimaPosicaoSetupObj_lng", "0"));
                } catch (Exception e) {
                    instance.lat = 0D;
                    instance.lng = 0D;
                }

                try {
                    // The "-1" default and fallback mark "no accuracy known"; a stored "12.5"
                    // loads as 12.5f.
                    instance.acuracia = Float.valueOf(sharedPreferences.getString("UltimaPosicaoSetupObj_acuracia", "-1"));
                } catch (Exception e) {
                    instance.acuracia = -1f;
                }

                try {
                    instance.momento = Long.valueOf(sharedPreferences.getString("UltimaPosicaoSetupObj_momento", "0"));
                } catch (Exception e) {
                    instance.momento = 0L;
                }
                try {
                    instance.nanomomento = Long.valueOf(sharedPreferences.getString("UltimaPosicaoSetupObj_nanomomento", "0"));
                } catch (Exception e) {
                    instance.nanomomento = 0L;
                }

                // A missing key gives null, so the speed stays absent rather than becoming 0.
                try {
                    String vel = sharedPreferences.getString("UltimaPosicaoSetupObj_velocidade", null);
                    if (vel != null)
                        instance.velocidade = Float.valueOf(vel);
                    else
                        instance.velocidade = null;
                } catch (Exception e) {
                    instance.velocidade = null;
                }
            }

        }

        return instance;
    }

    /**
     * Returns a new object on each call, built only from preferences. fluxo stays "", the polling
     * intervals stay 0, and the PA flags stay false, because none of them are read here.
     */
    public static UltimaPosicaoSetupObj carregarForceSharedPrefs(Context context) {
        synchronized (lockObj) {
            UltimaPosicaoSetupObj o = new UltimaPosicaoSetupObj();

            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

            o.ultima_tentativa = sharedPreferences.getString("UltimaPosicaoSetupObj_ultima_tentativa", "");
            o.ultima_tentativa_ok = sharedPreferences.getString("UltimaPosicaoSetupObj_ultima_tentativa_ok", "");
            o.ultima_exibicao = sharedPreferences.getString("UltimaPosicaoSetupObj_ultima_exibicao", "");

            o.pontoApoio = sharedPreferences.getString("UltimaPosicaoSetupObj_pontoApoio", "");
            o.posicaoFilaPA = sharedPreferences.getString("UltimaPosicaoSetupObj_posicaoFilaPA", "");
            o.textoPunicao = sharedPreferences.getString("UltimaPosicaoSetupObj_punicao", "");

            o.isMock = sharedPreferences.getBoolean("UltimaPosicaoSetupObj_mock", false);

            try {
                o.lat = Double.valueOf(sharedPreferences.getString("UltimaPosicaoSetupObj_lat", "0"));
                o.lng = Double.valueOf(sharedPreferences.getString("UltimaPosicaoSetupObj_lng", "0"));
            } catch (Exception e) {
                o.lat = 0D;
                o.lng = 0D;
            }

            try {
                o.acuracia = Float.valueOf(sharedPreferences.getString("UltimaPosicaoSetupObj_acuracia", "-1"));
            } catch (Exception e) {
                o.acuracia = -1f;
            }

            try {
                o.momento = Long.valueOf(sharedPreferences.getString("UltimaPosicaoSetupObj_momento", "0"));
            } catch (Exception e) {
                o.momento = 0L;
            }
            try {
                o.nanomomento = Long.valueOf(sharedPreferences.getString("UltimaPosicaoSetupObj_nanomomento", "0"));
            } catch (Exception e) {
                o.nanomomento = 0L;
            }

            try {
                String vel = sharedPreferences.getString("UltimaPosicaoSetupObj_velocidade", null);
                // When the key is absent the field keeps its default null, so the result matches
                // carregar's explicit null branch.
                if (vel != null)
                    o.velocidade = Float.valueOf(vel);
            } catch (Exception e) {
                o.velocidade = null;
            }

            return o;
        }
    }

    public String getPontoApoio() {
        return pontoApoio;
    }

    public void setPontoApoio(String pontoApoio) {
        this.pontoApoio = pontoApoio;
    }

    public String getPosicaoFilaPA() {
        return posicaoFilaPA;
    }

    public void setPosicaoFilaPA(String posicaoFilaPA) {
        this.posicaoFilaPA = posicaoFilaPA;
    }

    public String getUltima_tentativa() {
        return ultima_tentativa;
    }

    public void setUltima_tentativa(String ultima_tentativa) {
        this.ultima_tentativa = ultima_tentativa;
    }

    public String getUltima_tentativa_ok() {
        return ultima_tentativa_ok;
    }

    public void setUltima_tentativa_ok(String ultima_tentativa_ok) {
        this.ultima_tentativa_ok = ultima_tentativa_ok;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getUltima_exibicao() {
        return ultima_exibicao;
    }

    public void setUltima_exibicao(String ultima_exibicao) {
        this.ultima_exibicao = ultima_exibicao;
    }

    public Integer getIntervaloPollingPosicaoTaxiSemCorrida() {
        return intervaloPollingPosicaoTaxiSemCorrida;
    }

    public void setIntervaloPollingPosicaoTaxiSemCorrida(Integer intervaloPollingPosicaoTaxiSemCorrida) {
        this.intervaloPollingPosicaoTaxiSemCorrida = intervaloPollingPosicaoTaxiSemCorrida;
    }

    public Integer getIntervaloPollingPosicaoTaxiComCorrida() {
        return intervaloPollingPosicaoTaxiComCorrida;
    }

    public void setIntervaloPollingPosicaoTaxiComCorrida(Integer intervaloPollingPosicaoTaxiComCorrida) {
        this.intervaloPollingPosicaoTaxiComCorrida = intervaloPollingPosicaoTaxiComCorrida;
    }

    public Float getAcuracia() {
        return acuracia;
    }

    public void setAcuracia(Float acuracia) {
        this.acuracia = acuracia;
    }

    public long getMomento() {
        return momento;
    }

    public void setMomento(long momento) {
        this.momento = momento;
    }

    /**
     * Returns 0 both when there is no speed and when the speed is really 0; callers that must tell
     * these apart use hasVelocidade.
     */
    public float getVelocidade() {
        if (velocidade == null)
            return 0;
        return velocidade;
    }

    public void setVelocidade(Float velocidade) {
        this.velocidade = velocidade;
    }

    public boolean hasVelocidade() {
        return velocidade != null;
    }

    public String getTextoPunicao() {
        return textoPunicao;
    }

    public void setTextoPunicao(String textoPunicao) {
        this.textoPunicao = textoPunicao;
    }

    public boolean isMock() {
        return isMock;
    }

    public void setMock(boolean mock) {
        isMock = mock;
    }

    public String getFluxo() {
        return fluxo;
    }

    /**
     * Appends instead of replacing. A null field is reset to "" first, and by Java string
     * concatenation a null argument adds the text "null".
     */
    public void addFluxo(String fluxo) {
        if (this.fluxo == null)
            this.fluxo = "";
        this.fluxo += fluxo;
    }

    public void setTravadoPA(boolean travadoPA) {
        this.travadoPA = travadoPA;
    }

    public boolean getTravadoPA() {
        return this.travadoPA;
    }

    public void setPreferenciaPA(boolean preferenciaPA) {
        this.preferenciaPA = preferenciaPA;
    }

    public boolean getPreferenciaPA() {
        return this.preferenciaPA;
    }

    /**
     * Resets only the queue, flag, polling and area state in memory. The location, the ultima_*
     * strings and the stored preferences are left unchanged, and the polling intervals become null
     * rather than their initial 0.
     */
    public void clear() {
        setPontoApoio("");
        setPosicaoFilaPA("");
        setTravadoPA(false);
        setPreferenciaPA(false);
        setTextoPunicao("");
        setIntervaloPollingPosicaoTaxiComCorrida(null);
        setIntervaloPollingPosicaoTaxiSemCorrida(null);
        setAreaAtual(null);
    }

    /**
     * Saved and restored as a string with a 0 fallback, exactly like momento.
     */
    public long getNanomomento () { return nanomomento; }
    public void setNanomomento (long nanomomento) { this.nanomomento = nanomomento; }
}
