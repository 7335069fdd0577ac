/*
 * Binds an array of conversations to list rows, each showing the subject and an unread count. Rows
 * are inflated once and recycled, with a ViewHolder stored in the view's tag so the two text views
 * are looked up only when the row is created.
 */
package br.com.caltetor.taxi.drivermachine.taxista.msgs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.Conversa;

public class ConversasAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	
	private Conversa[] lista;
	
    public ConversasAdapter(Context context, Conversa[] lista) {

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.lista = lista;
    }
    
    public int getCount() {
        return lista.length;
    }

    public Object getItem(int position) {    	
		return lista[position];
    }

    public long getItemId(int position) {
    	// The row id is the conversation id parsed as a long; a non-numeric id throws
    	// NumberFormatException.
    	return Long.parseLong(lista[position].id); //igual o ID do registro, não da view
    }

    public View getView(int position, View convertView, ViewGroup parent) {

    	ViewHolder holder;
    	
    	// A new row is inflated and its holder attached only when there is no row to recycle; a
    	// recycled row gets its holder back from the tag.
    	if (convertView == null) {
          convertView = mInflater.inflate(R.layout.conversas_taxista_row, parent, false);

          holder = new ViewHolder();
          
          holder.txtConversa = (TextView) convertView.findViewById(R.id.txtConversa);
          holder.txtNaoLidos = (TextView) convertView.findViewById(R.id.txtNaoLidos);
          
          
          convertView.setTag(holder);

        } else {
          holder = (ViewHolder) convertView.getTag();
        }
    	
    	Conversa conversa = (Conversa) getItem(position);
    	
    	holder.txtConversa.setText(conversa.assunto);
    	
    	// A count of exactly "0" hides the badge with INVISIBLE, which keeps its space in the
    	// layout; any other value, including "00", is shown as written.
    	if("0".equals(conversa.nao_lidas))
    		holder.txtNaoLidos.setVisibility(View.INVISIBLE);
    	else {
    		holder.txtNaoLidos.setText(conversa.nao_lidas);
            holder.txtNaoLidos.setVisibility(View.VISIBLE);
    	}

        return convertView;
    }
    
    /**
     * Static so it holds no reference to the adapter; it only caches the two views of one row.
     */
    private static class ViewHolder {
        public TextView txtConversa;
        public TextView txtNaoLidos;
    }
}
