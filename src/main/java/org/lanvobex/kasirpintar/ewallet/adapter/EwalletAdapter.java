/*
 * Renders one row per DataEwallet: the mode code picks the name, and the status code picks the
 * label, its colour, an optional rejection note and whether the activation button shows. Two
 * optional callbacks are set after construction, one for a tap on the row and one for the button.
 * The click lambdas read the listener fields only when tapped, so a listener set after the rows
 * were bound still receives the taps. Both callbacks get the DataEwallet bound to that row.
 */
package org.lanvobex.kasirpintar.ewallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ewallet.model.DataEwallet;

/**
 * One row per wallet mode with its name and status. A tap on the row and a tap on "Aktifkan" go
 * to two separate listeners, each handed the row's data.
 */
public class EwalletAdapter extends RecyclerView.Adapter<EwalletAdapter.ViewHolder> {

    public Context context;
    public ArrayList<DataEwallet> data;
    /**
     * Null until setOnItemClickEwallet is called; a tap on the row is then ignored.
     */
    public OnItemClickListener onItemClickEwallet;
    /**
     * Null until setOnItemClickAktifkan is called; a tap on the button is then ignored.
     */
    public OnItemClickListener onItemClickAktifkan;

    public interface OnItemClickListener {
        void onItemClick(DataEwallet dataEwallet);
    }

    public EwalletAdapter(Context context, ArrayList<DataEwallet> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickEwallet(OnItemClickListener onItemClickEwallet) {
        this.onItemClickEwallet = onItemClickEwallet;
    }

    public void setOnItemClickAktifkan(OnItemClickListener onItemClickAktifkan) {
        this.onItemClickAktifkan = onItemClickAktifkan;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The root is not attached here; RecyclerView adds the view to the list itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_ewallet, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // Final so the click lambdas below capture the item bound to this position.
        final DataEwallet dataEwallet = data.get(position);

        // Mode 1 is the KYC e-wallet, 2 the iPay88 gateway, 3 the winpay QRIS gateway.
        if (dataEwallet.getMode() == 1) {
            viewHolder.namaText.setText(R.string.ewallet_mode_kyc);
        } else if (dataEwallet.getMode() == 2) {
            viewHolder.namaText.setText(R.string.ewallet_mode_ipay);
        } else {
            // Every mode other than 1 or 2, including an unknown code, gets the QRIS name.
            viewHolder.namaText.setText(R.string.ewallet_mode_qris);
        }

        // Status 0 not registered, 1 waiting for review, 2 active; any other status was rejected.
        String keterangan = "";
        if (dataEwallet.getStatus() == 0) {
            viewHolder.statusText.setText(R.string.ewallet_status_belum);
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.abu_abu));
        } else if (dataEwallet.getStatus() == 1) {
            viewHolder.statusText.setText(R.string.ewallet_status_proses);
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else if (dataEwallet.getStatus() == 2) {
            viewHolder.statusText.setText(R.string.ewallet_status_aktif);
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            // Every status other than 0, 1 or 2 falls here, so an unknown code is also shown as
            // rejected.
            viewHolder.statusText.setText(R.string.ewallet_status_ditolak);
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.Merah));
            // Both a Java null and the literal text "null" count as no reason, leaving the note
            // empty.
            if (dataEwallet.getKeteranganDitolak() != null && !dataEwallet.getKeteranganDitolak().equals("null")) {
                keterangan = dataEwallet.getKeteranganDitolak();
            }
        }
        // Text and visibility are set on every bind, so a recycled row that showed a rejection
        // note is cleared. For example, status 1 leaves keterangan as "" and the note is GONE.
        viewHolder.keteranganText.setText(keterangan);
        viewHolder.keteranganText.setVisibility(keterangan.isEmpty() ? View.GONE : View.VISIBLE);

        // An active option needs no activation.
        viewHolder.aktifkanButton.setVisibility(dataEwallet.getStatus() == 2 ? View.GONE : View.VISIBLE);

        // Row taps are passed on only through onItemClickEwallet.
        viewHolder.itemView.setOnClickListener(view -> {
            if (onItemClickEwallet != null) {
                onItemClickEwallet.onItemClick(dataEwallet);
            }
        });
        // The button shows for every status except 2, including rejected and unknown ones, and its
        // tap goes only to onItemClickAktifkan.
        viewHolder.aktifkanButton.setOnClickListener(view -> {
            if (onItemClickAktifkan != null) {
                onItemClickAktifkan.onItemClick(dataEwallet);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView namaText, statusText, keteranganText;
        public Button aktifkanButton;

        public ViewHolder(View view) {
            super(view);
            namaText = view.findViewById(R.id.tv_nama_ewallet);
            statusText = view.findViewById(R.id.tv_status_ewallet);
            keteranganText = view.findViewById(R.id.tv_keterangan_ewallet);
            aktifkanButton = view.findViewById(R.id.btn_aktifkan_ewallet);
        }
    }
}
