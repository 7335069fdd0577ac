/*
 * Carries a status query for a driver's requests and its reply. The constructor joins the main
 * request id and an optional waiting-request id into one comma-separated id. The reply arrives as
 * a StatusCorridaResponse holding an array of StatusCorridaJson plus a polling interval.
 * getSolicitacao picks one entry out of that array by id, which lets a caller separate the waiting
 * request from the main one. StatusCorridaJson.copy clones an entry and replaces its cancellation
 * reason and ride record with their own copy() results.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

public class StatusCorridaTaxistaObj extends DefaultObj {
	private static final long serialVersionUID = 6569270775961491395L;
	
	/**
	 * Static nested class, so it can be created without an enclosing StatusCorridaTaxistaObj,
	 * unlike StatusCorridaJson.
	 */
	public static class StatusCorridaResponse {
		private StatusCorridaJson[] solicitacoes;
		/**
		 * Primitive int, so it reads 0 when the reply carries no value.
		 */
		private int tempoPolling;
		
		public StatusCorridaJson[] getSolicitacoes() {
			return solicitacoes;
		}

		public void setSolicitacoes(StatusCorridaJson[] solicitacoes) {
			this.solicitacoes = solicitacoes;
		}
		
		/**
		 * Linear scan returning the first element whose id equals the argument ignoring case; for
		 * example, "a1" matches an element with id "A1". An element with a null id never matches,
		 * because equalsIgnoreCase(null) is false. Returns null when Util.ehVazio reports the
		 * argument as empty or nothing matches.
		 */
		public StatusCorridaJson getSolicitacao(String solicitacaoEsperaID) {
			if(Util.ehVazio(solicitacaoEsperaID)) return null;
			
			for (StatusCorridaJson solicitacao : solicitacoes)
				if(solicitacaoEsperaID.equalsIgnoreCase(solicitacao.getId()))
					return solicitacao;
			
			return null;
		}

		public void setTempoPolling(int tempoPolling) {
			this.tempoPolling = tempoPolling;
		}

		public int getTempoPolling() {
			return tempoPolling;
		}
	}
	
	/**
	 * Inner class: every instance holds a reference to an enclosing StatusCorridaTaxistaObj, and
	 * copy() keeps that same reference.
	 */
	public class StatusCorridaJson implements Cloneable {
		private String id;
		private String aviso_taxista;
		private Double estimativa_km_passageiro;
		private Double estimativa_segundos_passageiro;
		private RegistroCorridaObj registroCorrida;
		private String cancelamento;
		private MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento;
		private String responsavel_cancelamento;
		private Boolean cancelada_pelo_cliente;
		private Float estimativa_km;
		private String statusSolicitacao_status;
		private String checksum;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getAviso_taxista() {
			return aviso_taxista;
		}
		public void setAviso_taxista(String avisoTaxista) {
			this.aviso_taxista = avisoTaxista;
		}
		public String getCancelamento() {
			return cancelamento;
		}
		public void setCancelamento(String cancelamento) {
			this.cancelamento = cancelamento;
		}
		public String getStatusSolicitacao_status() {
			return statusSolicitacao_status;
		}
		public void setStatusSolicitacao_status(String statusSolicitacao_status) {
			this.statusSolicitacao_status = statusSolicitacao_status;
		}
		public Boolean getCancelada_pelo_cliente() {
			return cancelada_pelo_cliente;
		}
		public void setCancelada_pelo_cliente(Boolean cancelada_pelo_cliente) {
			this.cancelada_pelo_cliente = cancelada_pelo_cliente;
		}
		public RegistroCorridaObj getRegistroCorrida() {
			return registroCorrida;
		}
		public void setRegistroCorrida(RegistroCorridaObj registroCorrida) {
			this.registroCorrida = registroCorrida;
		}
		public MotivoCancelamentoObj.MotivoCancelamentoJson getMotivoCancelamento() {
			return motivoCancelamento;
		}
		public void setMotivoCancelamento(MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento) {
			this.motivoCancelamento = motivoCancelamento;
		}
		public String getReponsavelCancelamento() {
			return responsavel_cancelamento;
		}
		public void setResponsavelCancelamento(String responsavel_cancelamento) {
			this.responsavel_cancelamento = responsavel_cancelamento;
		}
		public Double getEstimativa_km_passageiro() {
			return estimativa_km_passageiro;
		}
		public void setEstimativa_km_passageiro(Double estimativa_km_passageiro) {
			this.estimativa_km_passageiro = estimativa_km_passageiro;
		}
		public Float getEstimativaKm() {
			return estimativa_km;
		}
		public void setEstimativaKm(Float estimativaKm) {
			this.estimativa_km = estimativaKm;
		}
		
		/**
		 * Returns Object, so callers cast to StatusCorridaJson. super.clone() copies every field
		 * by value; Strings and boxed numbers can be shared because they are immutable.
		 * motivoCancelamento and registroCorrida, when non-null, are replaced by their own copy()
		 * results. Because the class implements Cloneable, Object.clone does not throw here; the
		 * catch would print the trace and return null.
		 */
		public Object copy() {
			StatusCorridaJson json = null;
			try {
				json = (StatusCorridaJson) super.clone();
			} catch (CloneNotSupportedException e) { 
				e.printStackTrace();
				return null;
			}
			
			if(motivoCancelamento != null)
				json.motivoCancelamento = motivoCancelamento.copy();
			if(registroCorrida != null)
				json.registroCorrida = registroCorrida.copy();
			return json;
		}
		public Double getEstimativa_segundos_passageiro() {
			return estimativa_segundos_passageiro;
		}
		public void setEstimativa_segundos_passageiro(Double estimativa_segundos_passageiro) {
			this.estimativa_segundos_passageiro = estimativa_segundos_passageiro;
		}
		public String getChecksum() {
			return this.checksum;
		}
		public void setChecksum(String checksum) {
			this.checksum = checksum;
		}
	}

	/**
	 * Request-side values, transient so default Java serialization of this object keeps only
	 * response.
	 */
	private transient String user_id;
	private transient String taxista_id;
	private transient String id;
	private StatusCorridaResponse response;
	
	/**
	 * Example: ("u", "t", "10", "12") sets id to "10,12"; when Util.ehVazio reports the fourth
	 * argument as empty, id is just "10". The waiting id is not stored on its own, so a caller
	 * keeps it to find that entry later through StatusCorridaResponse.getSolicitacao.
	 */
	public StatusCorridaTaxistaObj(String user_id, String taxista_id, String solicitacao_id, String solicitacao_espera_id) {
		this.user_id = user_id;
		this.taxista_id = taxista_id;
		this.id = solicitacao_id;
		// consulta tambem a solicitacao em espera, separada por virgula
		if(!Util.ehVazio(solicitacao_espera_id)) 
			this.id += ","+solicitacao_espera_id;
	}
	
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
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public StatusCorridaResponse getResponse() {
		return response;
	}
	public void setResponse(StatusCorridaResponse response) {
		this.response = response;
	}
}
