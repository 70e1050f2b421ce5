/*
 * Renders each receipt line (DataStruk) as a list row. The row shows the item name with its
 * add-ons and note, the quantity, and a price breakdown ending in the stored subtotal. It also
 * shows either the product photo or a two-letter badge. The photo is looked up by product code
 * under external storage, with a different folder layout and loader on Android 10 (Q) and later.
 * Rows are reused, so each call rewrites every view, and both the row and its inner LinearLayout
 * are tagged with the product id.
 */
package org.lanvobex.kasirpintar.transaction.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;

public class TransaksiAdapter extends ArrayAdapter<DataStruk> {

    public Context context;
    public boolean androidQ;
    public boolean animasi;
    public int position_animasi;
    public int viewResourceId;
    public callback callback_variable;

    /**
     * The animation flag, position and delete callback are stored as given. androidQ is fixed once
     * here and chooses the image path and loader in getView.
     */
    public TransaksiAdapter(Context context, int textViewResourceId,List<DataStruk> objects, callback deleteCB, boolean animasi, int position_animasi){
        super(context, textViewResourceId, objects);
        this.context = context;
        androidQ  = Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q;

        callback_variable = deleteCB;
        this.animasi = animasi;
        this.position_animasi = position_animasi;
        viewResourceId = textViewResourceId;
    }
    public interface callback {
        void deleteSuccess(int position);
    }

    public View getView(int position, View view, @NonNull ViewGroup parent) {
        final DataStruk item = getItem(position);

        View rowView = view;
        if (rowView == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            rowView = vi.inflate(viewResourceId, null);
        }
        TextView txtNama, txtSubTotal, txtJumlah;
        ImageView gambar;
        LinearLayout linier;
        FrameLayout garis;

        txtNama =(TextView) rowView.findViewById(R.id.txtNamaBarang);

        linier =(LinearLayout) rowView.findViewById(R.id.linier);

        txtSubTotal=rowView.findViewById(R.id.txtSubTotal);
        txtJumlah = rowView.findViewById(R.id.jumlah);
        gambar=rowView.findViewById(R.id.gambar);
        garis=rowView.findViewById(R.id.garis);
        TextView subtext = rowView.findViewById(R.id.subtext);

        // First two letters upper-cased, or the whole name when it is shorter; the badge is
        // rewritten again once the image check is done.
        try {
            subtext.setText(item.getNama_barang().substring(0, 2).toUpperCase());
        }catch (Exception ex){
            ex.printStackTrace();
            subtext.setText(item.getNama_barang().toUpperCase());
        }

        String sAddOn = "";

        // Each add-on appends ' + ', its formatted count and its name, so a coffee with two sugars
        // reads like 'Kopi + 2 Gula'. The note follows in parentheses only when it is not empty.
        for (int i = 0; i < item.getAdd_on().size(); i++){
            sAddOn = sAddOn + " + " + CurrencyFormater.curNumber(context, item.getAdd_on().get(i).getBanyak_barang()) + " " + item.getAdd_on().get(i).getNama_barang();
        }

        String sCatatan = "";

        if (!item.getCatatan().equals(""))
            sCatatan = " ( " + item.getCatatan() + " ) ";

        txtNama.setText(item.getNama_barang() + sAddOn + sCatatan);

        txtJumlah.setVisibility(View.VISIBLE);
        // The quantity is formatted as a number, and any comma is turned into a dot.
        txtJumlah.setText(CurrencyFormater.curNumber(context, Double.valueOf(item.getBanyak_barang())).replace(",", "."));

        double totalAddOn = 0;

        // totalAddOn sums price times count over the add-ons: 2 × 3000 plus 1 × 1500 gives 7500.
        // It is shown as ' + ' and the formatted amount only when there is at least one add-on.
        for (int i = 0; i < item.getAdd_on().size(); i++){
            totalAddOn += item.getAdd_on().get(i).getHarga_jual() * item.getAdd_on().get(i).getBanyak_barang();
        }

        String textAddOn = "";

        if (item.getAdd_on().size() > 0)
            textAddOn = " + " + CurrencyFormater.cur(context, Double.valueOf(totalAddOn));

        // The breakdown is text only: the final figure is the stored sub_total, not a sum worked
        // out here. With a discount it reads quantity x price - discount(percent%) + add-ons =
        // subtotal; without one the discount part is left out.
        if (item.getDiskon() > 0){
            txtSubTotal.setText(
                    CurrencyFormater.curNumber(context, Double.valueOf(item.getBanyak_barang())).replace(",", ".")
                    + " x "
                    + CurrencyFormater.cur(context, Double.valueOf(item.getHarga_jual()))
                    + " - "
                    + context.getResources().getString(R.string.database_diskon)
                    + "("
                    + CurrencyFormater.curNumber(
                            context,
                            Double.valueOf(Double.parseDouble(
                                    String.valueOf(
                                            item.getDiskon()
                                    )
                            ))
                    ) + "%)"
                    + textAddOn
                    + " = "
                    + CurrencyFormater.cur(context, Double.valueOf(item.getSub_total()))
            );
        }else
            txtSubTotal.setText(
                    CurrencyFormater.curNumber(context, Double.valueOf(item.getBanyak_barang())).replace(",", ".")
                    + " x "
                    + CurrencyFormater.cur(context, item.getHarga_jual())
                    + textAddOn
                    + " = "
                    + CurrencyFormater.cur(context, Double.valueOf(item.getSub_total()))
            );

        String img_path = "";

        // On Q and later the path is Pictures/KasirPintar/Barang/Gambar/<code>.png. Before Q it is
        // KasirPintar/<user id>/Barang/Gambar/<code>.png, with the user id taken from the id key
        // in myloginapp, or empty if unset.
        if (androidQ)
            img_path = Environment.getExternalStorageDirectory() +"/"
                    + Environment.DIRECTORY_PICTURES
                    +"/KasirPintar/Barang/Gambar/"
                    +item.getKode_barang()
                    +".png";
        else {
            SharedPreferences preferences = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            String userId = preferences.getString("id", "");

            img_path = Environment.getExternalStorageDirectory()
                    +"/KasirPintar/"
                    +userId
                    +"/Barang/Gambar/"
                    +item.getKode_barang()
                    +".png";
        }

        File imgFile = new  File(img_path);

        // The existence check uses the built path in both cases. On Q the bitmap comes from
        // ScopeStorage by file name, while older devices let Glide load and center-crop the file.
        if (imgFile.exists()) {
            if (androidQ) {
                ScopeStorage scopeStorage = new ScopeStorage();

                Bitmap bitmap = scopeStorage.getImageThumbnail(context, item.getKode_barang() + ".png");

                gambar.setImageBitmap(bitmap);
            }else {
                Glide.with(context)
                        .load(img_path)
                        .centerCrop()
                        .into(gambar);
            }

            gambar.setVisibility(View.VISIBLE);
            subtext.setVisibility(View.GONE);
        }else {
            // Without a photo, the badge takes the image's place.
            try {
                subtext.setText(item.getNama_barang().substring(0, 2).toUpperCase());
            }catch (Exception ex){
                subtext.setText(item.getNama_barang().toUpperCase());
            }

            gambar.setVisibility(View.GONE);
            subtext.setVisibility(View.VISIBLE);
        }

        linier.setTag(item.getId_barang());
        rowView.setTag(item.getId_barang());

        return rowView;
    }
}
