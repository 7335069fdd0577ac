/*
 * Holds a list of scheduled rides as read from JSON. The outer object carries the user and driver
 * ids of the request plus a response. That response, a CorridasProgramadas, wraps an array of
 * CorridaProgramadaJson rides, two int id arrays and a list-level payment type and discount, and
 * each ride may point to an Empresa. All three nested classes are inner classes, not static ones,
 * so every instance keeps a reference to an enclosing CorridasProgramadasObj. Cloning follows the
 * same chain, except that the response clone copies the ride array but not the rides, while a
 * ride's own clone copies its Empresa.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class CorridasProgramadasObj extends DefaultObj implements Cloneable {

    private static final long serialVersionUID = 6783672263650798795L;

    /**
     * Marked transient, so Java serialization of this object leaves both ids out and a
     * deserialized copy has them null.
     */
    private transient String user_id;
    private transient String taxista_id;

    /**
     * Holds the parsed payload. It is null until set, and clone() keeps the copy's response null
     * in that case.
     */
    private CorridasProgramadas response;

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

    @Override
    public CorridasProgramadasObj clone() throws CloneNotSupportedException {
        // super.clone() makes the field-by-field copy. The lines below then replace the error
        // holders with the result of their own clone() and the response with
        // CorridasProgramadas.clone(), and each null value stays null.
        CorridasProgramadasObj clone = (CorridasProgramadasObj) super.clone();

        // Injetando informações nos campos populados no JSON
        clone.setErros(getErros() != null ? getErros().clone() : null);
        clone.setSuccess(this.isSuccess());

        clone.setValidationErrors(getValidationErrors() != null ? getValidationErrors().clone() : null);

        // The response copy gets a new ride array but shares the ride objects and both id arrays
        // with this one. Its enclosing reference still points at this object, not at the clone.
        clone.setResponse(getResponse() != null ? getResponse().clone() : null);

        return clone;
    }

    public CorridasProgramadas getResponse() {
        return response;
    }

    public void setResponse(CorridasProgramadas response) {
        this.response = response;
    }


    /**
     * Inner class, so creating one needs an enclosing CorridasProgramadasObj. The tipo_pagamento
     * and perc_desconto fields here are list-level values, separate from the fields of the same
     * name on each ride, and the ride payment getters never read these.
     */
    public class CorridasProgramadas implements Serializable, Cloneable {

        private static final long serialVersionUID = 8267807457672447995L;

        /**
         * Rides in the order received, or null when absent.
         */
        private CorridaProgramadaJson[] programadas;

        /**
         * Plain int ids, whereas each ride's id is a String, so comparing these arrays with rides
         * needs a conversion.
         */
        private int[] disponiveis_ids;

        private int[] pendentes_ids;

        private String tipo_pagamento;

        private Float perc_desconto;

        @Override
        public CorridasProgramadas clone() throws CloneNotSupportedException {
            // Object.clone copies every field by reference. Only the ride array is then swapped
            // for a copy of itself, and the CorridaProgramadaJson objects inside it are the same
            // ones as the original's. For example, with programadas of length 3 the clone gets a
            // new length-3 array holding the same three rides, so editing a ride through either
            // copy is seen by both, while reordering one array is not.
            CorridasProgramadas clone = (CorridasProgramadas) super.clone();

            // Injetando informações nos campos populados no JSON
            clone.setProgramadas(programadas != null ? programadas.clone() : null);

            // Reassigning the same arrays leaves both id arrays shared, so writing
            // disponiveis_ids[0] on the clone also changes the original. tipo_pagamento and
            // perc_desconto come only from super.clone, and both are immutable types, so sharing
            // them affects neither copy.
            clone.setDisponiveisIds(disponiveis_ids);
            clone.setPendentesIds(pendentes_ids);

            return clone;
        }

        public CorridaProgramadaJson[] getProgramadas() {
            return programadas;
        }

        public void setProgramadas(CorridaProgramadaJson[] programadas) {
            this.programadas = programadas;
        }

        public int[] getDisponiveisIds() {
            return disponiveis_ids;
        }

        public void setDisponiveisIds(int[] disponiveis_ids) {
            this.disponiveis_ids = disponiveis_ids;
        }

        public int[] getPendentesIds() {
            return pendentes_ids;
        }

        public void setPendentesIds(int[] pendentes_ids) {
            this.pendentes_ids = pendentes_ids;
        }


        public String getTipo_pagamento() {
            return tipo_pagamento;
        }

        public void setTipo_pagamento(String tipo_pagamento) {
            this.tipo_pagamento = tipo_pagamento;
        }

        public Float getPerc_desconto() {
            return perc_desconto;
        }

        public void setPerc_desconto(Float perc_desconto) {
            this.perc_desconto = perc_desconto;
        }
    }

    /**
     * One scheduled ride. Its payment getters are worked out from tipo_pagamento rather than from
     * their own fields, and its driver warning text is filtered on every read. Several route,
     * distance and earnings values have getters but no setters, so they keep their defaults (0,
     * false or null) unless filled in by other means.
     */
    public class CorridaProgramadaJson implements Serializable, Cloneable {

        private static final long serialVersionUID = 2455830792047540252L;

        private String endereco_partida;
        private String endereco_desejado;

        private String bairro_partida;

        private String complemento_partida;

        /**
         * The four boolean payment fields are written by their setters and read back only by
         * clone(). The matching is-getters ignore them and test tipo_pagamento instead.
         */
        private boolean aceita_cartao_credito;

        private boolean pedido_via_ticket;

        private boolean pedido_via_voucher;

        private boolean aceita_cartao_debito;

        private Empresa empresa;

        private String observacao;

        private String id;

        private String bairro_desejado;

        private String[] tags;

        /**
         * Boxed, so null is possible and its getter returns it as is, unlike solicitacao_via_app,
         * whose getter turns null into false.
         */
        private Boolean cliente_especificou_taxista;

        private String fator;

        private String referencia_partida;

        private Boolean solicitacao_via_app;

        private String aviso_taxista;

        private String data;
        private String hora;

        private String antecedencia;

        private String tipo_pagamento;
        private Float perc_desconto;

        private String nome_cidade_partida;

        private String apelido_endereco_partida;

        private String tipo_operacao;

        private double valor_ganho;
        private String nome_categoria;

        /**
         * A mutable list that clone() does not copy, so a cloned ride shares it with the original.
         */
        private ArrayList<ParadaObj> paradas;

        private int qtd_paradas_rota;

        private boolean retorno;
        private boolean retorno_rota;

        private double estimativa_km;
        private double valor_km;
        private boolean exibir_valor_km_aceite_app;

        private String lat_partida;
        private String lng_partida;

        private String qtd_paradas;

        /**
         * Primitive, so a ride with no rating reads as 0.
         */
        private float avaliacao_media;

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
         * Wipes only the three departure address fields. Departure coordinates, reference, city
         * name and nickname stay as they were.
         */
        public void clear() {
            this.setBairro_partida(null);
            this.setEndereco_partida(null);
            this.setComplemento_partida(null);
        }

        public boolean isAceita_cartao_credito() {
            // The payment getters compare tipo_pagamento case-sensitively against one code each:
            // "C" here, "T" for ticket, "V" for voucher and "B" for debit, so at most one of them
            // is true. With "T", only isPedido_via_ticket returns true. With null, "c" or any
            // other code, all four return false, whatever the setters stored.
            return "C".equals(this.getTipo_pagamento());
        }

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

        public String getNomeEmpresa() {
            // Null when no Empresa is attached. getAviso_taxista passes this result on to the
            // payment filter.
            return this.empresa != null ? this.empresa.getNome() : null;
        }

        public Empresa getEmpresa(){
            return this.empresa;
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

        @Override
        public CorridaProgramadaJson clone() throws CloneNotSupportedException {
            // super.clone() already copies every field by reference, including paradas, tags and
            // the enclosing object. The setter calls below assign a subset of them again, and only
            // empresa is replaced by a separate Empresa copy.
            CorridaProgramadaJson clone = (CorridaProgramadaJson) super.clone();

            // Injetando informações nos campos populados no JSON
            clone.setAceita_cartao_credito(aceita_cartao_credito);
            clone.setAceita_cartao_debito(aceita_cartao_debito);
            clone.setBairro_partida(bairro_partida);
            clone.setCliente_especificou_taxista(cliente_especificou_taxista);
            clone.setComplemento_partida(complemento_partida);
            clone.setEmpresa(empresa != null ? empresa.clone() : null);
            clone.setEndereco_partida(endereco_partida);
            clone.setId(id);
            clone.setObservacao(observacao);
            clone.setPedido_via_ticket(pedido_via_ticket);
            clone.setPedido_via_voucher(pedido_via_voucher);
            clone.setReferencia_partida(referencia_partida);
            // Copies the raw field rather than calling getAviso_taxista(), so the clone holds the
            // unfiltered text and filtering still happens once, when it is read.
            clone.setAviso_taxista(aviso_taxista);
            clone.setData(data);
            clone.setHora(hora);
            clone.setAntecedencia(antecedencia);
            // The tags array stays shared with the original ride.
            clone.setTags(tags);

            return clone;
        }

        public String getReferencia_partida() {
            return referencia_partida;
        }

        public void setReferencia_partida(String referencia_partida) {
            this.referencia_partida = referencia_partida;
        }

        /**
         * The stored text is never changed. Each call passes it through
         * Util.removerPagamentoDeAlerta with this ride's payment type and company name, then
         * passes that result through Util.removerCategoriaDeAlerta with nome_categoria, so the
         * second step always sees the output of the first.
         */
        public String getAviso_taxista() {
            String aviso_taxista = this.aviso_taxista;
            aviso_taxista = Util.removerPagamentoDeAlerta(aviso_taxista, getTipo_pagamento(), getNomeEmpresa());
            aviso_taxista = Util.removerCategoriaDeAlerta(this.nome_categoria, aviso_taxista);
            return aviso_taxista;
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
        public String getData() {
            return data;
        }
        public void setData(String data) {
            this.data = data;
        }
        public String getHora() {
            return hora;
        }
        public void setHora(String hora) {
            this.hora = hora;
        }
        public String getAntecedencia() {
            return antecedencia;
        }
        public void setAntecedencia(String antecedencia) {
            this.antecedencia = antecedencia;
        }
        public Boolean getSolicitacao_via_app() {
            // Never returns null: a null field gives false and only TRUE gives true.
            return solicitacao_via_app != null && solicitacao_via_app;
        }
        public void setSolicitacao_via_app(Boolean solicitacao_via_app) {
            this.solicitacao_via_app = solicitacao_via_app;
        }

        /**
         * The one field that drives all four payment is-getters above.
         */
        public String getTipo_pagamento() {
            return tipo_pagamento;
        }

        public void setTipo_pagamento(String tipo_pagamento) {
            this.tipo_pagamento = tipo_pagamento;
        }

        public Float getPerc_desconto() {
            return perc_desconto;
        }

        public void setPerc_desconto(Float perc_desconto) {
            this.perc_desconto = perc_desconto;
        }

        public String getNome_cidade_partida() {
            return nome_cidade_partida;
        }

        public void setNome_cidade_partida(String nome_cidade_partida) {
            this.nome_cidade_partida = nome_cidade_partida;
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

        /**
         * From here down the getters have no matching setters in this class.
         */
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

        public double getValorKm(){
            return valor_km;
        }
        public boolean isExibirValorKmAceiteApp(){
            return exibir_valor_km_aceite_app;
        }
        public double getEstimativa_km() {
            return estimativa_km;
        }

    }
    /**
     * Company attached to a ride. Its fields are all String or Boolean, which are immutable, so a
     * clone made by Object.clone already shares nothing that either copy can change, and the
     * setter calls in clone() assign the same values again.
     */
    public class Empresa implements Serializable, Cloneable {

        private static final long serialVersionUID = -5284093866910919208L;

        private String id;

        private String nome;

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

        @Override
        public Empresa clone() throws CloneNotSupportedException {
            Empresa clone = (Empresa) super.clone();

            clone.setAceita_ticket(aceita_ticket);
            clone.setAceita_voucher(aceita_voucher);
            clone.setId(id);
            clone.setNome(nome);

            return clone;
        }
    }
}
