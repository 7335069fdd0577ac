/*
 * Base list adapter that turns one ride record at a time into a row view. Subclasses copy the
 * current row's data into the shared protected fields and then call getView here. getView builds a
 * display address, picks the pickup icon, and shows or hides each part of the row layout depending
 * on which fields are empty. The fields are rewritten on every bind, so getView must run only
 * after a subclass has filled them for that position. createAdapter picks the subclass from the
 * runtime type of the list it receives.
 */
package br.com.caltetor.taxi.drivermachine.taxista.corridasadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class CorridasAdapter extends BaseAdapter {

    /**
     * Obtained once in the constructor from the context's system service and reused for every new
     * row.
     */
    protected LayoutInflater mInflater;

    /**
     * Per-row values shared by all positions: each subclass overwrites them right before
     * delegating to getView, so they only ever describe the row currently being bound.
     */
    protected String id = "";
    protected String bairro = "";
    protected String cidade = "";
    protected String endereco = "";
    protected String enderecoDesejado = "";
    protected String apelido = "";
    protected String nota = "";
    protected String pagamento = "";
    protected String obs = "";
    /**
     * Loaded once at construction; a pickup city equal to this name, ignoring case, is left out of
     * the address line.
     */
    protected String nome_cidade_bandeira = "";
    protected String tipo_operacao = "";
    protected String categoria = "";
    /**
     * Starts as null, unlike the other strings; when not empty it must parse as a float in
     * getView.
     */
    protected String fator = null;
    protected double valor = 0;

    private Context ctx;

    protected boolean alerta = false;

    public CorridasAdapter(Context context) {
        ctx = context;
        mInflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        ConfiguracaoTaxistaSetupObj configuracaoTaxistaSetupObj = ConfiguracaoTaxistaSetupObj.carregar(context);
        nome_cidade_bandeira = configuracaoTaxistaSetupObj.getNomeCidadeBandeira();
    }

    /**
     * The base returns a count of 0, a null item and an id of 0; each subclass overrides all three
     * with its own list.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Inflated with attachToRoot false because the list attaches the row itself; a subclass may
     * override this, but the layout must contain every view id that getView looks up.
     */
    protected View getRowView(ViewGroup parent) {
        return mInflater.inflate(R.layout.corrida_taxista_row, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever the previous position set, which is why each element below
        // gets its visibility set in both branches.
        if ( convertView == null ) {
            convertView = getRowView(parent);
        }
        // The touch listener is set again on every bind, recycled or not.
        convertView.setOnTouchListener(SoundManager.touchListenerSoundButton);

        ConstraintLayout clFatorDinamica = convertView.findViewById(R.id.clFatorDinamica);
        TextView txtEndereco = convertView.findViewById(R.id.txtEndereco);
        TextView txtNovaSolicitacao = convertView.findViewById(R.id.txtNovaSolicitacao);
        TextView txtEnderecoDesejado = convertView.findViewById(R.id.txtEnderecoDesejado);
        TextView txtOS = convertView.findViewById(R.id.txtOS);
        TextView txtValor = convertView.findViewById(R.id.txtValor);
        TextView txtFatorDinamica = convertView.findViewById(R.id.txtFatorDinamica);
        ImageView imgPartida = convertView.findViewById(R.id.imgPartida);
        ImageView imgChegada = convertView.findViewById(R.id.imgChegada);
        View viewLinha = convertView.findViewById(R.id.viewLinha);

        // For example, address "Rua A, 10", district "Centro", city "Campinas" (different from the
        // configured city) and nickname "Casa" give "Casa, Rua A, 10 - Centro, Campinas".
        String enderecoCompleto = endereco;
        if (!Util.ehVazio(bairro)) {
            enderecoCompleto = enderecoCompleto + " - " + bairro;
        }
        if (!Util.ehVazio(cidade) && !cidade.equalsIgnoreCase(this.nome_cidade_bandeira)) {
            enderecoCompleto = enderecoCompleto + ", " + cidade;
        }
        if (!Util.ehVazio(apelido)) {
            enderecoCompleto = apelido + ", " + enderecoCompleto;
        }

        // Delivery rides get the store icon for the pickup point; every other operation type gets
        // the passenger pin.
        if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipo_operacao)) {
            imgPartida.setBackground(ContextCompat.getDrawable(ctx, R.drawable.ic_store));
        } else {
            imgPartida.setBackground(ContextCompat.getDrawable(ctx, R.drawable.pin_passenger));
        }

        // With no address at all, the new-request label replaces the address, pickup icon and
        // connecting line.
        if (!Util.ehVazio(enderecoCompleto)) {
            txtEndereco.setText(enderecoCompleto);
            txtEndereco.setVisibility(View.VISIBLE);
            imgPartida.setVisibility(View.VISIBLE);
            viewLinha.setVisibility(View.VISIBLE);
            txtNovaSolicitacao.setVisibility(View.GONE);
        }
        else {
            txtNovaSolicitacao.setVisibility(View.VISIBLE);
            txtEndereco.setVisibility(View.GONE);
            imgPartida.setVisibility(View.GONE);
            viewLinha.setVisibility(View.GONE);
        }

        txtOS.setText(ctx.getString(R.string.os, id));
        txtOS.setVisibility(View.VISIBLE);

        // Without a destination, the connecting line is hidden as well, even if the branch above
        // showed it.
        if (!Util.ehVazio(enderecoDesejado)) {
            txtEnderecoDesejado.setText(enderecoDesejado);
            txtEnderecoDesejado.setVisibility(View.VISIBLE);
            imgChegada.setVisibility(View.VISIBLE);
        }
        else {
            viewLinha.setVisibility(View.GONE);
            txtEnderecoDesejado.setVisibility(View.GONE);
            imgChegada.setVisibility(View.GONE);
        }

        // A value of zero or less hides the text; the currency code is reloaded from the setup
        // object on each bind.
        if (valor > 0) {
            txtValor.setText(Util.formatarMoeda(valor,ConfiguracaoTaxistaSetupObj.carregar(ctx).getSiglaMoeda()));
            txtValor.setVisibility(View.VISIBLE);
        } else {
            txtValor.setVisibility(View.GONE);
        }

        // Reparsing prints the float form, so "1.5" shows "1.5x" and "2" shows "2.0x"; a
        // non-numeric factor throws NumberFormatException here.
        if (!Util.ehVazio(fator)) {
            txtFatorDinamica.setText(Float.parseFloat(fator) + "x");
            clFatorDinamica.setVisibility(View.VISIBLE);
        }
        else {
            clFatorDinamica.setVisibility(View.GONE);
        }

        TextView txtNota = convertView.findViewById(R.id.txtNota);
        txtNota.setText(nota);
        if (Util.ehVazio(nota)) {
            txtNota.setVisibility(View.GONE);
        } else {
            txtNota.setVisibility(View.VISIBLE);
        }

        TextView txtPagamento = convertView.findViewById(R.id.txtPagamento);
        if (!Util.ehVazio(pagamento)) {
            txtPagamento.setText(pagamento);
        }
        txtPagamento.setVisibility(Util.ehVazio(pagamento) ? View.GONE : View.VISIBLE);

        TextView txtObs = convertView.findViewById(R.id.txtObs);
        if (!Util.ehVazio(obs)) {
            // This overwrites the obs field itself with the formatted string, so code that reads
            // obs after this method returns sees the formatted text.
            obs = ctx.getString(R.string.obs, obs);
        }
        txtObs.setText(obs);
        if (Util.ehVazio(obs)) {
            txtObs.setVisibility(View.GONE);
        }
        else {
            txtObs.setVisibility(View.VISIBLE);
        }

        TextView txtCategoria = convertView.findViewById(R.id.txtCategoria);
        txtCategoria.setVisibility(!Util.ehVazio(categoria) ? View.VISIBLE : View.GONE);
        txtCategoria.setText(categoria);

        // Even when an address is shown, the new-request label comes back when category, value,
        // payment and note are all absent.
        if (Util.ehVazio(categoria) && valor <= 0 && Util.ehVazio(pagamento) && Util.ehVazio(nota)) {
            txtNovaSolicitacao.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Any CorridaJson array gives the available-rides adapter and any ArrayList gives the pending
     * one. Everything else is cast to a scheduled-ride array, so another type fails with
     * ClassCastException.
     */
    public static CorridasAdapter createAdapter(Context context, Serializable lista) {
        if (lista instanceof CorridasDisponiveisObj.CorridaJson[]) {
            return new CorridasDisponiveisAdapter(context, (CorridasDisponiveisObj.CorridaJson[])lista);
        }
        else if (lista instanceof ArrayList) {
            return new CorridasPendentesAdapter(context, (ArrayList<CorridasPendentesObj.CorridaPendenteJson>) lista);
        }
        else {
            return new CorridasProgramadasAdapter(context, (CorridasProgramadasObj.CorridaProgramadaJson[])lista);
        }
    }

}
