/*
 * Binds a list of staff records into rows of the adapter_staff layout, one row per record.
 * onCreateViewHolder inflates a row and ViewHolder looks up its views, then onBindViewHolder fills
 * the name, a role prefix plus the email, and a picture that Glide loads from a file named after
 * the MD5 of the email. The row background is highlighted for records found in the selected list,
 * which the adapter reads but never changes.
 */
package org.lanvobex.kasirpintar.staff.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.staff.model.DataStaff;

public class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.ViewHolder> {
    public ArrayList<DataStaff> rvData= new ArrayList<>();
    public ArrayList<DataStaff> selected_barang = new ArrayList<>();
    public Context context;

    /**
     * Stores the caller's list objects themselves, so later changes the caller makes to either
     * list show on the next bind once the caller notifies the adapter.
     */
    public StaffAdapter(ArrayList<DataStaff> rvData, Context context, ArrayList<DataStaff> selected_barang) {
        this.rvData = rvData;
        this.context = context;
        this.selected_barang = selected_barang;
    }

    /**
     * Returns the hex digest of the string's bytes in the platform default charset. Each of the 16
     * digest bytes is masked to 0–255 and left-padded to two digits, so byte 0x0A becomes "0a" and
     * the result is always 32 characters. If MD5 is unavailable, the stack trace is printed and an
     * empty string is returned.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                String s = Integer.toHexString(bytes[i] & 0xFF);
                while (s.length() < 2)
                    s = "0" + s;
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        DataStaff data = rvData.get(position);
        String role = "";
        if (data.getId_role().equals("1"))role = "ADMIN - ";
        if (data.getId_role().equals("2"))role = "MANAGER - ";
        if (data.getId_role().equals("3"))role = "KASIR - ";
        holder.nama.setText(data.getName());
        holder.notelp.setText(role+data.getEmail());

        // The file lives under the external storage root and is named from the email's MD5, so
        // each distinct email points to its own file.
        String path = Environment.getExternalStorageDirectory()
                +"/KasirPintar/Pelanggan/Gambar"+"/"+md5(data.getEmail())+".png";
        // skipMemoryCache makes Glide read the file again rather than reuse an in-memory copy. Any
        // exception from loading is swallowed, so the row still binds without a picture.
        try {
            Glide.with(context)
                    .load(path)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(holder.recyclerView);
        }catch (Exception ignored){

        }

        // contains depends on how DataStaff defines equality. Both branches set a color because a
        // recycled row would otherwise keep the highlight from the record it showed before.
        if (selected_barang.contains(rvData.get(position))) {
            holder.linierBarang.setBackgroundColor(ContextCompat.getColor(context, R.color.lightPrimaryColor));
        } else {
            holder.linierBarang.setBackgroundColor(ContextCompat.getColor(context, R.color.Putih));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_staff, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linierBarang;
        public TextView nama, notelp;
        public ImageView recyclerView;
        public ViewHolder(View holdView) {
            super(holdView);
            linierBarang = holdView.findViewById(R.id.linierBarang);
            nama = holdView.findViewById(R.id.txtNama);
            notelp = holdView.findViewById(R.id.txtNoTelp);
            TextView jumlah = holdView.findViewById(R.id.txtJumlah);
            ImageView notifikasi_barang_mau_habis = holdView.findViewById(R.id.notifikasi_barang_mau_habis);
            recyclerView = holdView.findViewById(R.id.gambar);
        }
    }
}
