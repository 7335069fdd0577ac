/*
 * Wraps a SexoEnum as a selectable option titled with the enum's description, resolved through an
 * Android Context.
 */
package br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.enumerator.SexoEnum;

public class SexoOptionSelectorItem extends OptionSelectorItem{

    private SexoEnum sexo;

    public SexoOptionSelectorItem(Context ctx, SexoEnum sexo){
        super(sexo.getDescription(ctx));
        this.sexo = sexo;
    }

    public SexoEnum getSexo() {
        return sexo;
    }

    /**
     * Changes the enum and re-resolves the title in one step so the shown text follows the stored
     * value.
     */
    public void setSexo(Context ctx, SexoEnum sexo) {
        this.sexo = sexo;
        this.setOptionTitle(sexo.getDescription(ctx));
    }
}
