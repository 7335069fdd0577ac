/*
 * Holds a list of environments from a reply. Each environment has a name, a URL and an array of
 * bandeiras, and each bandeira pairs an optional name with an appkey.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

public class EnvironmentResponseObj extends DefaultObj {
	private static final long serialVersionUID = -3412097151437003529L;
	/**
	 * Returned as stored, so it is null when no response was set.
	 */
	private EnvironmentResponseJson[] response;

	public EnvironmentResponseJson[] getResponse() {
		return response;
	}

	public static class EnvironmentResponseJson implements Serializable {
		private static final long serialVersionUID = 6020858473826712904L;
		private String nome;
		private String url;
		private EnvironmentBandeira[] bandeiras;

		public String getNome() {
			return nome;
		}
		public String getUrl() {
			return url;
		}
		public EnvironmentBandeira[] getBandeiras() {
			return bandeiras;
		}
	}

	public static class EnvironmentBandeira implements Serializable {
		private static final long serialVersionUID = -7995706164300957451L;
		private String nome;
		private String appkey;

		/**
		 * The appkey-only constructor leaves nome null, so getNome must be null-checked.
		 */
		public EnvironmentBandeira(String appkey) {
			this.appkey = appkey;
		}

		/**
		 * Sets both fields when the name is known.
		 */
		public EnvironmentBandeira(String nome, String appkey) {
			this.nome = nome;
			this.appkey = appkey;
		}

		public String getNome() {
			return nome;
		}
		public String getAppkey() {
			return appkey;
		}
	}
}
