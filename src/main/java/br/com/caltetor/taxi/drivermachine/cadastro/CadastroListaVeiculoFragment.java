/*
 * Shows the vehicle options of a registration screen as a vertical list. It inflates its layout,
 * gets the OptionSelectorViewModel shared with the host activity, and, when the root view is a
 * RecyclerView, gives the adapter the model's options, its click listener and the callback set at
 * construction.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.VeiculoOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.viewmodels.OptionSelectorViewModel;
import br.com.caltetor.taxi.drivermachine.viewmodels.OptionSelectorViewModelFactory;

public class CadastroListaVeiculoFragment extends Fragment {

    /**
     * Stays null when the no-argument constructor is used, as on framework recreation, and is then
     * passed to the adapter as null.
     */
    private CadastroVeiculoItemRecyclerViewAdapter.ICallbackItemSelectedTipoVeiculo callback;
    public CadastroListaVeiculoFragment() {
    }
    public CadastroListaVeiculoFragment(CadastroVeiculoItemRecyclerViewAdapter.ICallbackItemSelectedTipoVeiculo iCallbackRecyclerViewItemSelected) {
        this.callback = iCallbackRecyclerViewItemSelected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cadastro_lista_veiculo_list, container, false);
        // Scoped to the activity, so this reads the options the activity or sibling fragments
        // stored.
        OptionSelectorViewModel model = new ViewModelProvider(requireActivity(), new OptionSelectorViewModelFactory()).get(OptionSelectorViewModel.class);

        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The cast throws ClassCastException unless getOptions() returns an array created as
            // VeiculoOptionSelectorItem[].
            recyclerView.setAdapter(new CadastroVeiculoItemRecyclerViewAdapter( ( VeiculoOptionSelectorItem[] )model.getOptions(), model.getOnItemClickListener(), callback) );
        }
        return view;
    }
}
