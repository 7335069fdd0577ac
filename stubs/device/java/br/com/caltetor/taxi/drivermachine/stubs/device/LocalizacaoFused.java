package br.com.caltetor.taxi.drivermachine.stubs.device;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.android.gms.location.LocationResult;

import org.robolectric.Robolectric;

import java.util.Collections;

import br.com.caltetor.taxi.drivermachine.util.location.LocationService;

/**
 * Stand-in for the fused location provider of Play services, which does nothing under Robolectric: hands the
 * app's LocationService (the PendingIntent the app registers with requestLocationUpdates) a LocationResult
 * holding the phone's position, as the provider does on a phone.
 */
public final class LocalizacaoFused {

    private static final String EXTRA_LOCATION_RESULT = "com.google.android.gms.location.EXTRA_LOCATION_RESULT";

    private LocalizacaoFused() {
    }

    /** The phone is at (lat, lng): the provider delivers a fix to the app's LocationService. */
    public static void receber(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Intent intent = new Intent(Aparelho.app(), LocationService.class);
        intent.putExtra(EXTRA_LOCATION_RESULT, LocationResult.create(Collections.singletonList(location)));
        Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
    }
}
