/*
 * Static front end for crash reporting. Each logging and key-setting method mirrors its entry,
 * prefixed by type as in "Int: key => value", into the ride log and the registration log kept by
 * Util, then forwards it to Firebase Crashlytics. After disable, every method returns at once.
 * setContext supplies the Context passed to the registration log, and that Context stays null
 * until it is called.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashUtil {

    /**
     * Set only by disable and never reset, so disabling lasts as long as the class stays loaded.
     */
    private static boolean ignore;

    /**
     * Held statically so the static log methods can reach it.
     */
    private static Context context;

    public static void disable() {
        if (ignore)
            return;
        ignore = true;
    }

    /**
     * ctx is not used; the only effect is recording the app_bundle custom key, which setString
     * also writes to both local logs.
     */
    public static void initCrashlytics(Context ctx) {
        if (ignore)
            return;
        setString("app_bundle", "br.com.caltetor.taxi.drivermachine");
    }

    public static void setContext(Context ctx){
        context = ctx;
    }

    public static void log(String msg) {

        if (ignore)
            return;

        Util.addDataLogCorridaAndamento(msg);
        Util.addDataLogCadastroAndamento(context, msg);
        FirebaseCrashlytics.getInstance().log(msg);
    }

    public static void logException(Throwable throwable) {
        if (ignore)
            return;

        // getMessage can be null, giving the line "Excpt: null"; the full throwable still goes to
        // Crashlytics.
        Util.addDataLogCorridaAndamento("Excpt: " + throwable.getMessage());
        Util.addDataLogCadastroAndamento(context, "Excpt: " + throwable.getMessage());
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static void setString(String key, String value) {
        if (ignore)
            return;

        Util.addDataLogCorridaAndamento("Str: " + key + " => " + value);
        Util.addDataLogCadastroAndamento(context, "Str: " + key + " => " + value);
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void setBool(String key, Boolean value) {
        if (ignore)
            return;

        Util.addDataLogCorridaAndamento("Bool: " + key + " => " + value);
        Util.addDataLogCadastroAndamento(context, "Bool: " + key + " => " + value);
        // Unboxing requires a non-null value, and the two local log lines are already written by
        // the time it runs; setDouble behaves the same way.
        FirebaseCrashlytics.getInstance().setCustomKey(key, value.booleanValue());
    }

    public static void setDouble(String key, Double value) {
        if (ignore)
            return;

        Util.addDataLogCorridaAndamento("Dbl: " + key + " => " + value);
        Util.addDataLogCadastroAndamento(context, "Dbl: " + key + " => " + value);
        FirebaseCrashlytics.getInstance().setCustomKey(key, value.doubleValue());
    }

    public static void setLong(String key, long value) {
        if (ignore)
            return;

        Util.addDataLogCorridaAndamento("Lng: " + key + " => " + value);
        Util.addDataLogCadastroAndamento(context, "Lng: " + key + " => " + value);
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void setInt(String key, int value) {
        if (ignore)
            return;

        Util.addDataLogCorridaAndamento("Int: " + key + " => " + value);
        Util.addDataLogCadastroAndamento(context, "Int: " + key + " => " + value);
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void setFloat(String key, float value) {
        if (ignore)
            return;

        Util.addDataLogCorridaAndamento("Flt: " + key + " => " + value);
        Util.addDataLogCadastroAndamento(context, "Flt: " + key + " => " + value);
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void setUserId(String taxista_id) {
        if (ignore)
            return;

        // Unlike the other methods, the user id goes only to Crashlytics and is not copied to the
        // local logs.
        FirebaseCrashlytics.getInstance().setUserId(taxista_id);
    }
}
