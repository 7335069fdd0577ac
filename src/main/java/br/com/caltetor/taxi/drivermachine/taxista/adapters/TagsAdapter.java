/*
 * Shows an array of tag strings as rows. Each non-empty tag is passed through
 * Util.formatTipoPagamento to get the label it shows, and when that result is empty the raw tag is
 * shown instead. An empty entry still counts as a row but has its container hidden. A null array
 * counts as zero rows.
 */
package br.com.caltetor.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.Util;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagHolder> {
    Context ctx;
    LayoutInflater mInflater;
    private String[] arrayTags;

    public TagsAdapter(Context ctx, String[] arrayTags) {
        this.ctx = ctx;
        this.arrayTags = arrayTags;
        this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TagHolder(mInflater.inflate(R.layout.tags_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final TagHolder holder, final int position) {
        String strTag = this.arrayTags[position];

        if (!Util.ehVazio(strTag)) {
            // Only the tag and the context vary here, and the other two arguments are fixed.
            String strTagTraduzida = Util.formatTipoPagamento(strTag, "", 0F, ctx);

            // Fallback: if formatting gives an empty string for a tag, the row shows the tag
            // unchanged.
            if (Util.ehVazio(strTagTraduzida)) {
                strTagTraduzida = strTag;
            }

            holder.txtTag.setText(strTagTraduzida);
        } else {
            // The entry keeps its position in the count, but its whole row container is hidden.
            holder.cl.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (this.arrayTags != null) {
            return this.arrayTags.length;
        } else {
            return 0;
        }
    }

    public static class TagHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout cl;
        private final TextView txtTag;

        public TagHolder(View itemView) {
            super(itemView);
            this.cl = itemView.findViewById(R.id.clTag);
            this.txtTag = itemView.findViewById(R.id.txtTag);
        }
    }
}
