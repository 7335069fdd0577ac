/*
 * Sets up process-wide state when the app starts: a static application context, the logs database,
 * Firebase and crash reporting, and a high-importance notification channel. It also tracks which
 * activity is in the foreground through lifecycle callbacks. A separate static visibility flag is
 * set only by screens that call activityResumed and activityPaused. Analytics is created lazily,
 * and only once a Firebase app exists.
 */
package br.com.caltetor.taxi.drivermachine;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import br.com.caltetor.taxi.drivermachine.DatabaseManager.AppLogsDatabase;
import br.com.caltetor.taxi.drivermachine.util.ApiCompatHelper;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class CustomApplication extends Application {

    /**
     * Set in onCreate; getAppContext returns null if it is called before the application is
     * created.
     */
    private static Context appContext;
    public static AppLogsDatabase appDatabase;

    // Alguma tela do app está visível (atualizado pelas telas em onResume/onPause)
    private static boolean activityVisible = false;

    private Activity activeActivity;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        appDatabase = AppLogsDatabase.getDatabase(this);

        // Sem a configuração do Firebase (recursos do google-services) o Crashlytics não pode ser usado
        if (FirebaseApp.initializeApp(this) == null) {
            // Crash reporting is switched off before CrashUtil gets its context, so the
            // initCrashlytics call that follows runs with reporting already disabled.
            CrashUtil.disable();
        }
        CrashUtil.setContext(this);
        CrashUtil.initCrashlytics(this);

        criarCanalNotificacao();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activeActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only when the callback is for the same instance, so a late pause or
                // destroy from another activity does not wipe out the one resumed after it.
                if (activeActivity == activity) {
                    activeActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activeActivity == activity) {
                    activeActivity = null;
                }
            }
        });
    }

    private void criarCanalNotificacao() {
        // Notification channels exist only from Android 8.0 (API 26); on older versions nothing is
        // created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel canal = ApiCompatHelper.createNotificationChannel(Util.NOTIFICATION_CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) ApiCompatHelper.getSystemService(this, NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(canal);
            }
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Unlike activeActivity, this flag changes only when a screen calls activityResumed or
     * activityPaused itself.
     */
    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    /**
     * @return a tela em primeiro plano, ou null se nenhuma tela do app estiver ativa
     */
    public Activity getActiveActivity() {
        return activeActivity;
    }

    /**
     * @return a instância do Firebase Analytics, ou null se o Firebase não estiver configurado
     */
    public synchronized FirebaseAnalytics getDefaultFirebaseAnalyticsInstance() {
        // Created on the first call once a Firebase app exists; while none exists it stays null
        // and the check repeats on each call. The synchronized modifier keeps two threads from
        // creating it at the same time.
        if (firebaseAnalytics == null && !FirebaseApp.getApps(this).isEmpty()) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return firebaseAnalytics;
    }
}
