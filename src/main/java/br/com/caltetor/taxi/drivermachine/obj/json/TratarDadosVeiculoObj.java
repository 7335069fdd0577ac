/*
 * Wraps a user id, an id and a DadosVeiculoObj.DadosVeiculo, all transient and exposed only
 * through getters.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class TratarDadosVeiculoObj extends DefaultObj {
	private static final long serialVersionUID = 1973310488160322516L;
	private transient String user_id;
	private transient String id;
	private transient DadosVeiculoObj.DadosVeiculo veiculo;

	public String getUser_id() {
		return user_id;
	}
	public String getId() {
		return id;
	}
	public DadosVeiculoObj.DadosVeiculo getVeiculo() {
		return veiculo;
	}
}
