/*
 * Adapter that fills a list with one of three queue arrays, each row showing an entry's position
 * with an ordinal sign and its name. Each public constructor sets just one array and leaves the
 * other two null. getCount, getItem and getView all check the arrays in the same order (PA, then
 * area, then queue-of-area), so they always read the same array.
 */
package br.com.caltetor.taxi.drivermachine.taxista.pa;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilaAreaObj.FilaArea;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilaFilaAreaObj.FilaFilaArea;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilaPAObj.FilaPA;

public class DetalhesFilaAdapter extends BaseAdapter {

    /**
     * Only one of these three arrays is set per adapter; the others stay null.
     */
    private FilaArea[] listaArea = null;
    private FilaPA[] listaPA = null;
    private FilaFilaArea[] listaFila = null;
    protected LayoutInflater mInflater;

    /**
     * Sets up only the inflater; if used alone, all arrays stay null and the list shows no rows.
     */
    protected DetalhesFilaAdapter(final Context context) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public DetalhesFilaAdapter(final Context context, final FilaArea[] list) {
        this(context);

        listaArea = list;
    }

    public DetalhesFilaAdapter(final Context context, final FilaPA[] list) {
        this(context);

        listaPA = list;
    }

	public DetalhesFilaAdapter(final Context context, final FilaFilaArea[] preListaFila) {
		this(context);
		listaFila = preListaFila; 
	}

	@Override
    public int getCount() {
        // Returns 0 when no array is set, giving an empty list.
        return (listaPA != null) ? listaPA.length : (listaArea!=null)? listaArea.length: (listaFila!=null) ? listaFila.length : 0;
    }

    @Override
    public Object getItem(final int position) {
        // Indexes the chosen array directly, so a position outside its length throws
        // ArrayIndexOutOfBoundsException.
        return (listaPA != null) ?  listaPA[position] : (listaArea != null) ? listaArea[position] : (listaFila!=null) ? listaFila[position] : 0;
    }

    @Override
    public long getItemId(final int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View vi = convertView;
        
        // Inflates only when there is no recycled row; attachToRoot is false because the list adds
        // the row itself.
        if (convertView == null) {
            
            vi = mInflater.inflate(R.layout.lista_detalhe_pa_row, parent, false);
            
        }
        
        TextView posicao = (TextView) vi.findViewById(R.id.txtPosicaoFila);
        TextView nome = (TextView) vi.findViewById(R.id.txtNome);
        View background = vi.findViewById(R.id.layBackground);
        
        if (listaPA != null) {
            FilaPA fila = listaPA[position];
            // Text is set on every call because recycled rows still hold old values; pos 3 shows
            // "3º".
            posicao.setText(fila.pos + "º");
            nome.setText(fila.nome);
        }
        else if(listaArea != null) {
            FilaArea fila = listaArea[position];
            posicao.setText(fila.pos + "º");
            nome.setText(fila.nome); 
        }
        else if(listaFila != null){
        	FilaFilaArea fila = listaFila[position];
        	posicao.setText(fila.pos + "º");
        	nome.setText(fila.nome);
        	// Rows whose getTravado() is false get a white background; others keep the background
        	// they already have.
        	if(!fila.getTravado()){
        		background.setBackgroundColor(Color.WHITE);
        	}
        }

        return vi;
    }

}
