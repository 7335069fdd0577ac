/*
 * Maps the CPF and CNPJ document types to fixed mask strings, which are read back through getMask.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

public enum MaskEnum {
    CPF("###.###.###-##"),
    CNPJ("##.###.###/####-##");

    private final String mask;

    MaskEnum(final String mask) {
        this.mask = mask;
    }

    public String getMask() {
        return mask;
    }
}
