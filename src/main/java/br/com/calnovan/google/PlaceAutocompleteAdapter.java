/*
 * Turns place autocomplete suggestions into two-line rows for an address search list.
 * updateAutocompleteResults asks the PlacesAutocompleteRequest singleton for suggestions. When
 * they arrive, it posts a step that runs the optional finish callback, swaps in the new list and
 * refreshes the views. getCount reports no rows until showData(true) has been called and a result
 * list exists. getView reuses or inflates a row and fills it from the suggestion's main and
 * secondary text, or from its split description.
 */
package br.com.calnovan.google;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.servico.core.IBasicCallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public class PlaceAutocompleteAdapter extends ArrayAdapter<PlaceAutocompleteAdapter.PlaceAutocomplete> {

    private boolean visible = false;

    public static class PlaceAutocomplete {

        /**
         * These are the street-level and administrative place types; getApelido returns null when
         * any of a place's types appears here.
         */
        public static String[] PLACES_STREET_LEVEL_TYPES = {"administrative_area_level_1", "administrative_area_level_2", "administrative_area_level_3", "administrative_area_level_4", "administrative_area_level_5", "colloquial_area", "country", "route", "street_address", "street_number", "sublocality", "sublocality_level_4", "sublocality_level_5", "sublocality_level_3", "sublocality_level_2", "sublocality_level_1", "premise" };

        public CharSequence placeId;

        public CharSequence description;

        public String secondary_text;

        public CharSequence [] types;

        private String main_text;

        PlaceAutocomplete(CharSequence placeId, CharSequence description, CharSequence[] types, String main_text, String secondary_text) {
            this.placeId = placeId;
            this.description = description;
            this.types 		= types;
            this.main_text  = main_text;
            this.secondary_text = secondary_text;
        }

        public String getMainText() {
            // A non-empty main_text wins. Otherwise the text comes from the description up to its
            // first comma or hyphen, so "Rua A, 10 - Centro" gives "Rua A".
            if(!Util.ehVazio(this.main_text.toString())) {
                return this.main_text.toString();
            }
            else {
                //fazer um parse do endereço
                String enderecoPais = this.description.toString().split(",|-")[0];
                return enderecoPais;
            }
        }

        /**
         * A place typed only "establishment" yields its main text as a nickname, while one that
         * also has "route" yields null.
         */
        public String getApelido () {
            //fazer consultas se pode ter apelido
            for(CharSequence seq : this.types) {
                if(ArrayUtils.contains(PLACES_STREET_LEVEL_TYPES, seq.toString())) {
                    return null;
                }
            }
            return this.getMainText();
        }

        @Override
        public String toString() {
            return description.toString();
        }

    }

    // Style o layout do item resultado da lista
    static class ViewHolder {
        TextView txtLogradouro;
        TextView txtComplemento;
    }


    private LayoutInflater 		inflater;
    private IBasicCallback 		mOnSearchFinished;
    private ArrayList<PlaceAutocomplete> mResultList;
    private Context 			mContext;
    private AutocompleteFilter 	mPlaceFilter;
    private LatLngBounds 		mBounds;

    public PlaceAutocompleteAdapter(Context context, int resource, int textViewResourceId, LatLngBounds bounds, AutocompleteFilter filter, IBasicCallback onSearchFinished) {
        super(context, resource, textViewResourceId);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBounds 	 = bounds;
        mContext 	 = context;
        mPlaceFilter = filter;
        this.mOnSearchFinished = onSearchFinished;
    }
     /**
     * Set the bounds for the bias
     */
    public void setBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    @Override
    public int getCount() {
        // Results kept while hidden stay counted as zero, so the list shows nothing until
        // showData(true) is called.
        return ((mResultList != null && visible) ? mResultList.size() : 0);
    }

    @Override
    public PlaceAutocomplete getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Only all-digit place ids parse, so a non-numeric id such as "ChIJ..." throws inside
        // valueOf and the method returns 0 for it.
        String result = mResultList.get(position).placeId.toString();
        try {
            return Integer.valueOf(result);
        }
        catch(Exception ex) {
            return 0;
        }

    }

    //esse método dispara a request
    public void updateAutocompleteResults(final CharSequence constraint, int tipo) {
        // No request is sent while the list is hidden.
        if(!visible) return;
        PlacesAutocompleteRequest par = PlacesAutocompleteRequest.getInstance(mContext);
        par.getAutocomplete(mContext, constraint, tipo, arrResult -> {
            // new Handler() binds to the looper of the thread running this callback, so the swap
            // and refresh happen in a later message on that thread. The finish callback runs
            // before mResultList is replaced and so still sees the old list.
            new Handler().post(() -> {
                if (mOnSearchFinished != null) {
                    mOnSearchFinished.callback();
                }
                mResultList = arrResult;
                notifyDataSetChanged();
            });
        });
    }

    public void showData(boolean bol) {
        // Flipping visibility changes what getCount reports, so the list is told to redraw right
        // away.
        this.visible = bol;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        ViewHolder holder;

        if(convertView == null) {
            // Passing parent with false applies the parent's layout params without attaching the
            // row, which the list does itself.
            convertView = inflater.inflate(R.layout.endereco_autocomplete_row, parent, false);
            holder = new ViewHolder();
            holder.txtLogradouro = (TextView) convertView.findViewById(R.id.txtAutocompleteLogradouro);
            holder.txtComplemento = (TextView) convertView.findViewById(R.id.txtComplementoEndereco);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlaceAutocomplete autocomplete = mResultList.get(position);

        // The fallback runs when either the main or the secondary text is empty.
        if(Util.ehVazio(autocomplete.main_text) || Util.ehVazio(autocomplete.secondary_text)) {
            try  {
                // The pattern splits at a comma or hyphen followed by one space, so "Rua A, 10 -
                // Centro" gives "Rua A", "10 " and "Centro". The first two go to the row after
                // trimming and the rest is dropped.
                String [] splited = autocomplete.description.toString().split("(,|-) {1}");
                holder.txtLogradouro.setText(splited[0].trim());
                holder.txtComplemento.setText(splited[1].trim());
            }
            catch(Exception ex) {
                // A description with no such separator leaves a single element, so reading index 1
                // throws and the whole description is shown with an empty complement.
                holder.txtLogradouro.setText(autocomplete.description.toString());
                holder.txtComplemento.setText("");
            }
        }
        else {
            holder.txtLogradouro.setText(autocomplete.main_text);
            holder.txtComplemento.setText(autocomplete.secondary_text);
        }



        return convertView;

    }

}
