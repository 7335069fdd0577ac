/*
 * Static helpers that screens and services call for device and system concerns. They check runtime
 * permissions, prompt for the overlay permission and location settings, and warn before leaving a
 * dynamic area. They also clear notifications, renew the push token and installation id, read
 * version, battery and connectivity state, adjust the window and keyboard, and delete or read
 * cached files. The class holds only constants, and some methods persist their results through
 * FcmConfigObj and TaxiSetupObj instead of returning them. Asynchronous work reports through the
 * callbacks passed in, and getIMEI only returns what carregarUniqueInstallationId stored earlier.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;

import br.com.caltetor.taxi.drivermachine.CustomApplication;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.TxmFirebaseMessagingService;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.IBasicCallback;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.core.ISuccessCallback;
import br.com.caltetor.taxi.drivermachine.util.dinamica.AreasDinamicasManager;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.Locale;

/**
 * Utilidades do aparelho e do sistema: permissões, GPS, notificações, teclado, bateria, versões.
 */
public class ManagerUtil {

    // Códigos de requisição (startActivityForResult)
    public static final int ACTIVITY_RESULT_APPLICATION_DETAILS = 201;
    /**
     * The request codes run from 201 to 205 and are all distinct, so a caller's onActivityResult
     * can tell which screen returned; turnGPSOn passes GPS_RESOLUTION_REQUEST_CODE to
     * startResolutionForResult.
     */
    public static final int ACTIVITY_RESULT_TELA_LOGIN = 202;
    public static final int ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO = 203;
    public static final int ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO_LIVRE = 204;
    public static final int GPS_RESOLUTION_REQUEST_CODE = 205;

    /**
     * hasCameraPermissions checks this array, and every entry must be granted.
     */
    public static final String[] REQUIRED_CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    // Ids das notificações de mensagens de conversa (ver MessageController.showChatNotification)
    private static final int NOTIFICACAO_MENSAGEM = 6;
    /**
     * cancelMessageNotification cancels both ids together; they must equal the ids the chat
     * notifications were posted with, or those notifications stay visible.
     */
    private static final int NOTIFICACAO_MENSAGEM_CORRIDA = 2;

    /*
     * ---------------------------------------------------
     * Permissões
     * ---------------------------------------------------
     */

    public static String[] getLocationPermissionsWithoutBackground() {
        // Only the fine and coarse pair; getRequiredBasicPermissions returns exactly this set.
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    public static String[] getLocationPermissions() {
        // Background location is a separate runtime permission only from Android 10 (Q), so older
        // versions get the foreground pair alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        }
        return getLocationPermissionsWithoutBackground();
    }

    /**
     * Permissões sem as quais o app não funciona (login e tela principal)
     */
    public static String[] getRequiredBasicPermissions() {
        // Background location is not part of this set, so checkAppPermissions can pass without it.
        return getLocationPermissionsWithoutBackground();
    }

    public static boolean checkAppPermissions(Context ctx) {
        return hasPermissions(ctx, getRequiredBasicPermissions());
    }

    public static boolean hasLocationPermissions(Context ctx) {
        // Defaults to requiring background location too, which means three grants on Android 10
        // and later.
        return hasLocationPermissions(ctx, true);
    }

    /**
     * @param incluirBackground exige também a localização em segundo plano (Android 10+)
     */
    public static boolean hasLocationPermissions(Context ctx, boolean incluirBackground) {
        return hasPermissions(ctx, incluirBackground ? getLocationPermissions() : getLocationPermissionsWithoutBackground());
    }

    public static boolean hasCameraPermissions(Context ctx) {
        return hasPermissions(ctx, REQUIRED_CAMERA_PERMISSIONS);
    }

    private static boolean hasPermissions(Context ctx, String[] permissoes) {
        // A null context yields false instead of throwing, so callers treat it as missing
        // permissions.
        if (ctx == null) {
            return false;
        }
        for (String permissao : permissoes) {
            // The first denied permission ends the check; an empty array returns true.
            if (ContextCompat.checkSelfPermission(ctx, permissao) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasSystemOverlayPermission(Context ctx) {
        // Overlay permission is a runtime setting only from Android 6 (M); earlier versions report
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(ctx);
        }
        return true;
    }

    /**
     * Explica ao usuário e abre a tela do sistema para permitir a sobreposição a outros apps.
     *
     * @param mensagem texto explicativo
     * @param onFail   chamado quando o usuário não quer conceder a permissão (pode ser null)
     */
    public static void checkSystemOverlayPermission(final Context ctx, String mensagem, final ICallback onFail) {
        // When already granted, no dialog is shown and onFail is not called.
        if (hasSystemOverlayPermission(ctx)) {
            return;
        }

        // The OK button opens the system overlay settings for this package; the cancel button gets
        // onFail itself as its callback.
        Dialog.message(ctx, ctx.getString(R.string.aviso), mensagem, false, ctx.getString(R.string.ok), (msgErro, resposta) -> {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ctx.getPackageName()));
            // A non-Activity context, such as the application or a service, needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                ctx.startActivity(intent);
            } catch (Exception e) {
                CrashUtil.logException(e);
                if (onFail != null) {
                    onFail.callback(e.getMessage(), null);
                }
            }
        }, ctx.getString(R.string.cancelar), onFail).show();
    }

    /*
     * ---------------------------------------------------
     * GPS
     * ---------------------------------------------------
     */

    /**
     * Pede ao sistema que ligue a localização nas configurações exigidas pelo app.
     * Quando o usuário precisa confirmar, o resultado volta em onActivityResult com GPS_RESOLUTION_REQUEST_CODE.
     */
    public static void turnGPSOn(final Activity activity, final ICallback onSuccess, final ICallback onFailure) {
        // The settings request comes from LocationGooglePlayRetriever, so this check tests the
        // same settings the retriever will use.
        LocationServices.getSettingsClient(activity)
                .checkLocationSettings(LocationGooglePlayRetriever.getInstance(activity).getLocationSettingsRequest())
                .addOnSuccessListener(response -> {
                    if (onSuccess != null) {
                        onSuccess.callback(null, null);
                    }
                })
                .addOnFailureListener(exception -> {
                    // For a resolvable failure, the system dialog is launched and the method
                    // returns without calling either callback; the user's answer arrives later in
                    // the activity's onActivityResult.
                    if (exception instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) exception).startResolutionForResult(activity, GPS_RESOLUTION_REQUEST_CODE);
                            return;
                        } catch (IntentSender.SendIntentException e) {
                            // If the resolution dialog cannot be launched, control falls through
                            // to onFailure.
                            CrashUtil.logException(e);
                        }
                    }
                    if (onFailure != null) {
                        onFailure.callback(exception.getMessage(), null);
                    }
                });
    }

    public static boolean isMockLocationOn(Context ctx) {
        // A null setting or "0" counts as off; any other value counts as on.
        String valor = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        return valor != null && !"0".equals(valor);
    }

    /**
     * Se o condutor estiver dentro de uma área dinâmica, avisa que ele deixará de aproveitá-la e pede confirmação.
     *
     * @param textoConfirmar texto do botão que confirma a ação
     * @param onCancelar     chamado quando o condutor desiste (pode ser null)
     * @param onConfirmar    chamado quando a ação pode seguir
     */
    public static void validarCondutorDentroAreaDinamica(Context ctx, int textoConfirmar, final IBasicCallback onCancelar, final IBasicCallback onConfirmar) {
        // Outside any dynamic area, onConfirmar runs at once without a dialog, so callers continue
        // the same way in both cases.
        if (AreasDinamicasManager.getInstance(ctx).isCondutorDentroArea()) {
            // textoConfirmar is a string resource id for the confirm button; cancelling runs
            // onCancelar, and either callback may be null.
            Dialog.message(ctx, ctx.getString(R.string.aviso),
                    "Você está dentro de uma área dinâmica. Ao continuar, deixará de receber corridas com a tarifa dinâmica desta área.",
                    false,
                    ctx.getString(textoConfirmar), (msgErro, resposta) -> {
                        if (onConfirmar != null) {
                            onConfirmar.callback();
                        }
                    },
                    ctx.getString(R.string.cancelar), (msgErro, resposta) -> {
                        if (onCancelar != null) {
                            onCancelar.callback();
                        }
                    }).show();
        } else if (onConfirmar != null) {
            onConfirmar.callback();
        }
    }

    /*
     * ---------------------------------------------------
     * Notificações e push
     * ---------------------------------------------------
     */

    public static void cancelAllNotification(Context ctx) {
        // If the manager is unavailable, nothing is cancelled.
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public static void cancelMessageNotification(Context ctx) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICACAO_MENSAGEM);
            notificationManager.cancel(NOTIFICACAO_MENSAGEM_CORRIDA);
        }
    }

    /**
     * Descarta o token de push atual e obtém um novo, que é salvo e entregue ao MessageController.
     */
    public static void refreshPushToken(Context context) {
        // The application context keeps the asynchronous listeners from holding an Activity after
        // it finishes.
        final Context ctx = context.getApplicationContext();
        // getToken is called only in deleteToken's completion listener, so the new token is
        // requested after the old one is discarded; a completion listener also fires when deletion
        // fails, so a token is still requested.
        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(tarefaDelete ->
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(tarefa -> {
                    // On failure or an empty token, the task's exception is logged as the cause
                    // and the stored config is left unchanged.
                    if (!tarefa.isSuccessful() || Util.ehVazio(tarefa.getResult())) {
                        CrashUtil.logException(new Exception("Erro ao renovar o token de push", tarefa.getException()));
                        return;
                    }
                    String token = tarefa.getResult();
                    // The token is saved together with the current version code before
                    // MessageController receives it as an FcmToken.
                    FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(ctx);
                    fcmConfigObj.setToken(token);
                    fcmConfigObj.setVersion(getAppVersionCode(ctx));
                    fcmConfigObj.salvar(ctx);
                    MessageController.getInstance(ctx).newFcmTokenArrived(new TxmFirebaseMessagingService.FcmToken(token));
                }));
    }

    /**
     * Obtém o id da instalação do app (Firebase Installations) e o guarda em TaxiSetupObj.
     */
    public static void carregarUniqueInstallationId(Context context, final ISuccessCallback callback) {
        final Context ctx = context.getApplicationContext();
        FirebaseInstallations installations;
        try {
            // getInstance throws IllegalStateException when Firebase is not initialised;
            // callback.onFailure then runs synchronously on the caller's thread.
            installations = FirebaseInstallations.getInstance();
        } catch (IllegalStateException e) {
            CrashUtil.logException(e);
            callback.onFailure();
            return;
        }

        // callback must be non-null, because every path calls it without a check.
        installations.getId().addOnCompleteListener(tarefa -> {
            if (tarefa.isSuccessful() && !Util.ehVazio(tarefa.getResult())) {
                // The id is saved before onSuccess runs, so a getIMEI call made from onSuccess
                // already sees it.
                TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(ctx);
                taxiSetupObj.setUniqueInstallationId(tarefa.getResult());
                taxiSetupObj.salvar(ctx);
                callback.onSuccess();
            } else {
                if (tarefa.getException() != null) {
                    CrashUtil.logException(tarefa.getException());
                }
                callback.onFailure();
            }
        });
    }

    public static int getSafeImmutableFlag() {
        // FLAG_IMMUTABLE exists from API 23; older versions get 0, meaning no mutability flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    public static int getSafeMutableFlag() {
        // FLAG_MUTABLE exists from API 31 (S); below that, PendingIntents are mutable by default,
        // so 0 is returned.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
    }

    /*
     * ---------------------------------------------------
     * Aparelho e versões
     * ---------------------------------------------------
     */

    /**
     * Identificador do aparelho enviado ao servidor: o id da instalação do app (ver carregarUniqueInstallationId).
     */
    public static String getIMEI(Context ctx) {
        // Reads the stored id on each call and never queries Firebase itself.
        return TaxiSetupObj.carregar(ctx).getUniqueInstallationId();
    }

    public static String getAppVersion(Context ctx) {
        PackageInfo info = getPackageInfo(ctx);
        // Missing package info or a null versionName both yield "", so the result is never null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context ctx) {
        PackageInfo info = getPackageInfo(ctx);
        // The long version code is narrowed to int, keeping its low 32 bits; missing info gives 0.
        return info == null ? 0 : (int) PackageInfoCompat.getLongVersionCode(info);
    }

    private static PackageInfo getPackageInfo(Context ctx) {
        try {
            // On NameNotFoundException the error is logged and null is returned, which the two
            // callers above turn into "" or 0.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            CrashUtil.logException(e);
            return null;
        }
    }

    public static String getDeviceName() {
        // Null Build fields become "" so that the prefix test below cannot throw.
        String fabricante = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String modelo = Build.MODEL == null ? "" : Build.MODEL;
        // Avoids repeating the manufacturer when the model already starts with it, ignoring case.
        // E.g. manufacturer "abc" and model "ABC 5" give "ABC 5", while "abc" and "X1" give "Abc
        // X1". An empty manufacturer matches every model, so only the capitalised model is
        // returned.
        if (modelo.toLowerCase(Locale.ROOT).startsWith(fabricante.toLowerCase(Locale.ROOT))) {
            return capitalizar(modelo);
        }
        return capitalizar(fabricante) + " " + modelo;
    }

    private static String capitalizar(String texto) {
        if (Util.ehVazio(texto)) {
            return "";
        }
        // Only the first character is upper-cased and the rest is kept; e.g. "abc" becomes "Abc".
        return texto.substring(0, 1).toUpperCase(Locale.ROOT) + texto.substring(1);
    }

    public static String getSOVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isDeviceOnline(Context ctx) {
        // Without a ConnectivityManager the device counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Online only when there is an active network and it reports connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * O app está em primeiro plano quando alguma de suas telas está visível.
     */
    public static boolean isApplicationInForeground(Context ctx) {
        // The answer comes from CustomApplication's application-wide visibility flag.
        return CustomApplication.isActivityVisible();
    }

    public static boolean isTelaBloqueada(Context ctx) {
        KeyguardManager keyguardManager = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager counts as unlocked.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    public static int getBatteryPercentage(Context ctx) {
        Intent bateria = getBatteryStatus(ctx);
        if (bateria == null) {
            // -1 means the level is unknown, so callers must treat any negative value as unknown.
            return -1;
        }
        int nivel = bateria.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int escala = bateria.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (nivel < 0 || escala <= 0) {
            return -1;
        }
        // Scaled to a percentage and rounded; e.g. level 37 of scale 50 gives 74, and level 1 of
        // scale 3 gives 33.33, which rounds to 33.
        return Math.round(nivel * 100f / escala);
    }

    public static boolean isPowerPlugged(Context ctx) {
        Intent bateria = getBatteryStatus(ctx);
        // EXTRA_PLUGGED is 0 on battery and non-zero for any power source, so every kind of
        // charger counts as plugged.
        return bateria != null && bateria.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    private static Intent getBatteryStatus(Context ctx) {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // last battery intent without subscribing to updates.
        return ctx.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static boolean isPowerSaveMode(Context ctx) {
        return PowerManagerUtil.isPowerSaveMode(ctx);
    }

    /*
     * ---------------------------------------------------
     * Janela e teclado
     * ---------------------------------------------------
     */

    /**
     * Mostra a tela por cima da tela de bloqueio e acende o display.
     */
    public static void unlockPhone(Window window) {
        // These flags let the activity appear over the lock screen, ask the keyguard to dismiss
        // and turn the display on.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public static void setStatusBarBranca(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect with translucent status cleared and system bar
        // background drawing enabled, hence these two steps first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // The light status bar flag, which gives dark icons, exists from API 23; it is OR-ed in so
        // existing visibility flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View foco = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With no focused view, the decor view's window token is used, so the keyboard is
            // still hidden.
            imm.hideSoftInputFromWindow(foco != null ? foco.getWindowToken() : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Window window) {
        InputMethodManager imm = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(Activity activity, EditText editText) {
        // The field gets focus first, because showSoftInput acts on the view that has input focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Apaga cookies, armazenamento e cache do WebView (troca de condutor no painel personalizado).
     */
    public static void limparDadosNavegador(Activity activity) {
        CookieManager cookieManager = CookieManager.getInstance();
        // All cookies are removed, and flush then writes that removal to storage.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        WebStorage.getInstance().deleteAllData();
        // A temporary WebView exists only to call clearCache(true), which also removes cached disk
        // files; constructing a WebView means this must run on the main thread.
        new WebView(activity).clearCache(true);
    }

    /*
     * ---------------------------------------------------
     * Arquivos
     * ---------------------------------------------------
     */

    public static void deleteFile(String path, Context ctx) {
        // An empty path does nothing, and a missing file is not an error; only a failed delete of
        // an existing file is logged.
        if (Util.ehVazio(path)) {
            return;
        }
        File arquivo = new File(path);
        if (arquivo.exists() && !arquivo.delete()) {
            CrashUtil.log("Não foi possível apagar o arquivo " + path);
        }
    }

    /**
     * Apaga o conteúdo da pasta com esse nome dentro do cache do app.
     */
    public static void deleteFolderContentFromCache(String pasta, Context ctx) {
        // Only the folder's contents are deleted, not the folder itself; listFiles returns null
        // when the folder is missing or not a directory.
        File diretorio = new File(ctx.getCacheDir(), pasta);
        File[] arquivos = diretorio.listFiles();
        if (arquivos == null) {
            return;
        }
        for (File arquivo : arquivos) {
            apagarRecursivo(arquivo);
        }
    }

    /**
     * Children go first, because File.delete fails on a non-empty directory; the delete result is
     * not checked here.
     */
    private static void apagarRecursivo(File arquivo) {
        File[] filhos = arquivo.listFiles();
        if (filhos != null) {
            for (File filho : filhos) {
                apagarRecursivo(filho);
            }
        }
        arquivo.delete();
    }

    /**
     * Lê a foto salva (imagem ou PDF, cuja(s) página(s) são convertidas em imagem).
     */
    public static BitmapDrawable readBitmapDrawableFromFile(String path, Context ctx) {
        if (Util.ehVazio(path)) {
            return null;
        }
        File arquivo = new File(path);
        if (!arquivo.exists()) {
            return null;
        }
        // The extension check ignores case, so ".PDF" files also go through ImageUtil's PDF
        // decoding; any other file goes to BitmapFactory.
        Bitmap bitmap = path.toLowerCase(Locale.ROOT).endsWith(".pdf")
                ? ImageUtil.decodeSampledBitmapFromPdfUri(ctx, Uri.fromFile(arquivo))
                : BitmapFactory.decodeFile(arquivo.getAbsolutePath());
        // A failed decode returns null, just like a missing file or an empty path.
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(ctx.getResources(), bitmap);
    }
}
