/*
 * RecyclerView adapter that shows each DataNotifikasi's text in an adapter_notifikasi row.
 * onCreateViewHolder inflates a row, and the ViewHolder looks up its text view once.
 * onBindViewHolder then only sets the text taken from the list at that position.
 */
package org.lanvobex.kasirpintar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.model.DataNotifikasi;

public class NotifikasiAdapter extends RecyclerView.Adapter<NotifikasiAdapter.ViewHolder> {

    /**
     * Both the item count and the bound text come from this list, which is held by reference, so
     * it must not be null.
     */
    public ArrayList<DataNotifikasi> rvData;

    public NotifikasiAdapter(ArrayList<DataNotifikasi> rvData) {
        this.rvData = rvData;
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.notifikasi.setText(rvData.get(position).getNotifikasi());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notifikasi, parent, false);

        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView notifikasi;

        public ViewHolder(View itemView) {
            super(itemView);

            notifikasi = (TextView) itemView.findViewById(R.id.txtNotifikasi);
            LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.linier);
        }
    }
}
