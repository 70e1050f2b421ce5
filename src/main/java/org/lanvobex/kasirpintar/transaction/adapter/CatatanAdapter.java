/*
 * Renders each note (DataCatatan) as a list row. The row layout comes from the resource id passed
 * to the constructor. Each row shows the full note text beside an upper-case badge made from its
 * first characters. Both the row and its inner LinearLayout carry the note's id as their tag. The
 * list hands rows back for reuse, so every field is rewritten on each call.
 */
package org.lanvobex.kasirpintar.transaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.transaction.model.DataCatatan;

public class CatatanAdapter extends ArrayAdapter<DataCatatan> {

    public Context context;
    public boolean animasi;
    public int position_animasi;
    public int viewResourceId;
    public TransaksiAdapter.callback callback_variable;

    /**
     * The resource id goes both to ArrayAdapter and to viewResourceId, which getView inflates; the
     * delete callback is only stored.
     */
    public CatatanAdapter(Context context, int textViewResourceId,List<DataCatatan> objects, TransaksiAdapter.callback deleteCB){
        super(context, textViewResourceId, objects);
        this.context = context;

        callback_variable = deleteCB;
        animasi = animasi;
        position_animasi = position_animasi;
        viewResourceId = textViewResourceId;
    }
    public interface callback {
        void deleteSuccess(int position);
    }

    public View getView(int position, View view, @NonNull ViewGroup parent) {
        final DataCatatan item = getItem(position);

        if (view == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            view = vi.inflate(viewResourceId, null);
        }
        TextView txtNama, subtext;
        LinearLayout linier;

        txtNama =(TextView) view.findViewById(R.id.txtNamaBarang);

        linier =(LinearLayout) view.findViewById(R.id.linier);

        subtext = view.findViewById(R.id.subtext);

        // A note shorter than two characters makes substring(0, 2) throw, so the badge falls back
        // to one character ("es" gives "ES", "x" gives "X"). An empty note leaves the badge blank.
        try {
            subtext.setText(item.getCatatan().substring(0, 2).toUpperCase());
        }catch (Exception ex){
            ex.printStackTrace();
            subtext.setText(item.getCatatan().toUpperCase());
        }

        txtNama.setText(item.getCatatan());

        // Tagging both views with the note id lets click handlers on either one find which note
        // was tapped without looking up the position.
        linier.setTag(item.getId());
        view.setTag(item.getId());

        return view;
    }
}
