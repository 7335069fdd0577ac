/*
 * Shows a list of scheduled rides, one row per element of the array given to the constructor. For
 * each row, getView resets the fields inherited from CorridasAdapter, refills them from that ride,
 * and only then calls super.getView to get the row view. It then adds the scheduling line (date,
 * time and lead time) and can show a new-request label.
 */
package br.com.caltetor.taxi.drivermachine.taxista.corridasadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.util.Util;

public class CorridasProgramadasAdapter extends CorridasAdapter {
    private Context ctx;
    private CorridasProgramadasObj.CorridaProgramadaJson[] corridasProgramadas;

    public CorridasProgramadasAdapter(Context context, CorridasProgramadasObj.CorridaProgramadaJson[] list) {
        super(context);
        ctx = context;
        corridasProgramadas = list;
    }

    @Override
    public int getCount() {
        return corridasProgramadas.length;
    }

    @Override
    public Object getItem(int i) {
        return corridasProgramadas[i];
    }

    @Override
    public long getItemId(int i) {
        // The ride id string is parsed as a number, so "42" becomes item id 42.
        return Long.parseLong(corridasProgramadas[i].getId());
    }

    @Override
    protected View getRowView(ViewGroup parent) {
        // Passing false for attachToRoot leaves it to the list to attach the inflated row to its
        // parent.
        return mInflater.inflate(R.layout.corrida_programada_taxista_row, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CorridasProgramadasObj.CorridaProgramadaJson corrida = corridasProgramadas[position];

        String data_hora = "";

        // These fields are shared by every row, so they are cleared first; otherwise a value left
        // over from the previously rendered ride could show up in this one.
        id = "";
        bairro = "";
        endereco = "";
        enderecoDesejado = "";
        nota = "";
        obs = "";
        pagamento = "";
        apelido = "";
        tipo_operacao = "";
        categoria = "";
        alerta = false;
        fator = Util.getSafeString(corrida.getFator());
        valor = 0;

        id = Util.getSafeString(corrida.getId());
        bairro = Util.getSafeString(corrida.getBairro_partida());
        cidade = Util.getSafeString(corrida.getNome_cidade_partida());
        apelido = Util.getSafeString(corrida.getApelido_endereco_partida());
        endereco = Util.getSafeString(corrida.getEndereco_partida());
        enderecoDesejado = Util.getSafeString(corrida.getEndereco_desejado());
        nota = Util.getSafeString(corrida.getAviso_taxista());
        tipo_operacao = Util.getSafeString(corrida.getTipo_operacao());
        categoria = Util.getSafeString(corrida.getNome_categoria());
        valor = corrida.getValor_ganho();

        // For delivery operations, the observation is built from the estimated distance, the
        // number of stops and the return flag, with 0 as the first numeric argument. Other
        // operations use the ride's own observation text.
        if(DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipo_operacao)){
            obs = Util.gerarObservacaoSolicitacao(ctx, 0D, corrida.getEstimativa_km(), corrida.getQtd_paradas(), corrida.isRetorno());
        } else {
            obs = Util.getSafeString(corrida.getObservacao());
        }

        String data = Util.getSafeString(corrida.getData());
        String hora = Util.getSafeString(corrida.getHora());
        String antecedencia = Util.getSafeString(corrida.getAntecedencia());

        pagamento = Util.formatTipoPagamento(corrida.getTipo_pagamento(), corrida.getNomeEmpresa(), corrida.getPerc_desconto(), parent.getContext());

        // A null discount counts as no discount, so only a positive percentage sets the alert.
        if (corrida.getPerc_desconto() != null && corrida.getPerc_desconto() > 0) {
            alerta = true;
        }

        View convert = super.getView(position, convertView, parent);

        TextView txtAgenda = convert.findViewById(R.id.txtAgenda);
        // The time keeps characters 0–1 and 3–4, so "14:30:00" becomes "14h30". A time shorter
        // than five characters is shown unchanged.
        data_hora = Util.getDataFormatada(data) + " - " + (hora.length() >= 5 ? hora.substring(0,2) + "h" + hora.substring(3,5) : hora);

        txtAgenda.setText(data_hora + "  ("+txtAgenda.getContext().getResources().getString(R.string.abvantecedencia)+" "+antecedencia+" "+txtAgenda.getContext().getResources().getString(R.string.min)+")");
        // The text is always set, but the line is hidden when date and time joined together are
        // empty.
        if (Util.ehVazio(data + hora)) {
            txtAgenda.setVisibility(View.GONE);
        } else {
            txtAgenda.setVisibility(View.VISIBLE);
        }

        // The new-request label is made visible only when the category, payment and note are all
        // empty and the value is zero or less.
        if (Util.ehVazio(categoria) && valor <= 0 && Util.ehVazio(pagamento) && Util.ehVazio(nota)) {
            convert.findViewById(R.id.txtNovaSolicitacao).setVisibility(View.VISIBLE);
        }

        return convert;
    }

}
