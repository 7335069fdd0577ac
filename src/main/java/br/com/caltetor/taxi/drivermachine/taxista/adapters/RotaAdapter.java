/*
 * Binds each route point in listPercurso (departure, intermediate stop or destination) to a
 * RecyclerView row, choosing its title, icon and distance label from the point's type, the
 * operation type, the company name, the stop count and the return flag. onBindViewHolder builds
 * the title and default icon for the point's type, switches the last row to the destination icon,
 * hides rows whose title ends up empty, and calls adicionarPontilhado to draw a dotted connector
 * once the row has been laid out. Icons come in two sets: the theme variants when row_layout is
 * list_rota_row_detalhes_corrida, and the other set for any other layout. RotaHolder caches the
 * row's views plus a flag that stops the dots from being generated more than once per holder.
 */
package br.com.caltetor.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.EnderecoRota;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.util.ArrayList;

public class RotaAdapter extends RecyclerView.Adapter<RotaAdapter.RotaHolder> {
    Context ctx;
    LayoutInflater mInflater;
    /**
     * Layout inflated for every row; it also selects the icon set and whether the text is forced
     * to white.
     */
    private int row_layout;
    private String empresa;
    private boolean incluirPadding;
    private ArrayList<EnderecoRota> listPercurso;
    /**
     * Stop count that picks the singular or plural stop title; with zero, the stop rows get no
     * title and are hidden.
     */
    private int paradas;
    private double distanciaEmbarqueColeta;
    /**
     * Formatted with Util.formatarDistanciaKm: the departure distance goes into txtDistancia,
     * while the destination distance is appended to the title.
     */
    private double distanciaEstimativa;
    private String tipoOperacao;
    /**
     * On delivery operations, replaces the destination title with the retorno string.
     */
    private boolean retorno;

    public RotaAdapter(Context ctx, int row_layout, boolean incluirPadding, int paradas, ArrayList<EnderecoRota> listPercurso, String empresa, double distanciaEmbarqueColeta, double distanciaEstimativa, String tipoOperacao, boolean retorno) {
        this.ctx = ctx;
        this.row_layout = row_layout;
        this.incluirPadding = incluirPadding;
        this.listPercurso = listPercurso;
        this.empresa = empresa;
        this.paradas = paradas;
        this.distanciaEmbarqueColeta = distanciaEmbarqueColeta;
        this.distanciaEstimativa = distanciaEstimativa;
        this.tipoOperacao = tipoOperacao;
        this.retorno = retorno;
        // The inflater is fetched once here and reused by every onCreateViewHolder call.
        this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RotaHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new RotaHolder(mInflater.inflate(row_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RotaAdapter.RotaHolder holder, final int position) {
        String strTitulo = "";
        // Fallback icon, kept when the point's type matches none of the three branches below.
        int iconePadrao = this.row_layout == R.layout.list_rota_row_detalhes_corrida ?
                R.drawable.ic_pin_theme :
                R.drawable.ic_pin;

        // incluirPadding is fixed for the adapter, so every row either keeps the layout's padding
        // or has all of it cleared.
        if (!this.incluirPadding) {
            holder.cl.setPadding(0, 0, 0, 0);
        }

        // Holders are recycled, so the optional labels are hidden again on each bind; txtNumPedido
        // is missing from some layouts and is therefore null-checked.
        if (holder.txtNumPedido != null) {
            holder.txtNumPedido.setVisibility(View.GONE);
        }
        holder.txtDistancia.setVisibility(View.GONE);

        if (listPercurso.get(position).getTipo() == EnderecoRota.ENDERECO_PARTIDA) {
            // A non-empty company name takes precedence over the operation type for the departure
            // row.
            if (!Util.ehVazio(empresa)) { // se for corrida de empresa
                strTitulo = empresa;
                iconePadrao = this.row_layout == R.layout.list_rota_row_detalhes_corrida ? R.drawable.ic_trade_theme : R.drawable.ic_trade;
            } else {
                // se for corrida comum
                if (!DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao)) { // se não for de entrega
                    strTitulo = this.ctx.getString(R.string.embarque);
                    iconePadrao = this.row_layout == R.layout.list_rota_row_detalhes_corrida ? R.drawable.ic_person_theme : R.drawable.ic_person_solid_black;
                } else {
                    strTitulo = this.ctx.getString(R.string.coleta);
                    iconePadrao = this.row_layout == R.layout.list_rota_row_detalhes_corrida ? R.drawable.ic_trade_theme : R.drawable.ic_trade;
                }
            }

            String distanciaPartida = Util.formatarDistanciaKm(this.distanciaEmbarqueColeta);
            // If the formatted distance is empty, the label stays hidden rather than showing empty
            // parentheses.
            if (!Util.ehVazio(distanciaPartida)) {
                holder.txtDistancia.setText("(" + distanciaPartida + ")");
                holder.txtDistancia.setVisibility(View.VISIBLE);
            } else {
                holder.txtDistancia.setVisibility(View.GONE);
            }
        } else if (listPercurso.get(position).getTipo() == EnderecoRota.ENDERECO_PARADA) {
            // A stop with an empty address acts as a summary row: for example paradas 1 uses
            // parada or corrida_destino, and paradas 3 uses paradas or corrida_destinos with 3,
            // depending on whether the operation is a delivery.
            if (listPercurso.get(position).getEndereco().isEmpty()) {

                if (this.paradas == 1) {
                    if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao)) {
                        strTitulo = this.ctx.getString(R.string.parada, this.paradas);
                    } else {
                        strTitulo = this.ctx.getString(R.string.corrida_destino, this.paradas);
                    }
                } else if (this.paradas > 1) {
                    if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao)) {
                        strTitulo = this.ctx.getString(R.string.paradas, this.paradas);
                    } else {
                        strTitulo = this.ctx.getString(R.string.corrida_destinos, this.paradas);
                    }
                }
            } else {
                // A stop with an address is numbered by its adapter position, so the row at
                // position 2 is titled with 2.
                if (this.paradas > 0) {
                    if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao)) {
                        strTitulo = formatarTituloComNumeroPedido(listPercurso.get(position).getIdExterno(), position, holder);
                    } else {
                        strTitulo = this.ctx.getString(R.string.numero_destino, position);
                    }
                }
            }

            iconePadrao = this.row_layout == R.layout.list_rota_row_detalhes_corrida ? R.drawable.ic_pin_theme : R.drawable.ic_pin;
        } else if (listPercurso.get(position).getTipo() == EnderecoRota.ENDERECO_DESTINO) {
            if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao)) {
                strTitulo = formatarTituloComNumeroPedido(listPercurso.get(position).getIdExterno(), position, holder);

                // The retorno title overwrites the delivery title, but the order number that
                // formatarTituloComNumeroPedido may already have made visible stays shown.
                if (this.retorno) {
                    strTitulo = this.ctx.getString(R.string.retorno);
                }
            } else {
                // With stops present, the final point uses ultimo_destino; otherwise it uses the
                // plain destino title.
                if (this.paradas > 0) {
                    strTitulo = this.ctx.getString(R.string.ultimo_destino);
                } else {
                    strTitulo = this.ctx.getString(R.string.destino);
                }
            }

            String distanciaDestino = Util.formatarDistanciaKm(this.distanciaEstimativa);
            if (!Util.ehVazio(distanciaDestino)) {
                // When the distance is not empty, it is appended as " (distance)" to the title
                // instead of being shown in txtDistancia.
                strTitulo = strTitulo.concat(" (" + distanciaDestino + ")");
            }

            iconePadrao = this.row_layout == R.layout.list_rota_row_detalhes_corrida ? R.drawable.ic_destination_solid_theme : R.drawable.ic_destination_solid_black;
        }

        // Kept separate from iconePadrao so the last-row override below only changes the icon that
        // is displayed.
        int resId = iconePadrao;

        // o último ponto da rota sempre usa o ícone de destino, exceto se for a partida
        if (position == listPercurso.size() - 1 && listPercurso.get(position).getTipo() != EnderecoRota.ENDERECO_PARTIDA) {
            // The last row always shows the destination icon, even when its type is a stop.
            resId = this.row_layout == R.layout.list_rota_row_detalhes_corrida ? R.drawable.ic_destination_solid_theme : R.drawable.ic_destination_solid_black;
        }

        if (holder.layLinear != null) {
            // INVISIBLE hides the connector on the last row while still keeping its space, so that
            // row is as tall as the others.
            holder.layLinear.setVisibility(position == listPercurso.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }

        adicionarPontilhado(holder, position);

        // An empty title hides the whole container, even though the address is still set on it
        // below.
        if (Util.ehVazio(strTitulo)) {
            holder.cl.setVisibility(View.GONE);
        } else {
            holder.cl.setVisibility(View.VISIBLE);
        }

        holder.txtTitulo.setText(strTitulo);
        holder.txtEndereco.setText(listPercurso.get(position).getEndereco());

        holder.imgIcone.setImageResource(resId);

        // Only list_rota_row forces white text; other layouts keep the colours defined in their
        // XML.
        if (this.row_layout == R.layout.list_rota_row) {
            holder.txtTitulo.setTextColor(ContextCompat.getColor(this.ctx, R.color.solid_white));
            holder.txtEndereco.setTextColor(ContextCompat.getColor(this.ctx, R.color.solid_white));
            holder.txtDistancia.setTextColor(ContextCompat.getColor(this.ctx, R.color.solid_white));
        }
    }

    /**
     * If idExterno is non-empty and the layout has txtNumPedido, shows the order number, hides the
     * distance and returns a short prefix, for example "2º - " at position 2; otherwise returns
     * the numero_parada string with the position.
     */
    private String formatarTituloComNumeroPedido(String idExterno, int position, RotaHolder holder) {
        if (!Util.ehVazio(idExterno)) {
            if (holder.txtNumPedido != null) {
                holder.txtNumPedido.setVisibility(View.VISIBLE);
                holder.txtNumPedido.setText(this.ctx.getString(R.string.num_pedido, idExterno));
                holder.txtDistancia.setVisibility(View.GONE);
                return position + "º - ";
            }
        }

        return this.ctx.getString(R.string.numero_parada, position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        if (listPercurso != null) {
            return listPercurso.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches the row's views; ids absent from a given layout leave their field null, which is why
     * callers null-check txtNumPedido, layDotted and layLinear.
     */
    public static class RotaHolder extends RecyclerView.ViewHolder {
        private TextView txtTitulo;
        private TextView txtDistancia;
        private TextView txtEndereco;

        private TextView txtNumPedido;

        private ConstraintLayout clParada;
        private ConstraintLayout cl;
        private AppCompatImageView imgIcone;
        private LinearLayout layDotted;
        private LinearLayout layLinear;

        /**
         * Set on the first layout pass so later layout passes do not append the dots again.
         */
        private boolean pontilhadoGerado = false;

        public RotaHolder(View itemView) {
            super(itemView);

            this.cl = itemView.findViewById(R.id.clRota);
            this.clParada = itemView.findViewById(R.id.clParada);
            this.txtTitulo = itemView.findViewById(R.id.txtTitulo);
            this.txtDistancia = itemView.findViewById(R.id.txtDistancia);
            this.txtEndereco = itemView.findViewById(R.id.txtEndereco);
            this.txtNumPedido = itemView.findViewById(R.id.txtNumPedido);
            this.imgIcone = itemView.findViewById(R.id.imgIcone);
            this.layDotted = itemView.findViewById(R.id.layDotted);
            this.layLinear = itemView.findViewById(R.id.layLinear);
        }
    }

    /**
     * Fills layDotted with alternating dot and spacer views sized to the measured height; it does
     * nothing on layouts without layDotted.
     */
    private void adicionarPontilhado(RotaHolder holder, int position) {
        if (holder.layDotted == null)
            return;

        if (position == listPercurso.size() - 1) {
            holder.layDotted.setVisibility(View.INVISIBLE);
        } else {
            holder.layDotted.setVisibility(View.VISIBLE);
            ViewTreeObserver viewTreeObserver = holder.layDotted.getViewTreeObserver();
            // The measured height is only known after layout, so the dots are built in a global
            // layout listener.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (holder.pontilhadoGerado) {
                        return;
                    }

                    holder.pontilhadoGerado = true;

                    int heightPixels = holder.layDotted.getMeasuredHeight();
                    int tamanhoPonto = (int) ctx.getResources().getDimension(R.dimen.ponto_cinza_aceite);
                    int tamanhoEspacamento = (int) ctx.getResources().getDimension(R.dimen.espacamento_pontos_aceite);

                    // Worked example: height 100, dot 4 and spacing 6 give floor(100 / 10 - 1) =
                    // 9, then 11 after adding 2; when the height is smaller than one dot plus one
                    // spacing, the result is clamped to 0 before the 2 is added.
                    int qtdPontos = (int) Math.floor((double) heightPixels / (tamanhoPonto + tamanhoEspacamento) - 1);
                    if (qtdPontos < 0) {
                        qtdPontos = 0;
                    }

                    qtdPontos += 2;

                    // One dot is inflated first, so the column starts and ends with a dot:
                    // qtdPontos spacer-and-dot pairs follow it, giving qtdPontos + 1 dots in
                    // total.
                    LayoutInflater
                            .from(ctx)
                            .inflate(R.layout.ponto_cinza_imageview, holder.layDotted);

                    for (int i = 0; i < qtdPontos; i++) {
                        LayoutInflater
                                .from(ctx)
                                .inflate(R.layout.espacamento, holder.layDotted);

                        LayoutInflater
                                .from(ctx)
                                .inflate(R.layout.ponto_cinza_imageview, holder.layDotted);
                    }

                    // The observer captured at registration may no longer be alive, and removing a
                    // listener from a dead observer throws IllegalStateException, so it is checked
                    // first.
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }
}
