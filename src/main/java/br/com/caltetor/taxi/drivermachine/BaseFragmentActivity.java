/*
 * Base activity for the driver app's screens. onCreate loads the taxi and driver setup, lets the
 * subclass set its layout and registers a connectivity receiver. Each resume counts the activity
 * as active, records the screen name for crash reports, registers local receivers for forced
 * logout, location-provider changes and the blocked-area intent, then either exits when no driver
 * is logged in or refreshes the GPS and power-save headers. The static activitiesAtivas counter,
 * raised on resume and lowered on pause, feeds isBackground. isBackground decides whether the
 * floating alert is shown inside the app or the floating icon outside it. Forced logout runs
 * through realizarLogoutForcado, then logoutTaxista, then MessageController.sairApp.
 */
package br.com.caltetor.taxi.drivermachine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.caltetor.taxi.drivermachine.obj.GCM.IConnectivityFailureReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.FloatingWidgetActionEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.LogoutTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConnectivityObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ServiceStatusObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.LogoutTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.PowerManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;
import br.com.caltetor.taxi.drivermachine.widget.FloatingWidgetService;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Serializable;

/**
 * Subclasses hook in through setContentView, inicializarView, validarPowerSave, validarGps,
 * canShowAlerts and exibirFloatingIcon; the base lifecycle methods call them at fixed points.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements INetworkStatusChangeReceiver, IConnectivityFailureReceiver {
    /**
     * Set only as a side effect of requerTaxistaLogado, from the stored logged-in flag.
     */
    protected boolean loggedOut = false;
    protected boolean isPaused = false;
    /**
     * Created in onCreate on the creating thread's looper; onStart builds one on the main looper
     * only if it is still null.
     */
    protected Handler handler = null;
    protected TaxiSetupObj taxiObj = null;
    private View layNoGps = null;
    private View layNoNet = null;
    private View layPowerSave = null;
    private View layEmptyViewHeaderNoNet = null;
    private View layFalhaConexao = null;
    private View layAreaBloqueio = null;
    private ConfiguracaoTaxistaSetupObj configObj = null;
    protected ConfiguracaoTaxistaSetupObj configTaxistaObj = null;
    private ServiceStatusObj serviceStatusObj = null;
    protected ConnectivityObj connObj = null;
    /**
     * When false, requerTaxistaLogado never asks to exit, so a subclass can stay open without a
     * logged-in driver.
     */
    protected boolean doLogout = true;
    private NetworkStateReceiver networkStateReceiver;
    private boolean isDestroyed = false;

    /**
     * Keys used to look up running FloatingWidgetService widgets: 11 is the in-app panic alert, 10
     * is the icon shown while the app is in the background.
     */
    public static int FLOATING_ALERT_WIDGET_ID = 11;
    public static int FLOATING_ICON_WIDGET_ID = 10;
    protected Runnable floatingWidgetRunnable;
    /**
     * Gates both floating widgets; when false, verificarExibicaoFloatingWidget returns false and
     * onPause removes both widgets.
     */
    protected boolean exibirFloatingIcon = true;

    /**
     * Returns true only when the stored setup says not logged in and doLogout is true; either way
     * it refreshes loggedOut.
     */
    public boolean requerTaxistaLogado() {
        loggedOut = !taxiObj.getLogado();
        return loggedOut && doLogout;
    }

    /**
     * Static, so it holds the class of whichever BaseFragmentActivity resumed last, across all
     * screens.
     */
    private static Class lastActivityClass = null;
    protected static boolean isControllerActivity = false;
    protected static boolean resumedfromOtherActivity = false;
    protected static boolean solicitandoPermissaoLocalizacao = false;
    /**
     * Filters are created lazily on the first resume and then reused by every instance for the
     * life of the process.
     */
    private static IntentFilter forceLogoutFilter = null;
    private static IntentFilter taxistasAtivosFilter = null;
    private static IntentFilter providersChangedFilter = null;
    private static IntentFilter taxistaAreaBloqueio = null;
    /**
     * Number of BaseFragmentActivity instances between onResume and onPause, shared by all of
     * them; 0 means the app is in the background.
     */
    private static int activitiesAtivas = 0;
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected MessageController mc;

    /**
     * Keeps the overlay-permission prompt from being scheduled more than once; only the prompt's
     * failure callback resets it to false.
     */
    private boolean requestingOverlayPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler and both setup objects are assigned before super.onCreate, so they are
        // already set if super.onCreate restores saved fragments.
        handler = new Handler();
        taxiObj = TaxiSetupObj.carregar(BaseFragmentActivity.this);
        configObj = ConfiguracaoTaxistaSetupObj.carregar(BaseFragmentActivity.this);

        super.onCreate(savedInstanceState);

        // Loaded a second time through the application context; logoutTaxista reads this copy,
        // while the overlay prompt reads configObj.
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getApplicationContext());
        mc = MessageController.getInstance(BaseFragmentActivity.this);

        // Assumes the Application subclass is CustomApplication; the cast fails otherwise.
        mFirebaseAnalytics = ((CustomApplication) getApplication()).getDefaultFirebaseAnalyticsInstance();

        // The layout is set before the receiver exists, because networkStatusChangeCallback looks
        // up header views in it.
        setContentView();
        // Registered on the activity itself and unregistered only in onDestroy, so it stays active
        // while the activity is paused.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkStateReceiver = new NetworkStateReceiver();
        this.registerReceiver(networkStateReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart, so subclass views are wired before fragments start.
        inicializarView();
        super.onStart();

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    protected void setContentView() {
    }

    protected void inicializarView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Increment first, so any isBackground check from here on sees this activity as active.
        activitiesAtivas++;

        isControllerActivity = false;
        CustomApplication.activityResumed();
        // Screen label is the app key from index 2 up to its first '-', plus the class name.
        // Example: key "abcd-x" gives "cd - MainTaxistaActivity". With no '-', the label runs to
        // the end of the key. The key needs at least two characters before any '-'.
        String onde = Util.getAppKey(this);
        int pos = onde.indexOf("-");
        onde = onde.substring(2, pos < 0 ? onde.length() : pos);
        onde += " - " + getClass().getSimpleName();
        CrashUtil.setString("Screen", onde);
        isPaused = false;
        // True when the previous resume came from a different class; re-resuming the same screen
        // gives false.
        resumedfromOtherActivity = (lastActivityClass != null && lastActivityClass != getClass());
        lastActivityClass = getClass();
        if (forceLogoutFilter == null) {
            forceLogoutFilter = new IntentFilter("br.com.caltetor.taxi.drivermachine.FORCE_LOGOUT_BROADCAST_ACTION");
        }
        if (taxistasAtivosFilter == null) {
            taxistasAtivosFilter = new IntentFilter("br.com.caltetor.taxi.drivermachine.TAXISTAS_ATIVOS_BROADCAST_ACTION");
        }
        if (providersChangedFilter == null) {
            providersChangedFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        if (taxistaAreaBloqueio == null) {
            taxistaAreaBloqueio = new IntentFilter("INTENT_TAXISTA_AREA_BLOQUEIO");
        }
        // Registered on every resume and unregistered on every pause, so forced logout, GPS and
        // blocked-area broadcasts are only handled by the screen in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(mForcedLogoutReceiver, forceLogoutFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(mGPSReceiver, providersChangedFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(mAreaBloqueioReceiver, taxistaAreaBloqueio);

        // The callback acts only when msgErro is non-null, which is the change signal here. If
        // power save turns on while the app is not in the foreground, MainTaxistaActivity is
        // brought up as a launcher intent in a new task. If power save turns off, the "popup
        // already shown" flag is cleared. Both paths refresh the header and call the
        // validarPowerSave hook.
        PowerManagerUtil.startPowerSaveModeChangeReceiver(this, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                PreferencesObj prefs = PreferencesObj.getInstance(BaseFragmentActivity.this);
                if (msgErro != null) {
                    Util.dlog("Mexeu na economia:" + msgErro);

                    if (PowerManagerUtil.isPowerSaveMode(BaseFragmentActivity.this)) {
                        Util.dlog("Ativou a economia de bateria");
                        if (!ManagerUtil.isApplicationInForeground(BaseFragmentActivity.this)) {
                            CrashUtil.log("Abrindo a MainTaxistaActivity pela classe BaseFragmentActivity::onResume()");
                            Intent intent = new Intent(BaseFragmentActivity.this, MainTaxistaActivity.class);
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } else {
                        prefs.setPowerSaveModePopupWasShowedPref(false);
                        Util.dlog("Desativou a economia de bateria");
                    }
                    refreshHeaderPowerSaveActive();
                    validarPowerSave();
                }
            }
        });
        // Not logged in: isPaused is set before exiting, so isPaused guards such as
        // carregarTelaSolicitarPermissao and the overlay prompt stay inert while this screen
        // closes.
        if (requerTaxistaLogado()) {
            isPaused = true;
            mc.sairApp(false);
            finish();
        } else {
            // onPause unregisters this activity from both of these objects.
            connObj = ConnectivityObj.getInstance(this, true);
            serviceStatusObj = ServiceStatusObj.getInstance(this, true);
            SoundManager.configurarPacoteSomEscolhido(this, true);
            verificarFakeGPS();
            refreshHeaderNoGPS();
            refreshHeaderPowerSaveActive();
            validarPowerSave();
        }

        // Built once per instance and posted 300 ms after each resume. It removes the outside-app
        // icon and, if any screen is active, shows or removes the in-app alert according to
        // verificarExibicaoFloatingWidget.
        if (floatingWidgetRunnable == null) {
            floatingWidgetRunnable = new Runnable() {
                @Override
                public void run() {
                    removerFloatingIcon();
                    if (!isBackground()) {
                        if (verificarExibicaoFloatingWidget()) {
                            exibirFloatingAlertNoApp();
                        } else {
                            removerFloatingAlert();
                        }
                    }
                }
            };
        }

        handler.postDelayed(floatingWidgetRunnable, 300);
    }

    /**
     * Starts the alert service only when no widget with id 11 is running, so repeated resumes do
     * not stack alerts. A tap shows the panic toast action, a long press triggers panic, and no
     * dismiss action is offered. It needs the alert preference, exibirFloatingIcon and a logged-in
     * driver; otherwise it removes the alert.
     */
    protected void exibirFloatingAlertNoApp() {
        PreferencesObj prefs = PreferencesObj.getInstance(BaseFragmentActivity.this);
        if (prefs.isExibirFloatingAlert() && exibirFloatingIcon && taxiObj.getLogado()) {
            if (FloatingWidgetService.getInstanceFromId(BaseFragmentActivity.FLOATING_ALERT_WIDGET_ID) == null) {
                Intent i = new Intent(BaseFragmentActivity.this, FloatingWidgetService.class);
                i.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ID, BaseFragmentActivity.FLOATING_ALERT_WIDGET_ID);
                i.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_FOREGROUND, R.drawable.warning_icon);
                i.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ON_CLICK_ACTION, FloatingWidgetActionEnum.TOAST_PANICO.getData());
                i.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ON_LONG_CLICK_ACTION, FloatingWidgetActionEnum.PANICO.getData());
                i.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_SHOW_DISMISS_ACTION, false);
                startService(i);
            }
        } else {
            removerFloatingAlert();
        }
    }

    /**
     * On API 23+ without overlay permission it does nothing. Otherwise, after 300 ms, it drops the
     * in-app alert if the app is in the background. It starts the icon only when the widget
     * preference is on, no screen is resumed and the application reports no active activity.
     * Tapping brings the app forward; a long press means panic only when the alert preference is
     * on. Start failures are logged, not thrown.
     */
    protected void exibirFloatingIconForaDoApp() {
        final PreferencesObj prefs = PreferencesObj.getInstance(BaseFragmentActivity.this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ManagerUtil.hasSystemOverlayPermission(BaseFragmentActivity.this)) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isBackground()) {
                    removerFloatingAlert();
                }

                Activity activity = ((CustomApplication) getApplication()).getActiveActivity();

                if (prefs.isExibirFloatingWidget() && isBackground() && activity == null) {
                    Intent i = new Intent(BaseFragmentActivity.this, FloatingWidgetService.class);
                    i.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ID, BaseFragmentActivity.FLOATING_ICON_WIDGET_ID);
                    i.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ON_CLICK_ACTION, FloatingWidgetActionEnum.BRING_APP_TO_FOREGROUND.getData());
                    if (prefs.isExibirFloatingAlert()) {
                        i.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ON_LONG_CLICK_ACTION, FloatingWidgetActionEnum.PANICO.getData());
                    }

                    try {
                        startService(i);
                    } catch (Exception e) {
                        CrashUtil.logException(e);
                    }
                }
            }
        }, 300);
    }

    /**
     * True only when exibirFloatingIcon is set, at least one floating preference is on, GPS is not
     * off while the status is LIVRE, and overlay permission is granted. Without permission it
     * returns false. It may also schedule a single prompt 2 s later, skipped if alerts are blocked
     * or the screen is paused by then.
     */
    protected boolean verificarExibicaoFloatingWidget() {
        PreferencesObj prefs = PreferencesObj.getInstance(BaseFragmentActivity.this);
        if (exibirFloatingIcon && (prefs.isExibirFloatingAlert() || prefs.isExibirFloatingWidget())) {
            if (!LocationGooglePlayRetriever.getInstance(this).isGPSEnabled(this) && taxiObj.getStatus().equals(StatusTaxiEnum.LIVRE)) {
                return false;
            }

            if (!ManagerUtil.hasSystemOverlayPermission(this)) {
                if (!canShowAlerts()) {
                    return false;
                }

                if (!requestingOverlayPermission) {
                    requestingOverlayPermission = true;

                    // If the user declines, the message shown depends on whether the panic button
                    // is enabled, the floating preferences are switched off, and another prompt
                    // may be scheduled later.
                    ICallback onFail = (msgErro, resposta) -> {
                        if (configObj.getExibe_botao_panico()) {
                            Util.showMessageAviso(BaseFragmentActivity.this, R.string.erro_btn_panico);
                        } else {
                            Util.showMessageAviso(BaseFragmentActivity.this, R.string.erro_btn_flutuante);
                        }

                        prefs.setFloatingWidgetPrefs(false);

                        requestingOverlayPermission = false;
                    };

                    handler.postDelayed(() -> {
                        if (canShowAlerts() && !isPaused) {
                            if (configObj.getExibe_botao_panico()) {
                                ManagerUtil.checkSystemOverlayPermission(BaseFragmentActivity.this, Util.getDynamicString(BaseFragmentActivity.this, R.string.habilitar_btn_panico), onFail);
                            } else {
                                ManagerUtil.checkSystemOverlayPermission(BaseFragmentActivity.this, Util.getDynamicString(BaseFragmentActivity.this, R.string.habilitar_btn_flutuante), onFail);
                            }
                        }
                    }, 2000);
                }
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Hook that defaults to true; a subclass returning false suppresses the overlay prompt and the
     * floating widgets in verificarExibicaoFloatingWidget.
     */
    protected boolean canShowAlerts() {
        return true;
    }

    /**
     * Stops the alert widget if one is running; does nothing when none is registered under id 11.
     */
    protected void removerFloatingAlert() {
        FloatingWidgetService.FloatingWidget floatingAlertWidget = FloatingWidgetService.getInstanceFromId(BaseFragmentActivity.FLOATING_ALERT_WIDGET_ID);

        if (floatingAlertWidget != null) {
            floatingAlertWidget.doStop();
        }
    }

    /**
     * Same as removerFloatingAlert but for the outside-app icon, id 10.
     */
    protected void removerFloatingIcon() {
        FloatingWidgetService.FloatingWidget floatingIconWidget = FloatingWidgetService.getInstanceFromId(BaseFragmentActivity.FLOATING_ICON_WIDGET_ID);

        if (floatingIconWidget != null) {
            floatingIconWidget.doStop();
        }
    }

    /**
     * Looks the header up on each call, so screens without the blocked-area header are skipped.
     */
    private void refreshHeaderAreaBloqueio() {
        layAreaBloqueio = findViewById(R.id.incHeaderAreaBloqueio);
        if (layAreaBloqueio == null) {
            return;
        }
        if (taxiObj.getTaxistaNaAreaBloqueio()) {
            layAreaBloqueio.setVisibility(View.VISIBLE);
        } else {
            layAreaBloqueio.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the location retriever asynchronously; the first callback hides the header and the
     * second shows it. UI changes are posted to the handler. Screens without the header skip the
     * check entirely.
     */
    private void refreshHeaderNoGPS() {
        layNoGps = findViewById(R.id.incHeaderNoGPS);

        if (layNoGps != null) {
            LocationGooglePlayRetriever locationRetriever = LocationGooglePlayRetriever.getInstance(this);
            locationRetriever.isGPSEnabledAsync(BaseFragmentActivity.this, new ICallback() {
                @Override
                public void callback(String msgErro, Serializable resposta) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            layNoGps.setVisibility(View.GONE);
                        }
                    });
                }
            }, new ICallback() {
                @Override
                public void callback(String msgErro, Serializable resposta) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            layNoGps.setVisibility(View.VISIBLE);
                            TextView txtNoNet = (TextView) layNoGps.findViewById(R.id.txtNoNet);
                            // The old listener is cleared first, so a tap-to-grant listener from a
                            // previous no-permission state does not survive into the GPS-off
                            // state.
                            txtNoNet.setOnClickListener(null);
                            if (locationRetriever.getGpsStatus() == LocationGooglePlayRetriever.GPS_STATUS_DESLIGADO) {
                                txtNoNet.setText(R.string.gpsNotAvailable);
                            } else if (locationRetriever.getGpsStatus() == LocationGooglePlayRetriever.GPS_STATUS_SEM_PERMISSAO) {
                                txtNoNet.setText(R.string.gpsNoPermission);
                                txtNoNet.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        carregarTelaSolicitarPermissao();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * When power save is active it also sets the preference that asks for the power-save popup;
     * the visibility change itself is posted to the handler.
     */
    private void refreshHeaderPowerSaveActive() {
        layPowerSave = findViewById(R.id.incHeaderPowerSave);

        if (layPowerSave != null) {
            if (PowerManagerUtil.isPowerSaveMode(BaseFragmentActivity.this)) {
                PreferencesObj prefs = PreferencesObj.getInstance(BaseFragmentActivity.this);
                prefs.setShowPowerSaveModePopupPref(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        layPowerSave.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        layPowerSave.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A leaving activity pauses before the next one resumes, so the count briefly reaches 0
        // during a screen switch; the 300 ms delayed checks read it after the switch.
        activitiesAtivas--;

        CustomApplication.activityPaused();
        isPaused = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mForcedLogoutReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGPSReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAreaBloqueioReceiver);
        if (connObj != null) {
            connObj.unregisterListener(this);
        }
        if (serviceStatusObj != null) {
            serviceStatusObj.unregisterListener(this);
        }

        // Shows the outside-app icon only for a logged-in driver with floating widgets allowed.
        // Any overlay prompt this schedules does not appear, because it checks isPaused when it
        // fires.
        if (taxiObj.getLogado() && exibirFloatingIcon && verificarExibicaoFloatingWidget()) {
            exibirFloatingIconForaDoApp();
        } else {
            removerFloatingIcon();
            removerFloatingAlert();
        }
    }

    protected void validarPowerSave() {
    }

    protected void validarGps() {
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Reads the "message" extra and forces a non-inactivity logout, which waits for the user to
     * acknowledge it.
     */
    private BroadcastReceiver mForcedLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String message = intent.getStringExtra("message");
                Util.dlog("Local Broadcast recebido para forçar logout");
                realizarLogoutForcado(message, false);
            }
        }
    };

    /**
     * Posts the GPS header refresh and the validarGps hook to the handler for provider-change
     * broadcasts only.
     */
    private BroadcastReceiver mGPSReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshHeaderNoGPS();
                            validarGps();
                        }
                    });
                }
            }
        }
    };

    /**
     * Only refreshes the blocked-area header, whose visibility comes from the stored taxi setup.
     */
    private BroadcastReceiver mAreaBloqueioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("INTENT_TAXISTA_AREA_BLOQUEIO")) {
                    refreshHeaderAreaBloqueio();
                }
            }
        }
    };

    /**
     * Clears the local login, stops services and cancels notifications at once. A normal forced
     * logout then calls logoutTaxista(false) after the abort message callback. An inactivity
     * logout calls logoutTaxista(true) immediately.
     */
    protected void realizarLogoutForcado(final String message, boolean isLogoutPorInatividade) {
        taxiObj.doLogout(BaseFragmentActivity.this);
        mc.pararServicos();
        ManagerUtil.cancelAllNotification(this);

        if (!isLogoutPorInatividade) {
            Util.showAbortMessage(this, message, new ICallback() {
                @Override
                public void callback(String msgErro, Serializable resposta) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            logoutTaxista(false);
                        }
                    });
                }
            });
        } else {
            logoutTaxista(true);
        }
    }

    /**
     * Posted to the handler: finishes this screen and reopens MainTaxistaActivity with CLEAR_TOP.
     * The extra is true when the caller is not MainTaxistaActivity, and the static
     * recontextualizacao flag is set before the start.
     */
    protected void recontextualizarApp() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
                boolean ehMainTaxista = BaseFragmentActivity.this instanceof MainTaxistaActivity;
                CrashUtil.log("Abrindo a MainTaxistaActivity pela classe BaseFragmentActivity::recontextualizarApp()");
                Intent intent = new Intent(BaseFragmentActivity.this, MainTaxistaActivity.class);
                intent.putExtra("br.com.caltetor.drivermachine.MainTaxistaActivity", !ehMainTaxista);
                MainTaxistaActivity.recontextualizacao = true;
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the logout with the FCM token, login and driver id, then clears the local login. After
     * 2 s it exits through MessageController with the inactivity flag and a slide-right
     * transition.
     */
    protected void logoutTaxista(final boolean logoutPorInatividade) {
        SoundManager.eliminarLoopSom();
        LogoutTaxistaService service = new LogoutTaxistaService(BaseFragmentActivity.this, null);
        FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(this);
        LogoutTaxistaObj logoutObj = new LogoutTaxistaObj();
        logoutObj.setUser_id(fcmConfigObj.getToken());
        logoutObj.setLogin(taxiObj.getLogin());
        logoutObj.setId(taxiObj.getTaxistaID());

        // Ignored requests are attached only for inactivity logout with auto-disconnect enabled
        // and the count at or above the threshold. Example: threshold 3 and 3 ignored means
        // attached and cleared; 2 ignored means not sent and kept.
        if (logoutPorInatividade && configTaxistaObj.isUsarDesconectarTaxistasAutomaticamente() && taxiObj.getQuantidadeSolicitacoesIgnoradas() >= configTaxistaObj.getQuantidadeAceitesDesconectarAutomaticamente()) {
            logoutObj.setSolicitacoesIgnoradas(taxiObj.getSolicitacoesIgnoradas());
            taxiObj.limparSolicitacoesIgnoradas();
        }

        taxiObj.setDesafioAtivoId(null);

        service.enviar(logoutObj);
        taxiObj.doLogout(BaseFragmentActivity.this);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageController.getInstance(BaseFragmentActivity.this).sairApp(logoutPorInatividade);
                overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
            }
        }, 2000);
    }

    /**
     * Toggles the no-network header and, if the layout has it, its empty placeholder together. It
     * does nothing when the header is absent, and any exception is swallowed.
     */
    @Override
    public void networkStatusChangeCallback(Boolean hasConnection) {
        try {
            layNoNet = findViewById(R.id.incHeaderNoNet);
            layEmptyViewHeaderNoNet = findViewById(R.id.layEmptyViewHeaderNoNet);

            if (layNoNet != null) {
                if (hasConnection) {
                    if (layEmptyViewHeaderNoNet != null) {
                        layEmptyViewHeaderNoNet.setVisibility(View.GONE);
                    }
                    layNoNet.setVisibility(View.GONE);
                } else {
                    if (layEmptyViewHeaderNoNet != null) {
                        layEmptyViewHeaderNoNet.setVisibility(View.VISIBLE);
                    }
                    layNoNet.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows or hides the connection-failure header; screens without it ignore the call.
     */
    @Override
    public void connectivityFailureCallback(boolean isFalhaConexao) {
        layFalhaConexao = findViewById(R.id.incFalhaConexao);

        if (layFalhaConexao != null) {
            layFalhaConexao.setVisibility(isFalhaConexao ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns true at once when fake GPS is allowed. Below API 23 it checks the mock-location
     * setting; from API 23 the retriever decides. On detection the warning's callback opens
     * developer settings and ends the process with System.exit(0), and the method returns false.
     */
    private boolean verificarFakeGPS() {
        if (Util.getPermiteFakeGPS(this)) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && ManagerUtil.isMockLocationOn(this)) {
            Util.showMessageAviso(this, R.string.msgFakeGPS, new ICallback() {
                @Override
                public void callback(String msgErro, Serializable resposta) {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                    System.exit(0);
                }
            });
            return false;
        } else {
            LocationGooglePlayRetriever locationRetriever = LocationGooglePlayRetriever.getInstance(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (locationRetriever.isMockLocationActive()) {
                    Util.showMessageAviso(this, R.string.msgMockLocation, new ICallback() {
                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                            System.exit(0);
                        }
                    });
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the theme chosen by the user to the base context configuration.
        Resources resources = newBase.getResources();
        Configuration overrideConfiguration = new Configuration(resources.getConfiguration());
        PreferencesObj prefs = PreferencesObj.getInstance(newBase);
        int userSelectedTheme = prefs.getTema();
        overrideConfiguration.uiMode = userSelectedTheme;
        Context mContext = newBase.createConfigurationContext(overrideConfiguration);

        // Maps the stored value to AppCompat's default night mode: UNDEFINED follows the system,
        // NIGHT_YES forces dark, and any other value forces light.
        if (userSelectedTheme == Configuration.UI_MODE_NIGHT_UNDEFINED) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (userSelectedTheme == Configuration.UI_MODE_NIGHT_YES) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        super.attachBaseContext(mContext);
    }

    /**
     * Hook that defaults to false for subclasses to override.
     */
    public boolean usarReskin() {
        return false;
    }

    /**
     * Empty hook for subclasses.
     */
    protected void atualizarTaxistasAtivos() {
    }

    /**
     * True when no BaseFragmentActivity is between onResume and onPause, per the shared counter.
     */
    public boolean isBackground() {
        return activitiesAtivas == 0;
    }

    /**
     * The flag is set before unregistering, so isActivityRunning reports false during teardown;
     * this undoes the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        isDestroyed = true;
        if (!Util.ehVazio(networkStateReceiver)) {
            unregisterReceiver(networkStateReceiver);
        }
        super.onDestroy();
    }

    /**
     * Overrides the framework method with this class's own flag, which is set at the start of
     * onDestroy.
     */
    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * True only while resumed, not finishing and not destroyed.
     */
    public boolean isActivityRunning() {
        return !isPaused() && !isFinishing() && !isDestroyed();
    }

    /**
     * Ignored while paused, so a late header tap or callback cannot start the location permission
     * screen behind another activity.
     */
    public void carregarTelaSolicitarPermissao() {
        if (isPaused) {
            return;
        }

        Intent solicitarPermissao = new Intent(this, SolicitarPermissaoActivity.class);
        solicitarPermissao.putExtra(SolicitarPermissaoActivity.INTENT_TIPO_PERMISSAO, SolicitarPermissaoActivity.TIPO_PERMISSAO_LOCALIZACAO);
        startActivity(solicitarPermissao);
    }
}
