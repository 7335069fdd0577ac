/*
 * Wraps a Veiculo from the registration data as a selectable option titled with the vehicle's
 * name.
 */
package br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs;

import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj;

public class VeiculoOptionSelectorItem extends OptionSelectorItem{
    private ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo veiculo;

    /**
     * The title is read from getNome once, here; the vehicle itself is kept for later lookup
     * through the getter.
     */
    public VeiculoOptionSelectorItem(ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo veiculo) {
        super(veiculo.getNome());
        this.veiculo = veiculo;
    }

    public ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo getVeiculo() {
        return veiculo;
    }
}
