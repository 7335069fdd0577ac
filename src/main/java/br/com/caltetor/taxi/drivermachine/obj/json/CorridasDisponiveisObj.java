/*
 * Holds a parsed payload of CorridaJson entries in a CorridasDisponiveis response, plus caller-set
 * user and taxista ids that Java serialization leaves out. eliminarCorridasRejeitadas filters the
 * disponiveis array against the RejeitarListSetupObj singleton, and buscarCorridaMaisRecente then
 * returns whichever entry sits at index 0. Each nested class overrides clone: arrays are copied
 * shallowly, so a copy gets its own array but shares the element objects. The four payment checks
 * on an entry are computed from the one-letter tipo_pagamento code, not from the stored boolean
 * fields.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class CorridasDisponiveisObj extends DefaultObj implements Cloneable {

	/**
	 * Returns disponiveis[0], or null when that array is null or empty; ctx plays no part in the
	 * result. response itself must already be set, since a null response throws
	 * NullPointerException on the first line. Calling eliminarCorridasRejeitadas first means index
	 * 0 is the first entry that survived filtering.
	 */
	public CorridaJson buscarCorridaMaisRecente(Context ctx){
		if(response.getDisponiveis()!=null){
			CorridaJson[] corridas = response.getDisponiveis();
			if(corridas.length>0){
				return corridas[0];
			}
		}
		return null;
	}

	public void setObjetoTratado(boolean t) {
		this.objetoTratado = t;
	}

	public boolean isObjetoTratado() {
		return this.objetoTratado;
	}

	/**
	 * Plain flag: this class only sets and reads it through the two accessors above and never
	 * changes it itself.
	 */
	private boolean objetoTratado;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	/**
	 * Marked transient, so Java serialization skips it and a deserialized copy holds null here;
	 * clone still carries it over through super.clone.
	 */
	private transient String user_id;

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	/**
	 * Transient like user_id: it is lost on serialization but kept by clone.
	 */
	private transient String taxista_id;

	private static final long serialVersionUID = 6569270775961491395L;

	public CorridasDisponiveis getResponse() {
		return response;
	}

	public void setResponse(CorridasDisponiveis response) {
		this.response = response;
	}

	private CorridasDisponiveis response;

	/**
	 * Non-static inner class, so every instance keeps a hidden reference to the
	 * CorridasDisponiveisObj that created it.
	 */
	public class CorridasDisponiveis implements Serializable, Cloneable {

		public String getProgramadas() {
			return programadas;
		}

		public void setProgramadas(String programadas) {
			this.programadas = programadas;
		}

		private static final long serialVersionUID = -780427726616961689L;

		/**
		 * Keeps an entry only if its id is not rejected and it either has no events or its first
		 * event's id is not rejected; later events are never checked. Example: A (id 1), B (id 2,
		 * events [5]), C (id 3, no events), with solicitacao 1 and evento 5 rejected, gives [C]. A
		 * null or empty array is left as it is.
		 */
		public void eliminarCorridasRejeitadas() {
			if (this.getDisponiveis() != null && this.getDisponiveis().length != 0) {
				RejeitarListSetupObj rejeitarListSetupObj = RejeitarListSetupObj.getInstance();
				ArrayList<CorridaJson> corridas = new ArrayList<>();

				for (CorridaJson corrida : this.getDisponiveis()) {
					if (!rejeitarListSetupObj.isSolicitacaoIDRejected(corrida.getId())
							&& (corrida.getEventoSolicitacaos() == null || corrida.getEventoSolicitacaos().length == 0
							|| !rejeitarListSetupObj.isEventoSolicitacaoIDRejected(corrida.getEventoSolicitacaos()[0].getId())))
						corridas.add(corrida);
				}
				// Swaps in a new array instead of editing the old one, so a clone made earlier
				// keeps its unfiltered list.
				this.setDisponiveis(corridas.toArray(new CorridaJson[corridas.size()]));
			}
		}

		public String getHash_pendentes() {
			return hash_pendentes;
		}

		public void setHash_pendentes(String hash_pendentes) {
			this.hash_pendentes = hash_pendentes;
		}

		public String getHash_programadas() {
			return hash_programadas;
		}

		public void setHash_programadas(String hash_programadas) {
			this.hash_programadas = hash_programadas;
		}

		public String getTempoListaDisponiveis() {
			return tld;
		}

		/**
		 * When Util.ehVazio reports the value as empty, "0" is stored instead, so the getter
		 * returns "0" rather than the raw input. This only applies through this setter; a field
		 * filled any other way is kept unchanged.
		 */
		public void setTempoListaDisponiveis(String tld) {
			if (Util.ehVazio(tld)) {
				tld = "0";
			}
			this.tld = tld;
		}

		private String tld;

		private int[] pendentes_ids;

		public int[] getPendentes_ids() {
			return pendentes_ids;
		}

		public void setPendentesIds(int[] pendentes_ids) {
			this.pendentes_ids = pendentes_ids;
		}

		public CorridaJson[] getDisponiveis() {
			return disponiveis;
		}

		public void setDisponiveis(CorridaJson[] disponiveis) {
			this.disponiveis = disponiveis;
		}

		private CorridaJson[] disponiveis;

		private String programadas;
		private String hash_pendentes;
		private String hash_programadas;

		/**
		 * super.clone already copies every field, including tld, the hashes and aviso_credito, and
		 * keeps the same outer reference. pendentes_ids is set to the same array, so both objects
		 * share it. disponiveis gets a new array that still holds the same CorridaJson objects.
		 */
		@Override
		public CorridasDisponiveis clone()
				throws CloneNotSupportedException {
			CorridasDisponiveis o = (CorridasDisponiveis) super.clone();
			o.setPendentesIds(pendentes_ids);
			o.setProgramadas(this.programadas);
			o.setDisponiveis(this.disponiveis != null ? this.disponiveis.clone() : null);
			return o;
		}

		public String getAviso_credito() {
			return aviso_credito;
		}

		public void setAviso_credito(String aviso_credito) {
			this.aviso_credito = aviso_credito;
		}

		private String aviso_credito;
	}

	/**
	 * The errors, validation errors and response are copied so that the copy can be changed
	 * without touching them here. The cloned response is still an inner instance of this original
	 * object, not of o, because super.clone keeps its hidden outer reference.
	 */
	@Override
	public CorridasDisponiveisObj clone() throws CloneNotSupportedException {
		CorridasDisponiveisObj o = (CorridasDisponiveisObj) super.clone();
		o.setErros(this.getErros() != null ? this.getErros().clone() : null);
		o.setSuccess(this.isSuccess());
		o.setValidationErrors(this.getValidationErrors() != null ? this.getValidationErrors().clone() : null);
		o.setResponse(this.getResponse() != null ? this.getResponse().clone() : null);
		return o;
	}

	/**
	 * One entry of the disponiveis array. It holds the id, events, pickup location fields, payment
	 * code, company, stops and numeric values used by the methods below.
	 */
	public class CorridaJson implements Serializable, Cloneable {

		private static final long serialVersionUID = 2455830792047540252L;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public Boolean getCliente_especificou_taxista() {
			return cliente_especificou_taxista;
		}

		public void setCliente_especificou_taxista(Boolean cliente_especificou_taxista) {
			this.cliente_especificou_taxista = cliente_especificou_taxista;
		}

		public EventoSolicitacao[] getEventoSolicitacaos() {
			return eventoSolicitacaos;
		}

		public void setEventoSolicitacaos(EventoSolicitacao[] eventoSolicitacaos) {
			this.eventoSolicitacaos = eventoSolicitacaos;
		}

		private String id;
		private Boolean cliente_especificou_taxista;
		private EventoSolicitacao[] eventoSolicitacaos;

		private String endereco_partida;

		public String getEndereco_partida() {
			return endereco_partida;
		}

		public void setEndereco_partida(String endereco_partida) {
			this.endereco_partida = endereco_partida;
		}

		public String getComplemento_partida() {
			return complemento_partida;
		}

		public void setComplemento_partida(String complemento_partida) {
			this.complemento_partida = complemento_partida;
		}

		public String getBairro_partida() {
			return bairro_partida;
		}

		public void setBairro_partida(String bairro_partida) {
			this.bairro_partida = bairro_partida;
		}

		private String complemento_partida;
		private String bairro_partida;

		/**
		 * Nulls only the five partida location fields: address, complemento, bairro, lat and lng.
		 * Ids, payment data, events and every other field stay as they were.
		 */
		public void clear(){
			this.setBairro_partida(null);
			this.setEndereco_partida(null);
			this.setComplemento_partida(null);
			this.setLat_partida(null);
			this.setLng_partida(null);
		}

		/**
		 * Computed from tipo_pagamento, not from the aceita_cartao_credito field. With "C" only
		 * this check is true among the four below, "T", "V" and "B" each select one of the others,
		 * and a null code makes all four false.
		 */
		public boolean isAceita_cartao_credito() {
			return "C".equals(this.getTipo_pagamento());
		}

		/**
		 * The stored value is never read by isAceita_cartao_credito; only clone copies it. The
		 * same holds for the three other payment setters.
		 */
		public void setAceita_cartao_credito(boolean aceita_cartao_credito) {
			this.aceita_cartao_credito = aceita_cartao_credito;
		}

		public boolean isPedido_via_ticket() {
			return "T".equals(this.getTipo_pagamento());
		}

		public void setPedido_via_ticket(boolean pedido_via_ticket) {
			this.pedido_via_ticket = pedido_via_ticket;
		}

		public boolean isPedido_via_voucher() {
			return "V".equals(this.getTipo_pagamento());
		}

		public void setPedido_via_voucher(boolean pedido_via_voucher) {
			this.pedido_via_voucher = pedido_via_voucher;
		}

		public boolean isAceita_cartao_debito() {
			return "B".equals(this.getTipo_pagamento());
		}

		public void setAceita_cartao_debito(boolean aceita_cartao_debito) {
			this.aceita_cartao_debito = aceita_cartao_debito;
		}

		public String getObservacao() {
			return observacao;
		}

		public void setObservacao(String observacao) {
			this.observacao = observacao;
		}

		/**
		 * Null-safe: without an empresa this returns null instead of failing. getAviso_taxista
		 * relies on this.
		 */
		public String getNomeEmpresa() {
			return (empresa != null ? empresa.getNome() : null);
		}

		public Empresa getEmpresa() {
			return empresa;
		}

		public void setEmpresa(Empresa empresa) {
			this.empresa = empresa;
		}

		public String[] getTags() {
			return tags;
		}

		public void setTags(String[] tags) {
			this.tags = tags;
		}

		public String getFator() {
			return fator;
		}

		public void setFator(String fator) {
			this.fator = fator;
		}

		public float getAvaliacaoMedia() {
			return avaliacao_media;
		}

		public void setAvaliacaoMedia(float avaliacao_media) {
			this.avaliacao_media = avaliacao_media;
		}

		private boolean pedido_via_ticket;
		private boolean pedido_via_voucher;
		private boolean aceita_cartao_credito;
		private boolean aceita_cartao_debito;
		private String observacao;
		private float avaliacao_media;
		private String[] tags;
		private String fator;
		private Empresa empresa;
		private String aviso_taxista;
		private String referencia_partida;

		/**
		 * super.clone has already copied every field. Of the explicit steps, only empresa is
		 * deep-copied, through Empresa.clone, and eventoSolicitacaos gets a new array that shares
		 * its events. tags and the paradas list, which is not listed here, keep the same
		 * references as the original.
		 */
		@Override
		public CorridaJson clone() throws CloneNotSupportedException {
			CorridaJson c = (CorridaJson) super.clone();
			c.setLat_partida(this.lat_partida);
			c.setLng_partida(this.lng_partida);
			c.setAceita_cartao_credito(this.aceita_cartao_credito);
			c.setAceita_cartao_debito(this.aceita_cartao_debito);
			c.setBairro_partida(this.bairro_partida);
			c.setCliente_especificou_taxista(this.cliente_especificou_taxista);
			c.setComplemento_partida(this.complemento_partida);
			c.setEmpresa(this.empresa != null ? this.empresa.clone() : null);
			c.setEndereco_partida(this.endereco_partida);
			c.setEventoSolicitacaos(eventoSolicitacaos != null ? this.eventoSolicitacaos.clone() : null);
			c.setId(id);
			c.setObservacao(this.observacao);
			c.setPedido_via_ticket(this.pedido_via_ticket);
			c.setPedido_via_voucher(this.pedido_via_voucher);
			c.setReferencia_partida(this.referencia_partida);
			c.setAviso_taxista(aviso_taxista);
			c.setAvaliacaoMedia(this.avaliacao_media);
			c.setTags(this.tags);
			return c;
		}

		public String getReferencia_partida() {
			return referencia_partida;
		}

		public void setReferencia_partida(String referencia_partida) {
			this.referencia_partida = referencia_partida;
		}

		/**
		 * Never returns the raw field. The text first goes through Util.removerPagamentoDeAlerta
		 * with the payment code and company name, then through Util.removerCategoriaDeAlerta with
		 * nome_categoria. clone reads the field directly, so a copy keeps the unprocessed text.
		 */
		public String getAviso_taxista() {
			return Util.removerCategoriaDeAlerta(this.nome_categoria, Util.removerPagamentoDeAlerta(aviso_taxista, this.getTipo_pagamento(), this.getNomeEmpresa()));
		}

		public void setAviso_taxista(String aviso_taxista) {
			this.aviso_taxista = aviso_taxista;
		}

		public String getLat_partida() {
			return lat_partida;
		}

		public void setLat_partida(String lat_partida) {
			this.lat_partida = lat_partida;
		}

		public String getLng_partida() {
			return lng_partida;
		}

		public void setLng_partida(String lng_partida) {
			this.lng_partida = lng_partida;
		}

		public String getNome_bandeira_chamada() {
			return nome_bandeira_chamada;
		}

		public void setNome_bandeira_chamada(String nome_bandeira_chamada) {
			this.nome_bandeira_chamada = nome_bandeira_chamada;
		}

		private String lat_partida;
		private String lng_partida;
		private String nome_bandeira_chamada;

		/**
		 * A null field reads as false, so this never returns null and callers can unbox it
		 * directly.
		 */
		public Boolean getSolicitacao_via_app() {
			return solicitacao_via_app!=null&&solicitacao_via_app;
		}

		public void setSolicitacao_via_app(Boolean solicitacao_via_app) {
			this.solicitacao_via_app = solicitacao_via_app;
		}

		private Boolean solicitacao_via_app;
		private String tipo_pagamento;

		public String getTipo_pagamento() {
			return tipo_pagamento;
		}

		public void setTipo_pagamento(String tipo_pagamento) {
			this.tipo_pagamento = tipo_pagamento;
		}

		/**
		 * May be null when no value was set, and unboxing it to float would then throw
		 * NullPointerException.
		 */
		public Float getPerc_desconto() {
			return perc_desconto;
		}

		public void setPerc_desconto(Float perc_desconto) {
			this.perc_desconto = perc_desconto;
		}

		private Float perc_desconto;

		public String getNome_cidade_partida() {
			return nome_cidade_partida;
		}

		public void setNome_cidade_partida(String nome_cidade_partida) {
			this.nome_cidade_partida = nome_cidade_partida;
		}

		private String nome_cidade_partida;
		private String apelido_endereco_partida;

		public String getApelido_endereco_partida() {
			return apelido_endereco_partida;
		}

		public void setApelido_endereco_partida(String apelido_endereco_partida) {
			this.apelido_endereco_partida = apelido_endereco_partida;
		}

		private String tipo_operacao;

		public String getTipo_operacao() {
			return tipo_operacao;
		}

		public void setTipo_operacao(String tipo_operacao) {
			this.tipo_operacao = tipo_operacao;
		}

		public String getNome_categoria() {
			return nome_categoria;
		}

		public void setNome_categoria(String nome_categoria) {
			this.nome_categoria = nome_categoria;
		}

		private String nome_categoria;

		public void setParadas(ArrayList<ParadaObj> paradas) {
			this.paradas = paradas;
		}

		public ArrayList<ParadaObj> getParadas() {
			return paradas;
		}

		public void setQtdParadasRota(int qtd_paradas_rota) {
			this.qtd_paradas_rota = qtd_paradas_rota;
		}

		public int getQtd_paradas_rota() {
			return qtd_paradas_rota;
		}

		/**
		 * This class has no setter for qtd_paradas, so it is separate from the int set by
		 * setQtdParadasRota.
		 */
		public String getQtd_paradas() {
			return qtd_paradas;
		}

		private ArrayList<ParadaObj> paradas;
		private int qtd_paradas_rota;
		private String qtd_paradas;

		public void setEnderecoDesejado(String enderecoDesejado) {
			this.endereco_desejado = enderecoDesejado;
		}

		public String getEndereco_desejado() {
			return endereco_desejado;
		}

		public String getBairro_desejado() {
			return bairro_desejado;
		}

		/**
		 * retorno and retorno_rota are independent flags, each with its own setter.
		 */
		private boolean retorno;
		private String endereco_desejado;
		private String bairro_desejado;
		private boolean retorno_rota;

		public void setRetorno(boolean retorno) {
			this.retorno = retorno;
		}

		public boolean isRetorno() {
			return retorno;
		}

		public boolean isRetorno_rota() {
			return retorno_rota;
		}

		public void setRetornoRota(boolean retorno) {
			this.retorno_rota = retorno;
		}

		/**
		 * This class has no setter for valor_ganho, so it stays 0.0 unless something outside this
		 * class fills it.
		 */
		public double getValor_ganho() {
			return valor_ganho;
		}

		private double valor_ganho;

		/**
		 * valor_km and exibir_valor_km_aceite_app also lack setters here, so they default to 0.0
		 * and false.
		 */
		private double valor_km;
		private boolean exibir_valor_km_aceite_app;

		public double getValorKm() {
			return valor_km;
		}

		public boolean isExibirValorKmAceiteApp() {
			return exibir_valor_km_aceite_app;
		}

		public void setEstimativaKm(double estimativa_km) {
			this.estimativa_km = estimativa_km;
		}

		public double getEstimativa_km() {
			return estimativa_km;
		}

		private double estimativa_km;
	}

	/**
	 * All its fields are Strings or Booleans, which cannot change, so a clone is fully independent
	 * apart from its shared outer reference.
	 */
	public class Empresa implements Serializable, Cloneable {

		private static final long serialVersionUID = -5284093866910919208L;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		private String id;

		public Boolean getAceita_ticket() {
			return aceita_ticket;
		}

		public void setAceita_ticket(Boolean aceita_ticket) {
			this.aceita_ticket = aceita_ticket;
		}

		public Boolean getAceita_voucher() {
			return aceita_voucher;
		}

		public void setAceita_voucher(Boolean aceita_voucher) {
			this.aceita_voucher = aceita_voucher;
		}

		private String nome;
		private Boolean aceita_ticket;
		private Boolean aceita_voucher;

		@Override
		public Empresa clone() throws CloneNotSupportedException {
			Empresa c = (Empresa) super.clone();
			c.setAceita_ticket(this.aceita_ticket);
			c.setAceita_voucher(this.aceita_voucher);
			c.setId(this.id);
			c.setNome(this.nome);
			return c;
		}
	}

	/**
	 * eliminarCorridasRejeitadas checks only the id of the first EventoSolicitacao of an entry.
	 */
	public class EventoSolicitacao implements Serializable, Cloneable {

		private static final long serialVersionUID = 7057999489744261095L;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTipo_evento_solicitacao() {
			return tipo_evento_solicitacao;
		}

		public void setTipo_evento_solicitacao(String tipo_evento_solicitacao) {
			this.tipo_evento_solicitacao = tipo_evento_solicitacao;
		}

		public String getData_hora() {
			return data_hora;
		}

		public void setData_hora(String data_hora) {
			this.data_hora = data_hora;
		}

		public TaxistaEventoSolicitacao[] getTaxistaEventoSolicitacaos() {
			return taxistaEventoSolicitacaos;
		}

		public void setTaxistaEventoSolicitacaos(TaxistaEventoSolicitacao[] taxistaEventoSolicitacaos) {
			this.taxistaEventoSolicitacaos = taxistaEventoSolicitacaos;
		}

		private String id;

		private String tipo_evento_solicitacao;

		private String data_hora;
		private TaxistaEventoSolicitacao[] taxistaEventoSolicitacaos;

		/**
		 * taxistaEventoSolicitacaos gets a new array, but the TaxistaEventoSolicitacao objects
		 * inside it are shared with the original.
		 */
		@Override
		public EventoSolicitacao clone() throws CloneNotSupportedException {
			EventoSolicitacao c = (EventoSolicitacao) super.clone();
			c.setData_hora(data_hora);
			c.setId(id);
			c.setTaxistaEventoSolicitacaos(this.taxistaEventoSolicitacaos != null ? this.taxistaEventoSolicitacaos.clone() : null);
			c.setTipo_evento_solicitacao(tipo_evento_solicitacao);
			return c;
		}

		/**
		 * Inner class nested inside another inner class, so each instance references the
		 * EventoSolicitacao that created it.
		 */
		public class TaxistaEventoSolicitacao implements Serializable, Cloneable {

			private static final long serialVersionUID = -3555408057536144597L;

			public String getLat() {
				return lat;
			}

			public void setLat(String lat) {
				this.lat = lat;
			}

			public String getLng() {
				return lng;
			}

			public void setLng(String lng) {
				this.lng = lng;
			}

			/**
			 * Distance is stored as text and parsed on every call. An empty value per Util.ehVazio
			 * gives 0.0, "2.5" gives 2.5, and text that is not numeric makes Double.valueOf throw
			 * NumberFormatException.
			 */
			public Double getDistancia_km() {
				return Util.ehVazio(this.distancia_km) ? 0D : Double.valueOf(distancia_km);
			}

			public void setDistancia_km(String distancia_km) {
				this.distancia_km = distancia_km;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getTaxista_id() {
				return taxista_id;
			}

			public void setTaxista_id(String taxista_id) {
				this.taxista_id = taxista_id;
			}

			private String lat;
			private String lng;
			private String distancia_km;
			private String id;
			private String taxista_id;

			/**
			 * Every field is a String, so copying the references is enough to make the copy
			 * independent of the original.
			 */
			@Override
			public TaxistaEventoSolicitacao clone()
					throws CloneNotSupportedException {
				TaxistaEventoSolicitacao c = (TaxistaEventoSolicitacao) super.clone();
				c.setDistancia_km(distancia_km);
				c.setId(id);
				c.setLat(lat);
				c.setLng(lng);
				c.setTaxista_id(taxista_id);
				return c;
			}
		}
	}
}
