/*
 * Maps a yes/no flag between its wire code ("1" or "0"), a single character and localized
 * "sim"/"nao" text. The static helpers test only the first character of the input string.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.annotations.SerializedName;

public enum AfirmacaoEnum {

    /**
     * Gson reads and writes these constants as "1" and "0" rather than as their names.
     */
    @SerializedName("1")
    AFIRMATIVO("1"),
    @SerializedName("0")
    NEGATIVO("0");

    private final String afirmacao;

    AfirmacaoEnum(final String afirmacao) {
        this.afirmacao = afirmacao;
    }

    public String getData() {
        return afirmacao;
    }

    /**
     * Returns false when Util.ehVazio reports the input empty. Otherwise only the first character
     * counts, so "1abc" is affirmative and "0" or "x" is not.
     */
    public static boolean isAfirmativo(String afirmacao) {
        if (Util.ehVazio(afirmacao)) {
            return false;
        }

        afirmacao = afirmacao.substring(0, 1).toUpperCase();
        return AFIRMATIVO.getData().equals(afirmacao);
    }

    /**
     * Applies the same first-character test against "0", whatever the parameter is called.
     */
    public static boolean isNegativo(String sexo) {
        if (Util.ehVazio(sexo)) {
            return false;
        }

        sexo = sexo.substring(0, 1).toUpperCase();
        return NEGATIVO.getData().equals(sexo);
    }

    /**
     * Only exact equality with the localized "sim" text yields "1". Any other non-null text,
     * including "nao" in another case, falls through to "0".
     */
    public static String getSigla(Context ctx, String descricao) {
        if (descricao == null) {
            return null;
        }

        if (descricao.equals(ctx.getResources().getString(R.string.sim))) {
            return AFIRMATIVO.getData();
        } else {
            return NEGATIVO.getData();
        }
    }

    public String getDescription(Context ctx) {
        String descricao = "";
        switch (this) {
            case AFIRMATIVO:
                descricao = ctx.getString(R.string.sim);
                break;
            case NEGATIVO:
                descricao = ctx.getString(R.string.nao);
                break;
        }
        return descricao;
    }

    /**
     * Anything that is not negative reads as "sim", so "x" or "2" yields the "sim" text, and only
     * a leading "0" yields "nao".
     */
    public static String getDescription(Context ctx, String afrimativo) {
        if (Util.ehVazio(afrimativo)) {
            return null;
        }

        if (AfirmacaoEnum.isNegativo(afrimativo)) {
            return ctx.getResources().getString(R.string.nao);
        } else {
            return ctx.getResources().getString(R.string.sim);
        }
    }

    /**
     * Compares against the first character of each code and returns null for any other character,
     * such as 'S'.
     */
    public static AfirmacaoEnum valueOf(char valor) {
        if (valor == AfirmacaoEnum.AFIRMATIVO.getData().charAt(0))
            return AFIRMATIVO;
        if (valor == AfirmacaoEnum.NEGATIVO.getData().charAt(0))
            return NEGATIVO;

        return null;
    }

}
