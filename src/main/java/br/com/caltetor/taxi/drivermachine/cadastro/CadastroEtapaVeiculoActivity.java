/*
 * Runs the vehicle step of a registration wizard as two sub-steps: picking a vehicle type from a
 * list, then filling in a vehicle form. onCreate reads the registration data (vehicle types and
 * colors) and seeds two ViewModels with color and vehicle options. inicializarView then picks the
 * starting sub-step, and observers enable the action button for whichever sub-step is showing.
 * onClick, voltar and carregarSubEtapa move between sub-steps by swapping the center fragment.
 * salvarDados and carregarDados copy values between the form ViewModel and the stored CadTaxiObj,
 * and subEtapaAtual is the shared state every handler reads.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.CadastroEtapaVeiculoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.CorOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.VeiculoOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.viewmodels.OptionSelectorViewModel;
import br.com.caltetor.taxi.drivermachine.viewmodels.OptionSelectorViewModelFactory;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModelFactory;

import java.util.HashMap;

public class CadastroEtapaVeiculoActivity extends CadastroBaseActivity {

    /**
     * Holds the vehicle-type options and the current selection. The selection drives the action
     * button in the list sub-step and is what salvarDados stores as the type id.
     */
    private OptionSelectorViewModel<VeiculoOptionSelectorItem> veiculoOptionViewModel;
    /**
     * Backs the form fragment with color options, field values and field validity. It comes from
     * ViewModelProvider, so it can already hold options when onCreate runs again.
     */
    private CadastroVeiculoViewModel cadastroVeiculoViewModel;
    /**
     * Current sub-step. The observers, onClick, voltar and salvarDados all branch on it.
     */
    private CadastroEtapaVeiculoEnum subEtapaAtual;
    /**
     * True when the registration data lists more than one vehicle type. With one type, the list
     * sub-step is skipped and back from the form leaves the step.
     */
    private boolean hasMultiplosVeiculos;
    /**
     * Lookup from vehicle type id to vehicle, used to resolve the type id stored in CadTaxiObj.
     */
    private HashMap<Integer, ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo> veiculosMap;
    /**
     * Maps a color's hexadecimal to its name, so a stored hex can be restored as a named color.
     */
    private HashMap<String,String> veiculoCoresMap;
    /**
     * Both flags default to true, so with no vehicle selected the form and document photos count
     * as shown. onClick recomputes them and salvarDados persists them.
     */
    private boolean isExibirFormulario = true;
    private boolean isExibirFotoDocumento = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_etapa);
        ConfiguracaoTaxistaSetupObj configSetupObj = getConfigSetupObj();
        TaxiSetupObj.carregar(this);
        this.hasMultiplosVeiculos = getObterDadosCadastroJson().getVeiculos().length > 1;
        veiculoCoresMap = getObterDadosCadastroJson().getVeiculos_coresHexaToNomeMap();
        veiculosMap = getObterDadosCadastroJson().getVeiculosIdToVeiculosMap();
        // The factory hands the plate mask from the taxi configuration to the form ViewModel.
        cadastroVeiculoViewModel = new ViewModelProvider(
                this,
                new CadastroVeiculoViewModelFactory(getApplication(), configSetupObj.getMascaraPlaca())
        ).get(CadastroVeiculoViewModel.class);
        veiculoOptionViewModel = new ViewModelProvider(
                this,
                new OptionSelectorViewModelFactory(VeiculoOptionSelectorItem.class)
                ).get(OptionSelectorViewModel.class);
        // Color options are rebuilt only when missing or when their count differs from the server
        // list, so existing options and selections are kept otherwise. For example, with 5 server
        // colors and 5 options already held, nothing is rebuilt.
        if (cadastroVeiculoViewModel.getOpcoesCor() == null || cadastroVeiculoViewModel.getOpcoesCor().length != getObterDadosCadastroJson().getVeiculos_cores().length) {
            int quantidadeCor = getObterDadosCadastroJson().getVeiculos_cores().length;
            CorOptionSelectorItem[] coresArray = new CorOptionSelectorItem[quantidadeCor];
            for (int indiceCor = 0; indiceCor < quantidadeCor; indiceCor++) {
                ObterDadosCadastroObj.ObterDadosCadastroJson.VeiculoCor cor = getObterDadosCadastroJson().getVeiculos_cores()[indiceCor];
                CorOptionSelectorItem corOptionSelectorItem = new CorOptionSelectorItem(cor.getCor(), cor.getHexadecimal());
                // In edit mode, the color whose hexadecimal matches the stored vehicle color,
                // ignoring case, starts selected.
                if (isEditMode()) {
                    corOptionSelectorItem.setSelected(cor.getHexadecimal().equalsIgnoreCase(CadTaxiObj.carregar(this).getCorVeiculo()));
                }
                coresArray[indiceCor] = corOptionSelectorItem;
            }
            cadastroVeiculoViewModel.setOpcoesCor(coresArray);
        }
        cadastroVeiculoViewModel.getIsEditActive().observe(this, isEditActive -> {
        });
        cadastroVeiculoViewModel.setIsEditMode(isEditMode());
        cadastroVeiculoViewModel.setIsEditAllowed(configSetupObj.isPermite_alterar_cadastro_pelo_app());
        cadastroVeiculoViewModel.setPermitirCNHTaxista(getObterDadosCadastroJson().isPermitirVencimentoCNHTaxista());
        cadastroVeiculoViewModel.setIsExibirCrlv(getObterDadosCadastroJson().isExibirNumeroCRLV());
        cadastroVeiculoViewModel.setIsExibirVeiculoProprio(getObterDadosCadastroJson().isExibirVeiculoProprio());
        cadastroVeiculoViewModel.setIsExibirCidadeEmplacamento(getObterDadosCadastroJson().isExibirCidadeEmplacamento());
        // Vehicle options follow the same rebuild rule as colors. When they are rebuilt, a fresh
        // list always starts with one item selected.
        if (veiculoOptionViewModel.getOptions() == null || veiculoOptionViewModel.getOptions().length != getObterDadosCadastroJson().getVeiculos().length) {
            boolean selected = false;
            int quantidadeVeiculos = getObterDadosCadastroJson().getVeiculos().length;
            VeiculoOptionSelectorItem[] veiculosArray = new VeiculoOptionSelectorItem[quantidadeVeiculos];
            for (int i = 0; i < quantidadeVeiculos; i++) {
                ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo veiculo = getObterDadosCadastroJson().getVeiculos()[i];
                VeiculoOptionSelectorItem veiculoOptionItem = new VeiculoOptionSelectorItem(veiculo);
                // The flag flips after the first pass, so only index 0 is marked selected. For
                // example, with 3 vehicles only the first is selected.
                if (!selected) {
                    veiculoOptionItem.setSelected(true);
                    selected = true;
                }
                veiculosArray[i] = veiculoOptionItem;
            }
            veiculoOptionViewModel.setOptions(veiculosArray);
        }


        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();

        // In edit mode with a type already stored (id greater than 0), the form opens directly.
        // Otherwise the number of vehicle types decides the start.
        if (isEditMode()) {
            if (CadTaxiObj.carregar(this).getVeiculo_tipo_id() <= 0) {
                setEtapaBasedOnNumeroDeVeiculos();
            } else {
                subEtapaAtual = CadastroEtapaVeiculoEnum.PREENCHER_FORMULARIO;
            }
        } else {
            setEtapaBasedOnNumeroDeVeiculos();
        }
        // The first load uses no transition animation.
        carregarSubEtapa(false, true);
        // Both observers stay registered for the activity's lifetime, so each touches the action
        // button only while its own sub-step is showing.
        cadastroVeiculoViewModel.getVeiculo().getValidFields().observe(this, formValues -> {
            if (subEtapaAtual == CadastroEtapaVeiculoEnum.PREENCHER_FORMULARIO) {
                setBtnActionEnabled(formValues);
            }
        });
        veiculoOptionViewModel.getOptionSelected().observe(this, selectedVeiculo -> {
            if (subEtapaAtual == CadastroEtapaVeiculoEnum.SELECIONAR_VEICULO) {
                setBtnActionEnabled(selectedVeiculo != null);
            }
        });
    }

    /**
     * Besides choosing the sub-step, the single-vehicle branch stores that vehicle's id in
     * CadTaxiObj. The length check keeps an empty list on the list sub-step instead of reading
     * options[0].
     */
    private void setEtapaBasedOnNumeroDeVeiculos() {
        // Com um unico veiculo disponivel, ele e escolhido direto e vai para o formulario
        if (!hasMultiplosVeiculos && veiculoOptionViewModel.getOptions().length > 0) {
            CadTaxiObj.carregar(this).setVeiculo_tipo_id(this, veiculoOptionViewModel.getOptions()[0].getVeiculo().getId());
            subEtapaAtual = CadastroEtapaVeiculoEnum.PREENCHER_FORMULARIO;
        } else {
            subEtapaAtual = CadastroEtapaVeiculoEnum.SELECIONAR_VEICULO;
        }
    }

    @Override
    public void onClick(View view) {
        // The display flags come from the selected vehicle type, or stay true when none is
        // selected.
        ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo veiculo = null;
        if (veiculoOptionViewModel.getOptionSelected().getValue() != null) {
            veiculo = veiculoOptionViewModel.getOptionSelected().getValue().getVeiculo();
        }
        isExibirFormulario = veiculo == null || veiculo.isExibirFormulario();
        isExibirFotoDocumento = veiculo == null || veiculo.isExibirFotoDocumento();
        // Saving runs before the sub-step changes, so it stores the data of the sub-step being
        // left.
        salvarDados();
        // From the list, a type that shows the form moves to the form. A type without a form, or a
        // click on the form itself, goes to the base class handler.
        if (subEtapaAtual == CadastroEtapaVeiculoEnum.SELECIONAR_VEICULO && isExibirFormulario) {
            subEtapaAtual = CadastroEtapaVeiculoEnum.PREENCHER_FORMULARIO;
            carregarSubEtapa(false, false);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_VEICULO;
    }

    /**
     * Builds the fragment and its post-inflation callback for subEtapaAtual, then picks the
     * transition. A back animation is used when useBackAnimation is set, none on first load, and a
     * forward animation otherwise.
     */
    public void carregarSubEtapa(boolean useBackAnimation, boolean isFirstLoad) {
        Fragment fragment;
        Runnable  callbackFragmentInflated;

        if (subEtapaAtual == CadastroEtapaVeiculoEnum.SELECIONAR_VEICULO) {
            CadTaxiObj cadTaxiObj = CadTaxiObj.carregar(this);
            // When the list reopens with a stored type id but no current selection, the matching
            // option is re-marked, so the earlier choice shows again and enables the button.
            if (cadTaxiObj.getVeiculo_tipo_id() > 0 && veiculoOptionViewModel.getOptionSelected().getValue() == null && veiculoOptionViewModel.getOptions() != null) {
                for (int i = 0; i < veiculoOptionViewModel.getOptions().length; i++) {
                    VeiculoOptionSelectorItem optionSelectorItem = veiculoOptionViewModel.getOptions()[i];
                    if (optionSelectorItem.getVeiculo().getId() == cadTaxiObj.getVeiculo_tipo_id()) {
                        optionSelectorItem.setSelected(true);
                        break;
                    }
                }
            }
            boolean hasSelectedVeiculo = veiculoOptionViewModel.getOptionSelected().getValue() != null;
            setBtnActionEnabled(hasSelectedVeiculo);

            fragment = new CadastroListaVeiculoFragment(configurarInterfaceTipoVeiculoSelecionado());
            callbackFragmentInflated = () -> {
                loadHeader();
                setDescricao(getString(R.string.descricaoSelecaoVeiculo));
            };
        } else {
            // The ViewModel is filled before the form fragment is created, and the button then
            // reflects the current validity of the loaded values.
            carregarDados();
            setBtnActionEnabled(cadastroVeiculoViewModel.getVeiculo().getValidFields().getValue());
            fragment = new CadastroVeiculoFormularioFragment();
            callbackFragmentInflated = () -> {
                ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo veiculo = veiculosMap.get(CadTaxiObj.carregar(this).getVeiculo_tipo_id());
                if (veiculo != null) {
                    // PEGO O PRIMEIRO NOME DO VEICULO TODA VEZ EM QUE O CARREGAR SUBETAPA EH CHAMADO O HEADER DO FORMULARIO
                    setHeader(veiculo.getNome().split(" ")[0]);
                    // The required-color rule is set again from the stored type each time the form
                    // is inflated.
                    cadastroVeiculoViewModel.getVeiculo().setIsCorRequired(veiculo.isExigir_cor());
                }
                setDescricao(null);

            };
        }
        if (useBackAnimation) {
            carregarCenterFragmentWithBackAnimation(fragment, callbackFragmentInflated);
        } else if (isFirstLoad) {
            carregarCenterFragment(fragment, callbackFragmentInflated);
        } else {
            carregarCenterFragmentWithForwardAnimation(fragment, callbackFragmentInflated);
        }
    }


    /**
     * Callback for the list fragment. When a type is picked, it immediately stores the type id and
     * its document-photo flag and refreshes the header, so the choice is saved before the action
     * button is pressed.
     */
    private CadastroVeiculoItemRecyclerViewAdapter.ICallbackItemSelectedTipoVeiculo configurarInterfaceTipoVeiculoSelecionado() {
        return new CadastroVeiculoItemRecyclerViewAdapter.ICallbackItemSelectedTipoVeiculo() {
            @Override
            public void atualizarHeader() {
                if (veiculoOptionViewModel.getOptionSelected().getValue() != null) {
                    ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo veiculo =  veiculoOptionViewModel.getOptionSelected().getValue().getVeiculo();
                    CadTaxiObj cadTaxiObj = CadTaxiObj.carregar(CadastroEtapaVeiculoActivity.this);
                    isExibirFotoDocumento = veiculo.isExibirFotoDocumento();
                    cadTaxiObj.setExibirDocumentoVeiculo(CadastroEtapaVeiculoActivity.this, isExibirFotoDocumento);
                    cadTaxiObj.setVeiculo_tipo_id(CadastroEtapaVeiculoActivity.this, veiculo.getId());
                    loadHeader();
                }
            }
        };
    }


    @Override
    public void voltar() {
        // Back from the form returns to the list only in a new registration with several types. In
        // edit mode, with a single type, or from the list, back is handled by the base class.
        if (!isEditMode() && hasMultiplosVeiculos && subEtapaAtual == CadastroEtapaVeiculoEnum.PREENCHER_FORMULARIO) {
            subEtapaAtual = CadastroEtapaVeiculoEnum.SELECIONAR_VEICULO;
            carregarSubEtapa(true, false);
        } else {
            super.voltar();
        }
    }

    @Override
    protected void salvarDados() {
        CadTaxiObj cadTaxiObj = CadTaxiObj.carregar(this);
        // The list sub-step saves only the type id, and only if something is selected. The form
        // sub-step saves every form field.
        if (subEtapaAtual == CadastroEtapaVeiculoEnum.SELECIONAR_VEICULO && veiculoOptionViewModel.getOptionSelected().getValue() != null) {
            cadTaxiObj.setVeiculo_tipo_id(this, veiculoOptionViewModel.getOptionSelected().getValue().getVeiculo().getId());

        } else if (subEtapaAtual == CadastroEtapaVeiculoEnum.PREENCHER_FORMULARIO) {
            cadTaxiObj.setCorVeiculo(this, cadastroVeiculoViewModel.getVeiculo().getCorHexadecimal());
            cadTaxiObj.setModelo(this, cadastroVeiculoViewModel.getVeiculo().getModelo());
            cadTaxiObj.setAnoModelo(this, cadastroVeiculoViewModel.getVeiculo().getAno());
            cadTaxiObj.setNumero_cnh(this, cadastroVeiculoViewModel.getVeiculo().getCnh());
            cadTaxiObj.setPlaca(this, cadastroVeiculoViewModel.getVeiculo().getPlaca());
            cadTaxiObj.setDataVencimentoCNH(this, cadastroVeiculoViewModel.getVeiculo().getCnhVencimento().get());
            cadTaxiObj.setCrlv(this, cadastroVeiculoViewModel.getVeiculo().getCrlv());
            cadTaxiObj.setVeiculoProprio(this, cadastroVeiculoViewModel.getVeiculo().getVeiculoProprio());
            cadTaxiObj.setCidadeEmplacamento(this, cadastroVeiculoViewModel.getVeiculo().getCidadeEmplacamento());
            cadTaxiObj.setUfEmplacamento(this, cadastroVeiculoViewModel.getVeiculo().getUfEmplacamento());
            cadTaxiObj.setCidadeIdEmplacamento(this, cadastroVeiculoViewModel.getVeiculo().getCidadeIdEmplacamento());
        }

        // In edit mode the vehicle is also flagged for update.
        if (isEditMode()) {
            cadTaxiObj.setAtualizarVeiculo(this, true);
        }

        // The display flags are stored whatever the sub-step.
        cadTaxiObj.setExibirFormulario(this, isExibirFormulario);
        cadTaxiObj.setExibirDocumentoVeiculo(this, isExibirFotoDocumento);

        // When the chosen type has no form, the stored vehicle data are erased and every ViewModel
        // field is blanked, so values entered for a previous type are not shown again.
        if (!isExibirFormulario) {
            cadTaxiObj.apagarDadosVeiculo();
            cadastroVeiculoViewModel.getVeiculo().setAno("");
            cadastroVeiculoViewModel.getVeiculo().setPlaca("");
            cadastroVeiculoViewModel.getVeiculo().setModelo("");
            cadastroVeiculoViewModel.getVeiculo().setAno("");
            cadastroVeiculoViewModel.getVeiculo().setCor("");
            cadastroVeiculoViewModel.getVeiculo().setCnh("");
            cadastroVeiculoViewModel.getVeiculo().setCnhVencimento(null);
            cadastroVeiculoViewModel.getVeiculo().setCrlv("");
            cadastroVeiculoViewModel.getVeiculo().setVeiculoProprio("");
            cadastroVeiculoViewModel.getVeiculo().setCidadeEmplacamento("");
            cadastroVeiculoViewModel.getVeiculo().setUfEmplacamento("");
            cadastroVeiculoViewModel.getVeiculo().setCidadeEmplacamentoId("");
        }

        // When the chosen type has no document photo, the type is marked as changed and the stored
        // document photos are removed.
        if (!isExibirFotoDocumento) {
            cadTaxiObj.setTipoVeiculoAlterado(this, true);
            cadTaxiObj.removerFotosDocumentos(this);
        }

    }

    @Override
    protected void carregarDados() {
        CadTaxiObj cadTaxi = CadTaxiObj.carregar(this);
        // The form is filled from CadTaxiObj only when a type id is stored. With none stored, only
        // the bottom button is loaded.
        if (cadTaxi.getVeiculo_tipo_id() > 0) {
            ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo veiculo = veiculosMap.get(cadTaxi.getVeiculo_tipo_id());
            if (veiculo != null) {
                cadastroVeiculoViewModel.getVeiculo().setIsCorRequired(veiculo.isExigir_cor());
                cadastroVeiculoViewModel.getVeiculo().setModelo(cadTaxi.getModelo());
                cadastroVeiculoViewModel.getVeiculo().setAno(cadTaxi.getAnoModelo());
                cadastroVeiculoViewModel.getVeiculo().setCnh(cadTaxi.getNumero_cnh());
                cadastroVeiculoViewModel.getVeiculo().setPlaca(cadTaxi.getPlaca());
                // The stored expiry value is converted by Util.getSQLDate before reaching the
                // ViewModel.
                cadastroVeiculoViewModel.getVeiculo().setCnhVencimento(Util.getSQLDate(cadTaxi.getDataVencimentoCNH()));
                cadastroVeiculoViewModel.getVeiculo().setCrlv(cadTaxi.getCrlv());
                cadastroVeiculoViewModel.getVeiculo().setVeiculoProprio(cadTaxi.getVeiculoProprio());
                cadastroVeiculoViewModel.getVeiculo().setCidadeEmplacamento(cadTaxi.getCidadeEmplacamento());
                cadastroVeiculoViewModel.getVeiculo().setUfEmplacamento(cadTaxi.getUfEmplacamento());
                cadastroVeiculoViewModel.getVeiculo().setCidadeEmplacamentoId(cadTaxi.getCidadeIdEmplacamento());

                // The color is restored only when a hex is stored and the map exists; its name is
                // looked up by that hex.
                if (!Util.ehVazio(cadTaxi.getCorVeiculo()) && veiculoCoresMap != null) {
                    cadastroVeiculoViewModel.getVeiculo().setCorWithHexadecimal(veiculoCoresMap.get(cadTaxi.getCorVeiculo()), cadTaxi.getCorVeiculo());
                }
            } else {
                // A stored type id missing from the server's vehicle list shows an error and goes
                // back.
                Toast.makeText(this, R.string.erroCarregarDadosVeiculos, Toast.LENGTH_SHORT).show();
                voltar();
            }
        }
        loadBottomActionButton();
    }

    @Override
    protected boolean hasEditableFields() {
        // True if the form reports editable fields or the configuration allows editing.
        // Boolean.TRUE.equals treats an unset value as false.
        return cadastroVeiculoViewModel.getVeiculo().hasEditableFields() || Boolean.TRUE.equals(cadastroVeiculoViewModel.getIsEditAllowed().getValue());
    }

}
