/*
 * Maps the meter kind code to its constant.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

public enum TipoTaximetroEnum {
    FISICO("F"),
    VIRTUAL("V");

    private String name;

    private TipoTaximetroEnum(String forma) {
        this.name = forma;
    }

    public String getData() {
        return name;
    }

    /**
     * Whole-string match ignoring case, so "v" gives VIRTUAL; null or any other text gives null.
     */
    public static TipoTaximetroEnum fromString(String text) {
        if (text != null) {
            for (TipoTaximetroEnum tipoTaximetro : TipoTaximetroEnum.values()) {
                if (text.equalsIgnoreCase(tipoTaximetro.name)) {
                    return tipoTaximetro;
                }
            }
        }
        return null;
    }
}
