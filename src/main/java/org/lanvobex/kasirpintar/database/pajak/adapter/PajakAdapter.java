/*
 * Binds a list of DataPajak records to rows inflated from the adapter_diskon layout for a
 * RecyclerView. The constructor takes the list to show, a Context used for number formatting and
 * colours, and a second list whose members are drawn highlighted. Both lists are kept by
 * reference, so changes made to them appear after the next bind. Each bind writes the name, the
 * formatted jumlah followed by a percent sign and up to two upper-case initials, then picks the
 * background colour. A static md5 helper turns a string into lower-case hex.
 */
package org.lanvobex.kasirpintar.database.pajak.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.database.pajak.model.DataPajak;

public class PajakAdapter extends RecyclerView.Adapter<PajakAdapter.ViewHolder> {

    public ArrayList<DataPajak> rvData = new ArrayList<>();
    public Context context;
    public ArrayList<DataPajak> selected_barang = new ArrayList<>();

    public PajakAdapter(ArrayList<DataPajak> rvd, Context con, ArrayList<DataPajak> diskon){
        this.rvData = rvd;
        this.context = con;
        this.selected_barang = diskon;
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each of the 16 digest
     * bytes as two lower-case hex digits, giving 32 characters. For example, byte 0x0A gives "a"
     * from toHexString, which is padded to "0a". Returns an empty string if MD5 is not available.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF keeps a negative byte such as -1 from turning into ffffffff;
                // it yields ff instead.
                String s = Integer.toHexString(bytes[i] & 0xFF);
                while (s.length() < 2)
                    s = "0" + s;
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        DataPajak hel = rvData.get(position);
        holder.namaView.setText(hel.getNama());
        holder.persenView.setText(CurrencyFormater.curNumber(this.context, hel.getJumlah()) + " %");
        // Initials: first two characters, or fewer for shorter names
        holder.subtextView.setText(hel.getNama().substring(0, Math.min(2, hel.getNama().length())).toUpperCase());

        // contains uses equals, which DataPajak does not override, so a row is highlighted only
        // when the very same object sits in selected_barang. An equal-valued copy built by another
        // query stays white. Both branches set a colour because a recycled holder would otherwise
        // keep the previous row's background.
        if (selected_barang.contains(rvData.get(position))) {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.lightPrimaryColor));
        } else {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.Putih));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_diskon, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public TextView namaView, persenView, subtextView;
        public ViewHolder(View v) {
            super(v);
            itemLayout  = (LinearLayout)v.findViewById(R.id.linierBarang);
            namaView    = (TextView)v.findViewById(R.id.txtNama);
            // The percent text is written into the view with id txtNoTelp.
            persenView  = (TextView)v.findViewById(R.id.txtNoTelp);
            TextView txtJumlah                  = (TextView)v.findViewById(R.id.txtJumlah);
            ImageView notifikasiBarangMauHabis  = (ImageView)v.findViewById(R.id.notifikasi_barang_mau_habis);
            ImageView gambar                    = (ImageView)v.findViewById(R.id.gambar);
            subtextView = (TextView)v.findViewById(R.id.subtext);
        }
    }
}
