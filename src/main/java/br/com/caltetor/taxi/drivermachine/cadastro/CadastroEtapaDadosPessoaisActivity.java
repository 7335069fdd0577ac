/*
 * Runs the personal data step of the driver sign-up. Flags from the registration data decide
 * whether referral, company number and PIX entry are allowed. Stored values are then loaded into
 * the ViewModel and validated, and field validity drives the action button. A referral code is
 * checked with the server each time its text reaches the full length, and a reply counts only if
 * the code still matches what was typed. Saving copies the fields back into CadTaxiObj.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.ViewModelProvider;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.CodigoIndicacaoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.ValidarCodigoIndicacaoService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel;

public class CadastroEtapaDadosPessoaisActivity extends CadastroBaseActivity {

    private CadastroDadosPessoaisViewModel cadastroDadosPessoaisViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_etapa);

        ObterDadosCadastroObj.ObterDadosCadastroJson dadosCadastro = getObterDadosCadastroJson();
        cadastroDadosPessoaisViewModel = new ViewModelProvider(this).get(CadastroDadosPessoaisViewModel.class);
        cadastroDadosPessoaisViewModel.setIsEditMode(isEditMode());
        cadastroDadosPessoaisViewModel.setIsEditAllowed(getConfigSetupObj().isPermite_alterar_cadastro_pelo_app());
        cadastroDadosPessoaisViewModel.setPermitirIndicacao(dadosCadastro.isPermitirIndicacao());
        cadastroDadosPessoaisViewModel.setPermitirCnpjCondutor(dadosCadastro.isPermitirCnpjCondutor());
        cadastroDadosPessoaisViewModel.setIsCadastroPixAllowed(dadosCadastro.isExibirCadastroPix());
        // The watcher is an instance field, so it was initialized during construction and is
        // already non-null here, before onCreate continues.
        cadastroDadosPessoaisViewModel.getDadosPessoais().setTextWatcherCodIndicacao(codigoIndicacaoTextWatcher);

        carregarDados();
        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();

        cadastroDadosPessoaisViewModel.getDadosPessoais().getValidFields().observe(this, this::setBtnActionEnabled);
        carregarCenterFragment(new CadastroDadosPessoaisFormularioFragment());
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_DADOS_PESSOAIS;
    }

    @Override
    protected void carregarDados() {
        CadTaxiObj cadTaxi = CadTaxiObj.carregar(this);
        CadastroDadosPessoaisFields dadosPessoais = cadastroDadosPessoaisViewModel.getDadosPessoais();

        dadosPessoais.setNome(cadTaxi.getNomeCompleto());
        dadosPessoais.setEmail(cadTaxi.getEmail());
        dadosPessoais.setCpf(cadTaxi.getCpf());
        dadosPessoais.setCnpj(cadTaxi.getCnpj());
        dadosPessoais.setTelefoneContato(cadTaxi.getTelefone());
        // Gender is set only when one is stored; otherwise the field keeps its default.
        if (cadTaxi.getSexo() != null) {
            dadosPessoais.setGeneroEnum(this, cadTaxi.getSexo());
        }
        // The birth date is an observable field, read and written through get and set rather than
        // a setter.
        dadosPessoais.dataNascimento.set(cadTaxi.getDataNascimento());
        dadosPessoais.setPix(cadTaxi.getChavePix());
        dadosPessoais.setCodigoIndicacao(cadTaxi.getCodigoIndicacao());
        dadosPessoais.validateFields();
    }

    @Override
    protected void salvarDados() {
        CadTaxiObj cadTaxi = CadTaxiObj.carregar(this);
        CadastroDadosPessoaisFields dadosPessoais = cadastroDadosPessoaisViewModel.getDadosPessoais();

        cadTaxi.setNomeCompleto(this, dadosPessoais.getNome());
        cadTaxi.setEmail(this, dadosPessoais.getEmail());
        // The CPF is stored without its mask, so "123.456.789-09" becomes "12345678909"; the CNPJ
        // is saved as typed.
        cadTaxi.setCpf(this, Util.apenasAlfanumericos(dadosPessoais.getCpf()));
        cadTaxi.setCnpj(this, dadosPessoais.getCnpj());
        cadTaxi.setTelefone(this, dadosPessoais.getTelefoneContato());
        cadTaxi.setSexo(this, dadosPessoais.getGeneroEnum());
        cadTaxi.setDataNascimento(this, dadosPessoais.dataNascimento.get());
        cadTaxi.setChavePix(this, dadosPessoais.getPix());
        cadTaxi.setCodigoIndicacao(this, dadosPessoais.getCodigoIndicacao());
    }

    /**
     * O código de indicação, quando informado, só vale depois de confirmado pelo servidor.
     */
    private final TextWatcher codigoIndicacaoTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            CadastroDadosPessoaisFields dadosPessoais = cadastroDadosPessoaisViewModel.getDadosPessoais();
            // Trimming means a code typed with surrounding spaces still counts toward the required
            // length.
            String codigo = s.toString().trim();

            dadosPessoais.setCodigoIndicacao(codigo);
            // Any edit invalidates the previous result and clears its error before revalidating,
            // so a code confirmed earlier cannot stay valid after it changes.
            dadosPessoais.setCodigoValido(false);
            dadosPessoais.codigoIndicacaoError.set(null);
            dadosPessoais.validateFields();

            // Only a code of exactly the required length is sent; shorter or longer text stays
            // invalid and no request is made.
            if (codigo.length() == CadastroDadosPessoaisFields.DIGITOS_COD_INDICACAO) {
                validarCodigoIndicacao(codigo);
            }
        }
    };

    /**
     * Sends the code to the server. The callback may run after the user has typed more, so it
     * checks the reply against the current code before using it.
     */
    private void validarCodigoIndicacao(String codigo) {
        ValidarCodigoIndicacaoService validarCodigoIndicacaoService = new ValidarCodigoIndicacaoService(this, (ICallback) (msgErro, resposta) -> {
            CadastroDadosPessoaisFields dadosPessoais = cadastroDadosPessoaisViewModel.getDadosPessoais();
            // Resposta de um código que já foi trocado: ignora
            if (!codigo.equalsIgnoreCase(dadosPessoais.getCodigoIndicacao())) {
                return;
            }

            // Valid only when the reply is a CodigoIndicacaoObj reporting success; an error, a
            // null reply or any other type marks the code invalid and shows the invalid-code
            // message.
            boolean valido = resposta instanceof CodigoIndicacaoObj && ((CodigoIndicacaoObj) resposta).isSuccess();
            dadosPessoais.setCodigoValido(valido);
            dadosPessoais.codigoIndicacaoError.set(valido ? null : getString(R.string.cadastro_codigo_indicacao_invalido));
            // Revalidating after the reply lets the button state follow the new result.
            dadosPessoais.validateFields();
        });

        CodigoIndicacaoObj obj = new CodigoIndicacaoObj();
        obj.setCodigoIndicacao(codigo);
        validarCodigoIndicacaoService.enviar(obj);
    }
}
