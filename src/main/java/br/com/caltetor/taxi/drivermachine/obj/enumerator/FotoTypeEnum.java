/*
 * Photo kind codes, each constant exposing its numeric string code through getData: "1" for
 * FOTO_ROSTO, "2" for FOTO_AUTONOMIA.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

public enum FotoTypeEnum {

    FOTO_ROSTO("1"),
    FOTO_AUTONOMIA("2");

    private String fotoType;

    FotoTypeEnum(final String tipo) {
        this.fotoType = tipo;
    }

    public String getData(){
        return fotoType;
    }
}
