/*
 * Backs the address step of registration. The CEP field gets two watchers: one applies the mask,
 * the other waits one second after typing stops and then queries ViaCep, filling street and
 * neighbourhood and selecting the state and city. loadUFS and loadCidades rebuild the option
 * arrays from EnderecoUtil and switch loading LiveData on and off around the load. Focus listeners
 * validate a field with messages when it loses focus, while the fields object revalidates silently
 * on each change. The selection flags in the option arrays follow ufSelecionada and endereco's
 * cidadeId.
 */
package br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel;

import android.app.Application;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.CidadeObj;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.CidadeOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.EstadoOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.externalservices.ViaCepService.ViaCepObj;
import br.com.caltetor.taxi.drivermachine.servico.externalservices.ViaCepService.ViaCepService;
import br.com.caltetor.taxi.drivermachine.textwatchers.DoActionAfterStopTypingTextWatcher;
import br.com.caltetor.taxi.drivermachine.textwatchers.MaskWeakEditTextReferenceTextWatcher;
import br.com.caltetor.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator;
import br.com.caltetor.taxi.drivermachine.util.EnderecoUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.ValidatorUtil;
import br.com.caltetor.taxi.drivermachine.viewmodels.CadastroBaseViewModel;

public class CadastroEnderecoViewModel extends CadastroBaseViewModel {

    private static final String MASCARA_CEP = "#####-###";
    // Espera o condutor parar de digitar o CEP antes de buscar o endereço
    private static final long ESPERA_DIGITACAO_CEP_MS = 1000;

    private final CadastroEnderecoFields endereco;
    /**
     * Kept here so getListOpcoesUF can mark the matching state when the UF list is rebuilt.
     */
    private String ufSelecionada;

    private final View.OnFocusChangeListener onFocusCEP;
    private final View.OnFocusChangeListener onFocusEndereco;
    private final View.OnFocusChangeListener onFocusBairro;
    private final View.OnFocusChangeListener onFocusEstado;
    private final View.OnFocusChangeListener onFocusCidade;

    private final WeakEditTextWatcherInstantiator[] weakEditTextWatcherInstantiators;

    /**
     * Replaced by a new array on each reload, so callers must read them through the getters after
     * the load ends.
     */
    private EstadoOptionSelectorItem[] opcoesUF;
    private CidadeOptionSelectorItem[] opcoesCidade;

    private final MutableLiveData<Boolean> loadingUFs = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> loadingCidades = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> loadingEnderecoData = new MutableLiveData<>(false);

    private final ViaCepService viaCepService = new ViaCepService();

    public CadastroEnderecoViewModel(@NonNull Application application) {
        super(application);
        endereco = new CadastroEnderecoFields();

        opcoesUF = getListOpcoesUF();
        // Empty until a state is chosen and its cities are loaded.
        opcoesCidade = new CidadeOptionSelectorItem[0];

        // Messages appear only on focus loss, so a field is not flagged while the user is still
        // typing into it.
        onFocusCEP = (v, hasFocus) -> {
            if (!hasFocus) {
                endereco.isCepValid(true);
            }
        };
        onFocusEndereco = (v, hasFocus) -> {
            if (!hasFocus) {
                endereco.isEnderecoValid(true);
            }
        };
        onFocusBairro = (v, hasFocus) -> {
            if (!hasFocus) {
                endereco.isBairroValid(true);
            }
        };
        onFocusEstado = (v, hasFocus) -> {
            if (!hasFocus) {
                endereco.isEstadoValid(true);
            }
        };
        onFocusCidade = (v, hasFocus) -> {
            if (!hasFocus) {
                endereco.isCidadeValid(true);
            }
        };

        // Each lambda builds a fresh watcher for the weak reference it receives; passed to the
        // weakRefTextWatcher adapter, they are added in array order, mask first and lookup second.
        weakEditTextWatcherInstantiators = new WeakEditTextWatcherInstantiator[]{
                editText -> new MaskWeakEditTextReferenceTextWatcher(editText, MASCARA_CEP),
                editText -> new DoActionAfterStopTypingTextWatcher(editText, ESPERA_DIGITACAO_CEP_MS, this::buscarEnderecoPorCep)
        };
    }

    public CadastroEnderecoFields getEndereco() {
        return endereco;
    }

    /**
     * Preenche endereço, bairro, UF e cidade com os dados do CEP digitado.
     */
    private void buscarEnderecoPorCep(String cep) {
        // An incomplete or invalid CEP skips the request, so the loading flag is never raised for
        // it.
        if (!ValidatorUtil.validaCEP(cep)) {
            return;
        }
        // Cleared in both callbacks, so the indicator ends whether the lookup succeeds or fails.
        loadingEnderecoData.setValue(true);
        viaCepService.obterDadosPorCep(cep, new ViaCepService.ViaCepServiceCallback() {
            @Override
            public void onSuccess(ViaCepObj dados) {
                // Empty values from ViaCep leave what the user already typed in place.
                if (!Util.ehVazio(dados.getLogradouro())) {
                    endereco.setEndereco(dados.getLogradouro());
                }
                if (!Util.ehVazio(dados.getBairro())) {
                    endereco.setBairro(dados.getBairro());
                }
                // Turned off before the city load so the separate cities indicator takes over
                // during that step.
                loadingEnderecoData.setValue(false);
                setEstadoCidade(dados.getUf(), dados.getLocalidade());
            }

            @Override
            public void onError() {
                loadingEnderecoData.setValue(false);
                Toast.makeText(getApplication().getApplicationContext(), R.string.endereco_nao_encontrado, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Seleciona a UF e a cidade pelo nome (a cidade fica sem id se não estiver na lista da UF).
     */
    private void setEstadoCidade(String uf, String cidade) {
        // Fewer than two characters cannot give a state code, so neither state nor city is
        // touched.
        if (Util.ehVazio(uf) || uf.length() < 2) {
            return;
        }
        // Example: "sp" becomes "SP" and "SPX" becomes "SP".
        final String siglaUF = uf.substring(0, 2).toUpperCase();
        setUfSelecionada(siglaUF);
        endereco.setEstado(siglaUF);
        endereco.setCidade(cidade);
        // Cleared so an id from a previously chosen city does not stay attached to the new name;
        // it is filled only if the name matches an option below.
        endereco.setCidadeId(null);

        // Runs once the city list is ready; at that point no option is preselected, because
        // cidadeId was just cleared.
        loadCidades(siglaUF, true, (s, resposta) -> {
            for (CidadeOptionSelectorItem opcaoCidade : opcoesCidade) {
                // The match ignores case, so "são paulo" selects "São Paulo", and the option's own
                // spelling and id then replace what ViaCep sent.
                boolean mesmaCidade = !Util.ehVazio(cidade) && opcaoCidade.getOptionTitle().equalsIgnoreCase(cidade);
                opcaoCidade.setSelected(mesmaCidade);
                if (mesmaCidade) {
                    endereco.setCidade(opcaoCidade.getOptionTitle());
                    endereco.setCidadeId(opcaoCidade.getCidadeJson().getId());
                }
            }
        });
    }

    public void loadUFS() {
        loadingUFs.setValue(true);
        // Rebuilt after the load so the new array reflects both the updated UF list and
        // ufSelecionada.
        Runnable onEnd = () -> {
            opcoesUF = getListOpcoesUF();
            loadingUFs.setValue(false);
        };

        // onEnd runs from the callback, and directly when setListaUFs returns null, so the loading
        // flag is turned off on that path as well.
        if (EnderecoUtil.setListaUFs(getApplication().getApplicationContext(), true, (s, ufs) -> onEnd.run()) == null) {
            onEnd.run();
        }
    }

    public void loadCidades(String uf) {
        if (!Util.ehVazio(uf)) {
            loadCidades(uf, true, null);
        }
    }

    private void loadCidades(String uf, boolean showLoading, final ICallback callback) {
        // Shorter values cannot give a state code, so nothing loads and the loading flag is left
        // as it was.
        if (uf.length() < 2) {
            return;
        }
        if (showLoading) {
            loadingCidades.setValue(true);
        }
        // Only the first two characters are used, unchanged in case.
        final String siglaUF = uf.substring(0, 2);
        Runnable onEnd = () -> {
            opcoesCidade = getListOpcoesCidade(siglaUF);
            // An empty list after loading is reported to the user as a failure to load the cities.
            if (opcoesCidade.length <= 0) {
                Toast.makeText(getApplication().getApplicationContext(), R.string.erroCarregarCidades, Toast.LENGTH_LONG).show();
            }
            if (showLoading) {
                loadingCidades.setValue(false);
            }
            if (callback != null) {
                callback.callback(null, null);
            }
        };

        // Same pattern as loadUFS: onEnd comes from the callback, and runs directly when
        // setCidadesFromUF returns null.
        if (EnderecoUtil.setCidadesFromUF(getApplication().getApplicationContext(), siglaUF, (s, cidades) -> onEnd.run()) == null) {
            onEnd.run();
        }
    }

    private EstadoOptionSelectorItem[] getListOpcoesUF() {
        final String[] ufs = EnderecoUtil.getStringArrayUFs();
        final EstadoOptionSelectorItem[] itens = new EstadoOptionSelectorItem[ufs.length];
        for (int i = 0; i < ufs.length; i++) {
            itens[i] = new EstadoOptionSelectorItem(ufs[i]);
            // With ufSelecionada null, equalsIgnoreCase is false for every item, so nothing is
            // selected.
            itens[i].setSelected(ufs[i].equalsIgnoreCase(ufSelecionada));
        }
        return itens;
    }

    private CidadeOptionSelectorItem[] getListOpcoesCidade(String uf) {
        CidadeObj.CidadeJson[] cidades = EnderecoUtil.getCidadesFromUF(uf);
        if (cidades == null) {
            return new CidadeOptionSelectorItem[0];
        }
        final CidadeOptionSelectorItem[] itens = new CidadeOptionSelectorItem[cidades.length];
        for (int i = 0; i < cidades.length; i++) {
            itens[i] = new CidadeOptionSelectorItem(cidades[i]);
            // Preselects the city whose id equals endereco's cidadeId; with no id, every item
            // starts unselected.
            itens[i].setSelected(!Util.ehVazio(endereco.getCidadeId()) && endereco.getCidadeId().equals(cidades[i].getId()));
        }
        return itens;
    }

    public String getUfSelecionada() {
        return ufSelecionada;
    }

    /**
     * Only updates the selection flags of the current options; endereco's state field must be set
     * separately, as setEstadoCidade does.
     */
    public void setUfSelecionada(String ufSelecionada) {
        this.ufSelecionada = ufSelecionada;
        for (EstadoOptionSelectorItem opcaoUF : opcoesUF) {
            opcaoUF.setSelected(opcaoUF.getOptionTitle().equalsIgnoreCase(ufSelecionada));
        }
    }

    public EstadoOptionSelectorItem[] getOpcoesUF() {
        return opcoesUF;
    }

    public CidadeOptionSelectorItem[] getOpcoesCidade() {
        return opcoesCidade;
    }

    public LiveData<Boolean> getLoadingUFs() {
        return loadingUFs;
    }

    public LiveData<Boolean> getLoadingCidades() {
        return loadingCidades;
    }

    public LiveData<Boolean> getLoadingEnderecoData() {
        return loadingEnderecoData;
    }

    public View.OnFocusChangeListener getOnFocusCEP() {
        return onFocusCEP;
    }

    public View.OnFocusChangeListener getOnFocusEndereco() {
        return onFocusEndereco;
    }

    public View.OnFocusChangeListener getOnFocusBairro() {
        return onFocusBairro;
    }

    public View.OnFocusChangeListener getOnFocusEstado() {
        return onFocusEstado;
    }

    public View.OnFocusChangeListener getOnFocusCidade() {
        return onFocusCidade;
    }

    public WeakEditTextWatcherInstantiator[] getWeakEditTextWatcherInstantiators() {
        return weakEditTextWatcherInstantiators;
    }
}
