/*
 * Lists product categories in a ListView and handles deleting one through a server call. Each row
 * shows the category name, opens DatabaseActivity filtered by that category when tapped, and asks
 * for confirmation when its delete button is pressed. After confirmation, HapusKategori sends a
 * GET request carrying the stored login token and the category id. On a "success" status it marks
 * the category deleted locally, passes the category name to ModelBarang.hapusKategoriBarang,
 * notifies the optional callback and shows a toast. A network error shows a connection-failed
 * dialog instead.
 */
package org.lanvobex.kasirpintar.database.kategori.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.database.barang.activity.DatabaseActivity;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.kategori.model.DataKategoriBarang;
import org.lanvobex.kasirpintar.database.kategori.sqlite.ModelKategoriBarang;

public class KategoriBarangAdapter extends ArrayAdapter<DataKategoriBarang>{
    public Activity context;
    /**
     * Optional listener. When it is null, a successful delete still updates the local tables and
     * shows the toast, but nothing else is told.
     */
    public callback callback_variable;
    /**
     * Never assigned inside this class. connectionFailed hides it only when a caller has set it
     * and it is showing.
     */
    public ProgressDialog progressDialog;

    /**
     * Kept as an Activity, not a plain Context, because the row tap needs startActivityForResult.
     */
    public KategoriBarangAdapter(Activity context, int resource, List<DataKategoriBarang> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    public interface callback {
        void deleteSuccess(boolean isDeleted);
    }

    public void setCallback(KategoriBarangAdapter.callback callback) {
        this.callback_variable = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DataKategoriBarang kategori = getItem(position);
        final ViewHolder holder;

        // Inflates and looks up the three views only for a new row. A recycled convertView gets
        // its ViewHolder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_kategori_barang, parent,false);
            holder.textKategori = convertView.findViewById(R.id.txtKategoriBarang);
            holder.buttonHapus = convertView.findViewById(R.id.btnHapusKategori);
            holder.layoutItem = convertView.findViewById(R.id.linier);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textKategori.setText(kategori.getKategoriBarang());

        holder.buttonHapus.setTag(position);
        // Listeners are bound again on every call because a recycled row may now show a different
        // category. Each listener captures the final kategori for this position.
        holder.buttonHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                peringatanHapusBarang(kategori.getId(), kategori.getKategoriBarang());
            }
        });
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,DatabaseActivity.class);
                // KEY is sent empty and KEY_KATEGORI carries the category name. The hosting
                // activity receives request code 4321 in onActivityResult when DatabaseActivity
                // returns.
                intent.putExtra("KEY", "");
                intent.putExtra("KEY_KATEGORI", kategori.getKategoriBarang());
                context.startActivityForResult(intent, 4321);
            }
        });

        return convertView;
    }
    public static class ViewHolder {
        public TextView textKategori;
        public Button buttonHapus;
        public LinearLayout layoutItem;

        private ViewHolder() {}
    }
    private void peringatanHapusBarang(final int id, final String kategori) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hapus_barang, null);
        Button tidak = view.findViewById(R.id.tidak);
        Button ya = view.findViewById(R.id.ya);

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request only starts here and the dialog closes straight away, whatever the
                // server later answers.
                HapusKategori( id, kategori);
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }
    private void HapusKategori(final int id, final String kategori) {
        // The token comes from the "myloginapp" preferences. It falls back to "-" so the URL keeps
        // a segment in that position.
        SharedPreferences preferences = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "-");
        // For id 7 the URL becomes the configured base + "delete/kategori/<token>/7".
        String url = Config.getUrl(context)+ "delete/kategori/" + token + "/" + id;
        // A new queue is made for each delete, and both listeners stop it once the single request
        // has finished.
        final RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest serverRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                queue.stop();
                try {
                    // Any status other than "success" does nothing and shows no message. A reply
                    // with no "status" key throws a JSONException, which is only printed.
                    if (jsonObject.getString("status").equals("success")){
                        // The category row is soft-deleted by id, and the related products are
                        // then updated by category name through ModelBarang.
                        new ModelKategoriBarang(context).delete(id);
                        new ModelBarang(context).hapusKategoriBarang(kategori);
                        if (callback_variable != null) {
                            callback_variable.deleteSuccess(true);
                        }
                        Toast.makeText(getContext(), kategori + " success deleted", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                // Reached on a network or HTTP error, never on a "failed" status in a successful
                // JSON reply.
                connectionFailed();
            }
        });
        queue.add(serverRequest);
    }
    private void connectionFailed(){
        new AlertDialogCustom(context).simple(context.getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
                context.getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek),
                R.drawable.broken_link, null);
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.hide();
        }
    }
}
