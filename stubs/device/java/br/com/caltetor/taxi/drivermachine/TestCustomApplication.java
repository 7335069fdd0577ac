package br.com.caltetor.taxi.drivermachine;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * Stand-in for the build's Firebase configuration (the google-services values a release build
 * carries), which Robolectric loads in place of CustomApplication: the app starts with a
 * Firebase project, so the installation id and the push token can be asked for.
 */
public class TestCustomApplication extends CustomApplication {

    @Override
    public void onCreate() {
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setApiKey("AIzaSy000000000000000000000000000000000")
                    .setProjectId("drivermachine-local")
                    .setGcmSenderId("000000000000")
                    .build());
        }
        super.onCreate();
    }
}
