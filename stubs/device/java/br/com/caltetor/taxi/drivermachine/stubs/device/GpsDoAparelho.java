package br.com.caltetor.taxi.drivermachine.stubs.device;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;

import com.google.android.gms.location.LocationResult;

import java.util.Collections;

import br.com.caltetor.taxi.drivermachine.util.location.LocationService;

/**
 * Stand-in for Play services' fused location provider, which does nothing under Robolectric: a fix is delivered
 * as the provider delivers it to the PendingIntent the app registered (requestLocationUpdates with its
 * LocationService intent): the intent carries the LocationResult, and the service it names is run.
 */
public final class GpsDoAparelho {

    private static final String EXTRA_LOCATION_RESULT = "com.google.android.gms.location.EXTRA_LOCATION_RESULT";
    /** The wall clock of the phone: it runs with the device clock the tests advance. */
    private static final long INICIO_RELOGIO = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    private GpsDoAparelho() {
    }

    /**
     * Delivers a fix (5 m accuracy, now, at this speed in m/s if not null); simulada: a fix from a mock-location app.
     * False if the app registered for none.
     */
    public static boolean entregar(double lat, double lng, Float velocidade, boolean simulada) {
        Intent alvo = new Intent(Aparelho.app(), LocationService.class);
        PendingIntent registrado = PendingIntent.getService(Aparelho.app(), 11, alvo, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        if (registrado == null) {
            return false;
        }
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5f);
        fix.setTime(INICIO_RELOGIO + SystemClock.elapsedRealtime());
        if (velocidade != null) {
            fix.setSpeed(velocidade);
        }
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setMock(simulada);
        Intent comFix = new Intent().putExtra(EXTRA_LOCATION_RESULT, LocationResult.create(Collections.singletonList(fix)));
        try {
            registrado.send(Aparelho.app(), 0, comFix);
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
        // the fixes reach the app one after the other, as the provider delivers them
        return ServicosDoAparelho.executar(LocationService.class) > 0;
    }

    public static boolean entregar(double lat, double lng, boolean simulada) {
        return entregar(lat, lng, null, simulada);
    }

    public static boolean entregar(double lat, double lng) {
        return entregar(lat, lng, null, false);
    }
}
