/*
 * Shows a list of challenges in a RecyclerView, one desafio_row per entry, filling name,
 * description, status label, period and a step progress bar from each object. The adapter keeps
 * the list it was given rather than a copy, and a null list counts as empty. Each row's colours
 * and progress-bar visibility are picked from the challenge's state: active, finished, or neither,
 * with scheduled or available challenges hiding the bar. A row click passes that challenge's id to
 * the callback given at construction, when one was given.
 */
package br.com.caltetor.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.customviews.StepProgressBar;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusDesafioEnum;
import br.com.caltetor.taxi.drivermachine.obj.telas.DesafioObj;
import br.com.caltetor.taxi.drivermachine.servico.core.ISimpleCallback;

import java.util.ArrayList;

public class DesafioAdapter extends RecyclerView.Adapter<DesafioAdapter.DesafioHolder> {

    private Context ctx;
    private ArrayList<DesafioObj> desafiosList;
    private LayoutInflater layoutInflater;
    private ISimpleCallback<Integer> onItemSelecionado;

    public DesafioAdapter(Context context, ArrayList<DesafioObj> desafios, ISimpleCallback<Integer> onItemSelecionado){
        this.ctx = context;
        this.desafiosList = desafios;
        // The inflater is fetched once from the context and reused by every onCreateViewHolder
        // call.
        this.layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onItemSelecionado = onItemSelecionado;
    }

    public ArrayList<DesafioObj> getDesafiosList() {
        return desafiosList;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the RecyclerView never calls onBindViewHolder on it.
        return desafiosList == null ? 0 : desafiosList.size();
    }

    @NonNull
    @Override
    public DesafioAdapter.DesafioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DesafioAdapter.DesafioHolder(layoutInflater.inflate(R.layout.desafio_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DesafioAdapter.DesafioHolder holder, int position) {
        DesafioObj desafioObj = desafiosList.get(position);

        holder.txtNome.setText(desafioObj.getNome());
        holder.txtHeader.setText(desafioObj.getDescricao());
        holder.txtStatus.setText(StatusDesafioEnum.getLabelForStatus(desafioObj));
        holder.txtPeriodo.setText(desafioObj.getPeriodo(ctx));

        // Progress is set against this challenge's target count, e.g. a target of 10 with 4 done
        // shows 4 of 10.
        holder.stepProgressBar.setMax(desafioObj.getQtdSolicitacoesObjetivo());
        holder.stepProgressBar.setProgress(desafioObj.getQtdSolicitacoesRealizadas());

        // Three visual states: active gets the primary background with white status text on a
        // primary6 tint; finished gets the plain background with white text on a success6 tint;
        // anything else gets the plain background and the rounded label style.
        if(desafioObj.isAtivo()){
            holder.stepProgressBar.setVisibility(View.VISIBLE);
            // Active and finished rows both use status 1, while inactive, unfinished rows that
            // show the bar use 0.
            holder.stepProgressBar.setStatus(1);
            holder.itemView.setBackground(ContextCompat.getDrawable(ctx, R.drawable.background_squared_rounded_primary));
            holder.txtStatus.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            holder.txtStatus.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.primary6)));
        }
        else {
            holder.itemView.setBackground(ContextCompat.getDrawable(ctx, R.drawable.background_squared_rounded));
            if(desafioObj.isFinalizado()){
                holder.stepProgressBar.setVisibility(View.VISIBLE);
                holder.stepProgressBar.setStatus(1);
                holder.txtStatus.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.success6)));
                holder.txtStatus.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            }
            else{
                // Scheduled or available challenges hide the bar with GONE, so it takes no space
                // in the row.
                if(desafioObj.isProgramado() || desafioObj.isDisponivel())
                    holder.stepProgressBar.setVisibility(View.GONE);
                else {
                    holder.stepProgressBar.setVisibility(View.VISIBLE);
                    holder.stepProgressBar.setStatus(0);
                }
                holder.txtStatus.setTextAppearance(ctx, R.style.TextDesafioStatus);
                // The tint is cleared before the rounded label background is set, so a tint left
                // on a recycled holder by an active or finished binding does not colour it.
                holder.txtStatus.setBackgroundTintList(null);
                holder.txtStatus.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bg_label_arredondada));
            }
        }

        // Without a callback no click listener is attached, so rows do nothing when tapped.
        if (onItemSelecionado != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The challenge's id is sent rather than the adapter position, so the receiver
                    // identifies the item even if positions shift.
                    onItemSelecionado.callback(desafioObj.getId());
                }
            });
        }
    }

    /**
     * Looks up the row's five views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public static class DesafioHolder extends RecyclerView.ViewHolder {
        private final TextView txtNome;
        private final TextView txtHeader;
        private final TextView txtStatus;
        private final TextView txtPeriodo;
        private final StepProgressBar stepProgressBar;

        public DesafioHolder(View itemView) {
            super(itemView);
            this.txtNome = itemView.findViewById(R.id.txtNome);
            this.txtHeader = itemView.findViewById(R.id.txtHeader);
            this.txtStatus = itemView.findViewById(R.id.txtStatus);
            this.txtPeriodo = itemView.findViewById(R.id.txtPeriodo);
            this.stepProgressBar = itemView.findViewById(R.id.stepProgressBar);
        }
    }
}
