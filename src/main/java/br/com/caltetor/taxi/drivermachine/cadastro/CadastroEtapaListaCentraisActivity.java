/*
 * First sign-up step, where the user picks a central. The grupo_bandeiras of the registration data
 * become selectable items held in an OptionSelectorViewModel and are shown in a searchable option
 * fragment. The action button is enabled only while an option is selected. On save, the chosen
 * group's id and city id are written as strings to CadTaxiObj. onCreate fills the view model
 * before it calls inicializarView, because the view setup reads the current selection.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import br.com.caltetor.taxi.drivermachine.OptionSelectorItemRecyclerViewAdapter;
import br.com.caltetor.taxi.drivermachine.OptionSelectorWithSearchingFragment;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.CentralOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.viewmodels.OptionSelectorViewModel;
import br.com.caltetor.taxi.drivermachine.viewmodels.OptionSelectorViewModelFactory;

/**
 * Primeira etapa do cadastro quando há mais de uma central: o condutor escolhe a cidade/central.
 */
public class CadastroEtapaListaCentraisActivity extends CadastroBaseActivity {

    /**
     * Holds the central list and the current selection. It is scoped to this activity by the
     * ViewModelProvider in onCreate.
     */
    private OptionSelectorViewModel<CentralOptionSelectorItem> centralOptionViewModel;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_etapa);

        // Scoping the provider to this activity keeps the same view model, with its options and
        // selection, across configuration changes. The factory is given the item class.
        centralOptionViewModel = new ViewModelProvider(
                this,
                new OptionSelectorViewModelFactory(CentralOptionSelectorItem.class)
        ).get(OptionSelectorViewModel.class);

        ObterDadosCadastroObj.ObterDadosCadastroJson.GrupoBandeira[] grupos = getObterDadosCadastroJson().getGrupo_bandeiras();
        // Rebuilds only when the stored option count differs from the number of groups. A view
        // model that already holds one item per group, as after a rotation, keeps its items and
        // the user's current pick.
        if (centralOptionViewModel.getOptions().length != grupos.length) {
            // The id saved by an earlier salvarDados call is used to restore the selection. If
            // nothing was saved, no item matches.
            String bandeiraSelecionadaId = CadTaxiObj.carregar(this).getBandeiraSelecionadaId();
            CentralOptionSelectorItem[] centrais = new CentralOptionSelectorItem[grupos.length];
            for (int i = 0; i < grupos.length; i++) {
                centrais[i] = new CentralOptionSelectorItem(grupos[i]);
                // Compares the group id as a string with the saved id. For example, a saved "12"
                // selects the group whose getId() is 12. With no saved id, equals(null) is false
                // for every group, so nothing starts selected.
                centrais[i].setSelected(String.valueOf(grupos[i].getId()).equals(bandeiraSelecionadaId));
            }
            centralOptionViewModel.setOptions(centrais);
        }

        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();

        setDescricao(getString(R.string.cadastro_descricao_selecao_central));
        // Sets the button from the current value first, then the observer keeps it in step. The
        // observer is tied to this activity's lifecycle, so it stops when the activity is
        // destroyed.
        setBtnActionEnabled(centralOptionViewModel.getOptionSelected().getValue() != null);
        centralOptionViewModel.getOptionSelected().observe(this, central -> setBtnActionEnabled(central != null));

        // The option fragment is given only the adapter class. The items and the selection reach
        // it through the shared view model.
        carregarCenterFragment(OptionSelectorWithSearchingFragment.newInstance(OptionSelectorItemRecyclerViewAdapter.class));
    }

    @Override
    protected void carregarDados() {
        // A lista vem de ObterDadosCadastro
    }

    @Override
    protected void salvarDados() {
        // With no selection, nothing is written and any ids saved earlier stay as they were.
        CentralOptionSelectorItem central = centralOptionViewModel.getOptionSelected().getValue();
        if (central != null) {
            CadTaxiObj cadTaxi = CadTaxiObj.carregar(this);
            // Both ids come from the same selected group and are stored as strings. The bandeira
            // id is the same value onCreate later compares against to restore the selection.
            cadTaxi.setBandeiraSelecionadaId(this, String.valueOf(central.getGrupoBandeira().getId()));
            cadTaxi.setCidadeSelecionadaId(this, String.valueOf(central.getGrupoBandeira().getCidadeId()));
        }
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_LISTA_CENTRAIS;
    }
}
