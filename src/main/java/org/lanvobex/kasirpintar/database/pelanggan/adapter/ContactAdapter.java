/*
 * Shows phone contacts as rows of name, number and initials, and turns a tap into an add-customer
 * form prefilled with that contact. The list shown can be replaced as a whole through filterList,
 * and each bind reads whichever list was set last. The hosting ListContact is both the context
 * that starts the form and the screen that is closed after the tap.
 */
package org.lanvobex.kasirpintar.database.pelanggan.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.pelanggan.activity.ListContact;
import org.lanvobex.kasirpintar.database.pelanggan.activity.PelangganTambah;
import org.lanvobex.kasirpintar.database.pelanggan.model.Contact;

/**
 * Lists phone contacts. A tap opens PelangganTambah with the same source and the contact's name and
 * number filled in, and closes the contact list as the manual button does.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    /**
     * Must not be null, since getItemCount calls size() on it; filterList swaps this reference
     * rather than copying into it.
     */
    public ArrayList<Contact> rvData;
    public ListContact activity;
    /**
     * Passed on unchanged as the KEY extra of the form.
     */
    public String source;

    public ContactAdapter(ArrayList<Contact> rvData, ListContact activity, String source) {
        this.rvData = rvData;
        this.activity = activity;
        this.source = source;
    }

    /**
     * Shows the given list instead of the current one.
     */
    public void filterList(ArrayList<Contact> filter) {
        this.rvData = filter;
        // Every row is redrawn because positions in the old and new lists do not correspond.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Contact contact = rvData.get(position);
        // A null name becomes "" so the initials below never fail: "Budi" gives "BU", "A" gives
        // "A", null gives "".
        String nama = contact.getNama() == null ? "" : contact.getNama();
        holder.namaView.setText(nama);
        holder.nomorView.setText(contact.getNomor());
        holder.subtextView.setText(nama.substring(0, Math.min(2, nama.length())).toUpperCase());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PelangganTambah.class);
                intent.putExtra("KEY", source);
                // The raw name goes into the extra, so a null name arrives as null and
                // PelangganTambah.isiForm leaves the name field empty.
                intent.putExtra("NAMA", contact.getNama());
                intent.putExtra("NO_TELEPON", contact.getNomor());
                activity.startActivity(intent);
                // Finishing after starting the form drops the contact list from the back stack, so
                // going back from the form skips it.
                activity.finish();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the adapter_diskon row layout, whose txtNama, txtNoTelp and subtext views the
        // holder looks up.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_diskon, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView namaView, nomorView, subtextView;

        public ViewHolder(View v) {
            super(v);
            namaView    = (TextView) v.findViewById(R.id.txtNama);
            nomorView   = (TextView) v.findViewById(R.id.txtNoTelp);
            subtextView = (TextView) v.findViewById(R.id.subtext);
        }
    }
}
