/*
 * Shows the driver's rides in three tabs (available, pending and scheduled) and keeps each tab's
 * count label up to date. Available rides are read from the shared CorridasDisponiveisTaxiObj
 * singleton and filtered against the rejected-ID list. Pending and scheduled rides are fetched
 * through service objects whose callbacks post results to the host activity's Handler. The
 * selected tab, kept in tabClicked, drives atualizarTela, which restyles the tabs, clears the list
 * and starts the matching load. Pending rides are polled again at a configured interval while any
 * exist. The host must be MainTaxistaActivity, because the handler, bottom sheet and app-state
 * checks all cast to it.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.CorridasPendentesService;
import br.com.caltetor.taxi.drivermachine.servico.CorridasProgramadasService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.taxista.corridasadapter.CorridasAdapter;
import br.com.caltetor.taxi.drivermachine.taxista.ui.aceite.AceiteFragment;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.android.gms.common.util.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CorridasFragment extends Fragment {

    // Key para abrir a lista de corridas em uma aba específica
    public static final String ABA_PADRAO = "mostrar_aba_padrao";
    private static final int REQUEST_CODE_CORRIDA_DETALHES = 12071;

    // View
    private TextView txtTabDisponiveis;
    private TextView txtTabProgramadas;
    private TextView txtTabPendentes;
    private View viewIndicatorTabDisponiveis;
    private View viewIndicatorTabPendentes;
    private View viewIndicatorTabProgramadas;
    private TextView txtMensagem;
    private ListView listaCorridas;
    private ProgressBar pbLoadingIndicator;

    // Listener
    private AdapterView.OnItemClickListener itemListClick;

    // Objeto
    private FcmConfigObj configObj;
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    private SolicitacaoSetupObj solObj;
    private TaxiSetupObj taxiObj;
    /**
     * Backing list for the pending-rides adapter. It is cleared and refilled in place, so an
     * adapter built on it once shows new contents after notifyDataSetChanged.
     */
    private ArrayList<CorridasPendentesObj.CorridaPendenteJson> listaCorridasPendentes;
    /**
     * Adapter currently attached to the list, or null after limparListaCorridas. The pending fill
     * reuses any non-null adapter, so the adapter must be nulled before switching to pending.
     */
    private CorridasAdapter adapterCorridas;
    /**
     * Ride last tapped on each tab. All three are cleared on every resume. The pending one also
     * decides whether onPause keeps pending polling alive and whether a vanished ride reopens its
     * detail screen.
     */
    private CorridasDisponiveisObj.CorridaJson corridaEscolhida;
    private CorridasPendentesObj.CorridaPendenteJson corridaEscolhidaPendente;
    private CorridasProgramadasObj.CorridaProgramadaJson corridaEscolhidaProgramada;
    /**
     * Rejected-ID list. It is set lazily by preencherCorridasDisponiveis; until then
     * obterQtdCorridasNaoRejeitadas counts every ID as not rejected.
     */
    private RejeitarListSetupObj listaRejeitadas;

    // Variável lógica
    private TipoCorridaEnum tabClicked = TipoCorridaEnum.DISPONIVEIS;
    /**
     * Both services are created on first use and reused afterwards. Their callbacks reference this
     * fragment's views and fields.
     */
    private CorridasPendentesService corridasPendentesService;
    private CorridasProgramadasService corridasProgramadasService;

    /**
     * A single instance is used for the pending poll, so removeCallbacks can cancel any queued
     * poll before a new one is scheduled, and at most one chain runs.
     */
    private final Runnable carregarPendentesRunnable = () -> carregarCorridasPendentes(false);

    /**
     * Reposts itself every 90 seconds for as long as a handler is available, and does nothing
     * else. configurarAbaProgramada makes the first post after 60 seconds, and onPause removes it.
     */
    private Runnable atualizarAbaProgramadaRunnable = new Runnable() {
        @Override
        public void run() {
            // A null handler (no activity) ends the chain.
            if(getHandler() == null) return;
            getHandler().postDelayed(atualizarAbaProgramadaRunnable, 90 * 1000);
        }
    };

    /**
     * Stores the tab ID in the arguments; onCreate maps it back to a TipoCorridaEnum with
     * getEnumFromID.
     */
    public static CorridasFragment newInstance(int abaPadrao) {
        CorridasFragment fragment = new CorridasFragment();
        Bundle args = new Bundle();
        args.putInt(ABA_PADRAO, abaPadrao);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than in onCreateView, so the same list instance survives view
        // recreation.
        listaCorridasPendentes = new ArrayList<>();

        if(getArguments() != null) {
            // Without arguments the field keeps its DISPONIVEIS default.
            tabClicked = TipoCorridaEnum.getEnumFromID(getArguments().getInt(ABA_PADRAO));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.corridas_taxista, container, false);

        // Botões da TAB
        txtTabDisponiveis = rootView.findViewById(R.id.txtTabDisponiveis);
        // Unlike the other two tabs, this one reloads even when it is already selected, because it
        // has no same-tab guard.
        txtTabDisponiveis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabClicked = TipoCorridaEnum.DISPONIVEIS;
                atualizarTela(true);
            }
        });

        txtTabProgramadas = rootView.findViewById(R.id.txtTabProgramadas);
        txtTabProgramadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated clicks on the selected tab do nothing. Callers that need a forced
                // reload set tabClicked to null before performClick.
                if(TipoCorridaEnum.PROGRAMADAS != tabClicked) {
                    tabClicked = TipoCorridaEnum.PROGRAMADAS;

                    atualizarTela(true);
                }
            }
        });

        txtTabPendentes = rootView.findViewById(R.id.txtTabPendentes);
        txtTabPendentes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TipoCorridaEnum.PENDENTES != tabClicked) {
                    tabClicked = TipoCorridaEnum.PENDENTES;
                    atualizarTela(true);
                }
            }
        });

        viewIndicatorTabDisponiveis = rootView.findViewById(R.id.viewIndicatorTabDisponiveis);
        viewIndicatorTabPendentes = rootView.findViewById(R.id.viewIndicatorTabPendentes);
        viewIndicatorTabProgramadas = rootView.findViewById(R.id.viewIndicatorTabProgramadas);
        txtMensagem = rootView.findViewById(R.id.txtMensagem);
        listaCorridas = rootView.findViewById(R.id.listaCorridas);
        pbLoadingIndicator = rootView.findViewById(R.id.pbLoadingIndicator);

        // Listener
        itemListClick = new ListView.OnItemClickListener() {
            // Builds both a detail Intent and an AceiteFragment for the tapped ride and stores the
            // ride in the field for the current tab. The config flag then decides which one is
            // shown.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                Object item = parent.getItemAtPosition(position);

                // Taps on a null item, or while no tab is set, are ignored.
                if(item != null && tabClicked != null) {
                    Intent intent = new Intent(getActivity(), CorridasDetalheActivity.class);
                    // SINGLE_TOP lets a detail activity already on top receive the new intent
                    // instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("br.com.caltetor.drivermachine.tipo.corridas", tabClicked.getID());

                    AceiteFragment fragment = null;
                    // The item's type must match the current tab. A mismatch falls to the logging
                    // branch below.
                    if(tabClicked == TipoCorridaEnum.DISPONIVEIS && item instanceof CorridasDisponiveisObj.CorridaJson) {
                        corridaEscolhida = (CorridasDisponiveisObj.CorridaJson) item;
                        intent.putExtra(Intent.EXTRA_INTENT, corridaEscolhida);
                        fragment = AceiteFragment.newInstance(TipoCorridaEnum.DISPONIVEIS.getID(), corridaEscolhida, false);
                    } else if (tabClicked == TipoCorridaEnum.PENDENTES && item instanceof CorridasPendentesObj.CorridaPendenteJson) {
                        corridaEscolhidaPendente = (CorridasPendentesObj.CorridaPendenteJson) item;
                        intent.putExtra(Intent.EXTRA_INTENT, corridaEscolhidaPendente);
                        fragment = AceiteFragment.newInstance(TipoCorridaEnum.PENDENTES.getID(), corridaEscolhidaPendente, false);
                    } else if (tabClicked == TipoCorridaEnum.PROGRAMADAS && item instanceof CorridasProgramadasObj.CorridaProgramadaJson) {
                        corridaEscolhidaProgramada = (CorridasProgramadasObj.CorridaProgramadaJson) item;
                        intent.putExtra(Intent.EXTRA_INTENT, corridaEscolhidaProgramada);
                        fragment = AceiteFragment.newInstance(TipoCorridaEnum.PROGRAMADAS.getID(), corridaEscolhidaProgramada, false);
                    } else {

                        // Registrar o erro
                        final Class classJson = item.getClass();
                        // Logs the item class and the tab, reports a non-fatal exception, and
                        // returns before the null fragment would be used.
                        CrashUtil.log("CorridaObj type: " + classJson);
                        CrashUtil.log("tabClicked: " + tabClicked);
                        CrashUtil.logException(new Exception("Não foi possível selecionar item na lista de corridas"));
                        return;
                    }

                    // Accept and reject are forwarded to the host activity. requireNonNull throws
                    // if the fragment is detached when a callback fires.
                    fragment.setOnAceitarCallback((id1, renovarDirecionamento, exibirMsgTodasCorridas) ->
                            ((MainTaxistaActivity)Objects.requireNonNull(getActivity())).onAceitar(id1, renovarDirecionamento, exibirMsgTodasCorridas));
                    fragment.setOnRejeitarCallback(id12 ->
                            ((MainTaxistaActivity)Objects.requireNonNull(getActivity())).onRejeitar(id12));

                    // configTaxistaObj is loaded in onStart. With the reskin flag on, the
                    // acceptance fragment is added over fragment_frame without a back-stack entry;
                    // otherwise the detail activity is started.
                    if(configTaxistaObj.isReskinTelaAceite()){
                        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_frame, fragment)
                                .commit();
                    }else{
                        startActivity(intent);
                    }
                }
            }
        };

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Only the view references are dropped; the data fields and services stay. Methods that
        // touch the views, such as atualizarTela and the fill methods, need a live view.
        super.onDestroyView();

        // View
        txtTabDisponiveis = null;
        txtTabProgramadas = null;
        txtTabPendentes = null;
        viewIndicatorTabDisponiveis = null;
        viewIndicatorTabPendentes = null;
        viewIndicatorTabProgramadas = null;
        txtMensagem = null;
        listaCorridas = null;
        pbLoadingIndicator = null;
    }

    /**
     * With clicouEmUmaTab true, clears the list and starts the tab's load. With false, it only
     * restyles the tabs, and for available also repaints from the cache. For pending and
     * scheduled, the data then arrives through the service callbacks.
     */
    public void atualizarTela(boolean clicouEmUmaTab) {
        if(TipoCorridaEnum.DISPONIVEIS == tabClicked) {
            selecionarTabDisponiveis();
            // Available data is read synchronously from the singleton, so no spinner is needed.
            pbLoadingIndicator.setVisibility(View.GONE);

            if(clicouEmUmaTab){
                limparListaCorridas(false);
                carregarCorridasDisponiveis();
            }

            // Repaints from the cached singleton even right after a reload is requested. The fresh
            // result comes back later through mostrarCorridas.
            preencherCorridasDisponiveis(CorridasDisponiveisTaxiObj.getInstance().getCorridasJson());

        } else if(TipoCorridaEnum.PENDENTES == tabClicked){
            // Showing the pending tab dismisses the pending-rides notification.
            MessageController.getInstance(getContext()).hidePendentesNotification();
            selecionarTabPendentes();

            if(clicouEmUmaTab) {
                // Passing true also hides the message, so neither a stale list nor the empty text
                // shows while the request runs. The available path keeps the message because it
                // repaints at once.
                limparListaCorridas(true);
                carregarCorridasPendentes(false);
            } // O else já foi tratado no resume

        } else {
            selecionarTabProgramadas();

            // Se clicou na PROGRAMADAS Aguardar o retorno do webservice
            if(clicouEmUmaTab){
                limparListaCorridas(true);
                carregarCorridasProgramadas(false);
            }
        }

        // The click listener is reattached on every refresh, whichever tab is selected.
        listaCorridas.setOnItemClickListener(itemListClick);
    }

    private void limparListaCorridas(boolean esconderMensagem){
        // Limpar a lista
        adapterCorridas = null;
        // Setting a null adapter empties the ListView. The next fill method then creates a fresh
        // adapter.
        listaCorridas.setAdapter(adapterCorridas);
        listaCorridas.setVisibility(View.GONE);
        if(esconderMensagem){
            txtMensagem.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the host activity's Handler. A NullPointerException from a missing activity is
     * logged and null is returned, so every caller checks for null. A host of another type would
     * throw ClassCastException, which is not caught here.
     */
    private Handler getHandler() {
        try{
            return ((MainTaxistaActivity) getActivity()).getHandler();
        }catch (NullPointerException ex){
            CrashUtil.logException(ex);
        }

        return null;
    }

    /**
     * Requests the pending list, unless the pending tab is not selected or a request is already
     * active. The reply fills the list and may schedule the next poll through
     * carregarPendentesRunnable, which calls back into this method.
     */
    private void carregarCorridasPendentes(boolean exibirProgressDialog){
        // Leaving the pending tab stops the polling chain, because the queued runnable lands here
        // and returns.
        if(tabClicked != TipoCorridaEnum.PENDENTES) return;

        // A non-empty solicitation ID in solObj (loaded in onStart) stops the load, and nothing is
        // rescheduled.
        if(!Util.ehVazio(solObj.getSolicitacaoID())) {
            return;
        }

        if(getHandler() != null) {
            // Cancels any queued poll so that this call's schedule replaces it.
            getHandler().removeCallbacks(carregarPendentesRunnable);
        }

        if(corridasPendentesService == null && getContext() != null) {
            corridasPendentesService = new CorridasPendentesService(getContext(), new ICallback() {
                @Override
                public void callback(final String mensagemErro, final Serializable objetoRetornado) {
                    if(getHandler() == null) return;

                    getHandler().post(() -> {
                        // Replies that arrive while the fragment is hidden or detached are
                        // dropped, and the polling chain is not continued from them.
                        if(getContext() != null && isVisible()) {
                            pbLoadingIndicator.setVisibility(View.GONE);

                            if (objetoRetornado != null) {
                                CorridasPendentesObj corridaJson = (CorridasPendentesObj) objetoRetornado;

                                if (corridaJson.isSuccess()) {

                                    // The user may have changed tabs between the request and the
                                    // reply.
                                    if (tabClicked != TipoCorridaEnum.PENDENTES) return;

                                    // Mostrar numero de pendentes na tab, se tiver outras corridas ou não, e visualizar as corridas disponíveis na lista.
                                    preencherCorridasPendentes(corridaJson.getResponse());

                                    // When a pending ride was tapped (cleared again on resume),
                                    // its ID is looked up in the fresh list with a
                                    // case-insensitive comparison.
                                    if (corridaEscolhidaPendente != null) {
                                        // Procurar a corrida na lista de pendentes
                                        boolean encontrou = false;
                                        for (int i = 0; corridaJson.getResponse().getPendentes() != null && i < corridaJson.getResponse().getPendentes().length; i++) {
                                            CorridasPendentesObj.CorridaPendenteJson corrida = corridaJson.getResponse().getPendentes()[i];

                                            // Se a corrida clicada continua disponível
                                            if (corridaEscolhidaPendente.getId().equalsIgnoreCase(corrida.getId())) {
                                                encontrou = true;
                                                break;
                                            }
                                        }

                                        // A corrida clicada não está mais na lista
                                        if (!encontrou) {
                                            // If the ride is gone from the list, the detail screen
                                            // is reopened for its ID, but only while the app is
                                            // paused.
                                            updateDetalhesCorridaPendenteAberto();
                                        }
                                    }

                                    // The credit warning is copied to taxiObj only when it is
                                    // non-empty, so a blank reply keeps the previous warning.
                                    if (!Util.ehVazio(corridaJson.getResponse().getAviso_credito())) {
                                        taxiObj.setAviso_credito(corridaJson.getResponse().getAviso_credito());
                                    }

                                    // Refresh
                                    Integer tempoPolling = getTempoPollingPendencias();
                                    // Polls again only while the interval is positive and at least
                                    // one pending ride exists. For example, a configured 15 gives
                                    // 15000 ms, and an empty list ends polling until the next
                                    // explicit load.
                                    if (tempoPolling != null && tempoPolling > 0 && corridaJson.getResponse().getPendentes() != null && corridaJson.getResponse().getPendentes().length > 0) {
                                        if (getHandler() != null) {
                                            getHandler().postDelayed(carregarPendentesRunnable, tempoPolling);
                                        }
                                    }

                                    // A successful reply returns here, so the error branch below
                                    // runs only for a null or unsuccessful result.
                                    return;
                                }
                            }

                            if (!Util.ehVazio(mensagemErro)) {
                                Util.showMessageAviso(getContext(), mensagemErro);
                            }
                        }
                    });
                }
            });
        }

        CorridasPendentesObj request = new CorridasPendentesObj();
        request.setUser_id(configObj.getToken());
        request.setTaxista_id(taxiObj.getTaxistaID());

        corridasPendentesService.setShowProgress(exibirProgressDialog);
        // The request is not sent when there is no activity or the app is in the background. If
        // enviar reports failure, or the request is not sent, a retry is scheduled after the
        // polling interval. The null check comes before isBackground, which casts the activity.
        // The spinner is shown only when the request actually went out.
        if(getActivity() == null || isBackground() || !corridasPendentesService.enviar(request)) {
            Integer tempoPolling = getTempoPollingPendencias();
            if (getHandler() != null && tempoPolling != null && tempoPolling > 0) {
                getHandler().postDelayed(carregarPendentesRunnable, tempoPolling);
            }
        } else {
            pbLoadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts the detail activity with only the ride's ID, and only while the activity reports
     * the app as paused.
     */
    private void updateDetalhesCorridaPendenteAberto(){
        if(getActivity() == null || corridaEscolhidaPendente == null) return;

        if(isPaused()){
            Intent intent = new Intent(getActivity(), CorridasDetalheActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("br.com.caltetor.drivermachine.tipo.corridas.solicitacaoId", corridaEscolhidaPendente.getId());

            startActivity(intent);
        }
    }

    /**
     * Converts the configured interval from seconds to milliseconds, so 30 gives 30000. A null
     * value stays null, and callers treat null or zero or less as "no polling".
     */
    private Integer getTempoPollingPendencias(){
        Integer tempoPolling = configTaxistaObj.getTempoPollingPendencias();
        if(tempoPolling != null){
            tempoPolling = tempoPolling * 1000;
        }

        return tempoPolling;
    }

    /**
     * Requests the scheduled list once, with no polling and no retry. The service is created on
     * first use.
     */
    private void carregarCorridasProgramadas(boolean exibirProgressDialog){
        if(corridasProgramadasService == null) {
            corridasProgramadasService = new CorridasProgramadasService(getContext(), new ICallback() {
                @Override
                public void callback(final String mensagemErro, final Serializable objetoRetornado) {
                    // Replies are dropped when the fragment is hidden or the activity is gone or
                    // finishing. The spinner is hidden directly in the callback, before the
                    // handler post.
                    if(!isVisible() || isActivityInativa()) return;

                    pbLoadingIndicator.setVisibility(View.GONE);

                    if(getHandler() == null) return;
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(getContext() == null) return;

                            if (objetoRetornado != null) {
                                CorridasProgramadasObj corridaJson = (CorridasProgramadasObj) objetoRetornado;

                                if (corridaJson.isSuccess()) {

                                    // Mostrar numero de programadas na tab, se tiver outras corridas ou não, e visualizar as corridas programadas na lista.
                                    if(tabClicked == TipoCorridaEnum.PROGRAMADAS) {
                                        // The list is filled only if the user is still on the
                                        // scheduled tab; otherwise the reply is ignored, counts
                                        // included.
                                        preencherCorridasProgramadas(corridaJson.getResponse());
                                    }

                                    return;
                                }
                            }

                            if (!Util.ehVazio(mensagemErro)) {
                                Util.showMessageAviso(getContext(), mensagemErro);
                            }
                        }
                    });
                }
            });
        }

        CorridasProgramadasObj request = new CorridasProgramadasObj();
        request.setUser_id(configObj.getToken());
        request.setTaxista_id(taxiObj.getTaxistaID());

        corridasProgramadasService.setShowProgress(exibirProgressDialog);
        // The spinner is shown only if the request was sent. A failed send leaves the list
        // cleared, with nothing shown.
        if(corridasProgramadasService.enviar(request)) {
            pbLoadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(getHandler() != null){
            // removeCallbacks clears every queued copy, which matters because each resume posts
            // another one.
            getHandler().removeCallbacks(atualizarAbaProgramadaRunnable);
        }

        if(configTaxistaObj != null){
            // Pairs with the setListener call in configurarAbaProgramada on resume, so config
            // updates reach the fragment only while it is resumed.
            configTaxistaObj.clearListener();
        }

        if (corridasProgramadasService != null) {
            corridasProgramadasService.hideProgress();
        }

        if (corridasPendentesService != null) {
            corridasPendentesService.hideProgress();
        }

        // Pending polling is kept alive across the pause when a pending ride was tapped. That way
        // the next reply can notice the ride vanishing and reopen its detail screen, which
        // updateDetalhesCorridaPendenteAberto does only while paused.
        if(corridaEscolhidaPendente == null && getHandler() != null) {
            getHandler().removeCallbacks(carregarPendentesRunnable);
        }
    }

    @Override
    public void onStart() {
        // The config objects are reloaded on each start. They are used without null checks in
        // onResume, in clicks and in callbacks, so this must run first, and the lifecycle
        // guarantees it does.
        super.onStart();

        // Config
        configObj = FcmConfigObj.carregar(getContext());
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getContext());
        solObj = SolicitacaoSetupObj.carregar(getContext());
        taxiObj = TaxiSetupObj.carregar(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Limpar dados da tela
        corridaEscolhida = null;
        // Selections are cleared on each resume, so pending polling is kept through a pause only
        // if another ride is tapped after this.
        corridaEscolhidaPendente = null;
        corridaEscolhidaProgramada = null;

        configurarAbaProgramada();

        // Nothing is loaded or redrawn while a solicitation is active.
        if (!StatusSolicitacaoEnum.isSolicitacaoAtiva(getContext())) {
            if (tabClicked == TipoCorridaEnum.PENDENTES) {
                carregarCorridasPendentes(false);

            } else if (tabClicked == TipoCorridaEnum.PROGRAMADAS) {
                // Nulling the tab gets past the click handler's same-tab guard, so the scheduled
                // list really reloads.
                tabClicked = null;
                txtTabProgramadas.performClick();

            } else {
                // The available tab's click always reloads, so no reset is needed.
                txtTabDisponiveis.performClick();
            }

            // Runs after the click's atualizarTela(true). With false it only restyles the tabs,
            // and for available it repaints from the cache a second time.
            atualizarTela(false);
        }
    }

    /**
     * Registers a listener that replaces configTaxistaObj with any updated config and reapplies
     * the scheduled tab's visibility on the handler thread. The visibility is then applied
     * immediately, and the self-reposting runnable is started.
     */
    private void configurarAbaProgramada(){
        // Algumas configurações que podem mudar após iniciar a tela.
        configTaxistaObj.setListener(new ICallback() {
            @Override
            public void callback(String mensagemErro, final Serializable objetoRetornado) {
                if(getHandler() == null) return;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // If the cast fails, the exception is logged and the previous config
                            // stays in use.
                            configTaxistaObj = ((ConfiguracaoTaxistaSetupObj)objetoRetornado);

                            atualizarAbaProgramada();
                        }catch(Exception ex){
                            CrashUtil.logException(ex);
                        }
                    }
                });
            }
        });

        atualizarAbaProgramada();

        // Agenda a verificação periódica da aba de programadas
        if(getHandler() == null) return;
        getHandler().postDelayed(atualizarAbaProgramadaRunnable, 60 * 1000);
    }

    /**
     * Shows or hides the scheduled tab from the current config's flag.
     */
    private void atualizarAbaProgramada(){
        // Mostrar ou não a TAB de programadas
        if(configTaxistaObj.getExibir_programadas()) {
            txtTabProgramadas.setVisibility(View.VISIBLE);
        } else {
            txtTabProgramadas.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the pending list and updates all three tab counts from a single reply. A null reply
     * changes nothing. The available count excludes rejected IDs.
     */
    private void preencherCorridasPendentes(CorridasPendentesObj.CorridasPendentes response){
        if(response == null) return;

        boolean exibirCorridas = false;
        if (response.getPendentes() != null) {
            // When the pending array is missing, all three counts are forced to zero, even if the
            // reply carries other IDs.
            exibirCorridas = response.getPendentes().length > 0;

            mostrarQuantidadeDisponiveis(String.valueOf(obterQtdCorridasNaoRejeitadas(response.getDisponiveisIds())));
            mostrarQuantidadeProgramadas(response.getProgramadas());
            mostrarQuantidadePendentes(String.valueOf(response.getPendentes().length));
        } else {
            mostrarQuantidadeDisponiveis("0");
            mostrarQuantidadePendentes("0");
            mostrarQuantidadeProgramadas("0");
        }

        atualizarAvisosListaCorrida(exibirCorridas);

        // Refilled in place so that an adapter created on an earlier call shows the new contents.
        listaCorridasPendentes.clear();
        if(response.getPendentes() != null) {
            listaCorridasPendentes.addAll(ArrayUtils.toArrayList(response.getPendentes()));
        }

        // A new adapter is made only after limparListaCorridas has nulled it; later polls just
        // notify the existing one.
        if(adapterCorridas == null) {
            adapterCorridas = CorridasAdapter.createAdapter(getContext(), listaCorridasPendentes);
            listaCorridas.setAdapter(adapterCorridas);
        }

        adapterCorridas.notifyDataSetChanged();
    }

    /**
     * Counts the IDs that are not rejected. A null array gives 0. With no rejected list, or an
     * empty one, every ID counts. For example, IDs 5, 8 and 9 with 8 rejected give 2.
     */
    private int obterQtdCorridasNaoRejeitadas(int[] corridas) {
        if(corridas == null) return 0;

        int qtd = corridas.length;
        if(listaRejeitadas != null && !Util.ehVazio(listaRejeitadas.getListaSolicitacaoIds())) {
            qtd = 0;
            for (int i : corridas) {
                if (!listaRejeitadas.isSolicitacaoIDRejected(String.valueOf(i))) {
                    qtd++;
                }
            }
        }

        return qtd;
    }

    /**
     * Updates the counts and shows either the scheduled rides or a scheduled-specific empty
     * message. A new adapter is built on every call.
     */
    private void preencherCorridasProgramadas(CorridasProgramadasObj.CorridasProgramadas response){
        boolean listaVazia = true;

        // Sets the status-dependent message text. The visibility set here is then overridden by
        // the listaVazia branch below.
        atualizarAvisosListaCorrida(true);

        if(response != null && response.getProgramadas() != null){
            listaVazia = response.getProgramadas().length == 0;

            mostrarQuantidadeDisponiveis(String.valueOf(obterQtdCorridasNaoRejeitadas(response.getDisponiveisIds())));
            mostrarQuantidadePendentes(String.valueOf(response.getPendentesIds().length));
            mostrarQuantidadeProgramadas(String.valueOf(response.getProgramadas().length));
        } else {
            mostrarQuantidadeDisponiveis("0");
            mostrarQuantidadePendentes("0");
            mostrarQuantidadeProgramadas("0");
        }

        if(listaVazia){
            listaCorridas.setVisibility(View.GONE);
            // Replaces the generic empty text with the scheduled-specific message.
            txtMensagem.setText(Util.getDynamicString(getContext(), R.string.nenhumaCorridaProgramadaNoMomento));
            txtMensagem.setVisibility(View.VISIBLE);
        }else{
            txtMensagem.setVisibility(View.GONE);
            listaCorridas.setVisibility(View.VISIBLE);
            adapterCorridas = CorridasAdapter.createAdapter(getContext(), response.getProgramadas());
            listaCorridas.setAdapter(adapterCorridas);
            adapterCorridas.notifyDataSetChanged();
        }
    }

    /**
     * Drops rejected rides, then updates the empty-state views, the available count and the list.
     * For example, 4 rides with 1 rejected become a 3-element array, and the count shows 3.
     */
    protected void preencherCorridasDisponiveis(CorridasDisponiveisObj.CorridaJson[] corridas) {
        boolean exibirCorridas = corridas != null && corridas.length > 0;

        if(listaRejeitadas == null) {
            // Fetched once from the singleton. Once set, the count helpers in other methods also
            // filter rejected IDs.
            listaRejeitadas = RejeitarListSetupObj.getInstance();
        }

        // Se a lista não veio vazia e existem corridas rejeitadas, remover as rejeitadas
        if(exibirCorridas && listaRejeitadas.qtdSolicitacoesNaLista() > 0) {
            List<CorridasDisponiveisObj.CorridaJson> listaCorridas = new ArrayList<>();
            int rejeitadas = 0;
            for (int i = 0; i < corridas.length; i++) {
                if(!listaRejeitadas.isSolicitacaoIDRejected(corridas[i].getId())) {
                    listaCorridas.add(corridas[i]);
                } else {
                    rejeitadas++;
                }
            }

            // Se o array está com corridas rejeitadas precisa recriar o array sem corridas rejeitadas
            if(rejeitadas > 0) {
                // The array is rebuilt only when something was removed; otherwise the original is
                // kept.
                int totalCorridas = listaCorridas.size();
                CorridasDisponiveisObj.CorridaJson[] corridasResponse = new CorridasDisponiveisObj.CorridaJson[totalCorridas];
                listaCorridas.toArray(corridasResponse);
                corridas = corridasResponse;

                // If every ride was rejected, the empty message is shown.
                exibirCorridas = totalCorridas > 0;
            }
        }

        // Se a lista veio vazia, apresentar tela de nenhuma corrida disponível
        atualizarAvisosListaCorrida(exibirCorridas);

        // Atualizar o número de disponiveis
        mostrarQuantidadeDisponiveis(corridas != null ? String.valueOf(corridas.length) : "0");

        // Atualizar a lista não vazia
        if(exibirCorridas){
            // An empty result does not replace the adapter; the list is only hidden by
            // atualizarAvisosListaCorrida.
            adapterCorridas = CorridasAdapter.createAdapter(getContext(), corridas);
            listaCorridas.setAdapter(adapterCorridas);
            adapterCorridas.notifyDataSetChanged();
        }
    }

    /**
     * Receives results for available or pending rides from outside the fragment. For available
     * rides, it repaints if that tab is shown, then reads the singleton's new-ride flags in
     * priority order (available, pending, scheduled), resets all three flags, and refreshes the
     * counts. A pending result always switches to the pending tab with a forced reload.
     */
    public void mostrarCorridas(Object obj) {
        if(obj instanceof CorridasDisponiveisObj){
            CorridasDisponiveisObj corridaDisponivel = (CorridasDisponiveisObj) obj;
            if (corridaDisponivel.isSuccess()) {
                CorridasDisponiveisTaxiObj disponiveisObj = CorridasDisponiveisTaxiObj.getInstance();

                if(tabClicked == TipoCorridaEnum.DISPONIVEIS) {
                    preencherCorridasDisponiveis(corridaDisponivel.getResponse().getDisponiveis());
                }

                // A new available ride takes priority, and the tab is left unchanged.
                if (disponiveisObj.getNovaCorridaDisponivel()) {
                    // Não fazer nada mostrar dialog
                } else if (disponiveisObj.getNovaCorridaPendente()) {
                    // Se a tab de pendentes não está visível, tornar visível automaticamente
                    if(tabClicked == TipoCorridaEnum.PENDENTES){
                        // Already on pending, so the list is simply reloaded.
                        carregarCorridasPendentes(false);

                    } else if (corridaDisponivel.getResponse().getPendentes_ids() != null && corridaDisponivel.getResponse().getPendentes_ids().length != 0) {
                        // Switches to pending only when the reply lists at least one pending ID.
                        txtTabPendentes.performClick();
                    }

                } else if (configTaxistaObj.getExibir_programadas() && disponiveisObj.getNovaCorridaProgramada()) {
                    // Só atualiza se já exibe, ou se possui corridas programadas
                    if(tabClicked == TipoCorridaEnum.PROGRAMADAS || !"0".equals(corridaDisponivel.getResponse().getProgramadas())){
                        tabClicked = null;
                        txtTabProgramadas.performClick();
                    }
                }

                // All three flags are reset whichever branch ran, so the same news is not handled
                // twice.
                disponiveisObj.setNovaCorridaDisponivel(false);
                disponiveisObj.setNovaCorridaPendente(false);
                disponiveisObj.setNovaCorridaProgramada(false);

                mostrarQuantidadePendentes(corridaDisponivel.getResponse().getPendentes_ids() != null ? String.valueOf(corridaDisponivel.getResponse().getPendentes_ids().length) : "0");
                mostrarQuantidadeProgramadas(corridaDisponivel.getResponse().getProgramadas());
                // Here the available count is the raw array length, with no rejected-ID filtering.
                mostrarQuantidadeDisponiveis(String.valueOf(corridaDisponivel.getResponse().getDisponiveis().length));
            }

        } else if (obj instanceof CorridasPendentesObj) {
            CorridasPendentesObj corridaPendentesJson = (CorridasPendentesObj) obj;
            if (corridaPendentesJson.isSuccess()) {
                CorridasDisponiveisTaxiObj disponiveisObj = CorridasDisponiveisTaxiObj.getInstance();

                if(tabClicked == TipoCorridaEnum.PENDENTES) {
                    preencherCorridasPendentes(corridaPendentesJson.getResponse());
                }

                // Forces a reload of pending even if that tab is already selected, since clicks on
                // the current tab are otherwise ignored.
                tabClicked = null;
                txtTabPendentes.performClick();

                disponiveisObj.setNovaCorridaDisponivel(false);
                disponiveisObj.setNovaCorridaPendente(false);
                disponiveisObj.setNovaCorridaProgramada(false);

                mostrarQuantidadeDisponiveis(String.valueOf(obterQtdCorridasNaoRejeitadas(corridaPendentesJson.getResponse().getDisponiveisIds())));
                mostrarQuantidadeProgramadas(corridaPendentesJson.getResponse().getProgramadas());
                mostrarQuantidadePendentes(corridaPendentesJson.getResponse().getPendentes() != null ? String.valueOf(corridaPendentesJson.getResponse().getPendentes().length) : "0");
            }
        }
    }

    /**
     * Writes the label followed by " (n)", so "5" becomes label plus " (5)", and an empty value
     * shows 0. Skipped when detached. The other two count methods work the same way.
     */
    private void mostrarQuantidadeDisponiveis(String qtdDisponiveis) {
        if(getContext() == null) return;
        txtTabDisponiveis.setText(getContext().getString(R.string.abvdisponiveis) + " ("  + (Util.ehVazio(qtdDisponiveis) ? "0" : qtdDisponiveis) + ")");
    }

    private void mostrarQuantidadePendentes(String qtdPendentes) {
        if(getContext() == null) return;
        txtTabPendentes.setText(getContext().getString(R.string.abvpendentes) + " ("  + (Util.ehVazio(qtdPendentes) ? "0" : qtdPendentes) + ")");
    }

    private void mostrarQuantidadeProgramadas(String qtdProgramadas) {
        if(getContext() == null) return;
        txtTabProgramadas.setText(getContext().getString(R.string.abvprogramadas) + " ("  + (Util.ehVazio(qtdProgramadas) ? "0" : qtdProgramadas) + ")");
    }

    /**
     * Derives the has-rides flag from the current adapter's item count; no adapter counts as
     * empty.
     */
    protected void atualizarAvisosListaCorrida() {
        atualizarAvisosListaCorrida(adapterCorridas != null && adapterCorridas.getCount() > 0);
    }

    /**
     * Toggles the message and the list, and always sets the message text, even when the message is
     * hidden. An OCUPADO taxi gets a change-status prompt; otherwise the generic "no rides" text
     * is used.
     */
    private void atualizarAvisosListaCorrida(boolean temCorrida) {
        txtMensagem.setVisibility(temCorrida ? View.GONE : View.VISIBLE);
        listaCorridas.setVisibility(temCorrida ? View.VISIBLE : View.GONE);

        // Atualizar a tela de lista vazia
        if(StatusTaxiEnum.OCUPADO.getData().equals(taxiObj.getStatus().getData())){
            // Verifica se está mostrando a lista de corridas na aba expandida.
            boolean isListaEmpty = getFrameBottomSheet() == null || !Util.isTaxiExecutivo(getContext());
            // mudeStatusLivre is used when the activity has no bottom-sheet frame or the taxi is
            // not executive; otherwise mude_status_conectado.
            final int idMsg = isListaEmpty ? R.string.mudeStatusLivre : R.string.mude_status_conectado;
            txtMensagem.setText(Util.getDynamicString(getContext(), idMsg));

        }else{
            txtMensagem.setText(Util.getDynamicString(getContext(), R.string.nenhumaCorridaNoMomento));
        }
    }

    /**
     * Shows the indicator under the selected tab. The other two tabs get neutral4 color and normal
     * weight, and the selected one gets the TextColor style in bold. Skipped when detached. The
     * pending and scheduled versions mirror this.
     */
    private void selecionarTabDisponiveis() {
        if(getContext() == null) return;

        // Tabs
        viewIndicatorTabDisponiveis.setVisibility(View.VISIBLE);
        viewIndicatorTabPendentes.setVisibility(View.GONE);
        viewIndicatorTabProgramadas.setVisibility(View.GONE);

        txtTabPendentes.setTextColor(ContextCompat.getColor(getContext(), R.color.neutral4));
        txtTabProgramadas.setTextColor(ContextCompat.getColor(getContext(), R.color.neutral4));
        txtTabPendentes.setTypeface(null);
        txtTabProgramadas.setTypeface(null);

        txtTabDisponiveis.setTextAppearance(getContext(), R.style.TextColor);
        txtTabDisponiveis.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void selecionarTabPendentes() {
        if(getContext() == null) return;

        // Tabs
        viewIndicatorTabDisponiveis.setVisibility(View.GONE);
        viewIndicatorTabPendentes.setVisibility(View.VISIBLE);
        viewIndicatorTabProgramadas.setVisibility(View.GONE);

        txtTabDisponiveis.setTextColor(ContextCompat.getColor(getContext(), R.color.neutral4));
        txtTabProgramadas.setTextColor(ContextCompat.getColor(getContext(), R.color.neutral4));
        txtTabDisponiveis.setTypeface(null);
        txtTabProgramadas.setTypeface(null);

        txtTabPendentes.setTextAppearance(getContext(), R.style.TextColor);
        txtTabPendentes.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void selecionarTabProgramadas() {
        if(getContext() == null) return;

        // Tabs
        viewIndicatorTabDisponiveis.setVisibility(View.GONE);
        viewIndicatorTabPendentes.setVisibility(View.GONE);
        viewIndicatorTabProgramadas.setVisibility(View.VISIBLE);

        txtTabDisponiveis.setTextColor(ContextCompat.getColor(getContext(), R.color.neutral4));
        txtTabPendentes.setTextColor(ContextCompat.getColor(getContext(), R.color.neutral4));
        txtTabDisponiveis.setTypeface(null);
        txtTabPendentes.setTypeface(null);

        txtTabProgramadas.setTextAppearance(getContext(), R.style.TextColor);
        txtTabProgramadas.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Delegates the available-rides load to the host activity. A null activity's
     * NullPointerException is logged instead of propagated.
     */
    private void carregarCorridasDisponiveis(){
        try{
            ((MainTaxistaActivity) getActivity()).carregarCorridasDisponiveis();
        }catch (NullPointerException ex){
            CrashUtil.logException(ex);
        }
    }

    /**
     * These three helpers cast the activity directly with no null guard, so they may be called
     * only while the fragment is attached.
     */
    private FrameLayout getFrameBottomSheet(){
        return ((MainTaxistaActivity) getActivity()).getFrameBottomSheet();
    }

    private boolean isBackground() {
        return ((MainTaxistaActivity) getActivity()).isAppBackground();
    }

    private boolean isPaused() {
        return ((MainTaxistaActivity) getActivity()).isAppPaused();
    }

    /**
     * Always reloads, even for the tab already selected, because atualizarTela(true) is called
     * directly instead of going through a click.
     */
    public void setTab(int tabId){
        tabClicked = TipoCorridaEnum.getEnumFromID(tabId);
        atualizarTela(true);
    }

    private boolean isActivityInativa(){
        // True when there is no context or activity, or when the activity is finishing or
        // destroyed.
        return (getContext() == null || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed());
    }
}
