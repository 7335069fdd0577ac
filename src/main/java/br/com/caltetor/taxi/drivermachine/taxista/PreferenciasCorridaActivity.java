/*
 * Lets a driver review and edit ride preferences (accepted payment methods, request requirements
 * and the maximum discount) and saves them to the server. On create it either reads the filters
 * already stored in taxiObj (when opened from login) or fetches them with
 * PreferenciasSolicitacaoService and stores them first. It then copies them into the working
 * FiltrosObj and renders both checkbox lists and the discount label. Taps edit only that working
 * copy; salvar validates it, sends it with SalvarFiltrosService and, only on success, copies it
 * back into taxiObj and marks the vehicle confirmed. The discount chooser, validation and save
 * share the escolheuDesconto and dadosConfirmados flags, so a save blocked for a missing discount
 * resumes once one is picked.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.PreferenciasSolicitacaoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FiltroTaxistaObj;
import br.com.caltetor.taxi.drivermachine.servico.PreferenciasSolicitacaoService;
import br.com.caltetor.taxi.drivermachine.servico.SalvarFiltrosService;
import br.com.caltetor.taxi.drivermachine.servico.SalvarFiltrosService.FiltrosObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Dialog;
import br.com.caltetor.taxi.drivermachine.util.OnItemClickListener;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PreferenciasCorridaActivity extends BaseFragmentActivity {

    /**
     * Intent extra key. When true, the screen is part of the login flow: the back button is
     * hidden, data comes from taxiObj without a request, a discount must be picked before saving,
     * and success opens MainTaxistaActivity.
     */
    public static final String CHAMADO_PELO_LOGIN = "chamado_pelo_login";
    /**
     * Payment filter id that is also matched against the field of the first validation error
     * returned by a save.
     */
    private static final String ACEITA_CARTAO_APP = "aceita_cartao_app";
    /**
     * Payment filter id whose checked state is mirrored into configTaxistaObj through
     * setAceitaEticket.
     */
    private static final String ACEITA_ETICKET = "aceita_ticket";

    private boolean chamadoPeloLogin;
    private ConstraintLayout layPagamentos;
    private View layDesconto;
    /**
     * Set when a save is rejected with a validation error on the ACEITA_CARTAO_APP field. From
     * then on, each rebuild of the payment list shows that option with the
     * pagamento_nao_habilitado label, and nothing here resets it.
     */
    private boolean alertaCartaoApp;

    private ListView lvFormasPagamentos;
    private ListView lvExigencias;
    private ConstraintLayout layExigencias;
    private Button btnConfirmar;

    private ConstraintLayout btnBackHeader;
    /**
     * Working copy edited by the lists and the discount chooser and sent on save. taxiObj keeps
     * the last saved values, and isHouveAlteracoes compares the two.
     */
    private FiltrosObj filtroTaxistaObj = new FiltrosObj();
    private ConstraintLayout clDescontoMaximo;
    /**
     * False until the driver picks a value in the discount dialog. Until then mostrarDados shows
     * the escolha_desconto prompt and, in the login flow, validarDados forces the dialog open.
     */
    private boolean escolheuDesconto;
    private TextView txtDescontoMaximo;
    /**
     * Discount options offered in the dialog, loaded from ConfiguracaoTaxistaSetupObj only when
     * filters load successfully. Null or empty makes setDesconto do nothing.
     */
    private Integer[] arrayLimiteDescontos;
    /**
     * True while a save started from the confirm button is pending, so that choosing a discount
     * re-clicks confirm. Tapping the discount row clears it so a manual pick does not save.
     */
    private boolean dadosConfirmados;

    private SalvarFiltrosService filtrosService;
    private PreferenciasSolicitacaoService preferenciasService;

    @Override
    public void onPause() {
        super.onPause();
        // Hides the save progress indicator so it is not left showing while the screen is in the
        // background.
        if (filtrosService != null) {
            filtrosService.hideProgress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferencias_corrida_activity);
        chamadoPeloLogin = getIntent().getBooleanExtra(CHAMADO_PELO_LOGIN, false);
        // Removing the extra means any later read of this same Intent object sees false.
        getIntent().removeExtra(CHAMADO_PELO_LOGIN);

        // Entering from login clears the vehicle confirmation and persists that; only a successful
        // save in salvar sets it back to true.
        if (chamadoPeloLogin) {
            taxiObj.setVeiculoConfirmado(false);
            taxiObj.salvar(this);
        }

        inicializarView();
        carregarDados();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void carregarDados() {
        // From login the stored filters are used directly. Otherwise they are fetched and stored
        // in taxiObj first, and the request callback then calls carregarFiltros.
        if (!chamadoPeloLogin) {
            carregarPreferenciasService();
        } else {
            carregarFiltros();
        }
    }

    private void carregarFiltros() {
        filtroTaxistaObj = new FiltrosObj();
        filtroTaxistaObj.setFiltrosPagamento(taxiObj.getFiltros_pagamento());
        filtroTaxistaObj.setFiltrosSolicitacao(taxiObj.getFiltros_solicitacao());
        filtroTaxistaObj.setDescontoMaximo(taxiObj.getDesconto_maximo());
        // Missing payment or request filters cannot be shown, so the driver is sent back to
        // LoginTaxistaActivity and this screen closes.
        if (filtroTaxistaObj.getFiltrosPagamento() == null || filtroTaxistaObj.getFiltrosSolicitacao() == null) {
            Intent intent = new Intent(this, LoginTaxistaActivity.class);
            startActivity(intent);
            finish();
        } else {
            arrayLimiteDescontos = ConfiguracaoTaxistaSetupObj.carregar(this).getLista_desconto();
            mostrarDados();
        }
    }

    private void carregarPreferenciasService() {
        exibirLoading(true);
        if (preferenciasService == null) {
            preferenciasService = new PreferenciasSolicitacaoService(this, (mensagem, resposta) -> {
                // The response can arrive after the activity has stopped running; updating views
                // is skipped then.
                if (!Util.isRunning(this)) {
                    return;
                }
                if (resposta != null) {
                    PreferenciasSolicitacaoObj preferenciasSolicitacaoObj = (PreferenciasSolicitacaoObj) resposta;
                    if (preferenciasSolicitacaoObj.isSuccess()) {
                        // On success the server values overwrite taxiObj and are saved before
                        // carregarFiltros reads them back. atualizarDescontoMaximoLabel runs after
                        // mostrarDados, so the label shows the stored discount instead of the
                        // escolha_desconto prompt.
                        taxiObj.setFiltros_pagamento(preferenciasSolicitacaoObj.getResponse().getFiltrosPagamento());
                        taxiObj.setFiltros_solicitacao(preferenciasSolicitacaoObj.getResponse().getFiltrosSolicitacao());
                        taxiObj.setDesconto_maximo(preferenciasSolicitacaoObj.getResponse().getDescontoMaximo());
                        taxiObj.salvar(this);
                        carregarFiltros();
                        atualizarDescontoMaximoLabel();
                        exibirLoading(false);
                        return;
                    }
                }
                // A null response and an isSuccess of false both end here: the loading view stays
                // on, and dismissing the message closes the screen.
                Dialog.message(this, getString(R.string.impossivel_carregar_preferencias), (button, item) -> {
                    finish();
                }).create().show();
            });
        }
        PreferenciasSolicitacaoObj object = new PreferenciasSolicitacaoObj();
        object.setTaxistaId(taxiObj.getTaxistaID());
        // The service's own progress and error UI are turned off because exibirLoading and the
        // dialog above cover both.
        preferenciasService.setShowProgress(false);
        preferenciasService.setShowErrorMessage(false);
        preferenciasService.enviar(object);
    }

    /**
     * Swaps the progress bar and the scroll view so that only one of them is visible.
     */
    private void exibirLoading(boolean exibir) {
        if (exibir) {
            findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
            findViewById(R.id.scrollView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.pbLoading).setVisibility(View.GONE);
            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the discount stored in taxiObj: 0 gives sem_desconto, and 10 gives
     * desconto_maximo_perc filled with 10. A null discount is replaced by
     * configTaxistaObj.getMaiorDesconto() without updating the label, and nothing happens when
     * discounts cannot be selected.
     */
    private void atualizarDescontoMaximoLabel() {
        if (!configTaxistaObj.isPermiteSelecionarDescontos()) {
            return;
        }
        if (taxiObj.getDesconto_maximo() == null) {
            taxiObj.setDesconto_maximo(configTaxistaObj.getMaiorDesconto());
        } else if (taxiObj.getDesconto_maximo() == 0) {
            txtDescontoMaximo.setText(getString(R.string.sem_desconto));
        } else {
            txtDescontoMaximo.setText(getString(R.string.desconto_maximo_perc, taxiObj.getDesconto_maximo()));
        }
    }

    /**
     * Rebuilds both lists from filtroTaxistaObj and sets the discount row. It runs on load and
     * again after each discount choice, which is also when alertaCartaoApp takes effect in the
     * payment labels.
     */
    private void mostrarDados() {
        preencherListPagamentos();
        preencherListExigencias();

        // With discount selection off, the row is hidden and taxiObj's discount is cleared in
        // memory only; nothing is saved here.
        if (!configTaxistaObj.isPermiteSelecionarDescontos()) {
            layDesconto.setVisibility(View.GONE);
            taxiObj.setDesconto_maximo(null);
        } else {
            if (escolheuDesconto) {
                // Null is replaced by the largest configured discount, but the label keeps its
                // previous text. 0 shows sem_desconto, and any other value shows the percentage.
                if (filtroTaxistaObj.getDescontoMaximo() == null) {
                    filtroTaxistaObj.setDescontoMaximo(configTaxistaObj.getMaiorDesconto());
                } else if (filtroTaxistaObj.getDescontoMaximo() == 0) {
                    txtDescontoMaximo.setText(getString(R.string.sem_desconto));
                } else {
                    txtDescontoMaximo.setText(getString(R.string.percentual_de_desconto, filtroTaxistaObj.getDescontoMaximo()));
                }
            } else {
                txtDescontoMaximo.setText(getString(R.string.escolha_desconto));
            }
        }
    }

    private void preencherListPagamentos() {
        ArrayList<String> labels = new ArrayList<>();
        List<FiltroTaxistaObj> objetos = new ArrayList<>();
        for (FiltroTaxistaObj obj : filtroTaxistaObj.getFiltrosPagamento()) {
            // When filters cannot be changed, only checked ones are listed, read-only. When they
            // can, every filter is listed, so an adapter position equals the index in
            // getFiltrosPagamento, which the click handler below relies on.
            if (configTaxistaObj.isPermite_alterar_filtros() || obj.getChecked() != 0) {
                if (alertaCartaoApp && ACEITA_CARTAO_APP.equals(obj.getFiltroId())) {
                    labels.add(getString(R.string.pagamento_nao_habilitado, obj.getLabel()));
                } else {
                    labels.add(obj.getLabel());
                }
                objetos.add(obj);
            }
        }
        if (labels.size() == 0) {
            layPagamentos.setVisibility(View.GONE);
            return;
        }
        ArrayAdapter<String> adapter = criarAdapterCheckBox(this, labels, (parent, view, position) -> {
            // In read-only mode the message only explains why nothing changed; the adapter did not
            // toggle the row.
            if (!configTaxistaObj.isPermite_alterar_filtros()) {
                showMessageDialog(getResources().getString(R.string.naoPossivelAlterarFiltro));
            } else {
                CheckedTextView checkedTextView = (CheckedTextView) view;
                // The adapter has already toggled the row, so isChecked is the new state, stored
                // as 1 or 0.
                filtroTaxistaObj.getFiltrosPagamento().get(position).setChecked(checkedTextView.isChecked() ? 1 : 0);
                if (ACEITA_ETICKET.equals(filtroTaxistaObj.getFiltrosPagamento().get(position).getFiltroId())) {
                    configTaxistaObj.setAceitaEticket(checkedTextView.isChecked());
                    configTaxistaObj.salvar(this);
                }
            }
        });
        lvFormasPagamentos.setAdapter(adapter);
        lvFormasPagamentos.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Initial check marks come from the stored values, where only 1 counts as checked.
        for (int i = 0; i < objetos.size(); i++) {
            lvFormasPagamentos.setItemChecked(i, objetos.get(i).getChecked() == 1);
        }
    }

    /**
     * Builds a checkbox list adapter whose rows handle their own clicks. When editing is allowed,
     * a tap flips the row's CheckedTextView first and then calls listener with the row and
     * position, so the listener sees the new state. Otherwise the row stays unchanged and the
     * listener still runs. The disabled layout variant is used when filters cannot be changed.
     */
    private ArrayAdapter<String> criarAdapterCheckBox(Context ctx, ArrayList<String> itens, final OnItemClickListener listener) {
        int layoutType = configTaxistaObj.isPermite_alterar_filtros() ? R.layout.custom_simple_list_item_multiple_choice : R.layout.custom_simple_list_item_multiple_choice_disabled;
        return new ArrayAdapter<String>(ctx, layoutType, itens) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, but the text and click listener are set again for
                // every position, so a reused row reports the current position.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(layoutType, null);
                }
                    final CheckedTextView checkedTextView = (CheckedTextView) convertView;
                    checkedTextView.setText(itens.get(position));
                    final View item = convertView;
                    checkedTextView.setOnClickListener(view -> {
                        if (configTaxistaObj.isPermite_alterar_filtros()) {
                            checkedTextView.setChecked(!checkedTextView.isChecked());
                        }
                        listener.onItemClick((AdapterView) parent, item, position);
                    });
                return convertView;
            }
        };
    }

    private void preencherListExigencias() {
        List<FiltroTaxistaObj> objetos = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        for (FiltroTaxistaObj obj : filtroTaxistaObj.getFiltrosSolicitacao()) {
            // Same rule as the payment list: all filters when editable, otherwise only checked
            // ones, so positions match getFiltrosSolicitacao indices whenever the click handler
            // writes.
            if (configTaxistaObj.isPermite_alterar_filtros() || obj.getChecked() != 0) {
                labels.add(obj.getLabel());
                objetos.add(obj);
            }
        }
        if (labels.size() == 0) {
            layExigencias.setVisibility(View.GONE);
            return;
        }
        ArrayAdapter<String> adapter = criarAdapterCheckBox(this, labels, (parent, view, position) -> {
            if (!configTaxistaObj.isPermite_alterar_filtros()) {
                showMessageDialog(getResources().getString(R.string.naoPossivelAlterarFiltro));
            } else {
                CheckedTextView checkedTextView = (CheckedTextView) view;
                filtroTaxistaObj.getFiltrosSolicitacao().get(position).setChecked(checkedTextView.isChecked() ? 1 : 0);
            }
        });
        lvExigencias.setAdapter(adapter);
        lvExigencias.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < objetos.size(); i++) {
            lvExigencias.setItemChecked(i, objetos.get(i).getChecked() == 1);
        }
    }

    @Override
    protected void inicializarView() {
        ((TextView) findViewById(R.id.txtHeader)).setText(Util.getDynamicString(this, R.string.preferenciasCorrida));
        btnBackHeader = findViewById(R.id.btnBackHeader);
        // The back button is hidden in the login flow, so leaving that flow goes only through a
        // successful save.
        btnBackHeader.setVisibility(chamadoPeloLogin ? View.GONE : View.VISIBLE);

        btnBackHeader.setOnClickListener((view) -> {
            // Disabled at once to ignore repeated taps. It is re-enabled right after the dialog is
            // shown, because show does not wait for an answer.
            btnBackHeader.setEnabled(false);
            if (isHouveAlteracoes()) {
                Dialog.message(this, getString(R.string.salvaralteracoes), getString(R.string.salvaralteracoesdescricao), false,
                        getString(R.string.salvar), (button, item) -> {
                            salvar();
                        }, getString(R.string.descartar), (button, item) -> {
                            // Discard reloads the data before leaving; outside the login flow that
                            // starts a new preferences request.
                            btnBackHeader.setEnabled(false);
                            carregarDados();
                            onBackPressed();
                        }).create().show();
                btnBackHeader.setEnabled(true);
            } else {
                onBackPressed();
            }
        });

        layPagamentos = findViewById(R.id.layPagamentos);
        lvFormasPagamentos = findViewById(R.id.lvFormasPagamentos);
        lvExigencias = findViewById(R.id.lvExigencias);
        layExigencias = findViewById(R.id.layExigencias);
        layDesconto = findViewById(R.id.layDesconto);

        ((TextView) findViewById(R.id.txtDescontoMaximoDescricaoLabel)).setText(Util.getDynamicString(this, R.string.receberCorridasDesconto));
        clDescontoMaximo = findViewById(R.id.clDescontoMaximo);
        clDescontoMaximo.setOnClickListener((v) -> {
            // A pick made from the row itself must not trigger a save, so the flag set by salvar
            // is cleared.
            dadosConfirmados = false;
            setDesconto();
        });
        txtDescontoMaximo = findViewById(R.id.txtDescontoMaximo);

        // Confirm is shown in the login flow, or when there is something the driver may change.
        boolean mostrarBotaoConfirmar = configTaxistaObj.isPermiteSelecionarDescontos() ||
                configTaxistaObj.isPermite_alterar_filtros();
        btnConfirmar = findViewById(R.id.btnConfirmarDados);
        btnConfirmar.setText(getString(chamadoPeloLogin ? R.string.confirmar : R.string.salvar));
        btnConfirmar.setVisibility(chamadoPeloLogin || mostrarBotaoConfirmar ? View.VISIBLE : View.GONE);

        btnConfirmar.setOnClickListener((view) -> salvar());
    }

    private void showMessageDialog(String msg) {
        // Skips the dialog if the activity is already destroyed, since callbacks can arrive late.
        if (!isDestroyed()) {
            Dialog.message(this, msg).create().show();
        }
    }

    /**
     * Returns false, after prompting the user, in two cases: a login-flow save still lacks a
     * discount choice (the discount dialog opens), or no payment filter has checked equal to 1 (a
     * message is shown). For example, three payment filters all at 0 fail.
     */
    public boolean validarDados() {
        if (chamadoPeloLogin && configTaxistaObj.isPermiteSelecionarDescontos() && !escolheuDesconto) {
            setDesconto();
            return false;
        }
        int selecionados = 0;
        for (FiltroTaxistaObj o : filtroTaxistaObj.getFiltrosPagamento()) {
            if (o.getChecked() == 1) selecionados++;
        }
        if (selecionados == 0) {
            if (!isDestroyed()) {
                Dialog.message(this, R.string.obrigatorio_escolher_metodo_pagamento).create().show();
            }
            return false;
        }
        return true;
    }

    private void salvar() {
        // Set before validating so that, when validarDados opens the discount dialog, picking a
        // value re-clicks confirm and retries this save.
        dadosConfirmados = true;

        if (!validarDados()) {
            return;
        }
        try {
            // The callback is posted through the handler and always re-enables the confirm button
            // first.
            filtrosService = new SalvarFiltrosService(this, (mensagem, object) -> handler.post(() -> {
                btnConfirmar.setEnabled(true);
                if (object != null && ((DefaultObj) object).isSuccess()) {
                    // The working lists are turned into arrays and, with the discount, become the
                    // new saved state in taxiObj along with the vehicle confirmation.
                    FiltroTaxistaObj[] lstFiltroSolicitacao = filtroTaxistaObj.getFiltrosSolicitacao().toArray(new FiltroTaxistaObj[filtroTaxistaObj.getFiltrosSolicitacao().size()]);
                    FiltroTaxistaObj[] lstFiltrosPagamento = filtroTaxistaObj.getFiltrosPagamento().toArray(new FiltroTaxistaObj[filtroTaxistaObj.getFiltrosPagamento().size()]);
                    taxiObj.setDesconto_maximo(filtroTaxistaObj.getDescontoMaximo());
                    taxiObj.setFiltros_solicitacao(lstFiltroSolicitacao);
                    taxiObj.setFiltros_pagamento(lstFiltrosPagamento);
                    taxiObj.setVeiculoConfirmado(true);
                    taxiObj.salvar(this);
                    // From login, the main screen is opened and this one finished; otherwise a
                    // toast confirms the save and the screen goes back.
                    if (chamadoPeloLogin) {
                        CrashUtil.log("Abrindo a MainTaxistaActivity pela classe PreferenciasCorridaActivity::salvar()");
                        Intent intent = new Intent(this, MainTaxistaActivity.class);
                        intent.putExtra("br.com.caltetor.drivermachine.MainTaxistaActivity", true);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.preferencias_salvas), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                } else if (object != null) {
                    DefaultObj resultado = (DefaultObj) object;

                    // A rejection on the ACEITA_CARTAO_APP field sets alertaCartaoApp and shows
                    // only that error's message. Other failures show the service message or, if it
                    // is empty, the first validation error. A null response shows nothing.
                    if (resultado.getValidationErrors() != null && resultado.getValidationErrors().length > 0
                            && ACEITA_CARTAO_APP.equals(resultado.getValidationErrors()[0].getField())) {
                        alertaCartaoApp = true;
                        showMessageDialog(resultado.getValidationErrors()[0].getMessage());
                        return;
                    }

                    if (!Util.ehVazio(mensagem)) {
                        showMessageDialog(mensagem);
                    } else if (resultado.getValidationErrors() != null && resultado.getValidationErrors().length > 0) {
                        showMessageDialog(resultado.getValidationErrors()[0].getMessage());
                    }
                }
            }));
            FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(this);
            // The request carries the FCM token as user id, plus the driver id.
            filtroTaxistaObj.setUser_id(fcmConfigObj.getToken());
            filtroTaxistaObj.setTaxistaId(taxiObj.getTaxistaID());
            filtrosService.setShowErrorMessage(true);

            // The button is disabled only if enviar reports that the request went out; otherwise
            // it stays enabled for a retry.
            if (filtrosService.enviar(filtroTaxistaObj)) {
                btnConfirmar.setEnabled(false);
            }
        } catch (Exception ex) {
            // An exception while building or sending the request leaves the button usable and is
            // logged.
            btnConfirmar.setEnabled(true);
            CrashUtil.logException(ex);
        }
    }

    /**
     * Reports unsaved edits by comparing checked states index by index between taxiObj's arrays
     * and the working lists, then the discount. The loops run to the length of taxiObj's arrays,
     * so they expect the working lists to be at least that long. An empty side skips that
     * comparison.
     */
    private boolean isHouveAlteracoes() {

        if (!Util.ehVazio(taxiObj.getFiltros_pagamento()) && !Util.ehVazio(filtroTaxistaObj.getFiltrosPagamento())) {
            for (int i = 0; i < taxiObj.getFiltros_pagamento().length; i++) {
                if (taxiObj.getFiltros_pagamento()[i].getChecked() != filtroTaxistaObj.getFiltrosPagamento().get(i).getChecked()) {
                    return true;
                }
            }
        }

        if (!Util.ehVazio(taxiObj.getFiltros_solicitacao()) && !Util.ehVazio(filtroTaxistaObj.getFiltrosSolicitacao())) {
            for (int i = 0; i < taxiObj.getFiltros_solicitacao().length; i++) {
                if (taxiObj.getFiltros_solicitacao()[i].getChecked() != filtroTaxistaObj.getFiltrosSolicitacao().get(i).getChecked()) {
                    return true;
                }
            }
        }

        // A discount counts as changed only if both values are non-null and differ. For example,
        // saved 5 and working 10 is a change, but saved null and working 10 is not.
        return taxiObj.getDesconto_maximo() != null && filtroTaxistaObj.getDescontoMaximo() != null
                && !taxiObj.getDesconto_maximo().equals(filtroTaxistaObj.getDescontoMaximo());
    }

    /**
     * Opens a single-choice dialog over arrayLimiteDescontos with the current discount
     * preselected.
     */
    private void setDesconto() {
        if (arrayLimiteDescontos == null || arrayLimiteDescontos.length <= 0) {
            return;
        }
        // Defaults to the first option when the current discount is null or not in the list. For
        // example, options 0, 5, 10 with a current 10 preselect index 2, and index 0 is labelled
        // with sem_desconto_option.
        int checkedItem = 0;
        String[] arrayDescontos = new String[arrayLimiteDescontos.length];
        for (int i = 0; i < arrayLimiteDescontos.length; i++) {
            if (arrayLimiteDescontos[i].equals(filtroTaxistaObj.getDescontoMaximo())) {
                checkedItem = i;
            }
            if (arrayLimiteDescontos[i] == 0) {
                arrayDescontos[i] = Util.getDynamicString(this, R.string.sem_desconto_option);
            } else {
                arrayDescontos[i] = getString(R.string.percentual_de_desconto, arrayLimiteDescontos[i]);
            }
        }

        if (!isDestroyed()) {
            Dialog.singleChoice(this, Util.getDynamicString(this, R.string.alerta_desconto_maximo_title), arrayDescontos, checkedItem, (dialog, which) -> {
                AlertDialog alert = (AlertDialog) dialog;
                // The choice is read from the dialog's list view, then stored, marked as chosen
                // and rendered again through mostrarDados.
                final int checkedItemPosition = alert.getListView().getCheckedItemPosition();
                filtroTaxistaObj.setDescontoMaximo(arrayLimiteDescontos[checkedItemPosition]);
                escolheuDesconto = true;
                mostrarDados();
                // The pick clicks confirm, continuing the save, only when the dialog was opened by
                // validarDados during a save.
                if (dadosConfirmados) {
                    btnConfirmar.performClick();
                }
            }).create().show();
        }
    }
}
