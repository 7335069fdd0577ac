/*
 * Shows the driver's credit wallet: a balance header followed by a paged list of statement entries
 * for a chosen period. inicializarView reads the period from the intent and calls carregarSaldo,
 * whose success callback runs atualizarView. atualizarView builds the adapter, wires the header
 * buttons to GestaoCreditosActivity and requests the first page of 25 entries. Each page response
 * passes through updateLista, which keeps every loaded entry in the extrato field and appends them
 * to the adapter after a blank header row. A scroll listener then requests further pages, starting
 * at the adapter's current item count.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterExtratoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.SaldoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.ObterExtratoCreditosQuantidadeService;
import br.com.caltetor.taxi.drivermachine.servico.ObterExtratoCreditosService;
import br.com.caltetor.taxi.drivermachine.servico.ObterSaldoCreditosService;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.ExtratoAdapter;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.PeriodoView;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.android.gms.common.util.ArrayUtils;

import java.util.Map;

public class ExtratoActivity extends BaseFragmentActivity {

    /**
     * Intent extra holding the period sigla. When the key is absent the period defaults to this
     * week; when the intent has no extras at all, periodo stays null and is sent that way.
     */
    public static final String INTENT_PERIODO = "EXTRATO_ACTIVITY_PERIODO";

    ExtratoAdapter adapter;

    private PeriodoView.FiltroPeriodo periodo;

    /**
     * These method sets and jwt are copied from the balance response in atualizarView and passed
     * on unchanged as extras whenever a header button opens GestaoCreditosActivity.
     */
    private SaldoObj.MetodosRecargaSaqueObj metodosRecargaSaque;
    private SaldoObj.MetodosRecargaSaqueObj metodosRecarga;
    private SaldoObj.MetodosRecargaSaqueObj metodosSaque;
    private String creditos;

    private ImageView btnBack;

    private String jwt;

    /**
     * Both services are created on first use and reused for later requests, so each callback is
     * registered only once.
     */
    ObterExtratoCreditosService service;
    ObterExtratoCreditosQuantidadeService serviceQuantidade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    RecyclerView recyclerExtrato;
    private Map<PeriodoView.FiltroPeriodo, SaldoObj.SaldoResponse> cache;

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_extrato);
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();
        ((TextView) findViewById(R.id.txtHeader)).setText(getString(R.string.carteira));

        recyclerExtrato = (RecyclerView) findViewById(R.id.recyclerExtrato);

        recyclerExtrato.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        Util.infinteStatusBar(this, false, R.color.gradient_dark_blue_start);

        if (getIntent().getExtras() != null) {
            periodo = PeriodoView.FiltroPeriodo.getFiltroPeriodoFromSigla(getIntent().getExtras().getString(INTENT_PERIODO, PeriodoView.FiltroPeriodo.ESTA_SEMANA.getSigla()));
        }

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> onBackPressed());


        carregarSaldo();

        // The bar is hidden as soon as carregarSaldo returns, not from any service callback.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    // Extrato
    private ObterExtratoObj.ExtratoItem[] extrato;

    /**
     * Requests the statement for periodo without paging fields and hands the items to updateLista.
     * On failure the only feedback is the service message, and only when it is non-empty.
     */
    private void carregarExtrato() {
        if (service == null) {
            service = new ObterExtratoCreditosService(this, (mensagem, resposta) -> {
                if (resposta != null) {
                    final ObterExtratoObj resultado = (ObterExtratoObj) resposta;
                    if (resultado.isSuccess()) {
                        updateLista(resultado.getResponse().getExtrato());
                        return;
                    }
                }
                if (!Util.ehVazio(mensagem)) {
                    Util.showMessageAviso(this, mensagem);
                }
            });
        }
        ObterExtratoObj obj = new ObterExtratoObj();
        obj.setTaxista_id(TaxiSetupObj.carregar(this).getTaxistaID());
        obj.setUser_id(FcmConfigObj.carregar(this).getToken());
        obj.setPeriodo(periodo);
        service.enviar(obj);
    }

    /**
     * Requests qtd entries starting at posicao_partida. A success also refreshes the adapter's
     * credit balance from the response before the items are appended. Example: the first call,
     * from atualizarView, sends 0 and 25.
     */
    private void carregarExtrato(int posicao_partida, int qtd) {
        if (serviceQuantidade == null) {
            serviceQuantidade = new ObterExtratoCreditosQuantidadeService(this, (mensagem, resposta) -> {
                if (resposta != null) {
                    final ObterExtratoObj resultado = (ObterExtratoObj) resposta;
                    if (resultado.isSuccess()) {
                        adapter.setCreditos(resultado.getResponse().getSaldoCreditos());
                        updateLista(resultado.getResponse().getExtrato());
                        return;
                    }
                }
                if (!Util.ehVazio(mensagem)) {
                    Util.showMessageAviso(this, mensagem);
                }
            });
        }
        ObterExtratoObj obj = new ObterExtratoObj();
        obj.setTaxista_id(TaxiSetupObj.carregar(this).getTaxistaID());
        obj.setUser_id(FcmConfigObj.carregar(this).getToken());
        obj.setPeriodo(periodo);
        obj.setPosicao_partida(posicao_partida);
        obj.setQtd(qtd);
        serviceQuantidade.enviar(obj);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Merges a freshly received page into both the extrato field and the adapter. Example: a first
     * page of 25 items finds the adapter empty, so the adapter gets 26 rows (blank header at 0,
     * entries at 1 to 25). A second page of 25 then goes to addListItem at position 26, and
     * extrato holds 50.
     */
    private void updateLista(ObterExtratoObj.ExtratoItem[] teste) {
            // An existing non-empty array is extended; otherwise the new page replaces it,
            // including when extrato was null or empty.
            if (extrato != null && extrato.length > 0) {
                extrato = ArrayUtils.concat(extrato, teste);
            } else {
                extrato = teste;
            }
            // The empty-state view is shown only when no entries have been loaded at all. The
            // listener measures child 0, the header row, and pushes the view down by that height.
            // Failures such as a missing child are logged rather than thrown.
            if (extrato == null || extrato.length == 0) {
                // Positions the empty-statement view below the header item once laid out
                recyclerExtrato.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    try {
                        int height = recyclerExtrato.getChildAt(0).getHeight();
                        final View layExtratoVazio = findViewById(R.id.layExtratoVazio);
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)layExtratoVazio.getLayoutParams();
                        lp.setMargins(0, height, 0, 0);
                        layExtratoVazio.setLayoutParams(lp);
                        layExtratoVazio.requestLayout();
                        layExtratoVazio.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        CrashUtil.logException(e);
                    }
                });
            }
            if (adapter.getItemCount() > 0) {
                adapter.addListItem(teste, adapter.getItemCount());
            } else {
                // The blank ExtratoItem fills position 0 as the header row, so adapter positions
                // run one ahead of extrato indices.
                ObterExtratoObj.ExtratoItem headerItem = new ObterExtratoObj.ExtratoItem();
                ObterExtratoObj.ExtratoItem[] all = ArrayUtils.concat(new ObterExtratoObj.ExtratoItem[]{headerItem}, teste);
                adapter.setDados(all);
                adapter.notifyDataSetChanged();
            }
    }

    /**
     * Sends the taxista id and periodo. A successful response drives atualizarView; otherwise a
     * non-empty message is shown.
     */
    public void carregarSaldo() {
        ObterSaldoCreditosService service = new ObterSaldoCreditosService(this, (mensagem, resposta) -> {
            if (resposta != null) {
                final SaldoObj resultado = (SaldoObj) resposta;
                if (resultado.isSuccess()) {
                    atualizarView(resultado.getResponse());
                    return;
                }
            }
            if (!Util.ehVazio(mensagem)) {
                Util.showMessageAviso(this, mensagem);
            }
        });
        SaldoObj obj = new SaldoObj();
        obj.setTaxista_id(TaxiSetupObj.carregar(this).getTaxistaID());
        obj.setPeriodo(periodo);
        service.enviar(obj);
    }

    private void atualizarView(SaldoObj.SaldoResponse data) {
        if (data != null) {
            metodosRecargaSaque = data.getMetodoRecargaSaque();
            metodosRecarga = data.getMetodoRecarga();
            metodosSaque = data.getMetodoSaque();
            jwt = data.getJwt();
        }
        // A new adapter is built on every successful balance response and receives creditos as
        // currently held in the field. The credit value from the server arrives later through
        // setCreditos in the paged callback.
        adapter = new ExtratoAdapter(this, creditos, metodosRecargaSaque, getSupportFragmentManager());
        adapter.setOnClickListener(v -> {
            Intent intent = new Intent(this, GestaoCreditosActivity.class);
            // Operation type 1 means add and 2 means withdraw. Any other clicked view opens the
            // screen with no type extra.
            if (v.getId() == R.id.clAdicionar) {
                intent.putExtra("GESTAO_CREDITOS_ACTIVITY_TIPO_OPERACAO", 1);
            } else if (v.getId() == R.id.clRetirar) {
                intent.putExtra("GESTAO_CREDITOS_ACTIVITY_TIPO_OPERACAO", 2);
            }
            intent.putExtra("GESTAO_CREDITOS_ACTIVITY_METODOS", metodosRecargaSaque);
            intent.putExtra("GESTAO_CREDITOS_ACTIVITY_METODOS_RECARGA", metodosRecarga);
            intent.putExtra("GESTAO_CREDITOS_ACTIVITY_METODOS_SAQUE", metodosSaque);
            intent.putExtra("GESTAO_CREDITOS_ACTIVITY_JWT", jwt);
            startActivity(intent);
        });
        recyclerExtrato.setAdapter(adapter);

        recyclerExtrato.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page when the last item becomes fully visible
                int pos = (((LinearLayoutManager) recyclerExtrato.getLayoutManager()).findLastCompletelyVisibleItemPosition()) + 1;
                // Example: with 26 rows, the last fully visible index is 25, so pos becomes 26 and
                // equals the item count. The next request therefore starts at offset 26, a count
                // that includes the header row.
                if (adapter.getItemCount() == pos) {
                    carregarExtrato(adapter.getItemCount(), 25);
                }
            }
        });

        // The first page is requested only here, after the adapter exists, because updateLista and
        // the paged callback both use adapter.
        carregarExtrato(0, 25);
    }
}
