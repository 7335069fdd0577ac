/*
 * Drives a multi-step registration screen flow for a driver, used both for a new sign-up and for
 * editing an existing one (isEditMode). Each subclass supplies its step through etapaAtual and
 * fills or saves its own fields through carregarDados and salvarDados, while this base builds the
 * header, step counter and bottom button and decides in onClick whether to move on, submit or
 * close. Submission goes through cadastrarTaxista to TratarCadastrarTaxistaService, and a
 * successful new sign-up then walks the attachments by index through sendFoto and
 * prosseguirEnvioFoto. New sign-ups queue every photo and hand the upload to the bound
 * FotosPendentesCadastroService, whereas edits send each photo through SalvarFotoService and
 * advance in onFotoSent. The static carregarDadosCadastro fetches registration options (and, for
 * edits, the current record) before any screen of the flow is opened; currentFoto,
 * numeroDeAnexosParaEnviar, dadosBasicosEnviados and isStepNavigating carry the state across these
 * calls.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.caltetor.taxi.drivermachine.MensagemErroModalActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.SimpleBaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.GCM.FotosPendentesCadastroService;
import br.com.caltetor.taxi.drivermachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.AfirmacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.caltetor.taxi.drivermachine.obj.json.SalvarFotoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TratarCadastrarTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.EmailListSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.BuscarCadastroTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.ObterDadosCadastroService;
import br.com.caltetor.taxi.drivermachine.servico.SalvarFotoService;
import br.com.caltetor.taxi.drivermachine.servico.TratarCadastrarTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.DadosCondutorUtil;
import br.com.caltetor.taxi.drivermachine.util.EnderecoUtil;
import br.com.caltetor.taxi.drivermachine.util.ImageUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.TempoEsperaUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import java.io.Serializable;
import java.util.Arrays;

public abstract class CadastroBaseActivity extends SimpleBaseFragmentActivity implements INetworkStatusChangeReceiver, View.OnClickListener {
    public static final String INTENT_EXIBIR_DOCUMENTO_VEICULO = "INTENT_EXIBIR_DOCUMENTO_VEICULO";
    /**
     * When an edit save succeeds and this extra is true, the driver configuration is force-updated
     * before encerrarCadastro runs; abrirTelaDeEdicao(Context, Class) sets it.
     */
    public static final String INTENT_ATUALIZAR_CONFIGURACAO_AO_SALVAR = "INTENT_ATUALIZAR_CONFIGURACAO_AO_SALVAR";
    /**
     * Read in onCreate: a launch carrying true reopens the photo progress dialog and starts and
     * binds the upload service again, so the screen reattaches to an upload already under way.
     */
    public static final String INTENT_SERVICO_FOTOS_ACIONADO = "INTENT_SERVICO_FOTOS_ACIONADO";
    /**
     * Put on the intent only by irParaEtapa when isBackEtapa is true; onNewIntent copies it into
     * isStepNavigating.
     */
    private static final String INTENT_NAVEGANDO_ENTRE_ETAPAS = "INTENT_NAVEGANDO_ENTRE_ETAPAS";
    /**
     * Appended to the site URL derived in loadBottomActionButton, followed by one package-name
     * segment, to form the account-deletion link.
     */
    private static final String URL_DELECAO = "extras/delecaoCondutor/";
    /**
     * Size limit passed to ImageUtil.redimensionarImagem for every photo whose path does not end
     * in ".pdf".
     */
    private static final int TAM_MAX_MENOR_LADO_FOTO = 1080;
    private ObterDadosCadastroObj.ObterDadosCadastroJson obterDadosCadastroJson;
    private CadTaxiObj cadTaxiObj;
    private SalvarFotoService salvarFotoService;
    private TratarCadastrarTaxistaService cadastrarTaxistaService;
    private TaxiSetupObj taxiObj;
    private FcmConfigObj configObj;
    private ConfiguracaoTaxistaSetupObj configSetupObj;
    private ProgressDialog pdEnvioCadastro;
    /**
     * Set to true once the basic data of a new sign-up has been accepted by the server, so a later
     * cadastrarTaxista resumes photo sending from currentFoto instead of posting the data again.
     */
    private boolean dadosBasicosEnviados;
    /**
     * True when this screen was reached by jumping back to a single step from the menu; it
     * switches the button label to "atualizar" and makes saves or back presses return to the menu.
     */
    private boolean isStepNavigating;
    /**
     * Attachment index being sent: 0 is the face photo and i >= 1 is document i - 1 of
     * getDocumentosPorVeiculo.
     */
    private int currentFoto;
    /**
     * Number of attachment indices to walk, documents for the vehicle plus one for the face photo;
     * prosseguirEnvioFoto stops when currentFoto reaches it.
     */
    private int numeroDeAnexosParaEnviar;
    private TextView txtHeader;
    private TextView txtDescricao;
    private View layNoNet;
    private Button btnAction;
    private ImageButton btnBack;
    /**
     * Created lazily by startPollingService and reused to start, bind and stop the upload service.
     */
    private Intent intentPollingService;
    /**
     * Set only when the binder connects; a non-null value makes startPollingService return early.
     */
    private FotosPendentesCadastroService fotosPollingService;
    private Button btnDeletarConta;

    /**
     * Result of carregarDadosCadastro: onSuccess receives the server response after it has been
     * merged into the stored registration options, onFailure covers any failed request.
     */
    protected interface ObterDadosCadastroCallback {
        void onSuccess(ObterDadosCadastroObj.ObterDadosCadastroJson response);
        void onFailure();
    }

    public ObterDadosCadastroObj.ObterDadosCadastroJson getObterDadosCadastroJson() { return obterDadosCadastroJson; }

    public ConfiguracaoTaxistaSetupObj getConfigSetupObj() { return configSetupObj; }

    protected abstract void carregarDados();

    protected abstract void salvarDados();

    public abstract CadastroEtapaEnum etapaAtual();

    /**
     * Reads cadTaxiObj, so it can be called only after carregarServicos has run in onCreate.
     */
    public boolean isEditMode() { return cadTaxiObj.isAlterandoCadastro(); }

    /**
     * Subclasses return true to keep the action button visible in edit mode even when the
     * configuration does not allow editing the registration from the app.
     */
    protected boolean hasEditableFields() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashUtil.log("CadastroBaseActivity.onCreate()");

        // Loads the stored registration data and builds the submit service before any view code or
        // onClick can touch them.
        carregarServicos();

        // Extra is true only when the activity is relaunched while photos are being uploaded, so
        // the progress dialog and service binding are restored.
        if (getIntent().getBooleanExtra(INTENT_SERVICO_FOTOS_ACIONADO, false)) {
            CrashUtil.log("CadastroBaseActivity.onCreate() INTENT_SERVICO_FOTOS_ACIONADO true");
            showPdEnvioCadastro(true);
            startPollingService();
        }
    }

    @Override
    protected void onResume() {
        CrashUtil.log("CadastroBaseActivity.onResume()");
        super.onResume();
        // The document list depends on the chosen vehicle, which another step may have changed, so
        // the attachment count is recomputed on each resume.
        carregarNumeroDocumentos();
    }

    @Override
    protected void onDestroy() {
        CrashUtil.log("CadastroBaseActivity.onDestroy()");
        super.onDestroy();
        // Unbinding is wrapped in try/catch, so destroying a screen that never bound the service
        // only logs the exception.
        doUnbindPollingServices();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        CrashUtil.log("CadastroBaseActivity.onNewIntent()");
        super.onNewIntent(intent);
        // The menu is reached when going back, so it slides in from the left side; any other step
        // slides in as a forward move.
        if (this instanceof CadastroEtapaMenuActivity) {
            overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
        } else {
            overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
        }
        Util.removeAllFocusFromView(this);

        // A reused instance takes the navigation mode from the new intent, then the button is
        // rebuilt so its label and visibility follow it.
        isStepNavigating = intent.getBooleanExtra(INTENT_NAVEGANDO_ENTRE_ETAPAS, false);
        loadBottomActionButton();
    }

    private void carregarServicos() {
        CrashUtil.log("CadastroBaseActivity.carregarServicos()");
        // Registration options, the form data and the stored driver and token settings are read
        // once here; later code updates these same instances.
        obterDadosCadastroJson = ObterDadosCadastroObj.ObterDadosCadastroJson.carregar(this);
        cadTaxiObj = CadTaxiObj.carregar(this);
        carregarNumeroDocumentos();

        taxiObj = TaxiSetupObj.carregar(this);
        configObj = FcmConfigObj.carregar(this);
        configSetupObj = ConfiguracaoTaxistaSetupObj.carregar(this);

        // The callback is posted through h so the UI work below runs there; any missing response,
        // unsuccessful response or exception while saving falls to the dialog-hiding and
        // error-message code at the end.
        cadastrarTaxistaService = new TratarCadastrarTaxistaService(this, (msgErro, resposta) -> h.post(() -> {
            CrashUtil.log("CadastroBaseActivity.TratarCadastrarTaxistaService callback()");
            if (resposta != null) {
                TratarCadastrarTaxistaObj obj = (TratarCadastrarTaxistaObj) resposta;
                if (obj.isSuccess()) {
                    boolean dadosSalvos;
                    try {
                        // Only an edit records whether bank data is required; a new sign-up
                        // instead marks its basic data as sent so a retry skips straight to
                        // photos.
                        if (isEditMode()) {
                            configSetupObj.salvarExigirDadosBancarios(this, obj.getResponse().isExigirDadosBancarios());
                        } else {
                            dadosBasicosEnviados = true;
                        }
                        configSetupObj.salvarExigirNumeroCRLV(this, obj.getResponse().isExigirNumeroCRLV());
                        configSetupObj.salvarExigirCidadeEmplacamento(this, obj.getResponse().isExigirCidadeEmplacamento());
                        configSetupObj.salvarExigirVeiculoProprio(this, obj.getResponse().isExigirVeiculoProprio());

                        // The stored expiry date is compared before it is overwritten below; a
                        // changed date, such as a stored date one year older than the typed one,
                        // resets the last-query day used by DadosCondutorUtil.
                        if (taxiObj.getDataVencimentoCNH() != null && !taxiObj.getDataVencimentoCNH().equals(cadTaxiObj.getDataVencimentoCNH())) {
                            DadosCondutorUtil.limparDiaUltimaConsulta(this);
                        }

                        // Copies the server id and the form's login and vehicle data into the
                        // persisted driver setup so later screens see the new values.
                        taxiObj.setTaxistaID(obj.getResponse().getId());
                        taxiObj.setLogin(cadTaxiObj.getEmail());
                        taxiObj.setModelo(cadTaxiObj.getModelo());
                        taxiObj.setAno_modelo(cadTaxiObj.getAnoModelo());
                        taxiObj.setPlaca(cadTaxiObj.getPlaca());
                        taxiObj.setDataVencimentoCNH(cadTaxiObj.getDataVencimentoCNH());
                        taxiObj.salvar(this);
                        dadosSalvos = true;
                    } catch (Exception e) {
                        // Falha ao salvar os dados: segue para o tratamento de erro abaixo
                        dadosSalvos = false;
                    }

                    // Only a fully saved response continues; on an exception the method reaches
                    // the error path below even though the server reported success.
                    if (dadosSalvos) {
                        try {
                            CrashUtil.log("CadastroBaseActivity.TratarCadastrarTaxistaService success true");
                        } catch (Exception ignored) {
                        }

                        // An edit ends here, optionally after forcing a configuration refresh; a
                        // new sign-up starts the attachment walk at the face photo.
                        if (isEditMode()) {
                            if (getIntent().getBooleanExtra(INTENT_ATUALIZAR_CONFIGURACAO_AO_SALVAR, false)) {
                                ConfiguracaoTaxistaUtil.forceUpdate(this, (mensagem, retorno) -> encerrarCadastro());
                            } else {
                                encerrarCadastro();
                            }
                        } else {
                            currentFoto = 0;
                            sendFoto(currentFoto);
                        }

                        return;
                    }
                }
            }
            // Reached on every failure path; the warning is shown only when the service supplied a
            // non-empty message.
            hidePdEnvioCadastro();
            if (!Util.ehVazio(msgErro)) Util.showMessageAviso(this, msgErro);
        }));
    }

    public boolean existemDocumentosPendentes() {
        // True when the document-photo step is among the incomplete steps computed from the stored
        // registration options.
        boolean haDocumentosPendentes = CadastroEtapaEnum.getEtapasIncompletas(this, getObterDadosCadastroJson()).contains(CadastroEtapaEnum.ETAPA_FOTO_DOCUMENTOS);
        CrashUtil.log("CadastroBaseActivity.existemDocumentosPendentes() haDocumentosPendentes: " + haDocumentosPendentes);
        return haDocumentosPendentes;
    }

    private void carregarNumeroDocumentos() {
        CrashUtil.log("CadastroBaseActivity.carregarNumeroDocumentos()");
        if (obterDadosCadastroJson != null) {
            ObterDadosCadastroObj.ObterDadosCadastroJson.Documento[] documento = obterDadosCadastroJson.getDocumentosPorVeiculo(this);
            if (documento != null) {
                // One extra slot is for the face photo; for example, three documents for the
                // vehicle give 4 indices, 0 to 3.
                numeroDeAnexosParaEnviar = documento.length + 1;
                CrashUtil.log("CadastroBaseActivity.carregarNumeroDocumentos() documento.length + 1 = " + numeroDeAnexosParaEnviar);
            } else {
                numeroDeAnexosParaEnviar = 1;
                CrashUtil.log("CadastroBaseActivity.carregarNumeroDocumentos() numeroDeAnexosParaEnviar = 1 ");
            }
        } else {
            CrashUtil.log("CadastroBaseActivity.carregarNumeroDocumentos() numeroDeAnexosParaEnviar = 1 ");
            numeroDeAnexosParaEnviar = 1;
        }
    }

    public void inicializarView() {
        CrashUtil.log("CadastroBaseActivity.inicializarView()");
        btnBack = findViewById(R.id.btnBack);
        // The back arrow follows the same path as the hardware back key, and it is hidden on the
        // thank-you step where only closing is offered.
        btnBack.setOnClickListener(v -> voltar());
        if (etapaAtual() == CadastroEtapaEnum.ETAPA_AGRADECIMENTO) btnBack.setVisibility(View.INVISIBLE);

        loadHeader();
        loadBottomActionButton();
    }

    public void setHeader(String header) {
        txtHeader.setText(header);
    }

    public void setDescricao(String descricao) {
        // An empty description removes the text view from the layout instead of leaving a blank
        // line.
        if (Util.ehVazio(descricao)) {
            txtDescricao.setVisibility(View.GONE);
        } else {
            txtDescricao.setVisibility(View.VISIBLE);
            txtDescricao.setText(descricao);
        }
    }

    public void setBtnActionEnabled(boolean status) {
        // btnAction stays null until loadBottomActionButton assigns it, and that method never
        // assigns it on the confirmation step in edit mode, so these setters check for null.
        if (btnAction != null) btnAction.setEnabled(status);
    }

    public void setBtnActionTitle(int resId) {
        if (btnAction != null) btnAction.setText(resId);
    }

    public void setBtnActionVisible(boolean visible) {
        if (btnAction != null) {
            btnAction.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        CrashUtil.log("CadastroBaseActivity.onClick() salvarDados()");
        // Subclass data is saved before any branch is chosen, so every branch below works on the
        // values the user just entered.
        salvarDados();

        // Branch order matters: the thank-you and center-list steps are matched first, then bank
        // data and vehicle edits that the configuration marks as required are submitted even while
        // navigating between steps.
        if (etapaAtual() == CadastroEtapaEnum.ETAPA_AGRADECIMENTO) {
            encerrarCadastro();
        } else if (etapaAtual() == CadastroEtapaEnum.ETAPA_LISTA_CENTRAIS) {
            nextEtapa();
        } else if (etapaAtual() == CadastroEtapaEnum.ETAPA_DADOS_BANCARIOS && isEditMode() && configSetupObj.isExigirDadosBancarios()) {
            submeterDados();
        } else if (etapaAtual() == CadastroEtapaEnum.ETAPA_VEICULO && isEditMode() && (
            configSetupObj.isExigirVeiculoProprio()
            || configSetupObj.isExigirNumeroCRLV()
            || configSetupObj.isExigirCidadeEmplacamento()
        )) {
            submeterDados();
        } else if (!isStepNavigating && ((!isEditMode() && etapaAtual() == CadastroEtapaEnum.ETAPA_CONFIRMACAO) || isEditMode())) {
            if (isEditMode() && !configSetupObj.isPermite_alterar_cadastro_pelo_app()) {
                encerrarCadastro();
            } else {
                submeterDados();
            }
        } else if (isStepNavigating) {
            if (existemDocumentosPendentes()) {
                if (irParaEtapa(CadastroEtapaEnum.ETAPA_FOTO_DOCUMENTOS, true)) {
                    overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
                }
            } else {
                encerrarCadastro();
            }
        } else {
            nextEtapa();
        }
    }

    public boolean irParaEtapa(CadastroEtapaEnum etapa, boolean isBackEtapa) {
        // Maps a step to its activity; steps not listed, such as the center-list step, and a null
        // step leave it null and the method returns false.
        Class intentClasse = null;

        if (etapa != null) {
            CrashUtil.log("Ir para etapa: " + etapa.getTitulo(this));


            switch (etapa) {
                case ETAPA_CONFIRMACAO:
                    intentClasse = CadastroEtapaMenuActivity.class;
                    break;
                case ETAPA_DADOS_PESSOAIS:
                    intentClasse = CadastroEtapaDadosPessoaisActivity.class;
                    break;
                case ETAPA_FOTO_ROSTO:
                    intentClasse = CadastroEtapaFotoRostoActivity.class;
                    break;
                case ETAPA_FOTO_DOCUMENTOS:
                    final ObterDadosCadastroObj.ObterDadosCadastroJson.Documento[] documentos = obterDadosCadastroJson.getDocumentosPorVeiculo(this);
                    // With no documents for the chosen vehicle the document step falls back to the
                    // menu screen.
                    intentClasse = documentos.length == 0 ? CadastroEtapaMenuActivity.class : CadastroEtapaFotoDocumentosActivity.class;
                    break;
                case ETAPA_DADOS_BANCARIOS:
                    intentClasse = CadastroEtapaDadosBancariosActivity.class;
                    break;
                case ETAPA_VEICULO:
                    intentClasse = CadastroEtapaVeiculoActivity.class;
                    break;
                case ETAPA_ENDERECO:
                    intentClasse = CadastroEtapaEnderecoActivity.class;
                    break;
                case ETAPA_AGRADECIMENTO:
                    intentClasse = CadastroEtapaAgradecimentoActivity.class;
                    break;
            }
        } else {
            CrashUtil.log("Ir para etapa: null");
        }

        if (intentClasse != null) {
            // Even with vehicle documents, the document screen is not opened when the overall
            // document list is empty, and the caller then skips its transition.
            if (intentClasse == CadastroEtapaFotoDocumentosActivity.class && Util.ehVazio(getObterDadosCadastroJson().getDocumentos())) {
                CrashUtil.log("irParaEtapa() return false - Documentos vazios");
                return false;
            }

            Intent intent = new Intent(this, intentClasse);
            // REORDER_TO_FRONT reuses an instance already in the task, which then receives
            // onNewIntent with the navigation extra instead of onCreate.
            if (isBackEtapa) {
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(INTENT_NAVEGANDO_ENTRE_ETAPAS, true);
            }
            startActivity(intent);

            CrashUtil.log("irParaEtapa() return true");
            return true;
        }

        CrashUtil.log("irParaEtapa() return false - activity nula");
        return false;
    }

    public void nextEtapa() {
        // The slide animation is applied only when a screen was actually started.
        if (etapaAtual() != null && irParaEtapa(etapaAtual().getProximo(this), false)) {
            overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
        }
    }

    /**
     * Replaces whatever fragment is in frameCenterContent; forward moves slide toward the left and
     * back moves toward the right, and the optional Runnable runs after the commit is applied.
     */
    private void carregarCenterFragment(Fragment fragment, @Nullable Runnable onCommittedMethod, boolean animate, boolean isForwardNavigation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            if (isForwardNavigation) {
                transaction.setCustomAnimations(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
            } else {
                transaction.setCustomAnimations(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
            }
        }
        transaction.replace(R.id.frameCenterContent, fragment);

        if (onCommittedMethod != null) {
            // runOnCommit lets callers act on the new fragment only once it is in place.
            transaction.runOnCommit(onCommittedMethod);
        }

        transaction.commit();
    }

    public final void carregarCenterFragment(Fragment fragment, @Nullable Runnable onCommittedMethod) {
        carregarCenterFragment(fragment, onCommittedMethod, false, false);
    }

    public final void carregarCenterFragment(Fragment fragment) {
        carregarCenterFragment(fragment, null, false, false);
    }

    public final void carregarCenterFragmentWithForwardAnimation(Fragment fragment, @Nullable Runnable onCommittedMethod) {
        carregarCenterFragment(fragment, onCommittedMethod, true, true);
    }

    public final void carregarCenterFragmentWithForwardAnimation(Fragment fragment) {
        carregarCenterFragment(fragment, null, true, true);
    }

    public final void carregarCenterFragmentWithBackAnimation(Fragment fragment, @Nullable Runnable onCommittedMethod) {
        carregarCenterFragment(fragment, onCommittedMethod, true, false);
    }

    public final void carregarCenterFragmentWithBackAnimation(Fragment fragment) {
        carregarCenterFragment(fragment, null, true, false);
    }

    public void loadHeader() {
        boolean haveDocumentos;

        final CadTaxiObj cadTaxi = CadTaxiObj.carregar(this);

        // With a vehicle type chosen, only documents for that category count; before that, any
        // document in the options counts.
        if (cadTaxi.getVeiculo_tipo_id() > 0) {
            haveDocumentos = getObterDadosCadastroJson().existemDocumentosParaCategoriaSelecionada(this);
        } else {
            haveDocumentos = getObterDadosCadastroJson().getDocumentos().length != 0;
        }

        txtHeader = findViewById(R.id.txtHeader);
        txtDescricao = findViewById(R.id.txtDescricao);
        RelativeLayout layout = findViewById(R.id.layEtapaView);
        TextView txtCurrentStep = findViewById(R.id.txtCurrentStep);

        String header = etapaAtual() != null ? etapaAtual().getTitulo(this) : "";
        // The document step is left out of the total when there are no documents; for example, a
        // registration total of 6 becomes 5, shown as "2/5" on step two.
        int totalSteps = haveDocumentos
            ? CadastroEtapaEnum.getTotalDeEtapasDeRegistro(this)
            : CadastroEtapaEnum.getTotalDeEtapasDeRegistro(this) - 1;

        txtHeader.setText(header);
        if (layout != null && txtCurrentStep != null) {
            // The step counter is shown only for registration steps with a positive number;
            // otherwise its layout is hidden but keeps its space.
            if (etapaAtual() != null && etapaAtual().getNumeroEtapa(this) > 0 && Arrays.asList(CadastroEtapaEnum.getEtapasRegistro()).contains(etapaAtual())) {
                layout.setVisibility(View.VISIBLE);
                txtCurrentStep.setText(String.format(getString(R.string.etapa_atual), etapaAtual().getNumeroEtapa(this), totalSteps));
            } else {
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void loadBottomActionButton() {
        // The confirmation step in edit mode gets only the delete-account button and returns
        // before btnAction is set up.
        btnDeletarConta = (Button) findViewById(R.id.btnDeletarConta);
        if (etapaAtual() == CadastroEtapaEnum.ETAPA_CONFIRMACAO && isEditMode()) {
            try {
                String nomePacote = "br.com.caltetor.taxi.drivermachine";
                // Takes the third dot-separated segment of the fixed package string to end the
                // deletion link.
                String segmentoPacote = nomePacote.split("\\.")[2];
                btnDeletarConta.setVisibility(!configSetupObj.isExibirDelecaoConta() ? View.GONE : View.VISIBLE);
                btnDeletarConta.setOnClickListener(v -> {
                    // Turns the API base URL into the site URL by dropping the "/api/" path after
                    // ".com.br" and any "api-" prefix, then appends the deletion path and segment.
                    String url = Util.getURL(this).replace(".com.br/api/", ".com.br/").replace("api-", "");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + URL_DELECAO + segmentoPacote)));
                });
            } catch (Exception e) {
                CrashUtil.logException(e);
            }

            return;
        }
        // The thank-you step uses a close button; every other step uses the continue button from
        // its layout.
        btnAction = findViewById(etapaAtual() == CadastroEtapaEnum.ETAPA_AGRADECIMENTO ? R.id.btnFechar : R.id.btnContinuar);
        if (btnAction != null) {
            btnAction.setOnClickListener(this);
            btnAction.setVisibility(View.VISIBLE);
            // Editing or jumping back to a step shows an update label; the confirmation and
            // thank-you steps override it below.
            int textResId = isEditMode() || isStepNavigating ? R.string.atualizar : R.string.continuar;

            if (etapaAtual() == CadastroEtapaEnum.ETAPA_CONFIRMACAO) {
                // Finishing is possible only when no registration step is incomplete.
                setBtnActionEnabled(CadastroEtapaEnum.getEtapasIncompletas(this, getObterDadosCadastroJson()).isEmpty());

                textResId = R.string.finalizarCadastro;
            } else if (etapaAtual() == CadastroEtapaEnum.ETAPA_AGRADECIMENTO) {
                textResId = R.string.fechar;
            }

            btnAction.setText(textResId);
            // With app edits disabled and no editable fields, the button is hidden; the vehicle
            // rule below can show it again.
            if (isEditMode() && !configSetupObj.isPermite_alterar_cadastro_pelo_app() && !hasEditableFields()) {
                btnAction.setVisibility(View.GONE);
            }
            // Exibe o botão na etapa de veículo ao editar o cadastro, se o vencimento da CNH é permitido e o status do vencimento é "N"
            if (etapaAtual() == CadastroEtapaEnum.ETAPA_VEICULO && isEditMode() && getObterDadosCadastroJson().isPermitirVencimentoCNHTaxista() && "N".equals(taxiObj.getStatusVencimentoCNH())) {
                btnAction.setVisibility(View.VISIBLE);
            }
        }
        // Every layout other than the confirmation step in edit mode hides the delete-account
        // button.
        btnDeletarConta.setVisibility(View.GONE);
    }


    private void submeterDados() {
        CrashUtil.log("CadastroBaseActivity.submeterDados()");

        // Acts only for registration steps, the confirmation step or any edit; other steps of a
        // new sign-up submit nothing.
        if (Arrays.asList(CadastroEtapaEnum.getEtapasRegistro()).contains(etapaAtual()) || etapaAtual() == CadastroEtapaEnum.ETAPA_CONFIRMACAO || isEditMode()) {
            // In edit mode the photo steps upload their own attachments (documents from index 1,
            // face from index 0) and every other step except confirmation posts the full data;
            // confirmation in edit mode submits nothing.
            if (isEditMode() && !(etapaAtual() == CadastroEtapaEnum.ETAPA_CONFIRMACAO)) {
                switch (etapaAtual()) {
                    case ETAPA_FOTO_DOCUMENTOS:
                        CrashUtil.log("CadastroBaseActivity.submeterDados().sendFoto(ETAPA_FOTO_DOCUMENTOS)");
                        sendFoto(1);
                        break;
                    case ETAPA_FOTO_ROSTO:
                        CrashUtil.log("CadastroBaseActivity.submeterDados().sendFoto(ETAPA_FOTO_ROSTO)");
                        sendFoto(0);
                        break;
                    default:
                        cadastrarTaxista();
                        break;
                }
            } else if (!isEditMode() && etapaAtual() == CadastroEtapaEnum.ETAPA_CONFIRMACAO) {
                cadastrarTaxista();
            }
        }
    }

    private void cadastrarTaxista() {
        CrashUtil.log("CadastroBaseActivity.cadastrarTaxista()");
        // A new sign-up whose data already reached the server resumes photo sending at currentFoto
        // rather than creating the record again.
        if (!isEditMode() && dadosBasicosEnviados) {
            sendFoto(currentFoto);
        } else {
            TratarCadastrarTaxistaObj obj = preencherDadosCadastro();

            // A new sign-up uses this activity's own progress dialog, shown only when the request
            // was handed off; a false result means it was not sent and the connection warning is
            // shown.
            if (!isEditMode()) {
                cadastrarTaxistaService.setShowProgress(false);
                if (cadastrarTaxistaService.enviar(obj)) {
                    showPdEnvioCadastro(false);
                } else {
                    Util.showMessageAviso(this, R.string.internetNOK);
                }
            } else {
                // In edit mode the service's own progress indicator is used and its return value
                // is not checked.
                cadastrarTaxistaService.setShowProgress(true);
                cadastrarTaxistaService.enviar(obj);
            }
        }
    }

    private TratarCadastrarTaxistaObj preencherDadosCadastro() {
        CrashUtil.log("CadastroBaseActivity.preencherDadosCadastro()");
        TratarCadastrarTaxistaObj obj = new TratarCadastrarTaxistaObj();

        obj.setTermo_enviado(configSetupObj.getTermos_uso_habilitado());
        obj.setTermos_uso_id(cadTaxiObj.getTermosUsoId());
        obj.setPolitica_privacidade_id(cadTaxiObj.getPolicaPrivacidadeId());
        obj.setUser_id(configObj.getToken());

        TratarCadastrarTaxistaObj.Taxista taxista = obj.new Taxista();
        // The chosen group is sent only for a new sign-up.
        if (!isEditMode())
            taxista.setBandeira_id(cadTaxiObj.getBandeiraSelecionadaId());
        taxista.setEndereco(cadTaxiObj.getEndereco());
        taxista.setBairro(cadTaxiObj.getBairro());
        taxista.setCep(cadTaxiObj.getCep());
        taxista.setNumero_endereco(cadTaxiObj.getNumero_endereco());
        taxista.setComplemento(cadTaxiObj.getComplemento());
        taxista.setReferenciaEndereco(cadTaxiObj.getReferenciaEndereco());

        TratarCadastrarTaxistaObj.Cidade cidade = obj.new Cidade();

        // A known city id is sent alone; without one the city name and the id of its state are
        // sent so the server can resolve it.
        if (Util.ehVazio(cadTaxiObj.getCidade_id())) {
            cidade.setNome_cidade(cadTaxiObj.getCidade());
            cidade.setUf_id(EnderecoUtil.getIdFromUF(cadTaxiObj.getUf()));
        } else {
            cidade.setId(cadTaxiObj.getCidade_id());
        }

        taxista.setCidade(cidade);

        taxista.setNumero_cnh(cadTaxiObj.getNumero_cnh());
        taxista.setDataVencimentoCNH(cadTaxiObj.getDataVencimentoCNH());

        taxista.setCpf(cadTaxiObj.getCpf());
        taxista.setCnpj(cadTaxiObj.getCnpj());
        taxista.setSexo(cadTaxiObj.getSexo());
        taxista.setData_nascimento(Util.getSQLDate(cadTaxiObj.getDataNascimento()));
        taxista.setEmail(cadTaxiObj.getEmail());

        // An edit reloads the stored driver setup and sends its id, or null when it is empty; a
        // new sign-up always sends a null id.
        if (isEditMode()) {
            taxiObj = TaxiSetupObj.carregar(this);
            taxista.setId(!Util.ehVazio(taxiObj.getTaxistaID()) ? taxiObj.getTaxistaID() : null);
        } else {
            taxista.setId(null);
        }

        taxista.setNome(cadTaxiObj.getNomeCompleto());
        taxista.setTelefone(cadTaxiObj.getTelefone());
        taxista.setChavePix(cadTaxiObj.getChavePix());

        taxista.setCodigoIndicacao(cadTaxiObj.getCodigoIndicacao());

        TratarCadastrarTaxistaObj.Taxista.Veiculo veiculo = taxista.new Veiculo();
        veiculo.setPlaca(cadTaxiObj.getPlaca());
        veiculo.setModelo(cadTaxiObj.getModelo());
        veiculo.setAno_modelo(cadTaxiObj.getAnoModelo());
        veiculo.setCor(cadTaxiObj.getCorVeiculo());
        veiculo.setCidadeEmplacamento(cadTaxiObj.getCidadeIdEmplacamento());
        // The yes/no answer about owning the vehicle is sent as the short code AfirmacaoEnum gives
        // for it.
        veiculo.setVeiculoProprio(AfirmacaoEnum.getSigla(this, cadTaxiObj.getVeiculoProprio()));
        veiculo.setNumeroCRLV(cadTaxiObj.getCrlv());
        veiculo.setVeiculo_tipo_id(String.valueOf(cadTaxiObj.getVeiculo_tipo_id()));

        taxista.setVeiculo(veiculo);

        taxista.setDadosBancarios(cadTaxiObj.getDadosBancarios());

        obj.setTaxista(taxista);

        return obj;
    }

    /**
     * Completion handler of SalvarFotoService, which sendFoto builds only in edit mode, so these
     * results belong to edits.
     */
    private void onFotoSent(String msgErro, Serializable resposta) {
        CrashUtil.log("CadastroBaseActivity.onFotoSent()");

        boolean success = false;
        SalvarFotoObj salvarFotoObj = null;

        if (resposta != null) {
            CrashUtil.log("CadastroBaseActivity.onFotoSent() resposta != null");
            salvarFotoObj = (SalvarFotoObj) resposta;
            success = salvarFotoObj.isSuccess();
        }

        if (success) {
            CrashUtil.log("CadastroBaseActivity.onFotoSent() success true");
            // Photo steps and new sign-ups record the returned attachment and go on to the next
            // index; a success on any other edit step closes the flow.
            if (etapaAtual() == CadastroEtapaEnum.ETAPA_FOTO_DOCUMENTOS || etapaAtual() == CadastroEtapaEnum.ETAPA_FOTO_ROSTO || !isEditMode()) {
                if (currentFoto == 0) {
                    cadTaxiObj.setFotoRostoAnexo(this, salvarFotoObj.getResponse());
                } else {
                    // The returned attachment is stored under the document's type, then the local
                    // file is deleted and its path cleared so the same file is not sent again.
                    cadTaxiObj.putFotoAnexoDocumento(this, obterDadosCadastroJson.getDocumentosPorVeiculo(this)[currentFoto - 1].getTipo(), salvarFotoObj.getResponse());

                    String tipo = obterDadosCadastroJson.getDocumentosPorVeiculo(this)[currentFoto - 1].getTipo();
                    ManagerUtil.deleteFile(cadTaxiObj.getPathFoto(tipo), this);
                    cadTaxiObj.putFoto(this, tipo, null);
                }

                currentFoto++;
                prosseguirEnvioFoto();
            } else {
                encerrarCadastro();
            }
        } else {
            // In edit mode no dialog is shown here; a new sign-up gets a choice to retry the same
            // index or skip to the next step and send later.
            if (!isEditMode()) {
                CrashUtil.log("CadastroBaseActivity.onFotoSent() success false showMessage()");
                Util.showMessage(
                    this,
                    getString(R.string.aviso),
                    0,
                    getString(R.string.errorEnviarImagem),
                    false,
                    getString(R.string.tentarNovamente),
                    (iResposta1, mensagem) -> {
                        CrashUtil.log("CadastroBaseActivity.onFotoSent() success false showMessage() tentado novamente");
                        sendFoto(currentFoto);
                    },
                    getString(R.string.enviarDepois),
                    (iResposta1, mensagem) -> {
                        CrashUtil.log("CadastroBaseActivity.onFotoSent() success false showMessage() enviar depois");
                        nextEtapa();
                    }
                );
            }
        }
    }

    /**
     * Attachment index 0 resolves to the face photo path, and index i to the stored path of
     * document i - 1's type.
     */
    private void sendFoto(int position) {
        CrashUtil.log("CadastroBaseActivity.sendFoto(fotoIndex: " + position + ")");

        String tipo;
        String pathToFoto;

        if (position == 0) {
            currentFoto = 0;
            tipo = CadTaxiObj.getTipoFotoRosto();
            pathToFoto = cadTaxiObj.getPathFotoRosto();
        } else {
            currentFoto = position;
            tipo = obterDadosCadastroJson.getDocumentosPorVeiculo(this)[position - 1].getTipo();
            pathToFoto = cadTaxiObj.getPathFoto(tipo);
        }

        BitmapDrawable bitmapDrawable = ManagerUtil.readBitmapDrawableFromFile(pathToFoto, this);

        // Starting again at index 0 empties the pending queue, so restarting the walk does not
        // queue photos twice.
        if (currentFoto == 0) {
            CrashUtil.log("CadastroBaseActivity.sendFoto() limpar pilha");
            cadTaxiObj.apagarFotosPendentesEnvio();
        }

        if (bitmapDrawable != null) {
            // PDF files are only compressed; other images are resized to the limit first and then
            // compressed, and both are sent as JPEG bytes.
            Bitmap image = pathToFoto.endsWith(".pdf") ? ImageUtil.comprimirImagem(bitmapDrawable.getBitmap()) : ImageUtil.comprimirImagem(ImageUtil.redimensionarImagem(bitmapDrawable.getBitmap(), TAM_MAX_MENOR_LADO_FOTO));

            SalvarFotoObj obj = new SalvarFotoObj();
            obj.setFoto(Util.getJpegBytes(image));
            obj.setTipo_foto(tipo);

            // A new sign-up only queues the photo and moves on at once, so the whole walk runs in
            // this call chain before the upload service is started.
            if (!isEditMode()) {
                CrashUtil.log("CadastroBaseActivity.sendFoto() addFotoPendenteEnvio()");
                cadTaxiObj.addFotoPendenteEnvio(obj);
                currentFoto++;
                prosseguirEnvioFoto();
            } else {
                if (salvarFotoService == null) {
                    salvarFotoService = new SalvarFotoService(this, this::onFotoSent);
                    salvarFotoService.setShowErrorMessage(true);
                }
                salvarFotoService.enviar(obj);
            }
        } else {
            // An index with no readable file is skipped; for example, a missing second document
            // moves straight from index 2 to 3.
            currentFoto++;
            prosseguirEnvioFoto();
        }
    }

    private void prosseguirEnvioFoto() {
        CrashUtil.log("CadastroBaseActivity.prosseguirEnvioFoto()");
        // currentFoto rises by one per step, so reaching the count means every index was handled:
        // new sign-ups then hand the queue to the upload service, edits close the flow.
        if (currentFoto == numeroDeAnexosParaEnviar) {
            CrashUtil.log("CadastroBaseActivity.prosseguirEnvioFoto() == numeroAnexosParaEnviar");
            if (!isEditMode()) {
                startPollingService();
            } else {
                encerrarCadastro();
            }
        } else {
            CrashUtil.log("CadastroBaseActivity.prosseguirEnvioFoto() != numeroAnexosParaEnviar");
            sendFoto(currentFoto);
        }
    }

    public void voltar() {
        CrashUtil.log("CadastroBaseActivity.voltar()");

        // Leaving confirmation during a new sign-up asks first; choosing to finish the
        // registration only closes the dialog, and discarding ends the flow and erases the data.
        if (etapaAtual() == CadastroEtapaEnum.ETAPA_CONFIRMACAO && !isEditMode()) {
            Util.showMessage(
                this,
                getString(R.string.aviso),
                0,
                getString(R.string.avisoPerderDadosCadastro),
                false,
                getString(R.string.concluirCadastro),
                (mensagem, retorno) -> CrashUtil.log("CadastroBaseActivity.voltar() showMessage concluir cadastro"),
                getString(R.string.descartarCadastro),
                (message, retorno) -> {
                    CrashUtil.log("CadastroBaseActivity.voltar() showMessage descartar cadastro");
                    encerrarCadastro();
                }
            );
        } else {
            // After a back jump the menu is brought forward; otherwise this screen finishes, and
            // on the thank-you step encerrarCadastro runs first.
            if (isStepNavigating) {
                retornarParaMenuEtapaExistente();
            } else {
                if (etapaAtual() == CadastroEtapaEnum.ETAPA_AGRADECIMENTO) encerrarCadastro();
                finish();

                overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so a held key does not call voltar repeatedly;
        // every other key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            voltar();
            return true;
        } else {
            return (super.onKeyDown(keyCode, event));
        }
    }

    private void retornarParaMenuEtapaExistente() {
        CrashUtil.log("CadastroBaseActivity.retornarParaMenuEtapaExistente()");
        Intent intent = new Intent(this, CadastroEtapaMenuActivity.class);
        // Brings an existing menu instance forward instead of stacking a new one; this activity is
        // not finished here.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void encerrarCadastro() {
        CrashUtil.log("CadastroBaseActivity.encerrarCadastro()");
        Util.hideKeyboard(this);

        // A back-jump session never closes the flow; it returns to the menu.
        if (isStepNavigating) {
            retornarParaMenuEtapaExistente();
        } else {
            Class classeDestino;

            if (isEditMode()) {
                if (configSetupObj.isPermite_alterar_cadastro_pelo_app()) {
                    // The immediate configuration call is made only when the message controller
                    // has a running service.
                    if (MessageController.getInstance(this).getPollingService() != null) {
                        MessageController.getInstance(this).getPollingService().callServiceConfiguracaoNow();
                    }
                    Toast.makeText(this, R.string.cadastroAtualizadoSucesso, Toast.LENGTH_SHORT).show();
                }

                classeDestino = CadastroEtapaMenuActivity.class;
            } else {
                // A new sign-up goes to login and deletes the cached uploads folder and the saved
                // form data.
                classeDestino = LoginTaxistaActivity.class;
                ManagerUtil.deleteFolderContentFromCache("cadastro_uploads", this);
                cadTaxiObj.apagar(this, false);
            }

            Intent intent = new Intent(this, classeDestino);
            // CLEAR_TOP finishes the activities above the destination when it is already in the
            // stack, removing the step screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
            finish();
        }
    }

    /**
     * For an edit, the current record is fetched first and the options request is chained from its
     * callback; a new sign-up requests the options directly.
     */
    private static void carregarDadosCadastro(Context ctx, ObterDadosCadastroCallback callback, boolean isAlterandoCadastro) {
        CrashUtil.log("CadastroBaseActivity.carregarDadosCadastro()");

        final TaxiSetupObj taxiObj = TaxiSetupObj.carregar(ctx);
        final FcmConfigObj configObj = FcmConfigObj.carregar(ctx);

        ObterDadosCadastroObj obterDadosCadastroObj = new ObterDadosCadastroObj();

        if (isAlterandoCadastro) {
            obterDadosCadastroObj.setTaxistaId(taxiObj.getTaxistaID());
        }

        // Coordinates are attached only when location permission is already granted.
        if (ManagerUtil.hasLocationPermissions(ctx, false)) {
            GPSDataObj gpsObj = LocationGooglePlayRetriever.getInstance(ctx).getCurrentGPSData();

            obterDadosCadastroObj.setLatitude(gpsObj.getLatitude());
            obterDadosCadastroObj.setLongitude(gpsObj.getLongitude());
        }

        final ObterDadosCadastroService obterDadosCadastroService = new ObterDadosCadastroService(ctx, (msgErro, resposta) -> {
            boolean error = true;
            // The stored options are loaded and only the listed fields are overwritten from the
            // response before saving, then onSuccess receives the raw response.
            ObterDadosCadastroObj.ObterDadosCadastroJson obterDadosJson = ObterDadosCadastroObj.ObterDadosCadastroJson.carregar(ctx);

            if (resposta != null) {
                ObterDadosCadastroObj obj = (ObterDadosCadastroObj) resposta;

                if (obj.isSuccess()) {
                    obterDadosJson.setDocumentos(obj.getResponse().getDocumentos());
                    obterDadosJson.setGrupo_bandeiras(obj.getResponse().getGrupo_bandeiras());
                    obterDadosJson.setVeiculos(obj.getResponse().getVeiculos());
                    obterDadosJson.setVeiculos_cores(obj.getResponse().getVeiculos_cores());
                    obterDadosJson.setExibirCadastroPix(obj.getResponse().isExibirCadastroPix());
                    obterDadosJson.setPermitirCnpjCondutor(obj.getResponse().isPermitirCnpjCondutor());
                    obterDadosJson.setPermitirVencimentoCNHTaxista(obj.getResponse().isPermitirVencimentoCNHTaxista());
                    obterDadosJson.setPermitirIndicacao(obj.getResponse().isPermitirIndicacao());
                    obterDadosJson.setExibirDadosBancarios(obj.getResponse().isExibirDadosBancarios());
                    obterDadosJson.setExibirNumeroCRLV(obj.getResponse().isExibirNumeroCRLV());
                    obterDadosJson.setExibirVeiculoProprio(obj.getResponse().isExibirVeiculoProprio());
                    obterDadosJson.setExibirCidadeEmplacamento(obj.getResponse().isExibirCidadeEmplacamento());
                    obterDadosJson.salvar(ctx);

                    error = false;

                    callback.onSuccess(obj.getResponse());
                }
            }

            if (error) {
                callback.onFailure();
            }
        });

        // Fills the local form from the server record and marks it as an edit before chaining the
        // options request.
        ICallback buscarCadastroCallback = new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                boolean error = true;

                if (resposta != null) {
                    BuscarCadastroTaxistaObj obj = (BuscarCadastroTaxistaObj) resposta;
                    if (obj.isSuccess()) {
                        BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson response = obj.getResponse();
                        try {
                            CadTaxiObj cadTaxi = CadTaxiObj.carregar(ctx);
                            cadTaxi.setDadosFromBuscarCadastro(ctx, response);
                            cadTaxi.setAlterandoCadastro(ctx, isAlterandoCadastro);

                            taxiObj.setModelo(response.getModelo());
                            taxiObj.setPlaca(response.getPlaca());
                            taxiObj.setAno_modelo(response.getAno_modelo());
                            error = false;

                            obterDadosCadastroService.enviar(obterDadosCadastroObj);
                        } catch (Exception e) {
                            callback.onFailure();
                            CrashUtil.logException(e);
                        }
                    }
                }

                if (error) {
                    callback.onFailure();
                }
            }
        };

        BuscarCadastroTaxistaService buscarCadastroTaxistaService = new BuscarCadastroTaxistaService(ctx, buscarCadastroCallback);
        // Both services stay silent because failures are reported through the callback's onFailure
        // instead.
        buscarCadastroTaxistaService.setShowErrorMessage(false);
        obterDadosCadastroService.setShowErrorMessage(false);

        CadTaxiObj cadTaxiObj = CadTaxiObj.carregar(ctx);

        // An edit clears the locally saved form before fetching, so no leftovers from an earlier
        // session mix with the server record.
        if (isAlterandoCadastro) {
            cadTaxiObj.apagar(ctx, false);
        }

        if (isAlterandoCadastro) {
            BuscarCadastroTaxistaObj obj = new BuscarCadastroTaxistaObj();
            obj.setId(taxiObj.getTaxistaID());
            obj.setUser_id(configObj.getToken());

            buscarCadastroTaxistaService.enviar(obj);
        } else {
            obterDadosCadastroService.enviar(obterDadosCadastroObj);
        }
    }

    /**
     * Opens the step menu for editing once the record and options have loaded; any failure shows
     * the unavailable-registration modal.
     */
    public static void abrirTelaDeEdicao(Context ctx) {
        carregarDadosCadastro(ctx, new ObterDadosCadastroCallback() {
            @Override
            public void onSuccess(ObterDadosCadastroObj.ObterDadosCadastroJson response) {
                Intent intent = new Intent(ctx, CadastroEtapaMenuActivity.class);
                ctx.startActivity(intent);
                if (ctx instanceof Activity) {
                    ((Activity) ctx).overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
                }
            }

            @Override
            public void onFailure() {
                MensagemErroModalActivity.irParaTela(
                    ctx,
                    R.string.cadastro,
                    R.string.cadastro_indisponivel_titulo,
                    R.string.cadastro_atual_indisponivel_descricao,
                    true,
                    false
                );
            }
        }, true);
    }

    /**
     * Opens the given screen directly for editing and sets the configuration-refresh extra, so a
     * successful save force-updates configuration before closing.
     */
    public static void abrirTelaDeEdicao(Context ctx, Class<?> destino) {
        carregarDadosCadastro(ctx, new ObterDadosCadastroCallback() {
            @Override
            public void onSuccess(ObterDadosCadastroObj.ObterDadosCadastroJson response) {
                Intent intent = new Intent(ctx, destino);
                intent.putExtra(INTENT_ATUALIZAR_CONFIGURACAO_AO_SALVAR, true);

                ctx.startActivity(intent);
                if (ctx instanceof Activity) {
                    ((Activity) ctx).overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
                }
            }

            @Override
            public void onFailure() {
                MensagemErroModalActivity.irParaTela(
                    ctx,
                    R.string.cadastro,
                    R.string.cadastro_indisponivel_titulo,
                    R.string.cadastro_atual_indisponivel_descricao,
                    true,
                    false
                );
            }
        }, true);
    }

    /**
     * Stores the accepted terms and privacy-policy ids in the form before choosing the first
     * screen; the one-argument overload passes null for both.
     */
    public static void abrirTelaDeCadastro(Context ctx, final String termosUsoId, final String politicaPrivacidadeId) {
        CrashUtil.log("CadastroBaseActivity.abrirTelaDeCadastro()");
        carregarDadosCadastro(ctx, new ObterDadosCadastroCallback() {
            @Override
            public void onSuccess(ObterDadosCadastroObj.ObterDadosCadastroJson response) {
                CadTaxiObj cadTaxi = CadTaxiObj.carregar(ctx);

                cadTaxi.setTermosUsoId(ctx, termosUsoId);
                cadTaxi.setPolicaPrivacidadeId(ctx, politicaPrivacidadeId);

                Class classeDestino;

                // With more than one group the user must pick one; otherwise the first group and
                // its city are preselected and the flow starts at personal data.
                if (response.getGrupo_bandeiras().length > 1) {
                    classeDestino = CadastroEtapaListaCentraisActivity.class;
                } else {
                    cadTaxi.setBandeiraSelecionadaId(ctx, String.valueOf(response.getGrupo_bandeiras()[0].getId()));
                    cadTaxi.setCidadeSelecionadaId(ctx, String.valueOf(response.getGrupo_bandeiras()[0].getCidadeId()));
                    classeDestino = CadastroEtapaDadosPessoaisActivity.class;
                }

                Intent intent = new Intent(ctx, classeDestino);
                ctx.startActivity(intent);
                if (ctx instanceof Activity) {
                    ((Activity) ctx).overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
                }
            }

            @Override
            public void onFailure() {
                MensagemErroModalActivity.irParaTela(
                    ctx,
                    R.string.cadastro,
                    R.string.cadastro_indisponivel_titulo,
                    R.string.cadastro_indisponivel_descricao,
                    true,
                    false
                );
            }
        }, false);
    }

    public static void abrirTelaDeCadastro(Context ctx) {
        abrirTelaDeCadastro(ctx, null, null);
    }

    /**
     * Builds the dialog text, shows it unless the activity is destroyed, and mirrors it in the
     * upload service's notification when bound.
     */
    private void showPdEnvioCadastro(boolean isFoto) {
        CrashUtil.log("CadastroBaseActivity.showPdEnvioCadastro()");
        CrashUtil.log("CadastroBaseActivity.showPdEnvioCadastro(isFoto: " + isFoto + ")");

        String message;

        if (isFoto) {
            // Sent count is initial minus pending; for example, 4 queued at start with 1 still
            // pending shows "3/4".
            int total = cadTaxiObj.getQtdInicialFotosPendentesEnvio();
            CrashUtil.log("Total de fotos para enviar: " + total);
            CrashUtil.log("Fotos enviadas: " + (total - cadTaxiObj.getQtdFotosPendentesEnvio()));
            message = String.format(
                "%s %d/%d",
                getString(R.string.incluindoFoto),
                total - cadTaxiObj.getQtdFotosPendentesEnvio(),
                total
            );
        } else {
            int msgResId;
            if (Util.isMotoTaxi(this))
                msgResId = R.string.cadastrandoMotoTaxista;
            else if (Util.isTaxiExecutivo(this))
                msgResId = R.string.cadastrandoMotorista;
            else
                msgResId = R.string.cadastrandoTaxista;

            message = getString(msgResId);
        }

        // A single dialog is created and then only has its message replaced, so repeated progress
        // updates do not stack dialogs.
        if (!isDestroyed()) {
            if (pdEnvioCadastro == null) {
                pdEnvioCadastro = Util.createProgressDialog(this, getString(R.string.tituloEnviando), message);
            } else {
                pdEnvioCadastro.setMessage(message);
            }
            pdEnvioCadastro.show();
        }

        if (fotosPollingService != null) {
            fotosPollingService.updateNotification(message);
        }
    }

    private void hidePdEnvioCadastro() {
        CrashUtil.log("CadastroBaseActivity.hidePdEnvioCadastro()");
        if (pdEnvioCadastro != null && pdEnvioCadastro.isShowing()) {
            pdEnvioCadastro.dismiss();
            // Cleared after dismissal so the next show creates a fresh dialog.
            pdEnvioCadastro = null;
        }
    }

    private void startPollingService() {
        CrashUtil.log("CadastroBaseActivity.startPoolingService()");
        // Already bound means an upload is under way, so it is not started twice.
        if (fotosPollingService != null)
            return;

        if (intentPollingService == null)
            intentPollingService = new Intent(getApplicationContext(), FotosPendentesCadastroService.class);

        // The service is started as a foreground service and then bound, so it keeps running while
        // the binding lets this screen receive its callbacks.
        ContextCompat.startForegroundService(getApplicationContext(), intentPollingService);

        doBindPollingServices();
    }

    private void stopPollingService() {
        CrashUtil.log("CadastroBaseActivity.stopPollingService()");
        // Unbind and stop are guarded separately, so a failure in one still lets the other run.
        try { doUnbindPollingServices(); } catch (Exception e) { CrashUtil.logException(e); }
        try { stopService(intentPollingService); } catch (Exception e) { CrashUtil.logException(e); }
    }

    private void doBindPollingServices() {
        CrashUtil.log("CadastroBaseActivity.doBindPollingServices()");
        // BIND_AUTO_CREATE creates the service if it is not running yet.
        bindService(intentPollingService, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void doUnbindPollingServices() {
        CrashUtil.log("CadastroBaseActivity.doUnbindPollingServices()");
        // Unbinding when not bound throws; the exception is only logged.
        try { unbindService(mConnection); } catch (Exception e) { CrashUtil.logException(e); }
    }

    /**
     * On connection the service gets a progress callback and a completion callback, then is
     * started and the dialog shown; disconnection does nothing.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            CrashUtil.log("CadastroBaseActivity.onServiceConnected()");
            if (service instanceof FotosPendentesCadastroService.LocalBinder) {
                CrashUtil.log("CadastroBaseActivity.onServiceConnected() instanceof FotosPendentesCadastroService.LocalBinder");

                fotosPollingService = ((FotosPendentesCadastroService.LocalBinder) service).getService();
                fotosPollingService.setCallbacks(() -> {
                    CrashUtil.log("FotosPendentesCadastroService.LocalBinder.callback()");
                    showPdEnvioCadastro(true);
                }, success -> {
                    // A failed upload drops the service reference, so a later startPollingService
                    // will start and bind again.
                    if (!success) {
                        CrashUtil.logException(new Exception("Retorno de falha no envio das imagens do cadastro"));
                        fotosPollingService = null;
                    }

                    stopPollingService();

                    CrashUtil.log("CadastroBaseActivity.onServiceConnected() stopPollingService()");

                    // After destruction only the service is stopped; the dialog and navigation are
                    // skipped.
                    if (!isDestroyed()) {
                        hidePdEnvioCadastro();

                        if (success) {
                            // Success records the waiting time, adds the sign-up email to the
                            // saved list and advances; failure resets the index so a retry starts
                            // from the face photo.
                            TempoEsperaUtil.setTempoEspera(CadastroBaseActivity.this);
                            EmailListSetupObj emailListObj = new EmailListSetupObj(getApplicationContext());
                            emailListObj.addEmail(cadTaxiObj.getEmail());

                            nextEtapa();
                        } else {
                            currentFoto = 0;
                            h.post(() -> Util.showMessageAviso(CadastroBaseActivity.this, R.string.erro_enviar_fotos));
                        }
                    }
                });

                // startService is called only after both callbacks are set, so no progress or
                // result is missed.
                fotosPollingService.startService();

                showPdEnvioCadastro(true);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };
}
