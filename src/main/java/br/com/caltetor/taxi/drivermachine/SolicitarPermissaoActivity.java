/*
 * Permission screen that reads a type, a title, a description and a learn-more flag from intent
 * extras, and cancels at once when no type is given. The allow button requests location
 * permissions with request code 15. Type 1 asks for the full set and any other type asks for the
 * set without background. A full grant finishes with RESULT_OK. A denial cancels for type 2 and
 * otherwise offers the app settings screen. Coming back from settings re-checks location
 * permission, and an OK from the details screen also finishes this one with OK.
 */
package br.com.caltetor.taxi.drivermachine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

public class SolicitarPermissaoActivity extends FragmentActivity
{

    private Handler handler;

    /**
     * These values travel in the INTENT_TIPO_PERMISSAO extra. 0 is kept for "no type" and makes
     * onCreate cancel.
     */
    public static int   TIPO_PERMISSAO_LOCALIZACAO = 1;
    public static int   TIPO_PERMISSAO_LOCALIZACAO_SEM_BACKGROUND = 2;
    public static int   TIPO_PERMISSAO_CAMERA = 3;
    public static int   TIPO_PERMISSAO_TELEFONE = 4;
    public static String INTENT_TIPO_PERMISSAO = "INTENT_TIPO_PERMISSAO";
    public static String INTENT_PERMISSAO_TITULO = "PERMISSAO_TITULO";
    public static String INTENT_PERMISSAO_DESCRICAO = "PERMISSAO_DESCRICAO";
    public static String INTENT_DESABILITAR_SAIBA_MAIS = "INTENT_DESABILITAR_SAIBA_MAIS";
    public int tipoPermissao = 0;

    TextView txtHeader;
    TextView txtTitle;
    TextView txtMessage;
    TextView txtSaibaMais;
    ImageView imgMessage;
    ImageButton btnBack;
    Button btnPermitir;
    Button btnFechar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.handler = new Handler(Looper.getMainLooper());
        setContentView(R.layout.activity_solicitar_permissao);

        String PERMISSAO_TITULO = null;
        String PERMISSAO_DESCRICAO = null;
        boolean DESABILITAR_SAIBA_MAIS = false;

        if (getIntent().getExtras() != null)
        {
            Bundle bPermissao = getIntent().getExtras();
            PERMISSAO_TITULO = bPermissao.getString(INTENT_PERMISSAO_TITULO);
            PERMISSAO_DESCRICAO = bPermissao.getString(INTENT_PERMISSAO_DESCRICAO);
            // Defaults to 0 when the extra is missing, which the check below turns into
            // RESULT_CANCELED.
            tipoPermissao = bPermissao.getInt(INTENT_TIPO_PERMISSAO, 0);
            DESABILITAR_SAIBA_MAIS = getIntent().getExtras().getBoolean(INTENT_DESABILITAR_SAIBA_MAIS, false);
        }

        if (tipoPermissao == 0)
        {
            setResult(RESULT_CANCELED);
            finish();
            // Returning here keeps the views below from being looked up and wired after finish().
            return;
        }

        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Util.getDynamicString(this, R.string.ei_motorista));

        txtTitle = findViewById(R.id.txtTitle);
        if (PERMISSAO_TITULO != null)
            txtTitle.setText(PERMISSAO_TITULO);

        txtMessage = findViewById(R.id.txtMessage);
        if (PERMISSAO_DESCRICAO != null)
            txtMessage.setText(PERMISSAO_DESCRICAO);

        txtSaibaMais = findViewById(R.id.txtSaibaMais);
        if (DESABILITAR_SAIBA_MAIS) txtSaibaMais.setVisibility(View.GONE);

        txtSaibaMais.setOnClickListener((View v) ->
        {
            Intent intent = new Intent(this, SolicitarPermissaoDetalhesActivity.class);
            intent.putExtra(INTENT_TIPO_PERMISSAO, tipoPermissao);
            // The details screen's result comes back through onActivityResult. RESULT_OK from it
            // closes this screen with RESULT_OK as well.
            startActivityForResult(intent, ManagerUtil.ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO);
        });

        imgMessage = findViewById(R.id.imgMessage);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v ->
        {
            setResult(RESULT_CANCELED);
            finish();
        });

        btnPermitir = findViewById(R.id.btnPermitir);
        txtMessage.setText(Util.getDynamicString(this, R.string.acesso_distribuir_corridas_proxima));

        btnPermitir.setOnClickListener(view -> requestLocationPermission());

        btnFechar = findViewById(R.id.btnFechar);
        // The close button is shown only for type 2, the same type whose denial just cancels
        // instead of offering settings.
        btnFechar.setVisibility(tipoPermissao == TIPO_PERMISSAO_LOCALIZACAO_SEM_BACKGROUND ? View.VISIBLE : View.GONE);
        btnFechar.setOnClickListener(view ->
        {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    long permission_request_time = 0;
    public void requestLocationPermission()
    {
        // Type 1 requests ManagerUtil.getLocationPermissions(), and every other type requests the
        // set without background. The code 15 is the one onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, tipoPermissao == TIPO_PERMISSAO_LOCALIZACAO ?
                ManagerUtil.getLocationPermissions() :
                ManagerUtil.getLocationPermissionsWithoutBackground(),
                15);
        permission_request_time = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // resultCode is ignored for the settings return because the user may grant the permission
        // there without any result being set. If the permission is still missing, the screen stays
        // open.
        if (requestCode == ManagerUtil.ACTIVITY_RESULT_APPLICATION_DETAILS)
        {
            boolean hasPermission = ManagerUtil.hasLocationPermissions(this);
            if (hasPermission)
            {
                setResult(RESULT_OK);
                finish();
            }
        }
        else if (requestCode == ManagerUtil.ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO &&
                resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        if (requestCode == 15)
        {
            // Starts true, so an empty grantResults array finishes with RESULT_OK. For example,
            // [GRANTED, DENIED] makes it false, so every entry has to be granted.
            boolean hasPermission = true;
            if (grantResults.length > 0)
            {
                for (int i = 0; i < grantResults.length; i++)
                {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        hasPermission = false;
                }
            }

            if (hasPermission)
            {
                setResult(RESULT_OK);
                finish();
            }
            else
            {
                // Type 2 gives up on denial; other types fall through to the dialog that points to
                // the app settings.
                if (tipoPermissao == TIPO_PERMISSAO_LOCALIZACAO_SEM_BACKGROUND)
                {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                else
                {
                    usuarioAindaNaoPermitiu();
                }
            }

        }
    }

    //region TratarErrosPermissao
    private void usuarioAindaNaoPermitiu()
    {
        // The positive button opens the app details settings. "Not now" does nothing, so the
        // screen stays open and the allow button can be tried again.
        Util.showMessage(this, getString(R.string.solicitar_permissao_titulo), 0, getString(R.string.solicitar_permissao_descricao), false,
                getString(R.string.abrir_permissoes), (msgErro, resposta) ->
                {

                    abrirDetalhesDoApp();

                }, getString(R.string.agoraNao), (msgErro, resposta) ->
                {
                });
    }

    private void abrirDetalhesDoApp()
    {
        // Opens the system details page for this package. Its return reaches onActivityResult
        // under ACTIVITY_RESULT_APPLICATION_DETAILS, where permission is checked again.
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(myAppSettings, ManagerUtil.ACTIVITY_RESULT_APPLICATION_DETAILS);
    }
}
