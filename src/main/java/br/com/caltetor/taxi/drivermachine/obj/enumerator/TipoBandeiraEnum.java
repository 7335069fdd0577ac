/*
 * Holds the one-letter code for each fleet type, read back through getData.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

public enum TipoBandeiraEnum {
    MOTOTAXI("M"),
    TAXI("T"),
    EXECUTIVO("E");

    private String tipoBandeira;

    private TipoBandeiraEnum(String tpBand) {
        tipoBandeira = tpBand;
    }

    public String getData() {
        return tipoBandeira;
    }
}
