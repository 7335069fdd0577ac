/*
 * Shows a list of vehicle options, each with a tinted SVG icon fetched from the item's URL, a
 * title, a disabled checkbox and a divider, and keeps one row chosen at a time. Selection is held
 * in two places: each item's selected flag, and the adapter's remembered checkbox and position.
 * Binding a selected row or tapping a row clears the previously chosen row and reports the choice
 * to the item listener. A tap also asks the optional callback to refresh a header.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.VeiculoOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.taxista.tasks.DownloadImageTask.DownloadSVGImageTask;
import br.com.caltetor.taxi.drivermachine.taxista.tasks.DownloadImageTask.DownloadSVGImageTaskParams;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.util.Arrays;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that lists vehicle options with single selection.
 */
public class CadastroVeiculoItemRecyclerViewAdapter extends RecyclerView.Adapter<CadastroVeiculoItemRecyclerViewAdapter.ViewHolder> {

    /**
     * With the array constructor this list comes from Arrays.asList, so it is fixed-size; only the
     * items' selected flags are changed, in place.
     */
    private final List<VeiculoOptionSelectorItem> mValues;
    private final OptionSelectorItem.OnItemClickListener mListener;
    private final ICallbackItemSelectedTipoVeiculo callback;
    private Context context;
    private CheckBox lastChecked = null;
    /**
     * -1 means no row chosen yet; lastCheckedPos is only used as an index after lastChecked is
     * seen to be non-null, so -1 never reaches get.
     */
    private int lastCheckedPos = -1;

    public CadastroVeiculoItemRecyclerViewAdapter(List<VeiculoOptionSelectorItem> items, OptionSelectorItem.OnItemClickListener listener, ICallbackItemSelectedTipoVeiculo callback) {
        this.mValues = items;
        this.mListener = listener;
        this.callback = callback;
    }

    public CadastroVeiculoItemRecyclerViewAdapter(VeiculoOptionSelectorItem[] optionSelectorItens, OptionSelectorItem.OnItemClickListener listener, ICallbackItemSelectedTipoVeiculo callback) {
        this.mValues = Arrays.asList(optionSelectorItens);
        this.mListener = listener;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for binding, which needs it for the dp conversion and the icon download; until it
        // is set, bind skips the icon.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_cadastro_lista_veiculo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        VeiculoOptionSelectorItem itemOptionSelector = this.mValues.get(holder.getAdapterPosition());

        if(this.context !=null && !Util.ehVazio(itemOptionSelector.getVeiculo().getIcone_url())){
            // 24 dp in pixels rounded up, used as both width and height; for example 24 dp at
            // density 1.5 gives 36 px.
            int widthHeight = (int) Math.ceil(Util.convertDpToPx(context, 24));
            new DownloadSVGImageTask(context, holder.imgItem).execute(
                    new DownloadSVGImageTaskParams(itemOptionSelector.getVeiculo().getIcone_url(), widthHeight, widthHeight,
                            Integer.valueOf(Color.parseColor("#2D94D9")))
            );
        }

        holder.mItem = itemOptionSelector;
        holder.txtItemTitulo.setText(this.mValues.get(holder.getAdapterPosition()).getOptionTitle());
        // Reset to visible first because holders are recycled, then hidden only on the last row.
        holder.lineDivider.setVisibility(View.VISIBLE);
        if (holder.getAdapterPosition() == this.mValues.size() - 1) {
            holder.lineDivider.setVisibility(View.GONE);
        }
        boolean isSelected = this.mValues.get(holder.getAdapterPosition()).isSelected();
        holder.radioCheckbox.setChecked(isSelected);
        if (isSelected) {
            // A row bound as selected while another row is remembered unchecks that old checkbox
            // and clears its item's flag.
            if (this.lastChecked != null && this.lastCheckedPos != holder.getAdapterPosition()) {
                this.lastChecked.setChecked(false);
                this.mValues.get(this.lastCheckedPos).setSelected(false);
            }
            this.lastCheckedPos = holder.getAdapterPosition();
            this.lastChecked = holder.radioCheckbox;
            // The listener is also called at bind time, so an item that starts out selected is
            // reported without a tap.
            this.mListener.onItemSelected(holder.mItem, holder.getAdapterPosition());
        }
        // Disabled so the checkbox can't toggle by itself; only a tap on the whole row changes the
        // selection.
        holder.radioCheckbox.setEnabled(false);
        holder.mView.setOnClickListener((arg) -> {
            holder.radioCheckbox.setChecked(true);
            this.mValues.get(holder.getAdapterPosition()).setSelected(true);
            // The old row is refreshed with notifyItemChanged, so it rebinds unchecked from its
            // cleared flag instead of its stored checkbox being edited.
            if (this.lastChecked != null && this.lastCheckedPos != holder.getAdapterPosition()) {
                this.mValues.get(this.lastCheckedPos).setSelected(false);
                notifyItemChanged(this.lastCheckedPos);
            }
            this.lastChecked = holder.radioCheckbox;
            this.lastCheckedPos = holder.getAdapterPosition();
            this.mListener.onItemSelected(holder.mItem, holder.getAdapterPosition());

            // The callback is optional and checked for null; the listener is called without a
            // check.
            if (this.callback != null) {
                this.callback.atualizarHeader();
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mValues.size();
    }

    /**
     * Lets the host refresh a header after the user taps a vehicle row.
     */
    public interface ICallbackItemSelectedTipoVeiculo {
        void atualizarHeader();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView imgItem;
        public final TextView txtItemTitulo;
        public final CheckBox radioCheckbox;
        public final View lineDivider;
        public VeiculoOptionSelectorItem mItem;

        /**
         * Looks up the row's views once so binding can reuse them.
         */
        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            this.imgItem = (ImageView) view.findViewById(R.id.imgItem);
            this.txtItemTitulo = (TextView) view.findViewById(R.id.txtItemTitulo);
            this.radioCheckbox = (CheckBox) view.findViewById(R.id.radioCheckbox);
            this.lineDivider = view.findViewById(R.id.lineDivider);
        }
    }
}
