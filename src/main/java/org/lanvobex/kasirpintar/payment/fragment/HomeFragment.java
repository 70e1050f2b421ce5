/*
 * Builds the payment home screen: a grid of product buttons, a banner slider and a balance check
 * that runs on every resume. Some buttons open product activities, and the others only show an
 * upgrade dialog keyed by a product code. showSaldo calls the balance endpoint with the stored
 * login token and branches on the reply status: it opens the email-verification, maintenance or
 * set-PIN dialog, or copies the server PIN into the "myloginapp" preferences. A network error
 * shows a connection-lost dialog. The set-PIN dialog validates input, stores it in pin_ppob and
 * then calls setPIN, and several dialog buttons finish the host activity instead of only closing
 * the dialog.
 */
package org.lanvobex.kasirpintar.payment.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.payment.adapter.MainSliderAdapter;
import org.lanvobex.kasirpintar.payment.adapter.PicassoImageLoading;
import org.lanvobex.kasirpintar.payment_data.HomeData;
import org.lanvobex.kasirpintar.payment_game.HomeGame;
import org.lanvobex.kasirpintar.payment_pasca_pulsa.HomePascaPulsa;
import org.lanvobex.kasirpintar.payment_pln.HomePln;
import org.lanvobex.kasirpintar.payment_pulsa.HomePulsa;
import org.lanvobex.kasirpintar.payment_telkom.HomeTelkom;
import org.lanvobex.kasirpintar.payment_token.HomeToken;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;

import ss.com.bannerslider.Slider;

public class HomeFragment extends Fragment {
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public String mParam1;
    public String mParam2;

    public OnFragmentInteractionListener mListener;

    public View rootView;
    public Slider slider;
    public ActionBar toolbar;
    public TextView saldo;
    /**
     * PIN taken from the set-PIN dialog; setPIN reads this field, so it must be assigned before
     * that call.
     */
    public String pin_ppob;
    /**
     * Assigned in onCreateView and read in showSaldo's response handler to compare PINs. It opens
     * the same "myloginapp" file as the local prf there.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Created by the first showSaldo call and reused for every later balance request. onDestroy
     * stops it and sets it to null.
     */
    private RequestQueue saldoRequestQueue;

    public HomeFragment() {
    }

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Outside touches do not dismiss this dialog. The link button opens ProfilUser and the other
     * button cancels the dialog; both then finish the host activity.
     */
    public void dialogKonfirmasiEmail(){
        // Setup the alert builder
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Reuses the maintenance layout and overwrites its message text with the verification
        // notice.
        View dialogView = inflater.inflate(R.layout.dialog_maintenance, null);

        LinearLayout btnTutup = dialogView.findViewById(R.id.akun_premium);
        LinearLayout btnLink = dialogView.findViewById(R.id.link_maintenance);
        TextView isiMaintenance = dialogView.findViewById(R.id.isi_maintenance);
        isiMaintenance.setText("Maaf Lakukan Verifikasi Email Terlebih Dahulu");
        dialog.setCanceledOnTouchOutside(false);

        btnLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ProfilUser.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        btnTutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                getActivity().finish();
            }
        });

        dialog.setView(dialogView);

        dialog.show();
    }
    /**
     * Shown when the balance endpoint reports "failed". link_url comes from that reply's "link"
     * field and is opened with an ACTION_VIEW intent, after which the host activity finishes.
     * Closing the dialog also finishes the activity.
     */
    public void dialogMaintenance(String link_url){
        // Setup the alert builder
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.dialog_maintenance, null);

        LinearLayout btnTutup = dialogView.findViewById(R.id.btn_tutup);
        LinearLayout btnLink = dialogView.findViewById(R.id.link_maintenance);
        TextView isiMaintenance = dialogView.findViewById(R.id.isi_maintenance);
        isiMaintenance.setText("Maaf saat ini kami sedang dalam masa perbaikan");
        dialog.setCanceledOnTouchOutside(false);

        btnLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String link = link_url;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
                getActivity().finish();
            }
        });
        btnTutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                getActivity().finish();
            }
        });

        dialog.setView(dialogView);

        dialog.show();
    }
    /**
     * Shown when the server has no PIN for the user. Checks run in this order: either field empty,
     * then the first field not exactly 4 characters long, then the two fields equal. For example,
     * "123"/"123" gets the 4-digit warning, "1234"/"1243" gets the must-match warning, and
     * "1234"/"1234" is stored and sent. Checking only the first field's length is enough because a
     * match requires the second field to be identical.
     */
    public void dialogSetPin(){
        // Setup the alert builder
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.dialog_set_pin, null);

        Button btnTutup = dialogView.findViewById(R.id.tidak);
        Button btnSet = dialogView.findViewById(R.id.ya);
        dialog.setCanceledOnTouchOutside(false);

        final EditText pin = dialogView.findViewById(R.id.isi_pin);
        final EditText pinLagi = dialogView.findViewById(R.id.isi_pin_lagi);
        // Declining to set a PIN finishes the host activity as well as closing the dialog.
        btnTutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                getActivity().finish();
            }
        });
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(pin.getText().toString().equals("") || pinLagi.getText().toString().equals("")){
                    new CustomToast().warning(getActivity(),"PIN Tidak Boleh Kosong", Gravity.TOP);
                }else if(pin.getText().toString().length() != 4 ){
                    new CustomToast().warning(getActivity(),"PIN Terdiri Dari 4 Digit", Gravity.TOP);
                }else if(pin.getText().toString().equals(pinLagi.getText().toString())){
                    // Set before setPIN because setPIN reads pin_ppob instead of taking the PIN as
                    // an argument.
                    pin_ppob = pin.getText().toString();
                    setPIN();
                    dialog.dismiss();
                }else{
                    new CustomToast().warning(getActivity(),"PIN Harus Sama", Gravity.TOP);
                }
            }
        });

        dialog.setView(dialogView);

        dialog.show();
    }

    /**
     * Builds the connection-lost dialog, whose button finishes the host activity. The try block
     * catches failures such as getResources() throwing IllegalStateException when the fragment is
     * no longer attached by the time the error arrives.
     */
    private void connectionFailed(){
        try {
            AlertDialogCustom alertDialogConnectionLost = new AlertDialogCustom(getContext());
            alertDialogConnectionLost.connectionLost(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
                    getActivity().getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek),
                    R.drawable.broken_link, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Kept in a field so showSaldo can compare the server PIN with the cached one.
        sharedPreferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        LinearLayout btnData = rootView.findViewById(R.id.btn_data);
        // Each button below either starts a product activity or, for pro-only products, shows an
        // upgrade dialog for its product key. None of them sends a request here.
        btnData.setOnClickListener(view -> {
            Intent intentData = new Intent(rootView.getContext(), HomeData.class);
            startActivity(intentData);
        });
        LinearLayout btnPulsa = rootView.findViewById(R.id.btn_pulsa);
        btnPulsa.setOnClickListener(view -> {
            Intent intentPulsa = new Intent(rootView.getContext(), HomePulsa.class);
            startActivity(intentPulsa);
        });
        LinearLayout btnToken = rootView.findViewById(R.id.btn_token);
        btnToken.setOnClickListener(view -> {
            Intent intentToken = new Intent(rootView.getContext(), HomeToken.class);
            startActivity(intentToken);
        });
        LinearLayout btnTelkom = rootView.findViewById(R.id.btn_telkom);
        btnTelkom.setOnClickListener(view -> {
            Intent intentTelkom = new Intent(rootView.getContext(), HomeTelkom.class);
            startActivity(intentTelkom);
        });
        LinearLayout btnPln = rootView.findViewById(R.id.btn_pln);
        btnPln.setOnClickListener(view -> {
            Intent intentPln = new Intent(rootView.getContext(), HomePln.class);
            startActivity(intentPln);
        });
        LinearLayout btnPulsaPasca = rootView.findViewById(R.id.btn_pulsa_pasca);
        btnPulsaPasca.setOnClickListener(view -> {
            Intent intentPulsaPasca = new Intent(rootView.getContext(), HomePascaPulsa.class);
            startActivity(intentPulsaPasca);
        });
        LinearLayout btnPgn = rootView.findViewById(R.id.btn_pgn);
        btnPgn.setOnClickListener(view -> {
            new AlertDialogCustom(getContext()).dialogUpgradePro("produk_ppob_pro_pgas");
        });
        LinearLayout btnPdam = rootView.findViewById(R.id.btn_pdam);
        btnPdam.setOnClickListener(view -> {
            new AlertDialogCustom(getContext()).dialogUpgradePro("produk_ppob_pro_pdam");
        });
        LinearLayout btnEmoney = rootView.findViewById(R.id.btn_emoney);
        btnEmoney.setOnClickListener(view -> {
            new AlertDialogCustom(getContext()).dialogUpgradePro("produk_ppob_pro_ewallet");
        });
        LinearLayout btnPbb = rootView.findViewById(R.id.btn_pbb);
        btnPbb.setOnClickListener(view -> {
            new AlertDialogCustom(getContext()).dialogUpgradePro("produk_ppob_pro_pbb");
        });
        LinearLayout btnMultifinance = rootView.findViewById(R.id.btn_multifinance);
        btnMultifinance.setOnClickListener(view -> {
            new AlertDialogCustom(getContext()).dialogUpgradePro("produk_ppob_pro_multifinance");
        });
        LinearLayout btnBpjs = rootView.findViewById(R.id.btn_bpjs);
        btnBpjs.setOnClickListener(view -> {
            new AlertDialogCustom(getContext()).dialogUpgradePro("produk_ppob_pro_bpjs");
        });
        LinearLayout btnGame = rootView.findViewById(R.id.btn_game);
        btnGame.setOnClickListener(view -> {
            Intent intentGame = new Intent(view.getContext(), HomeGame.class);
            startActivity(intentGame);
        });

        // Registers the Picasso-backed image loader with the slider library before the slider view
        // is looked up.
        Slider.init(new PicassoImageLoading(rootView.getContext()));
        slider = (Slider) rootView.findViewById(R.id.banner_slider1);


        // The adapter is attached and the first slide selected 1.5 seconds after posting, instead
        // of during inflation.
        slider.postDelayed(new Runnable() {
            @Override
            public void run() {
                slider.setAdapter(new MainSliderAdapter());
                slider.setSelectedSlide(0);
            }
        },1500);

        return rootView;
    }

    /**
     * The null check matters because onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Rechecks balance, email verification and PIN state each time the screen returns to the
        // foreground.
        showSaldo(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatchers so queued balance requests are not processed
        // further. Setting it to null lets showSaldo build a new queue if it runs again.
        if (saldoRequestQueue != null) {
            saldoRequestQueue.stop();
            saldoRequestQueue = null;
        }
        super.onDestroy();
    }
    /**
     * Sends the email and pin_ppob through VolleyClass, with the stored token appended to the URL.
     * A "success" reply stores the server's pin_ppob under "pin". A "failed" reply shows its
     * response.message and finishes the host activity. An unparseable reply leaves status empty,
     * so nothing happens, and onError does nothing.
     */
    public void setPIN(){
        final SharedPreferences prf = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        String token = prf.getString("token", null);
        String email = prf.getString("email", null);

        Map<String, String> params = new HashMap<String, String>();
        params.put("email",email);
        params.put("pin_ppob",pin_ppob);

        VolleyClass.VolleyCallback volleyCallback = new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result){
                String status = "";
                String pin = "";
                String response = result;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    status = jsonResponse.getString("status");
                    // Parsed after status. A reply that has a status but no pin_ppob therefore
                    // keeps "success" and stores an empty PIN.
                    pin = jsonResponse.getString("pin_ppob");
                } catch (JSONException e) {
                    LogData.d("error_data",e.toString());
                }
                if(status.equals("success")) {
                    SharedPreferences.Editor editor = prf.edit();
                    editor.putString("pin", pin);
                    editor.apply();
                    new CustomToast().success(getActivity(),"Set PIN PPOB Berhasil", Gravity.TOP);
                }else if(status.equals("failed")){
                    // If the nested message cannot be read, the toast shows an empty text and the
                    // activity still finishes.
                    String message = "";
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        JSONObject jsonObject = jsonResponse.getJSONObject("response");
                        LogData.d(jsonObject.toString());
                        message = jsonObject.getString("message");
                    } catch (JSONException e) {
                    }
                    new CustomToast().warning(getActivity(),message, Gravity.TOP);
                    getActivity().finish();
                }
            }

            @Override
            public void onError() {
            }
        };
        VolleyClass volleyClass = new VolleyClass(getContext(),false);
        volleyClass.get_data_from_server(volleyCallback, Config.PPOB_SET_PIN+token, params);
    }
    /**
     * Reads preferences through getActivity() but builds the queue from the context argument,
     * which onResume passes as the activity. Branches on status: "not-verify" shows the email
     * dialog, "success" syncs the PIN, "failed" shows the maintenance dialog with the reply's
     * link, and any other status does nothing.
     */
    public void showSaldo(Context context){
        final SharedPreferences prf = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        String token = prf.getString("token", null);

        if (saldoRequestQueue == null) {
            saldoRequestQueue = Volley.newRequestQueue(context);
        }
        RequestQueue requestQueue = saldoRequestQueue;
        String url = Config.SALDO_PAYMENT+token;
        JsonObjectRequest jn = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getString("status").equals("not-verify")) {
                        dialogKonfirmasiEmail();
                    }else if(response.getString("status").equals("success")){
                        DecodeJSON decodeJSON = new DecodeJSON(getActivity());
                        saldo = getActivity().findViewById(R.id.saldo_payment);
                        // isNull is true for a missing key and for JSON null. Both mean the user
                        // has no PIN yet, so the set-PIN dialog opens.
                        if(!response.isNull("pin_ppob")) {
                            SharedPreferences.Editor editor = prf.edit();
                            // A server PIN that differs from the cached one (a missing cached PIN
                            // reads as "") clears next_pin_time and sets wrong_pin_count to 0, so
                            // lockout state from the old PIN does not carry over. For example,
                            // with cached "1111" and server "2222", the counters reset and "2222"
                            // is stored. When both are "2222", the same value is simply rewritten.
                            if(!response.getString("pin_ppob").equals(sharedPreferences.getString("pin",""))){
                                editor.putString("next_pin_time", "");
                                editor.putInt("wrong_pin_count", 0);
                            }
                            editor.putString("pin", response.getString("pin_ppob"));
                            editor.apply();
                        }else{
                            dialogSetPin();
                        }
                    }else if(response.getString("status").equals("failed")){
                        dialogMaintenance(response.getString("link"));
                    }

                } catch (Exception e) {
                    // Any exception here is only logged, including the NullPointerException from
                    // getActivity() returning null after detach.
                    LogData.d(e.toString());
                }
            }
        },
        new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley sends timeouts, lost connections and non-2xx replies here, and all of
                // them lead to the same dialog.
                connectionFailed();
            }
        });
        requestQueue.add(jn);
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
