/*
 * Wraps single calls to newer Android platform APIs in static methods, each marked to suppress the
 * NewApi lint inspection, so the newer calls appear only here. None of the methods checks the
 * running SDK level, so a caller must make sure the device provides the API before calling. The
 * overloads differ only in the concrete activity or service type they accept.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.app.Notification;
import android.app.NotificationChannel;

import br.com.caltetor.taxi.drivermachine.CustomApplication;
import br.com.caltetor.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.caltetor.taxi.drivermachine.obj.GCM.FotosPendentesCadastroService;
import br.com.caltetor.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Chamadas a APIs de versões mais novas do Android, isoladas em métodos próprios.
 */
public final class ApiCompatHelper {

    /**
     * Only creates the channel object; it still has to be registered with the notification manager
     * before any notification can use it.
     */
    public static NotificationChannel createNotificationChannel(String reschchannelid, CharSequence channelName,
                                                                int importance) {
        //noinspection NewApi
        return new NotificationChannel(reschchannelid, channelName, importance);
    }

    public static void setShowWhenLocked(DetalhesCorridaActivity activity, boolean showWhenLocked) {
        //noinspection NewApi
        activity.setShowWhenLocked(showWhenLocked);
    }

    public static void setShowWhenLocked(MainTaxistaActivity activity, boolean showWhenLocked) {
        //noinspection NewApi
        activity.setShowWhenLocked(showWhenLocked);
    }

    public static void setTurnScreenOn(DetalhesCorridaActivity detalhesCorridaActivity, boolean turnsScreen) {
        //noinspection NewApi
        detalhesCorridaActivity.setTurnScreenOn(turnsScreen);
    }

    public static void setTurnScreenOn(MainTaxistaActivity activity, boolean turnsScreen) {
        //noinspection NewApi
        activity.setTurnScreenOn(turnsScreen);
    }

    /**
     * The three-argument startForeground also passes a foreground service type, which must be
     * among the types declared for this service in the manifest.
     */
    public static void startForeground(ControlPollingService context, int notifId, Notification notification,
                                       int foregroundServiceType) {
        //noinspection NewApi
        context.startForeground(notifId, notification, foregroundServiceType);
    }

    public static void startForeground(FotosPendentesCadastroService context, int notifId, Notification notification,
                                       int foregroundServiceType) {
        //noinspection NewApi
        context.startForeground(notifId, notification, foregroundServiceType);
    }

    public static void noOp() { }

    /**
     * The raw Class parameter makes the result a plain Object, so callers must cast it to the
     * requested service type.
     */
    public static Object getSystemService(CustomApplication application, Class serviceClass) {
        //noinspection NewApi
        return application.getSystemService(serviceClass);
    }

    /**
     * Returns a raw PriorityQueue ordered by the given comparator, so element typing is unchecked
     * and the comparator must accept whatever elements callers add.
     */
    public static PriorityQueue newPriorityQueue(Comparator comparator) {
        //noinspection NewApi
        return new PriorityQueue(comparator);
    }
}
