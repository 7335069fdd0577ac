/*
 * Plain value holder for one stop: street address, district, city, state name and a free-text
 * note, all Strings. It is Serializable so it can be passed in serialized form. It is Cloneable so
 * Object.clone can copy it field by field; every field is an immutable String, so such a copy
 * shares nothing that can change.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import java.io.Serializable;

public class ParadaObj implements Serializable, Cloneable {
    private String endereco_parada;
    private String bairro_parada;
    private String nome_cidade_parada;
    private String nome_uf_parada;
    private String observacao_parada;

    /**
     * Leaves every field null.
     */
    public ParadaObj() {
    }

    /**
     * Sets only the address; the other fields stay null.
     */
    public ParadaObj(String endereco_parada) {
        this.endereco_parada = endereco_parada;
    }

    public String getEndereco_parada() {
        return endereco_parada;
    }

    public void setEndereco_parada(String endereco_parada) {
        this.endereco_parada = endereco_parada;
    }

    public String getBairro_parada() {
        return bairro_parada;
    }

    public void setBairro_parada(String bairro_parada) {
        this.bairro_parada = bairro_parada;
    }

    public String getNome_cidade_parada() {
        return nome_cidade_parada;
    }

    public void setNome_cidade_parada(String nome_cidade_parada) {
        this.nome_cidade_parada = nome_cidade_parada;
    }

    public String getNome_uf_parada() {
        return nome_uf_parada;
    }

    public void setNome_uf_parada(String nome_uf_parada) {
        this.nome_uf_parada = nome_uf_parada;
    }

    public String getObservacao_parada() {
        return observacao_parada;
    }

    public void setObservacao_parada(String observacao_parada) {
        this.observacao_parada = observacao_parada;
    }
}
