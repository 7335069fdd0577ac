/*
 * Holds a pending-rides reply: one response object with an array of ride records, an int id array
 * and two text fields, and each ride carries pickup data, a one-letter payment code, an optional
 * company and route figures. The four payment flags of a ride are worked out from that code each
 * time they are read, and the driver notice is filtered through two Util calls on read. The clone
 * methods nest: the outer clone clones the response, which copies the ride array but keeps the
 * same ride objects inside it. Each nested class is a non-static inner class, so an instance
 * exists only together with an enclosing CorridasPendentesObj.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class CorridasPendentesObj extends DefaultObj implements Cloneable {

	private static final long serialVersionUID = 27586430861634498L;
	/**
	 * Null until setResponse is called; clone checks for null before copying it.
	 */
	private CorridasPendentes response;
	/**
	 * Transient, so Java serialization skips this and taxista_id, and a deserialized object has
	 * them null. clone never sets them, so whether a copy keeps them depends on super.clone.
	 */
	private transient String user_id;
	private transient String taxista_id;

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

    public CorridasPendentes getResponse() {
		return response;
	}

	public void setResponse(CorridasPendentes response) {
		this.response = response;
	}

	/**
	 * Starts from super.clone and then swaps the errors, the validation errors and the response
	 * for their own copies, so changing one of these on the copy leaves the original alone. A null
	 * in any of them stays null.
	 */
	@Override
	public CorridasPendentesObj clone() throws CloneNotSupportedException {
		CorridasPendentesObj it = (CorridasPendentesObj) super.clone();
		it.setErros(getErros() != null ? getErros().clone() : null);
        // success is reassigned with the same value, so the copy matches the original even if
        // super.clone leaves it unset.
        it.setSuccess(isSuccess());
        it.setValidationErrors(getValidationErrors() != null ? getValidationErrors().clone() : null);
        it.setResponse(getResponse() != null ? getResponse().clone() : null);
		return it;
	}
	
    /**
     * Being non-static, each ride record keeps a hidden reference to the CorridasPendentesObj that
     * created it, and code outside must create one as outer.new CorridaPendenteJson().
     */
    public class CorridaPendenteJson implements Serializable, Cloneable {

        private static final long serialVersionUID = 2455830792047540252L;
        private String id;
        private String endereco_partida;
        private String complemento_partida;
        private String referencia_partida;
        private String lat_partida;
        private String lng_partida;
        private String bairro_partida;
        /**
         * clone passes this same array to the copy, so editing an element through either object
         * changes both.
         */
        private String[] tags;
        private String observacao;
        private Empresa empresa;
        /**
         * These four flags are written by their setters and by clone, but the matching is- getters
         * read tipo_pagamento and ignore them.
         */
        private boolean aceita_cartao_credito;
        private boolean aceita_cartao_debito;
        private boolean pedido_via_ticket;
        private boolean pedido_via_voucher;
        /**
         * A boxed Boolean, so it may be null when no value was set; the getter returns it
         * unchanged.
         */
        private Boolean cliente_especificou_taxista;
        private String aviso_taxista;
        private String data_hora_solicitacao;
        private String area_nome;
        private String ponto_apoio_nome;
        private String nome_bandeira_chamada;
        private Boolean solicitacao_via_app;
        /**
         * May be null; callers that unbox it must check first.
         */
        private Float perc_desconto;
        private String tipo_pagamento;
        private String nome_cidade_partida;
        private Double distancia_km;
		private String apelido_endereco_partida;
		private String tipo_operacao;
		private String nome_categoria;
		/**
		 * Read and written through getAvaliacaoMedia and setAvaliacaoMedia, whose names differ
		 * from the field's.
		 */
		private float avaliacao_media;
		private String fator;
		/**
		 * Never copied by clone beyond the shallow copy, so a clone shares this list with the
		 * original.
		 */
		private ArrayList<ParadaObj> paradas;
		/**
		 * This field and those down to estimativa_km have getters and no setters in this class, so
		 * here they only report what was already put in them, or 0, false or null.
		 */
		private int qtd_paradas_rota;
		private String qtd_paradas;
		private String endereco_desejado;
		private String bairro_desejado;
		private boolean retorno;
		private boolean retorno_rota;
		private double valor_ganho;
		private double valor_km;
		private boolean exibir_valor_km_aceite_app;
		private double estimativa_km;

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

        /**
         * Clears only the street, district and complement text; id, coordinates, reference,
         * payment code and the rest keep their values.
         */
        public void clear() {
            setBairro_partida(null);
            setEndereco_partida(null);
            setComplemento_partida(null);
        }

        /**
         * Worked out from the payment code: "C" gives true. With code "T", this returns false and
         * isPedido_via_ticket returns true; with a null code all four flags are false.
         */
        public boolean isAceita_cartao_credito() {
            return "C".equals(getTipo_pagamento());
        }

        public void setAceita_cartao_credito(boolean aceita_cartao_credito) {
            this.aceita_cartao_credito = aceita_cartao_credito;
        }

        public boolean isPedido_via_ticket() {
            return "T".equals(getTipo_pagamento());
        }

        public void setPedido_via_ticket(boolean pedido_via_ticket) {
            this.pedido_via_ticket = pedido_via_ticket;
        }

        public boolean isPedido_via_voucher() {
            return "V".equals(getTipo_pagamento());
        }

        public void setPedido_via_voucher(boolean pedido_via_voucher) {
            this.pedido_via_voucher = pedido_via_voucher;
        }

        public boolean isAceita_cartao_debito() {
            return "B".equals(getTipo_pagamento());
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
         * Null-safe: returns null when no company is set, and getAviso_taxista passes that null on
         * to Util.
         */
        public String getNomeEmpresa() {
            return empresa != null ? empresa.getNome() : null;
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

        /**
         * Copies every field through super.clone, then re-sets a fixed set of them. Only empresa
         * gets its own copy; the strings and Booleans are immutable, and tags, paradas and the
         * fields not listed stay as the shallow copy made them.
         */
        @Override
        public CorridaPendenteJson clone() throws CloneNotSupportedException {
            CorridaPendenteJson it = (CorridaPendenteJson) super.clone();
            it.setAceita_cartao_credito(aceita_cartao_credito);
            it.setAceita_cartao_debito(aceita_cartao_debito);
            it.setBairro_partida(bairro_partida);
            it.setCliente_especificou_taxista(cliente_especificou_taxista);
            it.setComplemento_partida(complemento_partida);
            it.setEmpresa(empresa != null ? empresa.clone() : null);
            it.setEndereco_partida(endereco_partida);
            it.setId(id);
            it.setObservacao(observacao);
            it.setPedido_via_ticket(pedido_via_ticket);
            it.setPedido_via_voucher(pedido_via_voucher);
            it.setReferencia_partida(referencia_partida);
            // Copies the raw field, not getAviso_taxista, so the copy is filtered again on each
            // read like the original.
            it.setAviso_taxista(aviso_taxista);
            it.setData_hora_solicitacao(data_hora_solicitacao);
            // The same array reference, not a copy.
            it.setTags(tags);
            return it;
        }

        public String getReferencia_partida() {
            return referencia_partida;
        }

        public void setReferencia_partida(String referencia_partida) {
            this.referencia_partida = referencia_partida;
        }

        public String getAviso_taxista() {
            // Works from the raw stored text: first Util.removerPagamentoDeAlerta with the payment
            // code and company name, then Util.removerCategoriaDeAlerta with nome_categoria on
            // that result. A change to tipo_pagamento, empresa or nome_categoria therefore changes
            // what this returns without touching aviso_taxista.
            return Util.removerCategoriaDeAlerta(nome_categoria, Util.removerPagamentoDeAlerta(aviso_taxista, getTipo_pagamento(), getNomeEmpresa()));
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

        public String getData_hora_solicitacao() {
            return data_hora_solicitacao;
        }

        public void setData_hora_solicitacao(String data_hora_solicitacao) {
            this.data_hora_solicitacao = data_hora_solicitacao;
        }

        public String getArea_nome() {
            return area_nome;
        }

        public void setArea_nome(String area_nome) {
            this.area_nome = area_nome;
        }

        public String getPonto_apoio_nome() {
            return ponto_apoio_nome;
        }

        public void setPonto_apoio_nome(String ponto_apoio_nome) {
            this.ponto_apoio_nome = ponto_apoio_nome;
        }

        public String getNome_bandeira_chamada() {
            return nome_bandeira_chamada;
        }

        public void setNome_bandeira_chamada(String nome_bandeira_chamada) {
            this.nome_bandeira_chamada = nome_bandeira_chamada;
        }

        public Boolean getSolicitacao_via_app() {
            // Treats null as false, so this returns true or false and never null, even though its
            // type is Boolean.
            return solicitacao_via_app != null && solicitacao_via_app;
        }

        public void setSolicitacao_via_app(Boolean solicitacao_via_app) {
            this.solicitacao_via_app = solicitacao_via_app;
        }

        public Float getPerc_desconto() {
            return perc_desconto;
        }

        public void setPerc_desconto(Float perc_desconto) {
            this.perc_desconto = perc_desconto;
        }

        public String getTipo_pagamento() {
            return tipo_pagamento;
        }

        public void setTipo_pagamento(String tipo_pagamento) {
            this.tipo_pagamento = tipo_pagamento;
        }

        public String getNome_cidade_partida() {
            return nome_cidade_partida;
        }

        public void setNome_cidade_partida(String nome_cidade_partida) {
            this.nome_cidade_partida = nome_cidade_partida;
        }

        public Double getDistancia_km() {
            return distancia_km;
        }

        public void setDistancia_km(Double distancia_km) {
            this.distancia_km = distancia_km;
        }

        public String getApelido_endereco_partida() {
            return apelido_endereco_partida;
        }

        public void setApelido_endereco_partida(String apelido_endereco_partida) {
            this.apelido_endereco_partida = apelido_endereco_partida;
        }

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

        public ArrayList<ParadaObj> getParadas() {
            return paradas;
        }

        public void setParadas(ArrayList<ParadaObj> paradas) {
            this.paradas = paradas;
        }

        public int getQtd_paradas_rota() {
            return qtd_paradas_rota;
        }

        public String getQtd_paradas() {
            return qtd_paradas;
        }

        public String getEndereco_desejado() {
            return endereco_desejado;
        }

        public String getBairro_desejado() {
            return bairro_desejado;
        }

        public boolean isRetorno() {
            return retorno;
        }

        public boolean isRetorno_rota() {
            return retorno_rota;
        }

        public double getValor_ganho() {
            return valor_ganho;
        }

        /**
         * Returns valor_km; the getter name uses a different spelling from the field.
         */
        public double getValorKm() {
            return valor_km;
        }

        public boolean isExibirValorKmAceiteApp() {
            return exibir_valor_km_aceite_app;
        }

        public double getEstimativa_km() {
            return estimativa_km;
        }
	}

    /**
     * Wraps the list of pending rides with the scheduled-rides text, the credit notice and an
     * array of ids.
     */
    public class CorridasPendentes implements Serializable, Cloneable {
		
		private static final long serialVersionUID = -780427726616961689L;
		private CorridaPendenteJson[] pendentes;
        private String programadas;
        private String aviso_credito;
		/**
		 * clone hands the copy this same array, so both objects share it.
		 */
		private int[] disponiveis_ids;
		
		/**
		 * Gives the copy a new pendentes array, but its slots point to the same
		 * CorridaPendenteJson objects, so editing a ride through the copy edits the original.
		 * aviso_credito is not re-set here and comes only from super.clone.
		 */
		@Override
		public CorridasPendentes clone() throws CloneNotSupportedException {
			CorridasPendentes it = (CorridasPendentes) super.clone();
			it.setPendentes(pendentes != null ? pendentes.clone() : null);
			it.setProgramadas(programadas);
			// Same array reference as the original, not a copy.
			it.setDisponiveisIds(disponiveis_ids);
			return it;
		}

		public CorridaPendenteJson[] getPendentes() {
			return pendentes;
		}

		public void setPendentes(CorridaPendenteJson[] pendentes) {
			this.pendentes = pendentes;
		}

		public String getProgramadas() {
			return programadas;
		}

		public void setProgramadas(String programadas) {
			this.programadas = programadas;
		}

        public String getAviso_credito() {
            return aviso_credito;
        }

        public void setAviso_credito(String aviso_credito) {
            this.aviso_credito = aviso_credito;
        }

		public int[] getDisponiveisIds() {
			return disponiveis_ids;
		}

		public void setDisponiveisIds(int[] disponiveis_ids) {
			this.disponiveis_ids = disponiveis_ids;
		}

    }

    /**
     * Company data tied to a ride; its name feeds the notice filtering in getAviso_taxista.
     */
    public class Empresa implements Serializable, Cloneable {

        private static final long serialVersionUID = -5284093866910919208L;

        private String id;
        private String nome;
        /**
         * Boxed, so null is possible and is kept as null.
         */
        private Boolean aceita_ticket;
        private Boolean aceita_voucher;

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

        /**
         * All four fields are immutable String or Boolean values, so the copy from super.clone is
         * already independent. The setter calls put back the same values, and a null stays null.
         */
        @Override
        public Empresa clone() throws CloneNotSupportedException {
            Empresa it = (Empresa) super.clone();
            it.setAceita_ticket(aceita_ticket);
            it.setAceita_voucher(aceita_voucher);
            it.setId(id);
            it.setNome(nome);
            return it;
        }
    }
}
