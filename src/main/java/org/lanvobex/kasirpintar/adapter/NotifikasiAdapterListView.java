/*
 * ListView counterpart of NotifikasiAdapter that shows each DataNotifikasi's text in the same
 * adapter_notifikasi row layout. getView inflates a row only when no recycled one is passed in,
 * and keeps its text view in a ViewHolder stored as the row's tag. On reuse it reads the holder
 * back before setting the text.
 */
package org.lanvobex.kasirpintar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.model.DataNotifikasi;

public class NotifikasiAdapterListView extends ArrayAdapter<DataNotifikasi> {

    public static class ViewHolder {
        public TextView textView;

        private ViewHolder() {}
    }

    /**
     * Stored by the constructor. getView itself inflates with getContext().
     */
    public Context context;

    public NotifikasiAdapterListView(@NonNull Context context, int resource, @NonNull List<DataNotifikasi> objects) {
        super(context, resource, objects);

        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        NotifikasiAdapterListView.ViewHolder viewHolder;

        DataNotifikasi item = getItem(position);

        View rowView = convertView;
        if(rowView == null) {
            viewHolder = new NotifikasiAdapterListView.ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.adapter_notifikasi, parent, false);

            viewHolder.textView = rowView.findViewById(R.id.txtNotifikasi);

            rowView.setTag(viewHolder);
        }
        else viewHolder = (NotifikasiAdapterListView.ViewHolder) convertView.getTag();

        // The text is set on every call, whether the row is new or recycled, so no text from a
        // previous item remains.
        viewHolder.textView.setText(item.getNotifikasi());

        return rowView;
    }
}
