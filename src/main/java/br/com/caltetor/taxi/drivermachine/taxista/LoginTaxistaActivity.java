/*
 * Runs the driver login screen. It fills saved credentials and configuration, validates the input,
 * checks permissions, calls the login facade, copies the reply into the stored driver data, forces
 * a server configuration update and then opens the ride preferences screen. It also starts
 * registration, which needs a push token, the current terms and location permission, and opens the
 * privacy policy. Where allowed, it lets the user switch the backend environment from a list, by
 * manual entry or by QR code, and rolls the switch back if the configuration update fails. The
 * flags ehCadastro and userPressed* carry intent across asynchronous callbacks, and handler moves
 * results onto the UI thread.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.caltetor.taxi.drivermachine.BaseActivity;
import br.com.caltetor.taxi.drivermachine.LeitorQRActivity;
import br.com.caltetor.taxi.drivermachine.MensagemErroModalActivity;
import br.com.caltetor.taxi.drivermachine.PoliticaPrivacidadeActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.SolicitarPermissaoActivity;
import br.com.caltetor.taxi.drivermachine.TermosUsoPrivacidadeActivity;
import br.com.caltetor.taxi.drivermachine.TxmFirebaseMessagingService;
import br.com.caltetor.taxi.drivermachine.cadastro.CadastroBaseActivity;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxistaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.AutenticarTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.EnvironmentResponseObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.EmailListSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.ObterTermoAtualService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.EnvironmentUtil;
import br.com.caltetor.taxi.drivermachine.util.IdentifierUtil;
import br.com.caltetor.taxi.drivermachine.util.LoginFacade;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;

/**
 * Service and SDK callbacks are re-posted through handler before they touch views or start
 * activities, because they may arrive on another thread.
 */
public class LoginTaxistaActivity extends BaseActivity {

    private AutoCompleteTextView edtEmail;
    private Button btnCadastro;
    private Button btnLogin;
    private EditText edtSenha;
    private Button btnEsqueceuSenha;
    private CheckBox checkSalvarSenha;
    private TextView txtLabel;
    private ObterTermoAtualService obterTermoAtualService;
    private TextView txtPoliticaPrivacidade;
    private View layFaleConosco;

    private LoginFacade service;
    private TaxiSetupObj taxiObj;
    private ConfiguracaoTaxistaSetupObj confSetupObj;
    private EmailListSetupObj emailListSetupObj;
    private Handler handler;
    /**
     * Read once in onCreate. When true, the login field is treated as a CPF: the hint changes,
     * validar checks the digits, and chamarServicoLogin sends only the digits.
     */
    private Boolean loginCPF = false;
    /**
     * Written in onRequestPermissionsResult but not read anywhere in this class.
     */
    boolean user_denied_permissions = false;
    /**
     * Set before a permission request so that onRequestPermissionsResult knows to resume the
     * login. Cleared after every permission result.
     */
    boolean userPressedLoginButton = false;
    /**
     * Set by doCadastrar so that a later permission grant resumes registration.
     * onRequestPermissionsResult checks the login flag before this one.
     */
    boolean userPressedCadastrarButton = false;
    /**
     * The register button sets this to true and the privacy link sets it to false. The shared
     * terms callback reads it when the reply arrives to choose between the terms screen and the
     * read-only policy screen.
     */
    private boolean ehCadastro;
    private int permRequestCount = 0;
    /**
     * Holds the last text read from the QR reader. It is cleared after parseAndSaveQR runs,
     * whether the parse works or not.
     */
    private String qrAmbiente;
    /**
     * Stays null until loadEnvironmentsList succeeds. While it is null, the environment button
     * only shows an error toast.
     */
    private EnvironmentResponseObj.EnvironmentResponseJson[] ambientes = null;

    public int tentativaPermissao = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logintaxi);

        // Created on the main thread, so runnables posted here run on the UI thread.
        handler = new Handler();
        loginCPF = Util.getLoginCPF(this);
        // The extra is removed right after it is read. A relaunch through
        // startActivity(getIntent()) in changeEnvironmennt therefore does not show the inactivity
        // warning again.
        final boolean isForcarLogout = getIntent().getBooleanExtra(Util.LOGOUT_POR_INATIVIDADE, false);
        getIntent().removeExtra(Util.LOGOUT_POR_INATIVIDADE);

        if (isForcarLogout) {
            Util.showMessageAvisoNovo(this, getString(R.string.voce_esta_ai), R.drawable.ic_ligar, R.drawable.circle_light_red,
                    getString(R.string.aviso_logout_inatividade), "", getString(R.string.fechar), null);
        }
        inicializarView();
    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("rawtypes")
    private void inicializarView() {
        // Persisted driver data: carregarDados reads it to prefill fields, doCadastrar checks
        // whether the user is logged in, and a successful login overwrites and saves it.
        taxiObj = TaxiSetupObj.carregar(this);
        emailListSetupObj = new EmailListSetupObj(getApplicationContext());
        confSetupObj = ConfiguracaoTaxistaSetupObj.carregar(getApplicationContext());
        TextView textHeader = (TextView) findViewById(R.id.txtHeader);
        textHeader.setText(confSetupObj.getNomeBandeira());
        // Sets up the version label and the environment button before the rest of the views. Its
        // list download runs asynchronously.
        updateBotaoAmbiente();

        //cadastrar
        btnCadastro = findViewById(R.id.btnCadastrar);
        btnCadastro.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the token check, because getTokenFromFirebase ends in
                // doCadastrar, whose terms request callback reads this flag.
                ehCadastro = true;
                // Caso token não exista, reobter token antes do cadastro
                FcmConfigObj fcmMessageObj = FcmConfigObj.carregar(LoginTaxistaActivity.this);
                // With no stored push token, registration waits: getTokenFromFirebase saves the
                // new token and then calls doCadastrar itself.
                if (Util.ehVazio(fcmMessageObj.getToken()))
                    getTokenFromFirebase();
                else
                    doCadastrar();
            }
        });

        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                doLogin();
            }
        });

        btnEsqueceuSenha = findViewById(R.id.btnEsqueceuSenha);
        btnEsqueceuSenha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chamarServicoRecuperacaoSenha();
            }
        });

        edtEmail = findViewById(R.id.edtTelefone);
        if (loginCPF) edtEmail.setHint(R.string.cpf);
        // Suggestions appear from the first typed character.
        edtEmail.setThreshold(1);
        edtEmail.setAdapter(null);
        // The suggestion list comes from logins saved by emailListSetupObj. A login is added to it
        // on each successful login.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_textview_item, emailListSetupObj.loadArray());
        edtEmail.setAdapter(adapter);

        edtSenha = findViewById(R.id.edtSenha);
        txtLabel = findViewById(R.id.txtLabelCadastrar);

        checkSalvarSenha = findViewById(R.id.checkSalvarSenha);

        layFaleConosco = findViewById(R.id.layFaleConosco);
        layFaleConosco.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginTaxistaActivity.this, SobreTaxistaActivity.class);
                intent.putExtra(SobreTaxistaActivity.INTENT_CHECK_USER_LOGIN, false);
                startActivity(intent);
            }
        });

        // A single service instance serves both registration and the privacy link. The callback
        // decides what to open from ehCadastro at the time the reply arrives, not at the time of
        // the request.
        obterTermoAtualService = new ObterTermoAtualService(this, new ICallback() {
            @Override
            public void callback(String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply, or a reply that reports no success, falls into the error
                        // branch below.
                        ObterTermoAtualObj obterTermoAtual = (resposta == null ? null : (ObterTermoAtualObj) resposta);
                        boolean isSuccess = (obterTermoAtual != null && obterTermoAtual.isSuccess());

                        // Com o termo obtido, abre os termos (cadastro) ou a política de privacidade; sem ele, mostra erro
                        if (isSuccess) {

                            if (ehCadastro) {
                                TermosUsoPrivacidadeActivity.abrirTelaDeTermosOuPolitica(LoginTaxistaActivity.this, obterTermoAtual.getResponse(), false, false, true);

                            } else {
                                Intent intent = new Intent(LoginTaxistaActivity.this, PoliticaPrivacidadeActivity.class);
                                // The policy text is passed only when present. The screen always
                                // opens read-only, sliding in from the right.
                                String politica_privacidade = obterTermoAtual.getResponse().getPolitica_privacidade();

                                if (politica_privacidade != null) {
                                    intent.putExtra("POLITICA_PRIVACIDADE_TEXTO", politica_privacidade);
                                }

                                intent.putExtra("MODO_APENAS_LEITURA", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
                            }

                        } else {
                            if (ehCadastro) {
                                // In registration mode a failed term fetch blocks registration
                                // with a modal instead of a simple warning.
                                MensagemErroModalActivity.irParaTela(LoginTaxistaActivity.this, R.string.cadastro, R.string.cadastro_indisponivel_titulo, R.string.cadastro_indisponivel_descricao, true, false);
                            } else {
                                Util.showMessageAviso(LoginTaxistaActivity.this, R.string.erro_obter_politica_privacidade);
                            }
                        }
                    }
                });
            }
        });

        txtPoliticaPrivacidade = (TextView) findViewById(R.id.txtPoliticaPrivacidade);
        txtPoliticaPrivacidade.setOnClickListener(v -> {
            ehCadastro = false;
            // Unlike doCadastrar, this ignores the boolean from enviar, so nothing is shown if the
            // request is not sent.
            obterTermoAtualService.enviar(new ObterTermoAtualObj());
        });
        // The link is shown only when terms of use are enabled in the stored configuration.
        txtPoliticaPrivacidade.setVisibility(confSetupObj.getTermos_uso_habilitado() ? View.VISIBLE : View.GONE);

        carregarDados();
    }

    private void updateBotaoAmbiente() {
        // Outside production, shows the version label. The first character of the reported version
        // is dropped and replaced with "v", so a value "x5.0" is displayed as "v5.0".
        if (!EnvironmentUtil.isProd(Util.getPropertiesURL(this))) {
            final TextView txtVersion = findViewById(R.id.txtVersaoApp);
            txtVersion.setVisibility(View.VISIBLE);
            txtVersion.setText("v" + ManagerUtil.getAppVersion(this).substring(1));
        }

        // Botão de alteração de ambiente
        Button aviso = findViewById(R.id.btnAlterarAmbiente);
        // When switching is not permitted, the button stays hidden and no environment list is
        // downloaded.
        if (EnvironmentUtil.permiteAlterarAmbiente(this)) {
            String textoAviso = EnvironmentUtil.getBackendUrlPrefix(this);
            // Capitalises the first letter of the backend prefix, so "dev" becomes "Dev".
            textoAviso = textoAviso.substring(0, 1).toUpperCase() + textoAviso.substring(1);
            String bandeira = EnvironmentUtil.getEnvironmentBandeira(this);
            // Captured before the asynchronous load. Only when no flag name is saved does the list
            // reply try to identify the flag and relabel the button.
            boolean hasEnvironmentBandeira = !Util.ehVazio(bandeira);
            // Two-line label: the prefix, then the saved flag name, or "..." until one is known.
            aviso.setText(textoAviso + "\n" + (Util.ehVazio(bandeira) ? "..." : bandeira));
            aviso.setVisibility(View.VISIBLE);

            // onClick
            aviso.setOnClickListener(v -> {
                if (ambientes != null)
                    onClickBotaoAmbiente();
                else
                    Toast.makeText(LoginTaxistaActivity.this, R.string.mensagem_erro_obter_ambientes, Toast.LENGTH_SHORT).show();
            });

            // Baixar a lista de ambientes; se não tem bandeira salva, identificá-la pela app key
            String finalTextoAviso = textoAviso;
            // On success the list is kept for the chooser. If no flag was saved, every environment
            // whose URL equals the current URL (ignoring case) is scanned for a flag with the
            // current app key. Each match is stored through setEnvironment and its name replaces
            // the default text from getBandeiraPelaAppKey, so the last match wins.
            EnvironmentUtil.loadEnvironmentsList(this, (msgErro, result) -> {
                EnvironmentResponseObj ambientesResponse = (EnvironmentResponseObj) result;
                if (ambientesResponse != null && ambientesResponse.isSuccess()) {
                    ambientes = ambientesResponse.getResponse();
                    if (!hasEnvironmentBandeira) {
                        String url = Util.getURL(this);
                        String appkey = Util.getAppKey(this);
                        String texto = EnvironmentUtil.getBandeiraPelaAppKey(this);
                        for (EnvironmentResponseObj.EnvironmentResponseJson ambiente : ambientes) {
                            if (url.equalsIgnoreCase(ambiente.getUrl())) {
                                for (EnvironmentResponseObj.EnvironmentBandeira env : ambiente.getBandeiras()) {
                                    if (appkey.equalsIgnoreCase(env.getAppkey())) {
                                        texto = env.getNome();
                                        EnvironmentUtil.setEnvironment(this, ambiente.getUrl(), env);
                                    }
                                }
                            }
                        }

                        String finalTexto = finalTextoAviso + "\n" + texto;
                        // Posted through handler because this callback may run off the UI thread.
                        handler.post(() -> aviso.setText(finalTexto));
                    }
                }
            });

        } else {
            aviso.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the chooser with two fixed entries first: index 0 is manual entry, index 1 is QR
     * scan, and environment i sits at index i+2. With 3 environments the list has 5 items, and
     * choosing index 4 selects ambientes[2].
     */
    private void onClickBotaoAmbiente() {
        if (ambientes == null || ambientes.length == 0) {
            Toast.makeText(this, "Lista de ambientes vazia", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] ambientesList = new String[ambientes.length + 2];
        for (int i = 0; i < ambientes.length; i++)
            ambientesList[i + 2] = ambientes[i].getNome();
        ambientesList[0] = "Inserir manualmente";
        ambientesList[1] = "Escanear QR Code";

        Util.showItemsDialog(LoginTaxistaActivity.this, "Escolha o ambiente desejado", ambientesList, (dialog, which) -> {
            if (which >= 2 && which <= ambientesList.length) {
                EnvironmentResponseObj.EnvironmentResponseJson escolhido = ambientes[which - 2];
                // A second dialog lists the flag names of the chosen environment. The picked flag
                // and that environment's URL go to changeEnvironmennt.
                int qtdBandeiras = escolhido.getBandeiras().length;
                String[] bandeiras = new String[qtdBandeiras];
                for (int i = 0; i < qtdBandeiras; i++)
                    bandeiras[i] = escolhido.getBandeiras()[i].getNome();

                Util.showItemsDialog(LoginTaxistaActivity.this, "Escolha uma bandeira do ambiente " + escolhido.getNome(), bandeiras, (dialog1, which1) -> {
                    EnvironmentResponseObj.EnvironmentBandeira bandeira = escolhido.getBandeiras()[which1];
                    changeEnvironmennt(escolhido.getUrl(), bandeira);
                });

            } else if (which == 0) {

                showCustomEnvironmentDialog("Insira o endereço",
                        "Para Docker, conecte-se na mesma rede que o computador servidor e insira abaixo o IP de rede e a porta alocada.\n\nApós confirmar, o endereço será formatado para:\nhttp://<endereco>/api/",
                        EnvironmentUtil.loadSavedInputIP(LoginTaxistaActivity.this), view -> {
                            // The tag holds the non-empty text that showCustomEnvironmentDialog
                            // put on the confirm button view.
                            String newEnvironmentUrl = (String) view.getTag();
                            if (!newEnvironmentUrl.startsWith("http://") && !newEnvironmentUrl.startsWith("https://"))
                                newEnvironmentUrl = "http://" + newEnvironmentUrl;
                            if (!newEnvironmentUrl.endsWith("/"))
                                newEnvironmentUrl += "/";
                            if (!newEnvironmentUrl.endsWith("api/"))
                                newEnvironmentUrl += "api/";

                            String finalNewEnvironmentUrl = newEnvironmentUrl;
                            // The second dialog is prefilled with the saved app key. The flag is
                            // built from the app key alone, with no name.
                            showCustomEnvironmentDialog("Insira a chave de app",
                                    "A chave pode ser encontrada na aba API ao acessar a configuração da bandeira pelo Admin geral (chefão).\n\nCaso demore para carregar o servidor, verifique se o endereço foi inserido corretamente.",
                                    EnvironmentUtil.loadSavedInputAppKey(LoginTaxistaActivity.this), view1 -> {
                                        String appKey = (String) view1.getTag();
                                        EnvironmentResponseObj.EnvironmentBandeira env = new EnvironmentResponseObj.EnvironmentBandeira(appKey);
                                        changeEnvironmennt(finalNewEnvironmentUrl, env);
                                    });
                        });

            } else if (which == 1) {
                // Request code 101 is matched in onActivityResult, which also requires result code
                // 101 from the reader.
                startActivityForResult(new Intent(LoginTaxistaActivity.this, LeitorQRActivity.class), 101);
            } else {
                Toast.makeText(LoginTaxistaActivity.this, R.string.mensagem_erro_alterar_ambiente, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Snapshots the current URL, flag, app key and button text, then applies the new environment
     * and forces a configuration update against it. On failure the old values and label are
     * restored. On success the inputs are saved and the screen relaunches so that everything
     * reloads against the new environment.
     */
    private void changeEnvironmennt(String environmentURL, EnvironmentResponseObj.EnvironmentBandeira env) {
        String oldEnvUrl = EnvironmentUtil.getEnvironmentUrl(this);
        String oldEnvBandeira = EnvironmentUtil.getEnvironmentBandeira(this);
        String oldAppKey = EnvironmentUtil.getEnvironmentAppKey(this);

        Button botaoAmbiente = findViewById(R.id.btnAlterarAmbiente);
        String oldBtnText = botaoAmbiente.getText().toString();
        EnvironmentUtil.setEnvironment(LoginTaxistaActivity.this, environmentURL, env);

        // The result is cast straight to boolean, so this callback relies on forceUpdate returning
        // a Boolean.
        ConfiguracaoTaxistaUtil.forceUpdate(LoginTaxistaActivity.this, true, (msgErro, resposta2) -> {
            boolean isSuccess2 = (boolean) resposta2;
            if (!isSuccess2) {
                EnvironmentResponseObj.EnvironmentBandeira oldEnv = new EnvironmentResponseObj.EnvironmentBandeira(oldEnvBandeira, oldAppKey);
                EnvironmentUtil.setEnvironment(LoginTaxistaActivity.this, oldEnvUrl, oldEnv);
                Util.showMessage(LoginTaxistaActivity.this, "Erro ao conectar no ambiente", 0, "A alteração de ambiente foi desfeita");
                // Only the label restore is posted to the UI thread. The environment itself is
                // reverted directly in the callback.
                handler.post(() -> botaoAmbiente.setText(oldBtnText));
            } else {
                EnvironmentUtil.saveInputIpAndAppKey(LoginTaxistaActivity.this);
                // Finishing and then starting the same intent, with zero transitions on both
                // sides, gives an invisible relaunch.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * A saved login fills the field and moves focus to the password. A saved password is filled
     * only when salvarSenha is true, and then focus moves on to the login button, so one tap logs
     * in.
     */
    private void carregarDados() {
        if (!Util.ehVazio(taxiObj.getLogin())) {
            edtEmail.setText(taxiObj.getLogin());
            edtSenha.requestFocus();
        }

        if (!Util.ehVazio(taxiObj.getSenha()) && taxiObj.getSalvarSenha()) {
            edtSenha.setText(taxiObj.getSenha());
            btnLogin.requestFocus();
        }

        checkSalvarSenha.setChecked(taxiObj.getSalvarSenha());

        // Não permite cadastro diretamente pelo app, esconder a opção
        if (!confSetupObj.isPermite_cadastro_pelo_app()) {
            txtLabel.setVisibility(View.GONE);
            btnCadastro.setVisibility(View.GONE);
        }
    }

    /**
     * Runs validate, then sets the flag, checks permissions, clears the registration in-progress
     * mark, and calls the service. When permissions are missing, the flag makes
     * onRequestPermissionsResult call doLogin again after the grant, which re-runs validation.
     */
    private void doLogin() {
        if (!validar()) return;

        userPressedLoginButton = true;

        // Passing false requests permissions at once, with no explanatory alert first.
        if (!checkPermissions(false)) return;

        CadTaxiObj.carregar(this).setCadastroAndamento(this, false);
        chamarServicoLogin();
    }

    private void doCadastrar() {
        // Read by onRequestPermissionsResult if a permission result arrives while this flag is
        // set.
        userPressedCadastrarButton = true;

        CrashUtil.setContext(getApplicationContext());

        // Marcar cadastro em andamento
        CadTaxiObj cadTaxiObj = CadTaxiObj.carregar(this);
        cadTaxiObj.setCadastroAndamento(this, true);

        // Usuário logado: limpar uploads e dados de cadastro anteriores
        if (taxiObj.getLogado()) {
            ManagerUtil.deleteFolderContentFromCache("cadastro_uploads", LoginTaxistaActivity.this);
            cadTaxiObj.apagar(LoginTaxistaActivity.this, true);
        } else cadTaxiObj.setAlterandoCadastro(this, false);

        if (confSetupObj.getTermos_uso_habilitado()) {
            // Baixar termo de uso para solicitar aceite
            boolean httpOK = obterTermoAtualService.enviar(new ObterTermoAtualObj());
            if (!httpOK) Util.showMessageAviso(LoginTaxistaActivity.this, R.string.deviceNotOnline);

        } else {
            // Ir direto pro cadastro se os termos de uso estiverem desativados
            if (ManagerUtil.hasLocationPermissions(this, false)) {
                CadastroBaseActivity.abrirTelaDeCadastro(LoginTaxistaActivity.this);
            } else {
                Intent intent = new Intent(LoginTaxistaActivity.this, SolicitarPermissaoActivity.class);
                intent.putExtra(SolicitarPermissaoActivity.INTENT_PERMISSAO_TITULO, getString(R.string.permissaoLocalizacaoTitulo));
                intent.putExtra(SolicitarPermissaoActivity.INTENT_PERMISSAO_DESCRICAO, getString(R.string.permissaoLocalizacaoCentraisDescricao));
                intent.putExtra(SolicitarPermissaoActivity.INTENT_DESABILITAR_SAIBA_MAIS, true);
                intent.putExtra(SolicitarPermissaoActivity.INTENT_TIPO_PERMISSAO, SolicitarPermissaoActivity.TIPO_PERMISSAO_LOCALIZACAO_SEM_BACKGROUND);
                startActivityForResult(intent, ManagerUtil.ACTIVITY_RESULT_TELA_LOGIN);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Usuário voltou para a tela de login: cadastro não está mais em andamento
        CadTaxiObj.carregar(this).setCadastroAndamento(this, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns true only when ManagerUtil reports all app permissions granted. Otherwise it starts
     * a request, after an alert if showAlert is true, and returns false, so the caller must wait
     * for onRequestPermissionsResult.
     */
    private boolean checkPermissions(boolean showAlert) {
        if (!ManagerUtil.checkAppPermissions(this)) {
            if (showAlert) {
                Util.showMessageAviso(this, getString(R.string.aviso_permissao_gps), new ICallback() {
                    @Override
                    public void callback(String s, Serializable serializable) {
                        requestPermissions();
                    }
                });
            } else requestPermissions();
            return false;
        }
        return true;
    }
    private void requestPermissions() {
        String[] permissions = ManagerUtil.getRequiredBasicPermissions();
        // Request code 15 is the one onRequestPermissionsResult checks. When the list is null or
        // empty no request is made, so no result arrives and the userPressed flags stay set.
        if (permissions != null && permissions.length > 0) {
            ActivityCompat.requestPermissions(this, permissions, 15);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts as granted. Only a result for code 15 with a non-empty array can turn it false,
        // so results {GRANTED, DENIED} give false, and any other request code counts as granted.
        boolean permissionsGranted = true;
        if (requestCode == 15 && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++)
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) permissionsGranted = false;
        }

        user_denied_permissions = !permissionsGranted;
        // Login resumes before registration when both flags are set. doLogin re-runs its
        // permission check, so a partial grant asks again.
        if (permissionsGranted && userPressedLoginButton) {
            doLogin();
        } else if (permissionsGranted && userPressedCadastrarButton) {
            FcmConfigObj fcmMessageObj = FcmConfigObj.carregar(LoginTaxistaActivity.this);
            // Resumes registration through the same token path as the register button.
            if (Util.ehVazio(fcmMessageObj.getToken())) getTokenFromFirebase();
            else doCadastrar();
        } else if (!permissionsGranted) {
            Util.showMessageAviso(this, R.string.aviso_permissao_gps);
        }
        // Cleared after every result so that a later, unrelated grant does not replay an old
        // action.
        userPressedLoginButton = false;
        userPressedCadastrarButton = false;
    }

    // Leitura dos dados da API
    protected void chamarServicoLogin() {
        service = LoginFacade.getInstance();
        FcmConfigObj fcmMessageObj = FcmConfigObj.carregar(this);

        AutenticarTaxistaObj autenticarObj = new AutenticarTaxistaObj();
        autenticarObj.setUser_id(fcmMessageObj.getToken());
        if (loginCPF) autenticarObj.setLogin(Util.extractOnlyNumbers(edtEmail.getText().toString().trim()));
        else autenticarObj.setLogin(edtEmail.getText().toString().trim());
        autenticarObj.setImei(ManagerUtil.getIMEI(this));
        autenticarObj.setVersao(ManagerUtil.getAppVersion(this));

        autenticarObj.setSenha(edtSenha.getText().toString());

        service.doLogin(LoginTaxistaActivity.this, autenticarObj, new ICallback() {
            @Override
            public void callback(String mensagem, final Serializable resposta) {

                handler.post(new Runnable() {
                    public void run() {
                        // Only AutenticarTaxistaObj replies are processed. Any other non-null
                        // reply is logged, and afterwards the service message is shown if there is
                        // one.
                        if (resposta instanceof AutenticarTaxistaObj) {
                            AutenticarTaxistaObj autenticarTaxistaObj = (AutenticarTaxistaObj) resposta;
                            if (autenticarTaxistaObj.isSuccess()) {

                                // On success every response field is copied into taxiObj before
                                // the single salvar call, so all of them persist together.
                                taxiObj.setStatusTaxista(StatusTaxistaEnum.getEnumData(autenticarTaxistaObj.getResponse().getStatus_taxista()));
                                taxiObj.setTaxistaID(autenticarTaxistaObj.getResponse().getId());
                                taxiObj.setPlaca(autenticarTaxistaObj.getResponse().getPlaca());
                                taxiObj.setAno_modelo(autenticarTaxistaObj.getResponse().getAno_modelo());
                                taxiObj.setModelo(autenticarTaxistaObj.getResponse().getModelo());
                                taxiObj.setLogin(autenticarTaxistaObj.getLogin());
                                // The stored password comes from the field, not from the reply.
                                // salvarSenha records the checkbox, and carregarDados reads it on
                                // the next visit.
                                taxiObj.setSenha(edtSenha.getText().toString());

                                taxiObj.setLogado(true);
                                taxiObj.setSalvarSenha(checkSalvarSenha.isChecked());

                                // Info Usuário
                                taxiObj.setBandeiraId(autenticarTaxistaObj.getResponse().getBandeira_id());

                                taxiObj.setFiltros_pagamento(autenticarTaxistaObj.getResponse().getFiltros_pagamento());
                                taxiObj.setFiltros_solicitacao(autenticarTaxistaObj.getResponse().getFiltros_solicitacao());
                                taxiObj.setDesconto_maximo(autenticarTaxistaObj.getResponse().getDesconto_maximo());
                                taxiObj.setNome(autenticarTaxistaObj.getResponse().getNome());
                                taxiObj.setCategorias(autenticarTaxistaObj.getResponse().getCategorias());
                                taxiObj.setFotoRosto(autenticarTaxistaObj.getResponse().getFoto_rosto());
                                taxiObj.setNomeBandeira(autenticarTaxistaObj.getResponse().getNome_bandeira());
                                taxiObj.setDatCadastro(autenticarTaxistaObj.getResponse().getDataCadastro());

                                // Message counters are updated only when the reply includes them.
                                // Otherwise the previous values in taxiObj remain.
                                if (autenticarTaxistaObj.getResponse().getDadosMensagem() != null) {
                                    taxiObj.setMensagem_nao_lida_id(autenticarTaxistaObj.getResponse().getDadosMensagem().getMensagem_nao_lida_id());
                                    taxiObj.setConversa_nao_lida_id(autenticarTaxistaObj.getResponse().getDadosMensagem().getConversa_nao_lida_id());
                                    taxiObj.setUltimo_sequencial(autenticarTaxistaObj.getResponse().getDadosMensagem().getUltimo_sequencial());
                                    taxiObj.setUltimo_sequencial_lido(autenticarTaxistaObj.getResponse().getDadosMensagem().getUltimo_sequencial_lido());
                                }

                                taxiObj.setExibirAvisoCredito(true);

                                // Salvar token de API ao logar
                                taxiObj.setApiToken(autenticarTaxistaObj.getResponse().getApiToken());

                                taxiObj.salvar(LoginTaxistaActivity.this);
                                // Adds the login to the autocomplete list shown on later visits.
                                emailListSetupObj.addEmail(autenticarTaxistaObj.getLogin());

                                // Atualizar configurações do servidor
                                ConfiguracaoTaxistaUtil.forceUpdate(LoginTaxistaActivity.this, true, new ICallback() {
                                    @Override
                                    public void callback(String s, Serializable serializable) {
                                        handler.post(new Runnable() {
                                            public void run() {
                                                Intent intent = new Intent(LoginTaxistaActivity.this, PreferenciasCorridaActivity.class);
                                                intent.putExtra("chamado_pelo_login", true);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                    }
                                });

                                // Skips the generic message display at the end of run.
                                return;
                            } else {
                                // A failed login with a "versao" error shows the update dialog,
                                // whose callback closes this screen. The return skips the generic
                                // message.
                                String atualizarVersao = autenticarTaxistaObj.getError("versao");
                                if (!Util.ehVazio(atualizarVersao)) {
                                    Util.atualizacaoDialog(LoginTaxistaActivity.this, atualizarVersao, new ICallback() {
                                        @Override
                                        public void callback(String s, Serializable serializable) {
                                            LoginTaxistaActivity.this.finish();
                                        }
                                    });
                                    return;
                                }
                            }
                        } else if (resposta != null) {
                            CrashUtil.logException(new Exception("SegurancaLogin: Resposta não é do machine e não veio nula"));
                        }

                        // Reached on a failure without a version error, on an unexpected reply
                        // type, or on a null reply.
                        if (!Util.ehVazio(mensagem)) {
                            Util.showMessageAviso(LoginTaxistaActivity.this, mensagem);
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers the single-use receiver before asking for a token refresh, so the new token cannot
     * arrive unobserved. The receiver returns true only for an FcmToken, after saving it and
     * continuing registration; other arguments return false.
     */
    private void getTokenFromFirebase() {
        // Receptor de uso único: salva o novo token e segue para o cadastro
        MessageController.getInstance(this).setSingleUseNewTokenReceiver(arg -> {
            if (arg instanceof TxmFirebaseMessagingService.FcmToken) {
                String token = ((TxmFirebaseMessagingService.FcmToken) arg).getToken();
                FcmConfigObj fcmMessageObj = FcmConfigObj.carregar(LoginTaxistaActivity.this);
                fcmMessageObj.setToken(token);
                fcmMessageObj.salvar(LoginTaxistaActivity.this);
                doCadastrar();
                return true;
            }
            return false;
        });
        ManagerUtil.refreshPushToken(LoginTaxistaActivity.this);
    }

    /**
     * Only the password is mandatory. The login is checked only in CPF mode, so an empty login
     * passes in normal mode.
     */
    protected boolean validar() {
        if (Util.ehVazio(edtSenha.getText().toString())) {
            Util.showMessageAviso(this, R.string.camposObrigatorios);
            return false;
        }

        if (loginCPF && !IdentifierUtil.validaCPF(Util.extractOnlyNumbers(edtEmail.getText().toString().trim()))) {
            Util.showMessageAviso(this, R.string.cpfinvalido);
            return false;
        }
        return true;
    }

    protected void chamarServicoRecuperacaoSenha() {
        Intent intent = new Intent(this, EsqueceuSenhaActivity.class);
        startActivity(intent);
    }

    protected boolean validarEmail() {
        if (Util.ehVazio(edtEmail.getText().toString())) {
            Util.showMessageAviso(this, R.string.emailObrigatorios);
            return false;
        }
        return true;
    }

    private void parseAndSaveQR(String enviroInput) {
        try {
            String[] input = enviroInput.split("[|]");
            if (input.length != 2) {
                Toast.makeText(this, "QR Code inválido", Toast.LENGTH_SHORT).show();
                return;
            }

            String envURL = input[1];
            if (!envURL.startsWith("http://") && !envURL.startsWith("https://"))
                envURL = "http://" + envURL;
            envURL = envURL.endsWith("/api/") ? envURL : envURL + "/api/";

            EnvironmentResponseObj.EnvironmentBandeira env = new EnvironmentResponseObj.EnvironmentBandeira(input[0]);
            changeEnvironmennt(envURL, env);
            Toast.makeText(this, "Alterando ambiente para " + input[0], Toast.LENGTH_SHORT).show();
            // The toast shows the first QR field, which is the same value passed to the flag
            // constructor.
            qrAmbiente = null;
        } catch (Exception e) {
            Toast.makeText(this, "QR Code inválido", Toast.LENGTH_SHORT).show();
            qrAmbiente = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The return from the location permission screen opens registration without checking
        // resultCode.
        if(requestCode == ManagerUtil.ACTIVITY_RESULT_TELA_LOGIN) {
            CadastroBaseActivity.abrirTelaDeCadastro(LoginTaxistaActivity.this);
        }

        // Retorno do leitor de QR Code
        if (requestCode == 101 && resultCode == 101) {
            // The reader places its text under "QRResult". A missing extra gives a read-failure
            // toast.
            qrAmbiente = data.getStringExtra("QRResult");
            if (qrAmbiente != null) parseAndSaveQR(qrAmbiente);
            else {
                Toast.makeText(this, "QR Code não pôde ser lido", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a dialog with an input field. Confirm ignores empty text; otherwise it stores the
     * text as the button view's tag and calls onClickOkButton without dismissing this dialog. Back
     * dismisses it after the platform's short animation time.
     */
    @SuppressLint("InflateParams")
    public void showCustomEnvironmentDialog(String title, String message, String inputTextString, View.OnClickListener onClickOkButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogNovo);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.txm_dialog, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView titleText = dialogView.findViewById(R.id.title);
        titleText.setText(title);

        TextView messageText = (TextView) dialogView.findViewById(R.id.message);
        messageText.setText(message);

        ImageView icon = dialogView.findViewById(R.id.icon);
        icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_nao_encontrado));
        ImageView iconBackground = dialogView.findViewById(R.id.iconBg);
        Drawable bgIcon = ContextCompat.getDrawable(this, R.drawable.ic_dialog_circle_bg);
        bgIcon.setTint(ContextCompat.getColor(this, R.color.blue));
        iconBackground.setImageDrawable(bgIcon);

        EditText inputText = dialogView.findViewById(R.id.editText);
        inputText.setVisibility(View.VISIBLE);
        // A non-empty prefill is inserted with the cursor placed at its end, ready for editing.
        if (!Util.ehVazio(inputTextString)) {
            inputText.setText(inputTextString);
            inputText.setSelection(inputTextString.length());
        }

        // Tempo até fechar o dialog
        int timeToCloseDialog = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Botão confirmar
        Button btnAcao = dialogView.findViewById(R.id.btnAcao);
        btnAcao.setText(R.string.confirmar);
        btnAcao.setVisibility(View.VISIBLE);
        btnAcao.setOnClickListener(view -> {
            String input = inputText.getText().toString();
            if (Util.ehVazio(input)) return;
            view.setTag(input);
            onClickOkButton.onClick(view);
        });

        // Botão de voltar
        Button buttonOk = dialogView.findViewById(R.id.btnOK);
        buttonOk.setText(R.string.voltar);
        buttonOk.setOnClickListener(view -> view.postDelayed(() -> dialog.dismiss(), timeToCloseDialog));

        // The keyboard request is posted after the dialog shows, so the input already exists on
        // screen when focus is requested.
        dialog.setOnShowListener(dialogInterface -> handler.post(() -> ManagerUtil.showSoftKeyboard(LoginTaxistaActivity.this, inputText)));

        dialog.show();
    }
}
