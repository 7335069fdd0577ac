/*
 * Wraps one FilasObj that holds three FilaJson arrays: pontos, areas and filas. clone() on the
 * outer object copies the inherited error arrays, validation error array and success flag, then
 * calls FilasObj.clone(), which copies each of the three arrays. Array clones are shallow, so the
 * copy gets new arrays whose slots refer to the same FilaJson objects.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class ListaFilasObj extends DefaultObj implements Cloneable {
	private static final long serialVersionUID = 5057974710488917162L;

	public class FilasObj implements Serializable, Cloneable{
		private static final long serialVersionUID = -4325373685508893050L;
		private FilaJson[] pontos;
		private FilaJson[] areas;
		private FilaJson[] filas;
		
		public FilaJson[] getPontos() {
			return pontos;
		}
		public void setPontos(FilaJson[] pontos) {
			this.pontos = pontos;
		}
		public FilaJson[] getAreas() {
			return areas;
		}
		public void setAreas(FilaJson[] areas) {
			this.areas = areas;
		}
		public FilaJson[] getFilas() {
			return filas;
		}
		public void setFilas(FilaJson[] filas) {
			this.filas = filas;
		}
		@Override
		public FilasObj clone() throws CloneNotSupportedException {
			// super.clone() copies fields one by one, so the clone starts out sharing the three
			// arrays; the setters below swap in copies so that replacing a slot in one object
			// leaves the other untouched, and a null array stays null.
			FilasObj clone = (FilasObj)super.clone();
			clone.setAreas(areas != null ? areas.clone():null);
			clone.setPontos(pontos != null ? pontos.clone():null);
			clone.setFilas(filas != null ? filas.clone():null);
			
			return clone;
		}
	}
	
	public class FilaJson implements Serializable, Cloneable {
		
		private static final long serialVersionUID = 531808716752710639L;
		private String id;
		private String taxistas;
		private String nome;
		
		/**
		 * All fields are Strings, so the copy shares their values; since Strings cannot change,
		 * setting a field on one object does not affect the other.
		 */
		@Override
		public FilaJson clone() throws CloneNotSupportedException {
			FilaJson clone = (FilaJson)super.clone();
			clone.setId(id);
			clone.setTaxistas(taxistas);
			clone.setNome(nome);
			
			return clone;
		}
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTaxistas() {
			return taxistas;
		}
		public void setTaxistas(String taxistas) {
			this.taxistas = taxistas;
		}
		public String getNome() {
			return nome;
		}
		public void setNome(String nome) {
			this.nome = nome;
		}
	}
	
	private FilasObj response;
	
	@Override
	public ListaFilasObj clone() throws CloneNotSupportedException {
		// super.clone() succeeds only because this class implements Cloneable; the next lines
		// replace the array references inherited from DefaultObj with copies.
		ListaFilasObj clone = (ListaFilasObj)super.clone();
		clone.setErros(getErros() != null?(String[])getErros().clone():null);
		clone.setSuccess(isSuccess());
		clone.setValidationErrors(getValidationErrors() != null?(ValidationErrors[])getValidationErrors().clone():null);
		// Delegates to FilasObj.clone(), so a CloneNotSupportedException thrown there propagates
		// out of this method.
		clone.setResponse(getResponse() != null ? getResponse().clone():null);
		
		return clone;
	}

	public FilasObj getResponse() {
		return response;
	}

	public void setResponse(FilasObj response) {
		this.response = response;
	}
}
