/*
 * Shows the terms of use or privacy policy acceptance screen and reports the outcome through the
 * activity result. Behaviour is driven by three boolean extras (read-only, registration step,
 * locked back) and by the term ids. Those ids are read from a shared static instance that
 * abrirTelaDeTermosOuPolitica fills in before launching. The accept button only turns on when both
 * checkboxes are checked. In the registration step it hands the ids to the registration screen,
 * asking for location permission first if needed. Otherwise it sends the acceptance to the server,
 * clears the pending-acceptance flag on success and finishes with RESULT_OK.
 */
package br.com.caltetor.taxi.drivermachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.caltetor.taxi.drivermachine.cadastro.CadastroBaseActivity;
import br.com.caltetor.taxi.drivermachine.obj.json.AceitarTermoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.AceitarTermoService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.Serializable;

public class TermosUsoPrivacidadeActivity extends SimpleBaseFragmentActivity {

    /**
     * Intent extra keys; the static launchers below write all three and inicializarView reads them
     * back, each defaulting to false when absent.
     */
    public static final String MODO_APENAS_LEITURA = "MODO_APENAS_LEITURA";
    public static final String ETAPA_CADASTRO = "ETAPA_CADASTRO";
    public static final String LOCK_BOTAO_VOLTAR = "LOCK_BOTAO_VOLTAR";

    public TextView layModalTitle;
    public LinearLayout layItemList;
    public FloatingActionButton btnIrParaBottom;
    public ScrollView scrollView;
    public Button btnAceitar;
    public CheckBox checkBoxTermos, checkBoxCompartilhamento;
    public TextView txtAceitoTermos, txtAceitoCompartilhamento;
    public RelativeLayout layBoxAceiteTermos;
    public RelativeLayout layBoxAceiteCompartilhamento;
    public TextView txtDescricao;
    public RelativeLayout layTermosDeUsoContainer;
    public TextView txtTermosDeUso;
    public TextView txtImportanteLerPoliticaPrivacidade;
    /**
     * Comes from the static instance, so it is null if no launcher stored one first; the two id
     * fields below then stay null.
     */
    public ObterTermoAtualObj.ObterTermoAtualJson obterTermoAtualJson;
    public TaxiSetupObj taxiSetupObj;
    private String termos_uso_id, politica_privacidade_id;
    private boolean modoApenasLeitura;
    private boolean ehEtapaCadastro;
    private ConfiguracaoTaxistaSetupObj configObj;
    /**
     * When true, the back button is hidden and the hardware back key is consumed without leaving
     * the screen.
     */
    private boolean lockVoltar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termos_uso_privacidade);

        inicializarView();
    }

    private void inicializarView() {
        modoApenasLeitura = getIntent().getBooleanExtra(MODO_APENAS_LEITURA, false);
        ehEtapaCadastro = getIntent().getBooleanExtra(ETAPA_CADASTRO, false);
        // Status bar branca com ícones escuros
        Window w = this.getWindow();
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, so the flag changes must come before the colour.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        w.setStatusBarColor(ContextCompat.getColor(this, R.color.solid_white));

        configObj = ConfiguracaoTaxistaSetupObj.carregar(this);
        taxiSetupObj = TaxiSetupObj.carregar(this);

        obterTermoAtualJson = ObterTermoAtualObj.ObterTermoAtualJson.getInstance();

        if(obterTermoAtualJson != null) {
            this.termos_uso_id = obterTermoAtualJson.getTermos_uso_id();
            this.politica_privacidade_id = obterTermoAtualJson.getPolitica_privacidade_id();
        }

        txtDescricao = findViewById(R.id.txtDescricao);
        layModalTitle = findViewById(R.id.txtHeader);
        layBoxAceiteTermos = findViewById(R.id.layBoxAceiteTermos);
        layBoxAceiteCompartilhamento = findViewById(R.id.layBoxAceiteCompartilhamento);
        txtAceitoTermos = findViewById(R.id.txtAceitoTermos);
        txtAceitoCompartilhamento = findViewById(R.id.txtAceitoCompartilhamento);
        txtTermosDeUso = findViewById(R.id.txtTermosDeUso);
        txtImportanteLerPoliticaPrivacidade = findViewById(R.id.txtImportanteLerPoliticaPrivacidade);
        lockVoltar = getIntent().getBooleanExtra(LOCK_BOTAO_VOLTAR, false);

        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> {
            voltar(false);
        });
        // INVISIBLE rather than GONE keeps the button's space in the header layout.
        btnBack.setVisibility(lockVoltar ? View.INVISIBLE : View.VISIBLE);

        btnAceitar = findViewById(R.id.btnAceitar);
        // Starts disabled; only the two checkbox listeners below can enable it.
        btnAceitar.setEnabled(false);
        btnAceitar.setOnClickListener(v -> {
            // The registration path sends nothing to the server; the term ids travel to the
            // registration screen instead.
            if(ehEtapaCadastro) {
                // Caso não tenha nenhuma permissão concedida é necessário pedir permissão ao usuário antes de ir direto para a tela de cadastro
                if (ManagerUtil.hasLocationPermissions(this, false)){
                    CadastroBaseActivity.abrirTelaDeCadastro(this, this.termos_uso_id, this.politica_privacidade_id);
                }
                else{
                    Intent tela = new Intent(TermosUsoPrivacidadeActivity.this, SolicitarPermissaoActivity.class);
                    tela.putExtra(SolicitarPermissaoActivity.INTENT_PERMISSAO_TITULO, this.getString(R.string.permissaoLocalizacaoTitulo));
                    tela.putExtra(SolicitarPermissaoActivity.INTENT_PERMISSAO_DESCRICAO, this.getString(R.string.permissaoLocalizacaoCentraisDescricao));
                    tela.putExtra(SolicitarPermissaoActivity.INTENT_DESABILITAR_SAIBA_MAIS, true);
                    tela.putExtra(SolicitarPermissaoActivity.INTENT_TIPO_PERMISSAO, SolicitarPermissaoActivity.TIPO_PERMISSAO_LOCALIZACAO_SEM_BACKGROUND);
                    // Whatever the permission screen returns, onActivityResult opens registration
                    // once it closes with this request code.
                    startActivityForResult(tela, ManagerUtil.ACTIVITY_RESULT_TELA_LOGIN);
                }
            }
            else {
                AceitarTermoService service = new AceitarTermoService(this, new ICallback() {
                    @Override
                    public void callback(String msgErro, Serializable resposta) {
                        // A null response, as well as success=false, is handled as a failure.
                        boolean success = resposta != null ? ((AceitarTermoObj) resposta).isSuccess() : false;

                        if (success) {
                            // The pending flag is persisted before finishing, so a caller that
                            // reloads the configuration sees the acceptance.
                            configObj.setAceite_pendente(false);
                            configObj.salvar(TermosUsoPrivacidadeActivity.this);
                            voltar(true);
                        }
                        else {
                            // The error text names the terms when a terms id is present, otherwise
                            // the privacy policy.
                            boolean temTermos = !Util.ehVazio(termos_uso_id);

                            MensagemErroModalActivity.irParaTela(TermosUsoPrivacidadeActivity.this,
                                    temTermos ? R.string.termos_de_uso_titulo : R.string.termos_politica_privacidade_titulo,
                                    R.string.algoDeuErrado,
                                    temTermos ? R.string.aceite_termos_indisponivel : R.string.aceite_politica_indisponivel,
                                    true,
                                    false
                            );
                        }
                    }
                });

                // The request is built and sent only after the callback is registered; bandeira
                // and taxista ids come from the setup loaded in inicializarView.
                AceitarTermoObj obj = new AceitarTermoObj();
                obj.setBandeira_id(taxiSetupObj.getBandeira_id());
                obj.setTaxista_id(taxiSetupObj.getTaxistaID());
                obj.setTermos_uso_id(termos_uso_id);
                obj.setPolitica_privacidade_id(politica_privacidade_id);

                service.enviar(obj);
            }
        });

        checkBoxTermos = findViewById(R.id.checkConcordarTermos);
        checkBoxTermos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both boxes must be checked: e.g. terms checked and sharing unchecked gives true
                // && false, so the button stays disabled.
                btnAceitar.setEnabled(isChecked && checkBoxCompartilhamento.isChecked());
            }
        });
        // At this point checkBoxCompartilhamento is not yet assigned; the listener is safe only
        // because isChecked is false here and && short-circuits before touching it.
        checkBoxTermos.setChecked(false);
        txtAceitoTermos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label toggles the box, which fires the listener above and
                // re-evaluates the button.
                checkBoxTermos.toggle();
            }
        });

        checkBoxCompartilhamento = findViewById(R.id.checkConcordarCompartilhamento);
        checkBoxCompartilhamento.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnAceitar.setEnabled(isChecked && checkBoxTermos.isChecked());
            }
        });
        checkBoxCompartilhamento.setChecked(false);
        txtAceitoCompartilhamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxCompartilhamento.toggle();
            }
        });

        layItemList = findViewById(R.id.layItemList);
        scrollView = findViewById(R.id.layScroll);
        btnIrParaBottom = findViewById(R.id.btnIrParaBottom);
        layTermosDeUsoContainer = findViewById(R.id.layTermosDeUsoContainer);

        // direciona o scroll para o fim
        btnIrParaBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        // o botão de ir para o fim só aparece conforme a posição do scroll
        btnIrParaBottom.hide();
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    public void onScrollChanged() {
                        // The button shows when the terms container still extends below the
                        // visible area and the scroll has passed half of the item list. Example:
                        // container bottom 3000, view height 1000, scrollY 1500 gives diff 500 >=
                        // 0. With the item list bottom 1200 and height 800, the threshold is 800,
                        // and 1500 > 800, so it shows. At scrollY 2000 the diff is 0 and it still
                        // shows; past that it hides.
                        int scrollY = scrollView.getScrollY();
                        int scrollViewMeasuredHeight = scrollView.getHeight();

                        // condições para o botão de baixo aparecer
                        int scrollableViewBottomDiff = (layTermosDeUsoContainer.getBottom() - (scrollViewMeasuredHeight + scrollY));
                        boolean scrollPositionIsBiggerThanChildHeightCalc = (scrollY > (layItemList.getBottom() - (layItemList.getHeight() * 0.5)));


                        if (scrollableViewBottomDiff >= 0 && scrollPositionIsBiggerThanChildHeightCalc) {
                            btnIrParaBottom.show();
                        } else {
                            btnIrParaBottom.hide();
                        }
                    }
                });

        // Runs last so it can hide views that were already looked up and wired above.
        if(modoApenasLeitura){
            this.usarModoLeitura();
        }
    }

    /**
     * Hides the acceptance boxes, the button and both explanatory texts with GONE, so the layout
     * collapses around the remaining text.
     */
    public void usarModoLeitura(){
        View[] vhide = new View[]{
                layBoxAceiteTermos,
                layBoxAceiteCompartilhamento,
                btnAceitar,
                txtDescricao,
                txtImportanteLerPoliticaPrivacidade
        };

        for(View o : vhide){
            o.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes first, then picks the exit animation by mode, mirroring the enter animations chosen
     * in irParaTelaDeTermosOuPolitica.
     */
    private void voltar(){
        finish();
        if(this.isModoApenasLeitura()) {
            overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
        }
        else{
            overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_down);
        }
    }

    /**
     * The result is set before finishing or showing the dialog, so it is already RESULT_CANCELED
     * if the user leaves from the dialog.
     */
    private void voltar(boolean fezAceite){
        if(fezAceite){
            setResult(Activity.RESULT_OK);
            this.voltar();
        }
        else{
            setResult(Activity.RESULT_CANCELED);
            // Read-only and registration-step screens exit at once; otherwise a confirmation
            // dialog is shown. Only the callback paired with the ficar_ocupado label calls
            // voltar(), while the aceitar_termos label has no callback.
            if(this.modoApenasLeitura || this.ehEtapaCadastro){
                this.voltar();
            }
            else{
                // pede confirmação antes de sair sem aceitar
                Util.showMessage(this,
                        this.getString(R.string.confirmar),
                        android.R.drawable.ic_dialog_alert,
                        this.getString(R.string.aviso_nao_aceite),
                        false,
                        this.getString(R.string.ficar_ocupado), new ICallback() {
                            @Override
                            public void callback(String msgErro, Serializable resposta) {
                                voltar();
                            }
                        },
                        this.getString(R.string.aceitar_termos), null
                );
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled and it is always consumed, even when
        // locked; repeated events fall through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if(!lockVoltar) {
                voltar(false);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Opens registration for this request code regardless of resultCode.
        if(requestCode == ManagerUtil.ACTIVITY_RESULT_TELA_LOGIN){
            CadastroBaseActivity.abrirTelaDeCadastro(this, this.termos_uso_id, this.politica_privacidade_id);
        }
    }

    /**
     * Chooses TermosDeUsoActivity when exibirTermos is true, else PoliticaPrivacidadeActivity, and
     * passes the three flags as extras.
     */
    private static void irParaTelaDeTermosOuPolitica(Context ctx, boolean exibirTermos, boolean modoApenasLeitura, boolean lockVoltar, boolean ehEtapaCadastro, Integer requestCode){
        Intent intent = new Intent(ctx, exibirTermos ? TermosDeUsoActivity.class : PoliticaPrivacidadeActivity.class);

        intent.putExtra(MODO_APENAS_LEITURA, modoApenasLeitura);
        intent.putExtra(LOCK_BOTAO_VOLTAR, lockVoltar);
        intent.putExtra(ETAPA_CADASTRO, ehEtapaCadastro);

        // Only an Activity context can use startActivityForResult and overridePendingTransition;
        // any other context ignores requestCode and the animations.
        if(ctx instanceof Activity){
            if(requestCode != null){
                ((Activity) ctx).startActivityForResult(intent, requestCode);
            }
            else{
                ctx.startActivity(intent);
            }

            if(modoApenasLeitura){
                ((Activity) ctx).overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
            }
            else{
                ((Activity) ctx).overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_no_slide);
            }
        }
        else{
            ctx.startActivity(intent);
        }

    }

    public boolean isModoApenasLeitura() {
        return this.modoApenasLeitura;
    }

    /**
     * Stores the json as the shared instance read later in inicializarView. The terms screen is
     * chosen only when both the terms id and the terms text are non-empty. Example: an id with
     * empty text selects the privacy policy screen.
     */
    public static void abrirTelaDeTermosOuPolitica(Context ctx, ObterTermoAtualObj.ObterTermoAtualJson obterTermoAtualJson, boolean modoApenasLeitura, boolean lockVoltar, boolean ehEtapaCadastro, Integer requestCode){
        ObterTermoAtualObj.ObterTermoAtualJson.setInstance(obterTermoAtualJson);
        boolean temTermos = !Util.ehVazio(obterTermoAtualJson.getTermos_uso_id()) && !Util.ehVazio(obterTermoAtualJson.getTermos_uso());
        irParaTelaDeTermosOuPolitica(ctx, temTermos, modoApenasLeitura, lockVoltar, ehEtapaCadastro, requestCode);
    }

    /**
     * Passing a null requestCode makes the launcher use plain startActivity, so no result is
     * delivered back.
     */
    public static void abrirTelaDeTermosOuPolitica(Context ctx, ObterTermoAtualObj.ObterTermoAtualJson obterTermoAtualJson, boolean modoApenasLeitura, boolean lockVoltar, boolean ehEtapaCadastro){
        TermosUsoPrivacidadeActivity.abrirTelaDeTermosOuPolitica(ctx, obterTermoAtualJson, modoApenasLeitura, lockVoltar, ehEtapaCadastro, null);
    }
}
