/*
 * Shows the driver's position on a styled GoogleMap and draws colored polygons with value markers
 * for the areas that AreasDinamicasManager reports. onCreateView wires the buttons and requests
 * the map. onMapReady styles the map and places the driver marker; once the map has loaded, it
 * registers the location callback and the rotation sensor and asks the manager for areas, with
 * this fragment as the callback. The draw, update and remove callbacks keep poligonosAreas and
 * marcadoresAreas, keyed by area tag, in step with the manager's sets of drawn tags. onResume also
 * refreshes the earnings button, the challenge-progress polling and the license-expiry banner.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.mapa.LatLngInterpolator;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterGanhosObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ProgressoDesafioObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.DesafioObj;
import br.com.caltetor.taxi.drivermachine.servico.ObterGanhosService;
import br.com.caltetor.taxi.drivermachine.servico.ProgressoDesafioService;
import br.com.caltetor.taxi.drivermachine.servico.core.IBasicCallback;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.CustomButton;
import br.com.caltetor.taxi.drivermachine.util.DadosCondutorUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.ModalBottomSheet;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.dinamica.AreasDinamicasManager;
import br.com.caltetor.taxi.drivermachine.util.dinamica.AreasDinamicasUtil;
import br.com.caltetor.taxi.drivermachine.util.dinamica.IAreaDinamicaCallback;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.material.imageview.ShapeableImageView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the map-ready callback, the rotation-sensor listener that turns the driver marker, and
 * the receiver of area events from AreasDinamicasManager.
 */
public class DinamicaAreaFragment extends Fragment implements OnMapReadyCallback, SensorEventListener, IAreaDinamicaCallback {

    /**
     * Passed as the precision argument to AreasDinamicasUtil.getCentroVisualPoligono when placing
     * each area's value marker.
     */
    public static final double PRECISAO_CENTRO_VISUAL_POLIGONO = .001;
    private static final String SHARED_PREFS_AVISO_CNH = "SHARED_PREFS_AVISO_CNH";
    /**
     * 120000 ms, so two minutes between challenge-progress requests when they are rescheduled with
     * postDelayed.
     */
    private static final int TEMPO_POLLING_DESAFIOS = 120000;
    private static String nextToken;
    /**
     * SensorManager.registerListener takes its sampling period in microseconds, so 60 * 1000 asks
     * for an event about every 60 ms.
     */
    private static final int SENSOR_TEMPO_ATUALIZACAO_US = 60 * 1000;
    private ImageView imgGps, imgPositionGps;
    private View viewBadge;
    private RelativeLayout layCentralizarGPS, layPreferenciasCorrida;
    private ConstraintLayout layMenu, clDesafios;
    private CustomButton btnEstatisticas;
    private TextView txtDesafios;
    private boolean geoLocOK = false;
    /**
     * Starts true, so the first valid fix does not fetch areas; onMapLoaded does that. It becomes
     * false on a missing fix, disabled GPS or a forbidden mock location, and the next valid fix
     * then triggers one area fetch.
     */
    private boolean gpsOK = true;
    /**
     * Set in onMapLoaded and cleared in onDestroyView. Every draw, update and remove method
     * returns while it is false, so no shapes are added to a map that is not ready or no longer
     * exists.
     */
    private boolean mapaPronto = false;
    /**
     * Cleared by a user pan gesture and set again by the recenter button. While it is false,
     * position updates move the marker but leave the camera where the user put it.
     */
    private boolean cameraCentralizada = true;
    /**
     * Tracks whether the spinning "locating" icon is currently requested, so mostrarLocalizando
     * posts the show or hide work only once per change.
     */
    private boolean isShown = false;
    /**
     * Set when a challenge is cancelled while a progress request is in flight, so that request's
     * response is dropped. It is reset after the next request is sent.
     */
    private boolean ignorarDesafioServiceCallback;
    private GPSDataObj gpsDataObj;
    private Runnable progressoDesafioRunnable;
    private TaxiSetupObj taxiSetupObj;
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    private GoogleMap mMap;
    private Sensor sensor;
    private SensorManager sensorManager;
    private Marker taxistaMarker;
    private LocationGooglePlayRetriever locRet;
    private AreasDinamicasManager areasDinamicasManager;
    private ProgressoDesafioService progressoDesafioService;
    private ObterGanhosService obterGanhosService;
    private IBasicCallback onLoadDadosUtilFinished;
    private View viewAvisoCNHPrestesVencer, viewAvisoCNHVencida;
    /**
     * Counts consecutive failed progress requests. Only a successful response resets it, and at 3
     * obterProgressoDesafio stops polling.
     */
    private int qtdObtencaoDesafioErro = 0;
    private FcmConfigObj confObj;
    /**
     * Holds polygons for both manual and automatic areas, keyed by area tag, so update and remove
     * can find them by the tag the manager sends.
     */
    private final HashMap<String, Polygon> poligonosAreas = new HashMap<>();
    /**
     * Holds the value marker for each area, under the same tag as its polygon in poligonosAreas.
     */
    private final HashMap<String, Marker> marcadoresAreas = new HashMap<>();
    /**
     * Reused buffer for the three rotation angles. It holds radians until converterParaGraus turns
     * them into whole degrees in place; only index 0 turns the marker.
     */
    private final float[] angulosDoSensor = new float[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dinamica_area, container, false);

        imgGps = view.findViewById(R.id.imgGps);
        imgPositionGps = view.findViewById(R.id.imgPositionGps);

        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getContext());
        taxiSetupObj = TaxiSetupObj.carregar(getContext());

        viewAvisoCNHPrestesVencer = view.findViewById(R.id.viewAvisoCNHPrestesVencer);
        viewAvisoCNHVencida = view.findViewById(R.id.viewAvisoCNHVencida);

        ShapeableImageView imgFotoCentral = view.findViewById(R.id.imgFotoCentral);
        imgFotoCentral.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_launcher));

        // When a map reference is already held, onMapReady is re-run through the activity handler
        // instead of requesting the map again.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mMap == null) {
            mapFragment.getMapAsync(this);
        } else {
            getHandler().post(() -> onMapReady(mMap));
        }


        viewBadge = view.findViewById(R.id.viewBadge);

        layCentralizarGPS = view.findViewById(R.id.layCentralizarGPS);
        // Stays hidden until a pan gesture in onCameraMoveStartedListener shows it.
        layCentralizarGPS.setVisibility(View.GONE);
        layCentralizarGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes camera following. The next position update animates the camera to the
                // driver, and mostrarLocalizando(false) then hides the spinner and this button.
                cameraCentralizada = true;
                mostrarLocalizando(true);
            }
        });

        layPreferenciasCorrida = view.findViewById(R.id.layPreferenciasCorrida);
        layPreferenciasCorrida.setOnTouchListener(SoundManager.touchListenerSoundButton);
        layPreferenciasCorrida.setOnClickListener(view1 -> startActivity(new Intent(getActivity(), PreferenciasCorridaActivity.class)));

        btnEstatisticas = view.findViewById(R.id.btnEstatisticas);
        btnEstatisticas.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnEstatisticas.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(), AtividadesActivity.class));
        });

        layMenu = view.findViewById(R.id.layMenu);
        layMenu.setOnTouchListener(SoundManager.touchListenerSoundButton);
        layMenu.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(), ConfiguracaoTaxistaActivity.class));
        });

        locRet = LocationGooglePlayRetriever.getInstance(getContext());

        confObj = FcmConfigObj.carregar(getContext());

        clDesafios = view.findViewById(R.id.clDesafios);
        txtDesafios = view.findViewById(R.id.txtDesafios);
        clDesafios.setOnTouchListener(SoundManager.touchListenerSoundButton);
        clDesafios.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(), DesafiosActivity.class));
        });
        // The container and its label are both shown or hidden by the same isExibirDesafios
        // setting.
        clDesafios.setVisibility(configTaxistaObj.isExibirDesafios() ? View.VISIBLE : View.GONE);
        txtDesafios.setVisibility(configTaxistaObj.isExibirDesafios() ? View.VISIBLE : View.GONE);

        // Sensor setup needs the host to be MainTaxistaActivity. If it is not, sensor stays null
        // and the marker never rotates.
        if (obterMainActivity() != null) {
            sensorManager = (SensorManager) obterMainActivity().getSystemService(Context.SENSOR_SERVICE);

            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensor == null) {
                // Falls back to the game rotation vector when the device has no rotation vector
                // sensor. If neither exists, sensor is null and every register and unregister call
                // is skipped.
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            }
        }

        if (getContext() != null) {
            // Inactive areas are removed through AreasDinamicasUtil before any area is drawn.
            AreasDinamicasUtil.apagarAreasInativas(getContext());
        }

        return view;
    }

    private boolean isExibirValor() {
        // Reads the "SHARED_PREFS" file. When the key is missing the result is false, so earnings
        // stay hidden by default.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("EstatisticasActivity_visibilidadeValores", false);
    }

    /**
     * Toggles between the progress bar and the button's prefix, text and arrow, so only one of the
     * two is visible at a time.
     */
    private void exibirGanhosLoading(boolean exibir) {
        btnEstatisticas.setTxtPreTextVisibility(!exibir);
        btnEstatisticas.setTxtTextVisibility(!exibir);
        btnEstatisticas.setImgArrorVisibility(!exibir);
        btnEstatisticas.setPbLoadingVisibility(exibir);
    }

    /**
     * Fetches the earnings balance for the statistics button. The service is created once and
     * reused, and it is set to run silently with no dialog or error message.
     */
    private void atualizarDadosGanhos() {
        if (!isVisible()) {
            return;
        }

        exibirGanhosLoading(true);

        if (obterGanhosService == null) {
            obterGanhosService = new ObterGanhosService(getContext(), (msgErro, resposta) -> {
                // The response can arrive after the fragment is hidden or its views released, so
                // it is checked again here before any view is touched.
                if (!isVisible()) {
                    return;
                }
                exibirGanhosLoading(false);
                if (resposta != null) {
                    ObterGanhosObj obterGanhosObj = (ObterGanhosObj) resposta;
                    if (obterGanhosObj.isSuccess()) {
                        // On success the button shows the currency symbol as its prefix and the
                        // formatted balance as its text.
                        btnEstatisticas.setPreText(configTaxistaObj.getSiglaMoeda());
                        btnEstatisticas.setText(Util.formatarValorMoeda(Float.valueOf(obterGanhosObj.getResponse().getSaldoGanhos())));
                        return;
                    }
                }
                // Any failure, a null response or an unsuccessful one, falls back to the plain
                // activities label with an empty prefix.
                btnEstatisticas.setPreText("");
                btnEstatisticas.setText(getString(R.string.mainbuttonAtividades));
            });
        }
        obterGanhosService.setShowErrorMessage(false);
        obterGanhosService.setProgressCancelable(true);
        obterGanhosService.setShowProgress(false);
        obterGanhosService.enviar();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        CrashUtil.log("DinamicaAreaFragment::onMapReady()");

        // A null context means the fragment is detached, so nothing is set up on the map.
        if (getContext() == null) {
            return;
        }

        mMap = googleMap;

        try {
            // setMapStyle returns false when the style cannot be parsed, and a missing raw
            // resource throws NotFoundException. Both cases are only logged, and the map keeps its
            // default look.
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.dinamica_mapa_style));
            if (!success) {
                CrashUtil.logException(new Exception("Erro ao fazer o parsing da estilização do mapa"));
            }
        } catch (Resources.NotFoundException e) {
            CrashUtil.logException(new Exception("Não foi encontrado o arquivo de estilização do mapa: " + e));
        }

        // Seeds the last known fix so the driver marker can appear before the first location
        // callback arrives.
        gpsDataObj = locRet.getCurrentGPSData();

        atualizarPosicao();

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the tap, so the map does not run its default marker
                // behavior, such as opening an info window or moving the camera.
                return true;
            }
        });

        mMap.setOnCameraMoveStartedListener(i -> {
            // Only user gestures stop following. The programmatic animateCamera calls in
            // atualizarPosicao report other reasons and are ignored here.
            if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                layCentralizarGPS.setVisibility(View.VISIBLE);
                cameraCentralizada = false;
                mostrarLocalizando(false);
            }
        });

        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Set before anything else so the draw callbacks fired by the area fetch below
                // pass their mapaPronto gate.
                mapaPronto = true;

                locRet.setOnReceiveNewLocationCallback(new ICallback() {
                    @Override
                    public void callback(String msgErro, Serializable resposta) {
                        gpsDataObj = (GPSDataObj) resposta;
                        atualizarPosicao();
                    }
                });

                if (sensor != null) {
                    // Registered only after the map has loaded, because each sensor event posts a
                    // marker rotation that reads mMap.
                    sensorManager.registerListener(DinamicaAreaFragment.this, sensor, SENSOR_TEMPO_ATUALIZACAO_US);
                }

                if (areasDinamicasManager != null) {
                    // The polygons from any earlier map are gone. Clearing the drawn-tag sets lets
                    // the manager's areas be drawn again; otherwise the draw methods would skip
                    // tags already recorded.
                    areasDinamicasManager.getTagsAreasDesenhadas().clear();
                    areasDinamicasManager.getTagsAreasAutomaticasDesenhadas().clear();
                }
                buscarInformacoesAreas();
            }
        });

        if (layMenu != null) {
            // Posted so that layMenu has been laid out and reports its real height. The top
            // padding keeps the map's centre and controls below the menu overlay.
            layMenu.post(() -> {
                if (!isVisible()) {
                    return;
                }
                int menuHeight = layMenu.getHeight();
                mMap.setPadding(0, menuHeight, 0, 0);
            });
        }
    }

    /**
     * Desenha a área dinâmica
     *
     * @param licenca      Tag identificando a área.
     * @param coordenadas  Array de matriz com as coordenadas da área.
     * @param valorDinamic Valor dinâmica da área
     */
    private void desenharAreaDinamica(String licenca, double[][] coordenadas, double valorDinamic) {
        // Returns without drawing when the fragment is hidden, the map has not loaded, the tag is
        // already drawn, or there are no coordinates.
        if (!isVisible()) {
            return;
        }

        if (!mapaPronto) {
            return;
        }

        if (areasDinamicasManager != null) {
            if (areasDinamicasManager.getTagsAreasDesenhadas().contains(licenca)) {
                return;
            }
        }

        if (coordenadas == null || coordenadas.length == 0) {
            return;
        }

        // The tag is recorded before the shapes are added, so a repeated onDesenharArea for the
        // same tag is ignored.
        areasDinamicasManager.getTagsAreasDesenhadas().add(licenca);

        List<LatLng> vertices = AreasDinamicasUtil.converterArrayVertices(coordenadas);

        // Registers this manual area with the manager; desenharAreaDinamicaAutomatica later
        // consults isAreaAutomaticaDentroManual before drawing.
        areasDinamicasManager.verificarAreaAutomaticaDentroManual(coordenadas);

        Polygon novaArea = mMap.addPolygon(AreasDinamicasUtil.getConfiguracoesPoligono(getContext(), vertices, valorDinamic));
        // z-index 2 puts manual areas above automatic ones, which use 1, where they overlap.
        novaArea.setZIndex(2);
        poligonosAreas.put(licenca, novaArea);

        // The value marker sits at the polygon's visual centre computed by AreasDinamicasUtil, not
        // at a vertex.
        LatLng centro = AreasDinamicasUtil.getCentroVisualPoligono(vertices, PRECISAO_CENTRO_VISUAL_POLIGONO);
        Marker novoMarcador = mMap.addMarker(AreasDinamicasUtil.getConfiguracoesMarcadorDinamica(getContext(), centro, valorDinamic));
        marcadoresAreas.put(licenca, novoMarcador);
    }

    /**
     * Mesmo comportamento do método {@link #desenharAreaDinamica(String licenca, double[][] coordenadas, double valorDinamic) desenharAreaDinamica}, porém sem as informações tradicionais da área.<br>
     * Usado para as áreas em que a lógica de dinâmica é automática e podem sobrepor uma área licenciada.<br>
     * Caso a área automática esteja dentro de alguma área licenciada, ela não será desenhada.
     *
     * @param licenca      Tag identificando a área.
     * @param coordenadas  Array de matriz com as coordenadas da área.
     * @param valorDinamic Valor dinâmica da área
     */
    private void desenharAreaDinamicaAutomatica(String licenca, double[][] coordenadas, double valorDinamic) {
        if (!isVisible()) {
            return;
        }

        if (!mapaPronto) {
            return;
        }

        // Automatic areas are tracked in their own tag set, separate from the manual one.
        if (areasDinamicasManager != null) {
            if (areasDinamicasManager.getTagsAreasAutomaticasDesenhadas().contains(licenca)) {
                return;
            }
        }

        if (coordenadas == null || coordenadas.length == 0) {
            return;
        }

        List<LatLng> vertices = AreasDinamicasUtil.converterArrayVertices(coordenadas);

        // The area is rejected before its tag is recorded, so if the manager reports it again it
        // is checked again rather than treated as drawn.
        if (areasDinamicasManager.isAreaAutomaticaDentroManual(vertices)) {
            return;
        }

        areasDinamicasManager.getTagsAreasAutomaticasDesenhadas().add(licenca);

        Polygon novaArea = mMap.addPolygon(AreasDinamicasUtil.getConfiguracoesPoligono(getContext(), vertices, valorDinamic));
        // z-index 1 keeps automatic areas under manual areas, which use 2.
        novaArea.setZIndex(1);
        poligonosAreas.put(licenca, novaArea);

        LatLng centro = AreasDinamicasUtil.getCentroVisualPoligono(vertices, PRECISAO_CENTRO_VISUAL_POLIGONO);
        Marker novoMarcador = mMap.addMarker(AreasDinamicasUtil.getConfiguracoesMarcadorDinamica(getContext(), centro, valorDinamic));
        marcadoresAreas.put(licenca, novoMarcador);
    }

    /**
     * Removes the polygon and marker of a manual area. Tags that are not in the manual set are
     * ignored, so automatic areas are removed only through removerAreaDinamicaAutomatica.
     */
    private void removerAreaDinamica(String idLicenca) {
        if (!mapaPronto) {
            return;
        }

        if (!areasDinamicasManager.getTagsAreasDesenhadas().contains(idLicenca)) {
            return;
        }

        // Both lookups tolerate a missing entry: a null result is skipped, and the tag is still
        // dropped at the end.
        Polygon poligonoRemovido = poligonosAreas.remove(idLicenca);
        if (poligonoRemovido != null) {
            poligonoRemovido.remove();
        }

        Marker marcadorRemovido = marcadoresAreas.remove(idLicenca);
        if (marcadorRemovido != null) {
            marcadorRemovido.remove();
        }

        // The tag is dropped last, so a later onDesenharArea for the same area draws it again.
        areasDinamicasManager.getTagsAreasDesenhadas().remove(idLicenca);
    }

    /**
     * Mirrors removerAreaDinamica but checks the automatic tag set, so each kind is removed only
     * through its own callback.
     */
    private void removerAreaDinamicaAutomatica(String licenca) {
        if (!mapaPronto) {
            return;
        }

        if (!areasDinamicasManager.getTagsAreasAutomaticasDesenhadas().contains(licenca)) {
            return;
        }

        Polygon poligonoRemovido = poligonosAreas.remove(licenca);
        if (poligonoRemovido != null) {
            poligonoRemovido.remove();
        }

        Marker marcadorRemovido = marcadoresAreas.remove(licenca);
        if (marcadorRemovido != null) {
            marcadorRemovido.remove();
        }

        areasDinamicasManager.getTagsAreasAutomaticasDesenhadas().remove(licenca);
    }

    /**
     * Updates an existing area in place for a new value. Manual and automatic areas both come here
     * because they share the same polygon and marker maps; unknown tags do nothing.
     */
    private void atualizarAreaDinamica(String licenca, double valorDinamica) {
        if (!isVisible()) {
            return;
        }

        if (!mapaPronto) {
            return;
        }

        Polygon poligono = poligonosAreas.get(licenca);

        if (poligono != null) {
            // Keeps only the RGB part of the default color and applies fixed alphas. For example,
            // 0xFF12AB34 becomes 0x12AB34, giving stroke 0xCF12AB34 (alpha 207 of 255) and fill
            // 0x7012AB34 (alpha 112 of 255).
            int cor = AreasDinamicasUtil.getCorPadrao(getContext(), valorDinamica) & 0xFFFFFF;

            poligono.setStrokeColor(0xCF000000 | cor);
            poligono.setFillColor(0x70000000 | cor);
        }

        // The marker options are built from the value, so the old marker is removed and a new one
        // is added at the same position.
        Marker marcador = marcadoresAreas.get(licenca);
        if (marcador != null) {
            LatLng posicao = marcador.getPosition();

            marcadoresAreas.get(licenca).remove();

            Marker novoMarcador = mMap.addMarker(AreasDinamicasUtil.getConfiguracoesMarcadorDinamica(getContext(), posicao, valorDinamica));

            // Map.replace is available only from API 24 (Android N); older versions get the same
            // result with remove followed by put.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                marcadoresAreas.replace(licenca, novoMarcador);
            } else {
                marcadoresAreas.remove(licenca);
                marcadoresAreas.put(licenca, novoMarcador);
            }
        }
    }


    /**
     * Handles each new fix: it checks GPS validity, moves or creates the driver marker and keeps
     * the camera following within a zoom range.
     */
    private void atualizarPosicao() {
        if (getContext() == null) {
            return;
        }

        // With no fix, gpsOK goes false so that the next valid fix triggers an area fetch.
        if (gpsDataObj == null) {
            gpsOK = false;
            return;
        }

        if (areasDinamicasManager == null) {
            areasDinamicasManager = AreasDinamicasManager.getInstance(getContext());
        }

        boolean mockLocationOn;
        // Below Android M, mock detection relies on ManagerUtil.isMockLocationOn; from M on, it
        // uses the mock flag carried by the fix.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mockLocationOn = ManagerUtil.isMockLocationOn(getContext());
        } else {
            mockLocationOn = gpsDataObj.isMock();
        }

        // Disabled GPS, or a mock location when fake GPS is not permitted, marks the fix as bad
        // and leaves the marker where it is.
        if (!locRet.isGPSEnabled(getContext()) || (!Util.getPermiteFakeGPS(getContext()) && mockLocationOn)) {
            gpsOK = false;
            return;
        }

        geoLocOK = !Util.invalidPosition(gpsDataObj.getLongitude(), gpsDataObj.getLatitude());

        // gpsOK is set to true before the call because buscarInformacoesAreas returns early while
        // it is false. For example, after GPS comes back, the first valid fix fetches areas once;
        // later fixes find gpsOK already true and do not fetch.
        if (!gpsOK && geoLocOK) {
            gpsOK = true;
            buscarInformacoesAreas();
        }

        // An invalid coordinate pair leaves gpsOK false, so the next valid pair fetches areas
        // again.
        gpsOK = geoLocOK;

        if (getHandler() != null) {
            getHandler().post(() -> {
                LatLng localizacao = new LatLng(gpsDataObj.getLatitude(), gpsDataObj.getLongitude());

                // The first fix creates the marker and jumps the camera to zoom 15 without
                // animation.
                if (taxistaMarker == null) {
                    CrashUtil.log("DinamicaAreaFragment::atualizarPosicao() - taxistaMarker == null");

                    taxistaMarker = mMap.addMarker(AreasDinamicasUtil.getConfiguracoesMarcadorTaxista(getContext(), localizacao));

                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(localizacao, 15));
                } else {
                    if (!isVisible()) {
                        return;
                    }

                    // Later fixes slide the marker to the new position over 1000 ms.
                    animateMarkerToGB(taxistaMarker, localizacao, new LatLngInterpolator.LinearFixed(), 1000);

                    if (!cameraCentralizada) {
                        return;
                    }

                    // Keeps the zoom between 11.5 and 15 while following. For example, zoom 10
                    // animates to 11.5, zoom 17 animates to 15, and zoom 13 only pans to the new
                    // position.
                    if (mMap.getCameraPosition().zoom < 11.5f) {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(localizacao, 11.5f));
                    } else if (mMap.getCameraPosition().zoom > 15) {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(localizacao, 15));
                    } else {
                        mMap.animateCamera(CameraUpdateFactory.newLatLng(localizacao));
                    }

                    // The camera is back on the driver, so the spinner is hidden.
                    mostrarLocalizando(false);
                }
            });
        }
    }

    /**
     * Every UI post goes through the activity's handler. When obterMainActivity returns null, the
     * NullPointerException is caught and logged and null is returned, so callers check for null
     * before posting.
     */
    private Handler getHandler() {
        try {
            return obterMainActivity().getHandler();
        } catch (NullPointerException e) {
            CrashUtil.logException(e);
            return null;
        }
    }

    private void buscarInformacoesAreas() {
        // Needs a context and a good fix, because the manager's search is based on the current
        // position set just below.
        if (getContext() == null || !gpsOK) {
            return;
        }

        areasDinamicasManager.setPosition(gpsDataObj);
        // This fragment is passed as the callback that receives the draw, update, remove and error
        // events.
        areasDinamicasManager.buscarAreas(3, false, this);
    }

    public MainTaxistaActivity obterMainActivity() {
        FragmentActivity activity = getActivity();

        // Logs and returns null whenever the host activity is not MainTaxistaActivity, so callers
        // must handle null.
        if (activity instanceof MainTaxistaActivity) {
            return (MainTaxistaActivity) activity;
        } else {
            CrashUtil.logException(new Exception("Activity retornada não é mais a MainTaxistaActivity."));
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getContext() == null) {
            return;
        }

        // Takes the manager instance again on each resume.
        areasDinamicasManager = AreasDinamicasManager.getInstance(getContext());

        // Before the map has loaded, onMapLoaded does these same registrations; after that, this
        // block restores what onPause removed and refreshes the areas.
        if (mapaPronto) {
            locRet.setOnReceiveNewLocationCallback(new ICallback() {
                @Override
                public void callback(String msgErro, Serializable resposta) {
                    gpsDataObj = (GPSDataObj) resposta;
                    atualizarPosicao();
                }
            });


            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SENSOR_TEMPO_ATUALIZACAO_US);
            }

            buscarInformacoesAreas();
        }

        // Hidden when discounts cannot be selected and neither filter list exists; this method
        // only ever hides it.
        if (!configTaxistaObj.isPermiteSelecionarDescontos() && taxiSetupObj.getFiltros_pagamento() == null && taxiSetupObj.getFiltros_solicitacao() == null) {
            layPreferenciasCorrida.setVisibility(View.GONE);
        }

        if (viewBadge != null) {
            // The badge is shown while the driver's registration is incomplete.
            viewBadge.setVisibility(configTaxistaObj.isPossuiCadastroCompleto() ? View.GONE : View.VISIBLE);
        }

        // When values are visible, the earnings request runs after 1 s with the loader shown
        // meanwhile. Otherwise a zero amount is set and the text is hidden.
        if (isExibirValor()) {
            btnEstatisticas.esconderText(false);
            try {
                getHandler().postDelayed(this::atualizarDadosGanhos, 1000);
                exibirGanhosLoading(true);
            } catch (NullPointerException e) {
                CrashUtil.logException(e);
            }
        } else {
            btnEstatisticas.setPreText(configTaxistaObj.getSiglaMoeda());
            btnEstatisticas.setText(Util.formatarValorMoeda(0f));
            btnEstatisticas.esconderText(true);
        }

        if (configTaxistaObj.isExibirDesafios()) {
            if (taxiSetupObj.getDesafioAtivoId() == null) {
                txtDesafios.setText(R.string.desafios);
            } else {
                String progresso = taxiSetupObj.getProgressoDesafioAtivo();
                // A stored progress that is empty or equals the "goal reached" string is stale, so
                // the active challenge id is cleared and saved.
                if (Util.ehVazio(progresso) || getString(R.string.meta_batida).equals(progresso)) {
                    taxiSetupObj.setDesafioAtivoId(null);
                    taxiSetupObj.salvar(getContext());
                    txtDesafios.setText(R.string.desafios);
                } else {
                    txtDesafios.setText(taxiSetupObj.getProgressoDesafioAtivo());
                }
                // A single runnable instance is kept so removeCallbacks can match and cancel
                // earlier scheduled polls.
                if (progressoDesafioRunnable == null) {
                    progressoDesafioRunnable = this::obterProgressoDesafio;
                }
            }
            obterProgressoDesafio();
        }

        // The license banner is checked here only when DadosCondutorUtil.podeConsultarNovamente
        // returns false.
        if (!DadosCondutorUtil.podeConsultarNovamente(getContext())) {
            validarExibicaoAvisoCNHVencida();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops location and sensor updates while the fragment is paused; onResume registers them
        // again.
        locRet.setOnReceiveNewLocationCallback(null);

        if (sensor != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null checks are needed because onCreateView may not have run before the fragment is
        // destroyed.
        if (locRet != null) {
            locRet.setOnReceiveNewLocationCallback(null);
        }

        if (sensor != null) {
            sensorManager.unregisterListener(this);
        }

        progressoDesafioService = null;
        obterGanhosService = null;

        // Clears the shared manager's data and unregisters this callback, so the manager no longer
        // calls into the destroyed fragment.
        AreasDinamicasManager areasDinamicasManager = AreasDinamicasManager.getInstance(getContext());
        areasDinamicasManager.limparDados();
        areasDinamicasManager.removeAreaCallback(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (getHandler() != null) {
            // A null token removes every pending callback and message on the activity's handler,
            // not only this fragment's. This includes queued marker, camera, spinner and polling
            // runnables that would otherwise touch the released views.
            getHandler().removeCallbacksAndMessages(null);
        }

        imgGps = null;
        imgPositionGps = null;
        viewBadge = null;
        layCentralizarGPS = null;
        layPreferenciasCorrida = null;
        btnEstatisticas = null;
        layMenu = null;
        clDesafios = null;
        txtDesafios = null;

        if (taxistaMarker != null) {
            CrashUtil.log("DinamicaAreaFragment::onDestroyView - taxistaMarker != null");
            // Removing and nulling the marker makes the next map's first fix create a new marker
            // and jump the camera to it.
            taxistaMarker.remove();
            taxistaMarker = null;
        }

        // These shapes belonged to the discarded map, so only the references are dropped.
        poligonosAreas.clear();
        marcadoresAreas.clear();

        mMap = null;
        // Until the next onMapLoaded, every draw, update and remove call is ignored.
        mapaPronto = false;
    }

    public void notificarDesafioCancelado() {
        // Only a request still in flight needs its response suppressed; otherwise the label is
        // simply reset below.
        if (progressoDesafioService != null && progressoDesafioService.isRunning()) {
            ignorarDesafioServiceCallback = true;
        }

        if (getContext() == null || !isVisible()) {
            return;
        }

        if (txtDesafios != null) {
            txtDesafios.setText(getString(R.string.desafios));
        }
    }

    /**
     * Polls the active challenge's progress and updates the challenge label. Success with an
     * active challenge reschedules the next poll at 120 s; a failed response also reschedules at
     * 120 s; a send that is refused retries at 15 s.
     */
    private void obterProgressoDesafio() {
        if (getContext() == null) {
            return;
        }

        // No polling while StatusSolicitacaoEnum.isSolicitacaoAtiva reports true.
        if (StatusSolicitacaoEnum.isSolicitacaoAtiva(getContext())) {
            return;
        }

        if (!isVisible()) {
            return;
        }

        // After 3 consecutive failures, polling stops, including calls from onResume, until a
        // success resets the counter. For example, three refused sends take the count 0→1→2→3, and
        // the next call returns here.
        if (qtdObtencaoDesafioErro >= 3) {
            CrashUtil.logException(new Exception("Quantidade de erros consecutivos além do limite ao obter progresso do desafio ativo"));
            return;
        }

        // Only one request runs at a time, and the service instance is created once and reused.
        if (progressoDesafioService != null && progressoDesafioService.isRunning()) {
            return;
        }

        if (progressoDesafioService == null) {
            progressoDesafioService = new ProgressoDesafioService(getContext(), new ICallback() {
                @Override
                public void callback(String msgErro, Serializable resposta) {
                    if (getContext() == null || ignorarDesafioServiceCallback) {
                        return;
                    }

                    if (Util.ehVazio(msgErro) && resposta != null) {
                        ProgressoDesafioObj progressoDesafioObj = (ProgressoDesafioObj) resposta;
                        if (progressoDesafioObj.isSuccess() && progressoDesafioObj.getResponse() != null) {
                            qtdObtencaoDesafioErro = 0;

                            DesafioObj desafioAtivo = progressoDesafioObj.getResponse().getDesafio();

                            String progresso;

                            if (desafioAtivo != null) {
                                if (desafioAtivo.isAtivo()) {
                                    progresso = desafioAtivo.getProgresso(getContext());
                                    taxiSetupObj.setProgressoDesafioAtivo(progresso);

                                    if (getHandler() != null) {
                                        // The pending poll is removed first so only one scheduled
                                        // poll exists.
                                        getHandler().removeCallbacks(progressoDesafioRunnable);
                                        getHandler().postDelayed(progressoDesafioRunnable, TEMPO_POLLING_DESAFIOS);
                                    }
                                } else {
                                    // An inactive challenge resets the label, clears the stored id
                                    // and posts no further poll. A finished challenge shows its
                                    // reward, and a cancelled one shows a notice.
                                    progresso = getString(R.string.desafios);
                                    taxiSetupObj.setDesafioAtivoId(null);

                                    if (desafioAtivo.isFinalizado()) {
                                        String valorRecompensa = Util.formatarMoeda(desafioAtivo.getValorRecompensa(), configTaxistaObj.getSiglaMoeda());
                                        ModalBottomSheet.show(getContext(), getString(R.string.desafio_concluido),
                                                String.format(getString(R.string.voce_ganhou_x_em_creditos), valorRecompensa));
                                    } else if (desafioAtivo.isCancelado()) {
                                        ModalBottomSheet.show(getContext(), getString(R.string.desafio_cancelado),
                                                getString(R.string.seu_desafio_foi_cancelado));
                                    }
                                }
                            } else {
                                progresso = getString(R.string.desafios);
                                // With no challenge in the response, the stored progress is
                                // cleared.
                                taxiSetupObj.setProgressoDesafioAtivo(null);
                            }

                            if (getHandler() != null) {
                                getHandler().post(() ->{
                                    if (!isVisible()) {
                                        return;
                                    }

                                    txtDesafios.setText(progresso);
                                });
                            }
                            // Saving persists the progress or id changes made above, which
                            // onResume reads on the next visit.
                            taxiSetupObj.salvar(getContext());
                            return;
                        }
                    }

                    qtdObtencaoDesafioErro++;
                    if (getHandler() != null) {
                        getHandler().removeCallbacks(progressoDesafioRunnable);
                        getHandler().postDelayed(progressoDesafioRunnable, TEMPO_POLLING_DESAFIOS);
                    }

                    CrashUtil.logException(new Exception("ProgressoDesafioService - erro: " + msgErro));
                }
            });
        }

        ProgressoDesafioObj progressoDesafioObj = new ProgressoDesafioObj();
        // The request carries the stored active challenge id, which may be null.
        progressoDesafioObj.setId(taxiSetupObj.getDesafioAtivoId());

        boolean enviou = progressoDesafioService.enviar(progressoDesafioObj);

        // A send that is not accepted counts as a failure and is retried after 15 s instead of the
        // usual 120 s.
        if (!enviou) {
            qtdObtencaoDesafioErro++;

            if (getHandler() != null) {
                getHandler().removeCallbacks(progressoDesafioRunnable);
                getHandler().postDelayed(progressoDesafioRunnable, 15_000);
            }
        }

        // Cleared after the new request is sent, so the response to this request is handled.
        ignorarDesafioServiceCallback = false;
    }

    /**
     * With true, shows the spinning GPS icon in place of the position icon. With false, restores
     * the position icon after 1.5 s and hides the recenter button only if following has resumed.
     * isShown keeps repeated calls from posting the same change twice.
     */
    private void mostrarLocalizando(boolean apenasMostrar) {
        if (apenasMostrar && !imgGps.isShown() && !isShown) {
            isShown = true;

            if (getHandler() != null) {
                getHandler().post(() -> {
                    if (!isVisible()) {
                        return;
                    }

                    imgGps.setVisibility(View.VISIBLE);
                    imgPositionGps.setVisibility(View.GONE);
                    Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rot_clock);
                    rotation.setInterpolator(new AccelerateDecelerateInterpolator());
                    imgGps.startAnimation(rotation);
                });
            }
        }

        if (!apenasMostrar & imgGps.isShown() && isShown) {
            isShown = false;

            if (getHandler() != null) {
                getHandler().postDelayed(() -> {
                    if (!isVisible()) {
                        return;
                    }

                    imgGps.clearAnimation();
                    imgGps.setVisibility(View.GONE);
                    imgPositionGps.setVisibility(View.VISIBLE);
                    if (cameraCentralizada) {
                        layCentralizarGPS.setVisibility(View.GONE);
                    }
                }, 1500);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only rotation-vector events carry the four-component quaternion read below.
        if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR && event.sensor.getType() != Sensor.TYPE_GAME_ROTATION_VECTOR) {
            return;
        }

        float[] quaternion = event.values;
        float q0 = quaternion[0];
        float q1 = quaternion[1];
        float q2 = quaternion[2];
        float q3 = quaternion[3];

        // Converte o quatérnio do vetor de rotação em ângulos (radianos)
        double rotationX = Math.atan2((q2 * q3 - q0 * q1) * -2.0F, q0 * q0 - q1 * q1 - q2 * q2 + q3 * q3);
        double rotationY = Math.asin((q1 * q3 + q0 * q2) * 2.0F);
        double rotationZ = Math.atan2((-q1 * q2 + q0 * q3) * 2.0F, q0 * q0 + q1 * q1 - q2 * q2 - q3 * q3);

        // The angles are stored in radians and then converted to whole degrees in place.
        angulosDoSensor[0] = (float) rotationX;
        angulosDoSensor[1] = (float) rotationY;
        angulosDoSensor[2] = (float) rotationZ;

        converterParaGraus(angulosDoSensor);

        if (taxistaMarker != null && getHandler() != null) {
            // The runnable reads angulosDoSensor when it runs, so it applies the latest angles at
            // that moment.
            getHandler().post(() -> {
                if (!isVisible()) {
                    return;
                }

                // Subtracting the camera bearing keeps the marker's heading correct on a rotated
                // map. For example, an angle of 90° with a bearing of 30° gives a marker rotation
                // of 60°.
                taxistaMarker.setRotation(angulosDoSensor[0] - mMap.getCameraPosition().bearing);
            });
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Converts each value to degrees and rounds it to a whole number in place; for example, 1.0
     * rad becomes 57.2958°, which rounds to 57.
     */
    private void converterParaGraus(float[] gradianos) {
        for (int i = 0; i < gradianos.length; i++) {
            gradianos[i] = Math.round(Math.toDegrees(gradianos[i]));
        }
    }


    /**
     * Moves the marker from its current position to finalPosition over duracao ms with
     * accelerate-decelerate easing, one frame every 10 ms. For example, with duracao 1000 and 250
     * ms elapsed, t = 0.25 and v ≈ 0.146, so the marker has covered about 15% of the way.
     */
    private void animateMarkerToGB(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator, float duracao) {
        final LatLng startPosition = marker.getPosition();
        // Uses the calling thread's looper; atualizarPosicao calls this from a runnable posted to
        // the activity handler.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        // The marker's tag holds the running animation. A newer call replaces the tag, so an older
        // runnable sees it is no longer current and stops instead of competing with the new one.
        marker.setTag(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                if (marker.getTag() != this) {
                    return;
                }

                elapsed = SystemClock.uptimeMillis() - start;
                t = elapsed / duracao;
                v = interpolator.getInterpolation(t);
                marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));

                if (t < 1) {
                    // Post again 10ms later.
                    handler.postDelayed(this, 10);
                }
            }
        });
        handler.post((Runnable) marker.getTag());
    }

    /**
     * Shows at most one license banner, and only when the status is "V" or "P" and the banner has
     * not been dismissed today. Both banners are hidden first, so an earlier state does not
     * remain.
     */
    public void validarExibicaoAvisoCNHVencida() {
        if (!Util.isRunning(getContext()) || getView() == null) {
            return;
        }

        if (viewAvisoCNHPrestesVencer != null) {
            viewAvisoCNHPrestesVencer.setVisibility(View.GONE);
        }

        if (viewAvisoCNHVencida != null) {
            viewAvisoCNHVencida.setVisibility(View.GONE);
        }

        if (!taxiSetupObj.isPermitirVencimentoCNHTaxista()) {
            return;
        }

        // These three status values show no banner.
        if ("D".equals(taxiSetupObj.getStatusVencimentoCNH())
                || "N".equals(taxiSetupObj.getStatusVencimentoCNH())
                || "T".equals(taxiSetupObj.getStatusVencimentoCNH())) {
            return;
        }

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        String preferenciaDataAviso = sharedPreferences.getString(SHARED_PREFS_AVISO_CNH, "");
        // A stored date equal to today's date means the driver already closed the banner today.
        if (preferenciaDataAviso.equals(configTaxistaObj.getDataHoje())) {
            return;
        }

        boolean exibirMsgVencida = "V".equals(taxiSetupObj.getStatusVencimentoCNH());
        boolean exibirMsgPrestesVencer = "P".equals(taxiSetupObj.getStatusVencimentoCNH());

        // The views are looked up again from the current view hierarchy, because the fields may
        // point to views from an earlier one.
        viewAvisoCNHPrestesVencer = getView().findViewById(R.id.viewAvisoCNHPrestesVencer);
        viewAvisoCNHVencida = getView().findViewById(R.id.viewAvisoCNHVencida);

        if (exibirMsgVencida && viewAvisoCNHVencida != null) {
            TextView txtAvisoCNHVencida = getView().findViewById(R.id.txtAvisoCNHVencida);
            viewAvisoCNHVencida.setVisibility(View.VISIBLE);
            // The text variant depends on isPermite_alterar_cadastro_pelo_app.
            if (configTaxistaObj.isPermite_alterar_cadastro_pelo_app()) {
                txtAvisoCNHVencida.setText(Util.getDynamicString(getContext(), R.string.aviso_cnh_vencida));
            } else {
                txtAvisoCNHVencida.setText(getString(R.string.aviso_cnh_vencida_suporte));
            }

            txtAvisoCNHVencida.setVisibility(View.VISIBLE);
            txtAvisoCNHVencida.requestLayout();

            // Closing hides the banner and records today's date, so it stays hidden until that
            // date changes.
            getView().findViewById(R.id.btnAvisoCNHVencidaFechar).setOnClickListener(view -> {
                viewAvisoCNHVencida.setVisibility(View.GONE);
                atualizarDataFechamentoAvisoCNH();
            });
        }

        if (exibirMsgPrestesVencer && viewAvisoCNHPrestesVencer != null) {
            TextView txtAvisoCNHPrestesVencer = getView().findViewById(R.id.txtAvisoCNHPrestesVencer);
            viewAvisoCNHPrestesVencer.setVisibility(View.VISIBLE);

            // The expiry date is formatted into the "about to expire" message.
            String dataVencimento = Util.getDataFormatada(taxiSetupObj.getDataVencimentoCNH());
            if (configTaxistaObj.isPermite_alterar_cadastro_pelo_app()) {
                txtAvisoCNHPrestesVencer.setText(Util.getDynamicString(getContext(), R.string.aviso_cnh_prestes_vencer, dataVencimento));
            } else {
                txtAvisoCNHPrestesVencer.setText(getString(R.string.aviso_cnh_prestes_vencer_suporte, dataVencimento));
            }

            getView().findViewById(R.id.btnAvisoCNHPrestesVencerFechar).setOnClickListener(view -> {
                viewAvisoCNHPrestesVencer.setVisibility(View.GONE);
                atualizarDataFechamentoAvisoCNH();
            });

            txtAvisoCNHPrestesVencer.requestLayout();
        }
    }

    private void atualizarDataFechamentoAvisoCNH() {
        if (!Util.isRunning(getContext())) {
            return;
        }

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores today's date under the key that validarExibicaoAvisoCNHVencida compares against;
        // apply writes it to disk asynchronously.
        editor.putString(SHARED_PREFS_AVISO_CNH, configTaxistaObj.getDataHoje());
        editor.apply();
    }

    @Override
    public void onAtualizarArea(String tagArea, double valorDinamica) {
        atualizarAreaDinamica(tagArea, valorDinamica);
    }

    @Override
    public void onAtualizarAreaAutomatica(String tagArea, double valorDinamica) {
        // Automatic areas share the same polygon and marker maps as manual ones, so the same
        // update method serves both.
        atualizarAreaDinamica(tagArea, valorDinamica);
    }

    @Override
    public void onDesenharArea(String tagArea, double[][] coordenadas, double valorDinamica) {
        desenharAreaDinamica(tagArea, coordenadas, valorDinamica);
    }

    @Override
    public void onDesenharAreaAutomatica(String tagArea, double[][] coordenadas, double valorDinamica) {
        desenharAreaDinamicaAutomatica(tagArea, coordenadas, valorDinamica);
    }

    @Override
    public void onRemoverArea(String tagArea) {
        removerAreaDinamica(tagArea);
    }

    @Override
    public void onRemoverAreaAutomatica(String tagArea) {
        removerAreaDinamicaAutomatica(tagArea);
    }

    @Override
    public void onError(int idMensagem) {
        // Toasts appear only while the fragment is resumed, so errors that arrive in the
        // background are dropped.
        if (!isResumed()) {
            return;
        }

        Toast.makeText(getContext(), getString(idMensagem), Toast.LENGTH_LONG).show();
    }

    public void setOnLoadDadosUtilFinished(IBasicCallback onLoadDadosUtilFinished) {
        this.onLoadDadosUtilFinished = onLoadDadosUtilFinished;
    }
}
