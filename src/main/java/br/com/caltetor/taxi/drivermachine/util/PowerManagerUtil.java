/*
 * Detects battery-saver mode by first checking a manufacturer-specific system setting for a few
 * known brands and then falling back to PowerManager. It can also register a receiver for the
 * power-mode change broadcasts of those brands and of the platform. The broadcast filter is shared
 * in a static field and is built on first use.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PowerManagerUtil {
    private static final String HUAWEI = "HUAWEI";
    private static final String XIAOMI = "XIAOMI";
    private static final String SAMSUNG = "SAMSUNG";
    private static final String ANDROID = "ANDROID";

    /**
     * Maps each manufacturer to the setting value that counts as saver on. Only manufacturers
     * listed here get the custom check.
     */
    private static final Map<String, Integer> POWER_SAVE_MODE_VALUES = new HashMap<String, Integer>() {{
        put(HUAWEI, 4);
        put(XIAOMI, 1);
        put(SAMSUNG, 1);
    }};

    private static final Map<String, String> POWER_SAVE_MODE_SETTING_NAMES = new HashMap<String, String>() {{
        put(HUAWEI, "SmartModeStatus");
        put(XIAOMI, "POWER_SAVE_MODE_OPEN");
        put(SAMSUNG, "psm_switch");
    }};

    /**
     * Samsung has no action of its own here, so its changes arrive only through the platform
     * action under the ANDROID key.
     */
    private static final Map<String, String> POWER_SAVE_MODE_CHANGE_ACTIONS = new HashMap<String, String>() {{
        put(HUAWEI, "huawei.intent.action.POWER_MODE_CHANGED_ACTION");
        put(XIAOMI, "miui.intent.action.POWER_SAVE_MODE_CHANGED");
        put(ANDROID, PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
    }};

    private static IntentFilter mIntentFilter;

    public static boolean isPowerSaveMode(Context context) {
        // The manufacturer name is uppercased so that it matches the map keys.
        final String deviceManufacturer = Build.MANUFACTURER.toUpperCase(Locale.getDefault());

        // The custom setting is checked first; the PowerManager check runs only when the custom
        // one returns false.
        return isPowerSaveModeCustom(context, deviceManufacturer) || isPowerSaveModeAndroid(context);
    }

    private static boolean isPowerSaveModeAndroid(Context context) {
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (powerManager != null) {
            return powerManager.isPowerSaveMode();
        }

        return false;
    }

    // Verificando as opção de economia de bateria de alguns fabricantes customizados
    private static boolean isPowerSaveModeCustom(Context context, String deviceManufacturer) {
        try {
            if (POWER_SAVE_MODE_VALUES.containsKey(deviceManufacturer)) {

                final String powerSaveModeSettingName = POWER_SAVE_MODE_SETTING_NAMES.get(deviceManufacturer);
                final int powerSaveModeValue = POWER_SAVE_MODE_VALUES.get(deviceManufacturer);
                // Settings.System.getInt without a default throws when the setting is absent. The
                // catch logs that error and the method returns false.
                final int currentPowerSaveModeValue = Settings.System.getInt(context.getContentResolver(), powerSaveModeSettingName);

                return currentPowerSaveModeValue == powerSaveModeValue;
            }

        } catch (Exception e) {
            CrashUtil.logException(e);
        }

        return false;
    }

    /**
     * Each call registers a new receiver, so repeated calls deliver each broadcast once per
     * registration. The callback gets the action string and null.
     */
    public static void startPowerSaveModeChangeReceiver(Context context, ICallback onPowerModeChange) {
        if (mIntentFilter == null){
            createPowerSaveModeActionsIntentFilter();
        }

        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    onPowerModeChange.callback(intent.getAction(), null);
                }
            }
        };

        // From API 33 the receiver is registered with the RECEIVER_NOT_EXPORTED flag; older
        // versions use the two-argument form, which has no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, mIntentFilter);
    }

    /**
     * Replaces the shared filter with one that holds the Huawei, Xiaomi and platform actions.
     */
    public static void createPowerSaveModeActionsIntentFilter() {
        mIntentFilter = new IntentFilter();

        mIntentFilter.addAction(POWER_SAVE_MODE_CHANGE_ACTIONS.get(HUAWEI));
        mIntentFilter.addAction(POWER_SAVE_MODE_CHANGE_ACTIONS.get(XIAOMI));
        mIntentFilter.addAction(POWER_SAVE_MODE_CHANGE_ACTIONS.get(ANDROID));
    }
}
