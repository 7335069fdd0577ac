/*
 * Decides whether a link string is holder or assistant by its first letter and gives the matching
 * label.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.Util;

public enum VinculoEnum {
    Titular("T"),
    Auxiliar("A");

    private String vinculo;

    VinculoEnum(String vinculo) {
        this.vinculo = vinculo;
    }

    public String getData() {
        return vinculo;
    }

    /**
     * Input that Util.ehVazio flags returns false before substring runs; only the first letter,
     * upper-cased, is compared, so "t" and "titular" both count.
     */
    public static boolean isTitular(String vinculo) {
        if (Util.ehVazio(vinculo)) {
            return false;
        }
        return VinculoEnum.Titular.getData().equals(vinculo.substring(0, 1).toUpperCase());
    }

    public static boolean isAuxiliar(String vinculo) {
        if (Util.ehVazio(vinculo)) {
            return false;
        }
        return VinculoEnum.Auxiliar.getData().equals(vinculo.substring(0, 1).toUpperCase());
    }
    /**
     * Anything not recognised as holder, including null, empty or an unknown letter, gets the
     * auxiliar label.
     */
    public static String getDescription(Context ctx, String s) {
        if (isTitular(s)) {
            return ctx.getResources().getString(R.string.titular);
        } else {
            return ctx.getResources().getString(R.string.auxiliar);
        }
    }
}
