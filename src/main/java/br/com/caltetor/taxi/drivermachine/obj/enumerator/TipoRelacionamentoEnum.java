/*
 * Classifies a relationship code as favourite or blocked by its first character only.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

import br.com.caltetor.taxi.drivermachine.util.Util;

public enum TipoRelacionamentoEnum {
    BLOQUEADO("B"),
    REMOVER_MARCACAO("N"),
    FAVORITO("F");

    private String tpRel;

    private TipoRelacionamentoEnum(String tpRel) {
        this.tpRel = tpRel;
    }

    public String getData() {
        return tpRel;
    }

    /**
     * Input that Util.ehVazio flags returns false before substring runs; only the first letter,
     * upper-cased, counts, so "f" or "favorito" both match.
     */
    public static boolean isFavorito(String tpRel) {
        if (Util.ehVazio(tpRel)) {
            return false;
        }
        return FAVORITO.getData().equals(tpRel.substring(0, 1).toUpperCase());
    }

    /**
     * Same first-letter rule for blocked, so "b" or "bloqueado" both match.
     */
    public static boolean isBloqueado(String tpRel) {
        if (Util.ehVazio(tpRel)) {
            return false;
        }
        return BLOQUEADO.getData().equals(tpRel.substring(0, 1).toUpperCase());
    }

}
