/*
 * Holds the values sent when a route ends, namely ride, driver and user ids, fare, stopped time,
 * duration, distance, encoded route, period filter and coordinates, together with the recalculated
 * figures in FinalizarTrajetoJson. Every member is a plain accessor, and no value is derived here.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.FiltroPeriodoEnum;

/**
 * Classe para poder formatar o objeto em JSON para poder acionar a API de serviço quando um trajeto termina.
 * 
 */
public class FinalizarTrajetoObj extends DefaultObj {

	/* Pre Preenchimento */
	private String id;

	private String taxista_id;

	private String user_id;

	/**
	 * The numeric fields are primitives, so any never set read as 0; in particular lat and lng at
	 * 0.0 cannot be told apart from a real position on the equator.
	 */
	private float valor;

	private long tempo_parado;

	private long duracao;

	private double distancia;

	private String trajeto_corrida;

	private FiltroPeriodoEnum periodo;

	private double lat;

	private double lng;

	/* Resposta */
	private FinalizarTrajetoJson response;

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setPeriodo(FiltroPeriodoEnum periodo) {
		this.periodo = periodo;
	}

	public FiltroPeriodoEnum getPeriodo() {
		return periodo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public FinalizarTrajetoJson getResponse() {
		return response;
	}

	public void setResponse(FinalizarTrajetoJson response) {
		this.response = response;
	}

	public float getValor() {
		return valor;
	}

	public void setValor(float valor) {
		this.valor = valor;
	}

	public long getTempo_parado() {
		return tempo_parado;
	}

	public void setTempo_parado(long tempo_parado) {
		this.tempo_parado = tempo_parado;
	}

	public long getDuracao() {
		return duracao;
	}

	public void setDuracao(long duracao) {
		this.duracao = duracao;
	}

	public double getDistancia() {
		return distancia;
	}

	public void setDistancia(double distancia) {
		this.distancia = distancia;
	}

	public String getTrajeto_corrida() {
		return trajeto_corrida;
	}

	public void setTrajeto_corrida(String trajeto_corrida) {
		this.trajeto_corrida = trajeto_corrida;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	/**
	 * Responsável em guardar os dados do trajeto do servidor no json formato no
	 * objeto.
	 * 
	 */
	public static class FinalizarTrajetoJson {

		/**
		 * All response fields are primitives, so any never set read as 0 or false rather than
		 * null.
		 */
		private double distancia;

		private long duracao;

		private long tempo_parado;

		private boolean substituir_valor_prefixado;

		private float valor;

		private float valor_integral;

		private float valor_desconto;

		private float valor_cupom;

		public double getDistancia() {
			return distancia;
		}

		/**
		 * Boxes the primitive valor, so the result is never null and an unset value comes back as
		 * 0, unlike the neighbouring getters, which return primitives.
		 */
		public Float getValor() {
			return valor;
		}

		public float getValorIntegral() {
			return valor_integral;
		}

		public long getDuracao() {
			return duracao;
		}

		public long getTempo_parado() {
			return tempo_parado;
		}

		public float getValorDesconto() {
			return valor_desconto;
		}

		public float getValorCupom() {
			return valor_cupom;
		}

		/**
		 * Returns false when the flag was never set.
		 */
		public boolean isSubstituirValorPrefixado() {
			return substituir_valor_prefixado;
		}
	}

}
