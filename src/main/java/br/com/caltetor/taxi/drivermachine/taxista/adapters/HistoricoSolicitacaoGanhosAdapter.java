/*
 * Binds a driver's ride and delivery history to RecyclerView rows, showing the earnings for each
 * request. The list comes in by reference through setDados, and getItemCount and getItem read it
 * directly. addListItem only signals an inserted range, so the shared list must already hold the
 * new items when it is called. On each bind, the row gets its day header, time, category and
 * distance, departure and destination text, value and stop count. The last row shows either a
 * loading spinner or an end-of-list message, chosen by comparing the item count with
 * totalSolicitacoes. Clicks reach the registered listener through the holder's bind or through
 * onItemClick.
 */
package br.com.caltetor.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.SolicitacaoHistoricoTaxistaObj.SolicitacaoHistoricoTaxistaJson;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.util.ArrayList;

/**
 * Also implements the util OnItemClickListener, whose position-based callback is forwarded to this
 * adapter's own listener.
 */
public class HistoricoSolicitacaoGanhosAdapter extends RecyclerView.Adapter<HistoricoSolicitacaoGanhosAdapter.HistoricoSolicitacaoGanhosHolder> implements br.com.caltetor.taxi.drivermachine.util.OnItemClickListener {
    /** Recursos **/
    private int totalSolicitacoes;
    private Context ctx;
    private LayoutInflater mInflater;
    /**
     * Stays null until setDados is called; getItemCount treats null as an empty list.
     */
    private ArrayList<SolicitacaoHistoricoTaxistaJson> listHistorico;
    private ConfiguracaoTaxistaSetupObj configObj;
    /**
     * Only a destination that starts with this prefix is shortened, in formatarEnderecoDestino;
     * departure text is never changed.
     */
    private static final String CONST_RUA = "Rua ";
    private static final String CONST_RUA_ABREVIADA = "R. ";

    /** Listener **/
    private OnItemClickListener listener;

    /**
     * Callback with the clicked row's view and its history item.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, SolicitacaoHistoricoTaxistaJson historico);
    }

    //Construtor do adapter
    public HistoricoSolicitacaoGanhosAdapter(Context ctx, int totalSolicitacoes)  {
        this.ctx = ctx;
        this.totalSolicitacoes = totalSolicitacoes;
        // Loaded once here; later supplies the currency sigla for values and the city name that
        // departure addresses are compared against.
        this.configObj = ConfiguracaoTaxistaSetupObj.carregar(ctx);
        this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public HistoricoSolicitacaoGanhosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_historico_ganhos_solicitacao, parent, false);
        return new HistoricoSolicitacaoGanhosHolder(view);
    }

    // Método responsável por setar as informações de uma determinada posição
    @Override
    public void onBindViewHolder(@NonNull HistoricoSolicitacaoGanhosHolder holder, int position) {
        // Each bound property is set on every bind, because recycled holders still carry another
        // row's visibility and text.
        SolicitacaoHistoricoTaxistaJson curItem = getItem(position);

        // The destination container is always shown; the stops container is decided again further
        // down.
        holder.layParadas.setVisibility(View.VISIBLE);
        holder.layDestino.setVisibility(View.VISIBLE);
        // Delivery requests use the delivery departure container and rides use the ride one, so
        // only one of the two departure texts set below is visible.
        if(curItem.isSolicitacaoEntregas()){
            holder.layPartidaEntrega.setVisibility(View.VISIBLE);
            holder.layPartidaCorrida.setVisibility(View.GONE);
        } else {
            holder.layPartidaEntrega.setVisibility(View.GONE);
            holder.layPartidaCorrida.setVisibility(View.VISIBLE);
        }


        //Dia
        String dia = Util.formataData(ctx, curItem.getDataHoraSolicitacao());
        // Uppercases only the first character and leaves the rest of the formatted date unchanged.
        dia = dia.substring(0, 1).toUpperCase() + dia.substring(1);
        holder.txtDia.setText(dia);

        //Verifica se o dia ainda não foi exibido
        String diaAnterior = position > 0 ? Util.formataData(ctx, getItem(position - 1).getDataHoraSolicitacao()) : null;
        // The previous item's day gets the same capitalization, so the header appears only on the
        // first of consecutive rows that share a day.
        if(diaAnterior != null && (diaAnterior.substring(0, 1).toUpperCase() + diaAnterior.substring(1)).equals(dia)) {
            holder.txtDia.setVisibility(View.GONE);
        } else{
            holder.txtDia.setVisibility(View.VISIBLE);
        }

        //Hora
        String hora = Util.formataHora(curItem.getDataHoraSolicitacao());
        holder.txtHora.setText(hora);

        //Categoria · Estimativa
        String categoriaEstimativaKm = formatarCategoriaEstimativaKm(curItem);
        holder.txtCategoriaEstimativaKm.setText(categoriaEstimativaKm);
        // Empty text hides the line instead of leaving a blank gap.
        holder.txtCategoriaEstimativaKm.setVisibility(Util.ehVazio(categoriaEstimativaKm) ? View.GONE : View.VISIBLE);

        //Endereço partida
        String enderecoPartida = formatarEnderecoPartida(curItem);
        holder.txtEnderecoPartidaCorridas.setText(enderecoPartida);
        holder.txtEnderecoPartidaCorridas.setVisibility(Util.ehVazio(enderecoPartida) ? View.GONE : View.VISIBLE);
        holder.txtEnderecoPartidaEntregas.setText(enderecoPartida);
        holder.txtEnderecoPartidaEntregas.setVisibility(Util.ehVazio(enderecoPartida) ? View.GONE : View.VISIBLE);

        //Valor
        holder.txtValor.setText("");
        // A value that can't be parsed as a Double is logged, and the field keeps the empty text
        // set just above.
        try {
            String valor = curItem.getValorGanhoMotorista();
            if(!Util.ehVazio(valor)){
                holder.txtValor.setText(Util.formatarMoeda(Double.valueOf(valor), configObj.getSiglaMoeda()));
            }
        } catch (Exception ex){
            CrashUtil.logException(ex);
        }

        //Quantidade de paradas
        if(curItem.getQuantidadeParadas() > 0){
            holder.layParadas.setVisibility(View.VISIBLE);
            String texto = ctx.getString(R.string.qtd_paradas, curItem.getQuantidadeParadas());
            if(curItem.getQuantidadeParadas() == 1){
                texto = ctx.getString(R.string.qtd_parada, curItem.getQuantidadeParadas());
            }
            holder.txtQtdParadas.setText(texto);
        } else {
            holder.layParadas.setVisibility(View.GONE);
        }

        //Endereço destino
        String enderecoDestino = formatarEnderecoDestino(curItem);
        holder.txtEnderecoDestino.setText(enderecoDestino);
        holder.txtEnderecoDestino.setVisibility(Util.ehVazio(enderecoDestino) ? View.GONE : View.VISIBLE);

        // The spinner marks the last row while more items remain. With 20 loaded out of 45,
        // position 19 shows it.
        if(getItemCount() != totalSolicitacoes && position == (getItemCount() - 1)){
            holder.pbLoading.setVisibility(View.VISIBLE);
        } else {
            holder.pbLoading.setVisibility(View.GONE);
        }

        // Once the loaded count equals the total, the last row shows the end message instead. If
        // the count differs, only the spinner case above can apply.
        if(getItemCount() == totalSolicitacoes && position == (getItemCount() - 1)){
            holder.txtNaoHaMaisSolicitacoes.setText(Util.getDynamicString(ctx,R.string.nao_ha_mais_solicitacoes_periodo));
            holder.txtNaoHaMaisSolicitacoes.setVisibility(View.VISIBLE);
        } else {
            holder.txtNaoHaMaisSolicitacoes.setVisibility(View.GONE);
        }

        //Click
        holder.bind(curItem, listener);
    }

    /**
     * Builds "categoria · distance". A missing or unparseable estimate is caught and leaves
     * estimativaKm null, which drops that part. With category "Executivo" and estimate "12.5", the
     * result is "Executivo · " followed by Util.formatarDistanciaKm(12.5).
     */
    private String formatarCategoriaEstimativaKm(SolicitacaoHistoricoTaxistaJson item){
        String categoria = item.getCategoria();
        String estimativaKm = null;

        try {
            estimativaKm = Util.formatarDistanciaKm(Double.parseDouble(item.getEstimativaKm()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Se os dois campos existirem, exibe no formato 'categoria · estimativa km'
        if(!Util.ehVazio(estimativaKm) && !Util.ehVazio(categoria)) {
            return categoria + " · " + estimativaKm;
        } else {
            //Se apenas um dos dois campos existir, retorna apenas o campo que existe
            if(!Util.ehVazio(estimativaKm)){
                return estimativaKm;
            } else if (!Util.ehVazio(categoria)){
                return categoria;
            } else {
                return "";
            }
        }
    }

    /**
     * Picks the company name first, then the departure nickname, and only then builds the address
     * from street, neighborhood and city.
     */
    private String formatarEnderecoPartida(SolicitacaoHistoricoTaxistaJson curItem){
        String enderecoPartida;

        if(!Util.ehVazio(curItem.getEmpresa())){
            enderecoPartida = curItem.getEmpresa();

        } else if(!Util.ehVazio(curItem.getApelidoEnderecoPartida())) {
            enderecoPartida = curItem.getApelidoEnderecoPartida();

        } else {
            enderecoPartida = curItem.getEnderecoPartida();

            // The " - " separator is added only when a street precedes it. For example, street
            // "Av. X" with neighborhood "Centro" gives "Av. X - Centro".
            if(!Util.ehVazio(curItem.getBairroPartida()))
                enderecoPartida += (Util.ehVazio(enderecoPartida) ? "" : " - ") + curItem.getBairroPartida();

            //Se a cidade da partida for diferente da cidade logada, apresenta os dois campos
            if (!Util.ehVazio(curItem.getCidadePartida()) && !curItem.getCidadePartida().equalsIgnoreCase(configObj.getNomeCidadeBandeira()))
                enderecoPartida += (!Util.ehVazio(enderecoPartida) ? ", " : "") + curItem.getCidadePartida();
        }

        return enderecoPartida;
    }

    /**
     * Deliveries with a return show the retorno string. Otherwise the text is street, neighborhood
     * and city, and unlike departure the city is always added here.
     */
    private String formatarEnderecoDestino(SolicitacaoHistoricoTaxistaJson curItem){
        String enderecoDestino;

        if(curItem.isSolicitacaoEntregas() && curItem.isComRetorno()){
            enderecoDestino = ctx.getString(R.string.retorno);
        } else {
            enderecoDestino = curItem.getEnderecoDestino();

            if(!Util.ehVazio(curItem.getBairroDestino()))
                enderecoDestino += (Util.ehVazio(enderecoDestino) ? "" : " - ") + curItem.getBairroDestino();

            if (!Util.ehVazio(curItem.getCidadeDestino()))
                enderecoDestino += (!Util.ehVazio(enderecoDestino) ? ", " : "") + curItem.getCidadeDestino();

            // String.replace swaps every occurrence, not only the leading one, so "Rua A, Rua B"
            // becomes "R. A, R. B".
            if(enderecoDestino != null && enderecoDestino.startsWith(CONST_RUA)){
                enderecoDestino = enderecoDestino.replace(CONST_RUA, CONST_RUA_ABREVIADA);
            }
        }

        return enderecoDestino;
    }

    /**
     * Looks up every row view once at creation, so binds don't search the view tree again.
     */
    public static class HistoricoSolicitacaoGanhosHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout clCard, layPartidaCorrida, layPartidaEntrega, layParadas, layDestino;
        private TextView txtDia, txtHora, txtValor, txtCategoriaEstimativaKm, txtEnderecoPartidaCorridas,
                txtEnderecoPartidaEntregas, txtQtdParadas, txtEnderecoDestino, txtNaoHaMaisSolicitacoes;
        private ProgressBar pbLoading;

        public HistoricoSolicitacaoGanhosHolder(@NonNull View itemView) {
            super(itemView);

            clCard = itemView.findViewById(R.id.clCard);
            layPartidaCorrida = itemView.findViewById(R.id.layPartidaCorrida);
            layPartidaEntrega = itemView.findViewById(R.id.layPartidaEntrega);
            layParadas = itemView.findViewById(R.id.layParadas);
            layDestino = itemView.findViewById(R.id.layDestino);
            txtDia =  itemView.findViewById(R.id.txtDia);
            txtHora = itemView.findViewById(R.id.txtHora);
            txtValor = itemView.findViewById(R.id.txtValor);
            txtCategoriaEstimativaKm = itemView.findViewById(R.id.txtCategoriaEstimativaKm);
            txtEnderecoPartidaCorridas = itemView.findViewById(R.id.txtEnderecoPartidaCorridas);
            txtEnderecoPartidaEntregas = itemView.findViewById(R.id.txtEnderecoPartidaEntregas);
            txtQtdParadas = itemView.findViewById(R.id.txtQtdParadas);
            txtEnderecoDestino = itemView.findViewById(R.id.txtEnderecoDestino);
            txtNaoHaMaisSolicitacoes = itemView.findViewById(R.id.txtNaoHaMaisSolicitacoes);
            pbLoading = itemView.findViewById(R.id.pbLoading);
        }

        /**
         * The listener is captured when the row is bound, so a listener set later reaches a row
         * only after it is bound again. A null listener makes the click do nothing.
         */
        public void bind(final SolicitacaoHistoricoTaxistaJson item, final OnItemClickListener listener) {
            itemView.setOnClickListener(view -> {
                if(listener != null) listener.onItemClick(view, item);
            });
        }
    }

    //Método que retorna a solicitação pela posição
    public SolicitacaoHistoricoTaxistaJson getItem(int childAdapterPosition) {
        // Position indexes straight into the shared list with no bounds handling.
        return listHistorico.get(childAdapterPosition);
    }

    @Override
    public int getItemCount() {
        if (listHistorico == null)
            return 0;
        return listHistorico.size();
    }

    /**
     * Keeps the caller's list itself and sends no change notification, so the caller must notify
     * the adapter.
     */
    public void setDados(ArrayList<SolicitacaoHistoricoTaxistaJson> dados){
        this.listHistorico = dados;
    }

    /**
     * Uses dados only for its size. The items must already sit in the list given to setDados,
     * starting at posicaoPartida.
     */
    public void addListItem(ArrayList<SolicitacaoHistoricoTaxistaJson> dados, int posicaoPartida){
        notifyItemRangeInserted(posicaoPartida, dados.size());
    }

    public void setOnItemClickListener(OnItemClickListener i){
        listener = i;
    }

    public int getPosicaoPartida() {
        // Returns one more than the current count, so 20 items gives 21.
        int posicaoPartida = getItemCount() + 1;
        return posicaoPartida;
    }

    /**
     * Resolves the position against the current list and hands the item to the adapter's listener,
     * if one is set.
     */
    @Override public void onItemClick(AdapterView<?> parent, View v, int position) {
        if(listener != null) listener.onItemClick(v, listHistorico.get(position));
    }

}
