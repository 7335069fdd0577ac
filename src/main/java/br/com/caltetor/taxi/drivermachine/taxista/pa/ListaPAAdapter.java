/*
 * Feeds an ExpandableListView with groups and rows. Groups are the header strings in
 * listDataHeader order, and each group's rows are the FilaJson entries stored in the map under
 * that header. Group and child ids are plain positions and are declared unstable. Row views are
 * reused through convertView and rebound on every call.
 */
package br.com.caltetor.taxi.drivermachine.taxista.pa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilasObj.FilaJson;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.util.HashMap;
import java.util.List;

/**
 * Lista agrupada (áreas, pontos de apoio e filas) da ListaPAActivity
 */
public class ListaPAAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> listDataHeader;
    private final HashMap<String, List<FilaJson>> listDataChild;
    /**
     * Obtained once in the constructor from the context's layout inflater service.
     */
    protected LayoutInflater mInflater;

    public ListaPAAdapter(final Context context, final List<String> listDataHeader, final HashMap<String, List<FilaJson>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // A header with no map entry reports 0 children, so the list never asks getChild for rows
        // of that group.
        List<FilaJson> filhos = listDataChild.get(listDataHeader.get(groupPosition));
        return filhos == null ? 0 : filhos.size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(final int groupPosition) {
        // Ids are list positions, and hasStableIds returns false, so they identify rows only until
        // the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
        // A recycled view is reused as it is. The title is set again on every call so no stale
        // text remains.
        View vi = convertView;

        if (convertView == null) {
            vi = mInflater.inflate(R.layout.lista_pa_grupo_row, parent, false);
        }

        TextView titulo = vi.findViewById(R.id.txtTituloGrupo);
        titulo.setText((String) getGroup(groupPosition));

        return vi;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
        View vi = convertView;

        if (convertView == null) {
            vi = mInflater.inflate(R.layout.lista_pa_item_row, parent, false);
        }

        FilaJson fila = (FilaJson) getChild(groupPosition, childPosition);

        TextView nome = vi.findViewById(R.id.txtNome);
        TextView qtdTaxistas = vi.findViewById(R.id.txtQtdTaxistas);

        nome.setText(fila.getNome());

        // The driver count line is hidden when the taxistas value is empty. It is set back to
        // VISIBLE otherwise, because a recycled row may still carry GONE.
        if (Util.ehVazio(fila.getTaxistas())) {
            qtdTaxistas.setVisibility(View.GONE);
        } else {
            qtdTaxistas.setVisibility(View.VISIBLE);
            qtdTaxistas.setText(Util.getDynamicString(context, R.string.servicos_qtd_taxistas_fila, fila.getTaxistas()));
        }

        return vi;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Rows must be selectable for child clicks to reach the list's click listener.
        return true;
    }
}
