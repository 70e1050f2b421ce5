/*
 * Shows payment partners as selectable tiles and announces the chosen one inside the app.
 * onBindViewHolder colours each tile by its status and by whether it sits at the selected
 * position. A tap on an active tile stores its position and rebinds every row so only that tile is
 * highlighted. It then computes the admin fee from the order total and sends a local "data-mitra"
 * broadcast carrying the code, label, fee and bank account. Inactive tiles stay clickable only so
 * that they can show a toast.
 */
package org.lanvobex.kasirpintar.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.payment.model.DataListMitra;

public class ListMitraAdapter extends RecyclerView.Adapter<ListMitraAdapter.ViewHolder>{

    public LayoutInflater inflater;
    public ArrayList<DataListMitra> mitraList;
    public Context context;
    /**
     * This is the order total that the percentage fee is applied to; it stays fixed for the
     * adapter's lifetime.
     */
    public double totalAmount;
    /**
     * When true, the broadcast carries an empty bank account instead of the partner's own.
     */
    public boolean hideBankAccount;

    public ListMitraAdapter(Context context, ArrayList<DataListMitra> mitraList, double totalAmount, boolean hideBankAccount){
        this.inflater       = LayoutInflater.from(context);
        this.context        = context;
        this.mitraList      = mitraList;
        this.totalAmount    = totalAmount;
        this.hideBankAccount= hideBankAccount;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_mitra_ppob, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        DataListMitra dataListMitra = mitraList.get(position);
        final String     kode       = dataListMitra.getKode();
        final String     keterangan = dataListMitra.getKeterangan();
        final int        admin      = dataListMitra.getAdmin();
        final int        status     = dataListMitra.getStatus();
        dataListMitra.getMode();
        final Double     adminPercent = dataListMitra.getAdmin_percent();
        final String     bankAccount= dataListMitra.getBank_account();

        // Status 1 marks a partner as unavailable. Its tile is drawn grey but left enabled, so a
        // tap still reaches the listener and shows the toast.
        if (status == 1){
            holder.namaMitra.setTextColor(Color.parseColor("#606060"));
            holder.linearMitra.setBackgroundColor(Color.parseColor("#E8E8E8"));//abu
            holder.linearMitra.setEnabled(true);
        }else {
            holder.linearMitra.setEnabled(true);
            // The highlight depends only on lastSelectedPosition, so after notifyDataSetChanged
            // the previously chosen tile is redrawn with the grey rounded background.
            if (lastSelectedPosition == position){
                holder.namaMitra.setTextColor(Color.parseColor("#FFFFFF"));//putih
                holder.linearMitra.setBackgroundResource(R.drawable.bg_green_muda);
            }else {
                holder.namaMitra.setTextColor(Color.parseColor("#000000"));//hitam
                holder.linearMitra.setBackgroundResource(R.drawable.custom_round_bg_grey);
            }
        }

        holder.namaMitra.setText(keterangan);

        holder.linearMitra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 1){
                    Toast.makeText(getContextOf(ListMitraAdapter.this), "Metode pembayaran ini sementara tidak aktif", Toast.LENGTH_SHORT).show();
                }else {
                    lastSelectedPosition = position;
                    notifyDataSetChanged();

                    // The percentage part is rounded up to a whole hundred before the flat fee is
                    // added. For example, a total of 150000 at 0.7 gives 150000 × 0.7 / 10000 =
                    // 10.5, then ceil gives 11, then × 100 gives 1100, plus admin 2500 gives 3600.
                    // adminPercent must be non-null here.
                    Double biayaAdmin = Math.ceil(totalAmount * adminPercent.doubleValue() / 10000.0) * 100.0 + admin;

                    String bankAccountExtra = hideBankAccount ? "" : bankAccount;

                    Intent intent = new Intent("data-mitra");
                    intent.putExtra("kode", kode);
                    intent.putExtra("keterangan", keterangan);
                    intent.putExtra("biaya_admin", biayaAdmin);
                    intent.putExtra("bank_account", bankAccountExtra);
                    // Only receivers in this process that are registered for the action
                    // "data-mitra" get the selection. biaya_admin arrives as a Double extra.
                    LocalBroadcastManager.getInstance(getContextOf(ListMitraAdapter.this)).sendBroadcast(intent);

                }

            }
        });

    }

    /**
     * A value of -1 means no tile has been chosen yet, so every active tile starts without the
     * highlight.
     */
    public int lastSelectedPosition = -1;

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView namaMitra;
        public LinearLayout linearMitra;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            namaMitra   = itemView.findViewById(R.id.tv_nama_mitra_ppob);
            linearMitra = itemView.findViewById(R.id.linear_mitra_ppob);
        }

    }

    @Override
    public int getItemCount() {
        return mitraList.size();
    }

    /**
     * This lets the anonymous click listener reach the adapter's context.
     */
    public static Context getContextOf(ListMitraAdapter listMitraAdapter) {
        return listMitraAdapter.context;
    }
}
