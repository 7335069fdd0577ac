/*
 * Shows the driver's activity screen. It displays today's earnings, ride count, rating and online
 * and worked time from a statistics request, and weekly or monthly earnings as bars from a summary
 * request, with tabs to switch between them. inicializarView wires the views and tabs, and
 * onResume fetches the statistics and any pending review prompts. Each tab or period change runs
 * through atualizarFiltro and atualizarDadosResumoGanhos, which use an in-memory cache per period
 * or fetch and cache the summary. A saved visibility toggle masks money values and makes chart
 * bars transparent, and NPS digit choices return from a modal through onActivityResult.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.text.HtmlCompat;

import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.NPSReviewModalActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.GCM.IPontoApoioReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.ISolicitacaoReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.PushObjFactory;
import br.com.caltetor.taxi.drivermachine.obj.GCM.PushPayloadObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.NPSAcaoPendenteEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.EnviarAvaliacaoNPSObj;
import br.com.caltetor.taxi.drivermachine.obj.json.EstatisticasObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterFotoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterPendentesObj;
import br.com.caltetor.taxi.drivermachine.obj.json.RegistrarAcaoAppReviewObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ResumoGanhosObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.EnviarAvaliacaoNPSService;
import br.com.caltetor.taxi.drivermachine.servico.EstatisticasService;
import br.com.caltetor.taxi.drivermachine.servico.ObterAvaliacoesPendentesService;
import br.com.caltetor.taxi.drivermachine.servico.ObterFotoService;
import br.com.caltetor.taxi.drivermachine.servico.RegistrarAcaoAppReviewService;
import br.com.caltetor.taxi.drivermachine.servico.ResumoGanhosService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.CustomChartMarker;
import br.com.caltetor.taxi.drivermachine.util.ImageUtil;
import br.com.caltetor.taxi.drivermachine.util.PeriodoView;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AtividadesActivity extends BaseFragmentActivity implements IPontoApoioReceiver, IStatusChangeReceiver, ISolicitacaoReceiver {
    /**
     * Key under which the show/hide-values choice is stored in the "SHARED_PREFS" file, read in
     * inicializarView and written by exibirValores on every toggle.
     */
    public static final String SHARED_PREFS_VISIBILIDADE_VALORES = "EstatisticasActivity_visibilidadeValores";

    /**
     * Filter codes passed to atualizarFiltro. Any value other than the weekly or monthly code,
     * including null, falls through to the today layout.
     */
    public static final String FILTRO_SEMANAL = "S";
    public static final String FILTRO_MENSAL = "M";
    public static final String FILTRO_HOJE = "H";
    /**
     * How long the "code copied" view stays in place of the referral code and copy icon before
     * they are restored.
     */
    private static final int TEMPO_ANIMACAO_COPIAR_CODIGO_MILLIS = 2000;
    /**
     * Minimum gap between two accepted taps on the share button, compared against
     * tempoCompClicado.
     */
    private static final int TEMPO_CLICAR_COMPARTILHAR_MILLIS = 500;
    protected TextView txtTipoOperacao;
    protected TextView txtBandeira;
    PeriodoView periodoView;
    private RelativeLayout layResumo;
    private RelativeLayout layExtrato;
    private RelativeLayout layGanhos;
    private RelativeLayout layGrafico;
    private ConstraintLayout layResumoBody;
    private View layCarteira;
    LinearLayout layCorridasDia;
    private ProgressBar pbLoading;

    TextView txtGanhos;
    TextView txtSemanal;
    TextView txtMensal;

    TextView txtGanhosValue;
    TextView txtGanhosPeriodoValue;
    TextView txtCreditosValue;
    TextView txtQtdCorridasValue;
    TextView txtAvaliacao;

    private ImageView imgStar;
    private ImageView imgTempoOnline;
    private ImageView imgTempoTrabalhado;
    private AppCompatImageView imgQtdCorridas;

    TextView txtTempoOnline;
    TextView txtTempoTrabalhado;

    private TextView txtResumoIndisponivel;

    private View viewGanhos;
    private View viewSemanal;
    private View viewMensal;

    TextView txtDescontoMaximo;
    TextView txtPercDescontoMaximo;

    private View viewSobreposicaoGanhosPeriodo;

    TextView txtNomeCondutor;
    TextView txtCategoriasCondutor;
    private ImageView imgFotoCondutor;
    private ConstraintLayout btnVisibilidade;
    private ConstraintLayout clHojeContent;

    private ConstraintLayout layTabHoje;
    private ConstraintLayout layTabSemanal;
    private ConstraintLayout layTabMensal;
    private View laySemCreditos;
    private View layQuaseSemCreditos;
    /**
     * Earnings summaries keyed by period, filled from ResumoGanhosService responses and read when
     * the period changes or the values are shown or hidden, so switching back to a period does not
     * refetch it. A null value for a key is possible and is checked before use.
     */
    private Map<PeriodoView.FiltroPeriodo, ResumoGanhosObj.ResumoGanhosJson> cache = null;
    /**
     * Bar count of the last drawn summary. The x-axis label formatter reads it to choose between
     * seven fixed labels and plain day numbers.
     */
    private int chartResumoLength = 0;
    private BarChart chartResumo;
    private ResumoGanhosService resumoGanhosService;
    private EstatisticasService estatisticasService;
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    private FcmConfigObj configObj;
    private SolicitacaoSetupObj solObj;
    /**
     * Whether money values are shown. It starts true, is replaced by the stored preference in
     * inicializarView, and also decides whether chart bars are colored or transparent.
     */
    boolean visibilidadeValores = true;
    private LayoutInflater mInflater;
    private ConstraintLayout clCodigoCopiado;
    /**
     * Starts true so the first onResume of this instance checks for pending review prompts. After
     * that only the flag kept in solObj triggers the check again.
     */
    private boolean showInAppReview = true;
    /**
     * Time of the last accepted share tap. It starts at 0, so the first tap always passes the
     * debounce check.
     */
    private long tempoCompClicado = 0;
    private CardView layInAppReview;
    private Button btnInAppReviewAvaliar;
    /**
     * Null until apresentarNPSReviewPopup builds it. Index i holds the button for score i, from 0
     * to 10.
     */
    private Button[] npsDigits;

    /**
     * Largest online and worked times received so far. atualizarTempos only raises them, so a
     * smaller value in a later response does not shrink the displayed time.
     */
    int currentTempoOnline = 0;
    int currentTempoTrabalhado = 0;
    private ObterFotoService obterFotoService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Configuration, request setup and the cache are loaded before super.onCreate runs.
        // Methods in this class read them later, for example the tab listeners read
        // configTaxistaObj and exibirValores reads cache through atualizarResumo.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getApplicationContext());
        cache = new HashMap<>();
        solObj = SolicitacaoSetupObj.carregar(this);
        configObj = FcmConfigObj.carregar(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.atividades_activity);
    }

    /**
     * Switches the screen between the today, weekly and monthly layouts. The weekly and monthly
     * branches each set the two periods they offer, make the current one the default, clear the
     * old summary and request the new one. The today branch only changes which views are visible
     * and does not fetch.
     */
    private void atualizarFiltro(String filtro) {
        Typeface font = ResourcesCompat.getFont(this, R.font.source_sans_pro_semibold);
        Typeface plus_bold = ResourcesCompat.getFont(this, R.font.source_sans_pro_bold);

        // For the weekly and monthly layouts, the chart and the period total replace the today
        // content. The period total's mask follows visibilidadeValores, while txtGanhosValue is
        // hidden whatever the visibility choice.
        if(filtro!=null && filtro.equals(FILTRO_SEMANAL)){
            periodoView.setVisibility(View.VISIBLE);
            periodoView.setPeriodos(PeriodoView.FiltroPeriodo.ULTIMA_SEMANA,PeriodoView.FiltroPeriodo.ESTA_SEMANA);
            periodoView.setPeriodoDefault(PeriodoView.FiltroPeriodo.ESTA_SEMANA);
            periodoView.setPeriodoAtual(PeriodoView.FiltroPeriodo.ESTA_SEMANA);

            // Clearing the view first blanks the period total and empties the chart, so data from
            // the previous tab is not shown while the request is pending. The next call then fills
            // the view from the cache or from the network.
            atualizarViewResumo(null,periodoView.getPeriodoAtual());
            atualizarDadosResumoGanhos(false);

            txtGanhos.setTextAppearance(this,R.style.PreTextColor);
            txtGanhos.setTypeface(font);
            viewGanhos.setVisibility(View.GONE);
            txtSemanal.setTextAppearance(this,R.style.TextColor);
            txtSemanal.setTypeface(plus_bold);
            viewSemanal.setVisibility(View.VISIBLE);
            txtMensal.setTextAppearance(this,R.style.PreTextColor);
            txtMensal.setTypeface(font);
            viewMensal.setVisibility(View.GONE);
            txtTempoOnline.setVisibility(View.GONE);
            imgTempoOnline.setVisibility(View.GONE);
            txtTempoTrabalhado.setVisibility(View.GONE);
            imgTempoTrabalhado.setVisibility(View.GONE);
            layGrafico.setVisibility(View.VISIBLE);
            layResumo.setVisibility(View.GONE);
            layExtrato.setVisibility(View.VISIBLE);
            clHojeContent.setVisibility(View.GONE);
            txtGanhosValue.setVisibility(View.GONE);
            txtGanhosPeriodoValue.setVisibility(View.VISIBLE);
            viewSobreposicaoGanhosPeriodo.setVisibility(visibilidadeValores ? View.GONE : View.VISIBLE);
            layResumoBody.setVisibility(View.VISIBLE);
        }else if(filtro!=null && filtro.equals(FILTRO_MENSAL)){
            periodoView.setVisibility(View.VISIBLE);
            periodoView.setPeriodos(PeriodoView.FiltroPeriodo.ULTIMO_MES,PeriodoView.FiltroPeriodo.ESTE_MES);
            periodoView.setPeriodoDefault(PeriodoView.FiltroPeriodo.ESTE_MES);
            periodoView.setPeriodoAtual(PeriodoView.FiltroPeriodo.ESTE_MES);

            atualizarViewResumo(null,periodoView.getPeriodoAtual());
            atualizarDadosResumoGanhos(false);

            txtGanhos.setTextAppearance(this,R.style.PreTextColor);
            txtGanhos.setTypeface(font);
            viewGanhos.setVisibility(View.GONE);
            txtSemanal.setTextAppearance(this,R.style.PreTextColor);
            txtSemanal.setTypeface(font);
            viewSemanal.setVisibility(View.GONE);
            txtMensal.setTextAppearance(this,R.style.TextColor);
            txtMensal.setTypeface(plus_bold);
            viewMensal.setVisibility(View.VISIBLE);
            txtTempoOnline.setVisibility(View.GONE);
            imgTempoOnline.setVisibility(View.GONE);
            txtTempoTrabalhado.setVisibility(View.GONE);
            imgTempoTrabalhado.setVisibility(View.GONE);
            layGrafico.setVisibility(View.VISIBLE);
            layResumo.setVisibility(View.GONE);
            layExtrato.setVisibility(View.VISIBLE);
            clHojeContent.setVisibility(View.GONE);
            txtGanhosValue.setVisibility(View.GONE);
            txtGanhosPeriodoValue.setVisibility(View.VISIBLE);
            viewSobreposicaoGanhosPeriodo.setVisibility(visibilidadeValores ? View.GONE : View.VISIBLE);
            layResumoBody.setVisibility(View.VISIBLE);
        }else{
            periodoView.setVisibility(View.GONE);
            periodoView.setPeriodos(PeriodoView.FiltroPeriodo.HOJE);

            txtGanhos.setTextAppearance(this,R.style.TextColor);
            txtGanhos.setTypeface(plus_bold);
            viewGanhos.setVisibility(View.VISIBLE);
            txtSemanal.setTextAppearance(this,R.style.PreTextColor);
            txtSemanal.setTypeface(font);
            viewSemanal.setVisibility(View.GONE);
            txtMensal.setTextAppearance(this,R.style.PreTextColor);
            txtMensal.setTypeface(font);
            viewMensal.setVisibility(View.GONE);

            // Today's earnings are visible only when values are not masked. Here the value itself
            // is hidden, unlike the weekly and monthly layouts, which show an overlay instead.
            txtGanhosValue.setVisibility(visibilidadeValores ? View.VISIBLE : View.GONE);
            txtGanhosPeriodoValue.setVisibility(View.GONE);
            if(txtTempoOnline.getText().toString().isEmpty()){
                txtTempoOnline.setVisibility(View.GONE);
                imgTempoOnline.setVisibility(View.GONE);
            }else{
                txtTempoOnline.setVisibility(View.VISIBLE);
                imgTempoOnline.setVisibility(View.VISIBLE);
            }
            if(txtTempoTrabalhado.getText().toString().isEmpty()){
                txtTempoTrabalhado.setVisibility(View.GONE);
                imgTempoTrabalhado.setVisibility(View.GONE);
            }else{
                txtTempoTrabalhado.setVisibility(View.VISIBLE);
                imgTempoTrabalhado.setVisibility(View.VISIBLE);
            }
            layResumo.setVisibility(View.VISIBLE);
            layExtrato.setVisibility(View.GONE);
            clHojeContent.setVisibility(View.VISIBLE);
            layGrafico.setVisibility(View.GONE);
            viewSobreposicaoGanhosPeriodo.setVisibility(View.GONE);
            layResumoBody.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the driver's photo into imgFotoCondutor. If the photo record has a URL, it is fetched
     * by URL and cropped to a circle, with a neutral icon on error. Otherwise the photo is
     * requested by id through ObterFotoService. With no photo record, nothing happens and the
     * current image stays.
     */
    private void carregarFotoMotorista() {
        if (taxiObj.getFotoRosto() == null) return;

        if (!Util.ehVazio(taxiObj.getFotoRosto().getUrl())) {
            Glide.with(this)
                    .load(taxiObj.getFotoRosto() != null ? taxiObj.getFotoRosto().getUrl() : R.drawable.ic_user_neutral)
                    .circleCrop()
                    .error(R.drawable.ic_user_neutral)
                    .into(imgFotoCondutor);

        }else {
            // The id path runs only for a positive numeric id. A record with neither a URL nor a
            // positive id loads nothing.
            if (Integer.parseInt(taxiObj.getFotoRosto().getId()) <= 0) return;

            // The service and its callback are created once and reused by later calls. It runs
            // silently, without a progress dialog or error messages.
            if (obterFotoService == null) {
                obterFotoService = new ObterFotoService(this, (msgErro, resposta) -> {

                    if (Util.ehVazio(msgErro) && resposta != null) {
                        ObterFotoObj obj = (ObterFotoObj) resposta;
                        if (obj.getImageBytes() == null) {
                            return;
                        }

                        try {
                            // The blob is decoded at the view's current size, then cropped to a
                            // centered square. For example, a 300x200 bitmap gives x = 150 - 100 =
                            // 50 and a 200x200 square. A portrait bitmap is cropped vertically in
                            // the same way.
                            Bitmap bitmap = ImageUtil.getBitmapFromBlob(obj.getImageBytes(), imgFotoCondutor.getWidth(), imgFotoCondutor.getHeight());
                            Bitmap cutBitmap;
                            if (bitmap.getWidth() >= bitmap.getHeight()) {
                                cutBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0,
                                        bitmap.getHeight(), bitmap.getHeight());
                            } else {
                                cutBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                                        bitmap.getWidth(), bitmap.getWidth());
                            }
                            RoundedBitmapDrawable img = RoundedBitmapDrawableFactory.create(this.getResources(), cutBitmap);
                            // The corner radius is half the larger side of the uncropped bitmap,
                            // for example 150 for the 300x200 case, which makes the square's
                            // corners fully round.
                            img.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                            imgFotoCondutor.setImageDrawable(img);
                        } catch (Throwable t) {
                            CrashUtil.logException(t);
                        }

                    }
                });
                obterFotoService.setShowProgress(false);
                obterFotoService.setShowErrorMessage(false);
            }

            ObterFotoObj obj = new ObterFotoObj();
            // The token is read from a fresh FcmConfigObj load rather than from the configObj
            // field.
            obj.setUser_id(FcmConfigObj.carregar(this).getToken());
            obj.setId(taxiObj.getFotoRosto().getId());
            obterFotoService.enviar(obj);

        }
    }

    /**
     * Binds the views, sets up the chart, the period selector, the header buttons, the review
     * close buttons and the tab and card listeners. It then applies the stored visibility choice,
     * loads the photo and starts on the today layout. The period selector and chart are set up
     * before super.inicializarView, and exibirValores runs only after periodoView and
     * viewSobreposicaoGanhosPeriodo are bound, because it reads both.
     */
    @Override
    protected void inicializarView() {
        imgTempoOnline = findViewById(R.id.imgTempoOnline);
        imgTempoTrabalhado = findViewById(R.id.imgTempoTrabalhado);
        layGanhos =  findViewById(R.id.layGanhos);
        layCarteira =  findViewById(R.id.layCarteira);
        layResumo =  findViewById(R.id.layResumo);
        viewSobreposicaoGanhosPeriodo = findViewById(R.id.viewSobreposicaoGanhosPeriodo);
        layGrafico =  findViewById(R.id.layGrafico);
        layCorridasDia =  findViewById(R.id.layCorridasDia);
        layResumoBody =  findViewById(R.id.layResumoBody);
        txtGanhosValue = findViewById(R.id.txtGanhosValue);
        txtCreditosValue = findViewById(R.id.txtCarteiraValue);
        txtGanhosPeriodoValue = findViewById(R.id.txtGanhosPeriodoValue);
        txtTempoOnline = findViewById(R.id.txtTempoOnline);
        txtQtdCorridasValue = findViewById(R.id.txtQtdCorridasValue);
        txtTempoTrabalhado = findViewById(R.id.txtTempoTrabalhado);
        layExtrato =  findViewById(R.id.layExtrato);
        layQuaseSemCreditos = findViewById(R.id.layQuaseSemCreditos);
        laySemCreditos = findViewById(R.id.laySemCreditos);
        imgQtdCorridas = findViewById(R.id.imgQtdCorridas);
        clHojeContent = findViewById(R.id.clHojeContent);

        layTabHoje = findViewById(R.id.layTabHoje);
        layTabSemanal = findViewById(R.id.layTabSemanal);
        layTabMensal = findViewById(R.id.layTabMensal);
        pbLoading = findViewById(R.id.pbLoading);

        imgFotoCondutor = findViewById(R.id.imgFotoCondutor);
        txtNomeCondutor = findViewById(R.id.txtNomeCondutor);
        txtNomeCondutor.setText(taxiObj.getNome());

        viewGanhos = findViewById(R.id.viewHoje);
        viewSemanal = findViewById(R.id.viewSemanal);
        viewMensal = findViewById(R.id.viewMensal);

        txtGanhos = findViewById(R.id.txtHoje);
        txtSemanal = findViewById(R.id.txtSemanal);
        txtMensal = findViewById(R.id.txtMensal);

        periodoView = findViewById(R.id.periodoView);
        // Changing the week or month inside the selector clears the summary view, then serves the
        // new period from the cache or requests it.
        periodoView.setOnPeriodChangedListener(periodo -> {
            atualizarViewResumo(null,periodo);
            atualizarDadosResumoGanhos(false);
        });

        txtCategoriasCondutor = findViewById(R.id.txtCategoriasCondutor);

        chartResumo = findViewById(R.id.chartResumo);
        chartResumo.getDescription().setEnabled(false);
        chartResumo.setNoDataText("");
        chartResumo.setDoubleTapToZoomEnabled(false);
        chartResumo.setScaleXEnabled(false);
        chartResumo.setScaleYEnabled(false);
        chartResumo.setFitBars(true);
        chartResumo.setDrawBarShadow(false);
        chartResumo.setExtraOffsets(0,30,0,10);
        // Tapping highlights the bar under the finger only if its value is above zero, so days
        // with no earnings show no marker. Returning false leaves the event unconsumed, so the
        // chart's normal touch handling still runs.
        chartResumo.setOnTouchListener(new ChartTouchListener(chartResumo) {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Highlight h = chartResumo.getHighlightByTouchPoint(ev.getX(), ev.getY());
                if(h!=null && h.getY()>0) chartResumo.highlightValue(h);
                return false;
            }
        });

        super.inicializarView();

        findViewById(R.id.btnBackHeader).setOnClickListener(v -> onBackPressed());
        btnVisibilidade = findViewById(R.id.btnVisibilidade);
        btnVisibilidade.setVisibility(View.VISIBLE);
        btnVisibilidade.setOnClickListener(v ->
                exibirValores(!visibilidadeValores)
        );

        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.atividades);

        txtBandeira = findViewById(R.id.txtBandeira);
        txtTipoOperacao = findViewById(R.id.txtTipoOperacao);

        layGrafico =  findViewById(R.id.layGrafico);

        txtResumoIndisponivel = findViewById(R.id.txtResumoIndisponivel);
        btnInAppReviewAvaliar = findViewById(R.id.btnInAppReviewAvaliar);
        ImageView imgClose = findViewById(R.id.imgInAppReviewClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrarAcao(RegistrarAcaoAppReviewService.ACOES.FECHAR,null,null);
                fecharModalPopup();
            }
        });
        ImageView imgNPSReviewClose = findViewById(R.id.imgNPSReviewClose);
        // Closing the NPS card sends a refusal (negado = true) and hides the card in the callback.
        // The callback hides it whether or not the request succeeded, since the response is not
        // inspected.
        imgNPSReviewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnviarAvaliacaoNPSObj json = new EnviarAvaliacaoNPSObj();
                json.setTaxistaId(taxiObj.getTaxistaID());
                json.setNegado(true);

                EnviarAvaliacaoNPSService service = new EnviarAvaliacaoNPSService(AtividadesActivity.this, new ICallback() {
                    @Override
                    public void callback(String msgErro, Serializable resposta) {
                        fecharModalPopup();
                    }
                });
                service.setShowErrorMessage(false);

                service.enviar(json);
            }
        });


        SharedPreferences sp = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        // The stored choice defaults to shown when nothing is saved. exibirValores writes it back
        // to preferences right away and redraws the chart from the cache.
        exibirValores(
                visibilidadeValores = sp.getBoolean(SHARED_PREFS_VISIBILIDADE_VALORES,true)
        );

        carregarFotoMotorista();

        imgStar = findViewById(R.id.imgStar);
        txtAvaliacao = findViewById(R.id.txtAvaliacao);

        // Joins the categories with ", ", so {"A","B"} becomes "A, B". An empty array gives an
        // empty string and hides the label. A null array leaves the label as the layout defines
        // it.
        String[] categorias = taxiObj.getCategorias();
        if(categorias!=null) {
            StringBuilder strCategorias = new StringBuilder();

            for (int i = 0; i < categorias.length; i++) {
                if (i > 0) {
                    strCategorias.append(", ");
                }
                strCategorias.append(categorias[i]);
            }
            if (!Util.ehVazio(strCategorias.toString())) {
                txtCategoriasCondutor.setVisibility(View.VISIBLE);
                txtCategoriasCondutor.setText(strCategorias.toString());
            } else {
                txtCategoriasCondutor.setVisibility(View.GONE);
            }
        }

        // The today tab reacts only when the configuration allows showing the driver's values. The
        // weekly and monthly tabs are hidden in onStart when it does not.
        layTabHoje.setOnClickListener(view -> {
            if(configTaxistaObj.isExibirValoresCondutor()) {
                atualizarFiltro(FILTRO_HOJE);
            }
        });
        layTabSemanal.setOnClickListener(view -> {
            atualizarFiltro(FILTRO_SEMANAL);
        });
        layTabMensal.setOnClickListener(view -> {
            atualizarFiltro(FILTRO_MENSAL);
        });
        // The wallet card always opens the statement on the current week, whatever tab is
        // selected.
        layCarteira.setOnClickListener(view -> {
            Intent intent = new Intent(this, ExtratoActivity.class);
            intent.putExtra("EXTRATO_ACTIVITY_PERIODO", PeriodoView.FiltroPeriodo.ESTA_SEMANA.getSigla());
            startActivity(intent);
        });
        layResumo.setOnClickListener(view -> {
            Intent intent = new Intent(this, MeusGanhosActivity.class);
            intent.putExtra("MEUS_GANHOS_PERIODO", PeriodoView.FiltroPeriodo.HOJE.getSigla());
            startActivity(intent);
        });
        // The period card opens the earnings screen on the period currently chosen in the
        // selector, passed as its code. It does nothing if no period is set.
        layExtrato.setOnClickListener(view -> {
            if(periodoView!=null && periodoView.getPeriodoAtual()!=null) {
                Intent intent = new Intent(this, MeusGanhosActivity.class);
                intent.putExtra("MEUS_GANHOS_PERIODO", periodoView.getPeriodoAtual().getSigla());
                startActivity(intent);
            }
        });

        // The chart is configured before the first atualizarFiltro call, so the first data set is
        // drawn with the axis formatter and marker already in place.
        configurarGrafico(R.layout.custom_marker_view_entregas, Util.getTextColor(this));
        atualizarFiltro(null);
        atualizarViewResumo(null,periodoView.getPeriodoAtual());
    }

    /**
     * Sets up the summary chart: a bottom x-axis drawn in the given text color with no grid, a
     * hidden y-axis starting at zero, no drag, zoom or legend, and the given marker layout shown
     * on highlighted bars.
     */
    private void configurarGrafico(int layout, int corCaminhos) {
        CustomChartMarker mv = new CustomChartMarker (this, layout);
        mv.setChartView(chartResumo);
        XAxis xAxis = chartResumo.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(corCaminhos);
        xAxis.setAxisLineColor(corCaminhos);
        xAxis.setSpaceMax(0.2f);
        xAxis.setSpaceMin(0.2f);
        xAxis.setTextSize(14f);
        // Labels depend on the bar count. With exactly seven bars, x is used as an index into
        // seven fixed labels. Any other count shows one-based day numbers, for example x = 0 gives
        // "1" and x = 29 gives "30".
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                if(chartResumoLength==7){
                    String[] dias = new String[]{"Seg","Ter","Qua","Qui","Sex","Sab","Dom"};
                    return dias[(int)value];
                }else{
                    return String.format("%d",(int)value+1);
                }
            }
        });

        YAxis axisLeft = chartResumo.getAxisLeft();
        axisLeft.setEnabled(false);
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setDrawZeroLine(true);
        axisLeft.setAxisMinimum(0f);

        YAxis axisRight = chartResumo.getAxisRight();
        axisRight.setEnabled(false);

        chartResumo.setClickable(false);
        chartResumo.setDragXEnabled(false);
        chartResumo.setDragYEnabled(false);
        chartResumo.setDrawGridBackground(false);
        chartResumo.setMarker(mv);
        Legend l = chartResumo.getLegend();
        l.setEnabled(false);
    }

    /**
     * Applies the show/hide-values choice. It shows or hides the balance and earnings overlays,
     * saves the choice, and redraws the cached chart so bar colors follow it. The periodoView
     * visibility tells the layouts apart: it is visible only on the weekly and monthly tabs, so
     * today's value or the period overlay is toggled to match.
     */
    private void exibirValores(boolean exibir) {
        visibilidadeValores = exibir;
        findViewById(R.id.viewSobreposicaoSaldo).setVisibility(visibilidadeValores ? View.GONE : View.VISIBLE);
        findViewById(R.id.viewSobreposicaoGanhos).setVisibility(visibilidadeValores ? View.GONE : View.VISIBLE);
        findViewById(R.id.txtGanhosValue).setVisibility(visibilidadeValores && periodoView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        viewSobreposicaoGanhosPeriodo.setVisibility(!visibilidadeValores && periodoView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        if(visibilidadeValores){
            txtCreditosValue.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the credits value's space in the layout, so the
            // card does not change size when values are hidden.
            txtCreditosValue.setVisibility(View.INVISIBLE);
        }
        exibirAvisoCreditos();
        ((ImageView)findViewById(R.id.imgVisibilidade)).setBackground(ContextCompat.getDrawable(this, visibilidadeValores ? R.drawable.ic_eye_invisible : R.drawable.ic_eye_visible));

        SharedPreferences sp = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putBoolean(SHARED_PREFS_VISIBILIDADE_VALORES,visibilidadeValores);
        spEdit.apply();

        // Redraws the chart only if the current period is already in the cache, which recolors
        // bars to transparent or back and sets or clears the highlight.
        atualizarResumo();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // When the configuration does not allow showing the driver's values, every earnings,
        // wallet, payout and period-tab element is hidden on each start. Only today's non-money
        // content remains.
        if(!configTaxistaObj.isExibirValoresCondutor()){
            layGanhos.setVisibility(View.GONE);
            layCarteira.setVisibility(View.GONE);
            layResumo.setVisibility(View.GONE);
            btnVisibilidade.setVisibility(View.GONE);
            findViewById(R.id.cardRepasse).setVisibility(View.GONE);
            findViewById(R.id.layTabSemanal).setVisibility(View.GONE);
            findViewById(R.id.layTabMensal).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Both service fields are cleared on every resume. This makes atualizarDadosEstatisticas
        // build a new service, so statistics are requested again each time the screen comes back.
        estatisticasService = null;
        resumoGanhosService = null;
        exibirFloatingIcon = true;
        super.onResume();
        // The receiver is registered here and removed in onPause, so notificationCallback only
        // runs while the screen is in the foreground.
        mc.addClientReceiver(this);
        if(loggedOut){
            this.finish();
            return;
        }
        // Pending review prompts are fetched on the first resume of this instance, or when another
        // screen has set the flag in solObj. Both flags are then cleared so later resumes skip the
        // request.
        if(showInAppReview || solObj.getShowAppReview()) {
            obterAvaliacoesPendentes();
            showInAppReview = false;
            solObj.setShowAppReview(false);
        }

        if (!isPaused && estatisticasService == null) {
            atualizarDadosEstatisticas(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mc.removeClientReceiver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The share action sets exibirFloatingIcon to false before opening the chooser. The next
        // stop then resets the flag and calls exibirFloatingIconForaDoApp once.
        if (!exibirFloatingIcon) {
            exibirFloatingIcon = true;
            exibirFloatingIconForaDoApp();
        }
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Requests today's statistics. The service and its callback are created only when the field is
     * null, so calls between resumes reuse the same instance. On success the callback stores both
     * balances on taxiObj and fills the views. On failure it marks the period label as unavailable
     * and shows any message.
     */
    private void atualizarDadosEstatisticas(boolean showProgress) {
        if (estatisticasService == null) {
            estatisticasService = new EstatisticasService(this, (msgErro, resposta) -> {

                boolean erroGenerico = true;
                if (resposta != null) {
                    EstatisticasObj obj = (EstatisticasObj) resposta;
                    if (obj.isSuccess()) {
                        erroGenerico = false;
                        taxiObj.setSaldoCreditos(obj.getResponse().getSaldoCreditos());
                        taxiObj.setSaldoGanhos(obj.getResponse().getSaldoGanhos());
                        atualizarViews(obj.getResponse());
                    }else if(Util.ehVazio(msgErro) && obj.getValidationErrors()!=null && obj.getValidationErrors().length>0){
                        msgErro = obj.getValidationErrors()[0].getMessage();
                    }
                }

                if (erroGenerico) {
                    periodoView.setPeriodoDia(this.getString(R.string.indisponivel));
                    if(!Util.ehVazio(msgErro)) {
                        Util.showMessageAviso(this, msgErro);
                    }
                }
            });
        }

        EstatisticasObj obj = new EstatisticasObj();
        obj.setTaxista_id(taxiObj.getTaxistaID());
        obj.setUser_id(configObj.getToken());

        estatisticasService.setProgressCancelable(true);
        estatisticasService.setShowProgress(showProgress);
        estatisticasService.enviar(obj);
    }


    /**
     * Shows the summary for the selected period. A cached entry is drawn at once. Otherwise a new
     * request is sent, with the loading bar shown only if enviar reports it was sent. Passing true
     * empties the cache first, forcing a refetch.
     */
    private void atualizarDadosResumoGanhos(boolean resetCache) {
        if (resetCache || cache == null) {
            cache = new HashMap<>();
        }

        if(cache.containsKey(periodoView.getPeriodoAtual())){
            atualizarViewResumo(cache.get(periodoView.getPeriodoAtual()),periodoView.getPeriodoAtual());
            return;
        }

        resumoGanhosService = new ResumoGanhosService(this, (msgErro, resposta) -> {
            pbLoading.setVisibility(View.GONE);

            boolean erroGenerico = true;
            // Only validation messages from the response are shown in the summary
            String mensagemErro = null;
            if (resposta != null) {
                ResumoGanhosObj obj = (ResumoGanhosObj) resposta;

                if (obj.isSuccess()) {
                    erroGenerico = false;

                    // The result is cached under the period the response reports, not the one
                    // requested. If the driver has moved to another period in the meantime, the
                    // result is cached but not drawn, so the current view is not overwritten by an
                    // older request.
                    PeriodoView.FiltroPeriodo periodo = PeriodoView.FiltroPeriodo.getFiltroPeriodoFromSigla(obj.getPeriodo());
                    cache.put(periodo, obj.getResponse());

                    if(periodo != periodoView.getPeriodoAtual()) {
                        return;
                    }

                    atualizarViewResumo(obj.getResponse(),periodo);
                } else {
                    if(obj.getValidationErrors()!=null && obj.getValidationErrors().length>0){
                        mensagemErro = obj.getValidationErrors()[0].getMessage();
                    }
                }

            }

            // On failure the period label shows "unavailable" and txtResumoIndisponivel explains
            // why. Passing null to atualizarResumo empties the chart if it already held data.
            if (erroGenerico) {
                periodoView.setPeriodoDia(this.getString(R.string.indisponivel));
                if(!Util.ehVazio(mensagemErro)) {
                    txtResumoIndisponivel.setText(getString(R.string.erroObterDados, mensagemErro));
                }else{
                    txtResumoIndisponivel.setText(getString(R.string.dadosIndisponiveis));
                }
                atualizarResumo(null,true);
            }
        });
        resumoGanhosService.setShowErrorMessage(false);

        ResumoGanhosObj obj = new ResumoGanhosObj();
        obj.setTaxista_id(taxiObj.getTaxistaID());
        obj.setPeriodo(periodoView.getPeriodoAtual());
        obj.setUser_id(configObj.getToken());

        resumoGanhosService.setShowProgress(false);
        if(resumoGanhosService.enviar(obj)) {
            pbLoading.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fills today's card from the statistics response. It sets earnings, ride count, rating,
     * wallet, times and the referral card, and syncs the photo URL and name back to taxiObj,
     * saving it when either changed. A null response changes nothing.
     */
    private void atualizarViews(EstatisticasObj.EstatisticasJson json) {
        if (json == null) return;

        String siglaMoeda = configTaxistaObj.getSiglaMoeda();

        txtGanhosValue.setText(Util.formatarMoeda(json.getSaldoGanhos(), siglaMoeda));

        int qtdCorridas = 0;
        if (json.getQuantidade_corridas_hoje() != null) {
            qtdCorridas = json.getQuantidade_corridas_hoje();
        }
        // A count of exactly 1 uses the singular string. A null count becomes 0 and uses the
        // plural, like any other value.
        if (qtdCorridas != 1) {
            txtQtdCorridasValue.setText(Util.getDynamicString(this, R.string.corridas_finalizadas, qtdCorridas));
        } else {
            txtQtdCorridasValue.setText(Util.getDynamicString(this, R.string.corrida_finalizada, qtdCorridas));
        }

        imgQtdCorridas.setBackground(ContextCompat.getDrawable(this, Util.getIconeOperacaoCinza(this)));

        txtAvaliacao.setText(String.format("%1$.1f", json.getMedia_avaliacoes()));

        // A rating of exactly 0, or a delivery-only driver, hides the rating row entirely.
        // Otherwise the rating shows one decimal, for example 4.666 becomes "4.7", with the
        // decimal mark of the device locale.
        if (json.getMedia_avaliacoes() == 0 || configTaxistaObj.isFaz_somente_entregas()) {
            txtAvaliacao.setText("");
            txtAvaliacao.setVisibility(View.GONE);
            imgStar.setVisibility(View.GONE);
            findViewById(R.id.layAvaliacaoMedia).setVisibility(View.GONE);
        } else {
            txtAvaliacao.setText(String.format("%1$.1f", json.getMedia_avaliacoes()));
            txtAvaliacao.setVisibility(View.VISIBLE);
            imgStar.setVisibility(View.VISIBLE);
            findViewById(R.id.layAvaliacaoMedia).setVisibility(View.VISIBLE);
        }

        // The wallet card and credit warnings appear only when values may be shown and the
        // response carries a credit balance. Otherwise the card is hidden.
        if(configTaxistaObj.isExibirValoresCondutor() && json.hasSaldoCreditos()) {
            layCarteira.setVisibility(View.VISIBLE);
            txtCreditosValue.setText(Util.formatarMoeda(json.getSaldoCreditos(), siglaMoeda));
            exibirAvisoCreditos();
        }else {
            layCarteira.setVisibility(View.GONE);
        }

        atualizarTempos(json);

        // A new, non-empty photo URL that differs from the stored one updates taxiObj. If no photo
        // record exists, one is created with a null id. The record is saved and the photo
        // reloaded, so the next screen open uses the new URL directly.
        if (!Util.ehVazio(json.getFotoRostoUrl())
                && (
                        taxiObj.getFotoRosto()==null
                        || !json.getFotoRostoUrl().equals(taxiObj.getFotoRosto().getUrl())
                )
        ) {
            if(taxiObj.getFotoRosto()==null){
                BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo fotoAnexo = new BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo(null, json.getFotoRostoUrl());
                taxiObj.setFotoRosto(fotoAnexo);
            }else {
                taxiObj.getFotoRosto().setUrl(json.getFotoRostoUrl());
            }
            taxiObj.salvar(this);
            carregarFotoMotorista();
        }
        if (!Util.ehVazio(json.getNomeTaxista())
                && !json.getNomeTaxista().equals(taxiObj.getNome())
        ) {
            taxiObj.setNome(json.getNomeTaxista());
            taxiObj.salvar(this);
            txtNomeCondutor.setText(taxiObj.getNome());
        }

        if(json.getIndicacao()!=null){
            preencherCamposIndicacao(json.getIndicacao());
        }
    }

    /**
     * Fills and shows the referral card: the code, the reward, and the reward condition. Without a
     * condition text from the server, the condition is built from the required request count. It
     * also wires the copy and share actions. The listeners are attached again each time statistics
     * arrive.
     */
    private void preencherCamposIndicacao(EstatisticasObj.Indicacao indicacao) {
        CardView cardIndicacao = findViewById(R.id.cardIndicacao);
        TextView txtRecompensa = cardIndicacao.findViewById(R.id.txtRecompensa);
        TextView txtCondicaoRecompensa = cardIndicacao.findViewById(R.id.txtCondicaoRecompensa);
        ConstraintLayout layCodigoIndicacao = cardIndicacao.findViewById(R.id.clCodigoIndicacao);
        TextView txtCodigo = layCodigoIndicacao.findViewById(R.id.txtCodigoIndicacao);
        txtCodigo.setText(indicacao.getCodigoIndicacao());
        txtRecompensa.setText(indicacao.getRecompensa());
        if(!Util.ehVazio(indicacao.getCondicaoRecompensa())){
            txtCondicaoRecompensa.setText(indicacao.getCondicaoRecompensa());
        }else{
            txtCondicaoRecompensa.setText(Util.getDynamicString(this,R.string.condicao_recompensa_indicacao,indicacao.getQuantidadeSolicitacoes()));
        }

        ImageView imgCopy = layCodigoIndicacao.findViewById(R.id.imgCopy);
        // Copies the code, with the code also used as the clip label, then swaps the code and icon
        // for the "copied" view. After two seconds the handler swaps them back.
        imgCopy.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(indicacao.getCodigoIndicacao(), indicacao.getCodigoIndicacao());
            clipboard.setPrimaryClip(clip);
            imgCopy.setVisibility(View.GONE);
            txtCodigo.setVisibility(View.GONE);
            clCodigoCopiado = cardIndicacao.findViewById(R.id.clCodigoCopiado);
            clCodigoCopiado.setVisibility(View.VISIBLE);
            handler.postDelayed(() -> {
                clCodigoCopiado.setVisibility(View.GONE);
                imgCopy.setVisibility(View.VISIBLE);
                txtCodigo.setVisibility(View.VISIBLE);
            }, TEMPO_ANIMACAO_COPIAR_CODIGO_MILLIS);
        });

        cardIndicacao.setVisibility(View.VISIBLE);

        ConstraintLayout clShareCode = cardIndicacao.findViewById(R.id.clShareCode);
        clShareCode.setOnClickListener(view -> {
            // Taps within 500 ms of the last accepted share are ignored. For example, a tap at
            // 1200 ms after one at 1000 ms is dropped, so a double tap does not open two choosers.
            if(System.currentTimeMillis() - tempoCompClicado < TEMPO_CLICAR_COMPARTILHAR_MILLIS) {
                return;
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The share message may contain HTML, so it is converted to plain text before being
            // put in the share intent.
            String textoCompartilhar = HtmlCompat.fromHtml(indicacao.getMensagemCompartilhamento(),HtmlCompat.FROM_HTML_MODE_LEGACY).toString();

            exibirFloatingIcon = false;
            sendIntent.putExtra(Intent.EXTRA_TEXT, textoCompartilhar);
            startActivity(Intent.createChooser(sendIntent, null));

            tempoCompClicado = System.currentTimeMillis();
        });

    }

    /**
     * Shows online and worked time. A null or non-positive value hides that row. Otherwise the
     * stored maximum is updated, multiplied by 60 and passed as a decimal string to
     * Util.formataTempo, for example 45 becomes "2700".
     */
    private void atualizarTempos(EstatisticasObj.EstatisticasJson json) {
        if (json.getTempoOnline() != null && json.getTempoOnline() > 0) {
            if(json.getTempoOnline() > currentTempoOnline){
                currentTempoOnline = json.getTempoOnline();
            }
            imgTempoOnline.setVisibility(View.VISIBLE);
            txtTempoOnline.setText(getString(R.string.min_online, Util.formataTempo(this, String.format("%d", Math.round(currentTempoOnline * 60)))));
            txtTempoOnline.setVisibility(View.VISIBLE);
        } else {
            txtTempoOnline.setVisibility(View.GONE);
            imgTempoOnline.setVisibility(View.GONE);
        }

        if (json.getTempoTrabalhado() != null && json.getTempoTrabalhado() > 0) {
            if(json.getTempoTrabalhado() > currentTempoTrabalhado){
                currentTempoTrabalhado = json.getTempoTrabalhado();
            }
            imgTempoTrabalhado.setVisibility(View.VISIBLE);
            txtTempoTrabalhado.setText(Util.getDynamicString(this, R.string.min_trabalhado, Util.formataTempo(this, String.format("%d", Math.round(currentTempoTrabalhado * 60)))));
            txtTempoTrabalhado.setVisibility(View.VISIBLE);
        } else {
            txtTempoTrabalhado.setVisibility(View.GONE);
            imgTempoTrabalhado.setVisibility(View.GONE);
        }
    }

    /**
     * Shows at most one credit warning. The no-credit state takes priority over the low-credit
     * one, and both are hidden when neither flag is set on taxiObj.
     */
    private void exibirAvisoCreditos() {
        if (this.taxiObj.isAvisoCreditoSemCredito()) {
            laySemCreditos.setVisibility(View.VISIBLE);
            layQuaseSemCreditos.setVisibility(View.GONE);
        } else if (this.taxiObj.isAvisoCreditoAcionarRecarga()) {
            laySemCreditos.setVisibility(View.GONE);
            layQuaseSemCreditos.setVisibility(View.VISIBLE);
        } else {
            laySemCreditos.setVisibility(View.GONE);
            layQuaseSemCreditos.setVisibility(View.GONE);
        }
    }

    /**
     * Writes a period summary into the view. A null summary clears the period total and empties
     * the chart. Otherwise the total is formatted in the configured currency and the label is set
     * from the dates when the summary has them. For this week or last week the label is "start -
     * end". For this month or last month it shows the month in words from the start date.
     */
    private void atualizarViewResumo(ResumoGanhosObj.ResumoGanhosJson json,PeriodoView.FiltroPeriodo periodo) {
        if (json == null) {
            txtGanhosPeriodoValue.setText("");
            atualizarResumo(null,false);
            return;
        }

        String siglaMoeda = configTaxistaObj.getSiglaMoeda();

        txtGanhosPeriodoValue.setText(Util.formatarMoeda(json.getSaldoGanhosPeriodo(), siglaMoeda));

        if(json.hasResumo()) {
            if(PeriodoView.FiltroPeriodo.ESTE_MES.getSigla().equals(periodo.getSigla())||PeriodoView.FiltroPeriodo.ULTIMO_MES.getSigla().equals(periodo.getSigla())) {
                periodoView.setPeriodoDia(Util.getDataMesExtenso(json.getPeriodoInicio()));
            }else{
                periodoView.setPeriodoDia(String.format("%s - %s",Util.getDataFormatadaAbrev(json.getPeriodoInicio()),Util.getDataFormatadaAbrev(json.getPeriodoFim())));
            }
        }else{
            periodoView.setPeriodoDia("");
        }

        atualizarResumo(json.getResumo(), false);
    }

    /**
     * Redraws the chart from the cache for the current period, without a network call. It does
     * nothing when the period is not cached or its entry is null.
     */
    private void atualizarResumo() {
        if(cache.containsKey(periodoView.getPeriodoAtual())) {
            ResumoGanhosObj.ResumoGanhosJson json = cache.get(periodoView.getPeriodoAtual());
            if (json == null) return;

            atualizarResumo(json.getResumo(), false);
        }
    }

    /**
     * Builds one bar per summary day, with x being the day's index and y its value. It also finds
     * today's bar to highlight. A null array replaces existing data with an empty set, so a chart
     * that never had data keeps its blank no-data state.
     */
    private synchronized void atualizarResumo(final ResumoGanhosObj.ResumoGanhos[] resumo, boolean hasError) {
        if (resumo == null) {
            if (chartResumo != null && chartResumo.getBarData() != null) {
                List<BarEntry> entries = new ArrayList<>();
                BarDataSet set = new BarDataSet(entries, "Dia");
                BarData data = new BarData(set);
                chartResumo.setData(data);
                chartResumo.invalidate();
            }
            return;
        }

        List<BarEntry> entries = new ArrayList<>();
        chartResumoLength = resumo.length;
        long hoje = System.currentTimeMillis();
        int position = -1;
        for (int ponteiro = 0; ponteiro < chartResumoLength; ponteiro++) {
            // Each date is parsed as midnight of that day, so it counts as today when 0 to 23
            // hours have passed. For example, at 15:00 today's entry gives 15 and is picked,
            // yesterday's gives 39, and a future day gives a negative number.
            Date date = Util.getDateFromString(resumo[ponteiro].getData(), "yyyy-MM-dd");

            long diff = TimeUnit.MILLISECONDS.toHours(hoje - date.getTime());
            if (diff >= 0 && diff < 24) {
                position = ponteiro;
            }

            entries.add(new BarEntry(ponteiro, resumo[ponteiro].getValor().floatValue()));
        }
        // If no bar is today, the highlight index becomes the bar count, one past the last bar, so
        // no existing bar is selected.
        if (position < 0) {
            position = chartResumoLength;
        }

        BarDataSet set = new BarDataSet(entries, "Dia");
        // Hidden values keep the bars and their layout but paint them transparent, so amounts
        // cannot be read from bar heights.
        set.setColors(new int[]{getResources().getColor(visibilidadeValores ? R.color.primary5 : R.color.transparente)});
        set.setHighLightColor(getResources().getColor(R.color.primary6));
        set.setHighLightAlpha(255);
        set.setDrawValues(false);
        BarData data = new BarData(set);
        data.setBarWidth(0.7f); // set custom bar width
        chartResumo.setData(data);
        chartResumo.animateY(700, Easing.EaseOutCirc);
        chartResumo.invalidate();

        // Today's bar is highlighted, with listeners notified, only when values are shown.
        // Otherwise any highlight is cleared so the marker cannot reveal an amount.
        if(visibilidadeValores) {
            Highlight highlight = new Highlight(position, 0f, 0);
            chartResumo.highlightValue(highlight, true);
        }else{
            chartResumo.highlightValue(null);
        }
    }

    @Override
    public boolean notificationCallback(final Object payload) {
        // Only a payment-credit push refreshes the statistics, posted to the handler without a
        // progress dialog. Returning false for every payload means no payload is reported as
        // handled here.
        if (payload instanceof PushPayloadObj && PushObjFactory.isMchPayOperacaoCredito((PushPayloadObj) payload)) {
            handler.post(() -> atualizarDadosEstatisticas(false));
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1510 matches the NPS modal started in apresentarNPSReviewPopup. The modal
        // can ask for the card to close, and it reports the chosen digit so the keypad shows the
        // same selection.
        if (requestCode == 1510 && resultCode == RESULT_OK) {
            boolean fecharModalPopup = data.getBooleanExtra("DEVE_FECHAR_POPUP_MODAL", false);
            int digitoSelecionado = data.getIntExtra("NPS_DIGITO_SELECIONADO", -1);

            if(fecharModalPopup){
                fecharModalPopup();
            }
            if (digitoSelecionado > -1) {
                for (Button btnDigito : npsDigits) {
                    btnDigito.setSelected(false);
                }
                // The digit from the modal indexes npsDigits directly, so it must be between 0 and
                // 10.
                npsDigits[digitoSelecionado].setSelected(true);
            }
        }
    }

    /**
     * Asks the server which review prompt to show. The app-store review takes priority. The NPS
     * check runs only when the app-store review is not requested. A parsing exception or any error
     * message hides the app-store card.
     */
    private void obterAvaliacoesPendentes(){
        layInAppReview = findViewById(R.id.layInAppReview);
        ObterAvaliacoesPendentesService service = new ObterAvaliacoesPendentesService(this, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {

                if(resposta!=null) {
                    try {
                        ObterPendentesObj obj = (ObterPendentesObj) resposta;
                        if (obj.isSuccess()) {
                            if (obj.getResponse().getAppReview().isMostrar()) {
                                apresentarInAppReviewPopup();
                            } else {
                                layInAppReview.setVisibility(View.GONE);
                                if (obj.getResponse().isNps_mostrar()) {
                                    verificarNPSAcaoPendenteMostrarPopup();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        CrashUtil.logException(ex);
                        layInAppReview.setVisibility(View.GONE);
                    }
                }
                if(!Util.ehVazio(msgErro)){
                    layInAppReview.setVisibility(View.GONE);
                }
            }
        });

        ObterPendentesObj obj = new ObterPendentesObj();
        obj.setTaxista_id(taxiObj.getTaxistaID());
        service.setShowErrorMessage(false);
        service.enviar(obj);
    }

    private void verificarNPSAcaoPendenteMostrarPopup() {
        // If an NPS answer was saved locally as pending, the score (element 0, parsed as an int)
        // and justification (element 1) are resent instead of showing the popup. The pending state
        // is cleared only when the server reports success, so a failed send is retried on a later
        // check.
        if(taxiObj.getNPSAcaoPendente(this) == NPSAcaoPendenteEnum.PENDING){
            String[] npsResposta = taxiObj.getNPSRespostaPendente(this);

            EnviarAvaliacaoNPSObj json = new EnviarAvaliacaoNPSObj();
            json.setTaxistaId(taxiObj.getTaxistaID());
            json.setNegado(false);
            json.setNota(Integer.parseInt(npsResposta[0]));
            json.setJustificativa(npsResposta[1]);

            EnviarAvaliacaoNPSService service = new EnviarAvaliacaoNPSService(AtividadesActivity.this, new ICallback() {
                @Override
                public void callback(String msgErro, Serializable resposta) {
                    boolean sucesso = false;
                    if(resposta != null){
                        EnviarAvaliacaoNPSObj obj = (EnviarAvaliacaoNPSObj)resposta;
                        sucesso = obj.isSuccess();
                    }
                    if (sucesso) {
                        taxiObj.setNPSAcaoPendente(AtividadesActivity.this, NPSAcaoPendenteEnum.NONE);
                    }
                }
            });
            service.setShowErrorMessage(false);

            service.enviar(json);
        }else{
            apresentarNPSReviewPopup();
        }
    }

    /**
     * Hides whichever card is on screen. If the app-store review card is not visible, the NPS card
     * is hidden instead, so one close routine serves both cards.
     */
    private void fecharModalPopup() {
        View cardInApp = findViewById(R.id.layInAppReview);
        View cardNPS = cardInApp.getVisibility() == View.INVISIBLE || cardInApp.getVisibility() == View.GONE ?
                findViewById(R.id.layNPSReview) :
                cardInApp;
        cardNPS.setVisibility(View.GONE);
    }

    private void apresentarInAppReviewPopup() {
        layInAppReview.setVisibility(View.VISIBLE);
        // Tapping rate registers the action and hides the card at once. Only after the server
        // confirms does it open the store's details page for this package. A failed registration
        // shows a message instead, and a missing store app is only logged.
        btnInAppReviewAvaliar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrarAcao(RegistrarAcaoAppReviewService.ACOES.AVALIAR,new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            CrashUtil.logException(e);
                        }
                    }
                },new Runnable() {
                    @Override
                    public void run() {
                        Util.showMessageAviso(AtividadesActivity.this,R.string.nao_conseguimos_comunicar_loja);
                    }
                });
                layInAppReview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the NPS card with an 11-button keypad for scores 0 to 10. The keypad stays invisible
     * until its buttons are resized after layout, so it never appears at the wrong size. Padding
     * is converted from dp with the screen density, for example 15 and 20 become 30 and 40 px at
     * density 2.
     */
    private void apresentarNPSReviewPopup() {
        CardView layNPSReview = findViewById(R.id.layNPSReview);
        layNPSReview.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        View tecladoNumerico = findViewById(R.id.layNPSReviewTecladoNumerico);
        tecladoNumerico.setVisibility(View.INVISIBLE);
        tecladoNumerico.setPadding(0, (int) (15 * displayMetrics.density), 0, (int) (20 * displayMetrics.density));

        npsDigits = new Button[]{
                findViewById(R.id.btnTecladoNumericoDigito0),
                findViewById(R.id.btnTecladoNumericoDigito1),
                findViewById(R.id.btnTecladoNumericoDigito2),
                findViewById(R.id.btnTecladoNumericoDigito3),
                findViewById(R.id.btnTecladoNumericoDigito4),
                findViewById(R.id.btnTecladoNumericoDigito5),
                findViewById(R.id.btnTecladoNumericoDigito6),
                findViewById(R.id.btnTecladoNumericoDigito7),
                findViewById(R.id.btnTecladoNumericoDigito8),
                findViewById(R.id.btnTecladoNumericoDigito9),
                findViewById(R.id.btnTecladoNumericoDigito10)
        };
        View.OnClickListener listenerDigito = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button's tag holds its index, set below. The listener marks only that
                // button selected and opens the modal with the digit, and the result comes back
                // under request code 1510.
                int digito = Integer.valueOf(v.getTag().toString());
                for (int i = 0; i < npsDigits.length; i++) {
                    npsDigits[i].setSelected(i == digito);
                }

                Intent intent = new Intent(AtividadesActivity.this, NPSReviewModalActivity.class);
                intent.putExtra("NPS_DIGITO_SELECIONADO", digito);
                startActivityForResult(intent, 1510);
                AtividadesActivity.this.overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_no_slide);
            }
        };
        // Tags 0 to 10 match the array order above, which the listener and onActivityResult both
        // rely on.
        for (int i = 0; i < 11; i++) {
            npsDigits[i].setTag(i);
            npsDigits[i].setOnClickListener(listenerDigito);
        }

        layNPSReview.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                float widthMargin = 24;
                float widthImgSatisfeito = 65;
                float horizontalPadding = 50;
                // Button width in dp is the screen width minus fixed margins, divided by 6, and
                // capped at 46. For example, a 411 dp wide screen gives (411 - 24 - 65 - 50) / 6 ≈
                // 45.3 dp, which is then multiplied by density to get pixels.
                float digitoWidthNovaOrigem = (displayMetrics.widthPixels / displayMetrics.density - widthMargin - widthImgSatisfeito - horizontalPadding) / 6f;
                digitoWidthNovaOrigem = Math.min(digitoWidthNovaOrigem, 46);
                for (Button digito : npsDigits) {
                    ViewGroup.LayoutParams lp = digito.getLayoutParams();
                    lp.width = (int) (digitoWidthNovaOrigem * displayMetrics.density);
                    digito.setLayoutParams(lp);
                }

                tecladoNumerico.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends an app-store review action to the server. On success it hides the card and, if given,
     * runs onSucess and returns. In every other case, including success with no onSucess, it runs
     * onError if one was given. Errors are not shown to the driver by the service itself.
     */
    private void registrarAcao(RegistrarAcaoAppReviewService.ACOES acao, Runnable onSucess, Runnable onError) {
        RegistrarAcaoAppReviewService service = new RegistrarAcaoAppReviewService(AtividadesActivity.this, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                boolean sucesso = false;
                if(resposta != null){
                    RegistrarAcaoAppReviewObj obj = (RegistrarAcaoAppReviewObj)resposta;
                    sucesso = obj.isSuccess();
                }
                if (sucesso) {
                    layInAppReview.setVisibility(View.GONE);
                  if (onSucess != null) {
                      onSucess.run();
                      return;
                  }
                }
                if (onError != null) {
                    onError.run();
                }
            }
        });

        RegistrarAcaoAppReviewObj json = new RegistrarAcaoAppReviewObj();
        json.setTaxista_id(taxiObj.getTaxistaID());
        json.setAcao(acao.name());
        service.setShowErrorMessage(false);
        service.enviar(json);
    }
}
