/*
 * Lists credit-management options, one list_metodo_item row per MetodoGestaoCredito, each option
 * supplying the row's icon, title, description and click listener. The adapter keeps the list it
 * receives, and a null list counts as empty. setDados swaps the list without notifying the
 * RecyclerView. The holder keeps the row's root view so that each binding can attach that option's
 * own listener to the whole row.
 */
package br.com.caltetor.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;

import java.util.ArrayList;

public class GestaoCreditoAdapter extends RecyclerView.Adapter<GestaoCreditoAdapter.ExtratoHolder> {
    private ArrayList<MetodoGestaoCredito> dados;
    LayoutInflater mInflater;
    Context ctx;

    public GestaoCreditoAdapter(Context applicationContext, ArrayList<MetodoGestaoCredito> metodos) {
        this.ctx = applicationContext;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dados = metodos;
    }

    public void setDados(ArrayList<MetodoGestaoCredito> dados) {
        this.dados = dados;
    }

    @NonNull
    @Override
    public ExtratoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExtratoHolder(mInflater.inflate(R.layout.list_metodo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExtratoHolder holder, int position) {
        // The outer class reads the option's private fields directly, since Java gives a class
        // access to its nested class's private members.
        holder.txtTitulo.setText(dados.get(position).titulo);
        holder.txtDescricao.setText(dados.get(position).descricao);
        // icon_resource_id must name a drawable resource, since it is passed straight to
        // getDrawable.
        holder.imgIcone.setImageDrawable(ctx.getDrawable(dados.get(position).icon_resource_id));
        // The listener is replaced on every bind, so a recycled row does not keep the previous
        // option's action.
        holder.view.setOnClickListener(dados.get(position).getOnClickListener());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing on size().
        if(dados == null)
            return 0;
        return dados.size();
    }

    public static class ExtratoHolder extends RecyclerView.ViewHolder {
        /**
         * The root view is kept so the whole row, not a single child, takes the click.
         */
        View view;
        TextView txtTitulo, txtDescricao;
        ImageView imgIcone;

        public ExtratoHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            this.txtTitulo = itemView.findViewById(R.id.txtTitulo);
            this.txtDescricao = itemView.findViewById(R.id.txtDescricao);
            this.imgIcone = itemView.findViewById(R.id.imgIcone);
        }
    }

    /**
     * Holds the data for one option row; callers fill it through the setters before passing the
     * list to the adapter.
     */
    public static class MetodoGestaoCredito {
        private int icon_resource_id;
        private String titulo;
        private String descricao;
        private View.OnClickListener onClickListener;

        public int getIcon_resource_id() {
            return icon_resource_id;
        }

        public void setIcon_resource_id(int icon_resource_id) {
            this.icon_resource_id = icon_resource_id;
        }

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }
}
