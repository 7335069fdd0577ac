/*
 * Carries a driver id and an action string as inputs and a message string array as the result,
 * each through plain getters and setters.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class RegistrarAcaoAppReviewObj extends DefaultObj {

    /**
     * Both taxista_id and acao are transient, so default Java serialization of this object leaves
     * them out and keeps only message.
     */
    private transient String taxista_id;

    private transient String acao;

    //RETORNO
    private String[] message;

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public String getAcao() {
        return acao;
    }

    public void setAcao(String acao) {
        this.acao = acao;
    }

    public String[] getMessage() {
        return message;
    }

    public void setMessage(String[] message) {
        this.message = message;
    }
}
