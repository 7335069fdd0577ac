/*
 * Carries a driver id and a request id through getters and setters. Both fields are transient, so
 * default Java serialization of the object leaves them out.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class SolicitacaoRecebidaObj extends DefaultObj {

    private transient String taxista_id;
    private transient String solicitacao_id;

    public String getTaxistaID() {
        return taxista_id;
    }

    public void setTaxistaID(String taxistaId) {
        this.taxista_id = taxistaId;
    }

    public String getSolicitacaoID() {
        return solicitacao_id;
    }

    public void setSolicitacaoID(String solicitacao_id) {
        this.solicitacao_id = solicitacao_id;
    }

}
