package br.com.caltetor.taxi.drivermachine.stubs.device;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's geocoder (the platform's geocoding, which needs the network): every Geocoder the app
 * creates answers a position with the addresses given to {@link #responder(Address...)}, and a name with those of them
 * whose address line contains it. A Robolectric shadow,
 * named in the tests' @Config(shadows = GeocoderDoAparelho.class).
 */
@Implements(Geocoder.class)
public class GeocoderDoAparelho {

    private static final List<Address> enderecos = new ArrayList<>();

    public static synchronized void responder(Address... resposta) {
        enderecos.clear();
        enderecos.addAll(Arrays.asList(resposta));
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        synchronized (GeocoderDoAparelho.class) {
            return new ArrayList<>(enderecos.subList(0, Math.min(maxResults, enderecos.size())));
        }
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> achados = new ArrayList<>();
        synchronized (GeocoderDoAparelho.class) {
            for (Address endereco : enderecos) {
                if (achados.size() < maxResults && endereco.getAddressLine(0) != null && endereco.getAddressLine(0).contains(locationName)) {
                    achados.add(endereco);
                }
            }
        }
        return achados;
    }

    @Resetter
    public static synchronized void reset() {
        enderecos.clear();
    }
}
