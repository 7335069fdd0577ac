/*
 * Holds the edit-state flags and the field visibility flags shared by the registration screens,
 * each exposed as LiveData for the screen to observe. isEditActive is derived from isEditMode and
 * isEditAllowed: only setIsEditMode and setIsEditAllowed recompute it, so those two flags must
 * change through these setters to keep it in step. The other flags are independent and are set by
 * whoever loads the options. Every setter uses setValue, so calls must come from the main thread.
 */
package br.com.caltetor.taxi.drivermachine.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import br.com.caltetor.taxi.drivermachine.obj.enumerator.AfirmacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.AfirmacaoOptionSelectorItem;

/**
 * Base das telas de cadastro: modo de edição, permissão de alterar o cadastro e as opções
 * de exibição de campos que vêm do servidor.
 */
public abstract class CadastroBaseViewModel extends AndroidViewModel {

    /**
     * Starts false, meaning a new registration rather than editing an existing one.
     */
    private final MutableLiveData<Boolean> isEditMode = new MutableLiveData<>(false);
    /**
     * A null here counts as allowed when isEditActive is derived; only an explicit false blocks
     * editing.
     */
    private final MutableLiveData<Boolean> isEditAllowed = new MutableLiveData<>(true);
    // Campos editáveis: sempre num cadastro novo; na edição, só se o app puder alterar o cadastro
    private final MediatorLiveData<Boolean> isEditActive = new MediatorLiveData<>();

    private final MutableLiveData<Boolean> permitirIndicacao = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> permitirCnpjCondutor = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> cadastroPixAllowed = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> permitirCNHTaxista = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> exibirCrlv = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> exibirVeiculoProprio = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> exibirCidadeEmplacamento = new MutableLiveData<>(false);

    private final AfirmacaoOptionSelectorItem[] opcoesAfirmacao;

    public CadastroBaseViewModel(@NonNull Application application) {
        super(application);

        // Seeded to true to match the defaults above (not editing, so fields are editable) before
        // any setter runs.
        isEditActive.setValue(true);

        // Built once from the application context so the items never hold a screen;
        // getOpcoesAfirmacao returns this same array each time, affirmative first, negative
        // second.
        opcoesAfirmacao = new AfirmacaoOptionSelectorItem[]{
                new AfirmacaoOptionSelectorItem(application.getApplicationContext(), AfirmacaoEnum.AFIRMATIVO),
                new AfirmacaoOptionSelectorItem(application.getApplicationContext(), AfirmacaoEnum.NEGATIVO)
        };
    }

    private void atualizarIsEditActive() {
        // False only when isEditMode is TRUE and isEditAllowed is FALSE. Example: editing with
        // editAllowed null gives true; editing with editAllowed false gives false; not editing
        // gives true whatever editAllowed holds.
        boolean editActive = !Boolean.TRUE.equals(isEditMode.getValue()) || !Boolean.FALSE.equals(isEditAllowed.getValue());
        // Only writes when the value changes, so observers are not notified of a repeated value.
        if (!Boolean.valueOf(editActive).equals(isEditActive.getValue())) {
            isEditActive.setValue(editActive);
        }
    }

    public LiveData<Boolean> getIsEditMode() {
        return isEditMode;
    }

    public void setIsEditMode(boolean editMode) {
        isEditMode.setValue(editMode);
        atualizarIsEditActive();
    }

    public LiveData<Boolean> getIsEditAllowed() {
        return isEditAllowed;
    }

    public void setIsEditAllowed(Boolean editAllowed) {
        isEditAllowed.setValue(editAllowed);
        atualizarIsEditActive();
    }

    public MediatorLiveData<Boolean> getIsEditActive() {
        return isEditActive;
    }

    public LiveData<Boolean> isPermitirIndicacao() {
        return permitirIndicacao;
    }

    public void setPermitirIndicacao(boolean permitir) {
        permitirIndicacao.setValue(permitir);
    }

    public LiveData<Boolean> isPermitirCnpjCondutor() {
        return permitirCnpjCondutor;
    }

    public void setPermitirCnpjCondutor(boolean permitir) {
        permitirCnpjCondutor.setValue(permitir);
    }

    public LiveData<Boolean> isCadastroPixAllowed() {
        return cadastroPixAllowed;
    }

    public void setIsCadastroPixAllowed(boolean allowed) {
        cadastroPixAllowed.setValue(allowed);
    }

    public LiveData<Boolean> isPermitirCNHTaxista() {
        return permitirCNHTaxista;
    }

    public void setPermitirCNHTaxista(boolean permitir) {
        permitirCNHTaxista.setValue(permitir);
    }

    public LiveData<Boolean> isExibirCrlv() {
        return exibirCrlv;
    }

    public void setIsExibirCrlv(boolean exibir) {
        exibirCrlv.setValue(exibir);
    }

    public LiveData<Boolean> isExibirVeiculoProprio() {
        return exibirVeiculoProprio;
    }

    public void setIsExibirVeiculoProprio(boolean exibir) {
        exibirVeiculoProprio.setValue(exibir);
    }

    public LiveData<Boolean> isExibirCidadeEmplacamento() {
        return exibirCidadeEmplacamento;
    }

    public void setIsExibirCidadeEmplacamento(boolean exibir) {
        exibirCidadeEmplacamento.setValue(exibir);
    }

    public AfirmacaoOptionSelectorItem[] getOpcoesAfirmacao() {
        return opcoesAfirmacao;
    }
}
