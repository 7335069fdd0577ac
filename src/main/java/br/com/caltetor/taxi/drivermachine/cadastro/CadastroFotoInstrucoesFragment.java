/*
 * Shows one page of photo instructions: an optional description text and one row per instruction.
 * Each row has a title, a description and an icon. newInstance packs a resource ID and an array of
 * CadastroFotoInstrucao into the arguments, and onCreate unpacks them. onCreateView then builds
 * the rows from these resource IDs.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import br.com.caltetor.taxi.drivermachine.R;

import java.io.Serializable;

public class CadastroFotoInstrucoesFragment extends Fragment {
    private static final String ARG_LISTA_INSTRUCOES = "lista_instrucoes";
    private static final String ARG_DESCRICAO = "descricao";
    private CadastroFotoInstrucao[] listaInstrucoes;
    private LinearLayout layListaInstrucoes;
    /**
     * Zero means no description. getInt also returns 0 when the argument is missing, so the text
     * is then hidden.
     */
    private int descricaoResource;

    public static CadastroFotoInstrucoesFragment newInstance(int descricao, CadastroFotoInstrucao[] instrucoes) {
        CadastroFotoInstrucoesFragment fragment = new CadastroFotoInstrucoesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DESCRICAO, descricao);
        // Stored as Serializable, which is why CadastroFotoInstrucao implements Serializable.
        args.putSerializable(ARG_LISTA_INSTRUCOES, instrucoes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listaInstrucoes = (CadastroFotoInstrucao[]) getArguments().getSerializable(ARG_LISTA_INSTRUCOES);
            descricaoResource = getArguments().getInt(ARG_DESCRICAO);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cadastro_foto_instrucoes, container, false);

        layListaInstrucoes = view.findViewById(R.id.layListaInstrucoes);
        TextView txtDescricao = view.findViewById(R.id.txtDescricao);
        // Valid resource IDs are positive, so any value above 0 is treated as a string resource.
        if( descricaoResource > 0 ) {
            txtDescricao.setText(descricaoResource);
        }
        else {
            txtDescricao.setVisibility(View.GONE);
        }

        preencherItemList();
        return view;
    }

    private void preencherItemList() {
        // Clears old rows first, so recreating the view does not add the list twice.
        layListaInstrucoes.removeAllViews();
        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null array leaves the list empty. An empty array does the same.
        if( listaInstrucoes != null ) {
            for (CadastroFotoInstrucao instrucao : listaInstrucoes) {
                int layoutResourceId = R.layout.cadastro_foto_instrucao_row;
                // Inflated without a parent, then added to layListaInstrucoes below. Each row
                // keeps the order of the array.
                View v = vi.inflate(layoutResourceId, null);
                TextView txtTitulo = v.findViewById(R.id.txtItemTitulo);
                TextView txtDescricao = v.findViewById(R.id.txtItemDescricao);
                ImageView imgIcon = v.findViewById(R.id.imgItem);
                txtTitulo.setText(instrucao.getTitle());
                txtDescricao.setText(instrucao.getDescription());
                Drawable iconDrawable = AppCompatResources.getDrawable(getContext(), instrucao.getIcon_resource());
                imgIcon.setImageDrawable(iconDrawable);
                layListaInstrucoes.addView(v);
            }
        }
    }

    /**
     * Holds only resource IDs for the title, description and icon. Texts and drawables are
     * resolved when the rows are built.
     */
    public static class CadastroFotoInstrucao implements Serializable {
        private int icon_resource;
        private int title_resource;
        private int description_resource;
        /**
         * The constructor takes the title first and the icon last, which is not the field order.
         * Callers must pass the IDs in the parameter order.
         */
        public CadastroFotoInstrucao(int title_resource, int description_resource, int icon_resource) {
            this.title_resource = title_resource;
            this.description_resource = description_resource;
            this.icon_resource = icon_resource;
        }
        public int getTitle() {
            return this.title_resource;
        }
        public int getDescription() {
            return this.description_resource;
        }
        public int getIcon_resource() {
            return this.icon_resource;
        }
    }
}
