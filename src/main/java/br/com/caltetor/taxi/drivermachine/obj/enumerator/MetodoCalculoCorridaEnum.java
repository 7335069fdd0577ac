/*
 * Ride price calculation methods, each with a one-letter code.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

public enum MetodoCalculoCorridaEnum {
    PRE_CALCULADO_FIXO("R"),
    PRE_CALCULADO_VARIVEL("V"),
    POS_CALCULADO("S");

    private String name;

    MetodoCalculoCorridaEnum(final String forma) {
        this.name = forma;
    }

    public String getData() {
        return name;
    }

    /**
     * Matching ignores case, so "v" gives PRE_CALCULADO_VARIVEL. Null or an unknown code gives
     * null.
     */
    public static MetodoCalculoCorridaEnum fromString(String text) {
        if (text != null) {
            for (MetodoCalculoCorridaEnum metodo : MetodoCalculoCorridaEnum.values()) {
                if (text.equalsIgnoreCase(metodo.name)) {
                    return metodo;
                }
            }
        }
        return null;
    }
}
