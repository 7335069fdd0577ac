/*
 * Carries a vehicle lookup: the caller fills the lookup keys (user id plus either a driver id or a
 * plate) through one of the constructors, and the result lands in the nested DadosVeiculo
 * response. The key fields are transient, so standard Java serialization skips them and only the
 * response is written out. The no-argument constructor leaves every field null for code that fills
 * the object through setters.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class DadosVeiculoObj extends DefaultObj {

	/**
	 * Fixes the serialized class version so stored or sent instances stay readable while the class
	 * shape stays compatible.
	 */
	private static final long serialVersionUID = -4104962196013838431L;

	private transient String user_id;
	private transient String taxista_id;
	private transient String placa;

	private DadosVeiculo response;
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getTaxista_id() {
		return taxista_id;
	}
	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public String getPlaca() {
		return placa;
	}
	public void setPlaca(String placa) {
		this.placa = placa;
	}

	/**
	 * Lookup by driver id: the Integer becomes text, e.g. 42 gives "42"; a null argument gives the
	 * string "null", not null. Plate stays null.
	 */
	public DadosVeiculoObj(String use_id,Integer taxi_id){
		this.user_id = use_id;
		this.taxista_id=String.valueOf(taxi_id);
	}

	/**
	 * Lookup by plate; taxista_id stays null.
	 */
	public DadosVeiculoObj(String use_id,String placa){
		this.user_id = use_id;
		this.placa=placa;
	}

	public DadosVeiculoObj(){

	}
	public DadosVeiculo getResponse() {
		return response;
	}
	public void setResponse(DadosVeiculo response) {
		this.response = response;
	}
	/**
	 * Inner, non-static class: every instance is tied to an enclosing DadosVeiculoObj. Passenger
	 * count and model year are held as text, and the Boolean wrappers can be null, meaning unknown
	 * rather than false.
	 */
	public class DadosVeiculo{

		private String id;
		private String placa;
		private String passageiros;
		private Boolean adaptado_cadeirante;
		private String modelo;
		private String ano_modelo;
		private Boolean porta_malas_grande;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getPlaca() {
			return placa;
		}
		public void setPlaca(String placa) {
			this.placa = placa;
		}
		public String getPassageiros() {
			return passageiros;
		}
		public void setPassageiros(String passageiros) {
			this.passageiros = passageiros;
		}
		public Boolean getAdaptado_cadeirante() {
			return adaptado_cadeirante;
		}
		public void setAdaptado_cadeirante(Boolean adaptado_cadeirante) {
			this.adaptado_cadeirante = adaptado_cadeirante;
		}
		public String getModelo() {
			return modelo;
		}
		public void setModelo(String modelo) {
			this.modelo = modelo;
		}
		public String getAno_modelo() {
			return ano_modelo;
		}
		public void setAno_modelo(String ano_modelo) {
			this.ano_modelo = ano_modelo;
		}
		public Boolean getPorta_malas_grande() {
			return porta_malas_grande;
		}
		public void setPorta_malas_grande(Boolean porta_malas_grande) {
			this.porta_malas_grande = porta_malas_grande;
		}
	}
}
