/*
 * Password-change screen: it loads the saved taxi setup and push config, wires the header and save
 * buttons, and checks the three password fields before sending a request through
 * TrocarSenhaService. The service's callback is reposted through the handler created in onCreate.
 * A failed or null reply shows the error text if there is one, and a success shows an info dialog
 * that closes the screen when dismissed. The service field is set only when a save is attempted.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TrocarSenhaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.TrocarSenhaService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class TrocaSenhaActivity extends BaseFragmentActivity
{
    private TaxiSetupObj taxiObj;
    private Handler handler;
    private FcmConfigObj configObj;
    private TrocarSenhaService trocarSenhaService;
    private EditText edtSenhaAtual, edtRepetirSenha, edtNovaSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created before any save can happen, because the service callback posts its UI work
        // through this handler on the thread that ran onCreate.
        handler = new Handler();
        setContentView(R.layout.troca_senha);

        inicializarView();
    }


    public void onResume()
    {
        super.onResume();
    }

    public void onPause()
    {
        super.onPause();
        // The field stays null until the first save attempt, so there is a progress indicator to
        // hide only after a request has been started.
        if(trocarSenhaService != null)
        {
            trocarSenhaService.hideProgress();
        }
    }

    protected void inicializarView()
    {
        // Read once here; they later supply the login and token sent in the request, and they are
        // not reloaded while the screen is open.
        taxiObj = TaxiSetupObj.carregar(this);
        configObj = FcmConfigObj.carregar(this);

        Button btnContinueHeader = (Button) findViewById(R.id.btnContinueHeader);
        // Only the back button is used in the header, and it finishes the screen without saving.
        btnContinueHeader.setVisibility(View.GONE);

        Button btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
        btnBackHeader.setText(R.string.voltar);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //**************************************************************
        // Label do cabecalho
        //**************************************************************
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.troca_senha);

        Button btnSalvarSenha = (Button) findViewById(R.id.btnSalvarSenha);
        btnSalvarSenha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (validar())
                {
                    trocarSenha();
                }
            }
        });

        edtSenhaAtual = (EditText) findViewById(R.id.edtSenhaAtual);
        edtRepetirSenha = (EditText) findViewById(R.id.edtRepetirSenha);
        edtNovaSenha = (EditText) findViewById(R.id.edtNovaSenha);

    }

    /**
     * Stops at the first failing rule and shows a warning: first any empty field, then a mismatch
     * between the new and repeated password (for example "abc" against "abd"), compared exactly
     * with String.equals.
     */
    protected boolean validar ()
    {
        String senhaAtual = edtSenhaAtual.getText().toString();
        String novaSenha = edtNovaSenha.getText().toString();
        String repetirSenha = edtRepetirSenha.getText().toString();


        if (Util.ehVazio(novaSenha) ||
                Util.ehVazio(senhaAtual) ||
                Util.ehVazio(repetirSenha))
        {
            Util.showMessageAviso(this, R.string.camposObrigatorios);

            return false;
        }
        else
        {
            if (!novaSenha.equals(repetirSenha)) {
                Util.showMessageAviso(this, R.string.senhasNaoBatem);
                return false;
            }
            return true;
        }
    }

    protected void trocarSenha ()
    {
        // Each save builds a new service and replaces the field, so onPause only reaches the
        // latest request.
        trocarSenhaService = new TrocarSenhaService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {

                TrocaSenhaActivity.this.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // A null reply or one whose isSuccess is false counts as failure; the cast
                        // expects a DefaultObj. If msgErro is empty, the failure shows nothing.
                        if (resposta == null || ((DefaultObj) resposta).isSuccess() == false)
                        {
                            if (!Util.ehVazio(msgErro))
                            {
                                Util.showMessageAviso(TrocaSenhaActivity.this, msgErro);
                            }
                        }
                        else
                        {
                            Util.showMessage(TrocaSenhaActivity.this, R.string.aviso, android.R.drawable.ic_dialog_info, R.string.senhaAlterada, new ICallback() {
                                @Override
                                public void callback(String msgErro, Serializable resposta) {
                                    // Closing only from the dialog's callback lets the user see
                                    // the confirmation before the screen goes away.
                                    finish();
                                }
                            });
                        }
                    }
                });
            }
        });

        TrocarSenhaObj obj = new TrocarSenhaObj();

        // user_id takes the FCM config token rather than the login, and the repeated password
        // travels separately as confirmation.
        obj.setUser_id(configObj.getToken());
        obj.setConfirmacao( edtRepetirSenha.getText().toString());
        obj.setLogin(taxiObj.getLogin());
        obj.setNova_senha(edtNovaSenha.getText().toString());
        obj.setSenha(edtSenhaAtual.getText().toString());

        trocarSenhaService.enviar(obj);


    }
}
