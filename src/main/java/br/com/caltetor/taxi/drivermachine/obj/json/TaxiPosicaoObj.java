/*
 * Carries a driver position update and the reply to it. The caller sets identifiers, coordinates,
 * accuracy, speed, elapsed time, distance and related strings, and response receives a
 * TaxiPosicaoJson. Several getters turn a missing boxed value into false or 0, so callers can use
 * the result without a null check.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class TaxiPosicaoObj extends DefaultObj {
	private static final long serialVersionUID = 463263566388215856L;
	
	private String user_id;
	private boolean websocket;
	/**
	 * Boxed, so an unset coordinate stays null rather than reading 0.0.
	 */
	private Double latitude, longitude;
	private String taxista_id;
	private String fluxo;
	private long tempoDecorrido;
	
	private Double distancia_km;
	
	private TaxiPosicaoJson response;
	
	private String km;
	private String sec;
	
	//ACCURACY
	private float acuracia;
	
	//SPEED
	Float velocidade; //<< velicidade do taxista
	
	private String solicitacaoId;
	
	
	public String getFluxo() {
		return fluxo;
	}
	public void setFluxo(String fluxo) {
		this.fluxo = fluxo;
	}
	public void setDistanciaKm(Double distanciaKm) {
		distancia_km = distanciaKm;
	}
	public Double getDistanciaKm(){
		return distancia_km;
	}
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public String getTaxista_id() {
		return taxista_id;
	}
	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}
	public TaxiPosicaoJson getResponse() {
		return response;
	}
	public void setResponse(TaxiPosicaoJson response) {
		this.response = response;
	}

	public String getKm() {
		return km;
	}
	public void setKm(String km) {
		this.km = km;
	}
	public String getSec() {
		return sec;
	}
	public void setSec(String sec) {
		this.sec = sec;
	}
	public float getAcuracia() {
		return acuracia;
	}
	public void setAcuracia(float acuracia) {
		this.acuracia = acuracia;
	}
	/**
	 * Unboxes the nullable velocidade, returning 0f when it was never set or was set to null, so
	 * callers cannot tell a missing speed from a speed of 0.
	 */
	public float getVelocidade() {
		if(velocidade==null) return 0f;
		return velocidade;
	}
	public void setVelocidade(Float speed) {
		this.velocidade = speed;
	}
	public long getTempoDecorrido() {
		return tempoDecorrido;
	}
	public void setTempoDecorrido(long tempoDecorrido) {
		this.tempoDecorrido = tempoDecorrido;
	}
	
	public boolean isWebsocket() {
		return websocket;
	}
	public void setWebsocket(boolean websocket) {
		this.websocket = websocket;
	}
	
	public void setSolicitacaoId(String solicitacaoId) {
		this.solicitacaoId = solicitacaoId;
	}
	public String getSolicitacaoId() {
		return solicitacaoId;
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing TaxiPosicaoObj.
	 */
	public class TaxiPosicaoJson {
		private String pa;	//PONTO ATIVO.
		private String pf; //PONTO FIXO.
		
		//AREA
		private String tc;	//TERMO CANCELAR
		private String tn;	//TERMO NAO ATENDE
		private String avt; //AQUI TEM UMA MENSAGEM (AVISO!)
		private String ac; //AVISO DE CREDITO
		private String area_id;
		
		
		/**
		 * Boxed flags: null means the value was never filled; the getters below turn null into
		 * false.
		 */
		private Boolean travado;
		private Boolean preferencia;
		
		public String getPa() {
			return pa;
		}
		public void setPa(String pa) {
			this.pa = pa;
		}
		public String getPf() {
			return pf;
		}
		public void setPf(String pf) {
			this.pf = pf;
		}
		public String getTc() {
			return tc;
		}
		public void setTc(String tc) {
			this.tc = tc;
		}
		public String getTn() {
			return tn;
		}
		public void setTn(String tn) {
			this.tn = tn;
		}
		public String getAvt() {
			return avt;
		}
		public void setAvt(String avt) {
			this.avt = avt;
		}
		/**
		 * Still declared as Boolean but never returns null, since null becomes false.
		 */
		public Boolean getTravado() {
			if(travado==null) return false;
			return travado;
		}
		public void setTravado(Boolean travado) {
			this.travado = travado;
		}
		/**
		 * The return type is primitive, so the null check is what avoids an unboxing
		 * NullPointerException.
		 */
		public boolean getPreferencia() {
			if(preferencia==null) return false;
			return preferencia;
		}
		public void setPreferencia(Boolean preferencia) {
			this.preferencia = preferencia;
		}
		/**
		 * Exposes the ac field under a longer name; with no setter in this class, the private
		 * field can be filled only from inside the class or by reflection.
		 */
		public String getAviso_credito() {
			return ac;
		}
		public String getArea_id() {
			return area_id;
		}
		public void setArea_id(String area_id) {
			this.area_id = area_id;
		}
	}
}
