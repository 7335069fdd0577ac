/*
 * Lists vehicles, showing model with a localized color name, the plate, and a status badge. The
 * vehicle in use gets the primary background and a "current" badge, and the others get the plain
 * background and an "available" badge. Tapping a vehicle not in use passes it to the callback,
 * which does not change any state by itself. selecionarVeiculo marks the matching id as in use,
 * clears all others, and redraws every row.
 */
package br.com.caltetor.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.MeusVeiculosObj.VeiculoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.ISimpleCallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

public class VeiculoAdapter extends RecyclerView.Adapter<VeiculoAdapter.VeiculoHolder> {
    private LayoutInflater layoutInflater;
    private Context ctx;
    private VeiculoObj[] veiculoList;
    /**
     * May be null, and then rows get no click handler, so the list is display only.
     */
    private ISimpleCallback<VeiculoObj> onItemSelecionado;

    public VeiculoAdapter(Context ctx,
                          VeiculoObj[] veiculoList,
                          ISimpleCallback<VeiculoObj> onItemSelecionado) {
        this.ctx = ctx;
        this.veiculoList = veiculoList;
        this.layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onItemSelecionado = onItemSelecionado;
    }

    /**
     * Returns the adapter's own array, so flags changed by selecionarVeiculo are visible to the
     * caller.
     */
    public VeiculoObj[] getVeiculoList() {
        return this.veiculoList;
    }

    @Override
    public int getItemCount() {
        return this.veiculoList == null ? 0 : this.veiculoList.length;
    }

    @Override
    public VeiculoAdapter.VeiculoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VeiculoHolder(this.layoutInflater.inflate(R.layout.veiculo_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(VeiculoAdapter.VeiculoHolder holder, int position) {
        VeiculoObj veiculo = this.veiculoList[position];
        // The stored color value is turned into a display name that follows the model in the row
        // text.
        String corVeiculo = Util.obterNomeCor(this.ctx, veiculo.getCor());

        holder.txtVeiculo.setText(veiculo.getModelo() + " " + corVeiculo);
        holder.txtPlaca.setText(veiculo.getPlaca());

        // Both branches set the row background, badge background and text, because recycled
        // holders would otherwise keep the other state's look. The else branch clears the tint set
        // by the in-use branch.
        if (veiculo.isEmUso()) {
            holder.itemView.setBackground(ContextCompat.getDrawable(this.ctx, R.drawable.background_squared_rounded_primary));
            holder.txtStatus.setTextColor(ContextCompat.getColor(this.ctx, R.color.white));
            holder.txtStatus.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.ctx, R.color.primary6)));
            holder.txtStatus.setText(ctx.getString(R.string.veiculo_atual));
        } else {
            holder.itemView.setBackground(ContextCompat.getDrawable(this.ctx, R.drawable.background_squared_rounded));
            holder.txtStatus.setTextAppearance(this.ctx, R.style.TextDesafioStatus);
            holder.txtStatus.setBackgroundTintList(null);
            holder.txtStatus.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bg_label_arredondada));
            holder.txtStatus.setText(ctx.getString(R.string.disponivel));
        }

        if (this.onItemSelecionado != null) {
            holder.itemView.setOnClickListener(v -> {
                // The flag is read when the tap happens, so a vehicle marked in use after binding
                // is ignored as well.
                if (veiculo.isEmUso()) return;

                this.onItemSelecionado.callback(veiculo);
            });
        }
    }

    /**
     * Each vehicle whose id matches becomes in use, and every other vehicle is set to not in use.
     * If no id matches, none stays in use.
     */
    public void selecionarVeiculo(Integer id) {
        for (int i = 0; i < this.veiculoList.length; i++) {
            this.veiculoList[i].setEmUso(this.veiculoList[i].getId() == id);
        }

        // A full refresh is used because any row, both the old and the new current vehicle, may
        // have changed its state.
        notifyDataSetChanged();
    }

    public static class VeiculoHolder extends RecyclerView.ViewHolder {
        private final TextView txtVeiculo;
        private final TextView txtPlaca;
        private final TextView txtStatus;

        public VeiculoHolder(View itemView) {
            super(itemView);

            txtVeiculo = itemView.findViewById(R.id.txtVeiculoModeloCor);
            txtPlaca = itemView.findViewById(R.id.txtVeiculoPlaca);
            txtStatus = itemView.findViewById(R.id.txtStatus);
        }
    }
}
