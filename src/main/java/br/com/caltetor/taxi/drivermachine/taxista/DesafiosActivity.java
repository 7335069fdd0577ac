/*
 * Shows the driver's challenges on three horizontally paged lists (previous, current and
 * scheduled) and keeps the tab labels in step with the visible page. On creation it requests the
 * challenge list once, splits it into the three groups, sorts each group with one shared
 * comparator and fills three adapters whose lists start empty. Tapping a current card opens a
 * confirmation sheet, and confirming sends a join request. On success the taxi object's active
 * challenge id moves to the tapped challenge, the previously active one is marked paused and the
 * current list is reordered. The taxi object's active id is written from the fetched data and from
 * the join response, and it is read to decide which sheet to show.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.customviews.HorizontalScrollViewPaginavel;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDesafiosObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ParticiparDesafioObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.DesafioObj;
import br.com.caltetor.taxi.drivermachine.servico.ObterDesafiosService;
import br.com.caltetor.taxi.drivermachine.servico.ParticiparDesafioService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.core.ISimpleCallback;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.DesafioAdapter;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ModalBottomSheet;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DesafiosActivity extends BaseFragmentActivity {
    /**
     * Join request in flight; kept so that a second tap or a second confirmation is ignored while
     * isRunning() is true.
     */
    private ParticiparDesafioService participarService;
    /**
     * Kept so obterDesafios can refuse to start a second fetch while one is still running.
     */
    private ObterDesafiosService obterDesafiosService;

    private ProgressBar pbCarregando;

    private RecyclerView recyclerAnteriores;
    private RecyclerView recyclerAtuais;
    private RecyclerView recyclerProximos;

    private TextView txtNenhumAnterior;
    private TextView txtNenhumDisponivel;
    private TextView txtNenhumProgramado;
    private TextView txtMsgErro;

    private TextView txtMensagemTopo;
    private TextView txtToqueEmUmCard;

    private TextView txtTabAnteriores;
    private TextView txtTabAtuais;
    private TextView txtTabProximos;
    private View viewAbaSelecionada;

    private ConstraintLayout clAbaAtual;
    private ConstraintLayout clAbaAnteriores;
    private ConstraintLayout clAbaProximos;

    private Button btnTentarNovamente;

    private DesafioAdapter anterioresAdapter;
    private DesafioAdapter atuaisAdapter;
    private DesafioAdapter proximosAdapter;

    private NestedScrollView scrollAbaAtual;
    private HorizontalScrollViewPaginavel scrollListas;

    /**
     * Last sheet shown; both card callbacks check isShowing() so a tap while one is open does
     * nothing.
     */
    private BottomSheetDialog bottomSheet;

    /**
     * Built in onCreate and reused by the fetch and join callbacks, so every list is ordered the
     * same way: active first, then by end time, latest first.
     */
    private Comparator<DesafioObj> comparator;

    /**
     * Set to true at the start of each fetch response and cleared only when the response is
     * successful, so any other outcome shows the error text and retry button.
     */
    private boolean erroObterDesafios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.desafios_activity);

        // The header's back button goes through onBackPressed, and the header's visibility toggle
        // is hidden on this screen.
        findViewById(R.id.btnBackHeader).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnVisibilidade).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtHeader)).setText(R.string.desafios);

        txtTabAnteriores = findViewById(R.id.txtTabAnteriores);
        txtTabAnteriores.setOnClickListener(view -> selecionarAba(ABA_ANTERIORES, true));
        txtTabAtuais = findViewById(R.id.txtTabAtuais);
        txtTabAtuais.setOnClickListener(view -> selecionarAba(ABA_ATUAIS, true));
        txtTabProximos = findViewById(R.id.txtTabProximos);
        txtTabProximos.setOnClickListener(view -> selecionarAba(ABA_PROXIMOS, true));

        txtNenhumAnterior = findViewById(R.id.txtNenhumAnterior);
        txtNenhumDisponivel = findViewById(R.id.txtNenhumDisponivel);
        txtNenhumProgramado = findViewById(R.id.txtNenhumProgramado);
        txtMsgErro = findViewById(R.id.txtMsgErro);

        txtMensagemTopo = findViewById(R.id.txtMensagemTopo);
        txtToqueEmUmCard = findViewById(R.id.txtToqueEmUmCard);
        viewAbaSelecionada = findViewById(R.id.viewAbaSelecionada);

        pbCarregando = findViewById(R.id.pbCarregando);

        recyclerAnteriores = findViewById(R.id.recyclerAnteriores);
        recyclerAtuais = findViewById(R.id.recyclerAtuais);
        recyclerProximos = findViewById(R.id.recyclerProximos);

        scrollListas = findViewById(R.id.scrollListas);
        scrollAbaAtual = findViewById(R.id.scrollAbaAtual);
        clAbaAtual = findViewById(R.id.clAbaAtual);
        clAbaAnteriores = findViewById(R.id.clAbaAnteriores);
        clAbaProximos = findViewById(R.id.clAbaProximos);

        btnTentarNovamente = findViewById(R.id.btnTentarNovamente);
        // Retry reruns the whole fetch; obterDesafios itself ignores the tap while a fetch is
        // running.
        btnTentarNovamente.setOnClickListener(view -> obterDesafios());

        ISimpleCallback<Integer> callbackAtuais = new ISimpleCallback<Integer>() {
            @Override
            public void callback(Integer desafioId) {
                // Ignores taps while a join request is in flight or a sheet is already open, so
                // only one confirmation and one request exist at a time.
                if ((participarService != null && participarService.isRunning()) || (bottomSheet != null && bottomSheet.isShowing())) {
                    return;
                }
                // Tapping the challenge that is already active does nothing.
                if (taxiObj.getDesafioAtivoId() != null && taxiObj.getDesafioAtivoId().equals(desafioId)) {
                    return;
                }

                // With another challenge active, the sheet warns that it will be paused; otherwise
                // it asks the driver to accept a first one. Either confirm action calls
                // participarDesafio with the tapped id.
                if (taxiObj.getDesafioAtivoId() != null) {
                    bottomSheet = ModalBottomSheet.show(DesafiosActivity.this, getString(R.string.pausar_desafio_atual_pergunta),
                            getString(R.string.desafio_atual_sera_pausado), true,
                            getString(R.string.aceitar_novo_desafio), () -> participarDesafio(desafioId),
                            getString(R.string.cancelar));

                } else {
                    bottomSheet = ModalBottomSheet.show(DesafiosActivity.this, getString(R.string.aceitar_desafio_pergunta),
                            getString(R.string.apenas_um_desafio_por_vez), false,
                            getString(R.string.aceitar_desafio), () -> participarDesafio(desafioId),
                            getString(R.string.cancelar));
                }
            }
        };

        // Scheduled challenges cannot be joined yet, so a tap only shows an informational sheet,
        // which is again skipped if a sheet is already open.
        ISimpleCallback<Integer> callbackProximos = new ISimpleCallback<Integer>() {
            @Override
            public void callback(Integer desafioId) {
                if (bottomSheet != null && bottomSheet.isShowing()) {
                    return;
                }
                bottomSheet = ModalBottomSheet.show(DesafiosActivity.this, getString(R.string.desafio_programado),
                        getString(R.string.desafio_nao_disponivel_ainda));
            }
        };

        // Active sorts before inactive; between two items of equal activity the later end time
        // comes first, because data2 is compared to data1. An end time that fails to parse puts
        // that item after the other. For example, an inactive item ending one day later than
        // another inactive item returns a negative value and is placed ahead of it.
        comparator = (o1, o2) -> {
            if (o1.isAtivo() && !o2.isAtivo()) {
                return -1;
            }
            if (o2.isAtivo() && !o1.isAtivo()) {
                return 1;
            }
            Date data1 = Util.getDateFromString(o1.getDataHoraFim(), FORMATO_DATA);
            if (data1 == null) {
                return 1;
            }
            Date data2 = Util.getDateFromString(o2.getDataHoraFim(), FORMATO_DATA);
            if (data2 == null) {
                return -1;
            }
            return data2.compareTo(data1);
        };

        // The previous-challenges adapter gets a null callback, so its cards open no sheet; all
        // three lists start empty and are filled by the fetch.
        anterioresAdapter = new DesafioAdapter(this, new ArrayList<>(), null);
        atuaisAdapter = new DesafioAdapter(this, new ArrayList<>(), callbackAtuais);
        proximosAdapter = new DesafioAdapter(this, new ArrayList<>(), callbackProximos);

        recyclerAnteriores.setAdapter(anterioresAdapter);
        recyclerAtuais.setAdapter(atuaisAdapter);
        recyclerProximos.setAdapter(proximosAdapter);

        //atualiza as tabs de acordo com a scrollView da lista dos desafios que está visivel
        scrollListas.setOnPosicaoAjustada(integer -> selecionarAba(integer - 1, false));

        //seleciona a aba atual
        selecionarAba(ABA_ATUAIS, true);
        // Starts the fetch right after the current tab is selected; the result arrives later
        // through the service callback.
        obterDesafios();

        // Runs once, on the first layout pass, because only then are the widths known. It removes
        // itself, reveals the side lists and the current page, sizes every page to the scroll
        // view's width and registers page offsets 0, w and 2w, so that the page index equals the
        // tab constant plus one.
        scrollListas.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                scrollListas.removeOnLayoutChangeListener(this);

                recyclerAnteriores.setVisibility(View.VISIBLE);
                recyclerProximos.setVisibility(View.VISIBLE);
                clAbaAtual.setVisibility(View.VISIBLE);

                //seta a altura da mensagem de desafios não disponiveis
                int alturaTela = scrollAbaAtual.getHeight();
                // Makes the empty-current message fill the visible height of the current page,
                // below its top padding.
                txtNenhumDisponivel.getLayoutParams().height = alturaTela - clAbaAtual.getPaddingTop();

                //seta as posições da scroll
                int largura = scrollListas.getWidth();
                scrollAbaAtual.getLayoutParams().width = largura;
                clAbaAnteriores.getLayoutParams().width = largura;
                clAbaProximos.getLayoutParams().width = largura;

                // With a width of 1080 pixels the offsets are 0, 1080 and 2160.
                scrollListas.setPosicoes(new int[]{0, largura, largura * 2});
                // Posted rather than called directly, so the jump to the middle page (the current
                // tab) runs after this layout callback returns.
                handler.post(() -> scrollListas.scrollTo(largura, 0));
            }
        });
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();
        // Clears all padding on the included header after the base setup.
        findViewById(R.id.incHeader).setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The tab constants run -1, 0, 1 so they also serve as the indicator's offset in its own
     * widths and, plus one, as the page index of scrollListas.
     */
    private static final int ABA_ANTERIORES = -1;
    private static final int ABA_ATUAIS = 0;
    private static final int ABA_PROXIMOS = 1;

    /**
     * seleciona a aba informada
     *
     * @param aba aba que deve ficar selecionada
     */
    private void selecionarAba(int aba, boolean ajustarScroll) {
        // Exactly one tab gets the highlight style and bold type; the others fall back to the tab
        // style with a null typeface.
        txtTabAnteriores.setTextAppearance(this, aba == ABA_ANTERIORES ? R.style.TextColor : R.style.TabBackground);
        txtTabAnteriores.setTypeface(aba == ABA_ANTERIORES ? Typeface.DEFAULT_BOLD : null);
        txtTabAtuais.setTextAppearance(this, aba == ABA_ATUAIS ? R.style.TextColor : R.style.TabBackground);
        txtTabAtuais.setTypeface(aba == ABA_ATUAIS ? Typeface.DEFAULT_BOLD : null);
        txtTabProximos.setTextAppearance(this, aba == ABA_PROXIMOS ? R.style.TextColor : R.style.TabBackground);
        txtTabProximos.setTypeface(aba == ABA_PROXIMOS ? Typeface.DEFAULT_BOLD : null);
        // Slides the underline one of its own widths per step: -1 moves it one width left, 1 moves
        // it one width right, and 0 returns it to the middle.
        viewAbaSelecionada.animate().translationX(viewAbaSelecionada.getWidth() * aba);
        // ajustarScroll is false when the call comes from the scroll view itself, so the pager is
        // not asked to move to the page it has just settled on.
        if (ajustarScroll) {
            scrollListas.scrollToIndex(aba + 1, false);
        }
    }

    /**
     * Pattern for each challenge's start and end strings; a null parse result marks that date as
     * invalid.
     */
    private static final String FORMATO_DATA = "yyyy-MM-dd HH:mm:ss";

    private void obterDesafios() {
        // Only one fetch runs at a time; a retry tap during a fetch is dropped.
        if (obterDesafiosService != null && obterDesafiosService.isRunning()) {
            return;
        }
        obterDesafiosService = new ObterDesafiosService(this, new ICallback() {
            @Override
            public void callback(String mensagemErro, Serializable objRetorno) {
                // Progress is hidden for every outcome, and the error flag starts true so that
                // only the successful branch below can clear it.
                pbCarregando.setVisibility(View.GONE);
                erroObterDesafios = true;
                if (objRetorno != null && Util.ehVazio(mensagemErro)) {
                    ObterDesafiosObj retorno = (ObterDesafiosObj) objRetorno;
                    if (retorno.isSuccess() && retorno.getResponse() != null) {
                        erroObterDesafios = false;
                        DesafioObj[] desafios = retorno.getResponse().getDesafios();
                        List<DesafioObj> anteriores = new ArrayList<>();
                        List<DesafioObj> atuais = new ArrayList<>();
                        List<DesafioObj> proximos = new ArrayList<>();
                        for (DesafioObj desafio : desafios) {
                            Date dataHoraInicio = Util.getDateFromString(desafio.getDataHoraInicio(), FORMATO_DATA);
                            Date dataHoraFim = Util.getDateFromString(desafio.getDataHoraFim(), FORMATO_DATA);
                            // A challenge with an unparseable start or end is reported and left
                            // out of every list.
                            if (dataHoraInicio == null || dataHoraFim == null) {
                                CrashUtil.logException(new Exception("Desafio com datas inválidas retornado - " + desafio.getId()));
                                continue;
                            }

                            // Classification order matters: scheduled wins over previous, and
                            // whatever is neither lands in the current list, whether active or
                            // not.
                            if (desafio.isProgramado()) {
                                proximos.add(desafio);
                                continue;
                            }

                            if (desafio.isAnterior()) {
                                anteriores.add(desafio);
                                continue;
                            }

                            // The active challenge from the server becomes the taxi object's
                            // active id and progress, which the card callback later compares
                            // against.
                            if (desafio.isAtivo()) {
                                taxiObj.setDesafioAtivoId(desafio.getId());
                                taxiObj.setProgressoDesafioAtivo(desafio.getProgresso(DesafiosActivity.this));
                            }
                            atuais.add(desafio);
                        }
                        Collections.sort(anteriores, comparator);
                        Collections.sort(atuais, comparator);
                        Collections.sort(proximos, comparator);

                        // Rows are appended and announced from position 0, which matches because
                        // the adapter lists start empty and are filled only on a successful
                        // response.
                        anterioresAdapter.getDesafiosList().addAll(anteriores);
                        anterioresAdapter.notifyItemRangeInserted(0, anteriores.size());

                        atuaisAdapter.getDesafiosList().addAll(atuais);
                        atuaisAdapter.notifyItemRangeInserted(0, atuais.size());

                        proximosAdapter.getDesafiosList().addAll(proximos);
                        proximosAdapter.notifyItemRangeInserted(0, proximos.size());

                        // The prompt to pick a challenge shows only when current challenges exist
                        // and none of them is active.
                        if (!atuais.isEmpty() && taxiObj.getDesafioAtivoId() == null) {
                            //mensagem que instruí o recruta a selecionar um desafio pelo menos uma vez
                            txtMensagemTopo.setVisibility(View.VISIBLE);
                            txtToqueEmUmCard.setVisibility(View.VISIBLE);
                        }
                        // Each list shows its own empty label when its group came back empty.
                        txtNenhumAnterior.setVisibility(anteriores.isEmpty() ? View.VISIBLE : View.GONE);
                        txtNenhumDisponivel.setVisibility(atuais.isEmpty() ? View.VISIBLE : View.GONE);
                        txtNenhumProgramado.setVisibility(proximos.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }

                if (erroObterDesafios) {
                    txtMsgErro.setVisibility(View.VISIBLE);
                    btnTentarNovamente.setVisibility(View.VISIBLE);
                }
            }
        });
        // A false return from enviar is treated as the request not being sent, so the error and
        // retry button are shown instead of the spinner.
        boolean jaRodando = !obterDesafiosService.enviar(new ObterDesafiosObj());
        if (jaRodando) {
            erroObterDesafios = true;
            txtMsgErro.setVisibility(View.VISIBLE);
            btnTentarNovamente.setVisibility(View.VISIBLE);
        } else {
            pbCarregando.setVisibility(View.VISIBLE);
            txtMsgErro.setVisibility(View.GONE);
            btnTentarNovamente.setVisibility(View.GONE);
        }
    }

    private void participarDesafio(Integer id) {
        // Drops the call while a join request is still running.
        if (participarService != null && participarService.isRunning()) {
            return;
        }
        participarService = new ParticiparDesafioService(this, new ICallback() {
            @Override
            public void callback(String mensagemErro, Serializable objRetorno) {
                if (objRetorno != null && Util.ehVazio(mensagemErro)) {
                    ParticiparDesafioObj retorno = (ParticiparDesafioObj) objRetorno;
                    if (retorno.isSuccess()) {
                        // List and label updates are posted to the handler, and the taxi object is
                        // saved at the end of that block.
                        handler.post(() -> {
                            txtMensagemTopo.setVisibility(View.GONE);
                            txtToqueEmUmCard.setVisibility(View.GONE);

                            // Keeps the previous active id before overwriting it, because the loop
                            // needs it to find the card to pause.
                            Integer idAtual = taxiObj.getDesafioAtivoId();
                            taxiObj.setDesafioAtivoId(id);

                            List<DesafioObj> desafios = atuaisAdapter.getDesafiosList();
                            int posicaoAtual = -1;
                            // One pass marks the old active card paused and the new one active,
                            // copies the new card's progress to the taxi object and records its
                            // index, which stays -1 if the card is not in the list.
                            for (int i = 0; i < desafios.size(); i++) {
                                DesafioObj desafio = desafios.get(i);
                                if (idAtual != null && idAtual.equals(desafio.getId())) {
                                    desafio.setStatusPausado();
                                    atuaisAdapter.notifyItemChanged(i);
                                } else if (id.equals(desafio.getId())) {
                                    taxiObj.setProgressoDesafioAtivo(desafio.getProgresso(DesafiosActivity.this));
                                    desafio.setStatusAtivo();
                                    atuaisAdapter.notifyItemChanged(i);
                                    posicaoAtual = i;
                                }
                            }
                            // Reorders only when the new card was found and is not already first.
                            // With a previous active challenge the whole list is resorted and
                            // redrawn, since the paused card may move too. With none, the card is
                            // simply moved to the top: index 2 in [A, B, C] gives [C, A, B] and
                            // notifyItemMoved(2, 0).
                            if (posicaoAtual > 0) {
                                if (idAtual != null) {
                                    Collections.sort(desafios, comparator);
                                    atuaisAdapter.notifyItemRangeChanged(0, desafios.size());

                                } else {
                                    desafios.add(0, desafios.remove(posicaoAtual));
                                    atuaisAdapter.notifyItemMoved(posicaoAtual, 0);
                                }
                            }
                            // Persists the new active id and progress.
                            taxiObj.salvar(DesafiosActivity.this);
                        });
                    } else {
                        // The server reported failure, so the warning shows the server's message,
                        // or a generic unexpected-error text when that message is empty.
                        ModalBottomSheet.show(DesafiosActivity.this, getString(R.string.aviso),
                                Util.ehVazio(mensagemErro) ? getString(R.string.erroinesperado) : mensagemErro);
                    }
                } else {
                    // No response object, or an error message from the service, gives the same
                    // warning sheet.
                    ModalBottomSheet.show(DesafiosActivity.this, getString(R.string.aviso),
                            Util.ehVazio(mensagemErro) ? getString(R.string.erroinesperado) : mensagemErro);
                }
            }
        });
        // The request carries only the challenge id.
        ParticiparDesafioObj requisicao = new ParticiparDesafioObj();
        requisicao.setId(id);
        participarService.enviar(requisicao);
    }
}
