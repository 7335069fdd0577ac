/*
 * Carries a statistics request, identified by taxista_id and user_id, together with the response
 * object whose nested types hold the driver's rating average, earnings and credit balances, ride
 * counts, time worked and online, photo URL, name and referral data. The balance getters replace a
 * missing value with zero. hasSaldoCreditos reports whether the credit balance was present at all,
 * so callers that must tell absent from zero have to ask it first.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class EstatisticasObj extends DefaultObj {

	private String taxista_id;
	private String user_id;
	private EstatisticasJson response;

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public EstatisticasJson getResponse() {
		return response;
	}

	public void setResponse(EstatisticasJson response) {
		this.response = response;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public static class EstatisticasJson {

		/**
		 * Boxed like the counts and times below, so each stays null until set and its getter
		 * returns it unchanged; callers must check for null before unboxing.
		 */
		private Double media_avaliacoes;

		private Float saldo_ganhos;

		private Float saldo_creditos;

		private Integer quantidade_corridas;

		private Integer quantidade_corridas_hoje;
		
		private String foto_rosto_url;
		
		private String nome_taxista;
		
		private Integer tempo_trabalhado;
		
		private Integer tempo_online;

		/**
		 * Left null until set, and getIndicacao hands it back as is, so callers must check it
		 * before reading referral fields.
		 */
		private Indicacao indicacao;

		public Double getMedia_avaliacoes() {
			return media_avaliacoes;
		}

		public void setMedia_avaliacoes(Double media_avaliacoes) {
			this.media_avaliacoes = media_avaliacoes;
		}

		/**
		 * Maps null to 0, so a missing saldo_ganhos reads as 0.0f and never as null.
		 */
		public Float getSaldoGanhos() {
			return saldo_ganhos == null ? 0F : saldo_ganhos;
		}

		public void setSaldo_ganhos(Float saldo_ganhos) {
			this.saldo_ganhos = saldo_ganhos;
		}

		public Float getSaldoCreditos() {
			return saldo_creditos == null ? 0F : saldo_creditos;
		}

		public void setSaldo_creditos(Float saldo_creditos) {
			this.saldo_creditos = saldo_creditos;
		}

		/**
		 * Only way to tell an absent credit balance from a real zero, since getSaldoCreditos
		 * returns 0 in both cases.
		 */
		public boolean hasSaldoCreditos() {
			return saldo_creditos != null;
		}

		public Integer getQuantidade_corridas() {
			return quantidade_corridas;
		}

		public Integer getQuantidade_corridas_hoje() {
			return quantidade_corridas_hoje;
		}

		public String getFotoRostoUrl() {
			return foto_rosto_url;
		}

		public String getNomeTaxista() {
			return nome_taxista;
		}

		public Integer getTempoTrabalhado() {
			return tempo_trabalhado;
		}
		
		public Integer getTempoOnline() {
			return tempo_online;
		}

		public Indicacao getIndicacao() {
			return indicacao;
		}
	}

	public class Indicacao {

		private String recompensa;

		private String condicao_recompensa;

		private String codigo_indicacao;

		/**
		 * Primitive, so it reads 0 when never set, unlike the String fields beside it, which stay
		 * null.
		 */
		private int quantidade_solicitacoes;

		private String mensagem_compartilhamento;

		public String getRecompensa() {
			return recompensa;
		}

		public String getCodigoIndicacao() {
			return codigo_indicacao;
		}

		public int getQuantidadeSolicitacoes() {
			return quantidade_solicitacoes;
		}

		public String getMensagemCompartilhamento() {
			return mensagem_compartilhamento;
		}

		public String getCondicaoRecompensa() {
			return condicao_recompensa;
		}
	}
}
