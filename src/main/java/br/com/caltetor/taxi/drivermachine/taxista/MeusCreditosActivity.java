/*
 * Shows the driver's current credit balance and a summary of credit movements for a chosen period,
 * and opens the screens to add or withdraw credits and to view the statement. setContentView loads
 * the saved setup objects and creates the per-period cache. inicializarView wires the header, the
 * minimum-limit row, the warning colours and the buttons, then clears the views and calls
 * requestData. requestData either replays a cached response or asks ObterSaldoCreditosService, and
 * atualizarViews renders the result. atualizarViews also captures the recharge and withdrawal
 * methods and the token from the first response that carries them, and the add and withdraw
 * buttons forward these to GestaoCreditosActivity.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.caltetor.taxi.drivermachine.FooterControllerActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.SaldoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.ObterSaldoCreditosService;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.PeriodoView;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.widget.BottomSheetFragment;

import java.util.HashMap;
import java.util.Map;

public class MeusCreditosActivity extends FooterControllerActivity {
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    private TaxiSetupObj setupObj;

    private View layResumo;
    private LinearLayout layAdicionarRetirar, layListaResumo;
    private Button btnAdicionarCredito, btnRetirarCredito;
    private TextView txtCreditoAtualValue, txtTotalValue, txtSaldoAnteriorValue;
    private ImageView imgAvisoSaldo;
    private View layEspacamento;

    /**
     * Set once, from the first response whose method object is not null, because atualizarViews
     * assigns these only while metodosRecargaSaque is null; until then they are null, and the
     * add/withdraw container stays hidden.
     */
    private SaldoObj.MetodosRecargaSaqueObj metodosRecargaSaque;
    private SaldoObj.MetodosRecargaSaqueObj metodosRecarga, metodosSaque;
    /**
     * Replaced only in that same one-time block, and only when the response carries a non-empty
     * value.
     */
    private String jwt;

    PeriodoView periodoView;

    LayoutInflater mInflater;
    /**
     * Holds only successful responses, keyed by the period the response reports, for as long as
     * this activity lives; it must exist before requestData runs.
     */
    Map<PeriodoView.FiltroPeriodo, SaldoObj.SaldoResponse> cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads setupObj and configTaxistaObj and creates the cache; inicializarView, requestData and
     * atualizarViews all read these fields, so this must run first.
     */
    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_meus_creditos);
        this.setupObj = TaxiSetupObj.carregar(this);
        this.configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(this);
        this.cache = new HashMap<>();
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        ((TextView) findViewById(R.id.txtHeader)).setText(R.string.meusCreditos);

        findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);
        Button btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
        btnBackHeader.setText(R.string.voltar);
        btnBackHeader.setOnClickListener(v -> {
            back();
        });

        this.layResumo = findViewById(R.id.layResumo);
        this.txtCreditoAtualValue = findViewById(R.id.txtCreditoAtualValue);
        this.txtTotalValue = findViewById(R.id.txtTotalValue);
        this.txtSaldoAnteriorValue = findViewById(R.id.txtSaldoAnteriorValue);
        View layLimiteMinimo = findViewById(R.id.layLimiteMinimo);
        TextView txtLimiteMinimo = findViewById(R.id.txtLimiteMinimo);
        this.layAdicionarRetirar = findViewById(R.id.layAdicionarRetirar);
        this.layEspacamento = findViewById(R.id.espacamento);

        // The minimum-balance row is shown only when the configuration has a value, formatted with
        // the configured currency symbol.
        if (this.configTaxistaObj.getSaldo_minimo_corrida_presencial() != null) {
            txtLimiteMinimo.setText(getString(R.string.limite_minimo_valor, Util.formatarMoeda(this.configTaxistaObj.getSaldo_minimo_corrida_presencial(), this.configTaxistaObj.getSiglaMoeda())));
            layLimiteMinimo.setVisibility(View.VISIBLE);
        } else
            layLimiteMinimo.setVisibility(View.GONE);

        TextView txtLimiteMinimoAviso = findViewById(R.id.txtLimiteMinimoAviso);
        this.imgAvisoSaldo = findViewById(R.id.imgAvisoSaldo);
        ImageView imgLimiteMinimoTooltip = findViewById(R.id.imgLimiteMinimoTooltip);

        imgLimiteMinimoTooltip.setOnClickListener((v) -> {

            BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
            bottomSheetFragment.setTitulo(getString(R.string.limite_minimo));
            bottomSheetFragment.setMensagem(Util.getDynamicString(MeusCreditosActivity.this, R.string.rubrica_saldo_abaixo_descricao));
            bottomSheetFragment.setTxtMensagemLista(null);
            bottomSheetFragment.show(getSupportFragmentManager(), "BOTTOM_SHEET_FRAGMENT");
        });

        // The no-credit warning takes priority over the recharge warning; the chosen colour tints
        // both the warning icon and the current-credit text, while the default black leaves the
        // icon untinted and hides the warning text.
        int textColor;

        if (this.taxiObj.isAvisoCreditoSemCredito()) {
            textColor = ContextCompat.getColor(this, R.color.aviso_creditos_insuficientes_highlight);
            this.imgAvisoSaldo.setColorFilter(textColor);
            txtLimiteMinimoAviso.setText(Util.getDynamicString(this, R.string.aviso_saldo_creditos_insuficientes));
            txtLimiteMinimoAviso.setVisibility(View.VISIBLE);
        } else if (this.taxiObj.isAvisoCreditoAcionarRecarga()) {
            textColor = ContextCompat.getColor(this, R.color.aviso_creditos_esgotando_highlight);
            this.imgAvisoSaldo.setColorFilter(textColor);
            txtLimiteMinimoAviso.setText(Util.getDynamicString(this, R.string.aviso_saldo_creditos_esgotando));
            txtLimiteMinimoAviso.setVisibility(View.VISIBLE);
        } else {
            textColor = ContextCompat.getColor(this, R.color.solid_black);
            txtLimiteMinimoAviso.setVisibility(View.GONE);
        }

        // Applied only here, so a warning that changes while the screen is open does not recolour
        // the balance.
        this.txtCreditoAtualValue.setTextColor(textColor);

        this.layListaResumo = findViewById(R.id.layListaResumo);

        this.btnAdicionarCredito = findViewById(R.id.btnAdicionarCredito);

        // Operation type 1 asks for a recharge and 2, below, for a withdrawal; both pass the same
        // captured methods and token, and their container stays hidden while those methods are
        // still null.
        this.btnAdicionarCredito.setOnClickListener(v -> {

            Intent gestaoCreditos = new Intent(MeusCreditosActivity.this, GestaoCreditosActivity.class);
            gestaoCreditos.putExtra("GESTAO_CREDITOS_ACTIVITY_TIPO_OPERACAO", 1);
            gestaoCreditos.putExtra("GESTAO_CREDITOS_ACTIVITY_METODOS", this.metodosRecargaSaque);
            gestaoCreditos.putExtra("GESTAO_CREDITOS_ACTIVITY_METODOS_RECARGA", this.metodosRecarga);
            gestaoCreditos.putExtra("GESTAO_CREDITOS_ACTIVITY_METODOS_SAQUE", this.metodosSaque);
            gestaoCreditos.putExtra("GESTAO_CREDITOS_ACTIVITY_JWT", this.jwt);
            startActivity(gestaoCreditos);
        });

        this.btnRetirarCredito = findViewById(R.id.btnRetirarCredito);
        this.btnRetirarCredito.setOnClickListener(v -> {
            Intent gestaoCreditos = new Intent(MeusCreditosActivity.this, GestaoCreditosActivity.class);
            gestaoCreditos.putExtra("GESTAO_CREDITOS_ACTIVITY_TIPO_OPERACAO", 2);
            gestaoCreditos.putExtra("GESTAO_CREDITOS_ACTIVITY_METODOS", this.metodosRecargaSaque);
            gestaoCreditos.putExtra("GESTAO_CREDITOS_ACTIVITY_METODOS_RECARGA", this.metodosRecarga);
            gestaoCreditos.putExtra("GESTAO_CREDITOS_ACTIVITY_METODOS_SAQUE", this.metodosSaque);
            gestaoCreditos.putExtra("GESTAO_CREDITOS_ACTIVITY_JWT", this.jwt);
            startActivity(gestaoCreditos);
        });

        Button btnVerExtrato = (Button) findViewById(R.id.btnVerExtrato);
        // The statement opens on the same period as the selector, passed by its sigla.
        btnVerExtrato.setOnClickListener(v -> {
            Intent intent = new Intent(MeusCreditosActivity.this, ExtratoActivity.class);
            intent.putExtra("EXTRATO_ACTIVITY_PERIODO", this.periodoView.getPeriodoAtual().getSigla());
            startActivity(intent);
        });

        // The selector offers five periods and starts on HOJE; each change hides the summary and
        // then loads the newly selected period.
        this.periodoView = findViewById(R.id.periodoView);
        this.periodoView.setPeriodos(PeriodoView.FiltroPeriodo.ULTIMO_MES, PeriodoView.FiltroPeriodo.ESTE_MES,
                PeriodoView.FiltroPeriodo.ULTIMA_SEMANA, PeriodoView.FiltroPeriodo.ESTA_SEMANA,
                PeriodoView.FiltroPeriodo.HOJE);
        this.periodoView.setPeriodoDefault(PeriodoView.FiltroPeriodo.HOJE);
        this.periodoView.setOnPeriodChangedListener(periodo -> {
            atualizarViews(null);
            requestData();
        });

        // First load for the default period; the summary stays hidden until a response arrives.
        atualizarViews(null);
        requestData();
    }

    /**
     * A cached period is rendered at once with no request; otherwise the result arrives in the
     * service callback, which fills the cache only on success.
     */
    public void requestData() {
        // Responses are cached per period; only unseen periods hit the service
        if (cache.containsKey(this.periodoView.getPeriodoAtual())) {
            atualizarViews(cache.get(this.periodoView.getPeriodoAtual()));

        } else {
            ObterSaldoCreditosService saldoService = new ObterSaldoCreditosService(this, (mensagem, object) -> {

                if (object != null) {
                    SaldoObj obj = (SaldoObj) object;

                    if (obj.isSuccess()) {
                        cache.put(obj.getPeriodo(), obj.getResponse());
                        atualizarViews(obj.getResponse());
                        return;
                    }
                }

                // Reached for a null object or an unsuccessful response: the period label shows
                // the unavailable text, the summary stays hidden from the earlier
                // atualizarViews(null), and the service message is shown only if it is non-empty.
                this.periodoView.setPeriodoDia(getString(R.string.indisponivel));

                if (!Util.ehVazio(mensagem))
                    Util.showMessageAviso(this, mensagem);
            });

            // The request carries the driver id from the saved setup and the currently selected
            // period.
            SaldoObj obj = new SaldoObj();
            obj.setTaxista_id(this.setupObj.getTaxistaID());
            obj.setPeriodo(this.periodoView.getPeriodoAtual());

            saldoService.enviar(obj);
        }
    }

    /**
     * Null means loading or failure: the summary is hidden, and the add/withdraw row is hidden
     * only while the methods are unknown, so once shown it remains across period changes.
     */
    private void atualizarViews(SaldoObj.SaldoResponse saldoResponse) {

        if (saldoResponse == null) {
            this.layResumo.setVisibility(View.GONE);

            if (this.metodosRecargaSaque == null)
                this.layAdicionarRetirar.setVisibility(View.GONE);

            return;
        }

        this.layResumo.setVisibility(View.VISIBLE);

        // The current credit comes from the locally saved balance, while the period total and the
        // previous balance come from the response.
        this.txtCreditoAtualValue.setText(Util.formatarMoeda(this.setupObj.getSaldoCreditos(), this.configTaxistaObj.getSiglaMoeda()));
        this.txtTotalValue.setText(Util.formatarMoeda(saldoResponse.getSaldo_periodo(), this.configTaxistaObj.getSiglaMoeda()));

        this.txtSaldoAnteriorValue.setText(Util.formatarMoeda(saldoResponse.getSaldo_anterior(), this.configTaxistaObj.getSiglaMoeda()));

        if (this.taxiObj.isAvisoCreditoSemCredito() || this.taxiObj.isAvisoCreditoAcionarRecarga())
            this.imgAvisoSaldo.setVisibility(View.VISIBLE);
        else
            this.imgAvisoSaldo.setVisibility(View.GONE);

        // For HOJE the label shows only the start date; other periods show "start - end", and if
        // either date is empty the label is blanked.
        if (!Util.ehVazio(saldoResponse.getPeriodo_fim()) && !Util.ehVazio(saldoResponse.getPeriodo_inicio())) {

            if (this.periodoView.getPeriodoAtual().isEqualTo(PeriodoView.FiltroPeriodo.HOJE))
                this.periodoView.setPeriodoDia(Util.getDataFormatadaAbrev(saldoResponse.getPeriodo_inicio()));
            else
                this.periodoView.setPeriodoDia(String.format("%s - %s", Util.getDataFormatadaAbrev(saldoResponse.getPeriodo_inicio()), Util.getDataFormatadaAbrev(saldoResponse.getPeriodo_fim())));
        } else
            this.periodoView.setPeriodoDia("");

        // The summary list is rebuilt from this response on every render.
        atualizarListaResumo(saldoResponse.getResumo());

        if (this.metodosRecargaSaque == null) {

            if (saldoResponse.getMetodoRecargaSaque() != null) {

                if (!Util.ehVazio(saldoResponse.getJwt()))
                    this.jwt = saldoResponse.getJwt();

                this.metodosRecargaSaque = saldoResponse.getMetodoRecargaSaque();
                this.metodosRecarga = saldoResponse.getMetodoRecarga();
                this.metodosSaque = saldoResponse.getMetodoSaque();

                // For example, exibirRecarga true with exibirSaque false hides the withdraw button
                // and the spacer but shows the row; both true show both buttons; both false keep
                // the row hidden.
                if (this.metodosRecargaSaque.getExibirRecarga() || this.metodosRecargaSaque.getExibirSaque()) {

                    if (!this.metodosRecargaSaque.getExibirSaque()) {
                        this.btnRetirarCredito.setVisibility(View.GONE);
                        this.layEspacamento.setVisibility(View.GONE);
                        this.layAdicionarRetirar.setVisibility(View.VISIBLE);

                    } else if (!this.metodosRecargaSaque.getExibirRecarga()) {
                        this.btnAdicionarCredito.setVisibility(View.GONE);
                        this.layEspacamento.setVisibility(View.GONE);
                        this.layAdicionarRetirar.setVisibility(View.VISIBLE);
                    } else {
                        this.layAdicionarRetirar.setVisibility(View.VISIBLE);
                    }
                } else
                    this.layAdicionarRetirar.setVisibility(View.GONE);

            } else
                CrashUtil.log("Retorno metodosRecargaSaque nulo.");
        }
    }

    /**
     * Clears the list first so it holds only the current response's rows; the items are added in
     * array order, category items as header rows and the rest as subitems; resumo must not be
     * null, because its length is read.
     */
    private void atualizarListaResumo(SaldoObj.SaldoResumoObj[] resumo) {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layListaResumo.removeAllViews();

        for (int i = 0; i < resumo.length; i++) {
            SaldoObj.SaldoResumoObj item = resumo[i];

            if (item.isCategoria())
                addSaldoResumoItem(item);
            else
                addSaldoResumoSubItem(item);
        }
    }

    /**
     * Category rows hide the quantity field; the info icon appears only when the item has a
     * non-empty description, and tapping it opens that item's details sheet.
     */
    public void addSaldoResumoItem(SaldoObj.SaldoResumoObj item) {
        View itemView = mInflater.inflate(R.layout.list_resumo_item, this.layListaResumo, false);

        TextView txtQtd = itemView.findViewById(R.id.txtQtd);
        TextView txtLabel = itemView.findViewById(R.id.txtLabel);
        TextView txtValue = itemView.findViewById(R.id.txtValue);
        ImageView imgInfoTooltip = itemView.findViewById(R.id.imgInfoTooltip);

        imgInfoTooltip.setOnClickListener((v) -> setupBottomSheet(item));
        imgInfoTooltip.setVisibility(Util.ehVazio(item.getDescricaoRubrica(this)) ? View.GONE : View.VISIBLE);

        txtQtd.setVisibility(View.GONE);
        txtLabel.setText(item.getTituloRubrica(this));
        txtValue.setText(Util.formatarMoeda(item.getSaldo(), this.configTaxistaObj.getSiglaMoeda()));

        this.layListaResumo.addView(itemView);
    }

    /**
     * Subitems use a separate layout with its margin view hidden, and show the same tooltip rule,
     * title and formatted amount as category rows.
     */
    public void addSaldoResumoSubItem(SaldoObj.SaldoResumoObj item) {
        View itemView = mInflater.inflate(R.layout.list_resumo_subitem, this.layListaResumo, false);

        ImageView imgInfoTooltip = itemView.findViewById(R.id.imgInfoTooltip);
        imgInfoTooltip.setOnClickListener((v) -> setupBottomSheet(item));
        imgInfoTooltip.setVisibility(Util.ehVazio(item.getDescricaoRubrica(this)) ? View.GONE : View.VISIBLE);

        itemView.findViewById(R.id.viewMargin).setVisibility(View.GONE);

        TextView txtLabel = itemView.findViewById(R.id.txtLabel);
        TextView txtValue = itemView.findViewById(R.id.txtValue);

        txtLabel.setText(item.getTituloRubrica(this));
        txtValue.setText(Util.formatarMoeda(item.getSaldo(), this.configTaxistaObj.getSiglaMoeda()));

        this.layListaResumo.addView(itemView);
    }

    /**
     * The sheet shows the item's title, its description and its list of payments.
     */
    public void setupBottomSheet(SaldoObj.SaldoResumoObj item) {

        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
        bottomSheetFragment.setTitulo(item.getTituloRubrica(this));
        bottomSheetFragment.setMensagem(item.getDescricaoRubrica(this));
        bottomSheetFragment.setTxtMensagemLista(item.getPagamentosRubrica(this));
        bottomSheetFragment.show(getSupportFragmentManager(), "BOTTOM_SHEET_FRAGMENT");
    }

    /**
     * When this is the task's root, the main screen is started in a new task without history
     * before finishing, so going back does not leave the user with no screen; in every case this
     * activity finishes.
     */
    public void back() {

        // Reopen the main screen when this activity is the only one left in the task
        if (this.isTaskRoot()) {
            CrashUtil.log("Abrindo a MainTaxistaActivity pela classe MeusCreditosActivity::back()");
            Intent main = new Intent(MeusCreditosActivity.this, MainTaxistaActivity.class);
            main.putExtra("br.com.caltetor.drivermachine.MainTaxistaActivity", true);
            main.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(main);
        }

        finish();
    }
}
