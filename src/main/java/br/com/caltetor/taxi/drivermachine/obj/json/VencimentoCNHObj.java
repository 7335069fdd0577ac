/*
 * Holds taxista_id, bandeira_id, user_id and a data_vencimento_cnh string, plus a response of type
 * VencimentoCNHJson carrying a single status_vencimento_cnh string; there are only accessors, no
 * logic.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class VencimentoCNHObj extends DefaultObj {
    private String taxista_id;
    /**
     * Stored as a raw string with no date parsing or format check.
     */
    private String data_vencimento_cnh;

    private String bandeira_id;
    /**
     * Unlike user_id in TratarCadastrarTaxistaObj, this field is not transient, so serialization
     * keeps it.
     */
    private String user_id;
    private VencimentoCNHJson response;

    public VencimentoCNHJson getResponse() {
        return response;
    }

    public void setResponse(VencimentoCNHJson response) {
        this.response = response;
    }

    public String getDataVencimentoCnh() {
        return data_vencimento_cnh;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    public void setDataVencimentoCnh(String dataVencimentoCnh) {
        this.data_vencimento_cnh = dataVencimentoCnh;
    }

    public String getTaxistaId() {
        return taxista_id;
    }

    public void setTaxistaId(String taxistaId) {
        this.taxista_id = taxistaId;
    }

    public String getBandeiraId() {
        return bandeira_id;
    }

    public void setBandeiraId(String bandeiraId) {
        this.bandeira_id = bandeiraId;
    }

    /**
     * Static, so it can be created on its own as new VencimentoCNHObj.VencimentoCNHJson(); the
     * status is a free-form string, not an enum.
     */
    public static class VencimentoCNHJson {
        private String status_vencimento_cnh;

        public String getStatusVencimentoCnh() {
            return status_vencimento_cnh;
        }

        public void setStatusVencimentoCnh(String statusVencimentoCnh) {
            this.status_vencimento_cnh = statusVencimentoCnh;
        }
    }

}
