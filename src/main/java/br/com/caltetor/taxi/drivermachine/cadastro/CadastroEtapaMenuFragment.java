/*
 * Builds the registration step menu as one inflated row per step and sends taps back to the host.
 * onAttach binds the listener to the host activity or parent fragment, and onResume rebuilds every
 * row so the completion marks follow the current data. Whether a row shows its error text and
 * marker depends on the step being in the listener's incomplete list and on whether the driver
 * setup allows editing the registration from the app. Rows for document photos and bank details
 * are left out when the stored registration data says they don't apply.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.databinding.FragmentCadastroEtapaMenuBinding;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.util.List;

public class CadastroEtapaMenuFragment extends Fragment {
    private FragmentCadastroEtapaMenuBinding binding;
    /**
     * Set in onAttach; preencherItemList uses it without a null check, so rows can only be built
     * after attachment.
     */
    private CadastroEtapaMenuInterface mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_cadastro_etapa_menu, container, false);
        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity takes precedence over a parent fragment; if neither implements the
        // interface, attaching fails at once with an exception.
        if (context instanceof CadastroEtapaMenuInterface) {
            mListener = (CadastroEtapaMenuInterface) context;
        } else if (getParentFragment() instanceof CadastroEtapaMenuInterface) {
            mListener = (CadastroEtapaMenuInterface) getParentFragment();
        } else {
            throw new RuntimeException(context.toString() + " must implement CadastroEtapaMenuListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        preencherItemList();
    }

    private void preencherItemList() {
        // This runs on every resume, so clearing first keeps rows from being appended again each
        // time.
        binding.layItemList.removeAllViews();
        CadastroEtapaEnum[] etapasRegistro = CadastroEtapaEnum.getEtapasRegistro();
        Context context = getContext();
        // A detached fragment has no context, in which case the list stays empty.
        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            List<CadastroEtapaEnum> etapasIncompletas = mListener.getEtapasIncompletas();
            ObterDadosCadastroObj.ObterDadosCadastroJson json = ObterDadosCadastroObj.ObterDadosCadastroJson.carregar(context);
            for (int i = 0; i < etapasRegistro.length; i++) {
                // Steps are compared by ordem; the document photo step is skipped when the
                // selected category has no documents.
                if(CadastroEtapaEnum.ETAPA_FOTO_DOCUMENTOS.getOrdem() == etapasRegistro[i].getOrdem() && !json.existemDocumentosParaCategoriaSelecionada(getContext())) {
                    continue;
                }

                if(CadastroEtapaEnum.ETAPA_DADOS_BANCARIOS.getOrdem() == etapasRegistro[i].getOrdem() && !json.isExibirDadosBancarios()) {
                    continue;
                }

                // Inflated with a null parent, so the layout parameters on the row's root in XML
                // are not applied.
                View view = inflater.inflate(R.layout.cadastro_etapa_row, null);
                TextView txtItemTitulo = view.findViewById(R.id.txtItemTitulo);
                TextView txtItemDescricao = view.findViewById(R.id.txtItemDescricao);
                txtItemTitulo.setText(etapasRegistro[i].getTitulo(getContext()));

                TextView txtItemNumero = view.findViewById(R.id.txtItemNumero);
                txtItemNumero.setText(String.format("%d", etapasRegistro[i].getNumeroEtapa(context)));
                binding.layItemList.addView(view);

                // Copied into a final local so the click lambda captures this row's index.
                final int indexEtapa = i;
                ImageView imgCheckedEtapa = view.findViewById(R.id.imgCheckedEtapa);

                boolean isIncompleto = etapasIncompletas.contains(etapasRegistro[i]);
                String descricaoError = etapasRegistro[i].getDescricaoError(getContext());
                ConfiguracaoTaxistaSetupObj configuracaoTaxistaSetupObj = ConfiguracaoTaxistaSetupObj.carregar(context);
                Boolean permite_alterar_cadastro_pelo_app_bool = configuracaoTaxistaSetupObj.isPermite_alterar_cadastro_pelo_app();
                // A missing setting counts as allowed: null becomes true.
                boolean permite_alterar_cadastro_pelo_app = permite_alterar_cadastro_pelo_app_bool != null ? permite_alterar_cadastro_pelo_app_bool : true;

                if (etapasRegistro[i].equals(CadastroEtapaEnum.ETAPA_DADOS_BANCARIOS)) {
                    permite_alterar_cadastro_pelo_app = true; // sempre pode alterar dados bancários
                }

                txtItemDescricao.setText(descricaoError);
                // Example: an incomplete step with an empty error description shows the marker
                // from the next line but hides this text.
                txtItemDescricao.setVisibility(isIncompleto && !Util.ehVazio(descricaoError) && permite_alterar_cadastro_pelo_app ? View.VISIBLE : View.GONE);
                imgCheckedEtapa.setVisibility(isIncompleto && permite_alterar_cadastro_pelo_app ? View.VISIBLE : View.GONE);

                CadTaxiObj cadTaxiObj = CadTaxiObj.carregar(context);
                // While an existing registration is being edited with vehicle type 4, the vehicle
                // step is dimmed to half opacity and gets no click listener, so it cannot be
                // opened.
                if(cadTaxiObj.isAlterandoCadastro() && cadTaxiObj.getVeiculo_tipo_id() == 4 && etapasRegistro[i].name().equals("ETAPA_VEICULO")) {
                    View root = view.findViewById(R.id.clCadastroEtapa);
                    root.setAlpha(.5f);
                } else {
                    view.setOnClickListener(clique -> mListener.onEtapaSelecionada(etapasRegistro[indexEtapa]));
                }
            }
        }
    }

    /**
     * Contract the host must implement; onAttach enforces it.
     */
    public interface CadastroEtapaMenuInterface {
        List<CadastroEtapaEnum> getEtapasIncompletas();

        void onEtapaSelecionada(CadastroEtapaEnum etapaEnum);
    }
}
