/*
 * Shows each string as a row in the given layout and reports the tapped row's position to a
 * listener that must not be null. Rows use option_selector_item_row by default, with the
 * checked-option image hidden and the divider left out under the last row.
 */
package br.com.caltetor.taxi.drivermachine.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;

import java.util.List;

public class ActionSelectorItemRecyclerViewAdapter extends RecyclerView.Adapter<ActionSelectorItemRecyclerViewAdapter.ViewHolder> {

    protected final List<String> mValues;
    private OnActionItemClickListener mListener;
    private final int layout;

    public interface OnActionItemClickListener {
        void onItemSelected(int clickedItemPosition);
    }

    public ActionSelectorItemRecyclerViewAdapter(List<String> items, OnActionItemClickListener listener) {
        this(R.layout.option_selector_item_row, items, listener);
    }

    public ActionSelectorItemRecyclerViewAdapter(int activityLayout, List<String> items, OnActionItemClickListener listener) {
        layout = activityLayout;
        mValues = items;
        // A null listener is rejected at construction, so the click handler can call it without a
        // check.
        if ( listener == null){
            throw new RuntimeException("Must implement OnActionItemClickListener for OptionSelectorItemRecyclerViewAdapter");
        }
        mListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.txtItemTitulo.setText(mValues.get(position));

        // Hides the divider only under the last row: with three items, position 2 gets GONE while
        // 0 and 1 get VISIBLE; both values are set because holders are reused.
        holder.lineDivider.setVisibility( position == mValues.size() - 1 ? View.GONE : View.VISIBLE);

        // Reports the position captured when this holder was bound; each rebind replaces the click
        // listener with the new position.
        holder.mView.setOnClickListener(v -> {
            mListener.onItemSelected(position);
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public String mItem;
        public final TextView txtItemTitulo;
        public final View lineDivider;
        public final RelativeLayout layImgContainer;
        public final ImageView imgItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtItemTitulo = view.findViewById(R.id.txtItemTitulo);
            lineDivider = view.findViewById(R.id.lineDivider);
            layImgContainer = view.findViewById(R.id.layImgContainer);
            imgItem = view.findViewById(R.id.imgItem);
            // The row layout must contain imgCheckedOption, since it is hidden here without a null
            // check.
            view.findViewById(R.id.imgCheckedOption).setVisibility(View.GONE);
        }
    }
}
