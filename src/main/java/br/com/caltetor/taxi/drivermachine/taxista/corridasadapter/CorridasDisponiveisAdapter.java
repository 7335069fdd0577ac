/*
 * Adapter for available rides held in a fixed array. Count, item and id come straight from the
 * array. getView copies the ride at the requested position into the shared base fields, derives
 * the observation, payment and alert values, and then lets the base class build the row.
 */
package br.com.caltetor.taxi.drivermachine.taxista.corridasadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.util.Util;

public class CorridasDisponiveisAdapter extends CorridasAdapter {
    private Context ctx;
    private CorridasDisponiveisObj.CorridaJson[] corridasDisponiveis;

    public CorridasDisponiveisAdapter(Context context, CorridasDisponiveisObj.CorridaJson[] list) {
        super(context);
        ctx = context;
        corridasDisponiveis = list;
    }

    @Override
    public int getCount() {
        return corridasDisponiveis.length;
    }

    @Override
    public Object getItem(int i) {
        return corridasDisponiveis[i];
    }

    @Override
    public long getItemId(int i) {
        // The ride id string is parsed as a long; a non-numeric id throws NumberFormatException.
        return Long.parseLong(corridasDisponiveis[i].getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Resets the shared fields to their defaults before this row's values are copied in,
        // because every position reuses the same fields.
        bairro = "";
        endereco = "";
        enderecoDesejado = "";
        nota = "";
        obs = "";
        pagamento = "";
        alerta = false;
        tipo_operacao = "";
        categoria = "";
        id = "";

        fator = null;
        valor = 0;

        CorridasDisponiveisObj.CorridaJson corrida = corridasDisponiveis[position];

        id = Util.getSafeString(corrida.getId());
        bairro = Util.getSafeString(corrida.getBairro_partida());
        cidade = Util.getSafeString(corrida.getNome_cidade_partida());
        endereco = Util.getSafeString(corrida.getEndereco_partida());
        enderecoDesejado = Util.getSafeString(corrida.getEndereco_desejado());
        apelido = Util.getSafeString(corrida.getApelido_endereco_partida());
        nota = Util.getSafeString(corrida.getAviso_taxista());
        tipo_operacao = Util.getSafeString(corrida.getTipo_operacao());
        categoria = Util.getSafeString(corrida.getNome_categoria());
        fator = Util.getSafeString(corrida.getFator());
        valor = corrida.getValor_ganho();

        // Delivery rides get an observation generated from the estimated distance, stop count and
        // return flag; other rides use their stored observation text.
        if(DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipo_operacao)){
            obs = Util.gerarObservacaoSolicitacao(ctx, 0D, corrida.getEstimativa_km(), corrida.getQtd_paradas(), corrida.isRetorno());
        } else {
            obs = Util.getSafeString(corrida.getObservacao());
        }

        // The payment label takes the parent's context, and the discount percentage is passed
        // along with the payment type and company name.
        pagamento = Util.formatTipoPagamento(corrida.getTipo_pagamento(), corrida.getNomeEmpresa(), corrida.getPerc_desconto(), parent.getContext());

        // The alert is raised when the discount is positive or a called flag name is present; a
        // null discount counts as no discount.
        if ((corrida.getPerc_desconto() != null && corrida.getPerc_desconto() > 0) || !Util.ehVazio(corrida.getNome_bandeira_chamada())) {
            alerta = true;
        }

        // Delegates to the base only now, since it reads the fields just set.
        return super.getView(position, convertView, parent);
    }

}
