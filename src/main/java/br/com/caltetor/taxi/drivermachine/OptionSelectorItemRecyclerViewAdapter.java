/*
 * Shows a list of option items where only one can be checked at a time, and narrows the list by
 * title text. The constructor builds a Filter that matches titles against the list it was given
 * and swaps in the list to display, which binding and the item count then read. Binding copies
 * each item's selected flag onto its row, and a click marks that row checked. The adapter
 * remembers the last checked item and holder so it can uncheck them when another row is chosen,
 * then reports the choice to the listener. The ViewHolder turns the flag into the check icon, text
 * colour and font.
 */
package br.com.caltetor.taxi.drivermachine;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * {@link RecyclerView.Adapter} that can display a {@link OptionSelectorItem}.
 */
public class OptionSelectorItemRecyclerViewAdapter extends RecyclerView.Adapter<OptionSelectorItemRecyclerViewAdapter.ViewHolder> implements Filterable {
    private final int layout;
    /**
     * The full list as passed in, held by reference with an unchecked cast; the filter reads the
     * constructor's items directly rather than this field.
     */
    protected final List<OptionSelectorItem> mValues;
    /**
     * The rows on screen; it starts as the same list as mValues and is replaced on each filter
     * pass.
     */
    private List<OptionSelectorItem> mValuesFiltered;
    private final OptionSelectorItem.OnItemClickListener mListener;
    private final Filter filter;
    /**
     * The item checked most recently, either by a click or by binding a row whose item was already
     * flagged; its flag is cleared when another item is chosen.
     */
    private OptionSelectorItem lastCheckedItem;
    /**
     * Holder of the last checked row, kept so a click can reset that row's look as well as its
     * item's flag.
     */
    private ViewHolder lastHolder;

    /**
     * The filter is built before the listener check, but a null listener still makes construction
     * throw.
     */
    public OptionSelectorItemRecyclerViewAdapter(int layout, List<? extends OptionSelectorItem> items, OptionSelectorItem.OnItemClickListener listener) {
        this.layout = layout;
        this.mValues = (List<OptionSelectorItem>) items;
        this.mValuesFiltered = (List<OptionSelectorItem>) items;

        filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<OptionSelectorItem> resultList;
                // An empty constraint restores the whole list.
                if (charString.isEmpty()) {
                    resultList = (List<OptionSelectorItem>) items;
                } else {
                    List<OptionSelectorItem> filteredList = new ArrayList<>();
                    for (OptionSelectorItem row : ((List<OptionSelectorItem>) items)) {
                        // Matching ignores case and takes any substring, so "as" keeps a title
                        // "Cash" but drops "Card".
                        if (row.getOptionTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps the displayed list and redraws every row, because any row may have been
                // added or removed.
                mValuesFiltered = (ArrayList<OptionSelectorItem>) results.values;
                notifyDataSetChanged();
            }
        };

        if (listener != null) {
            mListener = listener;
        } else {
            throw new RuntimeException("Must implement OnItemClickListener for OptionSelectorItemRecyclerViewAdapter");
        }
    }

    public OptionSelectorItemRecyclerViewAdapter(List<? extends OptionSelectorItem> items, OptionSelectorItem.OnItemClickListener listener) {
        // Uses the default row layout.
        this(R.layout.option_selector_item_row, items, listener);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public OptionSelectorItemRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mItem = mValuesFiltered.get(holder.getAdapterPosition());
        holder.txtItemTitulo.setText(mValuesFiltered.get(holder.getAdapterPosition()).getOptionTitle());
        // Holders are reused, so the divider is shown again before it is hidden on the last row;
        // with three rows, only position 2 hides it.
        holder.lineDivider.setVisibility(View.VISIBLE);
        if (holder.getAdapterPosition() == mValuesFiltered.size() - 1) {
            holder.lineDivider.setVisibility(View.GONE);
        }

        boolean isSelected = mValuesFiltered.get(holder.getAdapterPosition()).isSelected();
        holder.setSelected(isSelected);
        // A row whose item is already flagged takes over as the tracked selection and the listener
        // is told, so this runs again each time that row is rebound, such as on scroll.
        if (isSelected) {
            if (lastCheckedItem != null && !holder.mItem.equals(lastCheckedItem)) {
                lastCheckedItem.setSelected(false);
            }
            lastCheckedItem = holder.mItem;
            lastHolder = holder;
            mListener.onItemSelected(holder.mItem, holder.getAdapterPosition());
        }

        holder.mView.setOnClickListener(v -> {
            // Checks the clicked row first; the previous row is unchecked only if it holds a
            // different item.
            holder.setSelected(true);
            if (lastCheckedItem != null && !holder.mItem.equals(lastCheckedItem)) {
                lastCheckedItem.setSelected(false);
                // Holders are equal when they hold the same item, so this skips resetting the row
                // that was just clicked.
                if (lastHolder != null && !lastHolder.equals(holder)) {
                    lastHolder.setSelected(false);
                }
            }

            lastCheckedItem = holder.mItem;
            lastHolder = holder;

            // The position passed is the row's place in the filtered list, not in the full list.
            mListener.onItemSelected(holder.mItem, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mValuesFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Title colours for the checked and unchecked states.
         */
        private final int selectedColor = Color.parseColor("#2D94D9");
        private final int unselectedColor = Color.parseColor("#707070");
        private final Typeface selectedFont;
        private final Typeface unselectedFont;
        public final View mView;
        public final ImageView imgCheckedOption;
        public final TextView txtItemTitulo;
        public OptionSelectorItem mItem;
        public final View lineDivider;
        public final RelativeLayout layImgContainer;
        public final ImageView imgItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtItemTitulo = view.findViewById(R.id.txtItemTitulo);
            imgCheckedOption = view.findViewById(R.id.imgCheckedOption);
            lineDivider = view.findViewById(R.id.lineDivider);
            layImgContainer = view.findViewById(R.id.layImgContainer);
            imgItem = view.findViewById(R.id.imgItem);
            // Bold type for the checked row and regular type otherwise, loaded once per holder.
            selectedFont = ResourcesCompat.getFont(view.getContext(), R.font.source_sans_pro_bold);
            unselectedFont = ResourcesCompat.getFont(view.getContext(), R.font.source_sans_pro);
        }

        /**
         * Equality and hash follow only the bound item, not the view.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ViewHolder holder = (ViewHolder) o;
            return Objects.equals(mItem, holder.mItem);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mItem);
        }

        /**
         * Writes the flag back to the item so the state survives rebinding; mItem must be bound
         * before this is called.
         */
        public void setSelected(boolean selected) {
            mItem.setSelected(selected);
            imgCheckedOption.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            txtItemTitulo.setTextColor(selected ? selectedColor : unselectedColor);
            txtItemTitulo.setTypeface(selected ? selectedFont : unselectedFont);
        }
    }
}
