package br.com.caltetor.taxi.drivermachine.stubs.device;

import android.content.Context;

import com.google.android.gms.security.ProviderInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's part: Play services' security provider, already up to date on a
 * phone (under Robolectric, installIfNeeded throws GooglePlayServicesNotAvailableException).
 */
@Implements(ProviderInstaller.class)
public class ShadowProviderInstaller {

    @Implementation
    protected static void installIfNeeded(Context context) {
    }
}
