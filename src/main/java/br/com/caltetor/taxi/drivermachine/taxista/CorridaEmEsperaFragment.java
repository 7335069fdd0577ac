/*
 * Shows the details of the waiting request that `SolicitacaoSetupObj` stores, for a host that must
 * be a `DetalhesCorridaActivity`. `onViewCreated` binds every view and loads the stored request
 * and driver setup objects. `onResume` then calls `atualizarCampos`, which reads the waiting
 * request, fills each text, sets each section's visibility and wires the call, message, route and
 * header buttons. The buttons call back into the host activity. The passenger/client block is
 * shaped by `ajustarLayPassageiroCliente` and the `isExibir...` predicates, which share `solObj`
 * and `solEspera`. The additional-information block expands and collapses through an animation
 * that flips `isConteudoVisivel` when it ends.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.EnderecoRota;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.EnderecoSolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.SolicitacaoUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Most click listeners cast `getActivity()` straight to `DetalhesCorridaActivity`, so this
 * fragment expects to be hosted by that activity.
 */
public class CorridaEmEsperaFragment extends Fragment {

    public CorridaEmEsperaFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments because every displayed value is read from stored setup objects in
     * `onViewCreated`, not from a fragment argument bundle.
     */
    public static CorridaEmEsperaFragment newInstance() {
        return new CorridaEmEsperaFragment();
    }

    /**
     * Loaded in `onViewCreated`. Supplies the currency code for the total and the flag that allows
     * the full-route button.
     */
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;

    /**
     * Loaded in `onViewCreated`. `atualizarCampos` and the predicates dereference it without a
     * null check, so they must not run before the view is created.
     */
    private SolicitacaoSetupObj solObj;
    /**
     * Reassigned at the start of every `atualizarCampos` call. The click lambdas read this field
     * when tapped, so they act on the most recently loaded request.
     */
    private DetalhesCorridaJson solEspera;

    /**
     * These views are bound in `onViewCreated` and set to null in `onDestroyView`, so
     * `atualizarCampos` may only run while the view exists.
     */
    private TextView txtNomeBandeiraCorrida;
    private TextView txtDataHoraSolicitacao;
    private TextView txtRefPartida;
    private TextView txtNomePassageiroCLiente;
    private TextView txtParadasRetorno;
    private TextView txtEndereco;
    private TextView txtEnderecoOrigem;
    private TextView txtMacaneta;
    private TextView txtObs;
    private TextView txtRetorno;
    private TextView txtNota;
    private TextView txtCategoria;
    private TextView txtPagamento;
    private TextView txtNumPedido;
    private TextView txtNumOS;
    private TextView txtQtdCorridasPassageiroCliente;
    private TextView txtQtdEmpresa;
    private TextView txtInformacoesViagemDesconto;
    private TextView txtTarifaDinamica;
    /**
     * Bound to the layout id `txtTotalValor`, not to an id matching the field name.
     */
    private TextView txtTotalValorObservacao;

    private TextView txtNomeEmpresa;

    private View layInformacoesAdicionais;
    private View layPassageiroCliente;
    private View layEmpresa;
    private View layNota;

    private View btnLigarPassageiroCliente;
    private View btnMensagemPassageiroCliente;
    private View btnLigarEmpresa;
    private View btnMensagemEmpresa;

    private View clEndereco;
    private View clVerRotaCompleta;
    private View viewIndicatorInformacoesAdicionais;
    private View clHeaderInformacoesAdicionais;
    private View clContentInformacoesAdicionais;
    /**
     * Outlives the view and is cleared only in `onDestroy`. Keeping it lets the route button avoid
     * opening a second sheet while one is still showing.
     */
    private RotaBottomSheet rotaBottomSheet;
    /**
     * Rebuilt on each `atualizarCampos` call, and null when the formatted route list is empty.
     */
    private RotaAdapter rotaAdapter;
    /**
     * Starts false, matching the content block being set to GONE in `onViewCreated`. It is flipped
     * only when the height animation ends.
     */
    private boolean isConteudoVisivel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_corrida_em_espera, container, false);
        // The same id is looked up again in `onViewCreated`, so both assignments yield the same
        // view.
        clContentInformacoesAdicionais = view.findViewById(R.id.clContentInformacoesAdicionais);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Here `getView()` returns the view just returned by `onCreateView`, the same object as
        // the `view` parameter.
        txtNomeBandeiraCorrida = getView().findViewById(R.id.txtNomeBandeiraCorrida);
        txtDataHoraSolicitacao = getView().findViewById(R.id.txtDataHoraSolicitacao);
        txtNomePassageiroCLiente = getView().findViewById(R.id.txtNomePassageiroCLiente);
        txtEndereco = getView().findViewById(R.id.txtEndereco);
        txtRefPartida = getView().findViewById(R.id.txtRefPartida);
        txtParadasRetorno = getView().findViewById(R.id.txtParadasRetorno);
        txtObs = getView().findViewById(R.id.txtObs);
        txtRetorno = getView().findViewById(R.id.txtRetorno);
        txtEnderecoOrigem = getView().findViewById(R.id.txtEnderecoOrigem);
        txtNota = getView().findViewById(R.id.txtNota);
        txtCategoria = getView().findViewById(R.id.txtCategoria);
        txtPagamento = getView().findViewById(R.id.txtPagamento);
        txtNumOS = getView().findViewById(R.id.txtNumOS);
        txtMacaneta = getView().findViewById(R.id.txtMacaneta);
        txtQtdCorridasPassageiroCliente = getView().findViewById(R.id.txtQtdCorridasPassageiroCliente);
        txtQtdEmpresa = getView().findViewById(R.id.txtQtdEmpresa);
        txtInformacoesViagemDesconto = getView().findViewById(R.id.txtInformacoesViagemDesconto);
        txtTarifaDinamica = getView().findViewById(R.id.txtTarifaDinamica);
        txtTotalValorObservacao = getView().findViewById(R.id.txtTotalValor);
        txtNomeEmpresa = getView().findViewById(R.id.txtNomeEmpresa);

        layInformacoesAdicionais = getView().findViewById(R.id.layInformacoesAdicionais);
        layPassageiroCliente = getView().findViewById(R.id.layPassageiroCliente);
        layEmpresa = getView().findViewById(R.id.layEmpresa);
        layNota = getView().findViewById(R.id.layNota);

        btnLigarPassageiroCliente = getView().findViewById(R.id.btnLigarPassageiroCliente);
        btnMensagemPassageiroCliente = getView().findViewById(R.id.btnMensagemPassageiroCliente);
        btnLigarEmpresa = getView().findViewById(R.id.btnLigarEmpresa);
        btnMensagemEmpresa = getView().findViewById(R.id.btnMensagemEmpresa);

        clEndereco = getView().findViewById(R.id.clEndereco);
        clVerRotaCompleta = getView().findViewById(R.id.clVerRotaCompleta);

        viewIndicatorInformacoesAdicionais = getView().findViewById(R.id.viewIndicatorInformacoesAdicionais);
        clHeaderInformacoesAdicionais = getView().findViewById(R.id.clHeaderInformacoesAdicionais);
        clContentInformacoesAdicionais = getView().findViewById(R.id.clContentInformacoesAdicionais);

        // The label sits inside the header view, so it is looked up from the header rather than
        // from the root.
        TextView txtInformacoesAdicionaisLabel = clHeaderInformacoesAdicionais.findViewById(R.id.txtInformacoesAdicionaisLabel);
        solObj = SolicitacaoSetupObj.carregar(getContext());
        // The header text depends on whether the request is a delivery, which is why `solObj` is
        // loaded before this line.
        txtInformacoesAdicionaisLabel.setText(Util.getDynamicString(getContext(), solObj.isEntrega() ? R.string.informacao_entrega :  R.string.informacao_corrida));

        // Shows the scroll area and collapses the extra-information content, so the starting state
        // agrees with `isConteudoVisivel` being false.
        getView().findViewById(R.id.scroll).setVisibility(View.VISIBLE);
        clContentInformacoesAdicionais.setVisibility(View.GONE);

        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getContext());
        // Loaded again after the configuration; `onResume` and `atualizarCampos` use this
        // reference and do not reload from storage.
        solObj = SolicitacaoSetupObj.carregar(getContext());

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes only when a waiting request exists. Otherwise whatever the views already show
        // is left unchanged.
        if(solObj != null && solObj.getSolicitacaoEspera() != null) {
            this.solEspera = solObj.getSolicitacaoEspera();

            atualizarCampos();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the view references so the fragment does not keep a destroyed view hierarchy
        // alive. `rotaAdapter` and `rotaBottomSheet` are not cleared here.
        super.onDestroyView();

        txtNomeBandeiraCorrida = null;
        txtDataHoraSolicitacao = null;
        txtNomePassageiroCLiente = null;
        txtEndereco = null;
        txtRefPartida = null;
        txtParadasRetorno = null;
        txtObs = null;
        txtRetorno = null;
        txtEnderecoOrigem = null;
        txtNota = null;
        txtCategoria = null;
        txtPagamento = null;
        txtNumOS = null;
        txtMacaneta = null;
        txtQtdCorridasPassageiroCliente = null;
        txtQtdEmpresa = null;
        txtInformacoesViagemDesconto = null;
        txtTarifaDinamica = null;
        txtTotalValorObservacao = null;
        txtNomeEmpresa = null;
        layInformacoesAdicionais = null;
        layPassageiroCliente = null;
        layEmpresa = null;
        layNota = null;
        btnLigarPassageiroCliente = null;
        btnMensagemPassageiroCliente = null;
        btnLigarEmpresa = null;
        btnMensagemEmpresa = null;
        clEndereco = null;
        clVerRotaCompleta = null;
        viewIndicatorInformacoesAdicionais = null;
        clHeaderInformacoesAdicionais = null;
        clContentInformacoesAdicionais = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        rotaBottomSheet = null;
    }

    /**
     * Public so callers can refresh the screen after `solObj` changes. It re-reads the waiting
     * request, and returns without touching any view when there is none or the fragment has no
     * context. Each call replaces the touch and click listeners set by the previous call.
     */
    public void atualizarCampos() {
        solEspera = solObj.getSolicitacaoEspera();
        if(solEspera == null) {
            return;
        }

        Context ctx = getContext();
        if(ctx == null) {
            return;
        }

        //Ajusta nome da bandeira
        if(solEspera.getBandeira_chamada() != null && !solEspera.getBandeira_chamada().getBandeira_app()) {
            txtNomeBandeiraCorrida.setText(solEspera.getBandeira_chamada().getNome());
            txtNomeBandeiraCorrida.setVisibility(View.VISIBLE);
        } else {
            txtNomeBandeiraCorrida.setVisibility(View.GONE);
        }

        //Ajusta data da solicitação
        String dataHora = Util.getHoraFormatada(solEspera.getData_hora_solicitacao());
        // An empty formatted time hides the line and also blanks its text.
        if(Util.ehVazio(dataHora)) {
            txtDataHoraSolicitacao.setVisibility(View.GONE);
            txtDataHoraSolicitacao.setText("");
        } else {
            txtDataHoraSolicitacao.setText(Util.getDynamicString(ctx, R.string.dataSolicitacao, dataHora));
            txtDataHoraSolicitacao.setVisibility(View.VISIBLE);
        }

        // Runs before the button setup below. For deliveries it also sets the passenger button
        // visibility, which the next lines then set again with the same predicates.
        ajustarLayPassageiroCliente(solEspera.getNome_passageiro());

        if(solObj.isEntrega()){
            // Counts the stops for deliveries only; a null or empty stop array counts as 0. If the
            // formatted text for the count and return flag is empty, the view is hidden.
            int paradas = 0;
            if(!Util.ehVazio(solEspera.getSolicitacao_paradas())) {
                paradas = solEspera.getSolicitacao_paradas().length;
            }

            String paradasRetorno = Util.formatarParadasRetorno(getContext(), paradas, solEspera.isRetorno());
            txtParadasRetorno.setVisibility(Util.ehVazio(paradasRetorno) ? View.GONE : View.VISIBLE);
            txtParadasRetorno.setText(paradasRetorno);
        } else {
            txtParadasRetorno.setVisibility(View.GONE);
        }

        if(solEspera.getEmpresa() != null){
            txtNomeEmpresa.setText(solEspera.getEmpresa().getNome());

            // The company's ride count is shown only for deliveries that carry a quantity.
            // Otherwise it is hidden while the company name stays filled.
            if(solObj.isEntrega() && solEspera.getQuantidade_corridas_passageiro() != null) {
                int quantidadeCorridas = solEspera.getQuantidade_corridas_passageiro();
                txtQtdEmpresa.setText(Util.definirTextoQtdCorridas(getContext(), quantidadeCorridas, R.string.empresa_nova));
                txtQtdEmpresa.setVisibility(View.VISIBLE);
            } else {
                txtQtdEmpresa.setVisibility(View.GONE);
            }

        } else {
            layEmpresa.setVisibility(View.GONE);
        }

        btnLigarPassageiroCliente.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnLigarPassageiroCliente.setVisibility(isExibirBtnLigarPassageiroCliente() ? View.VISIBLE : View.GONE);
        // Starts a call through the host using the waiting request ID and the passenger's phone.
        btnLigarPassageiroCliente.setOnClickListener(v -> {
            DetalhesCorridaActivity activity = ((DetalhesCorridaActivity) getActivity());
            activity.iniciarLigacao(solObj.getSolicitacaoEsperaID(), null, solEspera.getTelefone_passageiro());
        });

        btnMensagemPassageiroCliente.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnMensagemPassageiroCliente.setVisibility(isExibirBtnMensagemPassageiroCliente() ? View.VISIBLE : View.GONE);
        // Opens the private chat when client messaging is allowed, passing 2 as the first
        // argument. Otherwise it shows the SMS options for the same request ID.
        btnMensagemPassageiroCliente.setOnClickListener(v -> {
            if(solEspera.getPermite_mensagem_cliente()) {
                ((DetalhesCorridaActivity) getActivity()).buscarConversaPrivativa(2, solObj.getSolicitacaoEsperaID());
            } else {
                ((DetalhesCorridaActivity) getActivity()).exibirOpcoesEnvioSms(solObj.getSolicitacaoEsperaID());
            }
        });

        btnLigarEmpresa.setOnTouchListener(SoundManager.touchListenerSoundButton);
        // Uses the same flag condition as the passenger call button, but calls the host without a
        // phone number.
        btnLigarEmpresa.setVisibility(solEspera.getBandeira_chamada() != null && solEspera.getBandeira_chamada().getExibir_telefone_passageiro() ? View.VISIBLE : View.GONE);
        btnLigarEmpresa.setOnClickListener(v -> {
            DetalhesCorridaActivity activity = ((DetalhesCorridaActivity) getActivity());
            activity.iniciarLigacao(solObj.getSolicitacaoEsperaID(), null, null);
        });

        btnMensagemEmpresa.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnMensagemEmpresa.setVisibility(solEspera.isPermiteMensagemEmpresa() ? View.VISIBLE : View.GONE);
        // Checks the host type before casting. A wrong host is logged instead of crashing; the
        // chat call passes 3 as its first argument.
        btnMensagemEmpresa.setOnClickListener(v -> {
            Activity activity = getActivity();
            if(activity instanceof DetalhesCorridaActivity){
                ((DetalhesCorridaActivity) getActivity()).buscarConversaPrivativa(3, solObj.getSolicitacaoEsperaID());
            } else {
                CrashUtil.logException(new Exception("Activity não é instância de DetalhesCorrida"));
            }
        });

        // For a `macaneta` request, only the origin line and the marker text are shown and the
        // address block is hidden. The route button's visibility is set again further down, after
        // the adapter is built.
        if(solEspera.isSolicitacaoMacaneta()){
            txtEnderecoOrigem.setText(getString(R.string.origem, solEspera.getEndereco_partida()));
            txtMacaneta.setVisibility(View.VISIBLE);
            clEndereco.setVisibility(View.GONE);
            clVerRotaCompleta.setVisibility(View.GONE);
        } else {

            // A regular request shows the start address in the address block and hides the origin
            // line and the marker.
            txtEndereco.setText(solEspera.getEndereco_partida());
            clEndereco.setVisibility(View.VISIBLE);
            txtEnderecoOrigem.setVisibility(View.GONE);
            txtMacaneta.setVisibility(View.GONE);
        }

       //Ajusta referencia partida
        String referencia = solEspera.getReferencia_partida();
        // An empty reference hides the view, and the text is still set.
        txtRefPartida.setVisibility(Util.ehVazio(referencia) ? View.GONE : View.VISIBLE);
        txtRefPartida.setText(referencia);

        //Ajusta observação (não passar/observação)
        String observacao = solEspera.getObservacao();
        // The observation decides whether the whole additional-information layout is visible, not
        // just its text view.
        layInformacoesAdicionais.setVisibility(Util.ehVazio(observacao) ? View.GONE : View.VISIBLE);
        txtObs.setText(observacao);

        //Ajusta campo de retorno
        txtRetorno.setVisibility(solEspera.isRetorno() ? View.VISIBLE : View.GONE);

        //Ajusta nota
        String avisoTaxista = solEspera.getAviso_taxista();
        // An empty notice hides the whole note layout, and the old text is left in place.
        if(Util.ehVazio(avisoTaxista)) {
            layNota.setVisibility(View.GONE);
        } else {
            txtNota.setText(avisoTaxista);
            layNota.setVisibility(View.VISIBLE);
        }

        //Ajusta categoria da corrida
        String nomeCategoria = solEspera.getNome_categoria();
        txtCategoria.setVisibility(Util.ehVazio(nomeCategoria) ? View.GONE : View.VISIBLE);
        txtCategoria.setText(nomeCategoria);

        // Payment is shown only when the request allows showing it before boarding and the
        // formatted payment text is non-empty. In every other case it is hidden.
        boolean ocultarTextoPagamento = true;
        if(solEspera.getExibir_tipo_pagamento_antes_embarque()) {
            String pagamento = Util.formatarTipoPagamento(solEspera.getTipo_pagamento_tipo(), getContext());

            if(pagamento != null && pagamento.length() > 0) {
                ocultarTextoPagamento = false;
                txtPagamento.setText(pagamento);
            }
        }

        txtPagamento.setVisibility(ocultarTextoPagamento ? View.GONE : View.VISIBLE);

        txtNumOS.setText(solEspera.getId());

        // The discount shows only when the percentage is present, above zero and allowed by
        // `solObj`. It is truncated with `floor`, so 12.7 is shown as 12.
        if(!Util.ehVazio(solEspera.getPerc_desconto()) && solEspera.getPerc_desconto() > 0 && solObj.isExibirDescontoTaxistaSolEspera()) {
            txtInformacoesViagemDesconto.setVisibility(View.VISIBLE);
            String descontoTitulo = getString(R.string.desconto_valor, (int) Math.floor(solEspera.getPerc_desconto()));
            txtInformacoesViagemDesconto.setText(descontoTitulo);
        } else {
            txtInformacoesViagemDesconto.setVisibility(View.GONE);
        }

        if(!Util.ehVazio(solEspera.getFatorDinamica())){
            txtTarifaDinamica.setVisibility(View.VISIBLE);

            // `Locale.ENGLISH` keeps a dot as the decimal separator and `%.1f` keeps one decimal
            // place. For example, "1.5" stays "1.5" and "2" becomes "2.0".
            String valorTarifaDinamica = String.format(Locale.ENGLISH, "%.1f", Float.parseFloat(solEspera.getFatorDinamica()));
            String txtTarifaDinamicaStr = getString(R.string.tarifa_dinamica_valor, valorTarifaDinamica);
            txtTarifaDinamica.setText(txtTarifaDinamicaStr);
        }else{
            txtTarifaDinamica.setVisibility(View.GONE);
        }

        //Ajusta valor total (Observação)
        String txtTotal = "";
        if(!Util.ehVazio(solEspera.getTotalObservacao())) {
            try {
                float valorTotal = Float.parseFloat(solEspera.getTotalObservacao());
                // Formats with the driver's currency code. For example, the string "25.5" is
                // parsed to 25.5f and passed to `Util.formatarMoeda` with that code.
                txtTotal = Util.formatarMoeda(valorTotal, configTaxistaObj.getSiglaMoeda());
            } catch (Exception e) {
                CrashUtil.logException(e);
            }
        }

        txtTotalValorObservacao.setText(Util.ehVazio(txtTotal) ? getString(R.string.a_definir) : txtTotal);

        rotaAdapter = criarAdapterRota();
        clVerRotaCompleta.setOnTouchListener(SoundManager.touchListenerSoundButton);
        // The route button needs both the configuration flag and a non-null adapter, so an empty
        // route hides it even when allowed.
        clVerRotaCompleta.setVisibility(configTaxistaObj.isExibirEnderecosAposAceite() && rotaAdapter != null ? View.VISIBLE : View.GONE);
        clVerRotaCompleta.setOnClickListener(v -> {
            // Opens a new sheet only if none exists or the last one is no longer showing, so
            // repeated taps don't stack sheets. Each new sheet uses the adapter from the latest
            // refresh.
            if(rotaBottomSheet == null || !rotaBottomSheet.isShowing()) {
                rotaBottomSheet = new RotaBottomSheet(getContext(), rotaAdapter);
                rotaBottomSheet.show();
            }
        });

        clHeaderInformacoesAdicionais.setOnTouchListener(SoundManager.touchListenerSoundButton);
        clHeaderInformacoesAdicionais.setOnClickListener(v -> exibirEsconderConteudoInformacoesAdicionais());
    }

    /**
     * Builds a start/destination address object from the waiting request, with an empty city when
     * the start city is missing. The stop array is formatted into route rows, and the adapter gets
     * the stop count (0 for a null array), the company name or "", the operation type and the
     * return flag. Returns null when the formatted list is empty.
     */
    private RotaAdapter criarAdapterRota() {
        EnderecoSolicitacaoSetupObj endObj = new EnderecoSolicitacaoSetupObj();
        endObj.setEndereco(solEspera.getEndereco_partida());
        endObj.setBairro(solEspera.getBairro_partida());
        endObj.setCidade(solEspera.getCidadePartida() != null ? solEspera.getCidadePartida().getNome_cidade() : "");
        endObj.setEnderecoDesejado(solEspera.getEnderecoDesejado());
        endObj.setBairroDesejado(solEspera.getBairroDesejado());

        ArrayList<EnderecoRota> listaRota = SolicitacaoUtil.formatarRota(getContext(), endObj, solEspera.getSolicitacao_paradas());
        if(listaRota.size() > 0) {
            return new RotaAdapter(getContext(), R.layout.list_rota_row_detalhes_corrida, true, solEspera.getSolicitacao_paradas() != null ? solEspera.getSolicitacao_paradas().length : 0, listaRota, solEspera.getEmpresa() != null ? solEspera.getEmpresa().getNome() : "", 0, 0, solEspera.getTipo_operacao(), solEspera.isRetorno());
        }

        return null;
    }

    private void ajustarLayPassageiroCliente(String nomePassageiroCliente) {
        // Because `&&` binds tighter than `||`, the block is hidden when it is a non-app delivery,
        // or a `macaneta` client, or the name is empty and neither passenger button would show.
        // The placeholder name below is applied after this decision, so it never affects hiding.
        boolean ocultarNomePassageiro = solObj.isEntrega() && !solEspera.getSolicitacao_via_app() || solEspera.isClienteMacaneta() || (Util.ehVazio(nomePassageiroCliente) && !isExibirBtnLigarPassageiroCliente() && !isExibirBtnMensagemPassageiroCliente());

        // Deliveries fall back to the "cliente" label and show the ride count only for requests
        // made through the app. They also set both passenger buttons from the predicates.
        if(solObj.isEntrega()) {
            nomePassageiroCliente = Util.ehVazio(nomePassageiroCliente) ? getString(R.string.cliente) : nomePassageiroCliente;
            if(solEspera.getSolicitacao_via_app() && solEspera.getQuantidade_corridas_passageiro() != null) {
                int quantidadeCorridas = solEspera.getQuantidade_corridas_passageiro();
                txtQtdCorridasPassageiroCliente.setText(Util.definirTextoQtdCorridas(getContext(), quantidadeCorridas, R.string.passageiro_novo));

                txtQtdCorridasPassageiroCliente.setVisibility(View.VISIBLE);
            } else {
                txtQtdCorridasPassageiroCliente.setVisibility(View.GONE);
            }

            btnLigarPassageiroCliente.setVisibility(isExibirBtnLigarPassageiroCliente() ? View.VISIBLE : View.GONE);
            btnMensagemPassageiroCliente.setVisibility(isExibirBtnMensagemPassageiroCliente() ? View.VISIBLE : View.GONE);
        } else {
            // Non-delivery requests fall back to the "passageiro" label and show the ride count
            // whenever a quantity is present.
            nomePassageiroCliente = Util.ehVazio(nomePassageiroCliente) ? getString(R.string.passageiro) : nomePassageiroCliente;
            if(solEspera.getQuantidade_corridas_passageiro() != null) {
                int quantidadeCorridas = solEspera.getQuantidade_corridas_passageiro();
                txtQtdCorridasPassageiroCliente.setText(Util.definirTextoQtdCorridas(getContext(), quantidadeCorridas, R.string.passageiro_novo));

                txtQtdCorridasPassageiroCliente.setVisibility(View.VISIBLE);
            } else {
                txtQtdCorridasPassageiroCliente.setVisibility(View.GONE);
            }
        }

        txtNomePassageiroCLiente.setText(nomePassageiroCliente);
        layPassageiroCliente.setVisibility(ocultarNomePassageiro ? View.GONE : View.VISIBLE);
    }

    /**
     * Non-app deliveries never show the message button. Otherwise it shows when client chat is
     * allowed or SMS is possible.
     */
    private boolean isExibirBtnMensagemPassageiroCliente() {
        if(solObj.isEntrega() && !solEspera.getSolicitacao_via_app()) {
            return false;
        }

        return (solEspera.getPermite_mensagem_cliente() || isPermitirSmsPassageiro());
    }

    /**
     * Uses the same non-app delivery exclusion as the message button. Otherwise it follows the
     * flag's `exibir_telefone_passageiro` setting, and a missing flag means hidden.
     */
    private boolean isExibirBtnLigarPassageiroCliente() {
        if(solObj.isEntrega() && !solEspera.getSolicitacao_via_app()) {
            return false;
        }

        return solEspera.getBandeira_chamada() != null && solEspera.getBandeira_chamada().getExibir_telefone_passageiro();
    }

    /**
     * SMS needs all four of these: a non-empty request id, a non-empty passenger phone, no
     * call-via-integration, and a flag that allows showing the phone.
     */
    private boolean isPermitirSmsPassageiro() {
        if(Util.ehVazio(solEspera.getId())) {
            return false;
        }

        boolean isLigacaoViaIntegracao = solObj.getSolicitacaoEspera().isLigacaoViaIntegracao();
        boolean isExibirTelefonePassageiro = solObj.getSolicitacaoEspera().getBandeira_chamada() != null && solObj.getSolicitacaoEspera().getBandeira_chamada().getExibir_telefone_passageiro();
        return !Util.ehVazio(obterTelefonePelaSolicitacao()) && !isLigacaoViaIntegracao && isExibirTelefonePassageiro;
    }

    /**
     * Normalises an empty phone to "", so the caller tests emptiness in a single place.
     */
    private String obterTelefonePelaSolicitacao(){
        if(Util.ehVazio(solObj.getSolicitacaoEspera().getTelefone_passageiro())){
            return "";
        }else{
            return solObj.getSolicitacaoEspera().getTelefone_passageiro();
        }
    }

    private void exibirEsconderConteudoInformacoesAdicionais() {
        // Rotates the indicator to -180 degrees when opening and back to 0 when closing.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(viewIndicatorInformacoesAdicionais, "rotation", isConteudoVisivel ? 0f : -180f);

        // When closing, the height animates from the measured height down to 0. When opening, the
        // end value is the `WRAP_CONTENT` constant, so the last frame hands the height back to
        // wrap-content sizing rather than a pixel size.
        ValueAnimator altura = ValueAnimator.ofInt(clContentInformacoesAdicionais.getHeight(), isConteudoVisivel ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
        altura.addUpdateListener(animation -> {
            int val = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = clContentInformacoesAdicionais.getLayoutParams();
            layoutParams.height = val;
            clContentInformacoesAdicionais.setLayoutParams(layoutParams);
        });

        altura.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When opening, the content is made visible 120 ms after the start through the
                // host's handler. With a different host, the failure is logged and the content
                // stays hidden.
                if(!isConteudoVisivel) {
                    Activity activity = getActivity();
                    if (activity instanceof DetalhesCorridaActivity) {
                        ((DetalhesCorridaActivity) activity).getHandler().postDelayed(() -> clContentInformacoesAdicionais.setVisibility(View.VISIBLE), 120);
                    } else {
                        CrashUtil.logException(new Exception("Activity não é instância de DetalhesCorrida"));
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On a close, the view becomes GONE only after the height reaches 0. The flag
                // flips here at the end, so a tap while the animation runs still sees the old
                // state and starts the same direction again.
                if(isConteudoVisivel) {
                    clContentInformacoesAdicionais.setVisibility(View.GONE);
                }
                isConteudoVisivel = !isConteudoVisivel;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Both animators share the 300 ms duration, so the arrow and the height finish together.
        int time = 300;
        altura.setDuration(time);
        rotationAnimator.setDuration(time);

        altura.start();
        rotationAnimator.start();
    }
}
