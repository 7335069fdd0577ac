/*
 * Holds a tipo string and a response with two string arrays of messages, one under
 * mensagens_central and one under mensagens_passageiro.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ListaMensagensInstantaneasObj extends DefaultObj {
	private String tipo;
	private ListaMensagensInstantaneasJson response;
	
	/**
	 * Static nested class, so it can be built without an enclosing instance; its getters return
	 * the stored arrays themselves, so changes made through them show up in this object.
	 */
	public static class ListaMensagensInstantaneasJson {
		private String[] mensagens_central;
		private String[] mensagens_passageiro;
		
		
		public String[] getMensagensPassageiro() {
			return mensagens_passageiro;
		}
		public void setMensagensPassageiro(String[] mensagens) {
			this.mensagens_passageiro = mensagens;
		}
		public String[] getMensagensCentral() {
			return mensagens_central;
		}
		public void setMensagensCentral(String[] mensagens) {
			this.mensagens_central = mensagens;
		}
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public ListaMensagensInstantaneasJson getResponse() {
		return response;
	}

	public void setResponse(ListaMensagensInstantaneasJson response) {
		this.response = response;
	}

}
