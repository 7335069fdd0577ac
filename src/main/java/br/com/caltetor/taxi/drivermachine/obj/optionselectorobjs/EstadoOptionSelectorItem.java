/*
 * Selectable option whose title is the given state abbreviation, carrying no other data.
 */
package br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs;

public class EstadoOptionSelectorItem extends OptionSelectorItem{
    public EstadoOptionSelectorItem(String uf) {
        super(uf);
    }
}
