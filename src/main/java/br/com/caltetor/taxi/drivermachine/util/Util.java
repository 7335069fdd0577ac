/*
 * Holds the app's static helpers: blank and number checks, per-ride and sign-up logging, GPX track
 * files, word swaps by operation type, money, distance, time and date formatting, a
 * point-in-polygon test, notifications and dialogs. Helpers that depend on the operation type
 * reload ConfiguracaoTaxistaSetupObj on each call, so they follow the saved driver setup without
 * caching it. A ride's GPX track needs calls in order: iniciarArquivoGPX writes the header to the
 * _1 file, addPosicaoNoArquivoGPX appends points to _1 or _2, and encerrarArquivoGPX closes _2
 * once. Dialog helpers move to the main thread through naTelaPrincipal and skip the dialog unless
 * the context is a live Activity.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.caltetor.taxi.drivermachine.CustomApplication;
import br.com.caltetor.taxi.drivermachine.ControllerActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.TipoBandeiraEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.TipoPagamentoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.textwatchers.BrPhoneNumberFormatterTextWatcher;
import br.com.caltetor.taxi.drivermachine.util.location.TrajetoCorrida;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.maps.android.SphericalUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    public static final String LOGOUT_POR_INATIVIDADE = "br.com.caltetor.taxi.drivermachine.LOGOUT_POR_INATIVIDADE";
    /**
     * Every notification built in this class uses this channel id; on Android 8.0 and later a
     * channel with this id has to be registered for those notifications to appear.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "br.com.caltetor.taxi.drivermachine.NOTIFICACOES";

    /**
     * Single Logcat tag shared by every Log call in this class.
     */
    private static final String TAG = "TXM";
    /**
     * This action and the next are sent only through LocalBroadcastManager, so only receivers
     * registered with it inside this process get them.
     */
    private static final String FORCE_LOGOUT_BROADCAST_ACTION = "br.com.caltetor.taxi.drivermachine.FORCE_LOGOUT_BROADCAST_ACTION";
    private static final String TAXISTAS_ATIVOS_BROADCAST_ACTION = "br.com.caltetor.taxi.drivermachine.TAXISTAS_ATIVOS_BROADCAST_ACTION";
    /**
     * Plain text file in the app's private files directory, appended by
     * addDataLogCadastroAndamento and read back by getLogCadastro.
     */
    private static final String TXM_FILE_LOG_CADASTRO = "TXM_log_cadastro.txt";
    /**
     * Shared by showIconStatusBar and its cancel path, so posting a new status replaces the
     * ongoing notification instead of adding a second one.
     */
    private static final int NOTIFICACAO_STATUS_ID = 3;

    /**
     * Fixes "." as thousands separator and "," as decimal separator for money and distances,
     * whatever the device language is.
     */
    private static final Locale LOCALE_BRASIL = new Locale("pt", "BR");
    private static final String FORMATO_DATA_HORA_SQL = "yyyy-MM-dd HH:mm:ss";
    /**
     * The 'Z' is a quoted literal, not a zone field, so the text is only correct when the
     * formatter runs in UTC, as getCurrentTimeISO sets up.
     */
    private static final String FORMATO_DATA_HORA_ISO = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    // Evita que o registro do log gere novos registros (CrashUtil -> Util -> CrashUtil) na mesma thread
    private static final ThreadLocal<Boolean> gravandoLog = ThreadLocal.withInitial(() -> false);

    // ------------------------------------------------------------------------------------------
    // Verificações simples
    // ------------------------------------------------------------------------------------------

    public static boolean ehVazio(String valor) {
        // Trimming makes whitespace-only text count as empty: "  " gives true, " a " gives false.
        return valor == null || valor.trim().length() == 0;
    }

    public static boolean ehVazio(Collection<?> valor) {
        return valor == null || valor.isEmpty();
    }

    public static boolean ehVazio(Object[] valor) {
        return valor == null || valor.length == 0;
    }

    /**
     * Only a String gets its content checked; any other non-null object, such as an empty list
     * typed as Object, gives false because this overload is picked by the static type.
     */
    public static boolean ehVazio(Object valor) {
        return valor == null || (valor instanceof String && ehVazio((String) valor));
    }

    /**
     * Accepts whatever Long.parseLong takes after trimming, so "-12" and "+5" pass while "1.5", "1
     * 000" and numbers beyond the long range give false.
     */
    public static boolean ehNumeroValido(String valor) {
        if (ehVazio(valor))
            return false;
        try {
            Long.parseLong(valor.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String getSafeString(String valor) {
        return valor == null ? "" : valor;
    }

    /**
     * Blank, non-numeric or out-of-int-range text gives null; gerarObservacaoSolicitacao and
     * formataTempo turn that null into 0.
     */
    public static Integer getSafeInteger(String valor) {
        if (ehVazio(valor))
            return null;
        try {
            return Integer.valueOf(valor.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Only an Activity is checked for finishing or destroyed; an application or service context
     * counts as running.
     */
    public static boolean isRunning(Context context) {
        if (context == null)
            return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    // ------------------------------------------------------------------------------------------
    // Log
    // ------------------------------------------------------------------------------------------

    public static void dlog(String mensagem) {
        // getSafeString turns a null message into an empty line instead of passing null to Log.
        Log.d(TAG, getSafeString(mensagem));
    }

    /**
     * Registra a mensagem no log da corrida em andamento (arquivo ou SQLite, conforme a configuração)
     */
    public static void addDataLogCorridaAndamento(String mensagem) {
        // Before the application has a context there is nowhere to write, so the message is
        // dropped.
        Context ctx = CustomApplication.getAppContext();
        if (ctx == null || gravandoLog.get())
            return;

        // The flag is raised before any work and cleared in finally, so an early return or an
        // exception cannot leave logging switched off for this thread.
        gravandoLog.set(true);
        try {
            // Settings are reloaded on every message; with ride logs disabled nothing is written.
            ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(ctx);
            if (!config.isEnviarLogsCorrida())
                return;

            // The ride id names the log destination, so without a current ride the message is
            // dropped.
            String solId = SolicitacaoSetupObj.carregar(ctx).getSolicitacaoID();
            if (ehVazio(solId))
                return;

            // SQLite stores the line through LogRegister; otherwise each ride gets its own text
            // file named from the debug prefix plus the ride id.
            if (config.isGravarLogsSqlite()) {
                LogRegister.getInstance().insertLogCorrida(solId, mensagem);
            } else {
                appendToFile(TrajetoCorrida.TXM_FILE_LOG_DEBUG_PREFIX + solId + ".txt", linhaLog(mensagem), ctx);
            }
        } catch (Exception e) {
            // Failures only reach Logcat, so a logging problem never propagates to the caller.
            Log.e(TAG, "addDataLogCorridaAndamento", e);
        } finally {
            gravandoLog.set(false);
        }
    }

    /**
     * Registra a mensagem no log do cadastro do taxista, enquanto houver um cadastro em andamento
     */
    public static void addDataLogCadastroAndamento(Context ctx, String mensagem) {
        if (ctx == null || gravandoLog.get())
            return;

        gravandoLog.set(true);
        try {
            // Messages are kept only while the saved sign-up data says a registration is in
            // progress.
            if (!CadTaxiObj.carregar(ctx).isCadastroAndamento())
                return;

            // The same SQLite-or-file choice as the ride log, read from the saved driver settings.
            if (ConfiguracaoTaxistaSetupObj.carregar(ctx).isGravarLogsSqlite()) {
                LogRegister.getInstance().insertLogCadastro(mensagem);
            } else {
                appendToFile(TXM_FILE_LOG_CADASTRO, linhaLog(mensagem), ctx);
            }
        } catch (Exception e) {
            Log.e(TAG, "addDataLogCadastroAndamento", e);
        } finally {
            gravandoLog.set(false);
        }
    }

    /**
     * Reads only the text file, so lines stored in SQLite are not part of this result.
     */
    public static String getLogCadastro(Context ctx) {
        return readFromFile(TXM_FILE_LOG_CADASTRO, ctx);
    }

    private static String linhaLog(String mensagem) {
        // A new formatter per call because SimpleDateFormat is not thread-safe; a line looks like
        // "14:03:27: message" plus the platform line separator, with time of day only.
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()) + ": " + mensagem + System.lineSeparator();
    }

    public static void logFAEvent(FirebaseAnalytics firebaseAnalytics, String categoria, String acao, String rotulo, Long valor) {
        // The category becomes the Firebase event name, so a blank category or a missing
        // FirebaseAnalytics instance logs nothing.
        if (firebaseAnalytics == null || ehVazio(categoria))
            return;

        // Blank action and label and a null value are left out of the bundle rather than sent
        // empty.
        Bundle bundle = new Bundle();
        if (!ehVazio(acao))
            bundle.putString("acao", acao);
        if (!ehVazio(rotulo))
            bundle.putString("rotulo", rotulo);
        if (valor != null)
            bundle.putLong(FirebaseAnalytics.Param.VALUE, valor);

        firebaseAnalytics.logEvent(categoria, bundle);
    }

    // ------------------------------------------------------------------------------------------
    // Arquivos (trajetos GPX e logs)
    // ------------------------------------------------------------------------------------------

    public static void appendToFile(String nomeArquivo, String dado, Context ctx) {
        // MODE_APPEND creates the file when absent and adds to its end; try-with-resources closes
        // it, and an IOException is only logged, so callers cannot tell a write failed.
        try (FileOutputStream out = ctx.openFileOutput(nomeArquivo, Context.MODE_APPEND)) {
            // Encoded as UTF-8, matching the decoding in lerTudo.
            out.write(dado.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "appendToFile " + nomeArquivo, e);
        }
    }

    public static String readFromFile(String nomeArquivo, Context ctx) {
        // Looks in the same private files directory that openFileOutput writes to; a missing file
        // gives "", so absent and empty files look alike.
        File arquivo = new File(ctx.getFilesDir(), nomeArquivo);
        if (!arquivo.exists())
            return "";

        try (InputStream in = new FileInputStream(arquivo)) {
            // The whole file is loaded into memory as one string.
            return lerTudo(in);
        } catch (IOException e) {
            Log.e(TAG, "readFromFile " + nomeArquivo, e);
            return "";
        }
    }

    public static boolean fileContains(String nomeArquivo, String texto, Context ctx) {
        // Reads the entire file on each call just to test for the text.
        return readFromFile(nomeArquivo, ctx).contains(texto);
    }

    public static String readRawData(Context ctx, int rawId) {
        // A failure while reading the raw resource gives "" instead of an exception.
        try (InputStream in = ctx.getResources().openRawResource(rawId)) {
            return lerTudo(in);
        } catch (IOException e) {
            Log.e(TAG, "readRawData", e);
            return "";
        }
    }

    private static String lerTudo(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Bytes are decoded as UTF-8; the reader is not closed here, the caller's
        // try-with-resources closes the underlying stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        char[] buffer = new char[4096];
        int lidos;
        // Reads in 4096-character chunks until read returns -1 at end of stream, appending only
        // the characters actually read.
        while ((lidos = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, lidos);
        }
        return sb.toString();
    }

    /**
     * Cria o arquivo da primeira etapa (aceite) do trajeto da corrida, com o cabeçalho do GPX.
     * O trajeto é gravado em duas etapas: _1 (aceito) e _2 (em andamento), lidas em sequência.
     */
    public static void iniciarArquivoGPX(Context ctx, String solId) {
        if (ehVazio(solId))
            return;

        // An existing _1 file means the header is already written, so a repeated call for the same
        // ride adds no second header.
        String nomeArquivo = TrajetoCorrida.TXM_FILE_LOG_PREFIX + solId + "_1.txt";
        if (new File(ctx.getFilesDir(), nomeArquivo).exists())
            return;

        String nl = System.lineSeparator();
        // The header opens gpx, trk and trkseg and leaves them open; points and closing tags are
        // appended later by addPosicaoNoArquivoGPX and encerrarArquivoGPX.
        String cabecalho = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + nl
                + "<gpx version=\"1.1\" creator=\"" + ctx.getPackageName() + "\">" + nl
                + "<metadata><time>" + getCurrentTimeISO() + "</time></metadata>" + nl
                + "<trk>" + nl
                + "<name>" + solId + "</name>" + nl
                + "<extensions><corrida inicio=\"" + getCurrentTimeISO() + "\"/></extensions>" + nl
                + "<trkseg>" + nl;
        appendToFile(nomeArquivo, cabecalho, ctx);
    }

    public static void addPosicaoNoArquivoGPX(Context ctx, String solId, int etapa, GPSDataObj posicao) {
        // A blank ride id or a null position writes nothing.
        if (ehVazio(solId) || posicao == null)
            return;

        // The etapa number goes straight into the file suffix, so 1 and 2 target the two stage
        // files; each point is one line produced by GPSDataObj.toGPX, with no header check.
        appendToFile(TrajetoCorrida.TXM_FILE_LOG_PREFIX + solId + "_" + etapa + ".txt", posicao.toGPX() + System.lineSeparator(), ctx);
    }

    public static void encerrarArquivoGPX(Context ctx, String solId) {
        if (ehVazio(solId))
            return;

        // Closing tags go only into the _2 file, so reading _1 then _2 yields one document: header
        // in _1, closing tags at the end of _2.
        String nomeArquivo = TrajetoCorrida.TXM_FILE_LOG_PREFIX + solId + "_2.txt";
        final String closeTag = "</gpx>";
        // If _2 already holds the closing tag the track is finished, so repeated calls close it
        // once.
        if (fileContains(nomeArquivo, closeTag, ctx))
            return;

        String nl = System.lineSeparator();
        // Closes trkseg and trk, then adds the end time as an extension before the final gpx tag.
        appendToFile(nomeArquivo, nl + "</trkseg>" + nl + "</trk>" + nl + "<extensions><corrida fim=\"" + getCurrentTimeISO() + "\"/></extensions>" + closeTag, ctx);
    }

    /**
     * Estimates size by character counts of keys and of String.valueOf each value, not by stored
     * bytes; key "a" with value 1234 gives 5 and "0.00 KB", a null map gives "0.00 KB".
     */
    public static String getSharedPreferencesSizeInKB(Map<String, ?> valores) {
        long bytes = 0;
        if (valores != null) {
            for (Map.Entry<String, ?> entry : valores.entrySet()) {
                bytes += entry.getKey().length();
                if (entry.getValue() != null)
                    bytes += String.valueOf(entry.getValue()).length();
            }
        }
        // Locale.ENGLISH keeps "." as the decimal separator in this text.
        return String.format(Locale.ENGLISH, "%.2f KB", bytes / 1024.0);
    }

    // ------------------------------------------------------------------------------------------
    // Configurações do aplicativo e do ambiente
    // ------------------------------------------------------------------------------------------

    public static String getURL(Context ctx) {
        return EnvironmentUtil.getEnvironmentUrl(ctx);
    }

    /**
     * URL do ambiente configurado no build (a usada quando nenhum outro ambiente foi escolhido)
     */
    public static String getPropertiesURL(Context ctx) {
        return ctx.getString(R.string.url_padrao);
    }

    public static String getAppKey(Context ctx) {
        // A null app key becomes "", so isAppKeyKovi can lower-case it without a null check.
        return getSafeString(EnvironmentUtil.getEnvironmentAppKey(ctx));
    }

    public static boolean isAppKeyKovi(Context ctx) {
        // Lower-cases with Locale.ENGLISH so locale-specific case rules cannot change the letters
        // before the substring test.
        return getAppKey(ctx).toLowerCase(Locale.ENGLISH).contains("kovi");
    }

    /**
     * This getter and the next four read build resources, so their values change with the
     * resources packaged in the build, not with saved settings.
     */
    public static boolean getLoginCPF(Context ctx) {
        return ctx.getResources().getBoolean(R.bool.login_cpf);
    }

    public static boolean getPermiteFakeGPS(Context ctx) {
        return ctx.getResources().getBoolean(R.bool.permite_fake_gps);
    }

    public static boolean getLocationDebug(Context ctx) {
        return ctx.getResources().getBoolean(R.bool.location_debug);
    }

    public static boolean getCalcularVelocidadeGPS(Context ctx) {
        return ctx.getResources().getBoolean(R.bool.calcular_velocidade_gps);
    }

    public static int getMaxCommRetries(Context ctx) {
        return ctx.getResources().getInteger(R.integer.max_comm_retries);
    }

    public static String getBrasilLocale() {
        // A fixed tag, independent of the device locale.
        return "pt-BR";
    }

    /**
     * Escolhe o texto conforme o idioma do aparelho (português é o padrão)
     */
    public static String getMessageFromIdioma(String mensagemPt, String mensagemEn, String mensagemEs) {
        // Only the language code is compared; English or Spanish text is used only when it is
        // non-blank, so a Spanish device with blank mensagemEs, or any other language, gets
        // mensagemPt.
        String idioma = Locale.getDefault().getLanguage();
        if ("en".equals(idioma) && !ehVazio(mensagemEn))
            return mensagemEn;
        if ("es".equals(idioma) && !ehVazio(mensagemEs))
            return mensagemEs;
        return mensagemPt;
    }

    // ------------------------------------------------------------------------------------------
    // Tipo de operação da bandeira (táxi, mototáxi, executivo, entregas)
    // ------------------------------------------------------------------------------------------

    public static boolean isMotoTaxi(Context ctx) {
        // Compares the enum's data value with the saved flag type; the settings are reloaded on
        // each call.
        return TipoBandeiraEnum.MOTOTAXI.getData().equals(ConfiguracaoTaxistaSetupObj.carregar(ctx).getTipoBandeira());
    }

    public static boolean isTaxiExecutivo(Context ctx) {
        return TipoBandeiraEnum.EXECUTIVO.getData().equals(ConfiguracaoTaxistaSetupObj.carregar(ctx).getTipoBandeira());
    }

    public static boolean isEntrega(Context ctx) {
        // This flag is independent of the flag type, and callers test it first, so a delivery-only
        // driver counts as delivery whatever the flag type is.
        return ConfiguracaoTaxistaSetupObj.carregar(ctx).isFaz_somente_entregas();
    }

    /**
     * Nome do condutor conforme a operação: taxista, motorista, mototaxista ou entregador
     */
    public static int getDynamicConductor(Context ctx) {
        // The order of checks sets precedence: delivery, then motorcycle taxi, then executive,
        // then plain taxi.
        if (isEntrega(ctx))
            return R.string.entregador;
        if (isMotoTaxi(ctx))
            return R.string.mototaxista;
        if (isTaxiExecutivo(ctx))
            return R.string.motorista;
        return R.string.taxista;
    }

    public static int getIconeOperacao(Context ctx) {
        // Same precedence as getDynamicConductor, so the icon and the conductor word stay
        // consistent.
        if (isEntrega(ctx))
            return R.drawable.ic_categoria_entrega;
        if (isMotoTaxi(ctx))
            return R.drawable.ic_corridas_mototaxi;
        if (isTaxiExecutivo(ctx))
            return R.drawable.ic_corridas_taxi_executivo;
        return R.drawable.ic_corridas;
    }

    public static int getIconeOperacaoCinza(Context ctx) {
        if (isEntrega(ctx))
            return R.drawable.ic_categoria_entrega_cinza;
        if (isMotoTaxi(ctx))
            return R.drawable.ic_corridas_mototaxi_cinza;
        if (isTaxiExecutivo(ctx))
            return R.drawable.ic_corridas_taxi_executivo_cinza;
        return R.drawable.ic_corridas_cinza;
    }

    public static Drawable getBotaoAceiteOperacao(Context ctx) {
        // The same drawable is returned for every operation type.
        return ContextCompat.getDrawable(ctx, R.drawable.green_seeker_big_btn);
    }

    public static int getTextColor(Context ctx) {
        return ContextCompat.getColor(ctx, R.color.chumbo);
    }

    /**
     * Texto do recurso com as palavras trocadas conforme a operação da bandeira.
     * Os textos são escritos para táxi ("corrida", "passageiro", "taxista"/"motorista").
     */
    public static String getDynamicString(Context ctx, int resId) {
        // With no operation type given, textoDinamico decides delivery from the saved setup.
        return textoDinamico(ctx, ctx.getString(resId), null);
    }

    public static String getDynamicString(Context ctx, int resId, Object... args) {
        // Placeholders are filled after the word swap, so words inside the arguments, such as a
        // name passed as an argument, are never swapped.
        return String.format(Locale.getDefault(), textoDinamico(ctx, ctx.getString(resId), null), args);
    }

    /**
     * Texto do recurso conforme o tipo de operação de uma solicitação (DetalhesCorridaJson.TIPO_OPERACAO_*)
     */
    public static String getDynamicString(Context ctx, String tipoOperacao, int resId) {
        // The given type decides only whether the text is a delivery; for other types the
        // conductor word still comes from the saved setup.
        return textoDinamico(ctx, ctx.getString(resId), tipoOperacao);
    }

    private static String textoDinamico(Context ctx, String texto, String tipoOperacao) {
        if (texto == null)
            return null;

        // A blank type falls back to the saved setup; otherwise only TIPO_OPERACAO_ENTREGA counts
        // as delivery.
        boolean entrega = ehVazio(tipoOperacao) ? isEntrega(ctx) : DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao);

        // For example "Nova corrida do passageiro" becomes "Nova entrega do cliente"; plurals and
        // capitals are kept by trocarPalavra.
        if (entrega) {
            texto = trocarPalavra(texto, "corrida", "entrega");
            texto = trocarPalavra(texto, "passageiro", "cliente");
        }

        // The conductor word comes from string resources, so it follows the device language.
        String condutor;
        if (entrega)
            condutor = ctx.getString(R.string.entregador);
        else if (isMotoTaxi(ctx))
            condutor = ctx.getString(R.string.mototaxista);
        else if (isTaxiExecutivo(ctx))
            condutor = ctx.getString(R.string.motorista);
        else
            condutor = ctx.getString(R.string.taxista);

        // Lower-cased so trocarPalavra can reapply the capitalization found in the source text.
        condutor = condutor.toLowerCase(Locale.getDefault());
        // Both words are replaced so the text ends with one conductor word; for executive service
        // "motorista" is replaced by the motorista resource itself.
        texto = trocarPalavra(texto, "taxista", condutor);
        texto = trocarPalavra(texto, "motorista", condutor);
        return texto;
    }

    /**
     * Troca a palavra inteira (e seu plural com "s"), mantendo minúsculas, inicial maiúscula ou tudo maiúsculo
     */
    private static String trocarPalavra(String texto, String de, String para) {
        // The letter look-behind and look-ahead match whole words only, accented letters included,
        // so "corridão" is left alone while "corridas" matches with its "s" in group 2.
        Pattern pattern = Pattern.compile("(?<![\\p{L}])(" + de + ")(s?)(?![\\p{L}])", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(texto);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String original = matcher.group(1);
            String troca = para;
            // A fully upper-case match gives an upper-case replacement ("CORRIDA" to "ENTREGA"), a
            // capital first letter gives a capitalized one ("Corrida" to "Entrega"), anything else
            // uses the replacement as given.
            if (original.equals(original.toUpperCase(Locale.getDefault()))) {
                troca = para.toUpperCase(Locale.getDefault());
            } else if (Character.isUpperCase(original.charAt(0))) {
                troca = para.substring(0, 1).toUpperCase(Locale.getDefault()) + para.substring(1);
            }
            // The plural "s" is kept and upper-cased when the word was all capitals, so "CORRIDAS"
            // becomes "ENTREGAS" and "passageiros" becomes "clientes".
            String plural = matcher.group(2);
            if (!plural.isEmpty())
                plural = original.equals(original.toUpperCase(Locale.getDefault())) ? "S" : "s";
            // quoteReplacement keeps "$" or "\" in the replacement from being read as group
            // references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(troca + plural));
        }
        // Copies the text after the last match, which appendReplacement does not cover.
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static String definirTextoQtdCorridas(Context ctx, int quantidadeCorridas, int resIdNovo) {
        // Zero or negative counts show the plain "new" text without word swaps; 1 uses the
        // singular resource and more the plural, both with the count as format argument.
        if (quantidadeCorridas <= 0)
            return ctx.getString(resIdNovo);
        if (quantidadeCorridas == 1)
            return getDynamicString(ctx, R.string.corrida_finalizada, quantidadeCorridas);
        return getDynamicString(ctx, R.string.corridas_finalizadas, quantidadeCorridas);
    }

    // ------------------------------------------------------------------------------------------
    // Pagamento e observações da solicitação
    // ------------------------------------------------------------------------------------------

    private static TipoPagamentoEnum getTipoPagamento(String sigla) {
        // The sigla is trimmed and compared ignoring case; the first enum constant whose sigla
        // matches wins and an unknown sigla gives null.
        if (ehVazio(sigla))
            return null;
        for (TipoPagamentoEnum tipo : TipoPagamentoEnum.values()) {
            if (tipo.getSigla().equalsIgnoreCase(sigla.trim()))
                return tipo;
        }
        return null;
    }

    /**
     * Descrição do pagamento da solicitação: tipo, empresa (quando houver) e desconto
     */
    public static String formatTipoPagamento(String tipoPagamento, String nomeEmpresa, Float percDesconto, Context ctx) {
        // An unknown or blank payment type gives "" at once, dropping company and discount too.
        StringBuilder sb = new StringBuilder(formatarTipoPagamento(tipoPagamento, ctx));
        if (sb.length() == 0)
            return "";

        if (!ehVazio(nomeEmpresa))
            sb.append(" - ").append(nomeEmpresa.trim());

        // The discount is floored to an integer, so 12.9 shows as 12; null, zero and negative
        // discounts are left out.
        if (percDesconto != null && percDesconto > 0)
            sb.append(" · ").append(ctx.getString(R.string.desconto_valor, (int) Math.floor(percDesconto)));

        return sb.toString();
    }

    public static String formatarTipoPagamento(String tipoPagamento, Context ctx) {
        TipoPagamentoEnum tipo = getTipoPagamento(tipoPagamento);
        // The enum's data value is the display text; an unknown sigla gives "".
        return tipo == null ? "" : tipo.getData();
    }

    public static int getIconeTipoPagamento(String tipoPagamento) {
        TipoPagamentoEnum tipo = getTipoPagamento(tipoPagamento);
        // 0 means no icon, so callers must check it before using the result as a drawable
        // resource.
        if (tipo == null)
            return 0;

        // PIX and PIX_APP share one icon, E_TICKET, VOUCHER and FATURADO share the voucher icon,
        // and any other known type gets the card icon.
        switch (tipo) {
            case DINHEIRO:
                return R.drawable.ic_pagamento_dinheiro;
            case PIX:
            case PIX_APP:
                return R.drawable.ic_recarga_pix;
            case E_TICKET:
            case VOUCHER:
            case FATURADO:
                return R.drawable.ic_pagamento_voucher;
            default:
                return R.drawable.ic_pagamento_cartao;
        }
    }

    /**
     * Retira do aviso ao taxista o tipo de pagamento e a empresa, que já são exibidos à parte
     */
    public static String removerPagamentoDeAlerta(String aviso, String tipoPagamento, String nomeEmpresa) {
        // Blank or null warnings are returned unchanged.
        if (ehVazio(aviso))
            return aviso;

        TipoPagamentoEnum tipo = getTipoPagamento(tipoPagamento);
        // Removes the enum's display text, not the sigla, so the warning must contain the same
        // wording the enum shows.
        if (tipo != null)
            aviso = removerTexto(aviso, tipo.getData());
        if (!ehVazio(nomeEmpresa))
            aviso = removerTexto(aviso, nomeEmpresa.trim());
        return aviso;
    }

    /**
     * Retira do aviso ao taxista o nome da categoria, que já é exibido à parte
     */
    public static String removerCategoriaDeAlerta(String categoria, String aviso) {
        // Returns the warning unchanged when either the warning or the category is blank.
        if (ehVazio(aviso) || ehVazio(categoria))
            return aviso;
        return removerTexto(aviso, categoria.trim());
    }

    private static String removerTexto(String texto, String remover) {
        // Pattern.quote makes the removed text literal and (?i) ignores case.
        String resultado = texto.replaceAll("(?i)" + Pattern.quote(remover), "");
        // Runs of two or more separators left by the removal become one " - ": removing "X" from
        // "A, X, B" leaves "A, , B", which turns into "A - B".
        resultado = resultado.replaceAll("([\\s]*[-,;|·][\\s]*){2,}", " - ");
        // Strips separators, colons and whitespace from both ends, so removing "Dinheiro" from
        // "Dinheiro - Levar troco" leaves "Levar troco".
        resultado = resultado.replaceAll("^[\\s\\-,;|·:]+|[\\s\\-,;|·:]+$", "");
        // Runs of two or more whitespace characters, newlines included, become one space; single
        // newlines survive.
        return resultado.replaceAll("\\s{2,}", " ");
    }

    /**
     * Resumo de uma entrega: valor, distância, paradas e retorno
     */
    public static String gerarObservacaoSolicitacao(Context ctx, double valorGanho, double estimativaKm, String qtdParadas, boolean retorno) {
        // Each part is added only when present and parts are joined with " · ", so a ride with
        // nothing to show gives "".
        List<String> partes = new ArrayList<>();

        // Uses the currency sigla from the saved settings; for 25.5 with "R$" the part is "R$
        // 25,50".
        if (valorGanho > 0)
            partes.add(formatarMoeda(valorGanho, ConfiguracaoTaxistaSetupObj.carregar(ctx).getSiglaMoeda()));

        String distancia = formatarDistanciaKm(estimativaKm);
        if (!ehVazio(distancia))
            partes.add(distancia);

        // A non-numeric stop count counts as zero stops.
        Integer paradas = getSafeInteger(qtdParadas);
        String paradasRetorno = formatarParadasRetorno(ctx, paradas == null ? 0 : paradas, retorno);
        if (!ehVazio(paradasRetorno))
            partes.add(paradasRetorno);

        return String.join(" · ", partes);
    }

    public static String formatarParadasRetorno(Context ctx, int paradas, boolean retorno) {
        // Zero or negative stop counts are left out; exactly one uses the singular resource, more
        // use the plural, and the return trip is joined with " + ".
        List<String> partes = new ArrayList<>();
        if (paradas == 1)
            partes.add(ctx.getString(R.string.qtd_parada, paradas));
        else if (paradas > 1)
            partes.add(ctx.getString(R.string.qtd_paradas, paradas));
        if (retorno)
            partes.add(ctx.getString(R.string.retorno));
        return String.join(" + ", partes);
    }

    /**
     * Acrescenta à observação da solicitação a tarifa dinâmica e o valor informado
     */
    public static String getInfoExtraObservacao(Context ctx, String observacao, String fatorDinamica, double valor, String tipoOperacao) {
        // A null observation becomes "" and surrounding whitespace is trimmed before anything is
        // appended.
        StringBuilder sb = new StringBuilder(getSafeString(observacao).trim());

        // The dynamic factor is never shown for deliveries; an unparsable factor is reported to
        // CrashUtil and skipped while the value below is still added.
        if (!DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao) && !ehVazio(fatorDinamica)) {
            try {
                // One decimal with "." from Locale.ENGLISH, so "2" becomes "2.0" and "1.5" stays
                // "1.5".
                String fator = String.format(Locale.ENGLISH, "%.1f", Float.parseFloat(fatorDinamica));
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(ctx.getString(R.string.tarifa_dinamica_valor, fator));
            } catch (NumberFormatException e) {
                CrashUtil.logException(e);
            }
        }

        // Zero or negative values are left out; each added part goes on its own line.
        if (valor > 0) {
            if (sb.length() > 0)
                sb.append("\n");
            sb.append(formatarMoeda(valor, ConfiguracaoTaxistaSetupObj.carregar(ctx).getSiglaMoeda()));
        }

        return sb.toString();
    }

    // ------------------------------------------------------------------------------------------
    // Formatação de valores
    // ------------------------------------------------------------------------------------------

    private static DecimalFormat formatoMoeda() {
        // A new DecimalFormat per call because the class is not thread-safe; two fixed decimals
        // and grouping with Brazilian separators.
        return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(LOCALE_BRASIL));
    }

    /**
     * Valor com a sigla da moeda, ex.: "R$ 1.234,56"
     */
    public static String formatarMoeda(double valor, String siglaMoeda) {
        // The sign is placed before the sigla: -3.5 with "R$" gives "-R$ 3,50", and a blank sigla
        // gives "-3,50".
        String sinal = valor < 0 ? "-" : "";
        String sigla = ehVazio(siglaMoeda) ? "" : siglaMoeda.trim() + " ";
        return sinal + sigla + formatoMoeda().format(Math.abs(valor));
    }

    /**
     * Valor sem a sigla da moeda, ex.: "1.234,56"
     */
    public static String formatarValorMoeda(float valor) {
        // Has no sigla and leaves the sign to DecimalFormat: 1234.5f gives "1.234,50".
        return formatoMoeda().format(valor);
    }

    /**
     * Distância em km (ou em metros, abaixo de 1 km); vazio quando não há distância
     */
    public static String formatarDistanciaKm(double distanciaKm) {
        // Zero or negative gives ""; below 1 km the value is rounded to meters (0.4567 gives "457
        // m"), otherwise one decimal with a comma (12.34 gives "12,3 km").
        if (distanciaKm <= 0)
            return "";
        if (distanciaKm < 1)
            return Math.round(distanciaKm * 1000) + " m";
        return String.format(LOCALE_BRASIL, "%.1f km", distanciaKm);
    }

    /**
     * Número da distância, em metros abaixo de 1 km e em km a partir disso (sem a unidade)
     */
    public static String formatarKilometragem(double distanciaKm) {
        // No zero check here: 0 gives "0", 0.25 gives "250" and 3.0 gives "3,0", so the caller
        // must supply the unit for each side of 1 km.
        if (distanciaKm < 1)
            return String.valueOf(Math.round(distanciaKm * 1000));
        return String.format(LOCALE_BRASIL, "%.1f", distanciaKm);
    }

    /**
     * Tempo a partir dos segundos, ex.: "1h 05min" ou "12 min"; vazio quando não chega a 1 minuto
     */
    public static String formataTempo(Context ctx, String segundos) {
        // Non-numeric text counts as 0 seconds and so gives "".
        Integer valor = getSafeInteger(segundos);
        return formataTempo(ctx, valor == null ? 0 : valor);
    }

    public static String formataTempo(Context ctx, int segundos) {
        // Integer division drops leftover seconds: 3959 s is 65 minutes, 1 hour and 5 minutes,
        // shown as "1h 05" followed by the R.string.min text; 59 s gives "".
        int minutosTotais = segundos / 60;
        int horas = minutosTotais / 60;
        int minutos = minutosTotais % 60;
        String min = ctx.getString(R.string.min);

        if (horas > 0)
            return String.format(Locale.getDefault(), "%dh %02d%s", horas, minutos, min);
        if (minutos > 0)
            return minutos + " " + min;
        return "";
    }

    public static String padLeft(String valor, int tamanho, char caractere) {
        // A null value is padded from ""; values already long enough are not truncated, so
        // padLeft("7", 2, '0') gives "07" and padLeft("123", 2, '0') stays "123".
        StringBuilder sb = new StringBuilder(getSafeString(valor));
        while (sb.length() < tamanho) {
            sb.insert(0, caractere);
        }
        return sb.toString();
    }

    public static String padLeft(int valor, int tamanho, char caractere) {
        return padLeft(String.valueOf(valor), tamanho, caractere);
    }

    public static String extractOnlyNumbers(String valor) {
        // Null gives ""; only ASCII digits remain, so "12.345-678" gives "12345678".
        return valor == null ? "" : valor.replaceAll("[^0-9]", "");
    }

    public static String apenasAlfanumericos(String valor) {
        // Unlike extractOnlyNumbers, null stays null; accented letters and any other non-ASCII
        // characters are removed.
        return valor == null ? null : valor.replaceAll("[^A-Za-z0-9]", "");
    }

    /**
     * Quantos caracteres do valor (só letras e números) seguem a máscara, a partir do início.
     * Na máscara, uma letra indica posição de letra e um dígito, posição de número; o resto é separador.
     */
    public static int alfanumericStringMatchesMask(String valor, String mascara) {
        if (valor == null || mascara == null)
            return 0;

        // Both strings are upper-cased and reduced to A-Z and 0-9, so separators in either one are
        // ignored.
        String posicoes = mascara.toUpperCase().replaceAll("[^A-Z0-9]", "");
        String texto = valor.toUpperCase().replaceAll("[^A-Z0-9]", "");

        int i = 0;
        // Only digit against non-digit is compared: mask "AAA-9A99" with "abc1d23" gives 7, with
        // "ab12" gives 2 because a letter position meets "1".
        while (i < posicoes.length() && i < texto.length()) {
            char m = posicoes.charAt(i);
            char c = texto.charAt(i);
            if (Character.isDigit(m) != Character.isDigit(c))
                break;
            i++;
        }
        return i;
    }

    /**
     * Aplica a máscara (letras e dígitos são posições, o resto é separador) ao valor
     */
    public static String maskFormat(String valor, String mascara) {
        // Letters and digits in the mask consume the next value character, anything else is
        // copied; the loop stops when the value runs out, so "ABC1234" with "AAA-9999" gives
        // "ABC-1234" and "ABC" gives "ABC".
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (char m : mascara.toCharArray()) {
            // Value characters are not checked against their position type, and characters beyond
            // the mask's positions are dropped; both arguments must be non-null.
            if (i >= valor.length())
                break;
            if (Character.isLetterOrDigit(m)) {
                sb.append(valor.charAt(i));
                i++;
            } else {
                sb.append(m);
            }
        }
        return sb.toString();
    }

    public static void aplicaMascaraTelefone(EditText editText) {
        // The watcher holds the field through a WeakReference; each call adds one more watcher to
        // the field.
        editText.addTextChangedListener(new BrPhoneNumberFormatterTextWatcher(new WeakReference<>(editText)));
    }

    public static String obterNomeCor(Context ctx, String cor) {
        if (ehVazio(cor))
            return "";

        // Looks the color up in the saved registration data's hex-to-name map.
        ObterDadosCadastroObj.ObterDadosCadastroJson dados = ObterDadosCadastroObj.ObterDadosCadastroJson.carregar(ctx);
        Map<String, String> cores = dados == null ? null : dados.getVeiculos_coresHexaToNomeMap();
        if (cores != null) {
            for (Map.Entry<String, String> entry : cores.entrySet()) {
                // The "#" is ignored on both sides and case does not matter, so "#FF0000" matches
                // a key "ff0000".
                if (entry.getKey() != null && entry.getKey().replace("#", "").equalsIgnoreCase(cor.replace("#", "")))
                    return getSafeString(entry.getValue());
            }
        }

        // With no match, a hex-looking value (6 or 8 hex digits, optional "#") gives "" and any
        // other text is returned as is.
        return cor.matches("#?[0-9A-Fa-f]{6}([0-9A-Fa-f]{2})?") ? "" : cor;
    }

    public static String sha256(String texto) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Hashes the UTF-8 bytes and writes two lower-case hex digits per byte, 64 characters
            // in all.
            byte[] hash = digest.digest(texto.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            CrashUtil.logException(e);
            return "";
        }
    }

    /**
     * Removes only a top-level key; the result is re-serialized, so formatting of the input is not
     * kept even when the key is absent.
     */
    public static String removeObjectFromJson(String json, String chave) {
        try {
            JSONObject obj = new JSONObject(json);
            obj.remove(chave);
            return obj.toString();
        } catch (JSONException e) {
            // Invalid JSON is reported and the input is returned unchanged.
            CrashUtil.logException(e);
            return json;
        }
    }

    public static CharSequence getSpannedStringFromHtml(String html) {
        // A null html becomes empty text; legacy mode separates block-level elements with blank
        // lines.
        return HtmlCompat.fromHtml(getSafeString(html), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static byte[] getJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 70 of 100 at the bitmap's own size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return baos.toByteArray();
    }

    // ------------------------------------------------------------------------------------------
    // Datas
    // ------------------------------------------------------------------------------------------

    public static Date getDateFromString(String data, String formato) {
        // Blank or unparseable text gives null; DateFormat.parse reads from the start and ignores
        // trailing text, and parsing follows the device locale.
        if (ehVazio(data))
            return null;
        try {
            return new SimpleDateFormat(formato, Locale.getDefault()).parse(data);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String formatarData(String data, String formatoSaida) {
        // Tries the full SQL date-time first, then the date-only format; if neither parses, the
        // original text comes back, with null turned into "".
        Date date = getDateFromString(data, FORMATO_DATA_HORA_SQL);
        if (date == null)
            date = getDateFromString(data, DateUtil.FORMATO_DATA_SQL);
        if (date == null)
            return getSafeString(data);
        // Output uses the Brazilian locale, so month and weekday names come out in Portuguese on
        // any device.
        return new SimpleDateFormat(formatoSaida, LOCALE_BRASIL).format(date);
    }

    public static Date getSQLDate(String data) {
        return getDateFromString(data, DateUtil.FORMATO_DATA_SQL);
    }

    public static String getSQLDate(Date data) {
        // Null gives null rather than a formatted string.
        if (data == null)
            return null;
        return new SimpleDateFormat(DateUtil.FORMATO_DATA_SQL, Locale.getDefault()).format(data);
    }

    /**
     * Data/hora atual no formato usado nos registros de áreas dinâmicas e posições
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Data/hora atual em ISO 8601 (UTC)
     */
    public static String getCurrentTimeISO() {
        // Locale.ENGLISH keeps ASCII digits and the UTC zone makes the literal 'Z' correct.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMATO_DATA_HORA_ISO, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    public static String formataDataHoraCorrentes() {
        // Local time zone with no offset in the text; the same SQL pattern that formatarData
        // parses first.
        return new SimpleDateFormat(FORMATO_DATA_HORA_SQL, Locale.getDefault()).format(new Date());
    }

    public static String formataDataHoraTimestamp(long timestamp) {
        // The timestamp is in milliseconds since the epoch, as Date(long) expects.
        return new SimpleDateFormat(FORMATO_DATA_HORA_SQL, Locale.getDefault()).format(new Date(timestamp));
    }

    public static String formataDataHoraExtrato(String dataHora) {
        return formatarData(dataHora, "dd/MM/yyyy HH:mm");
    }

    public static String getDataHoraFormatada(String dataHora) {
        return formatarData(dataHora, "dd/MM/yyyy HH:mm");
    }

    public static String getDataFormatada(String data) {
        return formatarData(data, DateUtil.FORMATO_DATA_BR);
    }

    public static String getDataFormatadaAbrev(String data) {
        return formatarData(data, "dd/MM");
    }

    public static String getDataMesExtenso(String data) {
        return formatarData(data, "dd 'de' MMMM");
    }

    public static String getDataExtenso(String data) {
        return formatarData(data, "dd 'de' MMMM 'de' yyyy");
    }

    /**
     * Dia da semana e data, ex.: "segunda-feira, 07/12"
     */
    public static String formataData(Context ctx, String dataHora) {
        // The weekday name comes from the Brazilian locale.
        return formatarData(dataHora, "EEEE, dd/MM");
    }

    /**
     * Hora e minuto ("HH:mm") de um texto de data/hora
     */
    public static String getHoraFormatada(String dataHora) {
        if (ehVazio(dataHora))
            return "";
        // Finds the first H:MM or HH:MM anywhere in the text and pads the hour, so text ending in
        // "9:05:30" gives "09:05"; with no match the input is returned unchanged.
        Matcher matcher = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(dataHora);
        if (matcher.find())
            return padLeft(matcher.group(1), 2, '0') + ":" + matcher.group(2);
        return dataHora;
    }

    public static String formataHora(String dataHora) {
        return getHoraFormatada(dataHora);
    }

    /**
     * Data máxima de nascimento para ter a idade mínima informada
     */
    public static Date getDataMinimaPossivel(int idadeMinima) {
        // Subtracts whole years from the current moment and keeps the time of day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -idadeMinima);
        return c.getTime();
    }

    // ------------------------------------------------------------------------------------------
    // Geometria / posição
    // ------------------------------------------------------------------------------------------

    public static boolean invalidPosition(Double longitude, Double latitude) {
        // Rejects null, NaN, out-of-range values and exactly (0, 0); longitude comes first in the
        // arguments.
        return longitude == null || latitude == null
                || (longitude == 0 && latitude == 0)
                || Double.isNaN(longitude) || Double.isNaN(latitude)
                || Math.abs(latitude) > 90 || Math.abs(longitude) > 180;
    }

    public static boolean invalidPosition(GPSDataObj posicao) {
        return posicao == null || invalidPosition(posicao.getLongitude(), posicao.getLatitude());
    }

    /**
     * The arguments come as two longitudes then two latitudes, and are paired into
     * LatLng(latitude, longitude); none may be null, since they are unboxed.
     */
    public static Double calcularDistanciaMetrosByLongLat(Double longitude1, Double longitude2, Double latitude1, Double latitude2) {
        return SphericalUtil.computeDistanceBetween(new LatLng(latitude1, longitude1), new LatLng(latitude2, longitude2));
    }

    /**
     * Ponto [lat, lng] dentro do polígono de vértices [lat, lng] (ray casting)
     */
    public static boolean pontoDentroDaArea(double[][] vertices, double[] ponto) {
        // Vertices and the point are [lat, lng], so longitude is x and latitude is y.
        boolean dentro = false;
        // j starts at the last vertex, so the closing edge is tested and the first vertex need not
        // be repeated.
        for (int i = 0, j = vertices.length - 1; i < vertices.length; j = i++) {
            double xi = vertices[i][1], yi = vertices[i][0];
            double xj = vertices[j][1], yj = vertices[j][0];
            // An edge counts when it straddles the point's latitude and crosses east of the point;
            // each crossing flips the result, so an odd count means inside, and the division only
            // runs when yj differs from yi.
            if (((yi > ponto[0]) != (yj > ponto[0]))
                    && (ponto[1] < (xj - xi) * (ponto[0] - yi) / (yj - yi) + xi)) {
                // Square [0,0],[0,10],[10,10],[10,0] with point [5,5]: only the edge from [10,10]
                // to [0,10] crosses at longitude 10 > 5, one flip, inside; point [5,15] gets no
                // flip.
                dentro = !dentro;
            }
        }
        return dentro;
    }

    public static boolean taxistaNaArea(double[][] vertices, double[] posicao) {
        // Fewer than three vertices or a position without both coordinates gives false instead of
        // running the test.
        if (vertices == null || vertices.length < 3 || posicao == null || posicao.length < 2)
            return false;
        return pontoDentroDaArea(vertices, posicao);
    }

    // ------------------------------------------------------------------------------------------
    // Tela
    // ------------------------------------------------------------------------------------------

    public static float convertDpToPx(Context ctx, int dp) {
        // Multiplies dp by the display density: 16 dp on a density of 2.0 gives 32.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    public static float dpsToPixels(Context ctx, int dps) {
        return convertDpToPx(ctx, dps);
    }

    public static float getPixels(Context ctx, int dp) {
        return convertDpToPx(ctx, dp);
    }

    public static boolean hasEllipsis(TextView textView) {
        // Before the first layout pass there is no Layout, so the result is false even for text
        // that will be cut.
        Layout layout = textView.getLayout();
        if (layout == null)
            return false;
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getEllipsisCount(i) > 0)
                return true;
        }
        return false;
    }

    public static void hideKeyboard(Context ctx) {
        // Only an Activity has a window to take the token from; other contexts do nothing.
        if (!(ctx instanceof Activity))
            return;

        Activity activity = (Activity) ctx;
        View view = activity.getCurrentFocus();
        // With no focused view the decor view still supplies a window token for
        // hideSoftInputFromWindow.
        if (view == null)
            view = activity.getWindow().getDecorView();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void removeAllFocusFromView(Activity activity) {
        View view = activity.getCurrentFocus();
        // Focus is cleared before hiding the keyboard so the field does not keep focus after the
        // keyboard closes.
        if (view != null)
            view.clearFocus();
        hideKeyboard(activity);
    }

    /**
     * Cor da barra de status; "infinita" estende o layout por baixo dela
     */
    public static void infinteStatusBar(Activity activity, boolean infinita, int corRes) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only when the window draws system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars; clearing it puts
        // content back below them.
        if (infinita)
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setStatusBarColor(ContextCompat.getColor(activity, corRes));
    }

    public static void expand(final RelativeLayout view, int alturaInicial) {
        // Measures at the parent's current width with unbounded height to get the full content
        // height; the parent must already be laid out, or the width is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int alturaFinal = view.getMeasuredHeight();

        // The view starts at the given height and is made visible before the animation grows it.
        view.getLayoutParams().height = alturaInicial;
        view.setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofInt(alturaInicial, alturaFinal);
        animator.addUpdateListener(animation -> {
            view.getLayoutParams().height = (int) animation.getAnimatedValue();
            // On the last frame the height becomes WRAP_CONTENT, so later content changes can
            // still resize the view.
            if (animation.getAnimatedFraction() >= 1f)
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.requestLayout();
        });
        // Uses the system's short animation duration.
        animator.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animator.start();
    }

    public static void collapse(final RelativeLayout view) {
        // Starts from the last measured height; a view never measured starts at 0 and goes
        // straight to GONE.
        final int alturaInicial = view.getMeasuredHeight();

        ValueAnimator animator = ValueAnimator.ofInt(alturaInicial, 0);
        animator.addUpdateListener(animation -> {
            view.getLayoutParams().height = (int) animation.getAnimatedValue();
            // Hidden on the last frame while its layout height stays at 0, which expand overwrites
            // with its starting height.
            if (animation.getAnimatedFraction() >= 1f)
                view.setVisibility(View.GONE);
            view.requestLayout();
        });
        animator.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animator.start();
    }

    // ------------------------------------------------------------------------------------------
    // Aparelho
    // ------------------------------------------------------------------------------------------

    public static boolean isAppInstalled(Context ctx, String pacote) {
        try {
            // On Android 11 and later, whether another package is visible here depends on the
            // package visibility declarations in the manifest.
            ctx.getPackageManager().getPackageInfo(pacote, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isMapsInstalled(Context ctx) {
        return isAppInstalled(ctx, "com.google.android.apps.maps");
    }

    public static boolean isWazeInstalled(Context ctx) {
        return isAppInstalled(ctx, "com.waze");
    }

    /**
     * Indícios de aparelho com root: build de teste ou binário "su" presente
     */
    public static boolean verificarRoot(Context ctx) {
        // Heuristics only: a test-keys build tag or any listed su path that exists gives true; the
        // files are only checked for existence.
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys"))
            return true;

        String[] caminhos = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                "/data/local/su", "/su/bin/su"};
        for (String caminho : caminhos) {
            if (new File(caminho).exists())
                return true;
        }
        return false;
    }

    public static boolean sendBroadcastForceLogout(Context ctx, String mensagem) {
        Intent intent = new Intent(FORCE_LOGOUT_BROADCAST_ACTION);
        intent.putExtra("message", mensagem);
        // LocalBroadcastManager returns true when at least one registered receiver matched; the
        // text travels in the "message" extra.
        return LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    public static void sendBroadcastTaxistasAtivos(Context ctx) {
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(TAXISTAS_ATIVOS_BROADCAST_ACTION));
    }

    // ------------------------------------------------------------------------------------------
    // Notificações
    // ------------------------------------------------------------------------------------------

    private static int getIconeNotificacao(Context ctx) {
        // Executive is checked before motorcycle taxi and delivery is not checked, so delivery
        // drivers get the icon of their flag type.
        if (isTaxiExecutivo(ctx))
            return R.drawable.ic_carro_white_24;
        if (isMotoTaxi(ctx))
            return R.drawable.ic_moto_machine_white_24;
        return R.drawable.ic_taxi_white_24;
    }

    private static PendingIntent getIntentAbrirApp(Context ctx) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // Without a launch intent an empty Intent is used.
        if (intent == null)
            intent = new Intent();
        // NEW_TASK is needed to start an activity from a notification; SINGLE_TOP reuses the top
        // instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means all notifications here share one
        // PendingIntent, updated in place.
        return PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeImmutableFlag());
    }

    public static void showNotification(Context ctx, String mensagem, int id) {
        showNotification(ctx, ctx.getString(R.string.app_name), mensagem, id);
    }

    public static void showNotification(Context ctx, String titulo, String mensagem, int id) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        // Auto-cancel removes the notification on tap; big text style shows long messages in full;
        // the same id replaces a previous notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(getIconeNotificacao(ctx))
                .setContentTitle(titulo)
                .setTicker(mensagem)
                .setContentText(mensagem)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mensagem))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(getIntentAbrirApp(ctx));

        notificationManager.notify(id, builder.build());
    }

    public static void hideNotification(Context ctx, int id) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(id);
    }

    /**
     * Ícone fixo na barra de status com o status atual do taxista (livre/ocupado)
     */
    public static void showIconStatusBar(Context ctx, String status) {
        // A blank status removes the status notification instead of posting one.
        if (ehVazio(status)) {
            hideNotification(ctx, NOTIFICACAO_STATUS_ID);
            return;
        }

        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        // Ongoing keeps the user from swiping it away and only-alert-once keeps status updates
        // from sounding again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(getIconeNotificacao(ctx))
                .setContentTitle(ctx.getString(R.string.app_name))
                .setContentText(status)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(getIntentAbrirApp(ctx));

        notificationManager.notify(NOTIFICACAO_STATUS_ID, builder.build());
    }

    // ------------------------------------------------------------------------------------------
    // Mensagens e diálogos
    // ------------------------------------------------------------------------------------------

    private static void naTelaPrincipal(Runnable runnable) {
        // Runs at once when already on the main thread; otherwise the work is posted and runs
        // after the caller returns.
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean podeExibirDialogo(Context ctx) {
        // Dialogs need a live Activity window; an application context or a finishing Activity
        // fails with a window token error.
        return ctx instanceof Activity && isRunning(ctx);
    }

    public static ProgressDialog createProgressDialog(Context ctx) {
        // With a null title no title is set.
        return createProgressDialog(ctx, null, ctx.getString(R.string.mensagemAguarde));
    }

    public static ProgressDialog createProgressDialog(Context ctx, String titulo, String mensagem) {
        // Indeterminate and not cancelable, so back does not close it; the caller must call show
        // and dismiss.
        ProgressDialog progressDialog = new ProgressDialog(ctx);
        if (!ehVazio(titulo))
            progressDialog.setTitle(titulo);
        progressDialog.setMessage(mensagem);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void showMessageAviso(Context ctx, int mensagemRes) {
        showMessageAviso(ctx, ctx.getString(mensagemRes), null);
    }

    public static void showMessageAviso(Context ctx, String mensagem) {
        showMessageAviso(ctx, mensagem, null);
    }

    public static void showMessageAviso(Context ctx, int mensagemRes, ICallback callback) {
        showMessageAviso(ctx, ctx.getString(mensagemRes), callback);
    }

    /**
     * Aviso com botão "ok"; fora de uma tela ativa, o aviso vira um Toast
     */
    public static void showMessageAviso(final Context ctx, final String mensagem, final ICallback callback) {
        naTelaPrincipal(() -> {
            // Dialog.message builds the warning; show happens on the main thread.
            if (podeExibirDialogo(ctx)) {
                Dialog.message(ctx, mensagem, callback).show();
            } else if (ctx != null) {
                // The Toast uses the application context so it works without a live Activity; the
                // callback then runs at once with nulls, and a null context shows nothing and
                // skips the callback.
                Toast.makeText(ctx.getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
                if (callback != null)
                    callback.callback(null, null);
            }
        });
    }

    public static void showMessage(Context ctx, int tituloRes, int icone, int mensagemRes) {
        showMessage(ctx, ctx.getString(tituloRes), icone, ctx.getString(mensagemRes));
    }

    public static void showMessage(Context ctx, String titulo, int icone, String mensagem) {
        // Defaults: not leaving the app, "ok" as label, no callbacks.
        showMessage(ctx, titulo, icone, mensagem, false, ctx.getString(R.string.ok), null, null, null);
    }

    public static void showMessage(Context ctx, int tituloRes, int icone, int mensagemRes, ICallback callback) {
        showMessage(ctx, ctx.getString(tituloRes), icone, ctx.getString(mensagemRes), false, ctx.getString(R.string.ok), callback, null, null);
    }

    /**
     * Mensagem com botão de confirmação e, opcionalmente, de cancelamento, cada um com seu callback
     */
    public static void showMessage(final Context ctx, final String titulo, final int icone, final String mensagem, final boolean sairAplicacao,
                                   final String lblOk, final ICallback callback, final String lblCancelar, final ICallback callbackCancelar) {
        naTelaPrincipal(() -> {
            // With no live Activity the message is dropped and neither callback runs.
            if (!podeExibirDialogo(ctx))
                return;

            MaterialAlertDialogBuilder dialog = Dialog.message(ctx, titulo, mensagem, sairAplicacao, lblOk, callback, lblCancelar, callbackCancelar);
            // An icon of 0 shows no icon.
            if (icone != 0)
                dialog.setIcon(icone);
            dialog.show();
        });
    }

    public static void showItemsDialog(final Context ctx, final String titulo, final String[] itens, final DialogInterface.OnClickListener onClickListener) {
        naTelaPrincipal(() -> {
            if (!podeExibirDialogo(ctx))
                return;

            // The cancel button only dismisses and never calls the item listener.
            new MaterialAlertDialogBuilder(ctx, R.style.AlertDialogCustom)
                    .setTitle(titulo)
                    .setItems(itens, onClickListener)
                    .setNegativeButton(R.string.cancelar, (dialogInterface, i) -> dialogInterface.dismiss())
                    .show();
        });
    }

    /**
     * Mensagem que encerra a tela: o "ok" chama o callback ou, sem ele, fecha a activity
     */
    public static void showAbortMessage(final Context ctx, final String mensagem, final ICallback callback) {
        naTelaPrincipal(() -> {
            // With no live Activity the callback gets the message right away; without a callback
            // nothing happens and no activity is finished.
            if (!podeExibirDialogo(ctx)) {
                if (callback != null)
                    callback.callback(mensagem, null);
                return;
            }

            // "ok" passes the message to the callback or, with none, finishes the Activity; the
            // cast holds because podeExibirDialogo confirmed an Activity.
            Dialog.message(ctx, ctx.getString(R.string.aviso), mensagem, false, (msgErro, resposta) -> {
                if (callback != null)
                    callback.callback(mensagem, null);
                else
                    ((Activity) ctx).finish();
            }).show();
        });
    }

    public static void showAbortMessage(Activity activity, String mensagem) {
        showAbortMessage(activity, mensagem, null);
    }

    /**
     * Aviso de nova versão obrigatória: "atualizar" abre a loja e chama o callback
     */
    public static void atualizacaoDialog(final Context ctx, final String mensagem, final ICallback callback) {
        naTelaPrincipal(() -> {
            if (!podeExibirDialogo(ctx))
                return;

            // The store is opened before the callback runs.
            Dialog.message(ctx, ctx.getString(R.string.nova_atualizacao), mensagem, false, ctx.getString(R.string.atualizar), (msgErro, resposta) -> {
                abrirLoja(ctx);
                if (callback != null)
                    callback.callback(msgErro, resposta);
            }, null, null).show();
        });
    }

    private static void abrirLoja(Context ctx) {
        String pacote = ctx.getPackageName();
        try {
            // Tries the store app first; if no activity handles it, the web store page; if that
            // fails too, a warning is shown.
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pacote)));
        } catch (android.content.ActivityNotFoundException e) {
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pacote)));
            } catch (android.content.ActivityNotFoundException e2) {
                showMessageAviso(ctx, R.string.nao_conseguimos_comunicar_loja);
            }
        }
    }

    public static void mostrarMensagemCancelamento(ControllerActivity activity, String solicitadoPor, MotivoCancelamentoObj.MotivoCancelamentoJson motivo, ICallback callback) {
        // A null requester becomes "" and is passed as a format argument after the word swap, so
        // it is never swapped.
        String mensagem = getDynamicString(activity, R.string.corrida_cancelada_por, getSafeString(solicitadoPor));
        // The reason is added after a blank line only when it is present and non-blank.
        if (motivo != null && !ehVazio(motivo.getMotivoCorreto()))
            mensagem += "\n\n" + activity.getString(R.string.motivo_cancelamento, motivo.getMotivoCorreto());

        showMessage(activity, activity.getString(R.string.aviso), 0, mensagem, false, activity.getString(R.string.ok), callback, null, null);
    }

    /**
     * Aviso no layout txm_dialog: ícone sobre um fundo, título, mensagem (e detalhes) e um botão
     */
    public static void showMessageAvisoNovo(Context ctx, String titulo, int icone, int iconeFundo, String mensagem, String detalhes,
                                            String lblBotao, ICallback callback) {
        // No action button here; a blank lblBotao makes the close button show "ok".
        exibirDialogoNovo(ctx, titulo, icone, iconeFundo, mensagem, detalhes, null, null, lblBotao, callback);
    }

    /**
     * Aviso no layout txm_dialog com os botões de ação e de fechar um sobre o outro
     */
    public static void showMessageAvisoVertical(Context ctx, String titulo, int icone, int iconeFundo, String mensagem,
                                                String lblAcao, ICallback callbackAcao, String detalhes,
                                                String lblFechar, ICallback callbackFechar) {
        exibirDialogoNovo(ctx, titulo, icone, iconeFundo, mensagem, detalhes, lblAcao, callbackAcao, lblFechar, callbackFechar);
    }

    private static void exibirDialogoNovo(final Context ctx, final String titulo, final int icone, final int iconeFundo, final String mensagem,
                                          final String detalhes, final String lblAcao, final ICallback callbackAcao,
                                          final String lblFechar, final ICallback callbackFechar) {
        naTelaPrincipal(() -> {
            if (!podeExibirDialogo(ctx))
                return;

            // Inflated with no parent, so the root's layout parameters from the XML are ignored.
            View view = LayoutInflater.from(ctx).inflate(R.layout.txm_dialog, null);
            // Not cancelable: back and outside taps do not close it, only the buttons do.
            final AlertDialog dialog = new AlertDialog.Builder(ctx, R.style.CustomDialogNovo)
                    .setView(view)
                    .setCancelable(false)
                    .create();

            ((TextView) view.findViewById(R.id.title)).setText(titulo);

            // Details go after a blank line; a null message becomes "".
            String texto = getSafeString(mensagem);
            if (!ehVazio(detalhes))
                texto += "\n\n" + detalhes;
            ((TextView) view.findViewById(R.id.message)).setText(texto);

            ImageView imgIcone = view.findViewById(R.id.icon);
            ImageView imgFundo = view.findViewById(R.id.iconBg);
            // The background image shows only together with an icon; an icon of 0 hides both.
            if (icone != 0) {
                imgIcone.setImageResource(icone);
                if (iconeFundo != 0)
                    imgFundo.setImageResource(iconeFundo);
                else
                    imgFundo.setVisibility(View.GONE);
            } else {
                imgIcone.setVisibility(View.GONE);
                imgFundo.setVisibility(View.GONE);
            }

            // The layout's text field is hidden because these dialogs take no input.
            view.findViewById(R.id.editText).setVisibility(View.GONE);

            Button btnAcao = view.findViewById(R.id.btnAcao);
            // A blank action label hides the action button.
            if (ehVazio(lblAcao)) {
                btnAcao.setVisibility(View.GONE);
            } else {
                btnAcao.setVisibility(View.VISIBLE);
                btnAcao.setText(lblAcao);
                btnAcao.setOnClickListener(v -> {
                    // Dismissed before the callback so the callback can open another dialog.
                    dialog.dismiss();
                    if (callbackAcao != null)
                        callbackAcao.callback(null, null);
                });
            }

            Button btnOk = view.findViewById(R.id.btnOK);
            // A blank close label falls back to the "ok" string.
            btnOk.setText(ehVazio(lblFechar) ? ctx.getString(R.string.ok) : lblFechar);
            btnOk.setOnClickListener(v -> {
                dialog.dismiss();
                if (callbackFechar != null)
                    callbackFechar.callback(null, null);
            });

            dialog.show();
        });
    }
}
