/*
 * Lets the user request password recovery by login. A non-empty login is sent together with the
 * stored FCM token, and the response is shown in a warning dialog. A successful response closes
 * the screen once its message is dismissed. The header's back button and the hardware back key
 * both return to the login screen with CLEAR_TOP and finish this one.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.BaseActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.EsqueciSenhaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.servico.EsqueciSenhaService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class EsqueceuSenhaActivity extends BaseActivity {
    private EditText edtEmail;
    private Button btnContinueHeader;
    private Button btnBackHeader;
    private Button enviar;

    /**
     * Created in onCreate on the main thread, so the UI work the service callback posts here runs
     * on that thread.
     */
    private Handler handler;

    private EsqueciSenhaService serviceEsqueciSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.esqueceusenha);
        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views and listeners are looked up and set again on every resume, not only once in
        // onCreate.
        inicializarView();
    }

    private void inicializarView() {
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.esqueceu_senha);
        txtHeader.setTextSize(15);

        btnContinueHeader = findViewById(R.id.btnContinueHeader);
        btnContinueHeader.setVisibility(View.INVISIBLE);

        btnBackHeader = findViewById(R.id.btnBackHeader);
        btnBackHeader.setVisibility(View.VISIBLE);

        btnBackHeader.setText(R.string.voltar);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                goBack();
            }
        });

        enviar = findViewById(R.id.btnEnviarEmail);
        enviar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (!validarEmail()) {
                    return;
                }
                chamarServicoRecuperacaoSenha();
            }
        });

        edtEmail = findViewById(R.id.edtEmail);
    }

    /**
     * Each call creates a new service, replacing the reference that onPause uses to hide progress.
     */
    protected void chamarServicoRecuperacaoSenha() {
        serviceEsqueciSenha = new EsqueciSenhaService(this, new ICallback() {
            public void callback(final String mensagemErro, final Serializable objRetorno) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success the server's message is shown and the screen finishes when
                        // the dialog is closed; the return keeps the error branch from also
                        // running.
                        if (objRetorno != null) {
                            EsqueciSenhaObj retorno = (EsqueciSenhaObj) objRetorno;
                            if (retorno.isSuccess()) {
                                Util.showMessageAviso(EsqueceuSenhaActivity.this, retorno.getResponse().getMensagem(),
                                        new ICallback() {

                                            @Override
                                            public void callback(String mensagemErro, Serializable objRetorno) {
                                                finish();
                                            }
                                        });
                                return;
                            }
                        }
                        // A null or unsuccessful response shows the error message only if one was
                        // given; otherwise nothing is shown.
                        if (!Util.ehVazio(mensagemErro)) {
                            Util.showMessageAviso(EsqueceuSenhaActivity.this, mensagemErro);
                        }
                    }
                });
            }
        });

        FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(this);
        EsqueciSenhaObj obj = new EsqueciSenhaObj();
        // The FCM token loaded from the shared config is sent as user_id, and the login is trimmed
        // before sending, while validarEmail checks the untrimmed text.
        obj.setUser_id(fcmConfigObj.getToken());
        obj.setLogin(edtEmail.getText().toString().trim());
        serviceEsqueciSenha.enviar(obj);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the service's progress indicator when leaving the screen; the null check covers a
        // pause before any request has been made.
        if (serviceEsqueciSenha != null) {
            serviceEsqueciSenha.hideProgress();
        }
    }

    /**
     * Valida se o e-mail foi preenchido
     *
     * @return true se o e-mail foi informado
     */
    protected boolean validarEmail() {
        // Only checks for empty input; no e-mail format is enforced.
        if (Util.ehVazio(edtEmail.getText().toString())) {
            Util.showMessageAviso(this, R.string.emailObrigatorios);
            return false;
        }
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press and starts tracking it so that onKeyUp can act on release;
        // auto-repeat events go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Navigates back only on a tracked, uncanceled back release, so a canceled press does
        // nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.isTracking()
                && !event.isCanceled()) {

            goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void goBack() {
        // CLEAR_TOP reuses a login screen already in the task, if there is one, and closes the
        // activities above it; this activity then finishes.
        Intent returnIntent = new Intent(EsqueceuSenhaActivity.this, LoginTaxistaActivity.class);
        returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(returnIntent);
        finish();
    }

}
