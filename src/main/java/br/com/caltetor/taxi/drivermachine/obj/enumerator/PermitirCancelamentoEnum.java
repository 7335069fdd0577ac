/*
 * Ride cancellation policies, each with a one-letter code.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

public enum PermitirCancelamentoEnum {
    SEMPRE_PERMITIR_CANCELAR("S"),
    NAO_PERMITIR_CANCELAR("N"),
    PERMITIR_CANCELAR_ATE_INICIAR("I");

    private String indice;

    PermitirCancelamentoEnum(final String indice) {
        this.indice = indice;
    }

    /**
     * Parses a code without regard to case, so "i" gives PERMITIR_CANCELAR_ATE_INICIAR. Null or an
     * unknown code gives null.
     */
    public static PermitirCancelamentoEnum fromString(String text) {
        if (text != null) {
            for (PermitirCancelamentoEnum permitir : PermitirCancelamentoEnum.values()) {
                if (text.equalsIgnoreCase(permitir.indice)) {
                    return permitir;
                }
            }
        }
        return null;
    }


    public String getIndice() {
        return indice;
    }
}
