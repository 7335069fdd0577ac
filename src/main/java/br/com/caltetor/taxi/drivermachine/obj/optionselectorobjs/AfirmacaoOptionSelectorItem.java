/*
 * Wraps an AfirmacaoEnum as a selectable option whose title is the enum's description, resolved
 * through an Android Context.
 */
package br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.enumerator.AfirmacaoEnum;

public class AfirmacaoOptionSelectorItem extends OptionSelectorItem{

    private AfirmacaoEnum afirmacao;

    public AfirmacaoOptionSelectorItem(Context ctx, AfirmacaoEnum afirmacao){
        super(afirmacao.getDescription(ctx));
        this.afirmacao = afirmacao;
    }

    public AfirmacaoEnum getAfirmacao() {
        return afirmacao;
    }

    /**
     * Updates the enum and the shown title together so they stay in step; the Context is needed
     * again because the description is resolved through it.
     */
    public void setAfirmacao(Context ctx, AfirmacaoEnum afirmacao) {
        this.afirmacao = afirmacao;
        this.setOptionTitle(afirmacao.getDescription(ctx));
    }
}
