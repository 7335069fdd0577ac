/*
 * Shows a list of selectable date-range options in a RecyclerView, one row per
 * IntervaloDataSelecao, each inflated from list_opcoes_row. Binding writes the row label and
 * styles the row from the item's checked flag. A checked row shows its check indicators in the
 * primary color. An unchecked row hides them and picks its text color from the night-mode setting.
 * Row clicks go to the listener given through setOnItemClickListener, which is read when a row is
 * bound, and the adapter itself never changes any item's checked state.
 */
package br.com.caltetor.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;

import java.util.ArrayList;

public class IntervaloDataAdapter extends RecyclerView.Adapter<IntervaloDataAdapter.IntervaloDataHolder> {
    /** Recursos **/
    private Context ctx;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference, so the caller's later changes show only after the
     * adapter is notified.
     */
    private ArrayList<IntervaloDataSelecao> listPeriodosIntervalos;

    /** Listener **/
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(IntervaloDataSelecao intervaloDataSelecao);
    }

    //Construtor do adapter
    public IntervaloDataAdapter(Context ctx, ArrayList<IntervaloDataSelecao> list)  {
        this.ctx = ctx;
        this.listPeriodosIntervalos = list;
        this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public IntervaloDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because RecyclerView adds the row view to the parent
        // itself.
        View view = mInflater.inflate(R.layout.list_opcoes_row, parent, false);
        return new IntervaloDataHolder(view);
    }

    public IntervaloDataSelecao getItem(int index){
        return listPeriodosIntervalos.get(index);
    }

    // Método responsável por setar as informações de uma determinada posição
    @Override
    public void onBindViewHolder(@NonNull IntervaloDataHolder holder, int position) {
        // Every branch below sets visibility and color, because holders are recycled and would
        // otherwise keep the styling of the item they showed before.
        IntervaloDataSelecao curItem = getItem(position);
        holder.txtPeriodoIntervalo.setText(curItem.getTexto());

        //Layout check
        if(curItem.isChecked()){
            holder.imgCheck.setVisibility(View.VISIBLE);
            holder.viewCheck.setVisibility(View.VISIBLE);
            holder.txtPeriodoIntervalo.setTextColor(ContextCompat.getColor(ctx, R.color.primary6));
        } else {
            holder.imgCheck.setVisibility(View.GONE);
            holder.viewCheck.setVisibility(View.GONE);
            // Masks uiMode down to its night bits, so only UI_MODE_NIGHT_YES gets the light
            // neutral0 text; NO or UNDEFINED fall through to neutral8.
            if((ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES){
                holder.txtPeriodoIntervalo.setTextColor(ContextCompat.getColor(ctx, R.color.neutral0));
            } else {
                holder.txtPeriodoIntervalo.setTextColor(ContextCompat.getColor(ctx, R.color.neutral8));
            }
        }

        //Click
        holder.bind(curItem, listener);
    }

    public static class IntervaloDataHolder extends RecyclerView.ViewHolder{
        private ConstraintLayout clRow;
        private TextView txtPeriodoIntervalo;
        private ImageView imgCheck;
        private View viewCheck;

        public IntervaloDataHolder(@NonNull View itemView) {
            super(itemView);

            clRow = itemView.findViewById(R.id.clRow);
            txtPeriodoIntervalo = itemView.findViewById(R.id.txtOpcao);
            imgCheck = itemView.findViewById(R.id.imgCheck);
            viewCheck = itemView.findViewById(R.id.viewCheck);
        }

        /**
         * Replaces the row's click handler on every bind, capturing this item and the listener
         * held right now, so a listener set later reaches only rows bound after that. With a null
         * listener, clicks do nothing.
         */
        public void bind(final IntervaloDataSelecao item, final OnItemClickListener listener) {
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are drawn.
        if (listPeriodosIntervalos == null)
            return 0;
        return listPeriodosIntervalos.size();
    }

    public void setOnItemClickListener(OnItemClickListener i){
        listener = i;
    }

    /**
     * Holds one option: its label, its start and end strings, and whether it is checked.
     */
    public static class IntervaloDataSelecao {
        private String texto, dataInicial, dataFinal;
        private boolean checked;

        public IntervaloDataSelecao() {
        }

        public IntervaloDataSelecao(String texto, String dataInicial, String dataFinal, boolean checked) {
            this.texto = texto;
            this.dataInicial = dataInicial;
            this.dataFinal = dataFinal;
            this.checked = checked;
        }

        public String getTexto() {
            return texto;
        }

        public void setTexto(String texto) {
            this.texto = texto;
        }

        public String getDataInicial() {
            return dataInicial;
        }

        public void setDataInicial(String dataInicial) {
            this.dataInicial = dataInicial;
        }

        public String getDataFinal() {
            return dataFinal;
        }

        public void setDataFinal(String dataFinal) {
            this.dataFinal = dataFinal;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * Joins the two ends with " - ", so "start" and "end" give "start - end"; a null end shows
         * as "null".
         */
        public String getIntervalo(){
            return dataInicial + " - " + dataFinal;
        }
    }
}
