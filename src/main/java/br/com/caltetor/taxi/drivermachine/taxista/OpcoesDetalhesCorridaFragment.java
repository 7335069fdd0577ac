/*
 * Shows the option menu for one ride request, whose ID comes in the fragment arguments: technical
 * sheet, chat with the central, and cancellation. onCreate reads the ID and loads the stored
 * request and driver setup, and onCreateView then uses that state to set labels, visibility and
 * click listeners. Each option row disables itself when tapped, and onResume enables all three
 * again when the user comes back. Cancelling hands off to the hosting DetalhesCorridaActivity and
 * then goes back. The chat option asks ListaConversasService for the driver's conversations and
 * opens the first one that is not a group.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.PermitirCancelamentoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.Conversa;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaConversasObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.mensageria.ListaConversasService;
import br.com.caltetor.taxi.drivermachine.taxista.msgs.MensagensActivity;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Dialog;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import java.io.Serializable;

public class OpcoesDetalhesCorridaFragment extends Fragment {

    private View clFichaTecnica, clChatCentral, clCancelarSolicitacao;
    private static final String SOLICITACAO_ID = "SOLICITACAO_ID";
    private String solicitacaoId;
    private ListaConversasService listaConversasService;
    private SolicitacaoSetupObj solObj;
    private TaxiSetupObj taxiObj;

    public OpcoesDetalhesCorridaFragment() {
        // Required empty public constructor
    }

    /**
     * Returns null when Util.ehVazio rejects the ID, so callers must check the result; otherwise
     * the ID is put in the arguments Bundle, which Android restores when it recreates the
     * fragment.
     */
    public static OpcoesDetalhesCorridaFragment newInstance(String solicitacaoId) {
        if (Util.ehVazio(solicitacaoId))
            return null;

        OpcoesDetalhesCorridaFragment fragment = new OpcoesDetalhesCorridaFragment();
        Bundle args = new Bundle();
        args.putString(SOLICITACAO_ID, solicitacaoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            solicitacaoId = getArguments().getString(SOLICITACAO_ID);
        }

        // Both setup objects must be loaded here, before onCreateView: solObj drives labels,
        // visibility and the cancel rule, and taxiObj supplies the driver ID for the chat request.
        solObj = SolicitacaoSetupObj.carregar(getContext());
        taxiObj = TaxiSetupObj.carregar(getContext());
    }

    @Override
    public void onResume() {
        // Click handlers disable their row so a repeated tap cannot start the same action twice;
        // this re-enables all three rows once the fragment is visible again, for example after
        // returning from the technical sheet.
        super.onResume();
        clFichaTecnica.setEnabled(true);
        clChatCentral.setEnabled(true);
        clCancelarSolicitacao.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_opcoes_detalhes_corrida, container, false);

        if (getContext() == null) {
            return view;
        }

        clFichaTecnica = view.findViewById(R.id.clFichaTecnica);
        clChatCentral = view.findViewById(R.id.clChatCentral);
        clCancelarSolicitacao = view.findViewById(R.id.clCancelarSolicitacao);

        // The cancel label depends on which stored slot the ID matches: the current request or the
        // waiting one. If it matches neither, the label keeps the layout's own text.
        if (solicitacaoId.equals(solObj.getSolicitacaoID())) {
            ((TextView) view.findViewById(R.id.txtCancelarSolicitacao)).setText(Util.getDynamicString(getContext(), R.string.cancelarCorrida));
        } else if (solicitacaoId.equals(solObj.getSolicitacaoEsperaID())) {
            ((TextView) view.findViewById(R.id.txtCancelarSolicitacao)).setText(Util.getDynamicString(getContext(), R.string.cancelar_corrida_espera));
        }

        ((TextView) view.findViewById(R.id.txtHeader)).setText(getString(R.string.mais_detalhes));
        view.findViewById(R.id.btnOpcoes).setVisibility(View.GONE);

        view.findViewById(R.id.btnBackHeader).setOnTouchListener(SoundManager.touchListenerSoundButton);
        // The back action runs 200 ms after the click, and only while the fragment is still
        // attached to an activity.
        view.findViewById(R.id.btnBackHeader).setOnClickListener(v -> v.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }, 200));

        // The row is hidden only when a bandeira_chamada exists and turns the sheet off; with no
        // bandeira_chamada it stays visible.
        clFichaTecnica.setVisibility(solObj.getBandeira_chamada() != null && !solObj.getBandeira_chamada().getExibirFichaTecnica() ? View.GONE : View.VISIBLE);
        clFichaTecnica.setOnTouchListener(SoundManager.touchListenerSoundButton);
        clFichaTecnica.setOnClickListener(view1 -> {
            if (getActivity() == null)
                return;

            clFichaTecnica.setEnabled(false);

            Intent intent = new Intent(getContext(), FichaTecnicaActivity.class);
            intent.putExtra(FichaTecnicaActivity.INTENT_SOLICITACAO_ID, solicitacaoId);
            getActivity().startActivity(intent);
        });

        clChatCentral.setOnTouchListener(SoundManager.touchListenerSoundButton);
        clChatCentral.setOnClickListener(view12 -> {
            clChatCentral.setEnabled(false);
            abrirConversaCentral();
        });

        clCancelarSolicitacao.setOnTouchListener(SoundManager.touchListenerSoundButton);
        // Visibility is decided once, when the view is built, from the cancellation rules in
        // isPermitirCancelamento.
        clCancelarSolicitacao.setVisibility(!isPermitirCancelamento() ? View.GONE : View.VISIBLE);
        clCancelarSolicitacao.setOnClickListener(v -> v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clCancelarSolicitacao.setEnabled(false);

                // setMudandoStatus(false) is called before iniciarCancelamento, and only then is
                // the menu closed with onBackPressed. The cast requires the host to be a
                // DetalhesCorridaActivity.
                if (getActivity() != null) {
                    ((DetalhesCorridaActivity) getActivity()).setMudandoStatus(false);
                    ((DetalhesCorridaActivity) getActivity()).iniciarCancelamento(solicitacaoId);
                    getActivity().onBackPressed();
                }
            }
        }, 200));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the row references so the fragment does not keep the destroyed view hierarchy
        // alive; onCreateView assigns them again.
        clFichaTecnica = null;
        clChatCentral = null;
        clCancelarSolicitacao = null;
    }

    private void abrirConversaCentral() {

        if (getContext() == null || getActivity() == null) {
            return;
        }

        // The service is created on the first tap and reused afterwards. Its callback runs later,
        // so it checks again that the fragment is still attached before it touches the context or
        // starts an activity.
        if (listaConversasService == null) {
            listaConversasService = new ListaConversasService(getContext(), (erroMensagem, response) -> {
                if (getContext() == null || getActivity() == null) {
                    return;
                }

                Conversa conversa = null;

                if (response != null) {
                    ListaConversasObj obj = (ListaConversasObj) response;
                    if (obj.isSuccess()) {
                        // The first non-group conversation wins. For example, with [group, private
                        // A, private B], A is opened and the loop stops.
                        for (Conversa o : obj.getResponse()) {
                            if (!o.isGrupo()) {
                                conversa = o;
                                break;
                            }
                        }

                        if (conversa != null) {
                            CrashUtil.log("OpcoesDetalhesCorridaFragment::abrirConversaCentral() - conversa != null");
                            Intent intent = new Intent(getActivity(), MensagensActivity.class);
                            intent.putExtra("br.com.caltetor.drivermachine", (Serializable) conversa);
                            intent.putExtra("br.com.caltetor.drivermachine.message_chat_push", Boolean.FALSE);
                            // With FLAG_ACTIVITY_NO_HISTORY, MensagensActivity is not kept in the
                            // back stack once the user leaves it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            return;
                        } else {
                            // This shows when the request succeeded but had no private
                            // conversation. A non-empty erroMensagem is then shown as well, in a
                            // second dialog.
                            Dialog.message(getContext(), Util.getDynamicString(getContext(), R.string.conversaPrivativaNaoDisponivel));
                        }
                    }
                }

                if (!Util.ehVazio(erroMensagem)) {
                    Dialog.message(getContext(), erroMensagem);
                }
            });
        }

        // The request carries only the driver ID, so the conversations returned belong to the
        // driver and not to this ride.
        ListaConversasObj obj = new ListaConversasObj();
        obj.setTaxista_id(taxiObj.getTaxistaID());

        // Progress is switched on before every send, because the same service instance is reused
        // across taps.
        listaConversasService.setShowProgress(true);
        listaConversasService.enviar(obj);
    }

    /**
     * Returns false in only three cases. The first two need the ID to match the current request
     * and a bandeira_chamada to exist: one is NAO_PERMITIR_CANCELAR, the other is
     * PERMITIR_CANCELAR_ATE_INICIAR while the status is EM_ANDAMENTO. The third is a waiting
     * request whose bandeira_chamada says NAO_PERMITIR_CANCELAR. Any other setting, a missing
     * bandeira_chamada, or an ID that matches neither slot allows cancelling.
     */
    private boolean isPermitirCancelamento() {

        if (solObj.getSolicitacaoID().equals(solicitacaoId) && solObj.getBandeira_chamada() != null) {
            String permitirCancelamentoTaxista = solObj.getBandeira_chamada().getPermitirCancelamentoTaxista();
            if (PermitirCancelamentoEnum.NAO_PERMITIR_CANCELAR.getIndice().equals(permitirCancelamentoTaxista)) {
                return false;
            } else if (PermitirCancelamentoEnum.PERMITIR_CANCELAR_ATE_INICIAR.getIndice().equals(permitirCancelamentoTaxista)) {
                // Statuses are compared by their getData value. For example, a current request
                // that has not started yet under "until started" returns true.
                return !StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(solObj.getStatusSolicitacaoEnum().getData());
            }
        } else if (solObj.getSolicitacaoEsperaID().equals(solicitacaoId)) {
            if (solObj.getSolicitacaoEspera() != null && solObj.getSolicitacaoEspera().getBandeira_chamada() != null) {
                String permitirCancelamentoTaxista = solObj.getSolicitacaoEspera().getBandeira_chamada().getPermitirCancelamentoTaxista();
                return !PermitirCancelamentoEnum.NAO_PERMITIR_CANCELAR.getIndice().equals(permitirCancelamentoTaxista);
            }
        }

        return true;
    }
}
