/*
 * Inflates the bank details form with data binding and binds it to the bank details ViewModel
 * scoped to the host activity, so the form edits the same fields that the activity validates and
 * saves.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.databinding.FragmentCadastroDadosBancariosFormularioBinding;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadosbancariosviewmodel.CadastroDadosBancariosViewModel;

public class CadastroDadosBancariosFormularioFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        FragmentCadastroDadosBancariosFormularioBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_cadastro_dados_bancarios_formulario, container, false);

        CadastroDadosBancariosViewModel viewModel = new ViewModelProvider(requireActivity()).get(CadastroDadosBancariosViewModel.class);
        binding.setModel(viewModel);

        return binding.getRoot();
    }
}
