/*
 * Lets the user redeem a top-up code. A dialog copies the entered code into a TextView, and the OK
 * button sends it with the login token to Config.GET_TOP_UP_TRANSFER. A successful reply stores
 * topup and saldo in the "databilling" preferences and tells the host BillingDetail to reload its
 * billing, while the success dialog offers to switch to premium through the host's beralihPremium.
 * The fragment expects its activity to be a BillingDetail, because it casts getActivity() to that
 * class.
 */
package org.lanvobex.kasirpintar.billing;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;

public class Mandiri extends Fragment {
    public View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Initialize custom view
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.billing_method_mandiri, container, false);
        final LinearLayout masukkan_kode = contentView.findViewById(R.id.masukkan_kode);
        // This label holds the code chosen in the dialog, and the OK button reads the code from
        // here.
        final TextView token = contentView.findViewById(R.id.token);
        LinearLayout ok = contentView.findViewById(R.id.ok);
        
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty code gives a warning toast and sends no request.
                if(!token.getText().toString().equals("")){
                    submitToken(Mandiri.this, token.getText().toString());
                }else{
                    new CustomToast().warning(getActivity(), "masukkan kode terlebih dahulu" , Gravity.BOTTOM);
                }
            }
        });
        
        masukkan_kode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialogCustom custom = new AlertDialogCustom(getActivity());
                // The dialog takes a title, an empty initial value and a hint. SET copies the
                // input into the label and closes the dialog; BATAL only closes it.
                custom.oneInputString("KODE TOKEN", "", "Kode token", R.drawable.pin_code,R.drawable.pin_code, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The input is found through the root view because the clicked view is the
                        // dialog's button, while the EditText with id isi sits in the same dialog
                        // window.
                        EditText etToken = (EditText) view.getRootView().findViewById(R.id.isi);
                        token.setText(etToken.getText());
                        custom.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        custom.dismiss();
                    }
                },"SET", "BATAL");
            }
        });
        
        return contentView;
    }
    
    /**
     * Static wrappers that let other code reach the private setBilling and sendToken through a
     * given fragment instance.
     */
    public static void storeBilling(Mandiri mandiri, int topup, int saldo){
        mandiri.setBilling(topup, saldo);
    }
    
    public static void submitToken(Mandiri mandiri, String token){
        mandiri.sendToken(token);
    }
    
    /**
     * Posts only the code as "token"; the login token goes in the URL.
     */
    private void sendToken(String token){
        SharedPreferences prefs = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String tokenPref = prefs.getString("token", null);
        Map<String, String> params = new HashMap<>();
        params.put("token",token);
        VolleyClass volleyClass = new VolleyClass(getActivity(), true);
        volleyClass.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // The raw reply is logged under the "topup" tag before any status check.
                    LogData.d("topup", result.toString());
                    if(response.getString("status").equals("success")){
                        // Both amounts are parsed from text to double for display, for example
                        // "50000" is shown as a formatted currency value; the positive button
                        // starts the host's premium switch.
                        new AlertDialogCustom(getActivity()).konfirmasi("SUKSES" , "Tambah deposit: " + CurrencyFormater.cur(getActivity(),Double.parseDouble(response.getString("topup"))) + "\ndeposit: " + CurrencyFormater.cur(getActivity(),Double.parseDouble(response.getString("saldo"))), R.drawable.like,new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((BillingDetail) getActivity()).beralihPremium();
                            }
                        }, "AKTIFKAN PREMIUM", "CLOSE");
                        // The same amounts are read as ints for storage, and then the host reloads
                        // its list and balance.
                        setBilling(response.getInt("topup"), response.getInt("saldo"));
                        ((BillingDetail)getActivity()).getBilling();
                    }
                    else if(response.getString("status").equals("wrong-token")){
                        new CustomToast().warning(getActivity(), "salah token" , Gravity.BOTTOM);
                    }
                    else if(response.getString("status").equals("token-exist")){
                        new CustomToast().warning(getActivity(), "token sudah dipakai" , Gravity.BOTTOM);
                    }
                    else if(response.getString("status").equals("token-exist")){
                        new CustomToast().warning(getActivity(), "token user salah" , Gravity.BOTTOM);
                    }else if(response.getString("status").equals("token-error")){
                    
                    }
                }catch (JSONException e){}
            }
                
            @Override
            public void onError() {
                // A request failure shows a fixed server-error dialog; nothing is stored.
                new AlertDialogCustom(getActivity()).simple("TERJADI KESALAHAN" , "Kesalahan server 500", R.drawable.error,null);
            }
            
        }, Config.GET_TOP_UP_TRANSFER + tokenPref, params);
    }
    
    /**
     * Writes the latest top-up amount and balance into the "databilling" preferences with a
     * synchronous commit, replacing any earlier values.
     */
    private void setBilling(int topup, int saldo){
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("databilling", Context.MODE_PRIVATE).edit();
        editor.putInt("topup", topup);
        editor.putInt("saldo", saldo);
        editor.commit();
    }
}
