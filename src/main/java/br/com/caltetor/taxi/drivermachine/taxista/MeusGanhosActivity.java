/*
 * Shows a driver's earnings history for a chosen week or month: a bar chart of daily values,
 * totals (earnings, rides, online and worked time), a breakdown list and a paged list of rides.
 * Choosing a period or interval rebuilds the interval list, then `requestData` loads the totals
 * and the first page of rides, and `atualizarDadosResumoGanhos` loads the chart data. Tapping a
 * bar narrows the totals and rides to that single day through `intervaloEspecifico`, while the
 * chart keeps showing the whole interval. Totals are cached per interval key, chart data in a
 * separate map, and ride pages are appended as the scroll view reaches its bottom.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;

import br.com.caltetor.taxi.drivermachine.FooterControllerActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.ResumoGanhosObj;
import br.com.caltetor.taxi.drivermachine.obj.json.SaldoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.SolicitacaoHistoricoTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.ObterSaldoGanhosService;
import br.com.caltetor.taxi.drivermachine.servico.ResumoGanhosService;
import br.com.caltetor.taxi.drivermachine.servico.SolicitacaoHistoricoTaxistaService;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.HistoricoSolicitacaoGanhosAdapter;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.IntervaloDataAdapter;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.SelecaoAdapter;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.CustomChartMarker;
import br.com.caltetor.taxi.drivermachine.util.Dialog;
import br.com.caltetor.taxi.drivermachine.util.ModalBottomSheet;
import br.com.caltetor.taxi.drivermachine.util.PeriodoView;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MeusGanhosActivity extends FooterControllerActivity {

    /**
     * Page size for ride history requests; a page shorter than this marks the end of the list.
     */
    private final static int QTD_SOLICITACOES_POR_REQUISICAO = 20;

    /**
     * Intent extra key carrying a `PeriodoView.FiltroPeriodo` abbreviation that chooses the
     * initial period, interval or day; it is removed after being read once.
     */
    public final static String INTENT_PERIODO = "MEUS_GANHOS_PERIODO";

    public final static String PERIODO_SEMANAL = "SEMANAL";
    public final static String PERIODO_MENSAL = "MENSAL";

    private final static int DURACAO_ANIMACAO = 250;
    private final static int DURACAO_ANIMACAO_FLOATING_BUTTON = 700;
    /**
     * Weeks before the current one, so the weekly list holds 20 entries, from the current week
     * back 19 weeks.
     */
    private final static int QUANTIDADE_SEMANAS_RETROATIVAS = 19;
    /**
     * Negative month offset used as the starting point; five months are built forward from it,
     * ending at the current month.
     */
    private final static int QUANTIDADE_MESES_RETROATIVOS = -4;

    private static final long ANIMACAO_TRANSICAO_FRAGMENT_DURATION = 300;

    /**
     * Tracks the last requested state of the scroll-to-top button so repeated scroll events do not
     * restart its animation.
     */
    private boolean ehVisivelBtnSubir;

    /**
     * Raw period abbreviation from the launching intent, kept so the first default interval can
     * pick the previous week or month.
     */
    private String periodoIntentExtra;

    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    private FcmConfigObj fcmConfigObj;

    private NestedScrollView nestedScrollView;

    /**
     * True from each `requestData` until the first history page answers; while true, reaching the
     * bottom of the scroll view does not request another page.
     */
    private boolean primeiraVezCarregandoHistorico;
    private ImageView btnSubir;
    private TextView txtTituloEstatisticas;
    private TextView txtIntervaloSelecionado;
    private TextView txtDiaSelecionado;
    private TextView txtSemCorridasPeriodo;
    private TextView txtHorasTrabalhadasLabel;
    private TextView txtHorasTrabalhadas;
    private TextView txtTempoOnline;
    private TextView txtGanhosValue;
    private TextView txtCorridasValue;

    private View clIntervalo;
    private View clDia;

    //View ganhos total
    private View layDetalhamentoGanhoTotal;
    private LinearLayout layListaResumo;
    private TextView txtTotalValue;

    private TextView txtCorridasLabel;

    private RecyclerView rvSolicitacoes;

    private BarChart chartResumo;

    private LayoutInflater mInflater;

    /**
     * Either `PERIODO_SEMANAL` or `PERIODO_MENSAL`; defaults to weekly in `inicializarView`.
     */
    private String periodoSelecionado;

    private BottomSheetDialog intervaloDataBottomSheet;
    private IntervaloDataAdapter selecaoAdapterIntervalo;
    private BottomSheetDialog periodoBottomSheet;

    /**
     * Selectable intervals, newest first: index 0 is the current week or month and index 1 the one
     * before it.
     */
    private ArrayList<IntervaloDataAdapter.IntervaloDataSelecao> listIntervalos;
    private IntervaloDataAdapter.IntervaloDataSelecao intervaloSelecionado;

    private ArrayList<SolicitacaoHistoricoTaxistaObj.SolicitacaoHistoricoTaxistaJson> listaSolicitacoes;

    /**
     * Chart data cache, created lazily in `atualizarDadosResumoGanhos` and replaced when it is
     * asked to clear.
     */
    private Map<String, ResumoGanhosObj.ResumoGanhosJson> cacheGrafico = null;

    /**
     * Bar index of the selected day, or null when no day is selected; tapping the same bar again
     * clears it.
     */
    private Integer colunaGraficoSelecionada;

    private ProgressDialog progressDialog;
    private ObterSaldoGanhosService serviceSaldoGanhos;
    private ResumoGanhosService resumoGanhosService;
    private SolicitacaoHistoricoTaxistaService serviceHistoricoSolicitacoes;

    /**
     * Bar count of the last drawn chart; the axis formatter uses 7 to switch to weekday labels.
     */
    private int chartResumoLength = 0;

    /**
     * Set after each history page: true only when the page returned exactly
     * `QTD_SOLICITACOES_POR_REQUISICAO` items.
     */
    private boolean haMaisSolicitacoesCarregar;
    private int totalSolicitacoes = 0;
    private HistoricoSolicitacaoGanhosAdapter adapter;

    private TaxiSetupObj setupObj;

    /**
     * Totals cache keyed by `getIntervalo()` of the interval or single day, so reselecting a range
     * already seen skips the network call.
     */
    private Map<String, SaldoObj.SaldoResponse> cache;
    /**
     * When non-null, a single day whose dates replace `intervaloSelecionado` in totals and history
     * requests; the chart request always uses the whole interval.
     */
    private IntervaloDataAdapter.IntervaloDataSelecao intervaloEspecifico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        // Configuration objects and the cache are set up before the layout so later initialization
        // can read them.
        super.setContentView();

        setupObj = TaxiSetupObj.carregar(this);
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(this);
        fcmConfigObj = FcmConfigObj.carregar(this);
        cache = new HashMap<>();

        setContentView(R.layout.activity_ganhos);

        // All week ranges and the day parsing depend on the configured current date, so without it
        // the screen closes after logging.
        if (configTaxistaObj.getDataHoje() == null) {
            CrashUtil.logException(new Exception("Data de hoje não encontrada"));
            finish();
        }
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        // Shown here and dismissed by the chart-data callback, or by the totals path when it runs
        // with `primeiraVez` true.
        progressDialog = Util.createProgressDialog(this, null, getString(R.string.carregandoDados));
        progressDialog.show();

        nestedScrollView = (NestedScrollView) findViewById(R.id.scrollViewGanhos);

        //Dados total ganhos
        layDetalhamentoGanhoTotal = findViewById(R.id.layDetalhamentoGanhoTotal);
        layListaResumo = (LinearLayout) findViewById(R.id.layListaResumo);

        txtIntervaloSelecionado = (TextView) findViewById(R.id.txtOpcao);
        txtDiaSelecionado = (TextView) findViewById(R.id.txtDiaSelecionado);
        txtTituloEstatisticas = (TextView) findViewById(R.id.txtTituloEstatisticas);
        txtGanhosValue = (TextView) findViewById(R.id.txtGanhosValue);
        txtCorridasLabel = (TextView) findViewById(R.id.txtCorridasLabel);
        txtCorridasValue = (TextView) findViewById(R.id.txtCorridasValue);
        txtTotalValue = (TextView) findViewById(R.id.txtTotalValue);
        txtHorasTrabalhadas = (TextView) findViewById(R.id.txtHorasTrabalhadasValue);
        txtTempoOnline = (TextView) findViewById(R.id.txtTempoOnlineValue);
        txtSemCorridasPeriodo = (TextView) findViewById(R.id.txtSemCorridasPeriodo);
        txtSemCorridasPeriodo.setText(Util.getDynamicString(this, R.string.sem_corridas_periodo));
        txtHorasTrabalhadasLabel = (TextView) findViewById(R.id.txtHorasTrabalhadasLabel);
        txtHorasTrabalhadasLabel.setText(Util.getDynamicString(this, R.string.horas_trabalhadas));

        btnSubir = (ImageView) findViewById(R.id.btnSubir);
        // Scrolls back to the top and hides the button immediately instead of waiting for the
        // scroll listener to cross the threshold.
        btnSubir.setOnClickListener(view -> {
            nestedScrollView.smoothScrollTo(0, 0);
            exibirBtnGanhosTop(false, DURACAO_ANIMACAO);
        });
        exibirBtnGanhosTop(false, 1);

        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.historico_ganhos);

        findViewById(R.id.imgOpcoes).setVisibility(View.GONE);
        ConstraintLayout btnFiltro = findViewById(R.id.btnFiltro);
        btnFiltro.setVisibility(View.VISIBLE);
        btnFiltro.setOnClickListener(view -> abrirSelecaoPeriodoMensalSemanal());

        findViewById(R.id.btnBackHeader).setOnClickListener(view -> finish());

        clIntervalo = findViewById(R.id.clIntervalo);
        // The list is rebuilt before opening so each entry's checked flag reflects the current
        // selection.
        clIntervalo.setOnClickListener(view -> {
            carregarSelecaoIntervalo();
            abrirSelecaoIntervalo();
        });

        clDia = findViewById(R.id.clDia);
        // The close icon on the day row returns to the whole week or month.
        findViewById(R.id.imgFechar).setOnClickListener(v -> desmarcarDiaSelecionado());


        txtCorridasLabel.setText(Util.getDynamicString(this, R.string.corridas));


        //Configurar gráfico
        configurarGrafico(R.layout.custom_marker_view_entregas, Util.getTextColor(this));

        // Keeps an already set period; otherwise starts on the weekly view.
        if (periodoSelecionado == null) {
            periodoSelecionado = PERIODO_SEMANAL;
        }

        if (getIntent().getExtras() != null) {
            periodoIntentExtra = getIntent().getExtras().getString(INTENT_PERIODO, PERIODO_SEMANAL);
            // "Today" keeps the weekly period but sets a single-day interval from the configured
            // date, with times 00:00:00 to 23:59:59; the matching bar is highlighted once chart
            // data arrives.
            if (PeriodoView.FiltroPeriodo.HOJE.getSigla().equals(periodoIntentExtra)) {
                intervaloEspecifico = new IntervaloDataAdapter.IntervaloDataSelecao();
                intervaloEspecifico.setDataInicial(configTaxistaObj.getDataHoje() + " 00:00:00");
                intervaloEspecifico.setDataFinal(configTaxistaObj.getDataHoje() + " 23:59:59");
            } else if (PeriodoView.FiltroPeriodo.ESTE_MES.getSigla().equals(periodoIntentExtra) || PeriodoView.FiltroPeriodo.ULTIMO_MES.getSigla().equals(periodoIntentExtra)) {
                periodoSelecionado = PERIODO_MENSAL;
            }
            // Removing the extra keeps the intent choice from being applied again if the view is
            // initialized once more.
            getIntent().removeExtra(INTENT_PERIODO);
        }

        // Order matters: the interval list must exist before `requestData` chooses a default from
        // it, and `atualizarDadosResumoGanhos` returns early until `intervaloSelecionado` is set.
        carregarSelecaoIntervalo();
        requestData(false);
        atualizarDadosResumoGanhos(false);
    }

    /**
     * Swaps the interval row for the day row, converts the bar index into a one-day interval and
     * reloads totals and rides for that day; `true` lets the totals path dismiss the progress
     * dialog.
     */
    private void marcarDiaSelecionado(int column) {
        clIntervalo.setVisibility(View.GONE);
        clDia.setVisibility(View.VISIBLE);
        colunaGraficoSelecionada = column;
        intervaloEspecifico = getDiaEspecificoIntervalo(column);
        txtTituloEstatisticas.setText(getString(R.string.seus_ganhos_dia));
        requestData(true);
    }

    /**
     * Clears the day selection, repaints every bar in the solid color to undo the faded look set
     * on selection, and reloads totals and rides for the whole interval.
     */
    private void desmarcarDiaSelecionado() {
        clDia.setVisibility(View.GONE);
        clIntervalo.setVisibility(View.VISIBLE);
        chartResumo.highlightValue(null);
        colunaGraficoSelecionada = null;
        intervaloEspecifico = null;
        if (chartResumo.getData() != null) {
            BarDataSet barDataSet = (BarDataSet) ((BarData) chartResumo.getData()).getDataSetByIndex(0);
            List<Integer> cores = new ArrayList<>();
            for (int iPont = 0; iPont < barDataSet.getEntryCount(); iPont++) {
                cores.add(ContextCompat.getColor(this, R.color.primary6));
            }
            barDataSet.setColors(cores);
            barDataSet.setDrawValues(false);
        }

        chartResumo.setDrawValueAboveBar(false);
        chartResumo.setDrawMarkers(false);
        chartResumo.invalidate();
        ajustarTituloEstatisticas();
        requestData(true);
    }

    /**
     * Builds a two-option sheet, weekly and monthly, with the current period checked. Picking one
     * rebuilds the interval list for the new period, selects its newest interval and clears any
     * day selection before closing the sheet.
     */
    private void abrirSelecaoPeriodoMensalSemanal() {
        ArrayList<SelecaoAdapter.Opcao> lista = new ArrayList<>();

        SelecaoAdapter.Opcao opcoes = new SelecaoAdapter.Opcao();
        opcoes.setId(PERIODO_SEMANAL);
        opcoes.setTexto(getString(R.string.semanal));
        opcoes.setChecked(periodoSelecionado.equals(PERIODO_SEMANAL));
        lista.add(opcoes);

        opcoes = new SelecaoAdapter.Opcao();
        opcoes.setId(PERIODO_MENSAL);
        opcoes.setTexto(getString(R.string.mensal));
        opcoes.setChecked(periodoSelecionado.equals(PERIODO_MENSAL));
        lista.add(opcoes);

        SelecaoAdapter adapter = new SelecaoAdapter(this, lista);
        adapter.setOnItemClickListener(item -> {
            periodoSelecionado = item.getId();
            carregarSelecaoIntervalo();
            selecionarIntervaloPadrao();
            desmarcarDiaSelecionado();
            periodoBottomSheet.dismiss();
        });

        periodoBottomSheet = PeriodoBottomSheet.create(this, adapter);
        periodoBottomSheet.show();
    }

    /**
     * Selects index 0, the current week or month, and reloads totals, rides and chart data for it.
     */
    private void selecionarIntervaloPadrao() {
        intervaloSelecionado = listIntervalos.get(0);
        txtIntervaloSelecionado.setText(intervaloSelecionado.getTexto());
        ajustarTituloEstatisticas();
        requestData(false);
        atualizarDadosResumoGanhos(false);
    }

    /**
     * Rebuilds `listIntervalos` for the current period, passing the current selection so the
     * matching entry is checked. The getters return null when the configured date is empty.
     */
    private void carregarSelecaoIntervalo() {
        listIntervalos = new ArrayList<>();
        if (PERIODO_SEMANAL.equals(periodoSelecionado)) {
            listIntervalos = getUltimasSemanas(intervaloSelecionado);
        } else if (PERIODO_MENSAL.equals(periodoSelecionado)) {
            listIntervalos = getUltimosMeses(intervaloSelecionado);
        }
        if (intervaloSelecionado != null) {
            txtIntervaloSelecionado.setText(intervaloSelecionado.getTexto());
        }
    }

    private void ajustarTituloEstatisticas() {
        if (periodoSelecionado.equals(PERIODO_MENSAL)) {
            txtTituloEstatisticas.setText(getString(R.string.seus_ganhos_mes));
        } else {
            txtTituloEstatisticas.setText(getString(R.string.seus_ganhos_semana));
        }
    }

    /**
     * Opens a sheet of the intervals built by `carregarSelecaoIntervalo`. Picking one updates the
     * label and title, reloads totals, rides and chart data, and clears any selected day.
     */
    private void abrirSelecaoIntervalo() {
        selecaoAdapterIntervalo = new IntervaloDataAdapter(this, listIntervalos);
        selecaoAdapterIntervalo.setOnItemClickListener(item -> {
            intervaloSelecionado = item;
            txtIntervaloSelecionado.setText(item.getTexto());
            ajustarTituloEstatisticas();
            requestData(false);
            atualizarDadosResumoGanhos(false);
            desmarcarDiaSelecionado();
            intervaloDataBottomSheet.dismiss();
        });
        intervaloDataBottomSheet = IntervaloDataBottomSheet.create(this, selecaoAdapterIntervalo);
        intervaloDataBottomSheet.show();
    }

    /**
     * Resets the ride list, picks a default interval on the first call, then serves totals from
     * `cache` when possible or requests them. The progress dialog is dismissed on the cached path
     * only when `primeiraVez` is true; otherwise the chart-data callback dismisses it.
     */
    public void requestData(boolean primeiraVez) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Blocks scroll paging until the first page of the new range arrives.
        this.primeiraVezCarregandoHistorico = true;
        instanciarRecyclerSolicitacoes();
        // First run only: index 1 (previous week or month) when the intent asked for last week or
        // last month, otherwise index 0.
        if (intervaloSelecionado == null && listIntervalos != null && listIntervalos.size() > 0) {
            if (PeriodoView.FiltroPeriodo.ULTIMA_SEMANA.getSigla().equals(periodoIntentExtra) ||
                    PeriodoView.FiltroPeriodo.ULTIMO_MES.getSigla().equals(periodoIntentExtra)) {
                intervaloSelecionado = listIntervalos.get(1);
            } else {
                intervaloSelecionado = listIntervalos.get(0);
            }
            txtIntervaloSelecionado.setText(intervaloSelecionado.getTexto());
            ajustarTituloEstatisticas();
        }
        // A selected day takes priority over the interval for both the cache lookup and the
        // request.
        if (intervaloEspecifico != null) {
            txtDiaSelecionado.setText(intervaloEspecifico.getTexto());

            if (cache.containsKey(intervaloEspecifico.getIntervalo())) {
                atualizarViews(cache.get(intervaloEspecifico.getIntervalo()));

                if (primeiraVez && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }
        } else if (cache.containsKey(intervaloSelecionado.getIntervalo())) {
            atualizarViews(cache.get(intervaloSelecionado.getIntervalo()));

            if (primeiraVez && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        obterSaldoGanhos(primeiraVez);
    }

    /**
     * Requests totals for the active range, either the single day or the interval, with a custom
     * period and the range's start and end strings. On success the response is cached under that
     * range's key and rendered; on failure a non-empty message is shown in a dialog.
     */
    private void obterSaldoGanhos(boolean primeiraVez) {
        serviceSaldoGanhos = new ObterSaldoGanhosService(this, (msg, obj) -> {
            if (obj != null) {
                SaldoObj saldoObj = (SaldoObj) obj;
                if (saldoObj.isSuccess()) {
                    if (intervaloEspecifico != null) {
                        cache.put(intervaloEspecifico.getIntervalo(), saldoObj.getResponse());
                    } else {
                        cache.put(intervaloSelecionado.getIntervalo(), saldoObj.getResponse());
                    }
                    // Resets the ride list before `atualizarViews` reloads page one.
                    listaSolicitacoes = new ArrayList<>();
                    atualizarViews(saldoObj.getResponse());
                } else {
                    if (!Util.ehVazio(msg)) {
                        Dialog.message(this, msg);
                    }
                }

            } else {
                if (!Util.ehVazio(msg)) {
                    Dialog.message(this, msg);
                }
            }

            if (primeiraVez && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        });
        SaldoObj saldoObj = new SaldoObj();
        IntervaloDataAdapter.IntervaloDataSelecao intervaloDataSelecao = intervaloEspecifico == null ? intervaloSelecionado : intervaloEspecifico;
        saldoObj.setTaxista_id(setupObj.getTaxistaID());
        saldoObj.setPeriodo(PeriodoView.FiltroPeriodo.PERSONALIZADO);
        saldoObj.setDataInicial(intervaloDataSelecao.getDataInicial());
        saldoObj.setDataFinal(intervaloDataSelecao.getDataFinal());
        serviceSaldoGanhos.setShowProgress(false);
        serviceSaldoGanhos.enviar(saldoObj);
    }

    /**
     * Fills the statistics block. A null response shows dashes and hides the time rows and the
     * breakdown. Otherwise it fills earnings and totals, shows each time value only when the
     * server sent it, resets and reloads the ride list, and rebuilds the breakdown.
     */
    private void atualizarViews(SaldoObj.SaldoResponse saldoResponse) {
        findViewById(R.id.layEstatisticas).setVisibility(View.VISIBLE);
        if (saldoResponse == null) {
            layDetalhamentoGanhoTotal.setVisibility(View.GONE);
            txtGanhosValue.setText("–");
            txtCorridasValue.setText("–");
            txtTempoOnline.setVisibility(View.GONE);
            txtHorasTrabalhadas.setVisibility(View.GONE);
            findViewById(R.id.txtTempoOnlineLabel).setVisibility(View.GONE);
            txtHorasTrabalhadasLabel.setVisibility(View.GONE);
        } else {
            layDetalhamentoGanhoTotal.setVisibility(View.VISIBLE);
            txtGanhosValue.setText(Util.formatarMoeda(saldoResponse.getSaldo_periodo(), configTaxistaObj.getSiglaMoeda()));
            txtTotalValue.setText(Util.formatarMoeda(saldoResponse.getSaldo_periodo(), configTaxistaObj.getSiglaMoeda()));

            Long tempoOnlineMinutos = saldoResponse.getTempoOnline();
            if (tempoOnlineMinutos != null) {
                // The value is multiplied by 60, rounded and passed as a decimal string to
                // `Util.formataTempo`; an empty result is shown as "0 min".
                String tempoFormatado = Util.formataTempo(this, String.format("%d",
                        Math.round(saldoResponse.getTempoOnline() * 60L)));
                if (Util.ehVazio(tempoFormatado)) {
                    tempoFormatado = "0 min";
                }
                txtTempoOnline.setText(tempoFormatado);
                txtTempoOnline.setVisibility(View.VISIBLE);
                findViewById(R.id.txtTempoOnlineLabel).setVisibility(View.VISIBLE);
            } else {
                txtTempoOnline.setText("-");
                txtTempoOnline.setVisibility(View.GONE);
                findViewById(R.id.txtTempoOnlineLabel).setVisibility(View.GONE);
            }

            if (saldoResponse.getTempoTrabalhado() != null) {
                String tempoFormatado = Util.formataTempo(this, String.format("%d",
                        Math.round(saldoResponse.getTempoTrabalhado() * 60L)));
                if(Util.ehVazio(tempoFormatado)) {
                    tempoFormatado = "0 min";
                }
                txtHorasTrabalhadas.setText(tempoFormatado);
                txtHorasTrabalhadas.setVisibility(View.VISIBLE);
                txtHorasTrabalhadasLabel.setVisibility(View.VISIBLE);
            } else {
                txtHorasTrabalhadas.setText("-");
                txtHorasTrabalhadas.setVisibility(View.GONE);
                txtHorasTrabalhadasLabel.setVisibility(View.GONE);
            }

            // Stored before the recycler is recreated so the new adapter receives the ride count.
            totalSolicitacoes = saldoResponse.getQuantidade();
            txtCorridasValue.setText(String.format("%d", saldoResponse.getQuantidade()));

            instanciarRecyclerSolicitacoes();
            carregarListaSolicitacoes(0, QTD_SOLICITACOES_POR_REQUISICAO);

            atualizarListaResumo(saldoResponse.getResumo());
        }
    }

    /**
     * Creates a fresh adapter with an empty list and sets the scroll listener that drives both the
     * scroll-to-top button and paging; called on every reload so old pages are dropped.
     */
    private void instanciarRecyclerSolicitacoes() {
        //Inicia RECYCLER VIEW
        rvSolicitacoes = findViewById(R.id.rvSolicitacoes);
        rvSolicitacoes.setLayoutManager(new LinearLayoutManager(this));

        adapter = new HistoricoSolicitacaoGanhosAdapter(this, totalSolicitacoes);
        // The row is disabled at once and the details fragment opens 200 ms later, which keeps
        // quick repeated taps from stacking several fragments.
        adapter.setOnItemClickListener((view, json) -> {
            view.postDelayed(() -> {
                if(json.getId() == null){
                    CrashUtil.logException(new Exception("ID da solicitação nulo"));
                    return;
                }
                MinhasCorridasDetalhesFragment minhasCorridasDetalhesFragment = instanciarMinhasCorridasDetalhes(json.getId());
                FragmentTransaction mFragmentTransaction = MeusGanhosActivity.this.getSupportFragmentManager()
                        .beginTransaction();
                mFragmentTransaction.replace(R.id.fragment_frame, minhasCorridasDetalhesFragment);
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.commit();

                view.setEnabled(true);
            }, 200);
            view.setEnabled(false);
        });
        listaSolicitacoes = new ArrayList<>();
        adapter.setDados(listaSolicitacoes);
        rvSolicitacoes.setAdapter(adapter);

        // Pages load when `scrollY` equals the content height minus the viewport height, which is
        // the bottom of the scroll view. A new page is requested only after the first page has
        // answered and the last page was full.
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            // The button appears once the scroll offset passes the `Util.getPixels` value for 500.
            boolean exibirBtnSubir = scrollY > Util.getPixels(MeusGanhosActivity.this, 500);
            exibirBtnGanhosTop(exibirBtnSubir, DURACAO_ANIMACAO);

            if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                if (!primeiraVezCarregandoHistorico) {
                    if (haMaisSolicitacoesCarregar) {
                        carregarListaSolicitacoes(adapter.getPosicaoPartida(), QTD_SOLICITACOES_POR_REQUISICAO);
                    }
                }
            }
        });
    }

    /**
     * Slides the button to its normal position or below its own height plus 70 px; the early
     * return keeps the animation from restarting on every scroll event.
     */
    private void exibirBtnGanhosTop(boolean exibir, final int DURACAO) {
        if (ehVisivelBtnSubir == exibir) {
            return;
        }
        ehVisivelBtnSubir = exibir;
        btnSubir.animate().translationY(exibir ? 0 : btnSubir.getHeight() + 70).
                setDuration(DURACAO).start();
    }

    /**
     * Requests `qtd` rides for the active range from `posicaoPartida`. The service and its
     * callback are created once and reused, so the callback reads the current fields, not values
     * captured at creation.
     */
    private void carregarListaSolicitacoes(int posicaoPartida, int qtd) {
        if (serviceHistoricoSolicitacoes == null) {
            serviceHistoricoSolicitacoes = new SolicitacaoHistoricoTaxistaService(this, (mensagem, obj) -> {
                primeiraVezCarregandoHistorico = false;
                if (obj != null) {
                    SolicitacaoHistoricoTaxistaObj solicitacaoObj = (SolicitacaoHistoricoTaxistaObj) obj;
                    if (solicitacaoObj.isSuccess()) {
                        // Index of the adapter's last row, taken before new items are added; new
                        // items are inserted right after it, and that row is refreshed.
                        int itemPosStart = adapter.getItemCount() - 1;
                        ArrayList<SolicitacaoHistoricoTaxistaObj.SolicitacaoHistoricoTaxistaJson> solicitacoesAtuais = new ArrayList<>(Arrays.asList(solicitacaoObj.getResponse()));
                        //Iniciar lista completa
                        if (listaSolicitacoes != null && listaSolicitacoes.size() > 0) {
                            listaSolicitacoes.addAll(solicitacoesAtuais);
                        } else {
                            listaSolicitacoes = solicitacoesAtuais;
                        }
                        //Tratar exibição do txtSemCorridas
                        txtSemCorridasPeriodo.setVisibility(listaSolicitacoes.size() == 0 ? View.VISIBLE : View.GONE);

                        // For example, 45 rides give pages of 20, 20 and 5; the third page sets
                        // this false and paging stops.
                        haMaisSolicitacoesCarregar = !(solicitacoesAtuais.size() <= 0) && solicitacoesAtuais.size() == QTD_SOLICITACOES_POR_REQUISICAO;

                        //Adicionar lista de solicitações no adapter
                        if (adapter.getItemCount() > 0) {
                            adapter.notifyItemChanged(itemPosStart);
                            adapter.addListItem(solicitacoesAtuais, itemPosStart + 1);
                        } else {
                            adapter.setDados(solicitacoesAtuais);
                            adapter.notifyDataSetChanged();
                        }

                        if (adapter.getItemCount() == 0) {
                            txtSemCorridasPeriodo.setVisibility(View.VISIBLE);
                        } else {
                            txtSemCorridasPeriodo.setVisibility(View.GONE);
                        }
                    } else {
                        txtSemCorridasPeriodo.setVisibility(View.VISIBLE);
                        if (!Util.ehVazio(mensagem)) {
                            Dialog.message(this, mensagem);
                        }
                    }
                } else {
                    txtSemCorridasPeriodo.setVisibility(View.VISIBLE);
                    if (!Util.ehVazio(mensagem)) {
                        Dialog.message(this, mensagem);
                    }
                }
            });
        }

        SolicitacaoHistoricoTaxistaObj solicitacaoHistoricoObj = new SolicitacaoHistoricoTaxistaObj();
        IntervaloDataAdapter.IntervaloDataSelecao intervaloDataSelecao = intervaloEspecifico == null ? intervaloSelecionado : intervaloEspecifico;
        solicitacaoHistoricoObj.setTaxistaId(super.taxiObj.getTaxistaID());
        solicitacaoHistoricoObj.setUserId(fcmConfigObj.getToken());
        solicitacaoHistoricoObj.setDataInicial(intervaloDataSelecao.getDataInicial());
        solicitacaoHistoricoObj.setDataFinal(intervaloDataSelecao.getDataFinal());
        solicitacaoHistoricoObj.setPosicaoPartida(posicaoPartida);
        solicitacaoHistoricoObj.setQtd(qtd);
        serviceHistoricoSolicitacoes.setShowProgress(false);
        serviceHistoricoSolicitacoes.enviar(solicitacaoHistoricoObj);
    }


    /**
     * Rebuilds the breakdown list from scratch. It is hidden when there are no items or only one.
     * Category items use the header row layout and the others the sub-row layout; the array's last
     * element, found by identity, loses its padding.
     */
    private void atualizarListaResumo(SaldoObj.SaldoResumoObj[] items) {
        // The inflater is set here, so `addSaldoResumoItem` and `addSaldoResumoSubItem` need this
        // method to have run first.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layListaResumo.removeAllViews();

        if (Util.ehVazio(items) || items.length <= 1) {
            layDetalhamentoGanhoTotal.setVisibility(View.GONE);
        } else {
            layDetalhamentoGanhoTotal.setVisibility(View.VISIBLE);

            for (SaldoObj.SaldoResumoObj item : items) {
                if (item.isCategoria()) {
                    addSaldoResumoItem(item);
                } else {
                    if (items[items.length - 1] == item) {
                        //Ultimo item
                        addSaldoResumoSubItem(item, true);
                    } else {
                        addSaldoResumoSubItem(item, false);
                    }
                }

            }
        }
    }

    /**
     * Inflates a category row with its title and formatted amount; the info icon opens a bottom
     * sheet with the item's description and is hidden when there is none.
     */
    public void addSaldoResumoItem(SaldoObj.SaldoResumoObj item) {
        View view = mInflater.inflate(R.layout.list_resumo_ganhos_item, layListaResumo, false);

        TextView txtLabel = (TextView) view.findViewById(R.id.txtLabel);
        TextView txtValue = (TextView) view.findViewById(R.id.txtValue);
        ImageView imgInfoTooltip = (ImageView) view.findViewById(R.id.imgInfoTooltip);
        imgInfoTooltip.setOnClickListener(view1 ->
                ModalBottomSheet.show(MeusGanhosActivity.this, item.getTituloRubrica(MeusGanhosActivity.this), item.getDescricaoRubrica(MeusGanhosActivity.this)));
        imgInfoTooltip.setVisibility(Util.ehVazio(item.getDescricaoRubrica(this)) ? View.GONE : View.VISIBLE);

        txtLabel.setText(item.getTituloRubrica(this));
        txtValue.setText(Util.formatarMoeda(item.getSaldo(), configTaxistaObj.getSiglaMoeda()));
        layListaResumo.addView(view);
    }

    /**
     * Same as `addSaldoResumoItem` but with the sub-row layout; `ultimoItem` removes the padding
     * of the row that closes the list.
     */
    public void addSaldoResumoSubItem(SaldoObj.SaldoResumoObj item, boolean ultimoItem) {
        View view = mInflater.inflate(R.layout.list_resumo_ganhos_subitem, layListaResumo, false);

        if (ultimoItem) {
            //Tirar margem do último item
            view.setPadding(0, 0, 0, 0);
        }

        ImageView imgInfoTooltip = (ImageView) view.findViewById(R.id.imgInfoTooltip);
        imgInfoTooltip.setOnClickListener(view1 ->
                ModalBottomSheet.show(MeusGanhosActivity.this, item.getTituloRubrica(MeusGanhosActivity.this), item.getDescricaoRubrica(MeusGanhosActivity.this)));
        imgInfoTooltip.setVisibility(Util.ehVazio(item.getDescricaoRubrica(this)) ? View.GONE : View.VISIBLE);

        TextView txtLabel = (TextView) view.findViewById(R.id.txtLabel);
        TextView txtValue = (TextView) view.findViewById(R.id.txtValue);

        txtLabel.setText(item.getTituloRubrica(this));
        txtValue.setText(Util.formatarMoeda(item.getSaldo(), configTaxistaObj.getSiglaMoeda()));
        layListaResumo.addView(view);
    }

    /**
     * Builds 20 Monday-to-Sunday ranges ending with the week that holds the configured date, then
     * reverses them so the current week is first. Labels pair day of month with a short month name
     * in the default locale; API dates are `yyyy-MM-dd` plus start-of-day or end-of-day times.
     */
    public ArrayList<IntervaloDataAdapter.IntervaloDataSelecao> getUltimasSemanas(IntervaloDataAdapter.IntervaloDataSelecao itemSelected) {
        if (Util.ehVazio(configTaxistaObj.getDataHoje())) return null;

        ArrayList<IntervaloDataAdapter.IntervaloDataSelecao> ultimasSemanas = new ArrayList<>();
        SimpleDateFormat sdfApiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Calendar cal = getDataHoje();
        // Moves to the Monday of the current week; the week boundary depends on the calendar's
        // first-day-of-week setting from `getDataHoje`.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        //Setar cal com semana atual negativa para exibir ultimas semanas
        cal.add(Calendar.WEEK_OF_YEAR, -QUANTIDADE_SEMANAS_RETROATIVAS);

        for (int i = 0; i <= QUANTIDADE_SEMANAS_RETROATIVAS; i++) {
            IntervaloDataAdapter.IntervaloDataSelecao selecao = new IntervaloDataAdapter.IntervaloDataSelecao();

            String dataStart = cal.get(Calendar.DAY_OF_MONTH) + " " + cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            String dataStartApi = sdfApiFormat.format(cal.getTime());
            selecao.setDataInicial(dataStartApi + " 00:00:00");

            // Monday plus 6 days reaches Sunday, and the +1 at the end of the loop moves to the
            // next Monday; for example, a Monday on day 3 gives a week from day 3 to day 9, and
            // the next starts on day 10.
            cal.add(Calendar.DATE, 6);
            String dataEnd = cal.get(Calendar.DAY_OF_MONTH) + " " + cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            String dataEndApi = sdfApiFormat.format(cal.getTime());
            selecao.setDataFinal(dataEndApi + " 23:59:59");

            // Marks the entry whose interval key equals the previous selection so the sheet shows
            // it as checked.
            if (itemSelected != null) {
                selecao.setChecked(itemSelected.getIntervalo().equals(selecao.getIntervalo()));
            }
            selecao.setTexto(dataStart + " - " + dataEnd);
            ultimasSemanas.add(selecao);
            cal.add(Calendar.DATE, 1);
        }
        Collections.reverse(ultimasSemanas);
        return ultimasSemanas;
    }

    /**
     * Builds five whole-month ranges, from four months back to the current month, then reverses
     * them so the current month is first. The starting point is the device's current time; the
     * configured date is only checked for being non-empty.
     */
    public ArrayList<IntervaloDataAdapter.IntervaloDataSelecao> getUltimosMeses(IntervaloDataAdapter.IntervaloDataSelecao itemSelected) {
        if (Util.ehVazio(configTaxistaObj.getDataHoje())) return null;

        ArrayList<IntervaloDataAdapter.IntervaloDataSelecao> ultimosMeses = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
        SimpleDateFormat sdfApiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, QUANTIDADE_MESES_RETROATIVOS);

        for (int i = 0; i < 5; i++) {
            IntervaloDataAdapter.IntervaloDataSelecao selecao = new IntervaloDataAdapter.IntervaloDataSelecao();

            String mesTxt = sdf.format(cal.getTime());
            // Upper-cases the first letter of the full month name produced by the `MMMM` pattern.
            mesTxt = mesTxt.substring(0, 1).toUpperCase() + mesTxt.substring(1);

            // Moves to the first and then the last day of the month, so each entry spans the whole
            // month whatever day the calendar was on.
            cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            String dataStartApi = sdfApiFormat.format(cal.getTime());
            selecao.setDataInicial(dataStartApi + " 00:00:00");

            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            String dataEndApi = sdfApiFormat.format(cal.getTime());
            selecao.setDataFinal(dataEndApi + " 23:59:59");
            if (itemSelected != null) {
                selecao.setChecked(itemSelected.getIntervalo().equals(selecao.getIntervalo()));
            }
            selecao.setTexto(mesTxt);
            ultimosMeses.add(selecao);
            cal.add(Calendar.MONTH, 1);
        }

        Collections.reverse(ultimosMeses);
        return ultimosMeses;
    }

    /**
     * Loads the chart for the whole selected interval, never a single day. A non-empty cached
     * entry under the interval key is drawn directly; otherwise a service created once is sent the
     * interval, with error dialogs turned off. Its callback always dismisses the progress dialog.
     */
    private void atualizarDadosResumoGanhos(boolean forceClear) {
        if (intervaloSelecionado == null) return;
        if (forceClear || cacheGrafico == null) {
            //Limpar cache
            cacheGrafico = new HashMap<>();
        }

        if (cacheGrafico.containsKey(intervaloSelecionado.getIntervalo()) &&
                !Util.ehVazio(cacheGrafico.get(intervaloSelecionado.getIntervalo()))) {
            //Usa dados de cache
            atualizarResumo(cacheGrafico.get(intervaloSelecionado.getIntervalo()).getResumo());
        } else {
            if (resumoGanhosService == null) {
                resumoGanhosService = new ResumoGanhosService(this, (msg, obj) -> {
                    if (obj != null) {
                        ResumoGanhosObj resumoResponseObj = (ResumoGanhosObj) obj;
                        if (resumoResponseObj.isSuccess()) {
                            cacheGrafico.put(periodoSelecionado, resumoResponseObj.getResponse());
                            atualizarResumo(resumoResponseObj.getResponse().getResumo());
                            // After the bars exist, a day chosen earlier, such as "today" from the
                            // intent, is turned into a bar index and highlighted.
                            if (intervaloEspecifico != null) {
                                Calendar calendar = getDataHoje(intervaloEspecifico.getDataInicial());
                                int index;
                                // Monthly bars start at day 1, so day 15 is index 14. Weekly bars
                                // start on Monday: `DAY_OF_WEEK` Monday (2) gives 0 and Saturday
                                // (7) gives 5, while Sunday (1) becomes 6.
                                if (PERIODO_MENSAL.equals(periodoSelecionado)) {
                                    index = calendar.get(Calendar.DAY_OF_MONTH) - 1;
                                } else {
                                    index = calendar.get(Calendar.DAY_OF_WEEK);
                                    if (index == 1) {
                                        index = 6;
                                    } else {
                                        index = index - 2;
                                    }
                                }
                                marcarDiaSelecionado(index);
                            }

                        } else {
                            if (resumoResponseObj.getValidationErrors() != null
                                    && resumoResponseObj.getValidationErrors().length > 0) {
                                String errorMsg = resumoResponseObj.getValidationErrors()[0].getMessage();
                            }

                            //Atualizar resumo sem dados
                            atualizarResumo(null);
                        }
                    } else {
                        //Atualizar resumo sem dados
                        atualizarResumo(null);
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                });
            }
            resumoGanhosService.setShowErrorMessage(false);
            ResumoGanhosObj parameters = new ResumoGanhosObj();
            parameters.setTaxista_id(taxiObj.getTaxistaID());
            parameters.setPeriodo(PeriodoView.FiltroPeriodo.PERSONALIZADO);
            parameters.setDataInicial(intervaloSelecionado.getDataInicial());
            parameters.setDataFinal(intervaloSelecionado.getDataFinal());
            parameters.setUser_id(fcmConfigObj.getToken());
            resumoGanhosService.setShowProgress(false);
            resumoGanhosService.enviar(parameters);
        }
    }

    /**
     * Draws one bar per item, with x as the item's position and y as its value. With null it
     * replaces existing chart data with an empty set, and does nothing if the chart never had
     * data. The weekly view fits all bars; the monthly view is zoomed 2x horizontally with
     * dragging on, so about half the month shows at once.
     */
    private synchronized void atualizarResumo(final ResumoGanhosObj.ResumoGanhos[] items) {
        if (items == null) {
            //Atualizar sem dados
            if (chartResumo != null && chartResumo.getBarData() != null) {
                List<BarEntry> entries = new ArrayList<>();
                BarDataSet dataSet = new BarDataSet(entries, "Dia");
                dataSet.setDrawValues(false);

                BarData barData = new BarData(dataSet);
                barData.setDrawValues(false);

                chartResumo.setData(barData);
                chartResumo.setDrawValueAboveBar(false);
                chartResumo.setDrawMarkers(false);
                chartResumo.invalidate();
            }
            return;
        }
        List<BarEntry> entries = new ArrayList<>();
        long agora = System.currentTimeMillis();
        chartResumoLength = items.length;

        for (int i = 0; i < chartResumoLength; i++) {
            // Each item's date is parsed as `yyyy-MM-dd`; the result must not be null because
            // `getTime()` is called on it.
            Date dataItem = Util.getDateFromString(items[i].getData(), "yyyy-MM-dd");
            long diff = TimeUnit.MILLISECONDS.toHours(agora - dataItem.getTime());
            boolean hoje = false;
            if (diff >= 0) {
                hoje = diff < 24;
            }
            entries.add(new BarEntry(i, items[i].getValor().floatValue()));
        }

        BarDataSet dataSet = new BarDataSet(entries, "Dia");
        dataSet.setColors(new int[]{ContextCompat.getColor(this, R.color.primary6)});
        dataSet.setHighLightColor(ContextCompat.getColor(this, R.color.primary6));
        dataSet.setDrawValues(false);
        BarData barData = new BarData(dataSet);
        barData.setBarWidth(0.85f);
        barData.setDrawValues(false);
        chartResumo.setData(barData);
        // Zooming by 0 resets any earlier zoom, so the factor below always applies to the unzoomed
        // chart.
        chartResumo.zoom(0, 0, 0, 0);
        if (periodoSelecionado.equals(PERIODO_SEMANAL)) {
            chartResumo.zoom(1, 1, 0, 0);
            chartResumo.setDragXEnabled(false);

            chartResumo.resetViewPortOffsets();
            chartResumo.setExtraOffsets(0, 30, 0, 5);
        } else {
            chartResumo.zoom(2, 1, 0, 0);
            chartResumo.setDragXEnabled(true);

            float left = Util.getPixels(this, 15);
            float right = Util.getPixels(this, 18);
            chartResumo.setViewPortOffsets(0, left, 0, right);
        }
        chartResumo.animateY(DURACAO_ANIMACAO_FLOATING_BUTTON, Easing.EaseOutCirc);
        chartResumo.setDrawValueAboveBar(false);
        chartResumo.setDrawMarkers(false);
        chartResumo.invalidate();
    }

    /**
     * One-time chart setup: no scaling, description or legend, a hidden y axis starting at 0, and
     * an x axis at the bottom with one label per bar. The selection listener ties bar taps to the
     * day filter.
     */
    private void configurarGrafico(int layoutMarker, int textColor) {
        chartResumo = findViewById(R.id.chartResumo);
        chartResumo.getDescription().setEnabled(false);
        chartResumo.setNoDataText("");
        chartResumo.setDoubleTapToZoomEnabled(false);
        chartResumo.setScaleXEnabled(false);
        chartResumo.setScaleYEnabled(false);
        chartResumo.setDrawBarShadow(false);
        chartResumo.setFitBars(true);
        chartResumo.setHighlightFullBarEnabled(true);

        chartResumo.setTouchEnabled(true);
        chartResumo.setDrawValueAboveBar(false);
        chartResumo.setDrawMarkers(false);
        chartResumo.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Tapping the already selected bar clears the day; any other bar selects it and
                // fades all the other bars to the 50% alpha color.
                if (colunaGraficoSelecionada != null && colunaGraficoSelecionada == (int) h.getX()) {
                    desmarcarDiaSelecionado();
                } else {
                    marcarDiaSelecionado((int) h.getX());

                    BarDataSet barDataSet = (BarDataSet) ((BarData) chartResumo.getData()).getDataSetByIndex(h.getDataSetIndex());
                    List<Integer> cores = new ArrayList<>();
                    for (int iPont = 0; iPont < barDataSet.getEntryCount(); iPont++) {
                        cores.add(ContextCompat.getColor(MeusGanhosActivity.this, R.color.primary6_alpha50));
                    }
                    // `h.getX()` is the bar's index, as entries are created with x equal to their
                    // position.
                    cores.set((int) h.getX(), ContextCompat.getColor(MeusGanhosActivity.this, R.color.primary6));
                    barDataSet.setColors(cores);
                    barDataSet.setDrawValues(false);

                    chartResumo.setDrawValueAboveBar(false);
                    chartResumo.setDrawMarkers(false);
                    chartResumo.invalidate();

                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        CustomChartMarker mv = new CustomChartMarker(this, layoutMarker);
        mv.setChartView(chartResumo);

        XAxis xAxis = chartResumo.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(textColor);
        xAxis.setAxisLineColor(textColor);
        xAxis.setSpaceMax(0.4f);
        xAxis.setSpaceMin(0.4f);
        xAxis.setTextSize(14f);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(30);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // A 7-bar chart is treated as a week and labeled Monday to Sunday, with positions
                // past 6 left blank; any other length is treated as a month and labeled day number
                // = index + 1, so index 0 shows "1".
                if (chartResumoLength == 7) {
                    if (value > 6) {
                        return "";
                    }
                    String[] dias = {getString(R.string.seg), getString(R.string.ter), getString(R.string.qua),
                            getString(R.string.qui), getString(R.string.sex), getString(R.string.sab), getString(R.string.dom)};
                    return dias[(int) value];
                } else {
                    return String.format("%d", (int) value + 1);
                }
            }
        });

        YAxis leftAxis = chartResumo.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(true);

        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chartResumo.getAxisRight();
        rightAxis.setEnabled(false); // no right axis

        chartResumo.setClickable(false);
        chartResumo.setDragXEnabled(false);
        chartResumo.setDragYEnabled(false);
        chartResumo.setDrawGridBackground(false);
        chartResumo.setMarker(mv);
        chartResumo.getLegend().setEnabled(false);
    }

    /**
     * Turns a bar index into a one-day interval by adding `posicao` days to the start of the
     * selected interval. For example, index 3 of a week that starts on Monday gives Thursday,
     * labeled as day and short month. Parsing reads only the leading `yyyy-MM-dd` of the stored
     * start string; on failure it logs and returns null.
     */
    public IntervaloDataAdapter.IntervaloDataSelecao getDiaEspecificoIntervalo(int posicao) {
        SimpleDateFormat sdfApi = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdfApi.parse(intervaloSelecionado.getDataInicial()));
            cal.add(Calendar.DATE, posicao);

            IntervaloDataAdapter.IntervaloDataSelecao dia = new IntervaloDataAdapter.IntervaloDataSelecao();
            String dataStartApi = sdfApi.format(cal.getTime());
            dia.setDataInicial(dataStartApi + " 00:00:00");
            dia.setDataFinal(dataStartApi + " 23:59:59");
            dia.setTexto(sdf.format(cal.getTime()));
            return dia;
        } catch (Exception e) {
            CrashUtil.logException(e);
            return null;
        }
    }

    private Calendar getDataHoje() {
        return getDataHoje(configTaxistaObj.getDataHoje());
    }

    /**
     * Parses a `yyyy-MM-dd` string into a calendar; if parsing fails it logs and keeps the current
     * time, so callers always get a calendar.
     */
    private Calendar getDataHoje(String data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date strData = new Date();
        Calendar cal = Calendar.getInstance(new Locale("en", "UK"));
        try {
            strData = sdf.parse(data);
        } catch (ParseException e) {
            CrashUtil.logException(e);
        }
        cal.setTime(strData);
        return cal;
    }

    /**
     * Creates the ride details fragment for the given ID, sliding in from the end edge and out to
     * the start edge over 300 ms.
     */
    private MinhasCorridasDetalhesFragment instanciarMinhasCorridasDetalhes(String solicitacaoID) {
        MinhasCorridasDetalhesFragment minhasCorridasDetalhesFragment = MinhasCorridasDetalhesFragment.newInstance(solicitacaoID);

        Slide enterTransition = new Slide(Gravity.END);
        enterTransition.setDuration(ANIMACAO_TRANSICAO_FRAGMENT_DURATION);

        Slide exitTransition = new Slide(Gravity.START);
        exitTransition.setDuration(ANIMACAO_TRANSICAO_FRAGMENT_DURATION);

        minhasCorridasDetalhesFragment.setEnterTransition(enterTransition);
        minhasCorridasDetalhesFragment.setExitTransition(exitTransition);

        return minhasCorridasDetalhesFragment;
    }

}
