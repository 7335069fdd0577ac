package br.com.caltetor.taxi.drivermachine.stubs.device;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's Google Maps renderer (Play services' map, which Robolectric lacks: SupportMapFragment's
 * getMapAsync never calls back): getMapAsync hands the app, on the main thread, a GoogleMap whose renderer keeps what
 * the app draws (polygons with their points and colours, markers with their positions, the camera) and tells the app
 * the map has loaded, as a phone does. A Robolectric shadow, named in robolectric.properties; a test reads what a map
 * fragment shows with {@link #de}. The renderer's interfaces are those of play-services-maps 18.0.2 (the marker's,
 * the polygon's and the icon factory's under obfuscated names); only the calls the app makes do anything.
 */
@Implements(SupportMapFragment.class)
public class MapaDoAparelho {

    /** What the map shows: the polygons and markers as the app last set them, and the camera. */
    public final List<PolygonOptions> poligonos = new ArrayList<>();
    public final List<MarkerOptions> marcadores = new ArrayList<>();
    public CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private GoogleMap mapa;

    public static MapaDoAparelho de(Fragment mapFragment) {
        return Shadow.extract(mapFragment);
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        if (mapa == null) {
            // what MapsInitializer does on a phone: the factories of camera moves and of marker icons (an icon is its bitmap)
            CameraUpdateFactory.zza(plano(ICameraUpdateFactoryDelegate.class, MapaDoAparelho::movimento));
            BitmapDescriptorFactory.zza(plano(zzi.class, (m, a) -> ObjectWrapper.wrap(a == null ? null : a[0])));
            mapa = new GoogleMap(plano(IGoogleMapDelegate.class, this::mapa));
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mapa));
    }

    /** A camera move: the position it goes to, or only the point when the zoom stays. */
    private static Object movimento(Method m, Object[] a) {
        switch (m.getName()) {
            case "newLatLngZoom":
                return ObjectWrapper.wrap(CameraPosition.fromLatLngZoom((LatLng) a[0], (Float) a[1]));
            case "newLatLng":
                return ObjectWrapper.wrap(a[0]);
            default:
                return null;
        }
    }

    private Object mapa(Method m, Object[] a) {
        switch (m.getName()) {
            case "addPolygon":
                PolygonOptions poligono = (PolygonOptions) a[0];
                poligonos.add(poligono);
                return plano(m.getReturnType(), (pm, pa) -> poligono(poligono, pm, pa));
            case "addMarker":
                MarkerOptions marcador = (MarkerOptions) a[0];
                marcadores.add(marcador);
                Object[] tag = {ObjectWrapper.wrap(null)};
                return plano(m.getReturnType(), (mm, ma) -> marcador(marcador, tag, mm, ma));
            case "moveCamera":
            case "animateCamera":
                Object destino = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                camera = destino instanceof LatLng
                        ? new CameraPosition((LatLng) destino, camera.zoom, camera.tilt, camera.bearing) : (CameraPosition) destino;
                return null;
            case "getCameraPosition":
                return camera;
            case "setMapStyle":
                return true;
            case "setOnMapLoadedCallback":
                // the tiles drawn, the renderer calls the app's callback (the one method of the SDK's listener)
                if (a[0] != null) {
                    Method carregado = m.getParameterTypes()[0].getDeclaredMethods()[0];
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            carregado.invoke(a[0]);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    });
                }
                return null;
            default:
                return padrao(m.getReturnType());
        }
    }

    private Object poligono(PolygonOptions opcoes, Method m, Object[] a) {
        switch (m.getName()) {
            case "zzq": // setFillColor
                opcoes.fillColor((Integer) a[0]);
                return null;
            case "zzu": // setStrokeColor
                opcoes.strokeColor((Integer) a[0]);
                return null;
            case "zzA": // setZIndex
                opcoes.zIndex((Float) a[0]);
                return null;
            case "zzo": // remove
                poligonos.remove(opcoes);
                return null;
            default:
                return padrao(m.getReturnType());
        }
    }

    private Object marcador(MarkerOptions opcoes, Object[] tag, Method m, Object[] a) {
        switch (m.getName()) {
            case "zzi": // getPosition
                return opcoes.getPosition();
            case "zzu": // setPosition
                opcoes.position((LatLng) a[0]);
                return null;
            case "zzv": // setRotation
                opcoes.rotation((Float) a[0]);
                return null;
            case "zzh": // getTag
                return tag[0];
            case "zzx": // setTag
                tag[0] = a[0];
                return null;
            case "zzn": // remove
                marcadores.remove(opcoes);
                return null;
            default:
                return padrao(m.getReturnType());
        }
    }

    private interface Chamadas {
        Object atender(Method m, Object[] a);
    }

    /** An object of the renderer's interface whose calls go to chamadas; as a Java object, only itself. */
    @SuppressWarnings("unchecked")
    private static <T> T plano(Class<T> tipo, Chamadas chamadas) {
        return (T) Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[]{tipo}, (proxy, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : tipo.getSimpleName();
            }
            return chamadas.atender(m, a);
        });
    }

    /** The answer of a call the app doesn't make. */
    private static Object padrao(Class<?> tipo) {
        if (tipo == boolean.class) {
            return false;
        }
        if (tipo == int.class) {
            return 0;
        }
        return tipo == float.class ? 0f : null;
    }
}
