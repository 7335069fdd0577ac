/*
 * Payment method codes, each constant exposing a one-letter string through getData: B for BOLETO,
 * C for CREDITO.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

public enum FormaPagamentoEnum {

    BOLETO("B"),
    CREDITO("C");

    private String fp;

    FormaPagamentoEnum(final String forma) {
        this.fp = forma;
    }

    public String getData(){
        return fp;
    }
}
