/*
 * Fills a spinner with Uang entries, each shown as a name and an image from the layout resource
 * given to the constructor. getView builds the closed spinner view and getDropDownView builds each
 * row of the open list; both run the same steps, so either row looks the same.
 */
package org.lanvobex.kasirpintar.laporan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.laporan.model.Uang;

public class UangAdapter extends ArrayAdapter<Uang> {
    public Context context;
    public int viewResourceId;

    public UangAdapter(Context context, int viewResourceId, List<Uang> objects) {
        super(context, viewResourceId, objects);
        this.context = context;
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Uang uang = getItem(position);
        // A recycled view is reused as it is. A new one is inflated without a parent, so the root
        // layout params of the resource are not applied.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(viewResourceId, null);
        }

        TextView nama = (TextView) convertView.findViewById(R.id.name);
        ImageView gambar = (ImageView) convertView.findViewById(R.id.gambar);


        nama.setText(uang.getNama());
        // getGambar is used as a drawable resource id and is looked up in the stored context's
        // resources.
        gambar.setImageDrawable(context.getResources().getDrawable(uang.getGambar()));

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Uang uang = getItem(position);
        // Same reuse-or-inflate step as the dropdown rows, so the closed spinner matches its list
        // entries.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(viewResourceId, null);
        }

        TextView nama = (TextView) convertView.findViewById(R.id.name);
        ImageView gambar = (ImageView) convertView.findViewById(R.id.gambar);


        nama.setText(uang.getNama());
        gambar.setImageDrawable(context.getResources().getDrawable(uang.getGambar()));

        return convertView;
    }
}
