/*
 * Lists ItemExtratoObj entries as a label and an amount formatted as currency, using a row layout
 * whose id the caller chooses. A negative amount is formatted from its absolute value with a
 * leading minus. For example, -12.5 becomes "-" followed by formatarMoeda(12.5, code). The
 * currency code comes from ConfiguracaoTaxistaSetupObj.carregar on every bind. A null array counts
 * as zero rows.
 */
package br.com.caltetor.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.ItemExtratoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

public class ValoresExtratoAdapter extends RecyclerView.Adapter<ValoresExtratoAdapter.ValoresExtratoHolder> {
    LayoutInflater mInflater;
    Context ctx;
    /**
     * Layout id supplied by the caller, and that layout must contain the views txtLabel and
     * txtValor that the holder looks up.
     */
    int idListaLayout;
    ItemExtratoObj[] itensExtrato;

    public ValoresExtratoAdapter(Context context, ItemExtratoObj[] valoresSolicitacao, int idListaLayout) {
        this.ctx = context;
        this.itensExtrato = valoresSolicitacao;
        this.idListaLayout = idListaLayout;
    }

    @Override
    public ValoresExtratoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The inflater is fetched from the context each time a row view is created, not once in
        // the constructor.
        this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new ValoresExtratoHolder(mInflater.inflate(this.idListaLayout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ValoresExtratoAdapter.ValoresExtratoHolder holder, final int position) {
        holder.txtLabel.setText(itensExtrato[position].getLabel());
        double valor = itensExtrato[position].getValor();

        // Only strictly negative values take this branch, and zero is formatted as it is.
        if (valor < 0D) {
            // Negating makes the formatter see a positive amount, so the minus sign is always
            // placed in front of the whole formatted text.
            double valorPositivo = valor * (-1D);
            String valorLiquidoFormatado = "-" + Util.formatarMoeda(valorPositivo, ConfiguracaoTaxistaSetupObj.carregar(this.ctx).getSiglaMoeda());
            holder.txtvalor.setText(valorLiquidoFormatado);
        } else {
            holder.txtvalor.setText(Util.formatarMoeda(valor, ConfiguracaoTaxistaSetupObj.carregar(this.ctx).getSiglaMoeda()));
        }
    }

    @Override
    public int getItemCount() {
        if (itensExtrato != null) {
            return itensExtrato.length;
        } else {
            return 0;
        }
    }

    /**
     * The holder finds both text views by id in whatever layout idListaLayout inflated.
     */
    public static class ValoresExtratoHolder extends RecyclerView.ViewHolder {
        private TextView txtLabel;
        private TextView txtvalor;

        public ValoresExtratoHolder(View itemView) {
            super(itemView);
            this.txtLabel = itemView.findViewById(R.id.txtLabel);
            this.txtvalor = itemView.findViewById(R.id.txtValor);
        }
    }
}
