/*
 * Lets the user pick a game from a searchable spinner, shows the input fields that game needs,
 * checks them and posts a prepaid payment request to the server. The spinner listener stores the
 * chosen game's code in operatorCode. validateInput, sendPayment and the success callback all
 * branch on that field, so the fields they read are always the ones it made visible. On a success
 * status the server's token and product string go to InquiryPayment and this screen finishes.
 * Other known statuses show a warning toast.
 */
package org.lanvobex.kasirpintar.payment_game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.payment.activity.InquiryPayment;

public class HomeGame extends AppCompatActivity {

    /**
     * Code of the selected game, taken from gameCodes at the spinner position. It stays empty
     * until a game other than the placeholder is chosen, and an empty code falls into the
     * phone-number branch everywhere it is tested.
     */
    public String operatorCode = "";
    public Button sendButton;

    public TextInputLayout userIdLayout;
    public TextInputLayout serverIdLayout;
    public TextInputLayout phoneLayout;
    public TextInputEditText userIdInput;
    public TextInputEditText serverIdInput;
    public TextInputEditText phoneInput;

    public SearchableSpinner gameSpinner;
    public TextView jenisLabel;
    public LinearLayout bottomLayout;

    /**
     * Display names, index-aligned with gameCodes: position i here must match position i there, so
     * adding or reordering a game means editing both lists. For example, position 7 "Mobile
     * Legends" pairs with "mobile_legend". Index 0 is the placeholder and pairs with an empty
     * code.
     */
    public ArrayList<String> gameNames = new ArrayList<>(Arrays.asList("Pilih Game", "Battlenet SEA USD", "Garena", "Gemscool", "Google Play Indonesia", "Google Play USA", "Kartu Game-On", "Mobile Legends",
            "PUBG", "PlayStation", "Ragnarok", "Razer PIN", "Steam Wallet", "iTunes USA"));

    public ArrayList<String> gameCodes = new ArrayList<>(Arrays.asList("", "battlenet_sea", "garena", "gemscool", "google_play_id", "google_play_us", "lyto",
            "mobile_legend", "pubg", "playstation", "ragnarok", "razer", "steam", "itunes_us"));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_game);

        jenisLabel = findViewById(R.id.tv_jenis);
        gameSpinner = findViewById(R.id.spinner_jenis);
        userIdLayout = findViewById(R.id.til_UserID);
        serverIdLayout = findViewById(R.id.til_serverID);
        phoneLayout = findViewById(R.id.til_NoHP);
        userIdInput = findViewById(R.id.edt_UserID);
        serverIdInput = findViewById(R.id.edt_serverID);
        phoneInput = findViewById(R.id.edt_NoHP);
        bottomLayout = findViewById(R.id.linear_bottom);
        sendButton = findViewById(R.id.btn_send);
        // The request is sent only when validateInput accepts the fields for the current
        // operatorCode.
        sendButton.setOnClickListener(view -> {
            if (validateInput()) {
                sendPayment();
            }
        });

        showActionBar("Topup Game");
        // Installs the adapter and the selection listener that sets operatorCode and the field
        // visibility.
        setSpinnerData();
    }

    /**
     * Checks exactly the fields shown for the current game: user ID and server ID for
     * mobile_legend, user ID alone for ragnarok, and the phone number otherwise. Every required
     * field is tested even after one fails, so all empty fields are marked on a single press. A
     * filled field has its error cleared with an empty string. Whitespace-only input counts as
     * empty because of trim.
     */
    private boolean validateInput() {
        boolean result = true;

        if (operatorCode.equals("mobile_legend")) {

            if (userIdInput.getText().toString().trim().equals("")) {
                userIdLayout.setError("Wajib Diisi");
                result = false;
            } else {
                userIdLayout.setError("");
            }

            if (serverIdInput.getText().toString().trim().equals("")) {
                serverIdLayout.setError("Wajib Diisi");
                result = false;
            } else {
                serverIdLayout.setError("");
            }
        } else if (operatorCode.equals("ragnarok")) {
            if (userIdInput.getText().toString().trim().equals("")) {
                userIdLayout.setError("Wajib Diisi");
                result = false;
            } else {
                userIdLayout.setError("");
            }
        } else {
            if (phoneInput.getText().toString().trim().equals("")) {
                phoneLayout.setError("Wajib Diisi");
                result = false;
            } else {
                phoneLayout.setError("");
            }
        }

        return result;
    }

    private void setSpinnerData() {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(HomeGame.this, R.layout.simple_spinner_item, gameNames);
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        gameSpinner.setAdapter(spinnerAdapter);

        //Spinner Listener
        gameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, so every input and the bottom layout are hidden.
                // operatorCode is not reset here and keeps the code of the previous selection.
                if (i == 0) {
                    jenisLabel.setVisibility(View.GONE);
                    userIdLayout.setVisibility(View.GONE);
                    serverIdLayout.setVisibility(View.GONE);
                    phoneLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    jenisLabel.setVisibility(View.VISIBLE);
                    jenisLabel.setText(gameNames.get(gameSpinner.getSelectedItemPosition()));
                    bottomLayout.setVisibility(View.VISIBLE);
                    // The code stored here decides which fields are shown just below, and
                    // validateInput and sendPayment read the same fields.
                    operatorCode = gameCodes.get(gameSpinner.getSelectedItemPosition());
                    if (operatorCode.equals("mobile_legend")) {
                        userIdLayout.setVisibility(View.VISIBLE);
                        serverIdLayout.setVisibility(View.VISIBLE);
                        phoneLayout.setVisibility(View.GONE);
                    } else if (operatorCode.equals("ragnarok")) {
                        userIdLayout.setVisibility(View.VISIBLE);
                        serverIdLayout.setVisibility(View.GONE);
                        phoneLayout.setVisibility(View.GONE);
                    } else {
                        userIdLayout.setVisibility(View.GONE);
                        serverIdLayout.setVisibility(View.GONE);
                        phoneLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void showActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in showActionBar acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //---- Send Payment Request ----//
    private void sendPayment() {
        // The login token and email come from the myloginapp preferences. The token is appended to
        // the request URL and the email goes in the request parameters.
        SharedPreferences sPref = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String token = sPref.getString("token", null);
        String email = sPref.getString("email", null);
        String destination;
        // For mobile_legend, destinationNo joins user ID and server ID with no separator, so 12345
        // and 678 become 12345678. The display number built on success shows the same pair as
        // 12345(678).
        if (operatorCode.equals("mobile_legend")) {
            destination = userIdInput.getText().toString().trim() + serverIdInput.getText().toString().trim();
        } else if (operatorCode.equals("ragnarok")) {
            destination = userIdInput.getText().toString().trim();
        } else {
            destination = phoneInput.getText().toString().trim();
        }

        Map<String, String> params = new HashMap<>();
        params.put("email",email);
        params.put("operatorCode",operatorCode);
        params.put("destinationNo",destination);

        VolleyClass volleyClass = new VolleyClass(HomeGame.this, false);
        // The reply is handled in onSuccess. The URL is Config.PAYMENT_PREPAID followed by the
        // login token, and params carries email, operatorCode and destinationNo.
        volleyClass.get_data_from_server(new VolleyClass.VolleyCallback()
        {
            @Override
            public void onSuccess(String result)
            {
                // status stays empty if the reply is not JSON or has no status. None of the
                // branches below matches an empty status, so nothing is shown.
                String status = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                } catch (JSONException e) {
                    LogData.d(e.toString());
                }
                if (status.equals("success")) {
                    // Parse errors are swallowed. If token_ppob is missing, neither value is read;
                    // if only product is missing, the token is kept. Whatever was not read is
                    // passed on as an empty string.
                    String token_ppob = "";
                    String hasil = "";
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        token_ppob = jsonObject.getString("token_ppob");
                        hasil = jsonObject.getString("product");
                    }catch (JSONException e) {}

                    String nomorHP;
                    if (operatorCode.equals("mobile_legend")) {
                        nomorHP = userIdInput.getText().toString().trim() + "(" + serverIdInput.getText().toString().trim() + ")";
                    } else if (operatorCode.equals("ragnarok")) {
                        nomorHP = userIdInput.getText().toString().trim();
                    } else {
                        nomorHP = phoneInput.getText().toString().trim();
                    }

                    // InquiryPayment receives the payment token, the product string, the display
                    // number and operatorCode. finish removes this screen so back does not return
                    // to it.
                    Intent intent = new Intent(HomeGame.this, InquiryPayment.class);
                    intent.putExtra("token",token_ppob);
                    intent.putExtra("result",hasil);
                    intent.putExtra("nomorHP",nomorHP);
                    intent.putExtra("operatorCode",operatorCode);
                    startActivity(intent);
                    finish();
                }
                else if (status.equals("token-error"))
                {
                    // Each recognised error status maps to a string resource shown as a toast at
                    // the top. An unrecognised status is ignored.
                    new CustomToast().warning(HomeGame.this,getResources().getString(R.string.top_up_token_error),Gravity.TOP);
                }
                else if (status.equals("wrong-input"))
                {
                    new CustomToast().warning(HomeGame.this,getResources().getString(R.string.wrong_input),Gravity.TOP);
                }
                else if (status.equals("error"))
                {
                    new CustomToast().warning(HomeGame.this,getResources().getString(R.string.error),Gravity.TOP);
                }
            }

            @Override
            public void onError()
            {
            }
        }, Config.PAYMENT_PREPAID + token,params);
    }
}
