/*
 * Extends the option-selector list so that color options also show a swatch: the base binding runs
 * first, then the row's image container is either shown with a tinted or outlined circle or hidden
 * for items that are not colors.
 */
package br.com.caltetor.taxi.drivermachine;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.CorOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;

import java.util.List;

/**
 * {@link OptionSelectorItemRecyclerViewAdapter} das cores de veículo: cada linha mostra também um círculo com a cor.
 */
public class CorSelectorItemRecyclerViewAdapter extends OptionSelectorItemRecyclerViewAdapter {

    /**
     * Compared ignoring case, so "#FFFFFF" also gets the outlined circle.
     */
    private static final String COR_BRANCA = "#ffffff";

    public CorSelectorItemRecyclerViewAdapter(List<? extends OptionSelectorItem> items, OptionSelectorItem.OnItemClickListener listener) {
        super(items, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Rows are recycled, so a holder that last showed a color must have its container hidden
        // again when it binds a non-color item.
        if (!(holder.mItem instanceof CorOptionSelectorItem)) {
            holder.layImgContainer.setVisibility(View.GONE);
            return;
        }

        String hexadecimal = ((CorOptionSelectorItem) holder.mItem).getHexadecimal();
        holder.layImgContainer.setVisibility(View.VISIBLE);
        if (COR_BRANCA.equalsIgnoreCase(hexadecimal)) {
            // Branco não aparece no fundo branco: só o contorno
            holder.imgItem.setImageResource(R.drawable.ic_circle_color_selection_outlined);
        } else {
            Drawable drawable = ResourcesCompat.getDrawable(holder.imgItem.getResources(), R.drawable.ic_circle_color_selection_filled, null);
            if (drawable != null) {
                // mutate gives this row its own drawable state; without it, the tint would be
                // shared by every row built from the same resource.
                drawable = drawable.mutate();
                drawable.setColorFilter(Color.parseColor(hexadecimal), PorterDuff.Mode.SRC_ATOP);
            }
            holder.imgItem.setImageDrawable(drawable);
        }
    }
}
