/*
 * Lists report period filters, each with a one-letter code and a name resource. It supports lookup
 * by code and by position, and navigation to the neighboring filter.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;

@Deprecated
public enum FiltroPeriodoEnum {

    ULTIMO_MES ("O", R.string.filtro_periodo_mes_passado),
    ESTE_MES ("M", R.string.filtro_periodo_este_mes),

    ULTIMA_SEMANA ("A", R.string.filtro_periodo_semana_passada),
    ESTA_SEMANA ("S", R.string.filtro_periodo_esta_semana),

    HOJE ("H", R.string.filtro_periodo_hoje);

    private String sigla;

    private int resNome;

    /**
     * The value -1 means the index has not been computed yet.
     */
    private int _ordem = -1;

    FiltroPeriodoEnum(String sigla, int nome){
        this.sigla = sigla;
        this.resNome = nome;
    }

    public String getSigla() {return this.sigla;}

    public String getNome(Context ctx) {
        return ctx.getString(resNome);
    }

    /**
     * On first use, fills _ordem on every constant at once from its declaration index. For
     * example, ULTIMO_MES is 0 and HOJE is 4.
     */
    public int getOrdem() {
        if ( _ordem < 0 )
        {
            FiltroPeriodoEnum[] fpes = FiltroPeriodoEnum.values();

            for ( int i = 0; i < fpes.length; i++ )
            {
                fpes[ i ]._ordem = i;
            }
        }

        return _ordem;
    }

    /**
     * Returns null at the first constant, because index -1 is rejected.
     */
    public FiltroPeriodoEnum getAnterior(){
        return FiltroPeriodoEnum.getFiltroPeriodoAtIndex(this.getOrdem()-1);
    }

    /**
     * Returns null after HOJE, because index 5 is out of range.
     */
    public FiltroPeriodoEnum getProximo(){
        return FiltroPeriodoEnum.getFiltroPeriodoAtIndex(this.getOrdem()+1);
    }

    public static FiltroPeriodoEnum getFiltroPeriodoAtIndex(int index)
    {
        if ( index < 0 )
        {
            return null;
        }

        FiltroPeriodoEnum[] fpes = FiltroPeriodoEnum.values();

        if ( index >= fpes.length )
        {
            return null;
        }

        return fpes[ index ];
    }

    /**
     * Matching is exact and case-sensitive: "h" finds nothing, and null or an unknown code returns
     * null.
     */
    public static FiltroPeriodoEnum getFiltroPeriodoFromSigla(String periodoSigla)
    {
        FiltroPeriodoEnum[] fpes = FiltroPeriodoEnum.values();

        for ( int i = 0; i < fpes.length; i++ )
        {
            if ( fpes[ i ].getSigla().equals(periodoSigla) )
            {
                return fpes[ i ];
            }
        }

        return null;
    }

    /**
     * Unlike the lookup by code, this comparison ignores case. A null argument gives false.
     */
    public boolean isEqualTo(FiltroPeriodoEnum filtroPeriodoEnum) {
        if ( filtroPeriodoEnum == null )
        {
            return false;
        }

        return this.getSigla().equalsIgnoreCase(filtroPeriodoEnum.getSigla());
    }
}
