/*
 * Holds the state of a vehicle registration form: a CadastroVeiculoFields object built from the
 * given masks, focus listeners that check a field when it loses focus, and option arrays for the
 * color, state (UF) and city pickers. State options are built from EnderecoUtil at construction
 * and rebuilt by loadUFS, and city options are rebuilt by loadCidades for a two-letter state code.
 * loadingUFs and loadingCidades are LiveData flags the view can observe while these loads run.
 * setEstadoCidade clears the stored plate state and city, selects the matching state and loads its
 * cities. It then selects the matching city from the load callback, so the city choice waits for
 * that load to end.
 */
package br.com.caltetor.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel;

import android.app.Application;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.AfirmacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.CidadeObj;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.AfirmacaoOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.CidadeOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.CorOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.EstadoOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.EnderecoUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.viewmodels.CadastroBaseViewModel;

public class CadastroVeiculoViewModel extends CadastroBaseViewModel {

    /**
     * Field values and validation for the form; the focus listeners and setEstadoCidade all write
     * to this one instance.
     */
    private CadastroVeiculoFields veiculo;
    private AfirmacaoEnum veiculoProprioEnum;
    /**
     * Two-letter state code picked by setEstadoCidade, reset to null each time that method starts.
     */
    private String ufSelecionada;

    /**
     * Each listener assigned in the constructor runs its field's check with true when its view
     * loses focus.
     */
    private View.OnFocusChangeListener onFocusPlaca;
    private View.OnFocusChangeListener onFocusModelo;
    private View.OnFocusChangeListener onFocusAno;
    private View.OnFocusChangeListener onFocusCor;
    private View.OnFocusChangeListener onFocusCNHVencimento;
    private View.OnFocusChangeListener onFocusCNH;
    private View.OnFocusChangeListener onFocusCrlv;
    private View.OnFocusChangeListener onFocusVeiculoProprio;

    private CorOptionSelectorItem[] opcoesCor;
    private EstadoOptionSelectorItem[] opcoesUF;
    private CidadeOptionSelectorItem[] opcoesCidade;

    /**
     * Observable flags, both starting false; loadingUFs is true only while loadUFS runs, and
     * loadingCidades only when loadCidades was asked to show loading.
     */
    private MutableLiveData<Boolean> loadingCidades;
    private MutableLiveData<Boolean> loadingUFs;

    public CadastroVeiculoViewModel(@NonNull Application application, String[] mascaras) {
        super(application);
        this.veiculo = new CadastroVeiculoFields(application.getApplicationContext(), mascaras);

        // State options come straight from what EnderecoUtil already holds; cities and colors
        // start empty until loadCidades or setOpcoesCor fill them.
        opcoesUF = getListOpcoesUF();
        opcoesCidade = new CidadeOptionSelectorItem[0];
        loadingUFs = new MutableLiveData<>(false);
        loadingCidades = new MutableLiveData<>(false);

        opcoesCor = new CorOptionSelectorItem[0];

        onFocusPlaca = (view, hasFocus) -> {
            if (!hasFocus){
                veiculo.isPlacaValid( true);
            }
        };

        onFocusModelo = (view, hasFocus) -> {
            if (!hasFocus){
                veiculo.isModeloValid( true);
            }
        };

        onFocusAno = (view, hasFocus) -> {
            if (!hasFocus){
                veiculo.isAnoValid( true);
            }
        };

        onFocusCor = (view, hasFocus) -> {
            if (!hasFocus){
                veiculo.isCorValid( true);
            }
        };

        // Unlike the other listeners, this one also calls validateFields on every focus change,
        // whether focus is gained or lost.
        onFocusCNHVencimento = (view, hasFocus) -> {
            if (!hasFocus){
                veiculo.isCNHVencimentoValido( true);
            }
            veiculo.validateFields();
        };

        onFocusCrlv = (view, hasFocus) -> {
            if (!hasFocus){
                veiculo.isCrlvValid( true);
            }
        };

        onFocusVeiculoProprio = (view, hasFocus) -> {
            if (!hasFocus){
                veiculo.isVeiculoProprioValid( true);
            }
        };
    }

    public CadastroVeiculoFields getVeiculo() {
        return veiculo;
    }

    public AfirmacaoEnum getVeiculoProprioEnum() {
        return veiculoProprioEnum;
    }

    public void setVeiculoProprioEnum(AfirmacaoEnum veiculoProprioEnum) {
        this.veiculoProprioEnum = veiculoProprioEnum;
    }

    public View.OnFocusChangeListener getOnFocusCNH() {
        return onFocusCNH;
    }

    public View.OnFocusChangeListener getOnFocusPlaca() {
        return onFocusPlaca;
    }

    public View.OnFocusChangeListener getOnFocusModelo() {
        return onFocusModelo;
    }

    public View.OnFocusChangeListener getOnFocusAno() {
        return onFocusAno;
    }

    public View.OnFocusChangeListener getOnFocusCor() {
        return onFocusCor;
    }

    public CorOptionSelectorItem[] getOpcoesCor(){
        return opcoesCor;
    }

    /**
     * Replaces the color options wholesale; the array reference is kept, so later changes to the
     * caller's array show through getOpcoesCor.
     */
    public void setOpcoesCor( CorOptionSelectorItem[] cores){
        this.opcoesCor = cores;
    }

    public View.OnFocusChangeListener getOnFocusCNHVencimento() {
        return onFocusCNHVencimento;
    }

    public View.OnFocusChangeListener getOnFocusCrlv() {
        return onFocusCrlv;
    }

    public View.OnFocusChangeListener getOnFocusVeiculoProprio() {
        return onFocusVeiculoProprio;
    }


    // ENDEREÇO

    public void loadUFS(){
        // Set before the request; onEnd rebuilds opcoesUF from EnderecoUtil and then clears the
        // flag.
        loadingUFs.setValue( true );
        Runnable onEnd = () -> {
            opcoesUF = getListOpcoesUF();
            loadingUFs.setValue( false );
        };

        // When setListaUFs returns null, onEnd runs at once here; otherwise it runs when the
        // callback fires.
        if ( EnderecoUtil.setListaUFs(getApplication().getApplicationContext(), true, (s, cidades) -> {
            onEnd.run();
        } ) == null) {
            onEnd.run();
        }
    }

    /**
     * Codes shorter than two characters do nothing at all, so the callback is not called for them
     * either.
     */
    private void loadCidades(String uf, boolean showLoading, final ICallback callback){
        if ( uf.length() >= 2) {
            if ( showLoading ) {
                loadingCidades.setValue(true);
            }
            // Only the first two characters are used: "SP " passes the length check and is
            // requested as "SP".
            final String ufSemSpacos = uf.substring(0, 2);
            // Rebuilds opcoesCidade, shows a long toast when no city came back, clears the flag
            // only if this call set it, and finally calls the callback with two nulls.
            Runnable onEnd = () -> {
                opcoesCidade = getListOpcoesCidade(ufSemSpacos);
                if (opcoesCidade.length <= 0) {
                    Toast.makeText(getApplication().getApplicationContext(), R.string.erroCarregarCidades, Toast.LENGTH_LONG).show();
                }
                if ( showLoading ) {
                    loadingCidades.setValue( false );
                }
                if ( callback != null){
                    callback.callback( null, null);
                }
            };

            // A null return from setCidadesFromUF runs onEnd here at once; otherwise onEnd waits
            // for the callback.
            if (EnderecoUtil.setCidadesFromUF(getApplication().getApplicationContext(), ufSemSpacos, (s, cidades) -> {
                onEnd.run();
            }) == null ){
                onEnd.run();
            }
        }
    }

    /**
     * Public entry: skips input Util.ehVazio reports as empty, always shows the loading flag and
     * passes no callback.
     */
    public void loadCidades(String uf){
        if (!Util.ehVazio(uf)){
            loadCidades(uf, true, null);
        }
    }

    /**
     * One EstadoOptionSelectorItem per string from EnderecoUtil.getStringArrayUFs, in the same
     * order.
     */
    private EstadoOptionSelectorItem[] getListOpcoesUF() {
        final String[] ufs = EnderecoUtil.getStringArrayUFs();
        final EstadoOptionSelectorItem[] itens = new EstadoOptionSelectorItem[ufs.length];

        for (int i = 0; i < ufs.length; i++) {
            itens[i] = new EstadoOptionSelectorItem(ufs[i]);
        }

        return itens;
    }

    /**
     * A null city array gives an empty option array, which loadCidades then reports with a toast.
     */
    private CidadeOptionSelectorItem[] getListOpcoesCidade(String uf) {
        CidadeObj.CidadeJson[] cidades = EnderecoUtil.getCidadesFromUF(uf);

        if (cidades == null) {
            return new CidadeOptionSelectorItem[0];
        }
        final CidadeOptionSelectorItem[] itens = new CidadeOptionSelectorItem[cidades.length];
        for (int i = 0; i < cidades.length; i++) {
            itens[i] = new CidadeOptionSelectorItem(cidades[i]);
        }

        return itens;
    }

    public LiveData<Boolean> getLoadingUFs() {
        return loadingUFs;
    }

    public LiveData<Boolean> getLoadingCidades() {
        return loadingCidades;
    }

    public CidadeOptionSelectorItem[] getOpcoesCidade() {
        return opcoesCidade;
    }

    public EstadoOptionSelectorItem[] getOpcoesUF() {
        return opcoesUF;
    }

    @Override
    public AfirmacaoOptionSelectorItem[] getOpcoesAfirmacao() {
        return super.getOpcoesAfirmacao();
    }

    public String getUfSelecionada() {
        return ufSelecionada;
    }

    public void setUfSelecionada(String ufSelecionada) {
        this.ufSelecionada = ufSelecionada;
    }

    /**
     * The stored state, city and city id are cleared before any check, so invalid input leaves the
     * form with no plate location.
     */
    public void setEstadoCidade( String estado, String cidade){
        veiculo.setUfEmplacamento( null);
        veiculo.setCidadeEmplacamento( null);
        veiculo.setCidadeEmplacamentoId(null);
        setUfSelecionada( null);

        // Empty state, state shorter than two characters or empty city end here with the selection
        // cleared.
        if ( Util.ehVazio( estado) || estado.length() < 2
                || Util.ehVazio( cidade) ){
            return;
        }

        // The code is the first two characters upper-cased, e.g. "rj" becomes "RJ", compared
        // ignoring case with the first two characters of each option title.
        final String siglaUF = estado.substring( 0, 2).toUpperCase();
        if (opcoesUF.length > 0 ){
            for (EstadoOptionSelectorItem opcaoUF: opcoesUF) {
                // Each option is deselected as the loop reaches it, so afterwards only options
                // whose title starts with the code stay selected.
                opcaoUF.setSelected( false);
                if (opcaoUF.getOptionTitle().substring(0, 2).equalsIgnoreCase(siglaUF)){
                    opcaoUF.setSelected( true);
                    setUfSelecionada(siglaUF);
                    veiculo.setUfEmplacamento(siglaUF);
                    // The callback runs after the cities load: it deselects each city, selects
                    // those whose title equals cidade ignoring case, and stores the given cidade
                    // text with that city's JSON id.
                    loadCidades(siglaUF, true,(s, cidades) -> {
                        if ( opcoesCidade.length > 0){
                            for ( CidadeOptionSelectorItem opcaoCidade: opcoesCidade){
                                opcaoCidade.setSelected( false);
                                if (opcaoCidade.getOptionTitle().equalsIgnoreCase(cidade)){
                                    opcaoCidade.setSelected(true);
                                    veiculo.setCidadeEmplacamento(cidade);
                                    veiculo.setCidadeEmplacamentoId(opcaoCidade.getCidadeJson().getId());
                                }
                            }
                        }
                    });
                }
            }
        }
    }
}
