/*
 * Shows the prepaid products returned by an inquiry for one phone number, together with that
 * number's operator. onCreate reads the inquiry result, token, operator code and phone number from
 * the launching intent's extras. It then decodes the result into products and hands them to
 * showAdapter. showAdapter sorts a copy of the products by sell price and builds the list adapter
 * from the token and the phone number already shown on screen, so the number must be set before it
 * runs. Finally the operator code picks a logo and name, and the action bar is titled.
 */
package org.lanvobex.kasirpintar.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.payment.adapter.DataProductAdapter;
import org.lanvobex.kasirpintar.payment.model.DataProduct;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;

public class InquiryPayment extends AppCompatActivity {
    /**
     * Static reference that onCreate sets to the current instance.
     */
    public static Activity activity;
    public String inquiryResult;
    public DataProductAdapter productAdapter;
    public ListView productListView;
    public TextView phoneNumberView;
    public TextView detailNumberView;
    public TextView operatorName;
    public ImageView operatorImage;
    /**
     * Starts empty so that, when the intent carries no extras, the operator branch in onCreate is
     * skipped.
     */
    public String operatorCode = "";
    public String token;

    public InquiryPayment() {
    }

    /**
     * Does nothing when no support action bar is present; the up arrow enabled here is handled by
     * onOptionsItemSelected.
     */
    private void showActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reports android.R.id.home and is treated like the back key; the item is
        // still passed on to the superclass handler afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The token parameter is passed through to the adapter unchanged.
     */
    private void showAdapter(ArrayList<DataProduct> dataProductArrayList, String token) {
        // With no products, productAdapter is not assigned here; the list shows a single
        // no-products notice instead.
        if (dataProductArrayList.size() == 0) {
            ArrayList<DataNotifikasi> notifikasiArrayList = new ArrayList<>();
            DataNotifikasi notifikasi = new DataNotifikasi(0, "Tidak Ada Produk");
            notifikasiArrayList.add(notifikasi);
            productListView.setAdapter(new NotifikasiAdapterListView(InquiryPayment.this, 0, notifikasiArrayList));
            return;
        } else {
            // Sorting a copy leaves the caller's list in its decoded order.
            ArrayList<DataProduct> copyArray = new ArrayList<>();
            copyArray.addAll(dataProductArrayList);
            // Sort products by sell price, cheapest first
            Collections.sort(copyArray, new Comparator<DataProduct>() {
                @Override
                public int compare(DataProduct e1, DataProduct e2) {
                    // Compares the prices as Integer values, so sell prices 25000, 5000 and 10000
                    // end up in the order 5000, 10000, 25000.
                    return Integer.valueOf(e1.getSellPrice()).compareTo(Integer.valueOf(e2.getSellPrice()));
                }
            });
            // The adapter receives the phone number as currently shown in the view, trimmed of
            // surrounding spaces.
            productAdapter = new DataProductAdapter(InquiryPayment.this,
                    R.layout.adapter_payment_list_produk,
                    copyArray,
                    token,
                    phoneNumberView.getText().toString().trim());
        }

        productListView.setAdapter(productAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_payment_produk);

        activity = this;

        phoneNumberView = findViewById(R.id.nomor_handphone);
        operatorName = findViewById(R.id.tv_operator);
        operatorImage = findViewById(R.id.img_operator);
        detailNumberView = findViewById(R.id.detail_nomor);

        if (getIntent().getExtras() != null) {
            inquiryResult = getIntent().getExtras().getString("result");
            token = getIntent().getExtras().getString("token");
            operatorCode = getIntent().getExtras().getString("operatorCode");
            // This text must be set before showAdapter runs, because showAdapter reads the number
            // back from this view.
            phoneNumberView.setText(getIntent().getExtras().getString("nomorHP"));
        }
        productListView = findViewById(R.id.list_produk);

        // The products come only from the inquiry result string passed in by the intent.
        ArrayList<DataProduct> productArrayList = new DecodeJSON(this).jsonDecodeDataProduct(inquiryResult);

        showAdapter(productArrayList, token);

        // Each check is a case-sensitive substring match, tried in order, and the first match
        // wins; a code such as "telkomsel_pulsa" selects Telkomsel, while "Telkomsel" matches
        // nothing and falls to the last branch.
        if (!operatorCode.equals("")) {
            if (operatorCode.contains("telkomsel")) {
                operatorImage.setImageResource(R.drawable.ic_tsel);
                operatorName.setText("Telkomsel");
            } else if (operatorCode.contains("indosat")) {
                operatorImage.setImageResource(R.drawable.ic_indosat);
                operatorName.setText("Indosat");
            } else if (operatorCode.contains("xl")) {
                operatorImage.setImageResource(R.drawable.ic_xl);
                operatorName.setText("XL");
            } else if (operatorCode.contains("three")) {
                operatorImage.setImageResource(R.drawable.ic_three);
                operatorName.setText("Three");
            } else if (operatorCode.contains("smart")) {
                operatorImage.setImageResource(R.drawable.ic_smartfren);
                operatorName.setText("Smartfren");
            } else if (operatorCode.contains("axis")) {
                operatorImage.setImageResource(R.drawable.ic_axis);
                operatorName.setText("Axis");
            } else if (operatorCode.contains("pln")) {
                operatorImage.setImageResource(R.drawable.ic_pln);
                operatorName.setText("PLN");
            } else {
                // Unknown operator: hide the operator views and left-align the number
                operatorImage.setVisibility(View.GONE);
                operatorName.setVisibility(View.GONE);
                // The cast requires the detail view's parent to be a LinearLayout; weight 1 lets
                // the view take the width freed by the hidden operator views.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailNumberView.getLayoutParams();
                params.weight = 1.0f;
                params.gravity = Gravity.LEFT;
                detailNumberView.setLayoutParams(params);

                RelativeLayout.LayoutParams l_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // -1 is the value of RelativeLayout.TRUE, which switches the left-alignment rule
                // on.
                l_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                phoneNumberView.setLayoutParams(l_params);
                phoneNumberView.setGravity(Gravity.LEFT);
            }
        }

        // Runs last, after the product list and the operator views are set up.
        showActionBar("Transaksi Pra Bayar");
    }
}
