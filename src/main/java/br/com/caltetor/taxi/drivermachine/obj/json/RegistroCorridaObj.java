/*
 * Holds a record code plus three name strings as a plain bean, and can produce a field-by-field
 * copy of itself through the Cloneable contract.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import java.io.Serializable;

public class RegistroCorridaObj implements Serializable, Cloneable {

    private static final long serialVersionUID = -5084546022225789524L;

    private String registro;
    private String nome;
    private String nome_en;
    private String nome_es;

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNome_en() {
        return nome_en;
    }

    public void setNome_en(String nome_en) {
        this.nome_en = nome_en;
    }

    public String getNome_es() {
        return nome_es;
    }

    public void setNome_es(String nome_es) {
        this.nome_es = nome_es;
    }

    /**
     * Uses Object.clone, which is allowed because the class implements Cloneable, so the copy
     * shares the same String references; if cloning throws, the stack trace is printed and null is
     * returned, so callers must check for null.
     */
    public RegistroCorridaObj copy() {
        try {
            return (RegistroCorridaObj) clone();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
