/*
 * Describes one address on a route: its text, an external id, a kind taken from the three
 * constants below, and a highlight flag.
 */
package br.com.caltetor.taxi.drivermachine.obj;

public class EnderecoRota {
	/**
	 * tipo starts at 0, which equals ENDERECO_PARTIDA, so an address whose kind is never set
	 * counts as a departure.
	 */
	public static final int ENDERECO_PARTIDA = 0;
	public static final int ENDERECO_PARADA = 1;
	public static final int ENDERECO_DESTINO = 2;

	private String endereco;
	private String idExterno;
	private int tipo;
	private boolean destaque;

	public String getEndereco() {
		return endereco;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	public String getIdExterno() {
		return idExterno;
	}
	public void setIdExterno(String idExterno) {
		this.idExterno = idExterno;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public void setDestaque(boolean destaque) {
		this.destaque = destaque;
	}
}
