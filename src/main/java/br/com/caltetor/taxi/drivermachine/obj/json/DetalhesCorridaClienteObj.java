/*
 * Holds the reply for a ride's client details. The response carries the ride id, the starting
 * address, the ride value as text, the client and an array of events, each with a date-time
 * string.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class DetalhesCorridaClienteObj extends DefaultObj {
	private static final long serialVersionUID = 1571468271943305786L;
	private DetalhesCorridaClienteJson response;

	public DetalhesCorridaClienteJson getResponse() {
		return response;
	}

	public static class DetalhesCorridaClienteJson implements Serializable {
		private static final long serialVersionUID = -2380652127395437962L;
		private String id;
		private String endereco_partida;
		/**
		 * The value stays a String, so any numeric parsing or formatting falls to the caller.
		 */
		private String valor_corrida;
		private Cliente cliente;
		private EventoSolicitacao[] eventoSolicitacaos;

		public String getId() {
			return id;
		}
		public String getEndereco_partida() {
			return endereco_partida;
		}
		public String getValor_corrida() {
			return valor_corrida;
		}
		public Cliente getCliente() {
			return cliente;
		}
		/**
		 * Returns the array itself, which is null when nothing was set.
		 */
		public EventoSolicitacao[] getEventoSolicitacaos() {
			return eventoSolicitacaos;
		}
	}

	public static class Cliente implements Serializable {
		private static final long serialVersionUID = 4800386290478337725L;
		private String nome;

		public String getNome() {
			return nome;
		}
	}

	public static class EventoSolicitacao implements Serializable {
		private static final long serialVersionUID = -6315040307812587218L;
		private String data_hora;

		public String getData_hora() {
			return data_hora;
		}
	}

	/**
	 * UF keeps id, sigla and nome, but only sigla has a getter.
	 */
	public static class UF implements Serializable {
		private static final long serialVersionUID = 3452619807411297434L;
		private String id;
		private String sigla;
		private String nome;

		public String getSigla() {
			return sigla;
		}
	}
}
