/*
 * Adapter for pending rides kept in an ArrayList held by reference. getView fills the base fields,
 * lets the base getView bind the row, and then looks up the same views again. It then reapplies
 * the address, order number, destination, value, dynamic factor, note, observation, payment and
 * new-request label over what the base set. Views this second pass leaves untouched keep the
 * base's state, such as category visibility, address text visibility and value visibility when the
 * value is positive.
 */
package br.com.caltetor.taxi.drivermachine.taxista.corridasadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.util.ArrayList;

public class CorridasPendentesAdapter extends CorridasAdapter {
    private Context ctx;
    private ArrayList<CorridasPendentesObj.CorridaPendenteJson> corridasPendentes;

    public CorridasPendentesAdapter(Context context, ArrayList<CorridasPendentesObj.CorridaPendenteJson> list) {
        super(context);
        ctx = context;
        corridasPendentes = list;
    }

    @Override
    public int getCount() {
        // Count and items follow the caller's list as it stands at each call, since the reference
        // is stored without copying.
        return corridasPendentes.size();
    }

    @Override
    public Object getItem(int i) {
        return corridasPendentes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Parses the pending ride's id string as a long; a non-numeric id throws
        // NumberFormatException.
        return Long.parseLong(corridasPendentes.get(i).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No reset pass is done first, unlike the available-rides adapter; each shared field is
        // assigned below instead.
        CorridasPendentesObj.CorridaPendenteJson corrida = corridasPendentes.get(position);

        id = Util.getSafeString(corrida.getId());
        bairro = Util.getSafeString(corrida.getBairro_partida());
        cidade = Util.getSafeString(corrida.getNome_cidade_partida());
        endereco = Util.getSafeString(corrida.getEndereco_partida());
        enderecoDesejado = Util.getSafeString(corrida.getEndereco_desejado());
        apelido = Util.getSafeString(corrida.getApelido_endereco_partida());
        nota = Util.getSafeString(corrida.getAviso_taxista());
        pagamento = Util.formatTipoPagamento(corrida.getTipo_pagamento(), corrida.getNomeEmpresa(), corrida.getPerc_desconto(), parent.getContext());
        tipo_operacao = Util.getSafeString(corrida.getTipo_operacao());
        categoria = Util.getSafeString(corrida.getNome_categoria());
        // Cleared here so a previous row's alert does not carry over; the check below can set it
        // again.
        alerta = false;
        fator = Util.getSafeString(corrida.getFator());
        valor = corrida.getValor_ganho();

        // Same rule as for available rides: delivery rides get a generated observation, and others
        // get their stored text.
        if(DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipo_operacao)){
            obs = Util.gerarObservacaoSolicitacao(ctx, 0D, corrida.getEstimativa_km(), corrida.getQtd_paradas(), corrida.isRetorno());
        } else {
            obs = Util.getSafeString(corrida.getObservacao());
        }

        if ((corrida.getPerc_desconto() != null && corrida.getPerc_desconto() > 0) || !Util.ehVazio(corrida.getNome_bandeira_chamada())) {
            alerta = true;
        }

        // The base binds the row first and returns either the recycled view or a newly inflated
        // one; the lookups below run on that view.
        View convert = super.getView(position, convertView, parent);

        ConstraintLayout clFatorDinamica = convert.findViewById(R.id.clFatorDinamica);
        TextView txtEndereco = convert.findViewById(R.id.txtEndereco);
        TextView txtNovaSolicitacao = convert.findViewById(R.id.txtNovaSolicitacao);
        TextView txtEnderecoDesejado = convert.findViewById(R.id.txtEnderecoDesejado);
        TextView txtOS = convert.findViewById(R.id.txtOS);
        TextView txtValor = convert.findViewById(R.id.txtValor);
        TextView txtFatorDinamica = convert.findViewById(R.id.txtFatorDinamica);
        ImageView imgPartida = convert.findViewById(R.id.imgPartida);
        ImageView imgChegada = convert.findViewById(R.id.imgChegada);
        View viewLinha = convert.findViewById(R.id.viewLinha);

        // Builds the same address string as the base, from the same fields.
        String enderecoCompleto = endereco;
        if (!Util.ehVazio(bairro)) {
            enderecoCompleto = enderecoCompleto + " - " + bairro;
        }
        if (!Util.ehVazio(cidade) && !cidade.equalsIgnoreCase(this.nome_cidade_bandeira)) {
            enderecoCompleto = enderecoCompleto + ", " + cidade;
        }
        if (!Util.ehVazio(apelido)) {
            enderecoCompleto = apelido + ", " + enderecoCompleto;
        }
        // The address text's visibility is not set in this branch; it stays visible from the base
        // pass, which used the same condition.
        if (!Util.ehVazio(enderecoCompleto)) {
            txtEndereco.setText(enderecoCompleto);
            imgPartida.setVisibility(View.VISIBLE);
            viewLinha.setVisibility(View.VISIBLE);
            txtNovaSolicitacao.setVisibility(View.GONE);
        }
        else {
            txtNovaSolicitacao.setVisibility(View.VISIBLE);
            txtEndereco.setVisibility(View.GONE);
            imgPartida.setVisibility(View.GONE);
            viewLinha.setVisibility(View.GONE);
        }

        txtOS.setText(ctx.getString(R.string.os, id));
        txtOS.setVisibility(View.VISIBLE);

        if (!Util.ehVazio(enderecoDesejado)) {
            txtEnderecoDesejado.setText(enderecoDesejado);
            txtEnderecoDesejado.setVisibility(View.VISIBLE);
            imgChegada.setVisibility(View.VISIBLE);
        }
        else {
            // With no destination, the connecting line is hidden again, overriding the address
            // branch above.
            viewLinha.setVisibility(View.GONE);
            txtEnderecoDesejado.setVisibility(View.GONE);
            imgChegada.setVisibility(View.GONE);
        }


        // Only the text is set in the positive case; the visibility stays as the base left it,
        // which is visible when the value is positive.
        if (valor > 0) {
            txtValor.setText(Util.formatarMoeda(valor,ConfiguracaoTaxistaSetupObj.carregar(ctx).getSiglaMoeda()));
        } else {
            txtValor.setVisibility(View.GONE);
        }

        if (!Util.ehVazio(fator)) {
            // Parses the factor again, so a non-numeric factor throws here as it does in the base.
            txtFatorDinamica.setText(Float.parseFloat(fator) + "x");
            clFatorDinamica.setVisibility(View.VISIBLE);
        }
        else {
            clFatorDinamica.setVisibility(View.GONE);
        }

        TextView txtNota = convert.findViewById(R.id.txtNota);
        txtNota.setText(nota);
        if (Util.ehVazio(nota)) {
            txtNota.setVisibility(View.GONE);
        } else {
            txtNota.setVisibility(View.VISIBLE);
        }

        // By now obs already holds the text that the base getView formatted through the
        // observation string resource, so it is shown as-is and not wrapped twice.
        TextView txtObs = convert.findViewById(R.id.txtObs);
        txtObs.setText(obs);
        if (Util.ehVazio(obs)) {
            txtObs.setVisibility(View.GONE);
        }
        else {
            txtObs.setVisibility(View.VISIBLE);
        }

        TextView txtPagamento = convert.findViewById(R.id.txtPagamento);
        if (!Util.ehVazio(pagamento)) {
            txtPagamento.setText(pagamento);
        }

        txtPagamento.setVisibility(!Util.ehVazio(pagamento) ? View.VISIBLE : View.GONE);

        // Runs last, so the new-request label wins over the address branch whenever category,
        // value, payment and note are all absent.
        if (Util.ehVazio(categoria) && valor <= 0 && Util.ehVazio(pagamento) && Util.ehVazio(nota)) {
            txtNovaSolicitacao.setVisibility(View.VISIBLE);
        }

        return convert;
    }
}
