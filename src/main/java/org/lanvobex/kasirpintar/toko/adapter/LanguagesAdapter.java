/*
 * Adapts a list of DataBahasa to a spinner. getView fills the given row layout with the country,
 * the code and the flag, and getDropDownView reuses it so the open list matches the closed one.
 */
package org.lanvobex.kasirpintar.toko.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.model.DataBahasa;

/**
 * Language choices for the sign-in screens: the country label, the language code and the flag of
 * each DataBahasa, in the given row layout (nama, kode, flag), for both the closed spinner and
 * its dropdown.
 */
public class LanguagesAdapter extends ArrayAdapter<DataBahasa> {
    /**
     * The row layout given to the constructor, kept so getView can inflate it; it must contain
     * views with the ids nama, kode and flag.
     */
    public final int viewResourceId;

    public LanguagesAdapter(Context context, int viewResourceId, ArrayList<DataBahasa> objects) {
        super(context, viewResourceId, objects);
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
        DataBahasa data = getItem(position);
        // A recycled row is refilled rather than inflated again, and both text views are set on
        // every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(viewResourceId, parent, false);
        }
        TextView nama = convertView.findViewById(R.id.nama);
        TextView kode = convertView.findViewById(R.id.kode);
        ImageView flag = convertView.findViewById(R.id.flag);

        nama.setText(data.getCountry());
        kode.setText(data.getCode());
        // If the flag resource cannot be loaded, the error is only logged, and the row still shows
        // its name and code.
        try {
            flag.setImageDrawable(getContext().getResources().getDrawable(data.getGambar()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }
}
