/*
 * Holds id, user_id and veiculo_id together with a VeiculoJson response whose veiculos array lists
 * VeiculoObj items. Each vehicle exposes getters only, except em_uso, the one field a caller can
 * change through a setter.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class MeusVeiculosObj extends DefaultObj {
	/**
	 * No method here writes veiculos, so getVeiculos returns null unless the field is set some
	 * other way.
	 */
	public class VeiculoJson {
		private VeiculoObj[] veiculos;

		public VeiculoObj[] getVeiculos() {
			return veiculos;
		}
	}
	
	public class VeiculoObj {
		/**
		 * Ints and the boolean default to 0 and false when never written, so an id of 0 cannot be
		 * told apart from a missing one.
		 */
		private int id;
		private int veiculo_tipo_id;
		private String modelo;
		private String placa;
		private String cor;
		private boolean em_uso;

		public int getId() {
			return id;
		}

		public int getVeiculoTipoId() {
			return veiculo_tipo_id;
		}

		public String getModelo() {
			return modelo;
		}

		public String getCor() {
			return cor;
		}

		public String getPlaca() {
			return placa;
		}

		public boolean isEmUso() {
			return em_uso;
		}

		public void setEmUso(boolean emUso) {
			this.em_uso = emUso;
		}
	}
	
	
	/**
	 * Same defaults apply here: id and veiculo_id read 0 and user_id reads null until their
	 * setters run.
	 */
	private int id;
	private String user_id;
	private int veiculo_id;
	private VeiculoJson response;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String userId) {
		this.user_id = userId;
	}

	public int getVeiculoId() {
		return veiculo_id;
	}

	public void setVeiculoId(int veiculoId) {
		this.veiculo_id = veiculoId;
	}

	public VeiculoJson getResponse() {
		return response;
	}

	public void setResponse(VeiculoJson response) {
		this.response = response;
	}


}
