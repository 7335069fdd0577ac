/*
 * Holds an array of MotivoCancelamentoJson in response plus taxista_id and solicitacao_id. Each
 * entry keeps one reason text in three variants and a condition char; getMotivoCorreto passes the
 * three variants to Util.getMessageFromIdioma and returns its result, and toString returns that
 * same text. copy() tries clone() and otherwise builds a copy field by field.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

public class MotivoCancelamentoObj extends DefaultObj implements Cloneable {

	public class MotivoCancelamentoJson {
		private String id;
		private String motivo;
		private String motivo_en;
		private String motivo_es;
		private char condicao_cancelamento;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMotivo() {
			return this.motivo;
		}

		public void setMotivo(String nome) {
			this.motivo = nome;
		}
		
		@Override
		public String toString() {
			return getMotivoCorreto();
		}

		public String getMotivo_en() {
			return this.motivo_en;
		}

		public void setMotivo_en(String nome_en) {
			this.motivo_en = nome_en;
		}

		public String getMotivo_es() {
			return this.motivo_es;
		}

		public void setMotivo_es(String nome_es) {
			this.motivo_es = nome_es;
		}
		
		/**
		 * Passes motivo, motivo_en and motivo_es in that order; any of them may be null if never
		 * set.
		 */
		public String getMotivoCorreto() {
			return Util.getMessageFromIdioma(motivo, motivo_en, motivo_es);
		}

		public MotivoCancelamentoJson copy() {
			try {
				return (MotivoCancelamentoJson) clone();
			} catch (CloneNotSupportedException e) {
				// not Cloneable: copy the fields by hand
				MotivoCancelamentoJson cpy = new MotivoCancelamentoJson();
				cpy.id = this.id;
				cpy.motivo = this.motivo;
				cpy.motivo_en = this.motivo_en;
				cpy.motivo_es = this.motivo_es;
				cpy.condicao_cancelamento = this.condicao_cancelamento;
				return cpy;
			}
		}
		public char getCondicaoCancelamento() {
			return condicao_cancelamento;
		}
		public void setCondicaoCancelamento(char condicao_cancelamento) {
			this.condicao_cancelamento = condicao_cancelamento;
		}
	}

	private static final long serialVersionUID = -304537849172472438L;
	
	private MotivoCancelamentoJson[] response;
	private String taxista_id;
	private String solicitacao_id;
	
	public String getTaxistaId() {
		return taxista_id;
	}

	public void setTaxistaId(String taxistaId) {
		this.taxista_id = taxistaId;
	}

	public String getSolicitacaoId() {
		return solicitacao_id;
	}

	public void setSolicitacaoId(String solicitacao_id) {
		this.solicitacao_id = solicitacao_id;
	}
	

	public MotivoCancelamentoJson[] getResponse() {
		return response;
	}

	public void setResponse(MotivoCancelamentoJson[] response) {
		this.response = response;
	}
}
