/*
 * Shows the address form of the registration flow, bound to a CadastroEnderecoViewModel scoped to
 * the host activity. State (UF) and city are chosen from bottom-sheet lists rather than typed. The
 * city picker works only after a state is chosen, and either list is fetched through the view
 * model when it is still empty. LiveData observers toggle field enablement for edit mode and
 * loading, and show or hide a progress dialog while cities or address data load. onItemSelected
 * writes the chosen state or city into the view model's address, and onDismiss re-syncs focus and
 * the city field's enabled state.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.databinding.FragmentCadastroEnderecoFormularioBinding;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.CidadeOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.EstadoOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel;
import br.com.caltetor.taxi.drivermachine.widget.OptionSelectorBottomSheetDialogFragment;

public class CadastroEnderecoFormularioFragment extends Fragment implements OptionSelectorItem.OnItemClickListener, DialogInterface.OnDismissListener {
    private FragmentCadastroEnderecoFormularioBinding binding;
    private CadastroEnderecoViewModel viewModel;
    /**
     * Created in onCreate only when a context is attached; when null, showProgressDialog does
     * nothing.
     */
    private ProgressDialog pd;
    /**
     * Set once per fragment instance; lets the city-loading observer ignore the value LiveData
     * delivers right away on subscription.
     */
    private boolean firstObservationCidade = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getContext() != null) {
            pd = Util.createProgressDialog(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_cadastro_endereco_formulario, container, false);

        viewModel = new ViewModelProvider(requireActivity()).get(CadastroEnderecoViewModel.class);
        binding.setModel(viewModel);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel.getIsEditActive().observe(getViewLifecycleOwner(), isEditActive -> {
            binding.txtFieldCidade.setEnabled(isEditActive);
            binding.txtFieldEstado.setEnabled(isEditActive);
        });

        viewModel.getLoadingUFs().observe(getViewLifecycleOwner(), loadingUFs -> {
            // A null edit flag counts as not editing. For example, editing true and loadingUFs
            // true gives disabled; editing true and loadingUFs false gives enabled.
            boolean isEditActive = viewModel.getIsEditActive().getValue() != null ? viewModel.getIsEditActive().getValue() : false;
            binding.txtFieldEstado.setEnabled(isEditActive && !loadingUFs);
        });

        viewModel.getLoadingCidades().observe(getViewLifecycleOwner(), loadingCidades -> {
            // The first emission is the current value replayed on observe, not a real load, so it
            // neither shows the dialog nor disables the city field.
            if(this.firstObservationCidade) {
                this.firstObservationCidade = false;
                return;
            }

            showProgressDialog(loadingCidades);

            binding.cidade.setEnabled(!loadingCidades);
        });

        viewModel.getLoadingEnderecoData().observe(getViewLifecycleOwner(), isLoadingEnderecoData -> {
            // The keyboard is hidden once address data finishes loading, and the progress dialog
            // follows the flag either way.
            if(!isLoadingEnderecoData) {
                Util.hideKeyboard(requireActivity());
            }

            showProgressDialog(isLoadingEnderecoData);
        });

        binding.estado.setKeyListener(null);
        binding.estado.setInputType(InputType.TYPE_NULL);

        binding.cidade.setKeyListener(null);
        binding.cidade.setInputType(InputType.TYPE_NULL);

        binding.estado.setOnClickListener(v -> {
            // With options loaded, the sheet opens. Otherwise focus is dropped and a UF load
            // starts, and the user must tap again once it completes.
            if(viewModel.getOpcoesUF().length > 0) {
                OptionSelectorBottomSheetDialogFragment fragment = OptionSelectorBottomSheetDialogFragment.newInstance(viewModel.getOpcoesUF());
                fragment.setCancelable(true);
                fragment.show(getChildFragmentManager(), "OptionSelectorBottomSheetDialogFragment");
            } else {
                binding.estado.clearFocus();
                viewModel.loadUFS();
            }
        });

        binding.cidade.setOnClickListener(v -> {
            // Without a selected UF, the tap only clears focus and no city list is fetched or
            // shown.
            if(!Util.ehVazio(viewModel.getUfSelecionada())) {
                if(viewModel.getOpcoesCidade().length > 0) {
                    OptionSelectorBottomSheetDialogFragment fragment = OptionSelectorBottomSheetDialogFragment.newInstance(viewModel.getOpcoesCidade());
                    fragment.setCancelable(true);
                    fragment.show(getChildFragmentManager(), "OptionSelectorBottomSheetDialogFragment");
                } else {
                    binding.cidade.clearFocus();
                    viewModel.loadCidades(viewModel.getUfSelecionada());
                }
            } else {
                binding.cidade.clearFocus();
            }
        });
        // The city field starts enabled only if a UF was already chosen, for example one kept in
        // the activity-scoped view model.
        binding.cidade.setEnabled(!Util.ehVazio(viewModel.getUfSelecionada()));
    }

    @Override
    public void onItemSelected(OptionSelectorItem item, int position) {
        item.setSelected(true);

        if(item instanceof EstadoOptionSelectorItem) {
            // Choosing a state stores it as the selected UF, starts loading its cities and writes
            // it to the address. The address city is set to null so a city from a previous state
            // is not kept.
            viewModel.setUfSelecionada(item.getOptionTitle());
            viewModel.loadCidades(viewModel.getUfSelecionada());

            viewModel.getEndereco().setEstado(item.getOptionTitle());
            viewModel.getEndereco().setCidade(null);
        } else if(item instanceof CidadeOptionSelectorItem) {
            viewModel.getEndereco().setCidade(item.getOptionTitle());
            // A city choice stores both its display title and the id from its JSON object.
            viewModel.getEndereco().setCidadeId(((CidadeOptionSelectorItem)item).getCidadeJson().getId());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        binding.estado.clearFocus();
        binding.cidade.clearFocus();

        // Recomputed on every sheet close because a state may have just been chosen.
        binding.cidade.setEnabled(!Util.ehVazio(viewModel.getUfSelecionada()));
    }

    /**
     * Shows or dismisses the shared progress dialog; does nothing when it was never created.
     */
    private void showProgressDialog(boolean isShowing) {
        if(this.pd != null) {
            if(isShowing) {
                this.pd.show();
            } else {
                this.pd.dismiss();
            }
        }
    }
}
