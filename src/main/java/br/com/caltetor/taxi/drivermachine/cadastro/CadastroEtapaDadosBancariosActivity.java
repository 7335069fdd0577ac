/*
 * Runs the bank details step of the driver sign-up. Stored bank data is loaded into the ViewModel
 * fields and validated, the form fragment edits those fields, and their validity drives the action
 * button. On save, the fields are copied into a new bank details object in CadTaxiObj, and the
 * monthly income is converted to a plain number.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.TratarCadastrarTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadosbancariosviewmodel.CadastroDadosBancariosFields;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadosbancariosviewmodel.CadastroDadosBancariosViewModel;

public class CadastroEtapaDadosBancariosActivity extends CadastroBaseActivity {

    private CadastroDadosBancariosViewModel cadastroDadosBancariosViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_etapa);

        cadastroDadosBancariosViewModel = new ViewModelProvider(this).get(CadastroDadosBancariosViewModel.class);
        // The edit flags are set before the data is loaded and the view is built, which both
        // happen just below.
        cadastroDadosBancariosViewModel.setIsEditMode(isEditMode());
        cadastroDadosBancariosViewModel.setIsEditAllowed(getConfigSetupObj().isPermite_alterar_cadastro_pelo_app());

        carregarDados();
        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();

        // The observer first receives the state left by validateFields in carregarDados, then each
        // later change.
        cadastroDadosBancariosViewModel.getDadosBancarios().getValidFields().observe(this, this::setBtnActionEnabled);
        carregarCenterFragment(new CadastroDadosBancariosFormularioFragment());
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_DADOS_BANCARIOS;
    }

    @Override
    protected void carregarDados() {
        CadastroDadosBancariosFields dadosBancarios = cadastroDadosBancariosViewModel.getDadosBancarios();
        dadosBancarios.setDadosBancarios(CadTaxiObj.carregar(this).getDadosBancarios());
        dadosBancarios.validateFields();
    }

    @Override
    protected void salvarDados() {
        CadTaxiObj cadTaxi = CadTaxiObj.carregar(this);
        CadastroDadosBancariosFields campos = cadastroDadosBancariosViewModel.getDadosBancarios();

        TratarCadastrarTaxistaObj.DadosBancarios dadosBancarios = new TratarCadastrarTaxistaObj.DadosBancarios();
        dadosBancarios.setNomeCompleto(campos.getNomeCompleto());
        dadosBancarios.setNumeroBanco(campos.getNumeroBanco());
        dadosBancarios.setNumeroAgencia(campos.getNumeroAgencia());
        dadosBancarios.setDvAgencia(campos.getDvAgencia());
        dadosBancarios.setNumeroConta(campos.getNumeroConta());
        dadosBancarios.setDvConta(campos.getDvConta());
        dadosBancarios.setRendaMensal(getValorRendaMensal(campos.getRendaMensal()));
        dadosBancarios.setOcupacaoProfissional(campos.getOcupacaoProfissional());
        cadTaxi.setDadosBancarios(this, dadosBancarios);

        // Only edits of an existing registration flag the bank data for update.
        if (isEditMode()) {
            cadTaxi.setAtualizarDadosBancarios(this, true);
        }
    }

    /**
     * A renda é exibida como moeda ("1.234,56") e enviada como número ("1234.56").
     */
    private static String getValorRendaMensal(String rendaMensal) {
        // Empty input is returned unchanged.
        if (Util.ehVazio(rendaMensal)) {
            return rendaMensal;
        }
        // Keeps only digits, commas and dots, so "R$ 1.234,56" becomes "1.234,56". When a comma is
        // present, dots are thousands separators and the comma is the decimal mark, which gives
        // "1234.56". Input with no comma, such as "1234.56", is returned as filtered.
        String valor = rendaMensal.replaceAll("[^0-9,.]", "");
        if (valor.contains(",")) {
            valor = valor.replace(".", "").replace(",", ".");
        }
        return valor;
    }

    @Override
    protected boolean hasEditableFields() {
        // getValue may be null before any value is set, and Boolean.TRUE.equals treats that as
        // false.
        return cadastroDadosBancariosViewModel.getDadosBancarios().hasEditableFields()
                || Boolean.TRUE.equals(cadastroDadosBancariosViewModel.getIsEditAllowed().getValue());
    }
}
