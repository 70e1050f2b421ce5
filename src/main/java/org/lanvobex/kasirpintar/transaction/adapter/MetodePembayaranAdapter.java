/*
 * Shows the payment methods as selectable chips in a RecyclerView and lets the user pick one. The
 * chip at selectedPosition is drawn green with white text. The other unlocked methods are black on
 * a neutral background, and locked ones are greyed. A tap on an unlocked method reports it through
 * the optional OnMetodeClickListener and moves the selection, while a tap on a locked one opens
 * the upgrade dialog instead.
 */
package org.lanvobex.kasirpintar.transaction.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.transaction.model.DataMetodePembayaran;

public class MetodePembayaranAdapter extends RecyclerView.Adapter<MetodePembayaranAdapter.ViewHolder> {
    public Context context;
    public ArrayList<DataMetodePembayaran> data;
    public OnMetodeClickListener onMetodeClickListener;
    /**
     * Starts at 0, so the first method in the list is highlighted before any tap.
     */
    public int selectedPosition = 0;

    public MetodePembayaranAdapter(Context context, ArrayList<DataMetodePembayaran> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DataMetodePembayaran item = data.get(position);

        holder.metode.setText(item.getMetode());

        // Only methods 0, 101 and 105 are available without upgrading
        if (position == selectedPosition) {
            holder.bgMetode.setBackgroundResource(R.drawable.bg_green_muda);
            holder.metode.setTextColor(Color.parseColor("#FFFFFF"));
        }else if (item.getMetode_pembayaran() == 0
                || item.getMetode_pembayaran() == 101
                || item.getMetode_pembayaran() == 105) {
            holder.bgMetode.setBackgroundResource(R.drawable.custom_round_edt_inactive_6dp);
            holder.metode.setTextColor(Color.parseColor("#000000"));
        }else {
            holder.bgMetode.setBackgroundResource(R.drawable.custom_round_edt_inactive_6dp);
            holder.metode.setTextColor(Color.parseColor("#D1D2D3"));
        }

        // The listener is reattached on every bind, so it acts on the item and position currently
        // bound to this holder.
        holder.itemView.setOnClickListener(v -> {
            // The same three codes as the colouring decide whether a tap selects. Any other code,
            // for example a method named Debit, opens the upgrade dialog with the key
            // metode_pembayaran_Debit.
            if (item.getMetode_pembayaran() == 0
                    || item.getMetode_pembayaran() == 101
                    || item.getMetode_pembayaran() == 105) {

                if (onMetodeClickListener != null)
                    onMetodeClickListener.onClick(item);

                // The listener is told before selectedPosition changes. notifyDataSetChanged then
                // rebinds every row, which repaints the old chip as unselected and the new one as
                // green.
                selectedPosition = position;

                notifyDataSetChanged();
            }else
                new AlertDialogCustom(context)
                        .dialogUpgradePro("metode_pembayaran_" + item.getMetode());
        });
    }

    @NonNull
    @Override
    public MetodePembayaranAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_cara_pembayaran, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView metode;
        public LinearLayout bgMetode;

        public ViewHolder(View view) {
            super(view);

            metode = view.findViewById(R.id.metode);
            bgMetode = view.findViewById(R.id.bg_metode);
        }
    }

    public interface OnMetodeClickListener {
        void onClick(DataMetodePembayaran item);
    }

    public void setOnMetodeClickListener(OnMetodeClickListener onMetodeClickListener) {
        this.onMetodeClickListener = onMetodeClickListener;
    }
}
