/*
 * Maps numeric payment-statement entry ids to localized name, description and payment-list texts.
 * The ids are not contiguous (1 to 5, 11, 12 and 31), so lookup searches by id rather than by
 * position.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.Util;

public enum MchPayRubricaEnum {

    RUBRICA_PGTO_PRESENCIAL (1, R.string.rubrica_pgto_presencial, R.string.rubrica_pgto_presencial_descricao, R.string.rubrica_pgto_presencial_pagamentos),
    RUBRICA_FATURADAS (2, R.string.rubrica_faturadas, R.string.rubrica_faturada_descricao, R.string.rubrica_faturada_pagamentos),
    RUBRICA_CARTAO_APP (3, R.string.rubrica_cartao_app, null, null),
    RUBRICA_CUPONS (4, R.string.rubrica_cupons, null, null),
    RUBRICA_PROMOCOES (5, R.string.rubrica_promocoes, null, null),

    RUBRICA_TAXA_CENTRAL(11, R.string.rubrica_taxa_central, R.string.rubrica_taxa_central_descricao, null),
    RUBRICA_TAXA_CANCELAMENTO(12, R.string.rubrica_taxa_cancelamento, R.string.rubrica_taxa_cancelamento_descricao, null),

    RUBRICA_COLETADO(31, R.string.rubrica_coletado, R.string.rubrica_coletado_descricao, null)

    ;

    private int rubrica_id;

    /**
     * The resource ids are boxed so that null can mean "no text". Every constant supplies a name,
     * while description and payment list may be null.
     */
    private Integer nome;

    private Integer descricao;

    private Integer listaPagamentos;

    MchPayRubricaEnum(int rubrica_id, Integer nome, Integer descricao, Integer listaPagamentos){
        this.rubrica_id = rubrica_id;
        this.nome = nome;
        this.descricao = descricao;
        this.listaPagamentos = listaPagamentos;
    }

    public int getData(){
        return rubrica_id;
    }

    /**
     * Returns null for a null argument or an id that matches no constant. For example, 12 gives
     * RUBRICA_TAXA_CANCELAMENTO and 6 gives null.
     */
    public static MchPayRubricaEnum getFromRubricaId(Integer rubrica_id) {
        if ( rubrica_id == null )
        {
            return null;
        }

        MchPayRubricaEnum[] mpres = MchPayRubricaEnum.values();

        for ( int i = 0; i < mpres.length; i++ )
        {
            if ( mpres[ i ].getData() == rubrica_id )
            {
                return mpres[ i ];
            }
        }

        return null;
    }

    /**
     * Depends on nome being non-null, since it is unboxed for getString.
     */
    public String getNome(Context ctx) {
        return ctx.getString( nome );
    }

    /**
     * Returns null when the entry has no description resource; otherwise it resolves the text
     * through Util.getDynamicString rather than a plain getString.
     */
    public String getDescricao(Context ctx) {
        if ( descricao == null )
        {
            return null;
        }
        return Util.getDynamicString(ctx, descricao);
    }

    /**
     * Like getDescricao, this returns null when no resource is set; only the first two entries
     * have a payment list.
     */
    public String getListaPagamentos(Context ctx) {
        if ( listaPagamentos == null )
        {
            return null;
        }
        return Util.getDynamicString(ctx, listaPagamentos);
    }
}
