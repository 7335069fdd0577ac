/*
 * Runs the address step of the driver sign-up. The stored address is loaded into the ViewModel
 * fields and validated, the form fragment edits them, and field validity drives the action button.
 * On save, each field is written back to CadTaxiObj, with the postal code stripped of its mask.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel;

public class CadastroEtapaEnderecoActivity extends CadastroBaseActivity {

    private CadastroEnderecoViewModel cadastroEnderecoViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_etapa);

        cadastroEnderecoViewModel = new ViewModelProvider(this).get(CadastroEnderecoViewModel.class);
        cadastroEnderecoViewModel.setIsEditMode(isEditMode());
        // The edit flags are set before the data is loaded and the view is built.
        cadastroEnderecoViewModel.setIsEditAllowed(getConfigSetupObj().isPermite_alterar_cadastro_pelo_app());

        carregarDados();
        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();

        // The observer first receives the state left by validateFields in carregarDados.
        cadastroEnderecoViewModel.getEndereco().getValidFields().observe(this, this::setBtnActionEnabled);
        carregarCenterFragment(new CadastroEnderecoFormularioFragment());
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_ENDERECO;
    }

    @Override
    protected void carregarDados() {
        CadTaxiObj cadTaxi = CadTaxiObj.carregar(this);
        CadastroEnderecoFields endereco = cadastroEnderecoViewModel.getEndereco();

        endereco.setCep(cadTaxi.getCep());
        endereco.setEndereco(cadTaxi.getEndereco());
        endereco.setNumero(cadTaxi.getNumero_endereco());
        endereco.setComplemento(cadTaxi.getComplemento());
        endereco.setReferenciaEndereco(cadTaxi.getReferenciaEndereco());
        endereco.setBairro(cadTaxi.getBairro());
        endereco.setEstado(cadTaxi.getUf());
        endereco.setCidade(cadTaxi.getCidade());
        endereco.setCidadeId(cadTaxi.getCidade_id());
        // The stored state is also passed to the ViewModel as the selected UF, separately from the
        // field value set above.
        cadastroEnderecoViewModel.setUfSelecionada(cadTaxi.getUf());
        // Validating after every field is set means the button state reflects the complete stored
        // address.
        endereco.validateFields();
    }

    @Override
    protected void salvarDados() {
        CadTaxiObj cadTaxi = CadTaxiObj.carregar(this);
        CadastroEnderecoFields endereco = cadastroEnderecoViewModel.getEndereco();

        // The CEP is stored without its mask, so "01310-100" becomes "01310100".
        cadTaxi.setCep(this, Util.apenasAlfanumericos(endereco.getCep()));
        cadTaxi.setEndereco(this, endereco.getEndereco());
        cadTaxi.setNumero_endereco(this, endereco.getNumero());
        cadTaxi.setComplemento(this, endereco.getComplemento());
        cadTaxi.setReferenciaEndereco(this, endereco.getReferenciaEndereco());
        cadTaxi.setBairro(this, endereco.getBairro());
        cadTaxi.setUf(this, endereco.getEstado());
        cadTaxi.setCidade(this, endereco.getCidade());
        cadTaxi.setCidade_id(this, endereco.getCidadeId());
    }
}
