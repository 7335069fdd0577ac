/*
 * Shows the details of a single ride for the driver. The request id comes in through the fragment
 * arguments, and onCreate loads the driver configuration. onCreateView binds every view and hides
 * the content container. onViewCreated then sends a request through DetalhesCorridaTaxistaService,
 * whose callback is posted to the fragment's Handler. On success, preencherCampos fills the name,
 * date, origin, dynamic factor, payment, values and route, and only then shows the container. The
 * callback, the lifecycle methods and the view fields share state: onDestroyView clears the view
 * references, and onDestroy drops any pending callbacks.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.EnderecoRota;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ItemExtratoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.EnderecoSolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.DetalhesCorridaTaxistaService;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.ValoresExtratoAdapter;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.SolicitacaoUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MinhasCorridasDetalhesFragment extends Fragment {

    private TextView txtCorridaDetalheNome;
    private TextView txtCorridaDetalheData;
    private TextView txtCorridaDetalheOS;
    private TextView txtCorridaDetalheTipoPagamento;
    private TextView txtCorridaDetalheValorGanho;
    private TextView txtCorridaDetalheStatus;
    private TextView txtCorridaDetalheObservacao;
    private TextView txtCorridaDetalheObservacaoLabel;
    private TextView txtCorridaDetalheFator;
    private TextView txtLabelCorridaDetalheFator;
    private TextView txtLabelSolicitadoPor;
    private TextView txtValorGanhoLabel;
    private View viewIndicator;
    private RecyclerView rvRota;
    private ImageView imgIconePagamento;
    private RecyclerView rvDetalhesGanhos;
    private RecyclerView rvDetalhesPagamento;
    private View layCorridas;

    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    private DetalhesCorridaJson detalhe;
    private String solicitacaoId;
    private DetalhesCorridaTaxistaService service;
    private TextView txtSolicitadoPor;
    private String siglaMoeda;
    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    public static final String PARAM_SOLICITACAO_ID = "solicitacao_id";
    /**
     * Created in onCreate on the thread running the lifecycle. The service callback posts through
     * it so the views are touched on that thread, and onDestroy removes anything still queued.
     */
    private Handler handler;

    /**
     * Storing the id in the arguments, rather than in a field, lets it survive the fragment being
     * recreated by the system.
     */
    public static MinhasCorridasDetalhesFragment newInstance(String solicitacaoId) {
        MinhasCorridasDetalhesFragment fragment = new MinhasCorridasDetalhesFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_SOLICITACAO_ID, solicitacaoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments solicitacaoId stays null, and that null is still sent in the request
        // built by carregarDetalhes.
        if (getArguments() != null) {
            solicitacaoId = getArguments().getString(PARAM_SOLICITACAO_ID);
        }
        this.handler = new Handler();
        // Loaded once here and read later by both value-display methods to decide whether amounts
        // may be shown.
        this.configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_minhas_corridas_detalhe, container, false);
        // The container stays hidden while loading and is made visible only at the end of
        // preencherCampos, so half-filled fields are never shown.
        view.findViewById(R.id.layCorridas).setVisibility(View.GONE);
        view.findViewById(R.id.btnBackHeader).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.btnBackHeader).setOnTouchListener(SoundManager.touchListenerSoundButton);
        // Currency prefix used when formatting the driver earnings, including the fallback text
        // when parsing fails.
        this.siglaMoeda = ConfiguracaoTaxistaSetupObj.carregar(getContext()).getSiglaMoeda();

        String detalhesCorrida = Util.getDynamicString(getContext(),R.string.informacoes_corrida);
        ((TextView) view.findViewById(R.id.txtHeader)).setText(detalhesCorrida);
        ((TextView) view.findViewById(R.id.txtDetalhesCorridaLabel)).setText(Util.getDynamicString(getContext(),R.string.detalhesCorrida));

        this.imgIconePagamento = (ImageView) view.findViewById(R.id.imgIconePagamento);
        this.txtCorridaDetalheNome = (TextView) view.findViewById(R.id.txtCorridaDetalheNome);
        this.txtCorridaDetalheData = (TextView) view.findViewById(R.id.txtCorridaDetalheData);
        this.txtCorridaDetalheOS = (TextView) view.findViewById(R.id.txtCorridaDetalheOS);
        this.txtSolicitadoPor = (TextView) view.findViewById(R.id.txtSolicitadoPor);
        this.txtCorridaDetalheTipoPagamento = (TextView) view.findViewById(R.id.txtCorridaDetalheTipoPagamento);
        this.txtCorridaDetalheValorGanho = (TextView) view.findViewById(R.id.txtCorridaDetalheValorGanho);
        this.txtCorridaDetalheStatus = (TextView) view.findViewById(R.id.txtCorridaDetalheSituacao);
        this.txtCorridaDetalheObservacao = (TextView) view.findViewById(R.id.txtCorridaDetalheObservacao);
        this.txtCorridaDetalheObservacaoLabel = (TextView) view.findViewById(R.id.txtCorridaDetalheObservacaoLabel);
        this.txtCorridaDetalheFator = (TextView) view.findViewById(R.id.txtCorridaDetalheFator);
        this.txtLabelCorridaDetalheFator = (TextView) view.findViewById(R.id.txtLabelCorridaDetalheFator);
        this.txtLabelSolicitadoPor = (TextView) view.findViewById(R.id.txtLabelSolicitadoPor);
        this.txtValorGanhoLabel = (TextView) view.findViewById(R.id.txtValorGanhoLabel);
        // Same container hidden above, kept so preencherCampos can reveal it.
        this.layCorridas = (View) view.findViewById(R.id.layCorridas);

        this.viewIndicator = view.findViewById(R.id.viewIndicator);
        this.rvRota = (RecyclerView) view.findViewById(R.id.rvRota);
        this.rvDetalhesPagamento = (RecyclerView) view.findViewById(R.id.rvDetalhesPagamento);
        this.rvDetalhesGanhos = (RecyclerView) view.findViewById(R.id.rvDetalhesGanhos);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after every view field is bound, because the callback writes
        // straight into them.
        carregarDetalhes();
    }

    @Override
    public void onPause() {
        super.onPause();
        // service is null before carregarDetalhes has run and after onDestroy. Only the progress
        // display is hidden here; the request is not cancelled.
        if (service != null) {
            service.hideProgress();
        }
    }

    private void carregarDetalhes() {
        FcmConfigObj firebaseObj = FcmConfigObj.carregar(getContext());
        TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(getContext());
        // The callback receives a message string and the parsed response object, either of which
        // may be null.
        this.service = new DetalhesCorridaTaxistaService(getContext(), true, (rcdn, obj) -> {
            handler.post(() -> {
                // The response can arrive after the activity is finishing or the view is gone,
                // when the view fields may already be null, so the post does nothing then.
                if (!isActivityAtiva() || getView() == null) {
                    return;
                }
                // Success returns early. Otherwise the message is shown only if non-empty; when
                // both the object and the message are empty nothing is shown and the container
                // stays hidden.
                if (obj != null) {
                    DetalhesCorridaTaxistaObj objSetup = (DetalhesCorridaTaxistaObj) obj;
                    if (objSetup.isSuccess()) {
                        detalhe = objSetup.getResponse();
                        preencherCampos();
                        return;
                    }
                }
                if (!Util.ehVazio(rcdn)) {
                    Util.showMessageAviso(getContext(), rcdn);
                }
            });
        });

        // The request carries the messaging token, the driver id and the ride id, and enviar sends
        // it with the callback above attached.
        DetalhesCorridaTaxistaObj pedido = new DetalhesCorridaTaxistaObj(firebaseObj.getToken(), taxiSetupObj.getTaxistaID(), solicitacaoId);
        service.enviar(pedido);
    }

    private boolean isActivityAtiva() {
        // getActivity() is checked for null before isFinishing and isDestroyed are called on it.
        return getContext() != null && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    private void preencherCampos() {
        // The passenger name is used only when present and the client is not clienteMacaneta. For
        // a delivery the company name replaces it, and a delivery with no company falls back to
        // the usuario_nao_informado text, as does an empty name.
        if (!Util.ehVazio(detalhe.getNome_passageiro()) && !detalhe.isClienteMacaneta()) {
            if (detalhe.isEntrega()) {
                if (detalhe.getEmpresa() != null) {
                    this.txtCorridaDetalheNome.setText(Util.getSafeString(detalhe.getEmpresa().getNome()));
                } else {
                    this.txtCorridaDetalheNome.setText(getString(R.string.usuario_nao_informado));
                }
            } else {
                this.txtCorridaDetalheNome.setText(detalhe.getNome_passageiro());
            }
        } else {
            this.txtCorridaDetalheNome.setText(getString(R.string.usuario_nao_informado));
        }
        // formatarData returns null on any parse failure, which leaves the date text empty.
        this.txtCorridaDetalheData.setText(formatarData(detalhe.getData_hora_solicitacao()));
        this.txtCorridaDetalheOS.setText(detalhe.getId());

        // An empty observation hides both the text and its label, so no bare label remains.
        if (Util.ehVazio(detalhe.getObservacao())) {
            this.txtCorridaDetalheObservacao.setVisibility(View.GONE);
            this.txtCorridaDetalheObservacaoLabel.setVisibility(View.GONE);
        } else {
            this.txtCorridaDetalheObservacao.setText(detalhe.getObservacao());
        }

        // Origin id mapping: 3 shows the conductor text; 1, 2, 7, 8 and 10 show usuario; 4 shows
        // central; 5 and 9 show empresa; 6 shows estabelecimento. Any other id hides both the
        // value and its label.
        if (3 == detalhe.getOrigemSolicitacaoId()) {
            this.txtSolicitadoPor.setText(Util.getDynamicConductor(getContext()));
        } else if (1 == detalhe.getOrigemSolicitacaoId() || 2 == detalhe.getOrigemSolicitacaoId() || 7 == detalhe.getOrigemSolicitacaoId() || 8 == detalhe.getOrigemSolicitacaoId() || 10 == detalhe.getOrigemSolicitacaoId()) {
            this.txtSolicitadoPor.setText(getString(R.string.usuario));
        } else if (4 == detalhe.getOrigemSolicitacaoId()) {
            this.txtSolicitadoPor.setText(getString(R.string.central));
        } else if (5 == detalhe.getOrigemSolicitacaoId() || 9 == detalhe.getOrigemSolicitacaoId()) {
            this.txtSolicitadoPor.setText(getString(R.string.empresa));
        } else if (6 == detalhe.getOrigemSolicitacaoId()) {
            this.txtSolicitadoPor.setText(getString(R.string.estabelecimento));
        } else {
            this.txtSolicitadoPor.setVisibility(View.GONE);
            txtLabelSolicitadoPor.setVisibility(View.GONE);
        }

        // The factor is shown with an x suffix; for example "1.5" becomes "1.5x".
        if (!Util.ehVazio(detalhe.getFatorDinamica())) {
            this.txtCorridaDetalheFator.setText(Util.getSafeString(detalhe.getFatorDinamica()) + "x");
        } else {
            // Before hiding the factor text, its endToStart constraint is cleared so its end is no
            // longer tied to the sibling it pointed at.
            ConstraintLayout.LayoutParams constraintLayoutParams =
                    (ConstraintLayout.LayoutParams) txtCorridaDetalheFator.getLayoutParams();
            constraintLayoutParams.endToStart = constraintLayoutParams.UNSET;
            txtCorridaDetalheFator.setLayoutParams(constraintLayoutParams);

            this.txtCorridaDetalheFator.setVisibility(View.GONE);
            this.txtLabelCorridaDetalheFator.setVisibility(View.GONE);
        }

        // A drawable id of 0 means no icon is known for this payment type, and the image is hidden
        // instead.
        int drawableId = Util.getIconeTipoPagamento(detalhe.getTipo_pagamento_tipo());
        if (drawableId != 0) {
            imgIconePagamento.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableId));
        } else {
            this.imgIconePagamento.setVisibility(View.GONE);
        }
        this.txtCorridaDetalheTipoPagamento.setText(Util.getSafeString(detalhe.getTipo_pagamento()));
        // A missing status shows "-" instead of failing on null.
        this.txtCorridaDetalheStatus.setText(detalhe.getStatusSolicitacao() != null ? detalhe.getStatusSolicitacao().getNomeCorreto() : "-");

        // Payment values, earnings and the route are all filled before the container is made
        // visible on the last line.
        exibirEPreencherValorPassageiro();
        exibirEPreencherValorGanhoMotorista();
        carregarRota();
        this.layCorridas.setVisibility(View.VISIBLE);
    }

    /**
     * Earnings are shown only when the configuration allows driver values and valorGanho is
     * non-empty; otherwise the amount, its label and the breakdown list are all hidden.
     */
    private void exibirEPreencherValorGanhoMotorista() {
        String valorGanho = detalhe.getValorGanho();
        if (!configTaxistaObj.isExibirValoresCondutor() || Util.ehVazio(valorGanho)) {
            this.txtCorridaDetalheValorGanho.setVisibility(View.GONE);
            this.txtValorGanhoLabel.setVisibility(View.GONE);
            this.rvDetalhesGanhos.setVisibility(View.GONE);
        } else {
            // Double.valueOf accepts only dot decimals. If it or formatarMoeda throws, the text
            // becomes the currency prefix, a space, and the raw value with dots turned into
            // commas: "10.5" would become prefix + " 10,5", and the exception is logged.
            try {
                this.txtCorridaDetalheValorGanho.setText(Util.formatarMoeda(Double.valueOf(valorGanho), siglaMoeda));
            } catch (Exception e) {
                this.txtCorridaDetalheValorGanho.setText(siglaMoeda + " " + valorGanho.replace(".", ","));
                CrashUtil.logException(e);
            }

            ItemExtratoObj[] detalhes = detalhe.getDetalhesGanhos();
            // A null or empty breakdown hides the list while keeping the total visible.
            if (!Util.ehVazio(detalhes)) {
                ValoresExtratoAdapter adapter = new ValoresExtratoAdapter(getContext(), detalhes, R.layout.lay_lista_detalhes_ganhos);
                this.rvDetalhesGanhos.setAdapter(adapter);
                this.rvDetalhesGanhos.setVisibility(View.VISIBLE);
                this.rvDetalhesGanhos.setLayoutManager(getLayoutmanager());
            } else {
                this.rvDetalhesGanhos.setVisibility(View.GONE);
            }

            this.txtCorridaDetalheValorGanho.setVisibility(View.VISIBLE);
            this.txtValorGanhoLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new manager is built on each call because a LayoutManager can be attached to only one
     * RecyclerView. Vertical scrolling is switched off, so the list does not scroll on its own.
     */
    private RecyclerView.LayoutManager getLayoutmanager() {
        return new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
    }

    /**
     * The server breakdown is used when present. Otherwise, a non-empty valor_corrida becomes a
     * single pago_usuario item: "25.0" yields one item of 25.0. If parsing fails, the error is
     * logged and detalhes stays empty. The list shows only when driver values are allowed and
     * detalhes is non-empty; otherwise the list and viewIndicator are hidden.
     */
    private void exibirEPreencherValorPassageiro() {
        ItemExtratoObj[] detalhes = detalhe.getDetalhesPagamento();
        if (Util.ehVazio(detalhes) && !Util.ehVazio(detalhe.getValor_corrida())) {
            try {
                double valorTotal = Double.valueOf(detalhe.getValor_corrida());
                detalhes = new ItemExtratoObj[1];
                detalhes[0] = new ItemExtratoObj(Util.getDynamicString(getContext(), R.string.pago_usuario), valorTotal);
            } catch (Exception ex) {
                CrashUtil.logException(ex);
            }
        }

        if (configTaxistaObj.isExibirValoresCondutor() && !Util.ehVazio(detalhes)) {
            ValoresExtratoAdapter adapter = new ValoresExtratoAdapter(getContext(), detalhes, R.layout.lay_lista_detalhes_pagamento);
            this.rvDetalhesPagamento.setAdapter(adapter);
            this.rvDetalhesPagamento.setVisibility(View.VISIBLE);
            this.rvDetalhesPagamento.setLayoutManager(getLayoutmanager());
        } else {
            this.viewIndicator.setVisibility(View.GONE);
            this.rvDetalhesPagamento.setVisibility(View.GONE);
        }
    }

    private void carregarRota() {
        // Departure and destination fields are copied into an address object so that
        // SolicitacaoUtil.formatarRota can combine them with the stops into the rows the route
        // adapter expects.
        EnderecoSolicitacaoSetupObj enderecoSolicitacao = new EnderecoSolicitacaoSetupObj();
        enderecoSolicitacao.setObservacao(detalhe.getObservacao());
        enderecoSolicitacao.setApelido_partida(detalhe.getApelido_endereco_partida());
        enderecoSolicitacao.setEndereco(detalhe.getEndereco_partida());
        enderecoSolicitacao.setComplemento(detalhe.getComplemento_partida());
        enderecoSolicitacao.setBairro(detalhe.getBairro_partida());
        enderecoSolicitacao.setCidade(detalhe.getNome_cidade_partida());
        enderecoSolicitacao.setLat(detalhe.getLat_partida());
        enderecoSolicitacao.setLng(detalhe.getLng_partida());
        enderecoSolicitacao.setEnderecoDesejado(detalhe.getEndereco_destino());
        enderecoSolicitacao.setBairroDesejado(detalhe.getBairro_destino());

        ArrayList<EnderecoRota> enderecos = SolicitacaoUtil.formatarRota(getContext(), enderecoSolicitacao, detalhe.getSolicitacao_paradas());
        RotaAdapter adapter;

        // The stop count is the length of the stops array, or 0 when it is null. The remaining
        // arguments are a null and two 0.0 values, followed by the operation type and the return
        // flag from the detail.
        adapter = new RotaAdapter(getContext(), R.layout.list_rota_row_detalhes_corrida, false, detalhe.getSolicitacao_paradas() != null ? detalhe.getSolicitacao_paradas().length : 0, enderecos, null, 0.0, 0.0, detalhe.getTipo_operacao(), detalhe.isRetorno());

        // Non-scrolling manager built inline, with the same behaviour as getLayoutmanager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvRota.setLayoutManager(layoutManager);
        rvRota.setAdapter(adapter);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and rewrites it as day, "de", full month name, "de", year,
     * "às", hour and minute, using the default locale and time zone. Month names get their first
     * letter upper-cased. A null or malformed input throws, gets logged, and returns null.
     */
    private String formatarData(String dataString) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date data = sdf.parse(dataString);

            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] months = dfs.getMonths();
            for (int i = 0; i < months.length; i++) {
                String month = months[i];
                // The months array from DateFormatSymbols has thirteen slots and the last is
                // normally empty, so empty or null entries are skipped before substring is called.
                if (month != null && !month.isEmpty()) {
                    months[i] = months[i].substring(0, 1).toUpperCase() + months[i].substring(1);
                }
            }
            dfs.setMonths(months);
            sdf = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy 'às' HH:mm", dfs);
            return sdf.format(data);
        } catch (Exception e) {
            CrashUtil.logException(e);
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references once the view hierarchy is destroyed, since the fragment
        // instance can outlive its view.
        imgIconePagamento = null;
        txtCorridaDetalheNome = null;
        txtCorridaDetalheData = null;
        txtCorridaDetalheOS = null;
        txtSolicitadoPor = null;
        txtCorridaDetalheTipoPagamento = null;
        txtCorridaDetalheValorGanho = null;
        txtCorridaDetalheStatus = null;
        txtCorridaDetalheObservacao = null;
        txtCorridaDetalheObservacaoLabel = null;
        txtCorridaDetalheFator = null;
        txtLabelCorridaDetalheFator = null;
        txtLabelSolicitadoPor = null;
        txtValorGanhoLabel = null;
        layCorridas = null;
        viewIndicator = null;
        rvRota = null;
        rvDetalhesPagamento = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        configTaxistaObj = null;
        service = null;
        detalhe = null;
        // Clears queued posts so a late response cannot run the callback after the fragment is
        // destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }
}
