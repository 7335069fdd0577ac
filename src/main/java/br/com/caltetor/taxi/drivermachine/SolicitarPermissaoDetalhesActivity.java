/*
 * Shows a detail screen explaining why location permission is needed, then asks for it. The caller
 * passes the permission kind as an intent extra: a missing or zero value cancels at once, and only
 * the location kind fills the numbered explanation list. Tapping the allow button starts the
 * system request with code 15. onRequestPermissionsResult finishes with RESULT_OK when every
 * permission came back granted; otherwise it offers a dialog that opens the app's system settings
 * page, and onActivityResult checks again when the user returns. Back always finishes with
 * RESULT_CANCELED.
 */
package br.com.caltetor.taxi.drivermachine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

public class SolicitarPermissaoDetalhesActivity extends BaseFragmentActivity {

    /*
        ----------------------------------
        Elements
        ----------------------------------
     */
    TextView txtHeader, txtMessage, txtTitle, txtSaibaMais;
    ImageButton btnBack;
    ImageView imgMessage;
    Button btnPermitir;
    LinearLayout layItemList;

    /*
      ----------------------------------
      Variables
      ----------------------------------
   */
    public int tipoPermissao = 0;

    /**
     * Rows of {title, description} pairs for the location list. They are filled in onCreate
     * because the strings are read from resources through the activity, and their order here sets
     * the displayed numbers.
     */
    private String[][] DESCRICAO_LOCALIZACAO;

    long permission_request_time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_solicitar_permissao_detalhes);

        /*
        ----------------------------------
        Descricoes
        ----------------------------------
        */
        DESCRICAO_LOCALIZACAO = new String[][] {

                { getString(R.string.localizacao_segundo_plano),                getString(R.string.localizacao_segundo_plano_descricao)},
                { getString(R.string.localizacao_monitoramento),                Util.getDynamicString(this,R.string.localizacao_monitoramento_descricao)},
                { getString(R.string.localizacao_logado),                getString(R.string.localizacao_logado_descricao)}

        };

        /*
        ----------------------------------
        Tipo de Permissão
        ----------------------------------
        */

        if(getIntent().getExtras() != null)
            tipoPermissao = getIntent().getExtras().getInt(SolicitarPermissaoActivity.INTENT_TIPO_PERMISSAO,0);

        // Zero is both the default of getInt and what a missing extras bundle leaves in place, so
        // an activity opened without a permission kind closes as cancelled before any view is
        // bound.
        if(this.tipoPermissao == 0){
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        /*
        ----------------------------------
        Elementos Layout
        ----------------------------------
        */
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.detalhes);

        txtMessage = findViewById(R.id.txtMessage);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        btnPermitir = findViewById(R.id.btnPermitir);
        btnPermitir.setOnClickListener(view -> {
            requestLocationPermission();
        });

        layItemList = findViewById(R.id.layItemList);
        preencherItemList();

    }

    private void preencherItemList() {

        // Clearing first keeps a repeated call from appending a second copy of the rows.
        layItemList.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any non-zero kind other than location leaves the list empty.
        if(tipoPermissao == SolicitarPermissaoActivity.TIPO_PERMISSAO_LOCALIZACAO){
            for(int i=0; i<DESCRICAO_LOCALIZACAO.length; i++) {

                // Each row is inflated fresh, filled with the pair at index i and numbered from
                // i+1, so the three location pairs show as 1, 2 and 3.
                View viewItem = inflater.inflate(R.layout.detalhe_permissao_row, null);

                ((TextView)viewItem.findViewById(R.id.txtItemTitulo)).setText(DESCRICAO_LOCALIZACAO[i][0]);
                ((TextView)viewItem.findViewById(R.id.txtItemDescricao)).setText(DESCRICAO_LOCALIZACAO[i][1]);
                ((TextView)viewItem.findViewById(R.id.txtItemNumero)).setText(String.format("%d",(i+1)));

                layItemList.addView(viewItem);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /*
        ------------------------------------------------------------------------------------
        Lógica das Permissões
        ------------------------------------------------------------------------------------
     */
    public void requestLocationPermission() {
        // The request code 15 must match the check in onRequestPermissionsResult, or the answer
        // would be ignored.
        ActivityCompat.requestPermissions(this, ManagerUtil.getLocationPermissions(), 15);
        permission_request_time = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reached when the user comes back from the settings page opened by abrirDetalhesDoApp;
        // the result code is ignored and the permissions are read again.
        if(requestCode == ManagerUtil.ACTIVITY_RESULT_APPLICATION_DETAILS) {
            if(ManagerUtil.hasLocationPermissions(this)) {
                setResult(RESULT_OK);
                finish();
            } else {
                // O usuário novamente voltou sem conseguir conceder a permissão...
                usuarioAindaNaoPermitiu();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 15) {
            boolean result = true;
            // A single denied entry makes the whole result a refusal; an empty grantResults array
            // leaves result true and is handled as a grant.
            for(int i : grantResults) {
                if(i != PackageManager.PERMISSION_GRANTED)
                    result = false ;
            }

            if(result) {
                setResult(RESULT_OK);
                finish();
            } else {
                usuarioAindaNaoPermitiu();
            }
        }
    }

    private void usuarioAindaNaoPermitiu() {
        // The positive button sends the user to the app's system settings page. The negative
        // button has an empty handler, so the dialog just closes and this screen stays open for
        // another try.
        Util.showMessage(this, getString(R.string.solicitar_permissao_titulo),0,  getString(R.string.solicitar_permissao_descricao),false, getString(R.string.abrir_permissoes), (dialogInterface, i) -> {
            abrirDetalhesDoApp();
        }, getString(R.string.agoraNao),(dialogInterface, i) -> {

        });
    }

    private void abrirDetalhesDoApp() {
        // The package URI targets this app's own details page, and starting it for a result brings
        // control back to onActivityResult with ACTIVITY_RESULT_APPLICATION_DETAILS.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, ManagerUtil.ACTIVITY_RESULT_APPLICATION_DETAILS);
    }

}
