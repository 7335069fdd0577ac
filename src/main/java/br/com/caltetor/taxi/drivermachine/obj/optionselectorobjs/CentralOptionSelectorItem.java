/*
 * Wraps a GrupoBandeira as a selectable option titled with its city and state joined by a dash, so
 * city Recife with uf PE shows as Recife - PE. The wrapped group is final and is returned
 * unchanged by the getter.
 */
package br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs;

import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj;

import java.util.Objects;

public class CentralOptionSelectorItem extends OptionSelectorItem{

    private final ObterDadosCadastroObj.ObterDadosCadastroJson.GrupoBandeira grupoBandeira;

    public CentralOptionSelectorItem(ObterDadosCadastroObj.ObterDadosCadastroJson.GrupoBandeira grupoBandeira) {
        super(grupoBandeira.getCidade()+" - "+grupoBandeira.getUf());
        this.grupoBandeira = grupoBandeira;
    }

    public ObterDadosCadastroObj.ObterDadosCadastroJson.GrupoBandeira getGrupoBandeira() {
        return grupoBandeira;
    }

    /**
     * Two items are equal when their group ids match and their city names match; uf and the title
     * are not compared, and getCidade must not return null here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CentralOptionSelectorItem that = (CentralOptionSelectorItem) o;
        return grupoBandeira.getId() == that.grupoBandeira.getId()
                && grupoBandeira.getCidade().equals(that.grupoBandeira.getCidade());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), grupoBandeira);
    }
}
