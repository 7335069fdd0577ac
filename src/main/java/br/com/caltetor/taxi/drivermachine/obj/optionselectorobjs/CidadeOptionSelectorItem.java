/*
 * Wraps a CidadeJson as a selectable option titled with its nome_cidade.
 */
package br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs;

import br.com.caltetor.taxi.drivermachine.obj.json.CidadeObj;

public class CidadeOptionSelectorItem extends OptionSelectorItem {
    private CidadeObj.CidadeJson cidade;

    public CidadeOptionSelectorItem(CidadeObj.CidadeJson cidade){
        super(cidade.getNome_cidade());
        this.cidade = cidade;
    }

    public CidadeObj.CidadeJson getCidadeJson(){
        return cidade;
    }

    /**
     * Swaps only the wrapped city; the title taken from nome_cidade at construction stays as it
     * was.
     */
    public void setCidadeJson(CidadeObj.CidadeJson cidadeJson){
        this.cidade = cidadeJson;
    }
}
