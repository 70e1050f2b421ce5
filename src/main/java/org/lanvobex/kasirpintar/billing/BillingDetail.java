/*
 * Shows the account's billing screen: on creation it loads billing history and balance from the
 * server, fills a list and a balance label, and switches a fragment container between two
 * payment-method panels. Each request reads the login token from the "myloginapp" preferences and
 * appends it to the URL, then branches on the reply's "status" string. The premium-switch request
 * writes premium flags into both "myloginapp" and "pengaturan" preferences, while the billing
 * fetch stores the premium expiry date in "pengaturan". On "token-error" both requests ask Config
 * to refresh the token and then issue themselves again.
 */
package org.lanvobex.kasirpintar.billing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.kasirpintar.billing.adapter.BillingAdapter;
import org.lanvobex.kasirpintar.billing.model.DataBilling;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;

public class BillingDetail extends AppCompatActivity {
    public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    
    /**
     * Asks the server to turn the account premium with a GET to Config.GET_SYNC plus the login
     * token, and reports each outcome in a dialog. It is public because the Mandiri fragment calls
     * it from its top-up success dialog.
     */
    public void beralihPremium(){
        // The token is read fresh on every call, so a retry after a token refresh picks up the new
        // value.
        final SharedPreferences prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String token = prefs.getString("token", null);
        // A new Volley queue is built per call; its listeners are delivered on the main thread, so
        // they can touch views and dialogs directly.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = Config.GET_SYNC + token;
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    SharedPreferences.Editor editor = prefs.edit();
                    try {
                        // "success-sync" and "already-sync" are both treated as success, so
                        // repeating the request on an account that is already premium still sets
                        // the local flags.
                        if(response.getString("status").equals("success-sync") || response.getString("status").equals("already-sync")){
                            editor.putBoolean("sync", true);
                            editor.putInt("akun_premium", 1);
                            editor.apply();
                            // Pressing OK in the success dialog closes this activity and returns
                            // to the previous screen.
                            new AlertDialogCustom(BillingDetail.this).simpleOk(getResources().getString(R.string.billing_sukses) , getResources().getString(R.string.billing_anda_adalah)  , R.drawable.checked,new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });
                            // The premium flag is written to the "pengaturan" file as well, so
                            // both preference files hold the same value.
                            SharedPreferences.Editor preferences = getSharedPreferences("pengaturan", MODE_PRIVATE).edit();
                            preferences.putInt("akun_premium", 1);
                            preferences.apply();
                        }else{
                            // On "failed-sync" the stored sync value is reset with a synchronous
                            // commit, and a dialog shows the balance message.
                            if(response.getString("status").equals("failed-sync")){
                                editor.putInt("sync", 0);
                                editor.commit();
                                new AlertDialogCustom(BillingDetail.this).simple(getResources().getString(R.string.billing_gagal) , getResources().getString(R.string.billing_saldo_anda)  , R.drawable.error,null);
                            }
                            else if(response.getString("status").equals("email-not-valid")){
                                final AlertDialogCustom custom = new AlertDialogCustom(BillingDetail.this);
                                // An invalid email gets a confirmation dialog whose positive
                                // button opens ProfilUser so the user can change it, then closes
                                // the dialog.
                                custom.konfirmasi(getResources().getString(R.string.billing_kesalahan) , getResources().getString(R.string.billing_email_harus), R.drawable.error, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(BillingDetail.this, ProfilUser.class);
                                        startActivity(intent);
                                        custom.dismiss();
                                    }
                                }, getResources().getString(R.string.billing_pengaturan), getResources().getString(R.string.billing_batal));
                            }
                            else if(response.getString("status").equals("token-error")){
                                // After the refresh callback the whole method runs again, whatever
                                // boolean the callback receives.
                                Config.refreshToken(BillingDetail.this, new Config.callback() {
                                    @Override
                                    public void responSuccess(boolean response) {
                                        beralihPremium();
                                    }
                                },"","","");
                            }
                            else if(response.getString("status").equals("top-up-first")){
                                // "top-up-first" means the balance must be topped up before
                                // premium can be enabled.
                                new AlertDialogCustom(BillingDetail.this).simple(getResources().getString(R.string.billing_gagal) , getResources().getString(R.string.billing_anda_harus_topup)  , R.drawable.error,null);
                            }
                        }
                    } catch (Exception e) {
                        
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure shows a generic server-error dialog; no
                    // preferences change.
                    new AlertDialogCustom(BillingDetail.this).simple(getResources().getString(R.string.billing_terjadi_kesalahan) , getResources().getString(R.string.billing_kesalahan_server), R.drawable.error,null);
                }
            });
        // The call returns at once, and the reply arrives later through the listeners above.
        requestQueue.add(stringRequest);
    }
    
    /**
     * Sends a Google Play purchase token and price to Config.GET_TOP_UP_GOOGLE plus the login
     * token through VolleyClass. On "success" it shows the top-up amount and new balance, then
     * calls getBilling so the list and balance label reflect the new state.
     */
    private void sendTokenGoogle(String token, int harga, String purchaseToken){
        SharedPreferences prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String tokenPref = prefs.getString("token", null);
        Map<String, String> params = new HashMap<>();
        params.put("token",token);
        // The price is sent as decimal text, for example 15000 becomes "15000".
        params.put("harga",String.valueOf(harga));
        params.put("purchaseToken", purchaseToken);
        VolleyClass volleyClass = new VolleyClass(this, true);
        volleyClass.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // The "topup" and "saldo" fields are shown as the server sent them, with no
                    // currency formatting.
                    if(response.getString("status").equals("success")){
                        new AlertDialogCustom(BillingDetail.this).simple(getResources().getString(R.string.billing_sukses) , "TOP UP: " + response.getString("topup") + "\n" + getResources().getString(R.string.billing_saldo) + response.getString("saldo"), R.drawable.like,null);
                        getBilling();
                    }
                    else if(response.getString("status").equals("failed-google")){
                        // Other known statuses each map to a short warning toast at the bottom of
                        // the screen; an unknown status shows nothing.
                        new CustomToast().warning(BillingDetail.this, "salah token google" , Gravity.BOTTOM);
                    }
                    else if(response.getString("status").equals("wrong-token")){
                        new CustomToast().warning(BillingDetail.this, "salah token" , Gravity.BOTTOM);
                    }
                    else if(response.getString("status").equals("token-exist")){
                        new CustomToast().warning(BillingDetail.this, "token sudah dipakai" , Gravity.BOTTOM);
                    }
                    else if(response.getString("status").equals("token-exist")){
                        new CustomToast().warning(BillingDetail.this, "token user salah" , Gravity.BOTTOM);
                    }
                }catch (JSONException e){}
            }
                
            @Override
            public void onError() {
                // The error callback shows the server-error dialog and leaves the billing display
                // unchanged.
                new AlertDialogCustom(BillingDetail.this).simple(getResources().getString(R.string.billing_kesalahan) , getResources().getString(R.string.billing_kesalahan_server), R.drawable.error,null);
            }
            
        }, Config.GET_TOP_UP_GOOGLE + tokenPref, params);
    }
    
    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the screen: toolbar, two payment tabs with click handlers, the premium button, the
     * first billing load and the default Donasi panel.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.billing_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.Putih));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The two tabs are final so their click handlers can restyle both of them.
        final LinearLayout playstore = (LinearLayout) findViewById(R.id.playstore);
        final LinearLayout mandiri = (LinearLayout) findViewById(R.id.mandiri);
        // Set default LinearLayout Background
        playstore.setBackgroundResource(R.drawable.custom_round_border);
        mandiri.setBackgroundResource(R.drawable.custom_round_border_white);
        // The premium row starts the premium-switch request directly; the server reply decides
        // whether anything changes.
        LinearLayout ke_premium = (LinearLayout) findViewById(R.id.ke_premium);
        ke_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beralihPremium();
            }
        });

        // Each tab puts its own fragment into frame_container and swaps the border drawables, so
        // the selected tab gets custom_round_border and the other gets the white variant.
        playstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Donasi donasi = new Donasi();
                // The platform FragmentManager is used because Donasi and Mandiri extend
                // android.app.Fragment, which the support manager does not accept.
                getFragmentManager().beginTransaction().replace(R.id.frame_container, donasi).commit();
                playstore.setBackgroundResource(R.drawable.custom_round_border);
                mandiri.setBackgroundResource(R.drawable.custom_round_border_white);
            }
        });

        mandiri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mandiri mandiriFragment = new Mandiri();
                getFragmentManager().beginTransaction().replace(R.id.frame_container, mandiriFragment).commit();
                playstore.setBackgroundResource(R.drawable.custom_round_border_white);
                mandiri.setBackgroundResource(R.drawable.custom_round_border);
            }
        });
        // Starts the asynchronous billing load, so the list and balance label fill in only when
        // the reply arrives.
        getBilling();
        showActionBar();
        // Default Fragment
        Donasi donasi = new Donasi();
        getFragmentManager().beginTransaction().replace(R.id.frame_container, donasi).commit();
    }
    
    /**
     * Removes the action bar's elevation shadow and keeps the up arrow enabled.
     */
    private void showActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button; the method still returns the superclass
        // result.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Loads billing history, balance, premium expiry and sync state from the server URL built by
     * Config.getUrl plus "get/biling/" and the login token, and updates the list, labels and
     * preferences.
     */
    public void getBilling(){
        final SharedPreferences prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String token = prefs.getString("token", null);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = Config.getUrl(this)+"get/biling/"+token;
        JsonObjectRequest stringRequestOnly = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    
                    try {
                        if(response.getString("status").equals("token-error")){
                            // On "token-error" the token is refreshed with mode 0 and no callback,
                            // and getBilling is called again right away rather than after the
                            // refresh completes.
                            Config.refreshToken(BillingDetail.this, null, 0);
                            getBilling();
                        }else
                        if(response.getString("status").equals("token-expired")){
                            // On "token-expired" the refresh uses mode 1, and no new request is
                            // issued here.
                            Config.refreshToken(BillingDetail.this, null,1);
                        }else{
                            DecodeJSON decodeJSON = new DecodeJSON(BillingDetail.this);
                            // The "biling" field is itself a JSON string that DecodeJSON turns
                            // into a list of DataBilling rows.
                            showBilling(decodeJSON.jsonDecodeBilling(response.getString("biling")));
                            TextView saldo = (TextView) findViewById(R.id.saldo);
                            // The balance arrives as text and is parsed to a double before
                            // formatting, for example "25000" becomes 25000.0 and then a currency
                            // string for this context.
                            saldo.setText(CurrencyFormater.cur(BillingDetail.this,Double.parseDouble(response.getString("saldo"))));
                            LinearLayout tanggalAkun = (LinearLayout) findViewById(R.id.lay_masa_berlaku);
                            // update tamggal akun premium
                            SharedPreferences.Editor preferences = getSharedPreferences("pengaturan", MODE_PRIVATE).edit();
                            // The expiry date is stored even when the account is not premium.
                            preferences.putString("tanggal_akun_premium", response.getString("batas_waktu"));
                            preferences.apply();
                            // A sync value of 0 marks a non-premium account: the icon and the
                            // validity row are hidden, and the button text reads as a switch to
                            // premium. Any other value shows "valid until" followed by
                            // batas_waktu.
                            if(response.getInt("sync") == 0){
                                ImageView imageView = (ImageView) findViewById(R.id.gambar_alihkan_premium);
                                TextView textView = (TextView) findViewById(R.id.alihkan_premium);
                                imageView.setVisibility(View.GONE);
                                textView.setText(getResources().getString(R.string.billing_alihkan_premium));
                                tanggalAkun.setVisibility(View.GONE);
                            }else{
                                TextView tvAkhirPremium = (TextView) findViewById(R.id.masa_akhir);
                                tvAkhirPremium.setText(getResources().getString(R.string.billing_berlaku_hingga) + response.getString("batas_waktu"));
                            }
                        }
                    } catch (JSONException e) {
                        
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new AlertDialogCustom(BillingDetail.this).simple(getResources().getString(R.string.billing_kesalahan) , getResources().getString(R.string.billing_kesalahan_server), R.drawable.error,null);
                }
            });
        
        requestQueue.add(stringRequestOnly);
    }
    
    /**
     * Static entry point that lets code holding a BillingDetail instance fill its list, since
     * showBilling is private.
     */
    public static void showBillingList(BillingDetail billingDetail, ArrayList<DataBilling> dataBillings){
        billingDetail.showBilling(dataBillings);
    }
    
    /**
     * Fills the list view; an empty list is replaced by a single notice row so the screen never
     * shows a blank list.
     */
    private void showBilling(ArrayList<DataBilling> billings){
        ListView list = findViewById(R.id.list);
        // Removing the divider leaves the row spacing to the adapters' item layouts.
        list.setDivider(null);
        // A raw ArrayAdapter type lets either adapter be assigned to the same variable.
        ArrayAdapter adapter = null;
        if(billings.size() == 0){
            List<DataNotifikasi> listNotif = new ArrayList<DataNotifikasi>();
            // The notice row has id 0 and the "no information yet" text, rendered by the
            // notification adapter.
            listNotif.add(new DataNotifikasi(0, getResources().getString(R.string.billing_belum_terdapat_informasi)));
            adapter = new NotifikasiAdapterListView(this,0,listNotif);
        }else{
            adapter = new BillingAdapter(this,0,billings);
        }
        list.setAdapter(adapter);
    }
}
