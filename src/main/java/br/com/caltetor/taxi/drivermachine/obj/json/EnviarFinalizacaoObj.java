/*
 * Builds a finalization request. The caller sets user_id and fills the nested Solicitacao through
 * getSolicitacao, which holds the request id, taxista id, ride value and authorization number.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class EnviarFinalizacaoObj extends DefaultObj {
	private static final long serialVersionUID = -1193072985478419764L;
	private String user_id;
	/**
	 * Created up front so getSolicitacao never returns null and callers can set its fields
	 * directly.
	 */
	private Solicitacao solicitacao = new Solicitacao();

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public Solicitacao getSolicitacao() {
		return solicitacao;
	}

	/**
	 * Solicitacao has setters but no getters, so its values can only be read back through
	 * serialization.
	 */
	public static class Solicitacao implements Serializable {
		private static final long serialVersionUID = 3921187001640781245L;
		private String id;
		private String taxista_id;
		private String valor_corrida;
		private String numero_autorizacao;

		public void setId(String id) {
			this.id = id;
		}
		public void setTaxista_id(String taxista_id) {
			this.taxista_id = taxista_id;
		}
		public void setValor_corrida(String valor_corrida) {
			this.valor_corrida = valor_corrida;
		}
		public void setNumero_autorizacao(String numero_autorizacao) {
			this.numero_autorizacao = numero_autorizacao;
		}
	}
}
