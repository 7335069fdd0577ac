/*
 * Holds the ride preference reply for a driver: a maximum discount and two arrays of
 * FiltroTaxistaObj, one for request filters and one for payment filters. The driver id is
 * transient and held only locally.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FiltroTaxistaObj;

public class PreferenciasSolicitacaoObj extends DefaultObj {

    private transient String taxista_id;
    private PreferenciasCorridaJson response;

    public PreferenciasCorridaJson getResponse() {
        return response;
    }

    public void setResponse(PreferenciasCorridaJson response) {
        this.response = response;
    }

    public void setTaxistaId(String taxistaId) {
        this.taxista_id = taxistaId;
    }

    public String getTaxistaId() {
        return taxista_id;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing PreferenciasSolicitacaoObj.
     */
    public class PreferenciasCorridaJson {

        /**
         * Boxed Integer, so it stays null when absent; unboxing it without a check throws
         * NullPointerException.
         */
        private Integer desconto_maximo;
        private FiltroTaxistaObj[] filtros_solicitacao;
        private FiltroTaxistaObj[] filtros_pagamento;

        public FiltroTaxistaObj[] getFiltrosPagamento() {
            return filtros_pagamento;
        }

        public FiltroTaxistaObj[] getFiltrosSolicitacao() {
            return filtros_solicitacao;
        }


        public Integer getDescontoMaximo() {
            return desconto_maximo;
        }

    }
}
