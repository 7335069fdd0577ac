/*
 * Carries an array of FilaFilaArea entries, each with a name, a position and two optional flags,
 * together with an id field that is transient and so left out of Java serialization. Both flag
 * getters turn a missing value into false, so callers always get a plain boolean.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class ListaFilaFilaAreaObj extends DefaultObj {

	/**
	 * Non-static inner class, so each entry keeps a hidden reference to its enclosing
	 * ListaFilaFilaAreaObj.
	 */
	public class FilaFilaArea implements Serializable{
		private static final long serialVersionUID = 2956726687745395167L;
		public String nome;
		public String pos;
		/**
		 * Boxed so an absent value can stay null; getPreferencia reads null as false.
		 */
		private Boolean preferencia;
		private Boolean travado;
		
		/**
		 * Returns false when travado is null, so setTravado(null) and never setting it give the
		 * same result.
		 */
		public boolean getTravado(){
			if(travado == null){
				return false;
			}else{
				return travado;
			}
		}
		
		public void setTravado(Boolean travado){this.travado = travado;}
		
		public boolean getPreferencia(){
			if(preferencia == null){
				return false;
			}else{
				return preferencia;
			}
		}
		
		public void setPreferencia(Boolean preferencia){this.preferencia = preferencia;}
	}
	
	private static final long serialVersionUID = -5935759169646256397L;
	private FilaFilaArea[] response;
	private transient String fila_fila_taxista_id;

	public FilaFilaArea[] getResponse() {
		return response;
	}

	public void setResponse(FilaFilaArea[] response) {
		this.response = response;
	}

	public String getFila_fila_taxista_id() {
		return fila_fila_taxista_id;
	}

	public void setFila_fila_taxista_id(String fila_fila_taxista_id) {
		this.fila_fila_taxista_id = fila_fila_taxista_id;
	}

}
