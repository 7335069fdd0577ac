/*
 * Holds one driver-data exchange: the ids that identify whose data is wanted (flag, driver and
 * user) and, once filled, a nested response carrying the driver's license (CNH) expiry status,
 * expiry date and whether expiry is permitted. The single-letter constants are the status codes
 * defined for a document's validity, and the two integer constants give year and month bounds for
 * the license expiry. Fields use underscore names while the accessors expose camelCase names, so
 * callers never touch the field spelling directly.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class DadosTaxistaObj extends DefaultObj {

    /**
     * Five distinct one-letter codes for a document's validity state, ranging from not filled in,
     * through valid and close to expiry, to expired within or past a tolerance; compare with
     * equals, not ==.
     */
    public static final String DOCUMENTO_VALIDADE_NAO_PREENCHIDA = "N";

    public static final String DOCUMENTO_VALIDADE_VALIDA = "D";

    public static final String DOCUMENTO_PROXIMO_VENCIMENTO = "P";

    public static final String DOCUMENTO_VENCIDO_COM_TOLERANCIA = "V";

    public static final String DOCUMENTO_VENCIDO_APOS_TOLERANCIA = "T";

    /**
     * Expiry bounds for the license: at most 10 years ahead and at least 1 month, both as plain
     * counts of units.
     */
    public static final int CNH_VENCIMENTO_ANOS_MAXIMOS = 10;

    public static final int CNH_VENCIMENTO_MESES_MINIMOS = 1;

    /**
     * Stays null until a response is set; callers must check before reading the nested license
     * fields.
     */
    private ObterDadosTaxistaJson response;
    private String bandeira_id;
    private String taxista_id;
    private String user_id;

    public ObterDadosTaxistaJson getResponse() {
        return response;
    }

    public void setResponse(ObterDadosTaxistaJson response) {
        this.response = response;
    }

    public String getBandeiraId() {
        return bandeira_id;
    }

    public void setBandeiraId(String bandeiraId) {
        this.bandeira_id = bandeiraId;
    }

    public String getTaxistaId() {
        return taxista_id;
    }

    public void setTaxistaId(String taxistaId) {
        this.taxista_id = taxistaId;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    /**
     * Static nested class, so it can be built without an enclosing DadosTaxistaObj.
     */
    public static class ObterDadosTaxistaJson {

        private String status_vencimento_cnh;

        /**
         * Primitive boolean, so it reads false until set, never null.
         */
        private boolean permitir_vencimento_cnh_taxista;

        /**
         * Kept as raw text; no date parsing or format check happens here.
         */
        private String data_vencimento_cnh;

        public String getStatusVencimentoCnh() {
            return status_vencimento_cnh;
        }

        public void setStatusVencimentoCnh(String statusVencimentoCnh) {
            this.status_vencimento_cnh = statusVencimentoCnh;
        }

        public boolean isPermitirVencimentoCnhTaxista() {
            return permitir_vencimento_cnh_taxista;
        }

        public void setPermitirVencimentoCnhTaxista(boolean permitirVencimentoCnhTaxista) {
            this.permitir_vencimento_cnh_taxista = permitirVencimentoCnhTaxista;
        }

        public String getDataVencimentoCnh() {
            return data_vencimento_cnh;
        }

        public void setDataVencimentoCnh(String dataVencimentoCnh) {
            this.data_vencimento_cnh = dataVencimentoCnh;
        }
    }
}
