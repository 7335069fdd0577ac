/*
 * Pairs four identifying strings (user_id, taxista_id, mes, ano) with a response array of
 * CorridaFinalizadaJson records, each a group of string fields read and written through plain
 * getters and setters. The four strings are transient, so Java serialization of this object keeps
 * only the response array and whatever DefaultObj holds, and they come back null after
 * deserialization. Callers set the strings through the four-argument constructor or the setters,
 * and read results with getResponse.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class HistoricoCorridasFinalizadasObj extends DefaultObj{
	private static final long serialVersionUID = -4104962196013838431L;
	/**
	 * Transient: these are skipped when the object is serialized and read back as null, so set
	 * them again before reusing a deserialized instance.
	 */
	private transient String user_id,taxista_id,mes,ano;
	private CorridaFinalizadaJson[] response;

	/**
	 * The arguments are stored as given, with no null or format checks.
	 */
	public HistoricoCorridasFinalizadasObj(String use_id,String taxis_id,String mes,String ano){
		this.user_id = use_id;
		this.taxista_id = taxis_id;
		this.mes = mes;
		this.ano = ano;
	}

	public HistoricoCorridasFinalizadasObj() {

	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public CorridaFinalizadaJson[] getResponse() {
		return response;
	}

	public void setResponse(CorridaFinalizadaJson[] response) {
		this.response = response;
	}

	/**
	 * Non-static inner class: each instance holds a reference to an enclosing
	 * HistoricoCorridasFinalizadasObj, so it cannot be created without one.
	 */
	public class CorridaFinalizadaJson implements Serializable{
		private static final long serialVersionUID = -3002078861138680797L;
		private String id,data_hora_solicitacao,endereco_partida, complemento_partida,bairro_partida, nome_passageiro,tipo_operacao;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getData_hora_solicitacao() {
			return data_hora_solicitacao;
		}
		public void setData_hora_solicitacao(String data_hora_solicitacao) {
			this.data_hora_solicitacao = data_hora_solicitacao;
		}
		public String getEndereco_partida() {
			return endereco_partida;
		}
		public void setEndereco_partida(String endereco_partida) {
			this.endereco_partida = endereco_partida;
		}
		public String getComplemento_partida() {
			return complemento_partida;
		}
		public void setComplemento_partida(String complemento_partida) {
			this.complemento_partida = complemento_partida;
		}
		public String getBairro_partida() {
			return bairro_partida;
		}
		public void setBairro_partida(String bairro_partida) {
			this.bairro_partida = bairro_partida;
		}
		public String getNome_passageiro() {
			return nome_passageiro;
		}
		public void setNome_passageiro(String nome_passageiro) {
			this.nome_passageiro = nome_passageiro;
		}
	}

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public String getMes() {
		return mes;
	}

	public void setMes(String mes) {
		this.mes = mes;
	}

	public String getAno() {
		return ano;
	}

	public void setAno(String ano) {
		this.ano = ano;
	}
}
