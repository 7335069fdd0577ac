/*
 * Holds one ride-acceptance exchange. taxista_id, user_id, the ride id, versao, a lat/lng position
 * and estadoAceite go out. The reply is read through response as an AceitarResponse with a
 * message, a wait time, the ride details and a one-character acceptance status. StatusAceiteEnum
 * turns that character into an enum value, so callers compare constants rather than raw chars.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class AceitarCorridaObj extends DefaultObj {
	private static final long serialVersionUID = 9028130393066720257L;
	private String user_id;
	private String taxista_id;
	private String id;
	private String versao;
	/**
	 * Primitive double and int fields default to 0.0 and 0, so an unset position or estadoAceite
	 * cannot be told apart from a real zero.
	 */
	private double lng;
	private double lat;
	private int estadoAceite;
	private AceitarResponse response;
	
	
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
	
	public static enum StatusAceiteEnum { 
		DERROTA('D'),
		ESPERA('E'),
		VITORIA('V');
		
		private char status;
		StatusAceiteEnum(char status) {
			this.status = status;
		}
		
	    /**
	     * Maps 'E' to ESPERA and 'V' to VITORIA; every other char, including 'D' and the default
	     * char value 0, gives DERROTA. Example: a status_aceite never filled in reads as DERROTA
	     * through getStatusAceite.
	     */
	    public static StatusAceiteEnum valueOf(char status_aceite) {
	        return ESPERA.status == status_aceite ? ESPERA :
	        	VITORIA.status == status_aceite ? VITORIA :
	        	DERROTA;
	    }
	
	}
	
	public static class AceitarResponse {
		private String message;
		private char status_aceite;
		private DetalhesCorridaJson dados_solicitacao;
		
		private Integer tempo_espera;
		
		public Integer getTempo_espera() {
			return tempo_espera;
		}
		public void setTempo_espera(Integer tempo_espera) {
			this.tempo_espera = tempo_espera;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public DetalhesCorridaJson getDados_solicitacao() {
			return dados_solicitacao;
		}
		public void setDados_solicitacao(DetalhesCorridaJson dados_solicitacao) {
			this.dados_solicitacao = dados_solicitacao;
		}
		
		/**
		 * Decodes the stored char on each call. setStatusAceite stores the constant's char, so a
		 * set-then-get round trip returns the same constant, and passing null to the setter throws
		 * NullPointerException.
		 */
		public StatusAceiteEnum getStatusAceite() {
			return StatusAceiteEnum.valueOf(status_aceite);
		}
		
		public void setStatusAceite(StatusAceiteEnum status) {
			this.status_aceite = status.status;
		}
	}
	
	
	public AceitarResponse getResponse() {
		return response;
	}
	public void setResponse(AceitarResponse response) {
		this.response = response;
	}
	public String getVersao() {
		return versao;
	}
	public void setVersao(String versao) {
		this.versao = versao;
	}
	public int getEstadoAceite() {
		return estadoAceite;
	}
	public void setEstadoAceite(int estadoAceite) {
		this.estadoAceite = estadoAceite;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public double getLng() {
		return lng;
	}
	public double getLat() {
		return lat;
	}
}
