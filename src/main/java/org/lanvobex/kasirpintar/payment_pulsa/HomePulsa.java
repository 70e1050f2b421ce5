/*
 * Takes a mobile number, typed or picked from contacts, works out an operator code from its first
 * four digits, and posts it with the saved email to Config.PAYMENT_PREPAID plus the stored token.
 * Two watchers sit on the input field: an AutoAddTextWatcher configured with "-" at positions 4
 * and 8, and a length watcher that enables the send button only for 9 to 15 characters. onClick
 * strips dashes and rechecks for 9 to 13 digits before the prefix lookup. A picked contact returns
 * through onActivityResult and is normalised into the field, and a success reply hands the ppob
 * token and product field to InquiryPayment.
 */
package org.lanvobex.kasirpintar.payment_pulsa;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.AutoAddTextWatcher;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.DialogAkses;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.payment.activity.InquiryPayment;

public class HomePulsa extends AppCompatActivity implements View.OnClickListener{
    /**
     * phoneNumber is the dash-free number set in onClick and later sent by sendPayment, and
     * operatorPrefix is its first four characters. Only operatorName has the empty-string
     * initializer, so the other two start null.
     */
    public String phoneNumber, operatorPrefix, operatorName = "";
    /**
     * Request code that ties the contact picker's result back to onActivityResult.
     */
    public static final int PICK_CONTACT = 100;
    public EditText phoneInput;
    public LinearLayout contactLayout;
    public Button sendButton;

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
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or a cancelled pick, are ignored.
        if (requestCode==PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            // Only the phone number column is requested, so it is read at index 0 of the first
            // row.
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor =  getContentResolver().query(contactData, projection, null, null, null);
            cursor.moveToFirst();

            String number = cursor.getString(0);
            cursor.close();

            // The country code +62 becomes a leading 0, then dashes and spaces are removed. For
            // example, "+62 812-3456-789" becomes "0 812-3456-789", then "0 8123456789", then
            // "08123456789".
            number = number.replace("+62", "0");
            number = number.replace("-", "");
            number = number.replace(" ", "");

            // setText fires both text watchers registered in onCreate, just as typing would.
            phoneInput.setText(number);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_kirim:
                if (phoneInput.getText().toString().equals("")){
                    new CustomToast().warning(this,"Masukkan Nomor Pelanggan", Gravity.TOP);
                }
                else if (phoneInput.getText().toString().replaceAll("-","").length()<9||phoneInput.getText().toString().replaceAll("-","").length()>13) {
                    new CustomToast().warning(this,"Panjang Nomor Tidak Sesuai", Gravity.TOP);
                } else {
                    phoneNumber = phoneInput.getText().toString().replaceAll("-","");

                    // The number has at least 9 characters here, so taking the first four cannot
                    // run past the end.
                    operatorPrefix = phoneNumber.substring(0,4);
                    operatorName = "";
                    // Mengecek Operator
                    if (operatorPrefix.matches("0811|0813|0812|0821|0822|0823|0852|0853|0851")) {
                        operatorName = "telkomsel";
                    } else if (operatorPrefix.matches("0855|0856|0857|0858|0814|0815|0816")) {
                        operatorName = "indosat";
                    } else if (operatorPrefix.matches("0817|0818|0819|0859|0877|0878")) {
                        operatorName = "xl";
                    } else if (operatorPrefix.matches("0895|0896|0897|0898|0899")) {
                        operatorName = "three";
                    } else if (operatorPrefix.matches("0881|0882|0883|0884|0885|0886|0887|0888|0889")) {
                        operatorName = "smart";
                    } else if (operatorPrefix.matches("0838|0831|0832|0833")) {
                        operatorName = "axis";
                    }
                    if (operatorName.length()>0){
                        sendPayment(operatorName);
                    } else {
                        new CustomToast().warning(this,"Nomor Tidak Diketahui", Gravity.TOP);
                    }
                }
                break;
            case R.id.linear_get_kontak:
                // Without READ_CONTACTS, a DialogAkses explanation is shown first, and the system
                // permission request (request code 1) fires only when its OK button is pressed.
                // The picker is not opened on this tap.
                if (ContextCompat.checkSelfPermission(HomePulsa.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    DialogAkses dialogAkses = new DialogAkses(this);
                    dialogAkses.showDialog(Manifest.permission.READ_CONTACTS);
                    dialogAkses.setOnButtonOkListener(v ->{
                        ActivityCompat.requestPermissions(HomePulsa.this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                    });
                } else{
                    // ACTION_PICK with the phone content type lets the user choose a single phone
                    // entry, whose URI is then queried in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, PICK_CONTACT);
                }
                break;


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_pra_pulsa);

        phoneInput = findViewById(R.id.edt_phone);
        sendButton = findViewById(R.id.btn_kirim);
        contactLayout = findViewById(R.id.linear_get_kontak);

        sendButton.setOnClickListener(this);
        contactLayout.setOnClickListener(this);

        // Registered before the length watcher and given "-" with positions 4 and 8.
        phoneInput.addTextChangedListener(new AutoAddTextWatcher(phoneInput, "-", new int[]{4,8}));

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw length, dashes included, decides: 9 to 15 characters enables the button
                // and anything else disables it. Until the first edit, the button keeps whatever
                // state the layout gives it.
                if (s.length()>=9 && s.length() <= 15){
                    ButtonState(true);
                } else {
                    ButtonState(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        showActionBar("Pulsa Seluler");

    }

    /**
     * The enabled state uses the orange background with black text. The disabled state uses the
     * grey background with #606060 text and blocks clicks.
     */
    private void ButtonState(boolean buttonState) {
        if (buttonState) {
            sendButton.setBackgroundResource(R.drawable.custom_button_primary_round_orange);
            sendButton.setEnabled(true);
            sendButton.setTextColor(Color.parseColor("#000000"));
        } else {
            sendButton.setBackgroundResource(R.drawable.custom_button_primary_round_grey);
            sendButton.setEnabled(false);
            sendButton.setTextColor(Color.parseColor("#606060"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void sendPayment(final String operatorCode){
        // Token and email come from the login preferences and default to null when absent.
        SharedPreferences save_login = getSharedPreferences("myloginapp", MODE_PRIVATE);
        final String token = save_login.getString("token",null);
        String email = save_login.getString("email",null);

        Map<String,String> params = new HashMap<>();
        params.put("email",email);
        params.put("operatorCode",operatorCode);
        // phoneNumber must already have been set by onClick when this runs.
        params.put("destinationNo",phoneNumber);

        VolleyClass vc = new VolleyClass(this,false);

        // The request goes to Config.PAYMENT_PREPAID with the token appended, carrying email,
        // operatorCode and destinationNo as parameters.
        vc.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // status starts empty, so an unparsable reply falls through every branch and shows
                // nothing.
                String status = "";
                String json = "";

                try {
                    JSONObject obj = new JSONObject(result);
                    status = obj.getString("status");
                } catch (JSONException j){
                    LogData.d(j.toString());
                }

                if (status.equals("success")){
                    // If token_ppob or product is missing, the empty defaults are still forwarded
                    // to InquiryPayment.
                    String tokenPpob = "";
                    try{
                        JSONObject obj = new JSONObject(result);

                        tokenPpob = obj.getString("token_ppob");
                        json = obj.getString("product");
                    } catch (JSONException j){

                    }

                    Intent intent = new Intent(HomePulsa.this, InquiryPayment.class);
                    intent.putExtra("token",tokenPpob);
                    intent.putExtra("result",json);
                    intent.putExtra("nomorHP",phoneNumber);
                    // The same operator code that was sent to the server is passed on, along with
                    // the dash-free number.
                    intent.putExtra("operatorCode",operatorCode);
                    startActivity(intent);
                    finish();

                } else if (status.equals("token-error")){
                    new CustomToast().warning(HomePulsa.this,getResources().getString(R.string.top_up_token_error), Gravity.TOP);
                } else if (status.equals("wrong-input")){
                    new CustomToast().warning(HomePulsa.this,getResources().getString(R.string.wrong_input), Gravity.TOP);
                } else if (status.equals("error")){
                    new CustomToast().warning(HomePulsa.this,getResources().getString(R.string.error), Gravity.TOP);
                }
            }

            @Override
            public void onError() {

            }
        }, Config.PAYMENT_PREPAID +token,params);
    }
}
