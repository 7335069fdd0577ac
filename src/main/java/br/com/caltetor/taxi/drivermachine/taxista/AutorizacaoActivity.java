/*
 * Android screen that looks up the driver's pending ride authorization, shows its details and
 * sends the passenger's authorization code to finalize the ride. onCreate loads the FCM config and
 * taxi setup, builds the views with the detail area hidden, then asks the pending-authorization
 * service for data. Both services answer through callbacks that post to the handler, which fills
 * the fields and reveals the details, or shows a notice and closes. The authorize button checks
 * that a code was typed, then sends the ride id, value and code. The ride loaded by the first
 * request (obj) is the source for the second request, and the config token is sent as user_id in
 * both.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.AutorizacaoPendenteObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.caltetor.taxi.drivermachine.obj.json.EnviarFinalizacaoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.AutorizacaoPendenteService;
import br.com.caltetor.taxi.drivermachine.servico.EnviarFinalizacaoService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class AutorizacaoActivity extends BaseFragmentActivity {

    /**
     * Created in onCreate; every service callback posts its UI work through it, so views are
     * touched on the thread that created the activity.
     */
    private Handler handler;

    private Button autorizar;

    private TextView txtDataCorrida, txtNumOs, txtNomePassageiro, txtValor, txtEndPartida;

    private EditText edtCodAutorizacao;

    /**
     * Loaded once in onCreate; its token goes out as user_id in both requests, and taxiObj
     * supplies the driver ID for both.
     */
    private FcmConfigObj configObj;

    private TaxiSetupObj taxiObj;

    private EnviarFinalizacaoService enviarFinalizacaoService;

    /**
     * Set only by the pending-authorization callback; autorizarFinalizacao reads its id and ride
     * value from here.
     */
    private DetalhesCorridaClienteObj obj = null;

    private EnviarFinalizacaoObj finalizarObj = null;

    private AutorizacaoPendenteService autorizacaoPendenteService;

    private ScrollView scrollAutorizacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inicializarView looks up views by id.
        setContentView(R.layout.autorizacao);

        handler = new Handler();
        configObj = FcmConfigObj.carregar(this);
        taxiObj = TaxiSetupObj.carregar(this);

        inicializarView();

        // Called after inicializarView because the callback writes into the views it looks up.
        chamarServicoAutorizacaoPendente();

    }

    protected void chamarServicoAutorizacaoPendente() {

        // The service and its callback are built once and reused, so calling this again only sends
        // a new request.
        if (autorizacaoPendenteService == null) {
            autorizacaoPendenteService = new AutorizacaoPendenteService(this, new ICallback() {

                @Override
                public void callback(final String msgErro, final Serializable resposta) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // A null response or one without success falls through to the msgErro
                            // notice below.
                            if (resposta != null) {
                                obj = (DetalhesCorridaClienteObj) resposta;

                                if (obj.isSuccess()) {

                                    // A response with an empty id counts as nothing pending: the
                                    // notice is shown and its callback closes the screen.
                                    if (obj.getResponse() != null && !Util.ehVazio(obj.getResponse().getId().toString())) {

                                        prepararPreenchimento(obj);

                                    } else {

                                        Util.showMessageAviso(AutorizacaoActivity.this, R.string.nenhumpendente, new ICallback() {

                                            @Override
                                            public void callback(String msgErro, Serializable resposta) {
                                                finish();
                                            }
                                        });
                                    }

                                    // Returning here keeps the success path from also showing
                                    // msgErro.
                                    return;
                                }
                            }

                            if (!Util.ehVazio(msgErro)) {
                                Util.showMessageAviso(AutorizacaoActivity.this, msgErro);
                            }
                        }
                    });
                }
            });
        }

        AutorizacaoPendenteObj autorizacaoPendenteObj = new AutorizacaoPendenteObj();
        autorizacaoPendenteObj.setUser_id(configObj.getToken());
        autorizacaoPendenteObj.setTaxista_id(taxiObj.getTaxistaID());

        autorizacaoPendenteService.enviar(autorizacaoPendenteObj);

    }

    /**
     * Reads from the obj field set by the callback.
     */
    private void prepararPreenchimento(DetalhesCorridaClienteObj response) {
        txtEndPartida.setText((obj.getResponse().getEndereco_partida()).toString());
        if (obj.getResponse().getCliente() != null) {
            txtNomePassageiro.setText(obj.getResponse().getCliente().getNome());
        }
        else {
            // Without a client, both the name value and its label are hidden, not left blank.
            txtNomePassageiro.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.lblNomePassageiro)).setVisibility(View.GONE);
        }
        txtNumOs.setText(obj.getResponse().getId().toString());

        // Shows the value with a comma as decimal separator, so a value whose string is "25.5"
        // appears as "25,5".
        txtValor.setText(obj.getResponse().getValor_corrida().toString().replace(".", ","));
        // Each event overwrites the date text, so the last event's date and time is what remains
        // shown; an empty list leaves the field unchanged.
        for (DetalhesCorridaClienteObj.EventoSolicitacao evento : obj.getResponse().getEventoSolicitacaos()) {
            txtDataCorrida.setText(Util.getDataHoraFormatada(evento.getData_hora()).toString());
        }

        if (edtCodAutorizacao.hasFocusable())
            edtCodAutorizacao.requestFocus();

        // The details stay hidden from inicializarView until this point, so a partly filled screen
        // is never shown.
        scrollAutorizacao.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Either service may not exist yet; hiding their progress keeps an indicator from
        // outliving the paused screen.
        if (autorizacaoPendenteService != null) {
            autorizacaoPendenteService.hideProgress();
        }
        if (enviarFinalizacaoService != null) {
            enviarFinalizacaoService.hideProgress();
        }
    }

    private void autorizarFinalizacao() {

        // Unlike the pending service, a new service and callback are built on every authorize
        // click.
        enviarFinalizacaoService = new EnviarFinalizacaoService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Same pattern as the pending callback: only a successful response leads
                        // to the confirmation and finish; anything else shows msgErro if it is not
                        // empty.
                        if (resposta != null) {
                            finalizarObj = (EnviarFinalizacaoObj) resposta;

                            if (finalizarObj.isSuccess()) {

                                Util.showMessageAviso(AutorizacaoActivity.this, R.string.pagamentoAutorizado, new ICallback() {

                                    @Override
                                    public void callback(String msgErro, Serializable resposta) {
                                        finish();
                                    }
                                });

                                return;
                            }
                        }

                        if (!Util.ehVazio(msgErro)) {
                            Util.showMessageAviso(AutorizacaoActivity.this, msgErro);
                        }

                    }
                });
            }
        });

        EnviarFinalizacaoObj enviarFinalizacaoObj = new EnviarFinalizacaoObj();
        enviarFinalizacaoObj.getSolicitacao().setTaxista_id(taxiObj.getTaxistaID());
        enviarFinalizacaoObj.getSolicitacao().setId(obj.getResponse().getId().toString());
        // The value is sent in its raw string form, without the comma swap used for display.
        enviarFinalizacaoObj.getSolicitacao().setValor_corrida(obj.getResponse().getValor_corrida().toString());
        // The typed code is trimmed of surrounding spaces before sending.
        enviarFinalizacaoObj.getSolicitacao().setNumero_autorizacao(edtCodAutorizacao.getText().toString().trim());
        enviarFinalizacaoObj.setUser_id(configObj.getToken());

        enviarFinalizacaoService.enviar(enviarFinalizacaoObj);

    }

    @Override
    protected void inicializarView() {
        scrollAutorizacao = (ScrollView) findViewById(R.id.scrollAutorizacao);
        // Hidden until prepararPreenchimento fills the fields.
        scrollAutorizacao.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.textView1)).setText(Util.getDynamicString(this, R.string.datacorrida));
        ((TextView) findViewById(R.id.lblNomePassageiro)).setText(Util.getDynamicString(this, R.string.passageiro));

        txtDataCorrida = (TextView) findViewById(R.id.txtdatahora);
        txtNumOs = (TextView) findViewById(R.id.txtnumos);
        txtEndPartida = (TextView) findViewById(R.id.txtenderecopartida);
        txtValor = (TextView) findViewById(R.id.txtvalor);
        txtNomePassageiro = (TextView) findViewById(R.id.txtnomepassageiro);
        autorizar = (Button) findViewById(R.id.btnAutorizar);
        edtCodAutorizacao = (EditText) findViewById(R.id.edtCodAutorizacao);
        edtCodAutorizacao.setHint(Util.getDynamicString(this, R.string.senhapassageiro));
        ((TextView) findViewById(R.id.lblNomePassageiro)).setText(Util.getDynamicString(this, R.string.passageiro));

        autorizar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sending stops here when validar reports the code field empty.
                if (!validar()) {
                    return;
                }
                autorizarFinalizacao();

            }

        });

        ((Button) findViewById(R.id.btnContinueHeader)).setVisibility(View.INVISIBLE);

        // Back only closes the screen; no request is cancelled.
        Button backButton = (Button) findViewById(R.id.btnBackHeader);
        backButton.setText(R.string.voltar);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtHeader = ((TextView) findViewById(R.id.txtHeader));
        txtHeader.setText(R.string.autorizacaopend);
        txtHeader.setTextSize(15);

    }

    /**
     * Shows the required-fields notice and returns false when the code field is empty; the text is
     * checked before trimming.
     */
    protected boolean validar() {
        if (Util.ehVazio(edtCodAutorizacao.getText().toString())) {
            Util.showMessageAviso(this, R.string.camposObrigatorios);
            return false;
        }
        return true;
    }
}
