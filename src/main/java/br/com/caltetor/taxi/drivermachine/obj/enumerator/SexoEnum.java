/*
 * Maps the single-letter sex codes M, F, N and O to enum constants that Gson reads and writes as
 * those letters, and turns constants or raw strings into localized labels from Android string
 * resources. Raw strings are matched only by their first character, uppercased, so "feminino"
 * counts as F.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.annotations.SerializedName;

public enum SexoEnum {
    @SerializedName("M")
    MASCULINO("M"),

    @SerializedName("F")
    FEMININO("F"),

    @SerializedName("N")
    NAO_INFORMAR("N"),

    @SerializedName("O")
    OUTRO("O");

    private final String sexo;

    private SexoEnum(final String sexo) {
        this.sexo = sexo;
    }

    public String getData() {
        return sexo;
    }

    /**
     * Returns false when Util.ehVazio reports the input empty; otherwise only the uppercased first
     * character is compared, so "f" and "Fem" both give true.
     */
    public static boolean isFeminino(String sexo) {
        if (Util.ehVazio(sexo)) {
            return false;
        }
        return FEMININO.getData().equals(sexo.substring(0, 1).toUpperCase());
    }

    public static boolean isMasculino(String sexo) {
        if (Util.ehVazio(sexo)) {
            return false;
        }
        return MASCULINO.getData().equals(sexo.substring(0, 1).toUpperCase());
    }

    /**
     * Each constant has its own case, so the empty default is returned only if a constant without
     * a case is added.
     */
    public String getDescription(Context ctx) {
        String retorno = "";
        switch (this) {
            case MASCULINO:
                retorno = ctx.getString(R.string.masculino);
                break;

            case FEMININO:
                retorno = ctx.getString(R.string.feminino);
                break;

            case NAO_INFORMAR:
                retorno = ctx.getString(R.string.naoInformar);
                break;

            case OUTRO:
                retorno = ctx.getString(R.string.outro);
                break;
        }

        return retorno;
    }

    /**
     * N and O get their own labels and M gets masculino; anything else, including empty or
     * unrecognized input such as "X", falls through to the feminino label.
     */
    public static String getDescription(Context ctx, String sexo) {
        SexoEnum valor = Util.ehVazio(sexo) ? null : valueOf(sexo.substring(0, 1).toUpperCase().charAt(0));
        if (valor == NAO_INFORMAR || valor == OUTRO) {
            return valor.getDescription(ctx);
        } else if (SexoEnum.isMasculino(sexo)) {
            return ctx.getResources().getString(R.string.masculino);
        } else {
            return ctx.getResources().getString(R.string.feminino);
        }
    }

    /**
     * Compares the character with each constant's code; an unknown character gives null.
     */
    public static SexoEnum valueOf(char value) {
        if (value == MASCULINO.getData().charAt(0)) {
            return MASCULINO;
        } else if (value == FEMININO.getData().charAt(0)) {
            return FEMININO;
        } else if (value == NAO_INFORMAR.getData().charAt(0)) {
            return NAO_INFORMAR;
        } else if (value == OUTRO.getData().charAt(0)) {
            return OUTRO;
        }

        return null;
    }
}
