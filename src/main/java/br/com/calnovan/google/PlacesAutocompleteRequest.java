/*
 * Builds a place-autocomplete query from the typed text, the device's last GPS fix and stored
 * driver setup, fetches the JSON and turns each prediction into a PlaceAutocomplete. One shared
 * instance keeps the most recent Context and the pending background task. Each asynchronous call
 * cancels the earlier task, waits a configurable delay off the UI thread, then runs the blocking
 * lookup. Non-null results go to the caller's callback from onPostExecute, so several rapid
 * keystrokes end in a single request. Each lookup also logs an analytics event when the context
 * leads to the application object.
 */
package br.com.calnovan.google;

import android.content.Context;
import android.os.AsyncTask;

import br.com.calnovan.google.PlaceAutocompleteAdapter.PlaceAutocomplete;
import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.CustomApplication;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacesAutocompleteRequest {

    /**
     * These values are sent unchanged as the tipo query parameter.
     */
    public  static final int TIPO_ENDERECO_PARTIDA      = 1;
    public  static final int TIPO_ENDERECO_DESEJADO     = 2;
    public  static final String TAG_FA_SERVICO_GOOGLE   = "servico_google";
    public  static final String TAG_FA_ACTION           = "places";
    public  static final String TAG_FA_AUTOCOMPLETE    = "autocomplete";
    /**
     * The placeholders are filled in this order: API key, typed text, latitude, longitude, radius,
     * tipo, bnid, tid.
     */
    private static final String URL_LOCATION            = "/maps/api/place/autocomplete/json?key=%s&input=%s&location=%s,%s&radius=%s&language=pt-BR&tipo=%s&bnid=%s&tid=%s";
    private static final String URL_NO_LOCATION         = "/maps/api/place/autocomplete/json?key=%s&input=%s&location=-&language=pt-BR&tipo=%s&bnid=%s&tid=%s";
    private static final String MAPS_API_URL            = "https://maps.googleapis.com";

    /**
     * This is the wait in milliseconds before a request, used when the stored setup gives no
     * autocomplete delay.
     */
    public static int AUTOCOMPLETE_REQUEST_DELAY = 300;

    private static PlacesAutocompleteRequest instance = null;
    /**
     * This is sent as the radius parameter, which the Places API reads in metres.
     */
    private static int AUTOCOMPLETE_PREFERENCE_DISTANCE = 5000;

    public  AutocompleteAsyncTask autocompleteTask;

    private Context context;

    private PlacesAutocompleteRequest() {

    }

    /**
     * Every call replaces the stored context, so later lookups, including ones from already
     * running tasks, use the last caller's context.
     */
    public static PlacesAutocompleteRequest getInstance(Context context) {
        if(instance == null) {
            instance = new PlacesAutocompleteRequest();
        }
        instance.context = context;
        return instance;
    }

    private ArrayList<PlaceAutocomplete> requestAutocomplete(final String url) {

        // The JSON may come back null, and the check below treats that like a failed status.
        JSONObject json = LocationGooglePlayRetriever.ParserJson.getJSONfromURL(this.context, url);

        ArrayList<PlaceAutocomplete> results = new ArrayList<>();

        try {

            //testa se deu tudo certo
            if(json != null && json.has("status") && "ok".equalsIgnoreCase(json.getString("status")) && json.has("predictions")) {
                JSONArray predictions = json.getJSONArray("predictions");

                /** Primeira coisa, loop de itens, para pegar place_id e description */
                int size = predictions.length();
                for(int i = 0; i < size; i++) {

                    JSONObject predictionObj 	= (JSONObject)predictions.get(i);

                    //description vem formatado e deve ser mostrado pro usuario, nome do local

                    CharSequence [] types = null;
                    // With org.json, a missing "types" array makes getJSONArray throw instead of
                    // returning null. That ends the loop in the catch below, and predictions added
                    // so far are kept.
                    if(predictionObj.getJSONArray("types") != null) {
                        JSONArray typesArray = predictionObj.getJSONArray("types");
                        types = new CharSequence [ predictionObj.getJSONArray("types").length()];
                        for(int t = 0; t < typesArray.length(); t++) {
                            types[t] = (CharSequence) typesArray.get(t);
                        }
                    }

                    String main_text = "";
                    String secondary_text = null;

                    // Without structured_formatting, main_text stays "" and secondary_text stays
                    // null. optString with a null fallback also keeps secondary_text null when
                    // that key is absent.
                    if(predictionObj.optJSONObject("structured_formatting") != null) {
                        JSONObject structureFormatting = predictionObj.getJSONObject("structured_formatting");
                        main_text      = structureFormatting.optString("main_text");
                        secondary_text = structureFormatting.optString("secondary_text", null);
                    }

                    // place_id and description are required here, and a missing one throws and
                    // stops the remaining predictions.
                    results.add(new PlaceAutocomplete(predictionObj.getString("place_id"), predictionObj.getString("description"), types, main_text, secondary_text));
                }
            }
            else {
                //OVER_QUERY_LIMIT é uma opcao aqui
                if(json != null && json.has("status")) {
                    Util.dlog("PlaceAutocomplete, erro ao contactar API: " + json.getString("status"));
                }
                else {
                    Util.dlog("PlaceAutocomplete, erro ao contactar API");
                }
            }
        }
        catch(Exception ex) {

        }

        // Never null: a failed or partly parsed reply gives an empty or shortened list.
        return results;

    }

    /**
     * A null callback returns at once and leaves any pending task running.
     */
    public void getAutocomplete(Context ctx, CharSequence constraint, int tipo, ICallbackPlaces callback) {
        if(callback == null) {
            return;
        }

        if(this.autocompleteTask != null) {
            // cancel(true) interrupts the worker thread, so a task still sleeping in
            // doInBackground returns null and its callback is skipped.
            this.autocompleteTask.cancel(true);
        }

        this.autocompleteTask = new AutocompleteAsyncTask();
        // The argument order must match the casts in doInBackground: context, text, callback, then
        // tipo, which is boxed to Integer.
        this.autocompleteTask.execute(ctx, constraint, callback, tipo);
    }

    /**
     * Blocks until the HTTP reply has been read and parsed, so the async path calls it from the
     * worker thread.
     */
    public ArrayList<PlaceAutocomplete> getAutocomplete(CharSequence constraint, int tipo) {

        if(context != null) {

            CustomApplication application = null;
            // Analytics are logged only when the context is a BaseFragmentActivity or the
            // CustomApplication itself. Other contexts skip the event.
            if(BaseFragmentActivity.class.isAssignableFrom(context.getClass())){
                application = (CustomApplication) ((BaseFragmentActivity)context).getApplication();
            }
            else if(CustomApplication.class.isAssignableFrom(context.getClass())) {
                application = (CustomApplication)context;
            }

            if(application != null) {

                Util.logFAEvent(
                    application.getDefaultFirebaseAnalyticsInstance(),
                    context.getString(R.string.fa_consumo_google),
                    context.getString(R.string.fa_consumo_google_places),
                    context.getString(R.string.fa_autocomplete), null
                );

            }
        }

        TaxiSetupObj taxiSetup = TaxiSetupObj.carregar(this.context);
        ConfiguracaoTaxistaSetupObj configuracaoSetup = ConfiguracaoTaxistaSetupObj.carregar(this.context);

        String apiUrl = configuracaoSetup.getAutocompleteApiUrl();
        // An empty configured URL falls back to the public Maps host, and the path and query are
        // appended either way.
        String googleApiUrl = Util.ehVazio(apiUrl) ? MAPS_API_URL : apiUrl;

        LocationGooglePlayRetriever googleApiRetriever = LocationGooglePlayRetriever.getInstance(this.context);

        String url = null;
        // With a fix at, say, -23.5,-46.6, the query carries location=-23.5,-46.6&radius=5000.
        // Without one it sends location=- and no radius.
        if(googleApiRetriever.getCurrentGPSData() != null) {
        LatLng coordenadas = googleApiRetriever.getCurrentGPSData().getLatLng();
             url = String.format(
                    googleApiUrl + URL_LOCATION,
                    configuracaoSetup.getChaveGoogleApi(),
                    constraint,
                    coordenadas.latitude,
                    coordenadas.longitude,
                    PlacesAutocompleteRequest.AUTOCOMPLETE_PREFERENCE_DISTANCE,
                    tipo,
                    taxiSetup.getBandeira_id(),
                    taxiSetup.getTaxistaID()
            );
        }
        else {
             url = String.format(
                     googleApiUrl + URL_NO_LOCATION,
                     configuracaoSetup.getChaveGoogleApi(),
                     constraint,
                     tipo,
                     taxiSetup.getBandeira_id(),
                     taxiSetup.getTaxistaID()
             );
        }

        return this.requestAutocomplete(url);
    }

    public interface ICallbackPlaces {
        public void callback(ArrayList<PlaceAutocomplete> result);
    }

    /**
     * Parameters arrive as an untyped Object array, and the result type is what onPostExecute
     * hands to the callback.
     */
    private class AutocompleteAsyncTask extends AsyncTask<Object, Void, ArrayList<PlaceAutocomplete>> {

        private ICallbackPlaces cb = null;
        private Context contexto;

        @Override
        protected ArrayList<PlaceAutocomplete> doInBackground(Object... obj) {
                contexto = (Context)obj[0];
                CharSequence constraint = (CharSequence)obj[1];
                cb = (ICallbackPlaces)obj[2];
                int tipo = (int) obj[3];
                // The delay is read from stored setup each time a task runs, and null falls back
                // to AUTOCOMPLETE_REQUEST_DELAY.
                Integer interval = ConfiguracaoTaxistaSetupObj.carregar(PlacesAutocompleteRequest.this.context).getAutocompleteDelay();

                try {
                    // This sleep is the debounce window. A newer getAutocomplete call during it
                    // cancels this task before any request is sent.
                    Thread.sleep(interval != null ? interval : AUTOCOMPLETE_REQUEST_DELAY);
                }
                catch (InterruptedException ex) {
                    //cancelado, não executar mais
                    return null;
                }

                return PlacesAutocompleteRequest.this.getAutocomplete(constraint, tipo);

            }

        @Override
        protected void onPostExecute(ArrayList<PlaceAutocomplete> result) {
            // Null only comes from an interrupted sleep, while an empty list is still passed to
            // the callback.
            if(result != null) {
                cb.callback(result);
            }
        }
    }
}
