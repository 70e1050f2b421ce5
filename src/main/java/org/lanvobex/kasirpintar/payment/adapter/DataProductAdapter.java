/*
 * Shows sellable products as list rows and turns a tap on a row into a purchase step. getView
 * fills in the name, an optional description and two formatted prices from a DataProduct. It greys
 * the row when the product is not available and attaches two click handlers. The pro price opens
 * an upgrade dialog. The row either starts KonfirmasiPraBayar with the token, the product data and
 * the customer number held by the adapter, or shows a warning toast. The token and customer number
 * are fixed at construction and are shared by every row.
 */
package org.lanvobex.kasirpintar.payment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.payment.activity.KonfirmasiPraBayar;
import org.lanvobex.kasirpintar.payment.model.DataProduct;

public class DataProductAdapter extends ArrayAdapter<DataProduct>{

    /**
     * This is the same list passed to the superclass; getView reads each row's product from it
     * directly by position.
     */
    public ArrayList<DataProduct> items;
    public Activity context;
    public int viewResourceId;
    public String token, nomorPelanggan;

    /**
     * token and nomorPelanggan are stored as given and forwarded unchanged as extras on every
     * confirmation intent that a row starts.
     */
    public DataProductAdapter(Activity context, int viewResourceId, ArrayList<DataProduct> items,String token, String nomorPelanggan) {
        super(context, viewResourceId, items);
        this.items = items;
        this.context = context;
        this.viewResourceId = viewResourceId;
        this.token       = token;
        this.nomorPelanggan     = nomorPelanggan;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A new row is inflated only when no recycled row is offered. A reused row has its texts,
        // colours, visibility and listeners all set again below, so nothing from the previous
        // product remains.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(viewResourceId, null);
        }

        final DataProduct product = items.get(position);
        TextView titleproduk    = (TextView) v.findViewById(R.id.title_produk);
        TextView detailproduk   = (TextView) v.findViewById(R.id.detail_produk);
        TextView hargaproduk    = (TextView) v.findViewById(R.id.harga_produk);
        TextView hargaProdukPro = (TextView) v.findViewById(R.id.harga_produk_pro);
        LinearLayout linearProduk= v.findViewById(R.id.linear_produk);
        LinearLayout linearDetail= v.findViewById(R.id.linear_detail);

        // The description is hidden both when it is empty and when it is the literal text "null".
        // getDescription must not return a Java null, because equals is called on its result.
        if (product.getDescription().equals("null") || product.getDescription().equals("")){
            linearDetail.setVisibility(View.GONE);
        }else {
            linearDetail.setVisibility(View.VISIBLE);
        }

        titleproduk.setText(product.getName());
        detailproduk.setText(product.getDescription());
        hargaproduk.setText(CurrencyFormater.cur(context, Double.valueOf(product.getSellPrice())));
        hargaProdukPro.setText(CurrencyFormater.cur(context, Double.valueOf(product.getSellPricePro())));

        // A product counts as available only when active is 1 and problem is 0. The click handler
        // repeats the same test, so the row's colour and its behaviour agree.
        if (product.getActive() == 1 && product.getProblem() == 0){
            titleproduk.setTextColor(Color.BLACK);
            detailproduk.setTextColor(Color.BLACK);
            hargaproduk.setTextColor(Color.BLACK);
            hargaProdukPro.setTextColor(Color.parseColor("#0B775D"));
        }else {
            titleproduk.setTextColor(Color.GRAY);
            detailproduk.setTextColor(Color.GRAY);
            hargaproduk.setTextColor(Color.GRAY);
            hargaProdukPro.setTextColor(Color.GRAY);
        }

        // Listeners are attached again on each bind, so a recycled row acts on the product it now
        // shows rather than the one it was first built for.
        hargaProdukPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialogCustom(getContext()).dialogUpgradePro("harga_ppob_pro");
            }
        });

        linearProduk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test runs at click time against the captured product. For example, active 1
                // with problem 2 falls to the toast branch and no activity starts.
                if (product.getActive() == 1 && product.getProblem() == 0){
                    Intent intent = new Intent(getContext(), KonfirmasiPraBayar.class);
                    intent.putExtra("token", getToken(DataProductAdapter.this));
                    intent.putExtra("code", product.getCode());
                    intent.putExtra("description", product.getName());
                    intent.putExtra("price", product.getSellPrice());
                    intent.putExtra("nomorPelanggan", getNomorPelanggan(DataProductAdapter.this));
                    getContextActivity(DataProductAdapter.this).startActivity(intent);
                }else {
                    new CustomToast().warning(getContextActivity(DataProductAdapter.this), "Produk Tidak Tersedia", Gravity.TOP);
                }
            }
        });

        return v;
    }

    /**
     * These static accessors let the anonymous listeners reach the adapter's fields through
     * DataProductAdapter.this.
     */
    public static Activity getContextActivity(DataProductAdapter dataProductAdapter) {
        return dataProductAdapter.context;
    }

    public static String getToken(DataProductAdapter dataProductAdapter) {
        return dataProductAdapter.token;
    }
    public static String getNomorPelanggan(DataProductAdapter dataProductAdapter) {
        return dataProductAdapter.nomorPelanggan;
    }


}
