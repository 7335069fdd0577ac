/*
 * Shows a list of Opcao entries as rows, each with its text and a checked state. A checked row
 * shows the check image and marker view and uses the primary6 text color. An unchecked row hides
 * both, and its text color depends on whether night mode is active. Taps are passed to the
 * listener set through setOnItemClickListener. The adapter itself never changes an option's
 * checked flag, so the caller must update the Opcao objects and notify the adapter to redraw.
 */
package br.com.caltetor.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;

import java.util.ArrayList;

public class SelecaoAdapter extends RecyclerView.Adapter<SelecaoAdapter.SelecaoHolder> {

    /**
     * Obtained once in the constructor from the context given there and reused for every row.
     */
    private LayoutInflater mInflater;
    private Context ctx;
    /**
     * Held by reference, so edits the caller makes to this list appear once the adapter is
     * notified; a null list is shown as empty.
     */
    private ArrayList<SelecaoAdapter.Opcao> listOpcoes;
    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private SelecaoAdapter.OnItemClickListener listener;

    public SelecaoAdapter(Context ctx, ArrayList<SelecaoAdapter.Opcao> listOpcoes) {
        this.ctx = ctx;
        this.listOpcoes = listOpcoes;
        this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public interface OnItemClickListener {
        void onItemClick(SelecaoAdapter.Opcao opcao);
    }

    @Override
    public SelecaoAdapter.SelecaoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the parent
        // still supplies the layout params.
        return new SelecaoAdapter.SelecaoHolder(mInflater.inflate(R.layout.list_opcoes_row, viewGroup, false));
    }

    public SelecaoAdapter.Opcao getItem(int i) {
        return listOpcoes.get(i);
    }

    @Override
    public void onBindViewHolder(final SelecaoAdapter.SelecaoHolder holder, final int position) {
        SelecaoAdapter.Opcao item = getItem(position);
        holder.txtPeriodoIntervalo.setText(item.getTexto());

        // Both branches set visibility and color on every bind because holders are recycled, and a
        // row that once showed a checked option would otherwise keep its check mark.
        if (item.isChecked()) {
            holder.imgCheck.setVisibility(View.VISIBLE);
            holder.viewCheck.setVisibility(View.VISIBLE);
            holder.txtPeriodoIntervalo.setTextColor(ContextCompat.getColor(this.ctx, R.color.primary6));
        } else {
            holder.imgCheck.setVisibility(View.GONE);
            holder.viewCheck.setVisibility(View.GONE);
            // Masking uiMode keeps only the night bits, so night yes gives neutral0 and both night
            // no and undefined give neutral8.
            int nightModeFlags = ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                holder.txtPeriodoIntervalo.setTextColor(ContextCompat.getColor(this.ctx, R.color.neutral0));
            } else {
                holder.txtPeriodoIntervalo.setTextColor(ContextCompat.getColor(this.ctx, R.color.neutral8));
            }
        }

        // The listener is captured at bind time, so a listener set later reaches a row only after
        // that row is bound again.
        holder.bind(getItem(position), this.listener);
    }

    @Override
    public int getItemCount() {
        if (listOpcoes != null) {
            return listOpcoes.size();
        } else {
            return 0;
        }
    }

    public void setOnItemClickListener(SelecaoAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class SelecaoHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout clRow;

        private TextView txtPeriodoIntervalo;

        private ImageView imgCheck;

        private View viewCheck;

        public SelecaoHolder(View itemView) {
            super(itemView);
            this.clRow = itemView.findViewById(R.id.clRow);
            this.txtPeriodoIntervalo = itemView.findViewById(R.id.txtOpcao);
            this.imgCheck = itemView.findViewById(R.id.imgCheck);
            this.viewCheck = itemView.findViewById(R.id.viewCheck);
        }

        public void bind(final SelecaoAdapter.Opcao item, final SelecaoAdapter.OnItemClickListener listener) {
            // The click handler is replaced on each bind, so a recycled row reports the option it
            // currently shows.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    /**
     * Plain mutable holder, and the adapter reads only texto and checked from it.
     */
    public static class Opcao {
        private String id;
        private String texto;
        private boolean checked;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTexto() {
            return texto;
        }

        public void setTexto(String texto) {
            this.texto = texto;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
