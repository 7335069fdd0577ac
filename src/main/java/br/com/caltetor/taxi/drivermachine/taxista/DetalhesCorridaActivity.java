/*
 * Drives the ride in progress from the stored ride (solObj) and the details last fetched from the
 * server (detalhes). The next step comes from RegistroCorridaEnum, and the chat, call, SMS, finish
 * and cancel actions go through services whose callbacks post back to the handler. The
 * mudandoStatus flag blocks a new step, finish or cancel while one of these requests is in flight.
 * On each resume the activity reloads the ride, registers for status and details notifications,
 * redraws the screen, handles one-shot intent extras and fetches details when they are missing or
 * belong to another ride. Ending a ride calls limparCorridaAtual and then seguirAposEncerramento,
 * which either promotes the waiting ride or returns to the main screen.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.ServicesControllerActivity;
import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.EnderecoRota;
import br.com.caltetor.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.caltetor.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.TaxiFinalizacaoCorridaAndroidService;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.ResponsavelCancelamentoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.CancelarCorridaTaxiObj;
import br.com.caltetor.taxi.drivermachine.obj.json.Conversa;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.LigarViaIntegracaoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaConversasObj;
import br.com.caltetor.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.DadosPendentesOSSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.EnderecoSolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.MensagensInstantaneasSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.CancelarCorridaTaxiService;
import br.com.caltetor.taxi.drivermachine.servico.DetalhesCorridaTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.FinalizarCorridaService;
import br.com.caltetor.taxi.drivermachine.servico.LigarViaIntegracaoService;
import br.com.caltetor.taxi.drivermachine.servico.MotivoCancelamentoTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.RegistrarEventoCorridaTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.caltetor.taxi.drivermachine.servico.mensageria.ListaConversasService;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.caltetor.taxi.drivermachine.taxista.corridasadapter.MotivoCancelamentoAdapter;
import br.com.caltetor.taxi.drivermachine.taxista.msgs.MensagensActivity;
import br.com.caltetor.taxi.drivermachine.util.ApiCompatHelper;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.SolicitacaoUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.caltetor.taxi.drivermachine.util.location.TrajetoManager;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Tela da corrida em andamento: dados do passageiro e do percurso, contato (ligação, SMS, chat),
 * avanço do status da corrida (chegada, embarque, paradas, finalização) e cancelamento.
 * Hospeda as opções da corrida, a foto do passageiro em tela cheia e a próxima corrida (em espera).
 */
public class DetalhesCorridaActivity extends ServicesControllerActivity implements IStatusChangeReceiver {

    /**
     * One-shot extras: tratarIntent removes each one after acting on it, so a later resume with
     * the same intent does not show it again.
     */
    public static final String INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO = "INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO";
    public static final String INTENT_DADOS_OS_ALTERADO = "INTENT_DADOS_OS_ALTERADO";
    public static final String INTENT_EXIBIR_AVISO_LONGE_FINALIZACAO = "INTENT_EXIBIR_AVISO_LONGE_FINALIZACAO";
    public static final String INTENT_EXIBIR_AVISO_PARADO = "INTENT_EXIBIR_AVISO_PARADO";

    // Tipos de conversa aberta a partir da tela (ver CorridaEmEsperaFragment)
    public static final int CONVERSA_PASSAGEIRO = 2;
    /**
     * Any conversation type other than CONVERSA_PASSAGEIRO makes buscarConversaPrivativa look up
     * the company's private conversation.
     */
    public static final int CONVERSA_EMPRESA = 3;

    // Aplicativo de rota escolhido em ParametrizacaoActivity
    private static final String PREF_MAPA_ROTA = "pref_default_map_route";
    /**
     * Compared with the preference string. An unset or unknown value falls back to the generic geo
     * intent.
     */
    private static final String MAPA_WAZE = "1";
    private static final String MAPA_GOOGLE = "2";

    /**
     * Tag for finding the waiting-ride fragment, so it is created only once and can be removed
     * when that ride ends.
     */
    private static final String TAG_CORRIDA_EM_ESPERA = "CorridaEmEsperaFragment";

    /**
     * Null until fetched and after limparCorridaAtual, unless a waiting ride takes its place.
     * Every reader checks for null.
     */
    private DetalhesCorridaJson detalhes;

    private TextView txtHeader, txtStatusCorrida, txtNomeBandeiraCorrida, txtNomePassageiro, txtQtdCorridasPassageiro,
            txtNomeEmpresa, lblEnderecoAtual, txtEnderecoAtual, txtComplementoReferencia, txtDestino, txtParadasRetorno,
            txtObservacao, txtAvisoTaxista, txtCategoria, txtPagamento, txtValorCorrida, txtNumOS;
    private ImageView imgFotoPassageiro;
    private View layAbasCorrida, layEmpresa, layDestino, layObservacao, layAvisoTaxista, scrollCorridaAtual,
            frameCorridaEmEspera, frameFragmentDetalhes;
    private View btnLigarPassageiro, btnMensagemPassageiro, btnLigarEmpresa, btnMensagemEmpresa, btnNavegar, btnVerRotaCompleta;
    private Button btnAcaoCorrida, btnOpcoes, btnAbaCorridaAtual, btnAbaCorridaEspera;

    private DetalhesCorridaTaxistaService detalhesService;
    /**
     * Set when a fetch is asked for while one is still running. The running request's callback
     * then drops its answer and fetches again.
     */
    private boolean detalhesDesatualizados;
    private RegistrarEventoCorridaTaxistaService registroService;
    private MotivoCancelamentoTaxistaService motivoCancelamentoService;
    private CancelarCorridaTaxiService cancelarService;
    private FinalizarCorridaService finalizarService;
    private LigarViaIntegracaoService ligarService;
    private ListaConversasService listaConversasService;

    /**
     * Kept so that a second route sheet is not opened while one is showing.
     */
    private RotaBottomSheet rotaBottomSheet;

    /**
     * Target of the navigate button: the pickup point, the next stop or the destination, as chosen
     * in atualizarEnderecos.
     */
    private Double latNavegacao, lngNavegacao;
    /**
     * Key of the photo last given to Glide (url + "_" + blur flag). An unchanged key skips
     * reloading, and cleanup clears it.
     */
    private String fotoCarregada;
    /**
     * Ride id the pickup distance was last asked for, so that calcularDistancia runs once per
     * ride.
     */
    private String solicitacaoIdDistancia;

    /**
     * True while a step, finish or cancel request is in flight. Callbacks reset it, and so does a
     * failed enviar.
     */
    private boolean mudandoStatus = false;
    private boolean exibirAlertaDestinoAtualAlterado = false;
    /**
     * Which tab is on screen. It decides what back does, which ride the options refer to and
     * whether the action button shows.
     */
    private boolean exibindoCorridaEspera = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 27 the activity can show over the lock screen and wake the display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            ApiCompatHelper.setShowWhenLocked(this, true);
            ApiCompatHelper.setTurnScreenOn(this, true);
        }

        // The overlay frame is visible only while fragments are on the back stack. It hides again
        // when the last one is popped.
        getSupportFragmentManager().addOnBackStackChangedListener(() ->
                frameFragmentDetalhes.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.detalhes_corrida);
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        txtHeader = findViewById(R.id.txtHeader);
        txtStatusCorrida = findViewById(R.id.txtStatusCorrida);
        txtNomeBandeiraCorrida = findViewById(R.id.txtNomeBandeiraCorrida);
        imgFotoPassageiro = findViewById(R.id.imgFotoPassageiro);
        txtNomePassageiro = findViewById(R.id.txtNomePassageiro);
        txtQtdCorridasPassageiro = findViewById(R.id.txtQtdCorridasPassageiro);
        layEmpresa = findViewById(R.id.layEmpresa);
        txtNomeEmpresa = findViewById(R.id.txtNomeEmpresa);
        lblEnderecoAtual = findViewById(R.id.lblEnderecoAtual);
        txtEnderecoAtual = findViewById(R.id.txtEnderecoAtual);
        txtComplementoReferencia = findViewById(R.id.txtComplementoReferencia);
        layDestino = findViewById(R.id.layDestino);
        txtDestino = findViewById(R.id.txtDestino);
        txtParadasRetorno = findViewById(R.id.txtParadasRetorno);
        layObservacao = findViewById(R.id.layObservacao);
        txtObservacao = findViewById(R.id.txtObservacao);
        layAvisoTaxista = findViewById(R.id.layAvisoTaxista);
        txtAvisoTaxista = findViewById(R.id.txtAvisoTaxista);
        txtCategoria = findViewById(R.id.txtCategoria);
        txtPagamento = findViewById(R.id.txtPagamento);
        txtValorCorrida = findViewById(R.id.txtValorCorrida);
        txtNumOS = findViewById(R.id.txtNumOS);
        layAbasCorrida = findViewById(R.id.layAbasCorrida);
        scrollCorridaAtual = findViewById(R.id.scrollCorridaAtual);
        frameCorridaEmEspera = findViewById(R.id.frameCorridaEmEspera);
        frameFragmentDetalhes = findViewById(R.id.frameFragmentDetalhes);
        // Same rule as the back stack listener, applied once so that fragments restored with the
        // activity show at once.
        frameFragmentDetalhes.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);

        btnLigarPassageiro = findViewById(R.id.btnLigarPassageiro);
        btnMensagemPassageiro = findViewById(R.id.btnMensagemPassageiro);
        btnLigarEmpresa = findViewById(R.id.btnLigarEmpresa);
        btnMensagemEmpresa = findViewById(R.id.btnMensagemEmpresa);
        btnNavegar = findViewById(R.id.btnNavegar);
        btnVerRotaCompleta = findViewById(R.id.btnVerRotaCompleta);
        btnAcaoCorrida = findViewById(R.id.btnAcaoCorrida);
        btnOpcoes = findViewById(R.id.btnOpcoes);
        btnAbaCorridaAtual = findViewById(R.id.btnAbaCorridaAtual);
        btnAbaCorridaEspera = findViewById(R.id.btnAbaCorridaEspera);

        // Durante a corrida não se volta para a tela principal pelo cabeçalho
        findViewById(R.id.btnBackHeader).setVisibility(View.GONE);
        txtHeader.setText(textoCorrida(R.string.detalhes_titulo));

        // Every clickable view gets the touch listener that plays the button sound.
        View[] botoes = {btnLigarPassageiro, btnMensagemPassageiro, btnLigarEmpresa, btnMensagemEmpresa, btnNavegar,
                btnVerRotaCompleta, btnAcaoCorrida, btnOpcoes, btnAbaCorridaAtual, btnAbaCorridaEspera, imgFotoPassageiro};
        for (View botao : botoes) {
            botao.setOnTouchListener(SoundManager.touchListenerSoundButton);
        }

        // With no details the phone is null, which makes iniciarLigacao fall back to the call
        // placed through the server.
        btnLigarPassageiro.setOnClickListener(v -> iniciarLigacao(solObj.getSolicitacaoID(), null, detalhes != null ? detalhes.getTelefone_passageiro() : null));
        // Opens chat when the ride allows messaging the client, and otherwise offers SMS.
        btnMensagemPassageiro.setOnClickListener(v -> {
            if (detalhes != null && Boolean.TRUE.equals(detalhes.getPermite_mensagem_cliente())) {
                buscarConversaPrivativa(CONVERSA_PASSAGEIRO, solObj.getSolicitacaoID());
            } else {
                exibirOpcoesEnvioSms(solObj.getSolicitacaoID());
            }
        });
        // A null phone always sends the company call through ligarViaIntegracao.
        btnLigarEmpresa.setOnClickListener(v -> iniciarLigacao(solObj.getSolicitacaoID(), null, null));
        btnMensagemEmpresa.setOnClickListener(v -> buscarConversaPrivativa(CONVERSA_EMPRESA, solObj.getSolicitacaoID()));
        btnNavegar.setOnClickListener(v -> abrirRota());
        btnVerRotaCompleta.setOnClickListener(v -> exibirRotaCompleta());
        btnAcaoCorrida.setOnClickListener(v -> executarAcaoCorrida());
        btnOpcoes.setOnClickListener(v -> exibirOpcoes());
        btnAbaCorridaAtual.setOnClickListener(v -> exibirCorridaAtual());
        btnAbaCorridaEspera.setOnClickListener(v -> exibirCorridaEspera());
        imgFotoPassageiro.setOnClickListener(v -> exibirFotoPassageiro());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so the tratarIntent in the following onResume reads the
        // newest extras.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (loggedOut) {
            return;
        }

        // Reloaded from storage on each resume, so the screen follows the saved state of the ride.
        solObj = SolicitacaoSetupObj.carregar(this);

        // With no accepted ride there is nothing to show, so the activity goes to the main screen
        // and stops there.
        if (!solObj.isOrderAccepted()) {
            chamarTelaPrincipal();
            return;
        }

        // Registers the activity so notificationCallback receives status and details objects.
        mc.addClientReceiver(this);

        atualizarTela();
        tratarIntent();

        // A new fetch happens only when details are missing or belong to a different ride than the
        // stored one.
        if (detalhes == null || !solObj.getSolicitacaoID().equals(detalhes.getId())) {
            buscarDetalhesCorrida();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the progress of each service that has been created, so no indicator stays on
        // screen while the activity is paused.
        if (registroService != null) registroService.hideProgress();
        if (motivoCancelamentoService != null) motivoCancelamentoService.hideProgress();
        if (cancelarService != null) cancelarService.hideProgress();
        if (finalizarService != null) finalizarService.hideProgress();
        if (listaConversasService != null) listaConversasService.hideProgress();
    }

    @Override
    public void onBackPressed() {
        // Back first pops an overlay fragment, then leaves the waiting-ride tab.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (exibindoCorridaEspera) {
            exibirCorridaAtual();
        } else {
            // A corrida segue em andamento: o app vai para segundo plano
            moveTaskToBack(true);
        }
    }

    /**
     * Exposes the activity's handler so other code can post work to the UI thread.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Lets outside code set the guard that blocks new status actions.
     */
    public void setMudandoStatus(boolean mudandoStatus) {
        this.mudandoStatus = mudandoStatus;
    }

    public void setExibirAlertaDestinoAtualAlterado(boolean exibirAlertaDestinoAtualAlterado) {
        this.exibirAlertaDestinoAtualAlterado = exibirAlertaDestinoAtualAlterado;
    }

    /**
     * Trata os avisos pedidos por quem trouxe a tela para frente (MessageController, LocationGooglePlayRetriever).
     */
    private void tratarIntent() {
        Intent intent = getIntent();

        if (intent.getBooleanExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO, false)) {
            intent.removeExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO);
            exibirAlertaDestinoAtualAlterado = true;
        }
        // Runs even without the extra, so a flag set earlier through
        // setExibirAlertaDestinoAtualAlterado is shown too.
        verificarAlertaDestinoAtualAlterado();

        String dadosOsAlterados = intent.getStringExtra(INTENT_DADOS_OS_ALTERADO);
        if (!Util.ehVazio(dadosOsAlterados)) {
            intent.removeExtra(INTENT_DADOS_OS_ALTERADO);
            Util.showMessage(this, getString(R.string.alteracaoPedidoTitulo), 0, dadosOsAlterados);
        }

        if (intent.getBooleanExtra(INTENT_EXIBIR_AVISO_LONGE_FINALIZACAO, false)) {
            intent.removeExtra(INTENT_EXIBIR_AVISO_LONGE_FINALIZACAO);
            // The positive button finishes the ride right away through the same path as the action
            // button.
            Util.showMessage(this, getString(R.string.aviso), 0, textoCorrida(R.string.detalhes_aviso_longe_finalizacao), false,
                    getString(R.string.detalhes_finalizar_corrida), (msgErro, resposta) -> executarAcaoCorrida(),
                    getString(R.string.detalhes_agora_nao), null);
        }

        // Only the presence of this extra counts, whatever its value. The extras above are read as
        // booleans.
        if (intent.hasExtra(INTENT_EXIBIR_AVISO_PARADO)) {
            intent.removeExtra(INTENT_EXIBIR_AVISO_PARADO);
            exibirAvisoParado();
        }
    }

    private void verificarAlertaDestinoAtualAlterado() {
        if (exibirAlertaDestinoAtualAlterado) {
            // The flag is cleared before the alert is shown, so each change is announced once.
            exibirAlertaDestinoAtualAlterado = false;
            SoundManager.play(this, "SOLICITACAO_ALTERADA");
            Util.showMessageAviso(this, textoCorrida(R.string.detalhes_destino_alterado));
        }
    }

    /**
     * Taxista parado há muito tempo a caminho do passageiro: sugere avisar o passageiro pelo chat.
     */
    private void exibirAvisoParado() {
        // Without details or chat permission, the plain warning is shown instead of the chat
        // offer.
        if (detalhes == null || !Boolean.TRUE.equals(detalhes.getPermite_mensagem_cliente())) {
            Util.showMessageAviso(this, textoCorrida(R.string.detalhes_aviso_parado));
            return;
        }

        // Captured when the dialog is built, so the chat opens for this ride even if the current
        // ride changes before the tap.
        final String solicitacaoId = solObj.getSolicitacaoID();
        Util.showMessage(this, getString(R.string.aviso), 0, textoCorrida(R.string.detalhes_aviso_parado_chat), false,
                getString(R.string.detalhes_avisar_passageiro), (msgErro, resposta) -> {
                    Intent intent = new Intent(this, MensagensActivity.class);
                    intent.putExtra(MensagensActivity.INTENT_SOLICITACAO_ID, solicitacaoId);
                    intent.putExtra(MensagensActivity.INTENT_MENSAGEM_A_CAMINHO, true);
                    startActivity(intent);
                }, getString(R.string.detalhes_agora_nao), null);
    }

    //region TELA

    private void atualizarTela() {
        // Returns until inicializarView has bound the views, so callbacks that arrive early do
        // nothing.
        if (txtStatusCorrida == null) {
            return;
        }

        boolean entrega = solObj.isEntrega();
        DetalhesCorridaJson.DadosBandeira bandeira = solObj.getBandeira_chamada();

        // Status
        String status = solObj.getSolicitacao().getStatusSolicitacao() != null ? solObj.getSolicitacao().getStatusSolicitacao().getNomeCorreto() : null;
        // With no status name, the text depends on the phase: ride in progress, or on the way to
        // the passenger.
        if (Util.ehVazio(status)) {
            status = textoCorrida(solObj.isStatusEmAndamento() ? R.string.detalhes_corrida_em_andamento : R.string.detalhes_a_caminho_passageiro);
        }
        txtStatusCorrida.setText(status);

        // The flag name shows only for flags that are not the app's own and that have a name.
        if (bandeira != null && !Boolean.TRUE.equals(bandeira.getBandeira_app()) && !Util.ehVazio(bandeira.getNome())) {
            txtNomeBandeiraCorrida.setText(bandeira.getNome());
            txtNomeBandeiraCorrida.setVisibility(View.VISIBLE);
        } else {
            txtNomeBandeiraCorrida.setVisibility(View.GONE);
        }

        // Passageiro / cliente
        String nome = solObj.getNome();
        if (Util.ehVazio(nome)) {
            // Falls back to the generic word for client or passenger, depending on whether the
            // ride is a delivery.
            nome = getString(entrega ? R.string.cliente : R.string.passageiro);
        }
        txtNomePassageiro.setText(nome);

        if (detalhes != null && detalhes.getQuantidade_corridas_passageiro() != null) {
            txtQtdCorridasPassageiro.setText(Util.definirTextoQtdCorridas(this, detalhes.getQuantidade_corridas_passageiro(), R.string.passageiro_novo));
            txtQtdCorridasPassageiro.setVisibility(View.VISIBLE);
        } else {
            txtQtdCorridasPassageiro.setVisibility(View.GONE);
        }

        carregarFotoPassageiro();

        btnLigarPassageiro.setVisibility(isExibirLigarPassageiro() ? View.VISIBLE : View.GONE);
        btnMensagemPassageiro.setVisibility(isExibirMensagemPassageiro() ? View.VISIBLE : View.GONE);

        // Empresa
        if (detalhes != null && detalhes.getEmpresa() != null) {
            txtNomeEmpresa.setText(detalhes.getEmpresa().getNome());
            btnLigarEmpresa.setVisibility(bandeira != null && bandeira.getExibir_telefone_passageiro() ? View.VISIBLE : View.GONE);
            btnMensagemEmpresa.setVisibility(detalhes.isPermiteMensagemEmpresa() ? View.VISIBLE : View.GONE);
            layEmpresa.setVisibility(View.VISIBLE);
        } else {
            layEmpresa.setVisibility(View.GONE);
        }

        atualizarEnderecos(entrega);

        // Observação e aviso da central
        String observacao = solObj.getEndereco() != null ? solObj.getEndereco().getObservacao() : null;
        layObservacao.setVisibility(Util.ehVazio(observacao) ? View.GONE : View.VISIBLE);
        txtObservacao.setText(observacao);

        String aviso = detalhes != null ? detalhes.getAviso_taxista() : null;
        layAvisoTaxista.setVisibility(Util.ehVazio(aviso) ? View.GONE : View.VISIBLE);
        txtAvisoTaxista.setText(aviso);

        // Categoria, pagamento e valor
        String categoria = detalhes != null ? detalhes.getNome_categoria() : null;
        txtCategoria.setVisibility(Util.ehVazio(categoria) ? View.GONE : View.VISIBLE);
        txtCategoria.setText(categoria);

        String pagamento = detalhes != null ? Util.formatarTipoPagamento(detalhes.getTipo_pagamento_tipo(), this) : null;
        txtPagamento.setVisibility(Util.ehVazio(pagamento) ? View.GONE : View.VISIBLE);
        txtPagamento.setText(pagamento);

        // The value shows only when the details allow it and it parses. For example, "23.5" is
        // formatted with the configured currency, while "abc" is logged and the field hidden.
        String valor = null;
        if (detalhes != null && detalhes.isExibirValorCorrida() && !Util.ehVazio(detalhes.getValor_corrida())) {
            try {
                valor = Util.formatarMoeda(Double.parseDouble(detalhes.getValor_corrida()), configTaxistaObj.getSiglaMoeda());
            } catch (NumberFormatException e) {
                CrashUtil.logException(e);
            }
        }
        txtValorCorrida.setVisibility(Util.ehVazio(valor) ? View.GONE : View.VISIBLE);
        txtValorCorrida.setText(valor);

        txtNumOS.setText(getString(R.string.detalhes_numero_corrida, solObj.getSolicitacaoID()));

        // Runs last because the action button and the tabs depend on the state set above.
        atualizarBotaoAcao();
        atualizarCorridaEspera();
    }

    private void atualizarEnderecos(boolean entrega) {
        EnderecoSolicitacaoSetupObj endereco = solObj.getEndereco();
        DetalhesCorridaJson.SolicitacaoParada proximaParada = solObj.getProximoEndereco();
        // The pickup phase is any status that is not in progress.
        boolean indoAoPassageiro = !solObj.isStatusEmAndamento();

        String texto;
        String complemento = null;

        // Three cases choose the label, text and navigation target: going to pickup uses the
        // pickup address, in progress with a next stop uses that stop, and otherwise the final
        // destination is used.
        if (indoAoPassageiro) {
            lblEnderecoAtual.setText(textoCorrida(entrega ? R.string.detalhes_local_coleta : R.string.detalhes_local_embarque));
            texto = formatarEndereco(endereco.getEndereco(), endereco.getComplemento(), endereco.getBairro(), endereco.getCidade());
            complemento = detalhes != null ? detalhes.getReferencia_partida() : null;
            latNavegacao = endereco.getLat();
            lngNavegacao = endereco.getLng();
        } else if (proximaParada != null) {
            lblEnderecoAtual.setText(R.string.detalhes_proxima_parada);
            texto = proximaParada.getFormatedEndereco();
            complemento = proximaParada.getReferencia();
            latNavegacao = proximaParada.getLat();
            lngNavegacao = proximaParada.getLng();
        } else {
            lblEnderecoAtual.setText(R.string.destino);
            texto = formatarEndereco(endereco.getEnderecoDesejado(), null, endereco.getBairroDesejado(), null);
            latNavegacao = endereco.getLatDesejado();
            lngNavegacao = endereco.getLngDesejado();
        }

        txtEnderecoAtual.setText(Util.ehVazio(texto) ? getString(R.string.detalhes_endereco_nao_informado) : texto);
        txtComplementoReferencia.setVisibility(Util.ehVazio(complemento) ? View.GONE : View.VISIBLE);
        txtComplementoReferencia.setText(complemento);
        // The navigate button is shown only when the chosen target has valid coordinates.
        btnNavegar.setVisibility(isPosicaoValida(latNavegacao, lngNavegacao) ? View.VISIBLE : View.GONE);

        // A caminho do passageiro, o destino final aparece à parte
        String destino = formatarEndereco(endereco.getEnderecoDesejado(), null, endereco.getBairroDesejado(), null);
        // The separate destination block appears only during pickup, and only if a destination
        // exists.
        layDestino.setVisibility(indoAoPassageiro && !Util.ehVazio(destino) ? View.VISIBLE : View.GONE);
        txtDestino.setText(destino);

        int paradas = solObj.getSolicitacaoParada() != null ? solObj.getSolicitacaoParada().length : 0;
        // The stops and return text is built only for deliveries. It counts zero when there are no
        // stops.
        String paradasRetorno = entrega ? Util.formatarParadasRetorno(this, paradas, detalhes != null && Boolean.TRUE.equals(detalhes.isRetorno())) : null;
        txtParadasRetorno.setVisibility(Util.ehVazio(paradasRetorno) ? View.GONE : View.VISIBLE);
        txtParadasRetorno.setText(paradasRetorno);

        // The route is built here only to learn whether it has entries. The button also needs the
        // config flag.
        btnVerRotaCompleta.setVisibility(configTaxistaObj.isExibirEnderecosAposAceite() && criarAdapterRota() != null ? View.VISIBLE : View.GONE);

        // Distância até o passageiro, calculada uma vez por corrida enquanto o taxista vai ao embarque
        if (indoAoPassageiro && !solObj.getSolicitacaoID().equals(solicitacaoIdDistancia) && isPosicaoValida(endereco.getLat(), endereco.getLng())) {
            solicitacaoIdDistancia = solObj.getSolicitacaoID();
            calcularDistancia(endereco.getLat(), endereco.getLng());
        } else if (!indoAoPassageiro && layDistanciaPassageiro != null) {
            layDistanciaPassageiro.setVisibility(View.GONE);
        }
    }

    private String formatarEndereco(String logradouro, String complemento, String bairro, String cidade) {
        // Without a street there is no address, so null makes the callers show their fallback
        // text.
        if (Util.ehVazio(logradouro)) {
            return null;
        }

        // ("Rua A", "10", "Centro", "X") gives "Rua A - 10, Centro, X". Empty parts are skipped
        // along with their separators.
        StringBuilder texto = new StringBuilder(logradouro);
        if (!Util.ehVazio(complemento)) {
            texto.append(" - ").append(complemento);
        }
        if (!Util.ehVazio(bairro)) {
            texto.append(", ").append(bairro);
        }
        if (!Util.ehVazio(cidade)) {
            texto.append(", ").append(cidade);
        }
        return texto.toString();
    }

    /**
     * Texto com as palavras ajustadas ao tipo de operação da corrida atual (passageiro ou entrega).
     */
    private String textoCorrida(int resId) {
        // Reads the delivery flag of the ride stored at the time of the call, so text built before
        // a cleanup keeps the wording of the ride that ended.
        return Util.getDynamicString(this, solObj.isEntrega() ? DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA : DetalhesCorridaJson.TIPO_OPERACAO_PASSAGEIRO, resId);
    }

    private boolean isPosicaoValida(Double lat, Double lng) {
        // Both coordinates must be present. Note that Util.invalidPosition takes longitude first.
        return lat != null && lng != null && !Util.invalidPosition(lng, lat);
    }

    private void carregarFotoPassageiro() {
        if (!solObj.isExibirFotoCliente()) {
            imgFotoPassageiro.setVisibility(View.GONE);
            return;
        }

        imgFotoPassageiro.setVisibility(View.VISIBLE);

        // The key includes the blur flag, so switching blur on or off reloads the same URL.
        boolean desfocar = solObj.isDesfocarFoto(this);
        String chave = solObj.getFotoClienteUrl() + "_" + desfocar;
        if (chave.equals(fotoCarregada)) {
            return;
        }
        fotoCarregada = chave;

        // An empty URL loads the neutral icon. Blurred photos get a radius-25 blur before the
        // circle crop, and a load error also shows the neutral icon.
        Object imagem = Util.ehVazio(solObj.getFotoClienteUrl()) ? R.drawable.ic_user_neutral : solObj.getFotoClienteUrl();
        if (desfocar) {
            Glide.with(this).load(imagem).transform(new MultiTransformation<Bitmap>(new BlurTransformation(25), new CircleCrop()))
                    .error(R.drawable.ic_user_neutral).into(imgFotoPassageiro);
        } else {
            Glide.with(this).load(imagem).transform(new CircleCrop()).error(R.drawable.ic_user_neutral).into(imgFotoPassageiro);
        }
    }

    private boolean isExibirLigarPassageiro() {
        // Hidden without details, and for deliveries not requested through the app.
        if (detalhes == null || (solObj.isEntrega() && !solObj.getSolicitacao_via_app())) {
            return false;
        }

        return detalhes.getBandeira_chamada() != null && detalhes.getBandeira_chamada().getExibir_telefone_passageiro();
    }

    private boolean isExibirMensagemPassageiro() {
        if (detalhes == null || (solObj.isEntrega() && !solObj.getSolicitacao_via_app())) {
            return false;
        }

        // SMS needs a phone, no call placed through the server, and a visible call button. The
        // message button shows if chat or SMS is allowed.
        boolean permitirSms = !Util.ehVazio(detalhes.getTelefone_passageiro()) && !Boolean.TRUE.equals(detalhes.isLigacaoViaIntegracao())
                && isExibirLigarPassageiro();
        return Boolean.TRUE.equals(detalhes.getPermite_mensagem_cliente()) || permitirSms;
    }

    private void atualizarBotaoAcao() {
        // The next step picks the label. Any other value, including null or passenger exit, shows
        // the finish text.
        String registro = RegistroCorridaEnum.getProximoRegistroTaxista(solObj);
        int texto;

        if (RegistroCorridaEnum.CHEGADA_AO_LOCAL.getData().equals(registro)) {
            texto = R.string.detalhes_cheguei;
        } else if (RegistroCorridaEnum.TAXI_MARCA_PASSAGEIRO_ENTROU.getData().equals(registro)) {
            texto = R.string.detalhes_iniciar_corrida;
        } else if (RegistroCorridaEnum.CONFIRMAR_PARADA.getData().equals(registro)) {
            texto = R.string.detalhes_confirmar_parada;
        } else {
            texto = R.string.detalhes_finalizar_corrida;
        }

        btnAcaoCorrida.setText(textoCorrida(texto));
        // Hidden on the waiting-ride tab, since the action applies only to the current ride.
        btnAcaoCorrida.setVisibility(exibindoCorridaEspera ? View.GONE : View.VISIBLE);
    }

    private RotaAdapter criarAdapterRota() {
        // Returns null for an empty route, so callers use null to mean there is no route to show.
        // An unknown company passes "".
        ArrayList<EnderecoRota> listaRota = SolicitacaoUtil.formatarRota(this, solObj.getEndereco(), solObj.getSolicitacaoParada());
        if (listaRota.size() > 0) {
            int paradas = solObj.getSolicitacaoParada() != null ? solObj.getSolicitacaoParada().length : 0;
            String empresa = detalhes != null && detalhes.getEmpresa() != null ? detalhes.getEmpresa().getNome() : "";
            return new RotaAdapter(this, R.layout.list_rota_row_detalhes_corrida, true, paradas, listaRota, empresa, 0, 0,
                    detalhes != null ? detalhes.getTipo_operacao() : null, detalhes != null && Boolean.TRUE.equals(detalhes.isRetorno()));
        }

        return null;
    }

    private void exibirRotaCompleta() {
        RotaAdapter adapter = criarAdapterRota();
        // A new sheet opens only if none is showing, and it is built from the current route.
        if (adapter != null && (rotaBottomSheet == null || !rotaBottomSheet.isShowing())) {
            rotaBottomSheet = new RotaBottomSheet(this, adapter);
            rotaBottomSheet.show();
        }
    }

    /**
     * Abre a rota até o endereço atual no aplicativo de mapa escolhido nas preferências.
     */
    private void abrirRota() {
        // Without valid coordinates the button does nothing.
        if (!isPosicaoValida(latNavegacao, lngNavegacao)) {
            return;
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String mapa = sharedPref.getString(PREF_MAPA_ROTA, null);
        // Text of the form "lat,lng", for example "-23.5,-46.6", used by all three URI forms.
        String coordenadas = latNavegacao + "," + lngNavegacao;

        Intent intent;
        // Waze needs preference "1" and the app installed, and Google Maps needs "2" and the app
        // installed, with the package forced. Otherwise a geo URI goes to any map app. If none can
        // handle it, a warning is shown.
        if (MAPA_WAZE.equals(mapa) && Util.isWazeInstalled(this)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("waze://?ll=" + coordenadas + "&navigate=yes"));
        } else if (MAPA_GOOGLE.equals(mapa) && Util.isMapsInstalled(this)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + coordenadas));
            intent.setPackage("com.google.android.apps.maps");
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + coordenadas + "?q=" + coordenadas));
        }

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.showMessageAviso(this, R.string.nenhumAppMapaInstalado);
        }
    }

    //endregion

    //region FRAGMENTS

    private void exibirOpcoes() {
        // The options refer to the ride on the visible tab. newInstance may return null, and then
        // nothing opens.
        String solicitacaoId = exibindoCorridaEspera ? solObj.getSolicitacaoEsperaID() : solObj.getSolicitacaoID();
        OpcoesDetalhesCorridaFragment fragment = OpcoesDetalhesCorridaFragment.newInstance(solicitacaoId);
        if (fragment != null) {
            adicionarFragment(fragment);
        }
    }

    private void exibirFotoPassageiro() {
        adicionarFragment(FotoPassageiroTelaCheiaFragment.newInstance(solObj.getFotoClienteUrl(), txtNomePassageiro.getText().toString(),
                solObj.isDesfocarFoto(this)));
    }

    private void adicionarFragment(Fragment fragment) {
        // Skipped when the activity is not running, since a commit after the state is saved
        // throws.
        if (!isActivityRunning()) {
            return;
        }

        // Added to the overlay frame and the back stack, so back removes it and the listener hides
        // the frame again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frameFragmentDetalhes, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    private void atualizarCorridaEspera() {
        // A waiting ride needs both the object and its id, and the tabs show only then.
        boolean temEspera = solObj.getSolicitacaoEspera() != null && !Util.ehVazio(solObj.getSolicitacaoEsperaID());
        layAbasCorrida.setVisibility(temEspera ? View.VISIBLE : View.GONE);

        if (!temEspera) {
            // When the waiting ride is gone, the current tab comes back and the leftover fragment
            // is removed.
            if (exibindoCorridaEspera) {
                exibirCorridaAtual();
            }
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CORRIDA_EM_ESPERA);
            if (fragment != null && isActivityRunning()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            return;
        }

        if (!exibindoCorridaEspera) {
            // The disabled button marks the active tab, so on the current tab only the waiting tab
            // is enabled.
            btnAbaCorridaAtual.setEnabled(false);
            btnAbaCorridaEspera.setEnabled(true);
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CORRIDA_EM_ESPERA);
        // Refreshes the fragment's fields only once its view exists.
        if (fragment instanceof CorridaEmEsperaFragment && fragment.getView() != null) {
            ((CorridaEmEsperaFragment) fragment).atualizarCampos();
        }
    }

    private void exibirCorridaAtual() {
        exibindoCorridaEspera = false;
        scrollCorridaAtual.setVisibility(View.VISIBLE);
        frameCorridaEmEspera.setVisibility(View.GONE);
        btnAbaCorridaAtual.setEnabled(false);
        btnAbaCorridaEspera.setEnabled(true);
        atualizarBotaoAcao();
    }

    private void exibirCorridaEspera() {
        // Needs a running activity and a waiting ride. The fragment is created only on the first
        // switch and reused after that.
        if (!isActivityRunning() || solObj.getSolicitacaoEspera() == null) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(TAG_CORRIDA_EM_ESPERA) == null) {
            fm.beginTransaction().replace(R.id.frameCorridaEmEspera, CorridaEmEsperaFragment.newInstance(), TAG_CORRIDA_EM_ESPERA).commit();
        }

        exibindoCorridaEspera = true;
        scrollCorridaAtual.setVisibility(View.GONE);
        frameCorridaEmEspera.setVisibility(View.VISIBLE);
        btnAbaCorridaAtual.setEnabled(true);
        btnAbaCorridaEspera.setEnabled(false);
        atualizarBotaoAcao();
    }

    //endregion

    //region DADOS DA CORRIDA

    private void buscarDetalhesCorrida() {
        if (detalhesService == null) {
            // Created once and kept. Errors are not shown, and an answer replaces detalhes only if
            // it matches the current ride id.
            detalhesService = new DetalhesCorridaTaxistaService(this, false, (msgErro, resposta) -> handler.post(() -> {
                if (detalhesDesatualizados) {
                    // a step was registered while this answer came: it is asked for again, by a new call
                    detalhesService = null;
                    // With the field cleared, this call builds a new service, which is idle, so
                    // the request is sent.
                    buscarDetalhesCorrida();
                } else if (resposta != null && ((DetalhesCorridaTaxistaObj) resposta).isSuccess()) {
                    DetalhesCorridaJson response = ((DetalhesCorridaTaxistaObj) resposta).getResponse();
                    if (response != null && solObj.getSolicitacaoID().equals(response.getId())) {
                        detalhes = response;
                        solObj.updateFromDetalhesCorrida(getApplicationContext(), response);
                        atualizarTela();
                    }
                }
            }));
            detalhesService.setShowErrorMessage(false);
        }

        // If the service is busy, nothing is sent and only the stale flag is set. For example,
        // when a step is registered while a fetch is pending, the old answer is dropped and a
        // fresh one is requested.
        detalhesDesatualizados = detalhesService.isRunning();
        if (!detalhesDesatualizados) {
            detalhesService.enviar(new DetalhesCorridaTaxistaObj(configObj.getToken(), taxiObj.getTaxistaID(), solObj.getSolicitacaoID()));
        }
    }

    @Override
    public boolean notificationCallback(final Object object) {
        if (object instanceof StatusCorridaTaxistaObj) {
            // Returns true to claim status and details objects, and false for any other type. Work
            // is posted to the UI thread.
            handler.post(() -> tratarStatusCorrida((StatusCorridaTaxistaObj) object));
            return true;
        }

        if (object instanceof DetalhesCorridaTaxistaObj) {
            handler.post(() -> {
                DetalhesCorridaTaxistaObj resposta = (DetalhesCorridaTaxistaObj) object;
                // Details from a notification are used only when they succeed and match the
                // current ride, but the screen is redrawn either way.
                if (resposta.isSuccess() && resposta.getResponse() != null && resposta.getResponse().getId() != null
                        && resposta.getResponse().getId().equals(solObj.getSolicitacaoID())) {
                    detalhes = resposta.getResponse();
                }
                atualizarTela();
                verificarAlertaDestinoAtualAlterado();
            });
            return true;
        }

        return false;
    }

    private void tratarStatusCorrida(StatusCorridaTaxistaObj resposta) {
        // Failed replies, replies with no body and calls with no current ride are ignored.
        if (!resposta.isSuccess() || resposta.getResponse() == null || Util.ehVazio(solObj.getSolicitacaoID())) {
            return;
        }

        StatusCorridaTaxistaObj.StatusCorridaJson corrida = resposta.getResponse().getSolicitacao(solObj.getSolicitacaoID());
        if (corrida == null || Util.ehVazio(corrida.getId())) {
            // A corrida atual não existe mais no servidor
            CrashUtil.log("DetalhesCorridaActivity::tratarStatusCorrida() - corrida não encontrada: solicitação apagada");
            // Cleanup comes before the warning. Closing the warning then decides between the
            // waiting ride and the main screen.
            limparCorridaAtual();
            Util.showMessageAviso(this, R.string.solicitacaoInvalida, (msgErro, r) -> seguirAposEncerramento());
            return;
        }

        String status = corrida.getStatusSolicitacao_status();

        if (StatusSolicitacaoEnum.CANCELADO.getData().equals(status)) {
            // Built before limparCorridaAtual, since textoCorrida reads the ride that cleanup may
            // replace.
            String quemCancelou = textoCorrida(ResponsavelCancelamentoEnum.getDescricao(this, corrida.getReponsavelCancelamento()));
            MotivoCancelamentoObj.MotivoCancelamentoJson motivo = corrida.getMotivoCancelamento();

            SoundManager.play(this, "SOLICITACAO_CANCELADA");
            // The driver is saved as free and the authorization redirect is turned off before the
            // ride is cleared.
            taxiObj.setStatus(StatusTaxiEnum.LIVRE);
            taxiObj.salvar(this);
            MainTaxistaActivity.setRedirectAutorizacao(this, false);
            limparCorridaAtual();

            Util.mostrarMensagemCancelamento(this, quemCancelou, motivo, (msgErro, r) -> seguirAposEncerramento());
            return;
        }

        if (StatusSolicitacaoEnum.FINALIZADO.getData().equals(status)) {
            // Text is built before cleanup for the same reason as the cancellation wording above.
            String mensagem = textoCorrida(R.string.detalhes_corrida_encerrada);
            limparCorridaAtual();
            Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
            seguirAposEncerramento();
            return;
        }

        // Aviso do despachante enviado durante a corrida
        if (detalhes != null && !Util.ehVazio(corrida.getAviso_taxista())) {
            // A notice from dispatch is copied into the details in memory, and the redraw below
            // shows it.
            detalhes.setAviso_taxista(corrida.getAviso_taxista());
        }

        // Dados da corrida alterados no servidor
        if (detalhes != null && !Util.ehVazio(corrida.getChecksum()) && !corrida.getChecksum().equals(detalhes.getChecksum())) {
            buscarDetalhesCorrida();
        }

        atualizarTela();
    }

    /**
     * Apaga a corrida atual; a próxima corrida (em espera), se houver, passa a ser a atual.
     */
    private void limparCorridaAtual() {
        // Taken before the stored ride is erased, then promoted to be the current ride.
        DetalhesCorridaJson espera = solObj.getSolicitacaoEspera();

        // The route trail is cleared while the ride id is still known.
        TrajetoManager.getInstance(this).limparTrajeto(solObj.getSolicitacaoID());
        solObj.getEndereco().apagar(this);
        solObj.apagar(this);
        detalhes = null;
        fotoCarregada = null;

        if (espera != null) {
            solObj.updateFromDetalhesCorrida(getApplicationContext(), espera);
            detalhes = espera;
        }

        // Polling is asked to refresh status and pending data at once, when it is available.
        ControlPollingService polling = mc != null ? mc.getPollingService() : null;
        if (polling != null) {
            polling.callServiceStatusNow();
            polling.callServiceDadosPendentesNow();
        }
    }

    private void seguirAposEncerramento() {
        // After cleanup an accepted ride can only be the promoted waiting ride. It is shown and
        // its details are fetched, and otherwise the main screen opens.
        if (solObj.isOrderAccepted()) {
            exibirCorridaAtual();
            atualizarTela();
            buscarDetalhesCorrida();
        } else {
            chamarTelaPrincipal();
        }
    }

    protected void chamarTelaPrincipal() {
        CrashUtil.log("Abrindo a MainTaxistaActivity pela classe DetalhesCorridaActivity::chamarTelaPrincipal()");
        Intent intent = new Intent(DetalhesCorridaActivity.this, MainTaxistaActivity.class);
        // CLEAR_TOP brings an existing main screen forward and closes the activities above it, and
        // finish closes this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    //endregion

    //region STATUS DA CORRIDA

    /**
     * Registra o próximo evento da corrida (chegada, embarque, parada) ou finaliza a corrida.
     */
    private void executarAcaoCorrida() {
        // A request in flight or a missing ride id blocks a new action, which stops double taps.
        if (mudandoStatus || Util.ehVazio(solObj.getSolicitacaoID())) {
            return;
        }

        String registro = RegistroCorridaEnum.getProximoRegistroTaxista(solObj);

        // Null means no step is left, so the ride is finished. Passenger exit is registered first
        // and its reply leads to finishing. Both cases ask for confirmation.
        if (registro == null || RegistroCorridaEnum.SAIDA_PASSAGEIRO.getData().equals(registro)) {
            final boolean registrarSaida = registro != null;
            Util.showMessage(this, getString(R.string.confirmar), 0, textoCorrida(R.string.detalhes_confirmar_finalizacao), false,
                    getString(R.string.sim), (msgErro, resposta) -> {
                        if (registrarSaida) {
                            registrarEvento(RegistroCorridaEnum.SAIDA_PASSAGEIRO.getData(), null);
                        } else {
                            solicitarDadosFinalizacao();
                        }
                    }, getString(R.string.nao), null);
            return;
        }

        String paradaId = null;
        // Only the stop confirmation carries an id, the id of the next stop.
        if (RegistroCorridaEnum.CONFIRMAR_PARADA.getData().equals(registro) && solObj.getProximoEndereco() != null) {
            paradaId = solObj.getProximoEndereco().getId();
        }

        registrarEvento(registro, paradaId);
    }

    private void registrarEvento(final String registro, String paradaId) {
        // Created once. Its callback clears mudandoStatus before looking at the result, so a
        // failure also unblocks the buttons.
        if (registroService == null) {
            registroService = new RegistrarEventoCorridaTaxistaService(this, (msgErro, resposta) -> handler.post(() -> {
                mudandoStatus = false;
                RegistrarEventoCorridaTaxistaObj obj = (RegistrarEventoCorridaTaxistaObj) resposta;

                if (obj != null && obj.isSuccess()) {
                    tratarEventoRegistrado(obj);
                } else if (!Util.ehVazio(msgErro)) {
                    Util.showMessageAviso(this, msgErro);
                }
            }));
        }

        RegistrarEventoCorridaTaxistaObj obj = new RegistrarEventoCorridaTaxistaObj();
        obj.setUser_id(configObj.getToken());
        obj.setTaxista_id(taxiObj.getTaxistaID());
        obj.setId(solObj.getSolicitacaoID());
        obj.setRegistro(registro);
        obj.setSolicitacaoParadaId(paradaId);

        // Set before sending. If enviar returns false nothing went out, so the guard is released.
        mudandoStatus = true;
        if (!registroService.enviar(obj)) {
            mudandoStatus = false;
        }
    }

    private void tratarEventoRegistrado(RegistrarEventoCorridaTaxistaObj obj) {
        // The step and status are saved locally before anything else, so getProximoRegistroTaxista
        // moves to the next step.
        solObj.getRegistroCorrida().setRegistro(obj.getRegistro());
        if (obj.getResponse() != null && obj.getResponse().getStatus_solicitacao() != null
                && !Util.ehVazio(obj.getResponse().getStatus_solicitacao().getStatus())) {
            // The status changes only when the reply carries a non-empty one.
            solObj.getSolicitacao().getStatusSolicitacao().setStatus(obj.getResponse().getStatus_solicitacao().getStatus());
        }
        solObj.salvar(this);

        if (RegistroCorridaEnum.SAIDA_PASSAGEIRO.getData().equals(obj.getRegistro())) {
            // Passenger exit was the last step before finishing, so the finish dialog comes next.
            solicitarDadosFinalizacao();
            return;
        }

        // Paradas e status atualizados pelo servidor
        buscarDetalhesCorrida();
        ControlPollingService polling = mc != null ? mc.getPollingService() : null;
        if (polling != null) {
            polling.callServiceStatusCorridaNow();
        }

        atualizarTela();
    }

    //endregion

    //region FINALIZACAO

    /**
     * Pede o valor do taxímetro (taxímetro físico) e a observação do taxista, quando a bandeira exige.
     */
    private void solicitarDadosFinalizacao() {
        DetalhesCorridaJson.DadosBandeira bandeira = solObj.getBandeira_chamada();
        // A physical taximeter requires the value. The flag's setting decides whether a note is
        // asked for.
        final boolean pedirValor = bandeira != null && bandeira.isTaximetroFisico();
        final boolean pedirObservacao = bandeira != null && Boolean.TRUE.equals(bandeira.isSolicitar_observacao_taxista());

        if (!pedirValor && !pedirObservacao) {
            // With nothing to ask, the flow goes straight to the passenger rating.
            avaliarPassageiro(null, null);
            return;
        }

        // 20 dp on the sides and 10 dp on top.
        int padding = (int) Util.convertDpToPx(this, 20);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding / 2, padding, 0);

        final EditText edtValor = new EditText(this);
        edtValor.setHint(R.string.detalhes_valor_taximetro);
        edtValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtValor.setVisibility(pedirValor ? View.VISIBLE : View.GONE);
        layout.addView(edtValor);

        final EditText edtObservacao = new EditText(this);
        edtObservacao.setHint(R.string.detalhes_observacao_taxista);
        edtObservacao.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edtObservacao.setVisibility(pedirObservacao ? View.VISIBLE : View.GONE);
        layout.addView(edtObservacao);

        final AlertDialog dialog = new MaterialAlertDialogBuilder(this, R.style.AlertDialogCustom)
                .setTitle(textoCorrida(R.string.detalhes_finalizar_corrida))
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(R.string.confirmar, null)
                .setNegativeButton(R.string.cancelar, (d, which) -> d.dismiss())
                .create();

        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String valor = null;
            if (pedirValor) {
                // Commas become dots, so "12,50" is read as 12.5 and accepted. "0", a negative
                // value or "abc" shows the field error and keeps the dialog open.
                valor = edtValor.getText().toString().trim().replace(",", ".");
                try {
                    if (Double.parseDouble(valor) <= 0) {
                        throw new NumberFormatException(valor);
                    }
                } catch (NumberFormatException e) {
                    edtValor.setError(getString(R.string.detalhes_valor_invalido));
                    return;
                }
            }

            // The note is trimmed and can be empty. When no note was asked for, it is null.
            String observacao = pedirObservacao ? edtObservacao.getText().toString().trim() : null;
            dialog.dismiss();
            avaliarPassageiro(valor, observacao);
        }));

        dialog.show();
    }

    private void avaliarPassageiro(final String valor, final String observacao) {
        DetalhesCorridaJson.DadosBandeira bandeira = solObj.getBandeira_chamada();

        // The rating sheet appears only when the flag allows it. A grade above 0 becomes text,
        // otherwise null, and only TRUE blocks the client.
        if (bandeira != null && bandeira.getPermitir_taxista_avaliar_cliente()) {
            new AvaliarPassageiroBottomSheet(this, (nota, bloquear) ->
                    enviarFinalizacao(valor, observacao, nota != null && nota > 0 ? String.valueOf(nota) : null, Boolean.TRUE.equals(bloquear))).show();
        } else {
            enviarFinalizacao(valor, observacao, null, false);
        }
    }

    private void enviarFinalizacao(final String valor, final String observacao, final String avaliacao, final boolean bloquearCliente) {
        // A finish already in flight ignores new attempts.
        if (mudandoStatus) {
            return;
        }
        mudandoStatus = true;

        final FinalizarCorridaObj obj = new FinalizarCorridaObj();
        // Location data is prepared first. Its callback fills in the fields and sends. The typed
        // value is used both as taximeter value and as ride value.
        obj.prepararDadosLocalizacaoFinalizacao(this, (msgErro, resposta) -> handler.post(() -> {
            if (valor != null) {
                obj.getSolicitacao().setValor_taximetro(valor);
                obj.getSolicitacao().setValor_corrida(valor);
            }
            if (observacao != null) {
                obj.getSolicitacao().setObservacao_taxista(observacao);
            }
            if (avaliacao != null) {
                obj.getSolicitacao().setAvaliacaoCliente(avaliacao);
            }
            obj.getSolicitacao().setBloquearCliente(bloquearCliente);

            finalizarService = new FinalizarCorridaService(this, new ICallbackIncompletePost() {
                @Override
                public void onIncompletePost(Throwable t) {
                    // Sem resposta do servidor: a finalização vai para os dados pendentes, que o polling envia, e a corrida termina no aparelho
                    DadosPendentesOSSetupObj pendentes = DadosPendentesOSSetupObj.carregar(DetalhesCorridaActivity.this);
                    pendentes.addDadosPendentesOS(obj.getSolicitacao());
                    pendentes.salvarDadosPendentesOS(DetalhesCorridaActivity.this);
                    mudandoStatus = false;
                    // The guard is released and the ride closes on the device with no payment
                    // message.
                    encerrarCorridaFinalizada(null);
                }

                @Override
                public void callback(String erro, Serializable r) {
                    handler.post(() -> tratarFinalizacao(erro, (FinalizarCorridaObj) r));
                }
            });

            // If enviar returns false nothing was sent, so the guard is released and the ride
            // stays open.
            if (!finalizarService.enviar(obj)) {
                mudandoStatus = false;
            }
        }));
    }

    private void tratarFinalizacao(String msgErro, FinalizarCorridaObj resposta) {
        mudandoStatus = false;

        // On failure the ride stays open and any server message is shown.
        if (resposta == null || !resposta.isSuccess()) {
            if (!Util.ehVazio(msgErro)) {
                Util.showMessageAviso(this, msgErro);
            }
            return;
        }

        // A refused or pending payment shows a warning, and the next step waits for it to be
        // closed. Any other status shows the short finished text.
        String statusPagamento = resposta.getResponse() != null ? resposta.getResponse().getStatus_pagamento() : null;
        String mensagemPagamento = null;
        if (FinalizarCorridaObj.STATUS_PAGAMENTO_RECUSADO.equals(statusPagamento)) {
            mensagemPagamento = textoCorrida(R.string.detalhes_pagamento_recusado);
        } else if (FinalizarCorridaObj.STATUS_PAGAMENTO_PENDENTE.equals(statusPagamento)) {
            mensagemPagamento = textoCorrida(R.string.detalhes_pagamento_pendente);
        }
        encerrarCorridaFinalizada(mensagemPagamento);
    }

    /**
     * A corrida finalizada termina no aparelho: a próxima (em espera) passa a ser a atual ou o taxista volta à tela principal.
     */
    private void encerrarCorridaFinalizada(String mensagemPagamento) {
        // Text and ride id are read before cleanup, which changes the stored ride.
        String mensagemFinalizada = textoCorrida(R.string.detalhes_corrida_finalizada);

        iniciarServicoFinalizacao(solObj.getSolicitacaoID());
        limparCorridaAtual();

        if (mensagemPagamento != null) {
            ICallback seguir = (erro, r) -> seguirAposEncerramento();
            Util.showMessageAviso(this, mensagemPagamento, seguir);
        } else {
            Toast.makeText(this, mensagemFinalizada, Toast.LENGTH_LONG).show();
            seguirAposEncerramento();
        }
    }

    /**
     * Envia em segundo plano o endereço de destino e a distância percorrida da corrida finalizada.
     */
    private void iniciarServicoFinalizacao(String solicitacaoId) {
        GPSDataObj gps = LocationGooglePlayRetriever.getInstance(this).getCurrentGPSData();
        // Without a valid GPS fix, the background submission is skipped.
        if (gps == null || Util.invalidPosition(gps)) {
            return;
        }

        Intent intent = new Intent(this, TaxiFinalizacaoCorridaAndroidService.class);
        intent.putExtra("taxista_id", taxiObj.getTaxistaID());
        intent.putExtra("solicitacao_id", solicitacaoId);
        intent.putExtra("latitude", String.valueOf(gps.getLatitude()));
        intent.putExtra("longitude", String.valueOf(gps.getLongitude()));

        // startService can throw, for example under background limits, so the error is logged and
        // does not crash.
        try {
            startService(intent);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    //endregion

    //region CANCELAMENTO

    /**
     * Busca os motivos de cancelamento do taxista e cancela a corrida (atual ou em espera) com o motivo escolhido.
     */
    public void iniciarCancelamento(final String solicitacaoId) {
        // Blocked while a status request runs or without an id. The service is recreated on each
        // call, and an empty list of reasons goes straight to confirmation.
        if (mudandoStatus || Util.ehVazio(solicitacaoId)) {
            return;
        }

        motivoCancelamentoService = new MotivoCancelamentoTaxistaService(this, (msgErro, resposta) -> handler.post(() -> {
            MotivoCancelamentoObj obj = (MotivoCancelamentoObj) resposta;

            if (obj != null && obj.isSuccess()) {
                if (Util.ehVazio(obj.getResponse())) {
                    confirmarCancelamento(solicitacaoId, null);
                } else {
                    exibirMotivosCancelamento(solicitacaoId, obj.getResponse());
                }
            } else if (!Util.ehVazio(msgErro)) {
                Util.showMessageAviso(this, msgErro);
            }
        }));

        MotivoCancelamentoObj obj = new MotivoCancelamentoObj();
        obj.setTaxistaId(taxiObj.getTaxistaID());
        obj.setSolicitacaoId(solicitacaoId);
        motivoCancelamentoService.enviar(obj);
    }

    private void exibirMotivosCancelamento(final String solicitacaoId, final MotivoCancelamentoObj.MotivoCancelamentoJson[] motivos) {
        if (!isActivityRunning()) {
            return;
        }

        final MotivoCancelamentoAdapter adapter = new MotivoCancelamentoAdapter(this, motivos);
        // A one-slot array so the click lambda can change it. It stays -1 until a valid pick, and
        // the confirm button stays disabled until then, so index -1 is never used.
        final int[] selecionado = {-1};

        ListView listView = new ListView(this);
        listView.setAdapter(adapter);

        final AlertDialog dialog = new MaterialAlertDialogBuilder(this, R.style.AlertDialogCustom)
                .setTitle(R.string.detalhes_motivo_cancelamento)
                .setView(listView)
                .setPositiveButton(R.string.confirmar, (d, which) -> confirmarCancelamento(solicitacaoId, motivos[selecionado[0]]))
                .setNegativeButton(R.string.voltar, (d, which) -> d.dismiss())
                .create();

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Motivo com condição ainda não atendida (ex.: tempo de espera no embarque) não pode ser escolhido
            View motivo = view.findViewById(R.id.motivoCancelamento);
            if (motivo != null && !motivo.isEnabled()) {
                return;
            }

            // The selection is stored, the list is redrawn to mark it, and confirming is enabled.
            selecionado[0] = position;
            adapter.setOpcaoSelecionada(position);
            adapter.notifyDataSetChanged();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        });

        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false));
        dialog.show();
    }

    private void confirmarCancelamento(final String solicitacaoId, final MotivoCancelamentoObj.MotivoCancelamentoJson motivo) {
        // The waiting ride has its own confirmation text.
        int mensagem = solicitacaoId.equals(solObj.getSolicitacaoEsperaID()) ? R.string.detalhes_confirmar_cancelamento_espera : R.string.detalhes_confirmar_cancelamento;

        Util.showMessage(this, getString(R.string.confirmar), 0, textoCorrida(mensagem), false,
                getString(R.string.sim), (msgErro, resposta) -> enviarCancelamento(solicitacaoId, motivo), getString(R.string.nao), null);
    }

    private void enviarCancelamento(final String solicitacaoId, MotivoCancelamentoObj.MotivoCancelamentoJson motivo) {
        cancelarService = new CancelarCorridaTaxiService(this, (msgErro, resposta) -> handler.post(() -> {
            mudandoStatus = false;
            CancelarCorridaTaxiObj obj = (CancelarCorridaTaxiObj) resposta;

            if (obj != null && obj.isSuccess()) {
                tratarCancelamento(obj.getId());
            } else if (!Util.ehVazio(msgErro)) {
                Util.showMessageAviso(this, msgErro);
            }
        }));

        CancelarCorridaTaxiObj obj = new CancelarCorridaTaxiObj();
        obj.setUser_id(configObj.getToken());
        obj.setTaxista_id(taxiObj.getTaxistaID());
        obj.setId(solicitacaoId);
        obj.setMotivo_cancelamento_id(motivo != null ? motivo.getId() : null);
        // Marked as confirmed, since the user has just accepted the confirmation dialog.
        obj.setConfirmouMensagemCancelamento(true);

        mudandoStatus = true;
        if (!cancelarService.enviar(obj)) {
            mudandoStatus = false;
        }
    }

    private void tratarCancelamento(String solicitacaoId) {
        // Cancelling the waiting ride removes only that ride and saves the change.
        if (solicitacaoId != null && solicitacaoId.equals(solObj.getSolicitacaoEsperaID())) {
            // Cancelou a próxima corrida: a corrida atual continua
            solObj.setSolicitacaoEspera(null);
            solObj.salvarSolicitacaoEspera(this);
            Toast.makeText(this, textoCorrida(R.string.detalhes_corrida_espera_cancelada), Toast.LENGTH_LONG).show();
            atualizarTela();
            return;
        }

        // Built before cleanup, and the authorization redirect is turned off as when the server
        // cancels.
        String mensagem = textoCorrida(R.string.detalhes_corrida_cancelada);
        MainTaxistaActivity.setRedirectAutorizacao(this, false);
        limparCorridaAtual();

        Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
        seguirAposEncerramento();
    }

    //endregion

    //region CONTATO

    /**
     * Abre a conversa da corrida: com o passageiro (conversa da solicitação) ou a conversa privativa com a empresa.
     */
    public void buscarConversaPrivativa(int tipo, final String solicitacaoId) {
        if (Util.ehVazio(solicitacaoId)) {
            return;
        }

        // Passenger chat opens by ride id. The company chat first needs the list, and the first
        // private conversation for this ride is opened.
        if (tipo == CONVERSA_PASSAGEIRO) {
            Intent intent = new Intent(this, MensagensActivity.class);
            intent.putExtra(MensagensActivity.INTENT_SOLICITACAO_ID, solicitacaoId);
            startActivity(intent);
            return;
        }

        listaConversasService = new ListaConversasService(this, (msgErro, resposta) -> handler.post(() -> {
            ListaConversasObj obj = (ListaConversasObj) resposta;

            if (obj != null && obj.isSuccess()) {
                Conversa conversa = null;
                if (obj.getResponse() != null) {
                    for (Conversa c : obj.getResponse()) {
                        if (c.isPrivativa() && solicitacaoId.equals(c.getSolicitacao_id())) {
                            conversa = c;
                            break;
                        }
                    }
                }

                if (conversa != null) {
                    Intent intent = new Intent(this, MensagensActivity.class);
                    intent.putExtra("br.com.caltetor.drivermachine", conversa);
                    intent.putExtra("br.com.caltetor.drivermachine.message_chat_push", Boolean.FALSE);
                    startActivity(intent);
                } else {
                    Util.showMessageAviso(this, textoCorrida(R.string.detalhes_conversa_empresa_indisponivel));
                }
            } else if (!Util.ehVazio(msgErro)) {
                Util.showMessageAviso(this, msgErro);
            }
        }));

        ListaConversasObj obj = new ListaConversasObj();
        obj.setTaxista_id(taxiObj.getTaxistaID());
        // Shows progress while the list loads, and onPause hides it.
        listaConversasService.setShowProgress(true);
        listaConversasService.enviar(obj);
    }

    /**
     * Oferece as mensagens prontas para o passageiro (ou uma mensagem livre) e abre o app de SMS com o telefone dele.
     */
    public void exibirOpcoesEnvioSms(String solicitacaoId) {
        final String telefone = obterTelefonePassageiro(solicitacaoId);
        if (Util.ehVazio(telefone)) {
            Util.showMessageAviso(this, textoCorrida(R.string.detalhes_telefone_indisponivel));
            return;
        }

        MensagensInstantaneasSetupObj mensagensSetup = MensagensInstantaneasSetupObj.carregar(this);
        // Uses the stored ready-made messages, or none. The free-text option is always added last.
        final String[] mensagens = mensagensSetup != null && mensagensSetup.getMensagensPassageiro() != null
                ? mensagensSetup.getMensagensPassageiro() : new String[0];

        List<String> opcoes = new ArrayList<>(Arrays.asList(mensagens));
        opcoes.add(getString(R.string.detalhes_escrever_mensagem));

        // With 3 stored messages, index 3 is the free-text option, which passes a null body.
        Util.showItemsDialog(this, getString(R.string.detalhes_enviar_sms), opcoes.toArray(new String[0]),
                (dialog, which) -> enviarSms(telefone, which < mensagens.length ? mensagens[which] : null));
    }

    private void enviarSms(String telefone, String texto) {
        // A smsto: URI with the phone. The text is attached only when one was chosen.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + telefone));
        if (!Util.ehVazio(texto)) {
            intent.putExtra("sms_body", texto);
        }

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.showMessageAviso(this, R.string.detalhes_sms_indisponivel);
        }
    }

    /**
     * Liga para o passageiro (discador) ou, sem telefone ou em corrida com ligação via integração,
     * pede ao servidor a ligação intermediada.
     */
    public void iniciarLigacao(String solicitacaoId, String paradaId, String telefone) {
        if (Util.ehVazio(solicitacaoId)) {
            return;
        }

        // With no phone, or when the ride requires it, the call goes through the server with the
        // optional stop id.
        if (Util.ehVazio(telefone) || isLigacaoViaIntegracao(solicitacaoId)) {
            ligarViaIntegracao(solicitacaoId, paradaId);
            return;
        }

        try {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telefone)));
        } catch (ActivityNotFoundException e) {
            Util.showMessageAviso(this, R.string.detalhes_ligacao_indisponivel);
        }
    }

    private void ligarViaIntegracao(String solicitacaoId, String paradaId) {
        if (ligarService == null) {
            // Created once and reused. A failure shows the server's message or a generic one.
            ligarService = new LigarViaIntegracaoService(this, (msgErro, resposta) -> handler.post(() -> {
                if (resposta != null && ((LigarViaIntegracaoObj) resposta).isSuccess()) {
                    Toast.makeText(this, textoCorrida(R.string.detalhes_ligacao_solicitada), Toast.LENGTH_LONG).show();
                } else {
                    Util.showMessageAviso(this, !Util.ehVazio(msgErro) ? msgErro : getString(R.string.detalhes_ligacao_indisponivel));
                }
            }));
        }

        LigarViaIntegracaoObj obj = new LigarViaIntegracaoObj();
        obj.setSolicitacaoId(solicitacaoId);
        obj.setParadaId(paradaId);
        ligarService.enviar(obj);
    }

    private boolean isLigacaoViaIntegracao(String solicitacaoId) {
        // The waiting ride uses its own flag, and any other id uses the current details, which
        // give false when missing.
        if (solicitacaoId.equals(solObj.getSolicitacaoEsperaID()) && solObj.getSolicitacaoEspera() != null) {
            return Boolean.TRUE.equals(solObj.getSolicitacaoEspera().isLigacaoViaIntegracao());
        }
        return detalhes != null && Boolean.TRUE.equals(detalhes.isLigacaoViaIntegracao());
    }

    private String obterTelefonePassageiro(String solicitacaoId) {
        // The phone comes from the waiting ride when the id matches it, and otherwise from the
        // current details, null when missing.
        if (solicitacaoId != null && solicitacaoId.equals(solObj.getSolicitacaoEsperaID()) && solObj.getSolicitacaoEspera() != null) {
            return solObj.getSolicitacaoEspera().getTelefone_passageiro();
        }
        return detalhes != null ? detalhes.getTelefone_passageiro() : null;
    }

    //endregion
}
