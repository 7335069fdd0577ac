/*
 * Collects device positions from the fused location provider, keeps the best recent fix as the
 * saved last position, and runs trip and area checks for each new fix; it also turns coordinates
 * into addresses and addresses into coordinates in background tasks. setupLocationUpdates
 * registers a PendingIntent aimed at LocationService, and fixes handed to didReceiveNewLocationFix
 * are buffered through addFix until getBestFix picks the lowest-cost one and clears the buffer.
 * One shared instance holds the fix buffer, the fused client and the last fused-derived fix, while
 * static fields hold the provider state that isGPSEnabled and isGPSEnabledAsync update,
 * broadcasting a local PROVIDERS_CHANGED_ACTION whenever it flips. Geocoding goes either through
 * the platform Geocoder or through an HTTP JSON endpoint fetched by ParserJson, and its results
 * reach callers through ICallbackAddress on the main thread.
 */
package br.com.caltetor.taxi.drivermachine.util.location;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.CustomApplication;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.mapa.ICallbackAddress;
import br.com.caltetor.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.GCM.PollingService;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ProximidadeDestinoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.EnderecoObj;
import br.com.caltetor.taxi.drivermachine.servico.ProximidadeDestinoService;
import br.com.caltetor.taxi.drivermachine.servico.RegistrarEventoCorridaTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.core.IBasicCallback;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.caltetor.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The lint permission check is suppressed for the whole class; setupLocationUpdates,
 * getLastFusedLocation, isGPSEnabled and isGPSEnabledAsync check
 * ManagerUtil.hasLocationPermissions at runtime before using location APIs.
 */
@SuppressLint("MissingPermission")
public class  LocationGooglePlayRetriever {

    /**
     * Positional placeholders are filled by the lat/lng searchLocationJson in this order:
     * latitude, longitude, API key, bnid, tid, an integer tipo, and so. The language value has no
     * placeholder and is appended by string concatenation after formatting is set up.
     */
    private final static String MAPS_GEOCODE_MICROSSERVICO_URL_LAT_LNG = "/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&key=%3$s&bnid=%4$s&tid=%5$s&tipo=%6$d&so=%7$s&language="; //IMPORTANTE: verificar se a string abaixo tb foi alterada (?)
    /**
     * Same layout as the lat/lng template, but the free-text address takes the first slot, so
     * every later index shifts down by one; the address goes in unencoded here and is quoted later
     * when ParserJson builds a URI.
     */
    private final static String MAPS_GEOCODE_MICROSSERVICO_URL_ADDRESS = "/maps/api/geocode/json?address=%1$s&sensor=true&key=%2$s&bnid=%3$s&tid=%4$s&tipo=%5$d&so=%6$s&language=";

    /**
     * Default geocoding host, used unless ConfiguracaoTaxistaSetupObj supplies an alternative URL;
     * searchLocationJson also checks whether the final URL contains this host to decide whether
     * place_id may be sent.
     */
    protected static String mapsApiUrl = "https://maps.googleapis.com";


    /**
     * isQualityOK needs accuracy strictly below this value, so a fix reporting exactly 150 m
     * fails.
     */
    private static final float C_150_METROS = 150f; //Acurácia máxima aceitável do GPS
    /**
     * 33 m/s × 3.6 = 118.8 km/h; isQualityOK rejects fixes at or above this speed.
     */
    private static final float C_33_METROS_POR_SEGUNDO = 33f; //Veloc. máxima de 33metros por sec = 118km/h
    /**
     * Action sent on the local broadcast manager whenever the driver enters or leaves a blocked
     * area, i.e. when the stored area id changes.
     */
    public static final String INTENT_TAXISTA_AREA_BLOQUEIO = "INTENT_TAXISTA_AREA_BLOQUEIO";
    /**
     * Metres around the pickup address inside which verificarExibicaoAvisoParado skips the
     * stopped-driver warning.
     */
    private static final double RAIO_NAO_EXIBIR_MOTORISTA_PARADO = 50.0d;
    /**
     * Metres from the point where finishing was signalled; isLongeLocalFinalizacao only issues the
     * first reminder at this distance or more.
     */
    private static final int DISTANCIA_LIMITE_LOCAL_FINALIZACAO_CORRIDA = 200;
    /**
     * 3 × 60 × 1000 = 180000 ms, the minimum gap between finish-location reminders after the first
     * one.
     */
    private static long INTERVALO_AVISO_LEMBRETE_FINALIZACAO = 3 * 60 * 1000L;


    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static LocationGooglePlayRetriever instance = null;

    /**
     * 3000 ms, read only when getLocationRequest first builds the cached request, so changing it
     * afterwards has no effect.
     */
    private static long UPDATE_INTERVAL = DateUtils.SECOND_IN_MILLIS * 3;   //DE 3 EM 3
    /**
     * 1000 ms, the fastest rate at which the fused provider may deliver fixes; like
     * UPDATE_INTERVAL it is read once.
     */
    private static long FATEST_UPDATE_INTERVAL = DateUtils.SECOND_IN_MILLIS;  //MAIS RAPIDO: DE 1 EM 1
    /**
     * Cached by getLocationSettingsRequest and shared by every caller of isGPSEnabledAsync.
     */
    private static LocationSettingsRequest mLocationSettingsRequest = null;


    /**
     * Seeded from the fused provider's last location during setupLocationUpdates;
     * getEndereco(Context, ICallbackAddress) geocodes this value and reports null while it is
     * still unset.
     */
    private GPSDataObj gpsDataObj = null;
    /**
     * Last provider state seen; kept static so transitions are detected across calls and a
     * broadcast is sent only when the state changes.
     */
    private static boolean isGPSEnabled = false;
    /**
     * Reflects only the most recent fix passed to addFix, not whether any earlier one was mocked.
     */
    private static boolean isMockLocationActive = false;
    /**
     * Buffer of fixes collected since the last getBestFix call; it stays null until the first
     * addFix or clearFixes.
     */
    private ArrayList<GPSDataObj> listFixes = null;
    private Context context = null;
    /**
     * 30 × 1000 = 30000 ms window; obterMelhorPosicao ignores fixes older than this.
     */
    private static long TRINTA_SEGUNDOS = DateUtils.SECOND_IN_MILLIS * 30L;

    /**
     * Cost added per millisecond of age; one second adds 11, so a fix one second older must be 11
     * m more accurate to win.
     */
    private static final double FATOR_TEMPO_MELHOR_POSICAO = 0.011d;


    /**
     * Single request shared by the update registration and the settings check.
     */
    private static LocationRequest locReq = null;

    /**
     * Null until setupLocationUpdates runs with permission granted; getCurrentGPSData,
     * stopRetrieval, hasFusedLocation and getLastFusedLocation guard against that null.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Values stored in gps_status and returned by getGpsStatus.
     */
    public static int GPS_STATUS_LIGADO = 0;
    public static int GPS_STATUS_DESLIGADO = 1;
    public static int GPS_STATUS_SEM_PERMISSAO = 2;
    /**
     * Starts at the enabled value, so getGpsStatus reports enabled until isGPSEnabled or
     * isGPSEnabledAsync has run.
     */
    private static int gps_status = 0;

    private long lastReconnection = 0L;

    /**
     * Refreshed from the accepted trip's stopped time in verificarExibicaoAvisoParado; keeps its
     * previous value when there is no accepted trip.
     */
    private int tempoSeguidoParado = 0;
    /**
     * Stopped-time value at which the last stopped warning was due; reset to zero once the driver
     * is stopped for less than TEMPO_MAXIMO_PARADO.
     */
    private int tempoUltimaExibicaoAviso = 0;

    /**
     * Threshold in the same unit as getTempoSeguidoParado; a warning is due each time stopped time
     * exceeds the last due value by more than this.
     */
    private static final int TEMPO_MAXIMO_PARADO = 45;
    /**
     * Called with each fix at the end of didReceiveNewLocationFix, after all trip and area checks.
     */
    private ICallback onReceiveNewLocationCallback = null;
    /**
     * Called when calcularDistanciaDesfoqueFoto reports that the customer photo just stopped being
     * blurred.
     */
    private IBasicCallback onAtualizarFoto = null;
    /**
     * Created on first use and reused to report whether the driver counts as near the destination
     * for queued requests.
     */
    ProximidadeDestinoService proximidadeDestinoService;
    /**
     * Lazily built by inicializarRegistroService and reused for every prolonged-departure report.
     */
    private RegistrarEventoCorridaTaxistaService registroService;
    /**
     * Lazily built inside the posted task that reports arrival near the pickup point.
     */
    private RegistrarEventoCorridaTaxistaService registroArredoresService;
    /**
     * Identifies the update registration, so setupLocationUpdates and stopRetrieval can remove the
     * same one later.
     */
    private PendingIntent mPendingIntent;
    private Intent mIntentService;

    /**
     * Stores the application context so the singleton does not hold on to an Activity.
     */
    private LocationGooglePlayRetriever(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create one instance; only the first caller's context
     * is used and later ones are ignored.
     */
    public static synchronized LocationGooglePlayRetriever getInstance(Context context) {
        if (instance == null) {
            instance = new LocationGooglePlayRetriever(context);
        }
        return instance;
    }



    /**
     * Builds the settings request once from the shared location request; isGPSEnabledAsync passes
     * it to SettingsClient.checkLocationSettings.
     */
    public synchronized LocationSettingsRequest getLocationSettingsRequest(){
        if (mLocationSettingsRequest == null) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(getLocationRequest());
            builder.setAlwaysShow(true);
            mLocationSettingsRequest = builder.build();
        }
        return mLocationSettingsRequest;
    }


    /**
     * @return the fix
     */
    public synchronized GPSDataObj getBestFix() {
        // Picks the lowest-cost fix from the buffer and saves it as the last valid position; the
        // result is null when the buffer is empty or no fix is valid and recent enough.
        GPSDataObj ultimaPosicao = null;
        if (this.listFixes != null) {
            ultimaPosicao = obterMelhorPosicao(this.listFixes);
            if(ultimaPosicao != null){   //Guarda o último GPS como último GPS válido
                UltimaPosicaoSetupObj.carregar(context).salvarLocalizacao(context, ultimaPosicao);
            }
        }

        // The buffer is cleared even when nothing was chosen, so each call only weighs fixes
        // received since the previous call and stale ones never compete again.
        clearFixes();
        return ultimaPosicao;
    }

    /**
     * @param fix the fix to set
     */
    public synchronized void addFix(final GPSDataObj fix) {
        // Records the mock flag before buffering, so isMockLocationActive follows the newest fix.
        isMockLocationActive = fix.isMock();
        if (this.listFixes == null) {
            this.listFixes = new ArrayList<GPSDataObj>();
        }
        this.listFixes.add(fix);
    }


    /**
     * Leaves the buffer empty but non-null in both branches.
     */
    private synchronized void clearFixes() {
        if(this.listFixes != null) {
            this.listFixes.clear();
        }else{
            this.listFixes = new ArrayList<GPSDataObj>();
        }
    }

    /**
     * Non-cancelable dialog that only the OK button dismisses; AlertDialog needs a context that
     * can show windows, so callers pass an Activity.
     */
    private void createGpsDisabledAlert(final Context contexto) {

        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        builder.setMessage(R.string.gps_desligado)
                .setTitle(R.string.aviso)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert);

        builder.setNegativeButton(R.string.ok, (dialog, which) -> dialog.cancel());
        builder.create().show();
    }

    /**
     * Returns false only when both the GPS and network providers are off; unlike isGPSEnabled it
     * changes no status fields and sends no broadcast.
     */
    public boolean checkGPSActive(boolean showUser, final Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)  && !locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )) {
            // Callers can pass false to test the providers without showing the dialog.
            if(showUser)   //Poderá verificar provider mas não é desejável ficar exibindo o Aviso para o usuário
                createGpsDisabledAlert(context);

            return false;
        }else
            return true;
    }

    /**
     * Retorna a última posição salva, substituída pela última localização do Fused quando esta for mais recente.
     * @return GPSDataObj
     */
    public GPSDataObj getCurrentGPSData() {

        // Starts from the position saved in shared preferences, then swaps in the fused provider's
        // last location when that one is newer.
        UltimaPosicaoSetupObj ultimaPosicaoFromSharedPref = UltimaPosicaoSetupObj.carregarForceSharedPrefs(context);

        GPSDataObj gpsObj = new GPSDataObj();
        gpsObj.setLatitude(ultimaPosicaoFromSharedPref.getLat());
        gpsObj.setLongitude(ultimaPosicaoFromSharedPref.getLng());
        gpsObj.setAcuracia(ultimaPosicaoFromSharedPref.getAcuracia());
        gpsObj.setQuando(ultimaPosicaoFromSharedPref.getMomento());

        if(ultimaPosicaoFromSharedPref.hasVelocidade())
            gpsObj.setVelocidade(ultimaPosicaoFromSharedPref.getVelocidade());

        gpsObj.addFluxo(ultimaPosicaoFromSharedPref.getFluxo());

        // Marks this object as read from the saved position; saveLocation adds its own marker if
        // the fused location replaces it.
        gpsObj.addFluxo("D");
        gpsObj.setFromPrefs(true);

        // Only consults the fused provider when the client exists and its last-location task has
        // already completed successfully; nothing here waits for it.
        if(mFusedLocationClient != null && hasFusedLocation()){
            Location lastFusedLocation = null;
            try {
                lastFusedLocation = getLastFusedLocation();
                UltimaPosicaoSetupObj posicaoAtual = UltimaPosicaoSetupObj.carregarForceSharedPrefs(context);
                // When speed calculation is enabled, speed is the distance between the saved and
                // fused positions divided by their time gap in whole seconds; for example 300 m
                // over 12500 ms gives 300 / 12 = 25 m/s, since the millisecond gap is truncated by
                // integer division.
                if(Util.getCalcularVelocidadeGPS(context)){
                    if(posicaoAtual != null && !Util.invalidPosition(posicaoAtual.getLng(), posicaoAtual.getLat())){
                        float velocidade = (float) (Util.calcularDistanciaMetrosByLongLat(posicaoAtual.getLng(), lastFusedLocation.getLongitude(), posicaoAtual.getLat(), lastFusedLocation.getLatitude())/(float) Math.abs((lastFusedLocation.getTime() - posicaoAtual.getMomento())/1000L));
                        lastFusedLocation.setSpeed(velocidade);
                    }
                }
            }catch (Exception e){}

            // A newer fused location replaces the saved one and is persisted at once, carrying on
            // the flow markers accumulated so far.
            if(lastFusedLocation != null && lastFusedLocation.getTime() > gpsObj.getQuando()) {
                //Usa a localização do Fused, mais recente, e já a guarda como última posição
                gpsObj = saveLocation(lastFusedLocation, gpsObj.getFluxo());
            }
        }
        return gpsObj;
    }

    public boolean isMockLocationActive() {
        return isMockLocationActive;
    }

    /**
     * Starting retrieval is the same as registering location updates.
     */
    public void startRetrieval() {
        setupLocationUpdates();
    }

    /**
     * Removes the updates registered with mPendingIntent; does nothing before setupLocationUpdates
     * has created the client.
     */
    public void stopRetrieval() {
        try{
            if(mFusedLocationClient != null){
                mFusedLocationClient.removeLocationUpdates(mPendingIntent);
            }
        }catch(IllegalStateException e){
            //Pode lancar uma exceção do Google de IllegalStateException
        }
    }

    /**
     * GPSDataObj takes longitude first here; speed is stored as null when the location has none,
     * and the result is written to the saved last position before being returned.
     */
    private GPSDataObj saveLocation(Location location, String fluxo){
        GPSDataObj mLastLocation = new GPSDataObj(location.getLongitude(),location.getLatitude());
        mLastLocation.setAcuracia(location.getAccuracy());
        mLastLocation.setQuando(location.getTime());
        mLastLocation.setVelocidade(location.hasSpeed() ? location.getSpeed() : null);

        mLastLocation.addFluxo(fluxo + "F");  //F = Fluxo Fused (Serviço do Google)

        //Mesmo que receba duas posições no mesmo momento, então irá dar uma preferência para a posição do Google, pois não irá passar aqui para verificar se a
        //posição já foi adicionada, talvez isto deva ser verificado para melhorar.
        UltimaPosicaoSetupObj.carregar(context).salvarLocalizacao(context, mLastLocation);

        return mLastLocation;
    }


    /**
     * Order matters: permission check, client creation, asynchronous seed of gpsDataObj, removal
     * of any previous registration, creation of the PendingIntent, a second permission check, then
     * the update request.
     */
    public void setupLocationUpdates() {

        //Verifica as permissões de localização antes de receber qualquer atualização
        if (!ManagerUtil.hasLocationPermissions(context)) {
            // Permission is not granted
            sendBroadcastChangeProvider(context);
            return;
        }

        //DEVE SER CHAMADA A GERAÇÃO DO MFUSELOCATION CLIENT AQUI
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

        // The listener runs later, so gpsDataObj may still be null right after this method
        // returns; a null last location leaves it unchanged.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
            if (location != null) {
                gpsDataObj = saveLocation(location, "[0]");
            }
        });

        // Calling setup again replaces the earlier registration instead of adding a second stream
        // of updates.
        if(mPendingIntent != null)
            mFusedLocationClient.removeLocationUpdates(mPendingIntent);

        // Fixes are delivered to LocationService through this PendingIntent rather than to a
        // callback on this object.
        mIntentService = new Intent(context, LocationService.class);
        mPendingIntent = PendingIntent.getService(context, 11, mIntentService, 134217728 | ManagerUtil.getSafeMutableFlag());

        // Permission is checked again right before requesting updates.
        if (!ManagerUtil.hasLocationPermissions(context)) {
            // Permission is not granted
            sendBroadcastChangeProvider(context);
            return;
        }

        mFusedLocationClient.requestLocationUpdates(getLocationRequest(), mPendingIntent);
    }


    /**
     * Both limits are strict: accuracy 40 m with speed 20 m/s passes, while accuracy 150 m or
     * speed 33 m/s fails.
     */
    public boolean isQualityOK(GPSDataObj gpsObj) {
        if (gpsObj.getAcuracia() < C_150_METROS && gpsObj.getVelocidade() < C_33_METROS_POR_SEGUNDO) {
            return true;
        }
        return false;
    }


    /*
     * Google Play Fused Location adapter
     **/
    public static LocationRequest getLocationRequest(){
        // Built once and shared; high accuracy with a 3 s interval and a 1 s fastest interval.
        if(locReq == null) {
            locReq = LocationRequest.create()
                    // Use high accuracy
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    // Set the update interval to 3 seconds
                    .setInterval(UPDATE_INTERVAL)
                    // Set the fastest update interval to 1 second
                    .setFastestInterval(FATEST_UPDATE_INTERVAL);
        }

        return locReq;
    }



    /**
     * Seleciona a melhor posição, dentre todas que vieram nos últimos 30 segundos.
     * Fórmula: Posição com o menor custo será a escolhida, onde o custo é: Acurácia + (Tempo Atual - Tempo da Localização) * 0,011
     * @param listFixes posições recebidas
     * @return a melhor posição, ou null se nenhuma for válida
     */
    public static GPSDataObj obterMelhorPosicao(ArrayList<GPSDataObj> listFixes){
        // One clock reading is used for both the age cutoff and the cost. Example: fix A with 20 m
        // accuracy and 5 s age costs 20 + 5000 × 0.011 = 75, fix B with 60 m and 1 s costs 60 + 11
        // = 71, so B wins; a fix 31 s old is skipped.
        long agora = System.currentTimeMillis();
        long tempoLimite = agora - TRINTA_SEGUNDOS;

        GPSDataObj bestFix = null;
        // Starting at infinity lets the first valid fix always become the candidate.
        double custoBestFix = Double.POSITIVE_INFINITY; //Valor positivo infinito se inicia com infinito

        for(GPSDataObj posicao : listFixes){
            // Positions that Util.invalidPosition rejects never count, however recent or accurate.
            if(Util.invalidPosition(posicao)){
                continue;
            }

            if(posicao.getQuando() < tempoLimite){
                continue; //Ignora posições com mais de 30 segundos
            }

            double custo = posicao.getAcuracia() + (agora - posicao.getQuando()) * FATOR_TEMPO_MELHOR_POSICAO;
            // Strict comparison keeps the earlier fix when two costs tie.
            if(custo < custoBestFix){
                custoBestFix = custo;
                bestFix = posicao;
            }
        }

        return bestFix;
    }




    /**
     * Parameters are positional: [0] a Context, [1] a GPSDataObj for reverse lookup or a String
     * for forward lookup, [2] the ICallbackAddress. Up to three attempts are made, and the
     * callback always receives a non-null EnderecoObj from this task.
     */
    private class EnderecoAsyncTask extends AsyncTask<Object, Void, EnderecoObj> {
        private Context contexto = null;
        private ICallbackAddress cb = null;

        @Override
        protected EnderecoObj doInBackground(Object... params) {
            GPSDataObj gpsDataBuscar = null;
            boolean encontrado = false ;
            EnderecoObj enderecoObj = null;

            // The application context is kept, so the static analytics check in
            // searchLocationGeocoder matches CustomApplication rather than the caller's Activity.
            contexto = ((Context) params[0]).getApplicationContext();

            String enderecoBuscar = null;

            if (params[1] instanceof GPSDataObj) {
                gpsDataBuscar = (GPSDataObj) params[1];
            }else {
                enderecoBuscar = (String) params[1];
            }

            cb = (ICallbackAddress) params[2];

            int retentativas = 3;
            while(!encontrado && retentativas > 0) {
                try {
                    // Waits 2 s before the second and third attempts only.
                    if(retentativas < 3) { //Dá um pequeno intervalo entre as execuções do Geocode do Android
                        Thread.sleep(DateUtils.SECOND_IN_MILLIS * 2L);
                    }
                    if (gpsDataBuscar != null) {
                        enderecoObj = translateAddress(searchLocationGeocoder(gpsDataBuscar.getLatitude(), gpsDataBuscar.getLongitude(), 1, contexto));
                        // A reverse lookup counts as found only when both city and street are
                        // non-empty.
                        if (enderecoObj != null && !Util.ehVazio(enderecoObj.getCidade()) && !Util.ehVazio(enderecoObj.getEndereco())) {
                            encontrado = true;
                            break;
                        }
                    } else {
                        enderecoObj = translateAddress(searchLocationGeocoder(enderecoBuscar, 1, contexto));
                        // A forward lookup counts as found when the result carries coordinates.
                        if (enderecoObj != null && enderecoObj.getLatLng() != null) {
                            encontrado = true;
                            break;
                        }
                    }
                }catch(Exception e){
                }
                retentativas--;
            }

            // When all attempts fail a fresh EnderecoObj is returned: cleared if it is not
            // finishing, otherwise its finishing flag is reset and, for a coordinate lookup, its
            // address becomes the coordinates formatted into the trip-address error string.
            if(!encontrado){
                enderecoObj = new EnderecoObj();
                if(!enderecoObj.isFinishing()) {
                    enderecoObj.apagar();
                }else{
                    enderecoObj.setFinishing(false);
                    if(gpsDataBuscar != null) //Para chamada de EnderecoParada
                        enderecoObj.setEndereco(String.format(contexto.getResources().getString(R.string.tripaddressfinshingerror), gpsDataBuscar.getLatitudeString(), gpsDataBuscar.getLongitudeString()));
                }
            }

            return enderecoObj;
        }

        /**
         * Returns the first match for the text, or null when nothing is found or the geocoder
         * throws an I/O or argument error.
         */
        private Address searchLocationGeocoder(String geocoderSearch, int resultNumber, Context context){
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            String errorMessage = "";
            List<Address> addressList = null;

            try {
                addressList = geocoder.getFromLocationName(
                        geocoderSearch,
                        resultNumber);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                errorMessage = context.getString(R.string.servico_indisponivel);
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid search values.
                errorMessage = context.getString(R.string.latlng_invalida);
            }

            // Handle case where no address was found.
            if (addressList == null || addressList.size() == 0) {
                if (errorMessage.isEmpty()) {
                    errorMessage = context.getString(R.string.endereco_nao_encontrado);
                }
            } else {
                return addressList.get(0);
            }
            return null;
        }


        /**
         * Returns the first address for the coordinates, or null when nothing is found or the
         * geocoder throws.
         */
        private Address searchLocationGeocoder(double lat, double lng, int resultNumber, Context context){
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            String errorMessage = "Serviço indisponível, verifique sua conexão com a internet";
            List<Address> addressList = null;

            try {
                addressList = geocoder.getFromLocation(
                        lat,
                        lng,
                        resultNumber);
                errorMessage = "";
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid latitude or longitude values.
                errorMessage = context.getString(R.string.latlng_invalida);

            }

            // Handle case where no address was found.
            if (addressList == null || addressList.size() == 0) {
                if (errorMessage.isEmpty()) {
                    errorMessage = context.getString(R.string.endereco_nao_encontrado);

                }
            } else {
                return addressList.get(0);
            }
            return null;
        }


        /**
         * Logs the raw JSON before wrapping it in an EnderecoObj.
         */
        private EnderecoObj translateJsonAddress(JSONObject jsonObject) {

            CrashUtil.log("Address: " + jsonObject.toString());

            return new EnderecoObj(jsonObject);
        }

        /**
         * Logs the address before converting it; a null address throws here, which the retry loop
         * treats as a failed attempt.
         */
        private EnderecoObj translateAddress(Address address) {

            CrashUtil.log("Address: " + address.toString());

            EnderecoObj enderecoObj = new EnderecoObj(address);

            return enderecoObj;
        }


        @Override
        protected void onPostExecute(EnderecoObj enderecoObj) {
            // AsyncTask runs this on the main thread, so callers can update views from the
            // callback.
            cb.callback(enderecoObj);
        }
    }

    /**
     * Logs a native-geocode analytics event only when the context is a BaseFragmentActivity or the
     * CustomApplication itself; any other context type skips the event but still geocodes.
     */
    private static Address searchLocationGeocoder(double lat, double lng, int resultNumber, Context context){
        CustomApplication customApplication = null;
        if(BaseFragmentActivity.class.isAssignableFrom(context.getClass())){
            customApplication = (CustomApplication) ((BaseFragmentActivity)context).getApplication();
        }else if(CustomApplication.class.isAssignableFrom(context.getClass())){
            customApplication = (CustomApplication) context;
        }

        if(customApplication != null) {
            Util.logFAEvent(
                    customApplication.getDefaultFirebaseAnalyticsInstance(),
                    context.getString(R.string.fa_consumo_android),
                    context.getString(R.string.fa_consumo_google_geocode_nativo),
                    context.getString(R.string.fa_lat_lng),
                    null);
        }

        // Returns the first address for the coordinates, or null on no result, I/O failure or
        // invalid coordinates.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String errorMessage = "Serviço indisponível, verifique sua conexão com a internet";
        List<Address> addressList = null;

        try {
            addressList = geocoder.getFromLocation(
                    lat,
                    lng,
                    resultNumber);
            errorMessage = "";
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            errorMessage = context.getString(R.string.latlng_invalida);

        }

        // Handle case where no address was found.
        if (addressList == null || addressList.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = context.getString(R.string.endereco_nao_encontrado);

            }
        } else {
            Address address = addressList.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            return address;
        }
        return null;
    }

    /**
     * Returns the first address matching the text, or null on no result or geocoder error.
     */
    private static Address searchLocationGeocoder(String geocoderSearch, int resultNumber, Context context){
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String errorMessage = "";
        List<Address> addressList = null;

        try {
            addressList = geocoder.getFromLocationName(
                    geocoderSearch,
                    resultNumber);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            errorMessage = context.getString(R.string.servico_indisponivel);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid search values.
            errorMessage = context.getString(R.string.latlng_invalida);
        }

        // Handle case where no address was found.
        if (addressList == null || addressList.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = context.getString(R.string.endereco_nao_encontrado);
            }
        } else {
            Address address = addressList.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            return address;
        }
        return null;
    }

    private static JSONObject searchLocationJson(final String geocoderSearch, final int resultNumber, Context context) throws Exception{
        return null;
    }


    /**
     * Builds the forward-geocode URL from the base host (the configured alternative when
     * non-empty) plus the address template and locale suffix, fetches it through ParserJson and
     * returns the parsed JSON; a failed fetch returns null from ParserJson and getString then
     * throws, which the calling task treats as a failed attempt.
     */
    private static JSONObject searchLocationJson(final String address, final String place_id, final int resultNumber, final int tipo, Context context) throws Exception{
        Util.dlog("searchLocationJson: " + address);

        if(context != null){
            CustomApplication customApplication = null;
            if(BaseFragmentActivity.class.isAssignableFrom(context.getClass())){
                customApplication = (CustomApplication) ((BaseFragmentActivity)context).getApplication();
            }else if(CustomApplication.class.isAssignableFrom(context.getClass())){
                customApplication = (CustomApplication) context;
            }

            // Analytics are logged only for an Activity of type BaseFragmentActivity or the
            // CustomApplication; a null or other context just skips logging.
            if(customApplication != null) {
                Util.logFAEvent(
                        customApplication.getDefaultFirebaseAnalyticsInstance(),
                        context.getString(R.string.fa_consumo_google),
                        context.getString(R.string.fa_consumo_google_geocode),
                        context.getString(R.string.fa_endereco),
                        null);
            }
        }

        TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(context);

        ConfiguracaoTaxistaSetupObj configuracaoTaxistaSetupObj = ConfiguracaoTaxistaSetupObj.carregar(context);

        String url = mapsApiUrl;

        String alternativeUrl = configuracaoTaxistaSetupObj.getGeocodeApiUrl();
        if(!Util.ehVazio(alternativeUrl)){
            url = alternativeUrl;
        }

        url += MAPS_GEOCODE_MICROSSERVICO_URL_ADDRESS + Util.getBrasilLocale();

        // Locale.ENGLISH keeps number formatting independent of the device locale; the last
        // argument fills the so placeholder with "A".
        String preparedUrl = String.format(Locale.ENGLISH, url,
                address,
                configuracaoTaxistaSetupObj.getProperGeocodeApiKey(context),
                taxiSetupObj.getBandeira_id(),
                taxiSetupObj.getTaxistaID(),
                tipo,
                "A");

        //O place_id só é enviado quando a URL não é a do Google
        if(!preparedUrl.contains(mapsApiUrl) && !Util.ehVazio(place_id)){
            preparedUrl += String.format("&place_id=%s",place_id);
        }


        JSONObject jsonObject = ParserJson.getJSONfromURL(context,preparedUrl);

        String status = jsonObject.getString("status");

        // A non-ok status with a place_id retries once without it; the retry passes null, so it
        // cannot recurse again.
        if(!"ok".equalsIgnoreCase(status) && !Util.ehVazio(place_id)){
            return searchLocationJson(address, null, 1, tipo, context); // Quando o place_id já não existe mais
        }

        return jsonObject;
    }


    private static JSONObject searchLocationJson(final double lat, final double lng, final int resultNumber, Context context) throws Exception{
        return null;
    }

    /**
     * Same URL building as the address variant; Locale.ENGLISH makes %f print -23.55 as -23.550000
     * even on devices whose locale uses a decimal comma. There is no place_id and no retry, and
     * the parsed JSON, possibly null, is returned as is.
     */
    private static JSONObject searchLocationJson(final double lat, final double lng, final int resultNumber, final int tipo, Context context) throws Exception{
        Util.dlog("searchLocationJson: " + lat + ", " + lng);

        if(context != null){
            CustomApplication customApplication = null;
            if(BaseFragmentActivity.class.isAssignableFrom(context.getClass())){
                customApplication = (CustomApplication) ((BaseFragmentActivity)context).getApplication();
            }else if(CustomApplication.class.isAssignableFrom(context.getClass())){
                customApplication = (CustomApplication) context;
            }

            if(customApplication != null) {
                Util.logFAEvent(
                        customApplication.getDefaultFirebaseAnalyticsInstance(),
                        context.getString(R.string.fa_consumo_google),
                        context.getString(R.string.fa_consumo_google_geocode),
                        context.getString(R.string.fa_lat_lng),
                        null);
            }
        }

        TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(context);
        ConfiguracaoTaxistaSetupObj configuracaoTaxistaSetupObj = ConfiguracaoTaxistaSetupObj.carregar(context);


        String url = mapsApiUrl;

        String alternativeUrl = configuracaoTaxistaSetupObj.getGeocodeApiUrl();
        if(!Util.ehVazio(alternativeUrl)){
            url = alternativeUrl;
        }

        url += MAPS_GEOCODE_MICROSSERVICO_URL_LAT_LNG + Util.getBrasilLocale();

        String preparedUrl = String.format(Locale.ENGLISH, url,
                lat,
                lng,
                configuracaoTaxistaSetupObj.getProperGeocodeApiKey(context),
                taxiSetupObj.getBandeira_id(),
                taxiSetupObj.getTaxistaID(),
                tipo,
                "A");

        JSONObject jsonObject = ParserJson.getJSONfromURL(context,preparedUrl);

        return jsonObject;
    }


    /**
     * A null callback makes the call a no-op, since there would be nobody to receive the result.
     */
    public void getEndereco(Context contexto, String endereco, ICallbackAddress cb) {
        if(cb == null)
            return;

        new EnderecoAsyncTask().execute(contexto, endereco, cb);
    }

    public void getEndereco(Context contexto, double lat, double lng, ICallbackAddress cb) {

        if(cb == null)
            return;

        // GPSDataObj takes longitude first, the reverse of this method's parameter order.
        GPSDataObj loc = new GPSDataObj(lng, lat);

        new EnderecoAsyncTask().execute(contexto, loc, cb);
    }


    /**
     * Busca o endereço da última posição recebida do Fused.
     * @param contexto
     * @param cb
     */
    public void getEndereco(Context contexto, ICallbackAddress cb) {

        if(cb == null)
            return;

        // Answers null at once, on the caller's thread, when the fused provider has not yet seeded
        // a position.
        if(gpsDataObj == null){
            cb.callback(null);
            return;
        }

        new EnderecoAsyncTask().execute(contexto, gpsDataObj, cb);
    }


    public void getEndereco(Context contexto, String endereco, final String placeId, final boolean geocodeNativo, final int tipo, ICallbackAddress cb) {

        if(cb == null)
            return;

        // Argument order must match the indices read in EnderecoAutoCompleteAsyncTask: [3]
        // geocodeNativo, [4] tipo, [5] placeId.
        new EnderecoAutoCompleteAsyncTask().execute(contexto, endereco, cb, geocodeNativo, tipo, placeId);
    }

    /**
     * Like EnderecoAsyncTask but chooses between the platform Geocoder and the JSON endpoint,
     * waits 1 s between attempts, loads results into the shared search EnderecoObj instance, and
     * hands the callback null when all three attempts fail.
     */
    private class EnderecoAutoCompleteAsyncTask extends AsyncTask<Object, Void, EnderecoObj> {
        private Context contexto = null;
        private ICallbackAddress cb = null;
        @Override
        protected EnderecoObj doInBackground(Object... params) {
            GPSDataObj gpsDataBuscar = null;
            boolean encontrado = false ;
            EnderecoObj enderecoObj = null;

            // The caller's context is kept as is, so an Activity caller also triggers the
            // analytics events in the static search methods.
            contexto = (Context) params[0];

            String enderecoBuscar = null;
            String placeId = null;

            if (params[1] instanceof GPSDataObj) {
                gpsDataBuscar = (GPSDataObj) params[1];
            }else {
                enderecoBuscar = (String) params[1];
            }

            // placeId is optional; it is read only when a sixth argument of type String is
            // present.
            if(params.length > 5) {
                if(params[5] instanceof String)
                    placeId = (String) params[5];
            }

            if (enderecoBuscar != null){
                // An ampersand would end the address parameter in the query string, so "Rua A & B"
                // is sent as "Rua A e B".
                enderecoBuscar = enderecoBuscar.replaceAll("&","e");
            }

            cb = (ICallbackAddress) params[2];
            boolean geocodeNativo = (Boolean) params[3];
            int tipo = (int) params[4];


            int retentativas = 3;
            while(!encontrado && retentativas > 0) {
                try {
                    if(retentativas < 3) {          //If there was any mistake like... "QUERY_NOT_FOUND" and still have chance to try
                        SystemClock.sleep(DateUtils.SECOND_IN_MILLIS);  //give a brake
                    }
                    if (gpsDataBuscar != null) {
                        if (geocodeNativo) {
                            // Reverse lookups clear the shared search object before loading, while
                            // forward lookups pass false and load over its current contents.
                            enderecoObj = translateAddress(searchLocationGeocoder(gpsDataBuscar.getLatitude(), gpsDataBuscar.getLongitude(), 1, contexto), true);
                        }else {
                            enderecoObj = translateJsonAddress(searchLocationJson(gpsDataBuscar.getLatitude(), gpsDataBuscar.getLongitude(), 1, tipo, contexto), true);
                        }

                        // The queried coordinates overwrite any coordinates loaded from the
                        // geocode result.
                        enderecoObj.setLat(gpsDataBuscar.getLatitude());
                        enderecoObj.setLng(gpsDataBuscar.getLongitude());

                        // Without both a city and a street the attempt counts as failed and the
                        // loop tries again.
                        if (enderecoObj == null || Util.ehVazio(enderecoObj.getCidade()) || Util.ehVazio(enderecoObj.getEndereco())) {
                            encontrado = false;
                        }else{
                            encontrado = true;
                            break;
                        }
                    } else {
                        if(geocodeNativo) {
                            enderecoObj = translateAddress(searchLocationGeocoder(enderecoBuscar, 1, contexto), false);
                        }else {
                            enderecoObj = translateJsonAddress(searchLocationJson(enderecoBuscar, placeId, 1, tipo, contexto),false);
                        }
                        // A forward lookup succeeds once the result has coordinates.
                        if (enderecoObj == null || enderecoObj.getLatLng() == null) {
                            encontrado = false;
                        }else{
                            encontrado = true;
                            break;
                        }
                    }
                }catch(Exception e){
                }
                retentativas--;
            }

            // Unlike EnderecoAsyncTask, a failed search hands the callback null rather than a
            // placeholder object.
            return !encontrado ? null : enderecoObj;
        }

        private EnderecoObj translateAddress(Address address, boolean clearBefore) {
            Util.dlog("Address: " + address.toString());

            // The result is the shared instance returned by getInstanceSearch, so later searches
            // change the same object.
            EnderecoObj enderecoObj = EnderecoObj.getInstanceSearch().carregarFromGeocodeAddress(address, clearBefore);

            return enderecoObj;
        }

        private EnderecoObj translateJsonAddress(JSONObject jsonObject, boolean clearBefore) {
            Util.dlog("JSONObject: " + jsonObject.toString());

            EnderecoObj enderecoObj = EnderecoObj.getInstanceSearch().carregarJsonFromGeocode(jsonObject, clearBefore);

            return enderecoObj;
        }

        @Override
        protected void onPostExecute(EnderecoObj enderecoObj) {
            cb.callback(enderecoObj);
        }
    }

    /**
     * Only the GPS provider counts here, unlike checkGPSActive. Without permission the status
     * becomes SEM_PERMISSAO and false is returned while isGPSEnabled keeps its old value.
     */
    public boolean isGPSEnabled(final Context context){
        if (!ManagerUtil.hasLocationPermissions(context)) {
            // Permission is not granted
            gps_status = GPS_STATUS_SEM_PERMISSAO;
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        gps_status = gpsEnabled  ? GPS_STATUS_LIGADO : GPS_STATUS_DESLIGADO;

        // The broadcast is sent only on a transition: going from off to on sends one, and later
        // calls that still see on send none.
        if(isGPSEnabled != gpsEnabled){
            isGPSEnabled = gpsEnabled; //Apenas para não disparar o evento toda hora
            sendBroadcastChangeProvider(context);
        }

        return gpsEnabled;
    }



    /**
     * Without permission the failure callback runs at once on the caller's thread. In
     * location-debug mode with a mocked fix, or when the configuration does not require the
     * Wi-Fi/GPS check, the synchronous provider check decides; otherwise SettingsClient checks the
     * device settings against the shared request.
     */
    public void isGPSEnabledAsync(final Context context, ICallback successCallback, ICallback failureCallback){

        if (!ManagerUtil.hasLocationPermissions(context)) {
            // Permission is not granted
            gps_status = GPS_STATUS_SEM_PERMISSAO;
            failureCallback.callback(null, null);
            return;
        }

        ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(context);

        if((Util.getLocationDebug(context) && isMockLocationActive()) || !config.getExigirBuscarWifiGps()){
            if(isGPSEnabled(context)){
                if(successCallback != null)
                    successCallback.callback(null, null);
            }else{
                if(failureCallback != null)
                    failureCallback.callback(null, null);
            }
            return;
        }

        SettingsClient client = LocationServices.getSettingsClient(context);

        // The settings check is asynchronous, so its listeners may run after this method has
        // returned.
        client.checkLocationSettings(getLocationSettingsRequest())
                .addOnSuccessListener( locationSettingsResponse  -> {

                    // On success the state is set to enabled, with a broadcast only if it was
                    // previously off.
                    if(!isGPSEnabled) {
                        sendBroadcastChangeProvider(context);
                        isGPSEnabled = true;
                        gps_status = GPS_STATUS_LIGADO;
                    }

                    if(successCallback != null)
                        successCallback.callback(null, null);

                }).addOnFailureListener(exception ->{

                    // On failure the state is set to disabled, with a broadcast only if it was
                    // previously on; the exception is handed to the failure callback for the
                    // caller to inspect.
                    if(isGPSEnabled) {
                        isGPSEnabled = false;
                        gps_status = GPS_STATUS_DESLIGADO;
                        sendBroadcastChangeProvider(context);
                    }

                    if(failureCallback != null)
                        failureCallback.callback(null, exception);
        });
    }


    /**
     * Reflects the most recent permission or provider check, not a live reading.
     */
    public int getGpsStatus() {
        return gps_status;
    }

    /**
     * Reuses the platform provider-change action name but sends it only through
     * LocalBroadcastManager, so only in-app receivers hear it.
     */
    private void sendBroadcastChangeProvider(Context context) {
        Util.dlog("A enviar broadcast de mudança de provider de localização");
        Intent onProviderChangeIntent = new Intent(LocationManager.PROVIDERS_CHANGED_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(onProviderChangeIntent);
    }




    public void setOnReceiveNewLocationCallback(ICallback CB){
        onReceiveNewLocationCallback = CB;
    }

    public void setOnAtualizarFoto(IBasicCallback CBfoto){
        onAtualizarFoto = CBfoto;
    }

    /**
     * Per-fix handler: buffers the fix, adds it to the trip path, then runs trip checks when a
     * request is active or blocked-area and queue-area checks otherwise, then proximity reporting,
     * and finally the registered callback.
     */
    public void didReceiveNewLocationFix(final GPSDataObj gpsObj){
        addFix(gpsObj);
        TrajetoManager.getInstance(context).addPosition(gpsObj);
        SolicitacaoSetupObj solicitacao = SolicitacaoSetupObj.carregar(context);
        if (StatusSolicitacaoEnum.isSolicitacaoAtiva(context)) {
            if (!solicitacao.getPassou_arredores_local()){
                if (StatusSolicitacaoEnum.ACEITO.getData().equals(solicitacao.getSolicitacao().getStatusSolicitacao().getStatus())) {
                    // The approach event is considered only for an accepted request whose pickup
                    // has not yet been marked as reached, and only within the configured
                    // surroundings radius of the pickup address.
                    if (Util.calcularDistanciaMetrosByLongLat(gpsObj.getLongitude(), solicitacao.getEndereco().getLng(), gpsObj.getLatitude(), solicitacao.getEndereco().getLat()) <= solicitacao.getBandeira_chamada().getRaio_arredores_partida()) {
                        ControlPollingService controller = MessageController.getInstance(context).getPollingService();
                        // Returns from the whole method, so the later checks and
                        // onReceiveNewLocationCallback are skipped for this fix when there is no
                        // polling controller.
                        if (controller == null) return;
                        controller.post(() -> {
                            if (registroArredoresService == null) {
                                registroArredoresService = new RegistrarEventoCorridaTaxistaService(context, new ICallbackIncompletePost() {
                                    @Override
                                    public void callback(String msgErro, java.io.Serializable dados) {
                                        // Only a successful response marks the pickup surroundings
                                        // as reached; until then later fixes inside the radius
                                        // post the report again.
                                        if (dados != null && ((RegistrarEventoCorridaTaxistaObj) dados).isSuccess()) {
                                            solicitacao.setPassou_arredores_local(true);
                                            solicitacao.salvar(LocationGooglePlayRetriever.this.context);
                                        } else {
                                            if (!Util.ehVazio(msgErro))
                                                CrashUtil.log(msgErro);
                                            CrashUtil.logException(new Exception("Erro ao registrar Proximidade com o endereço de partida"));
                                        }
                                    }

                                    @Override
                                    public void onIncompletePost(Throwable e) {

                                    }
                                });
                            }

                            FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(context);
                            TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(context);
                            RegistrarEventoCorridaTaxistaObj aObj = new RegistrarEventoCorridaTaxistaObj();
                            aObj.setUser_id(fcmConfigObj.getToken());
                            aObj.setId(solicitacao.getSolicitacaoID());
                            aObj.setTaxista_id(taxiSetupObj.getTaxistaID());
                            aObj.setRegistro(RegistroCorridaEnum.ARREDORES_DO_LOCAL.getData());

                            // Checked again inside the posted task because an earlier response may
                            // have set the flag, or the status may have changed, between posting
                            // and running.
                            if (!solicitacao.getPassou_arredores_local()
                                    && StatusSolicitacaoEnum.ACEITO.getData().equals(solicitacao.getSolicitacao().getStatusSolicitacao().getStatus())) {
                                registroArredoresService.enviar(aObj);
                            }
                        });
                    }
                }
            }

            // Starts the boarding countdown once, when the request allows it and it has not
            // already started.
            if (solicitacao.podeIniciarCountdownEmbarque(context) && !solicitacao.isCountdownIniciado(context)) {
                solicitacao.iniciarCountdownEmbarque(context);
            }

            // While the countdown runs and the boarding message flag is on, each fix past half the
            // boarding time sends the report, until a non-null response clears the flag.
            if (solicitacao.isCountdownIniciado(context) && solicitacao.isEnviarMsgEmbarquePassageiro(context) && solicitacao.isMetadeDoTempoEmbarque(context)) {
                notificarPassageiroEmbarque();
            }

            if (solicitacao.isStatusAceito()) {
                verificarExibicaoAvisoParado();
            }

            if (calcularDistanciaDesfoqueFoto(gpsObj) && onAtualizarFoto != null){
                onAtualizarFoto.callback();
                CrashUtil.log("foto:callback");
            }

            // Finish-location reminders are checked on every fix of an active request; the timing
            // rules live in isLongeLocalFinalizacao.
            if (isLongeLocalFinalizacao(gpsObj.getLongitude(), gpsObj.getLatitude())){
                notificarLongeLocalFinalizacao();
            }

        } else {
            UltimaPosicaoSetupObj ultimaPosicaoSetupObj = UltimaPosicaoSetupObj.carregar(context);
            double[] coordGlobais = new double[2];
            coordGlobais[0] = gpsObj.getLatitude();
            coordGlobais[1] = gpsObj.getLongitude();
            TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(context);
            ConfiguracaoTaxistaSetupObj configuracaoTaxistaSetupObj = ConfiguracaoTaxistaSetupObj.carregar(context);
            ConfiguracaoObj.AreaTaxista areaTaxistaNova = null;
            // The first configured blocked area whose vertices contain the position wins; a null
            // or empty list leaves no area.
            if (configuracaoTaxistaSetupObj.getAreas_bloqueio() != null) {
                if (configuracaoTaxistaSetupObj.getAreas_bloqueio().length > 0) {
                    for (ConfiguracaoObj.AreaTaxista area : configuracaoTaxistaSetupObj.getAreas_bloqueio()) {
                        if (Util.taxistaNaArea(area.getVertices(), coordGlobais)) {
                            areaTaxistaNova = area;
                            break;
                        }
                    }
                }
            }
            // Empty strings stand for "no area", so a change is detected both on entry and on
            // exit: old empty and new set shows the entry toast with sound, old set and new empty
            // shows the exit toast.
            String areaIDOld = "";
            String areaIDNew = "";
            if (taxiSetupObj.getAreaBloqueio() != null)
                areaIDOld = taxiSetupObj.getAreaBloqueio().getArea_id();

            if (areaTaxistaNova != null)
                areaIDNew = areaTaxistaNova.getArea_id();

            if (!areaIDOld.equals(areaIDNew)) {
                taxiSetupObj.setAreaBloqueio(areaTaxistaNova);
                final ConfiguracaoObj.AreaTaxista areaBloqueioFinal = areaTaxistaNova;
                // Toasts must be shown from a thread with a Looper, so the broadcast and toast are
                // posted to the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(INTENT_TAXISTA_AREA_BLOQUEIO);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        if (areaBloqueioFinal != null) {
                            Toast.makeText(context.getApplicationContext(), Util.getDynamicString(context, R.string.area_bloqueio_entrada, areaBloqueioFinal.getNome()), Toast.LENGTH_LONG).show();
                            SoundManager.play(context, "AREA_BLOQUEIO");
                        } else {
                            Toast.makeText(context.getApplicationContext(), Util.getDynamicString(context, R.string.area_bloqueio_saida), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            // When a queue area is saved and the position falls outside it, the polling service
            // reports the position immediately; failures in that call are ignored.
            double[][] areaAtual = ultimaPosicaoSetupObj.getAreaAtual();
            if (areaAtual != null) {
                boolean sairDaArea = !Util.taxistaNaArea(areaAtual, coordGlobais);
                if (sairDaArea) {
                    PollingService service = MessageController.getInstance(context).getPollingService();
                    if (service != null) {
                        try {
                            CrashUtil.log("Taxista fora da área de fila.");
                            service.callServicePosicaoNow();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }



        // Runs for both branches. The proximity state is sent only when the computed value differs
        // from the stored one, and the stored value changes only on a successful response, so the
        // report repeats on each fix until it is confirmed.
        boolean taxistaProximo = solicitacao.podeReceberSolicitacaoEmEspera(context, gpsObj.getLatitude(), gpsObj.getLongitude());

        if (taxistaProximo != solicitacao.isDisponivelSolicitacaoEmEspera(context)) {
            if (proximidadeDestinoService == null) {
                proximidadeDestinoService = new ProximidadeDestinoService(context, (msgErro, dados) -> {
                    if (!(dados instanceof ProximidadeDestinoObj)) return;
                    ProximidadeDestinoObj proximidadeDestinoObj = (ProximidadeDestinoObj) dados;
                    if (proximidadeDestinoObj.isSuccess())
                        solicitacao.setDisponivelSolicitacaoEmEspera(context, proximidadeDestinoObj.isProximo(), proximidadeDestinoObj.getTime());
                });
            }
            proximidadeDestinoService.enviar(taxistaProximo);
        }

        // Runs last, so the callback sees state already updated by every check above.
        if(onReceiveNewLocationCallback != null) {
            onReceiveNewLocationCallback.callback(null, gpsObj);
        }
    }

    /**
     * No reminder unless the request exists, its finish was signalled at a known point, and it is
     * not a delivery. The first reminder needs a distance of 200 m or more from that point; after
     * that only time counts, so with a reminder at time t the check is false at t + 2 min and true
     * at t + 3 min, wherever the driver is.
     */
    private boolean isLongeLocalFinalizacao(double longitude, double latitude) {
        SolicitacaoSetupObj solicitacao = SolicitacaoSetupObj.carregar(context);
        if (Util.ehVazio(solicitacao.getSolicitacaoID()))
            return false;
        if (!RegistroCorridaEnum.FINALIZACAO_SINALIZADA.getData().equals(solicitacao.getRegistroCorrida().getRegistro()))
            return false;
        if (Util.ehVazio(solicitacao.getLatSinalizadoFinalizacao()) || Util.ehVazio(solicitacao.getLngSinalizadoFinalizacao()))
            return false;
        if (solicitacao.isEntrega())
            return false;
        if (solicitacao.getUltimoAvisoLembreteFinalizacao() == 0L)
            return Util.calcularDistanciaMetrosByLongLat(
                    longitude,
                    solicitacao.getLngSinalizadoFinalizacao(),
                    latitude,
                    solicitacao.getLatSinalizadoFinalizacao()
            ) >= DISTANCIA_LIMITE_LOCAL_FINALIZACAO_CORRIDA;

        return System.currentTimeMillis() - solicitacao.getUltimoAvisoLembreteFinalizacao() >= INTERVALO_AVISO_LEMBRETE_FINALIZACAO;
    }

    private void notificarLongeLocalFinalizacao() {
        SolicitacaoSetupObj solicitacao = SolicitacaoSetupObj.carregar(context);

        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application context
        // held here.
        Intent intent = new Intent(context, DetalhesCorridaActivity.class);
        intent.putExtra("INTENT_EXIBIR_AVISO_LONGE_FINALIZACAO", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // Traz a activity para a frente se já estiver em execução
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // This flag can not be used when the caller is requesting a result from the activity being launched.
        context.startActivity(intent);

        // Storing the time both switches isLongeLocalFinalizacao to its time-only rule and spaces
        // later reminders 3 minutes apart.
        solicitacao.setUltimoAvisoLembreteFinalizacao(System.currentTimeMillis());
        solicitacao.salvar(context);
    }

    /**
     * Sends a prolonged-departure event for the current request through the shared registration
     * service; each call sends again until the response handler clears the message flag.
     */
    private void notificarPassageiroEmbarque() {
        FcmConfigObj fcmConfig = FcmConfigObj.carregar(context);
        TaxiSetupObj taxista = TaxiSetupObj.carregar(context);
        SolicitacaoSetupObj solicitacao = SolicitacaoSetupObj.carregar(context);
        RegistrarEventoCorridaTaxistaObj proxObj = new RegistrarEventoCorridaTaxistaObj();
        proxObj.setUser_id(fcmConfig.getToken());
        proxObj.setId(solicitacao.getSolicitacaoID());
        proxObj.setTaxista_id(taxista.getTaxistaID());
        proxObj.setRegistro(RegistroCorridaEnum.PARTIDA_PROLONGADA.getData());
        registroService = inicializarRegistroService();
        registroService.enviar(proxObj);
    }

    /**
     * Built once with error messages turned off; a non-null response clears the boarding message
     * flag so the report stops, while a null response or failed post leaves it set so the next fix
     * sends again.
     */
    private RegistrarEventoCorridaTaxistaService inicializarRegistroService() {
        if (registroService == null) {
            registroService = new RegistrarEventoCorridaTaxistaService(context, new ICallbackIncompletePost() {
                @Override
                public void onIncompletePost(Throwable t) {
                    //O reenvio ocorre na próxima posição recebida
                    CrashUtil.log("Falha ao registrar partida prolongada");
                }

                @Override
                public void callback(String msgErro, java.io.Serializable resposta) {
                    RegistrarEventoCorridaTaxistaObj proximidadeObj = (RegistrarEventoCorridaTaxistaObj)resposta;
                    if (proximidadeObj != null) {
                        SolicitacaoSetupObj solicitacaoSetupObj = SolicitacaoSetupObj.carregar(context);
                        solicitacaoSetupObj.setEnviarMsgEmbarquePassageiro(false);
                        solicitacaoSetupObj.salvar(context);
                    } else {
                        //O reenvio ocorre na próxima posição recebida
                        CrashUtil.log("Resposta vazia ao registrar partida prolongada");
                    }
                }
            });
            registroService.setShowErrorMessage(false);
        }
        return registroService;
    }

    /**
     * Distance is measured from the saved or fused current position returned by getCurrentGPSData,
     * not from the fix being handled. Example with threshold 45: stopped 46 with last 0 fires and
     * sets last to 46; the next warning needs more than 91; dropping below 45 resets last to 0.
     */
    private void verificarExibicaoAvisoParado() {
        SolicitacaoSetupObj solicitacaoSetupObj = SolicitacaoSetupObj.carregar(context);
        ConfiguracaoTaxistaSetupObj configuracaoTaxistaSetupObj = ConfiguracaoTaxistaSetupObj.carregar(context);
        GPSDataObj gpsDataObj = getCurrentGPSData();
        double distancia = Util.calcularDistanciaMetrosByLongLat(
                solicitacaoSetupObj.getEndereco().getLng(),
                gpsDataObj.getLongitude(),
                solicitacaoSetupObj.getEndereco().getLat(),
                gpsDataObj.getLatitude()
        );
        if (distancia <= RAIO_NAO_EXIBIR_MOTORISTA_PARADO)
            return;
        if (TrajetoManager.getInstance(context).getTrajetoAceito() != null)
            tempoSeguidoParado = TrajetoManager.getInstance(context).getTrajetoAceito().getTempoSeguidoParado();

        if (tempoSeguidoParado < TEMPO_MAXIMO_PARADO)
            tempoUltimaExibicaoAviso = 0;

        if (tempoSeguidoParado > tempoUltimaExibicaoAviso + TEMPO_MAXIMO_PARADO) {
            if (!solicitacaoSetupObj.isEntrega()) {
                if (solicitacaoSetupObj.getRegistroCorrida().getRegistro() == null) {
                    // The due value advances even when the warning is later suppressed by
                    // configuration, the chat gate or the per-request id, so the 45-unit spacing
                    // still holds.
                    tempoUltimaExibicaoAviso = tempoSeguidoParado;
                    // The warning is shown at most once per request id, which is saved before the
                    // activity starts.
                    if (solicitacaoSetupObj.getSolicitacaoID() != null && !solicitacaoSetupObj.getSolicitacaoID().equals(solicitacaoSetupObj.getUltimoIdAvisoParado())) {
                        if (configuracaoTaxistaSetupObj.isExibirMensagemPosicaoParado() &&
                                MessageController.getInstance(context).podeExibirAvisoParadoChat()) {
                            tempoUltimaExibicaoAviso = tempoSeguidoParado;
                            solicitacaoSetupObj.setUltimoIdAvisoParado(solicitacaoSetupObj.getSolicitacaoID());
                            solicitacaoSetupObj.salvar(context);
                            Intent intent = new Intent(context, DetalhesCorridaActivity.class);
                            intent.putExtra("INTENT_EXIBIR_AVISO_PARADO", " ");
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // Traz a activity para a frente se já estiver em execução
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // This flag can not be used when the caller is requesting a result from the activity being launched.
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the fused provider's last location only if the task returned by getLastLocation has
     * already completed successfully; the result may still be null when the provider has no
     * location.
     */
    public Location getLastFusedLocation(){
        if (!ManagerUtil.hasLocationPermissions(context)) {
            // Permission is not granted
            sendBroadcastChangeProvider(context);
            return null;
        }

        if(mFusedLocationClient != null && mFusedLocationClient.getLastLocation().isComplete() && mFusedLocationClient.getLastLocation().isSuccessful()) {
            return (Location) mFusedLocationClient.getLastLocation().getResult();
        }

        return null;
    }

    /**
     * True only when the client exists and its last-location task has finished successfully; a
     * task still in progress counts as false.
     */
    public boolean hasFusedLocation(){
        if(mFusedLocationClient == null || !mFusedLocationClient.getLastLocation().isComplete()){
            return false;
        }

        return mFusedLocationClient.getLastLocation().isSuccessful();
    }




    /**
     * Returns true only on the fix where a new smaller distance to the pickup is saved and, as a
     * result, isDesfocarFoto changes from true to false. Distances are truncated to whole metres
     * before comparing, and there is no update without a photo URL or with photo display off.
     */
    private boolean calcularDistanciaDesfoqueFoto(GPSDataObj gpsObj) {

        SolicitacaoSetupObj solicitacaoSetupObj = SolicitacaoSetupObj.carregar(context);
        if(Util.ehVazio(solicitacaoSetupObj.getFotoClienteUrl())) {
            return false;
        }

        if(!solicitacaoSetupObj.isExibirFotoCliente()){
            return false;
        }

        if(solicitacaoSetupObj.isDesfocarFoto(context)){
            int metros = Util.calcularDistanciaMetrosByLongLat(
                    gpsObj.getLongitude(),
                    solicitacaoSetupObj.getEndereco().getLng(),
                    gpsObj.getLatitude(),
                    solicitacaoSetupObj.getEndereco().getLat()).intValue();

            if (metros < solicitacaoSetupObj.getMenorDistanciaRegistradaAtePassageiro()) {
                solicitacaoSetupObj.setMenorDistanciaRegistradaAtePassageiro(metros);
                solicitacaoSetupObj.salvar(context);

                CrashUtil.log("foto:distmenor: " + metros);

                if(!solicitacaoSetupObj.isDesfocarFoto(context)) {  //Acabou de desfocar, deve ser chamado o CallBack do 'OnAtualizarFoto'
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Fetches a URL and parses the body as JSON for the geocoding searches above.
     */
    public static class  ParserJson {

        /**
         * Returns null when an exception occurs before parsing starts, and an empty JSONObject
         * when the body arrives but fails to parse, because the empty object is assigned first.
         */
        public static JSONObject getJSONfromURL(Context context, String preparedUrl) {

            URI uri = null;
            JSONObject jObj = null;
            String json = "";


            try{
                TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(context);

                URL url = new URL(preparedUrl);
                // The multi-argument URI constructor quotes characters that are illegal in a URI,
                // so an address like "Rua das Flores 10" goes out with its spaces encoded as %20.
                uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());

                HttpGet httpGet = new HttpGet(uri);
                httpGet.addHeader("App-Key", Util.getAppKey(context));
                httpGet.addHeader("App-Type","M");//Mobile
                httpGet.addHeader("App-Version", ManagerUtil.getAppVersion(context));
                httpGet.addHeader("App-Sec", "D");
                // The session token header is added only when one is stored.
                if (!Util.ehVazio(taxiSetupObj.getSessionToken())) {
                    httpGet.addHeader("X-Session-Token", taxiSetupObj.getSessionToken());
                }

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpGet);

                // A 401 response is logged but its body is still read and parsed like any other
                // response.
                if(response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) { //401
                    CrashUtil.logException(new Exception("SegurancaLogin: 401 ao fazer request de mapas"));
                }

                HttpEntity httpEntity = response.getEntity();

                json = EntityUtils.toString(httpEntity,"UTF-8");

                //try parse the string to a JSON object
                jObj = new JSONObject();
                jObj = new JSONObject(json);
            }catch (Exception e) {
                Util.dlog("Error in http connection "+e.toString());
                CrashUtil.logException(new Exception("SegurancaLogin: Erro ao fazer request de mapas: " + e.getMessage()));
            }

            return jObj;


        }
    }
}
