/*
 * Shows the personal-data form of the registration flow, bound to a CadastroDadosPessoaisViewModel
 * scoped to the host activity, so its data outlives this fragment and is shared with anything else
 * using that activity's view model. The birth-date and gender fields cannot be typed into. Tapping
 * gender opens a bottom sheet of the view model's gender options with the current gender
 * pre-marked. The chosen option is written back to the view model through onItemSelected, and
 * onDismiss resets the sheet reference so it can be opened again.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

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
import br.com.caltetor.taxi.drivermachine.databinding.FragmentCadastroDadosPessoaisFormularioBinding;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.SexoOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel;
import br.com.caltetor.taxi.drivermachine.widget.OptionSelectorBottomSheetDialogFragment;

public class CadastroDadosPessoaisFormularioFragment extends Fragment implements OptionSelectorItem.OnItemClickListener, DialogInterface.OnDismissListener {
    private FragmentCadastroDadosPessoaisFormularioBinding binding;
    private CadastroDadosPessoaisViewModel viewModel;

    /**
     * Non-null while the gender sheet is shown; the click handler uses it to avoid stacking a
     * second sheet on repeated taps.
     */
    private OptionSelectorBottomSheetDialogFragment dialogFragmentGenero;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_cadastro_dados_pessoais_formulario, container, false);

        // Taken from the activity's ViewModelProvider, not the fragment's, so the entered data
        // survives this fragment being replaced.
        viewModel = new ViewModelProvider(requireActivity()).get(CadastroDadosPessoaisViewModel.class);
        binding.setModel(viewModel);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // TYPE_NULL together with a null key listener stops the soft keyboard and any typing. This
        // field gets no click handler here.
        binding.dataNascimento.setInputType(InputType.TYPE_NULL);
        binding.dataNascimento.setKeyListener(null);

        binding.genero.setInputType(InputType.TYPE_NULL);
        binding.genero.setKeyListener(null);
        // Marks exactly the option whose sex equals the stored gender enum, so the sheet opens
        // with the current choice highlighted.
        for(SexoOptionSelectorItem item : viewModel.getOpcoesGenero()) {
            item.setSelected(viewModel.getDadosPessoais().getGeneroEnum() == item.getSexo());
        }
        binding.genero.setOnClickListener(view1 -> {
            if(dialogFragmentGenero == null) {
                dialogFragmentGenero = OptionSelectorBottomSheetDialogFragment.newInstance(viewModel.getOpcoesGenero());
                dialogFragmentGenero.show(getChildFragmentManager(), "OptionSelectorBottomSheetDialogFragment");
            }
        });

    }

    @Override
    public void onItemSelected(OptionSelectorItem item, int position) {
        // Any selected item is marked, but only a SexoOptionSelectorItem changes the stored
        // gender. getContext() returns null if the fragment is already detached.
        item.setSelected(true);

        if(item instanceof SexoOptionSelectorItem) {
            viewModel.getDadosPessoais().setGeneroEnum(getContext(), ((SexoOptionSelectorItem)item).getSexo());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clearing the reference lets the next tap on gender open a fresh sheet; focus is dropped
        // so the field does not stay highlighted.
        dialogFragmentGenero = null;

        binding.genero.clearFocus();
    }
}
