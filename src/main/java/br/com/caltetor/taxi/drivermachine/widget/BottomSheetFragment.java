/*
 * Bottom sheet that shows an optional title, message and list text and closes on its action
 * button. The setters only store strings; onViewCreated reads them once, hides each text view
 * whose string Util.ehVazio reports as empty and fills the rest. Calls to the setters after the
 * view is created therefore do not change what is shown.
 */
package br.com.caltetor.taxi.drivermachine.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    public static final String TAG = "BOTTOM_SHEET_FRAGMENT";
    /**
     * Start null; each is applied to its text view only in onViewCreated.
     */
    private String titulo = null;
    private String mensagem = null;
    private String mensagemLista = null;

    private View view;
    private TextView txtTitulo;
    private TextView txtMensagem;
    private TextView txtMensagemLista;
    private Button btnFechar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tooltip_saldo_rubrica, container);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtTitulo = view.findViewById(R.id.txtTitulo);
        if ( Util.ehVazio( titulo) ){
            txtTitulo.setVisibility( View.GONE);
        } else {
            txtTitulo.setVisibility( View.VISIBLE);
            txtTitulo.setText( titulo);
        }

        txtMensagem = view.findViewById(R.id.txtMensagem);
        if ( Util.ehVazio( mensagem) ){
            txtMensagem.setVisibility( View.GONE);
        } else {
            txtMensagem.setVisibility( View.VISIBLE);
            txtMensagem.setText( mensagem);
        }

        txtMensagemLista = view.findViewById(R.id.txtMensagemLista);
        if ( Util.ehVazio( mensagemLista) ){
            txtMensagemLista.setVisibility( View.GONE);
        } else {
            txtMensagemLista.setVisibility( View.VISIBLE);
            txtMensagemLista.setText( mensagemLista);
        }

        btnFechar = view.findViewById(R.id.btnAction);
        // The action button, kept as btnFechar, only dismisses the sheet.
        btnFechar.setOnClickListener( (view1) -> {
            this.dismiss();
        });
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    /**
     * Stores the text for txtMensagemLista; it is read only when the view is created.
     */
    public void setTxtMensagemLista(String mensagemLista) {
        this.mensagemLista = mensagemLista;
    }
}
