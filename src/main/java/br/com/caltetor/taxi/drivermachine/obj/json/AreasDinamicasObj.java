/*
 * Sends a taxista_id with a latitude/longitude pair and reads back an AreasDinamicasJson holding a
 * tpa integer and two arrays of active areas, each area being a tag with a Double factor. user_id
 * is transient. The coordinates are primitive doubles, so they are 0.0 when never set.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class AreasDinamicasObj extends DefaultObj {
	private transient String user_id;
	private String taxista_id;
	private double latitude;
	private double longitude;

	public class AreasDinamicasJson {
		private int tpa;
		/**
		 * Inner class of an inner class: an AreaAtiva instance needs an AreasDinamicasJson, which
		 * in turn needs an AreasDinamicasObj. It has the same tag/fator shape and setHash naming
		 * as the top-level AreaAutomaticaAtiva.
		 */
		public class AreaAtiva {
			private String tag;
			private Double fator;
			
			public String getTag() {
				return tag;
			}
			public void setHash(String tag) {
				this.tag = tag;
			}
			public Double getFatorDinamica() {
				return fator;
			}
			public void setFatorDinamica(Double fatorDinamica) {
				this.fator = fatorDinamica;
			}
		}
		
		private AreaAtiva[] areas_ativas;
		private AreaAutomaticaAtiva[] areas_automaticas_ativas;

		/**
		 * getTempoPolling and setTempoPolling read and write tpa, which is 0 when absent.
		 */
		public int getTempoPolling() {
		return tpa;
		}

	public void setTempoPolling(int tempoSegundos) {
		this.tpa = tempoSegundos;
    }

		public AreaAtiva[] getAreasAtivas() {
			return areas_ativas;
		}
		
		public void setAreasAtivas(AreaAtiva[] areasAtivas) {
			this.areas_ativas = areasAtivas;
		}

		public AreaAutomaticaAtiva[] getAreasAutomaticasAtivas() {
			return this.areas_automaticas_ativas;
		}
	}
	
	private AreasDinamicasJson response;
	
	public AreasDinamicasJson getResponse() {
		return response;
	}
	
	public void setResponse(AreasDinamicasJson response) {
		this.response = response;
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

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
