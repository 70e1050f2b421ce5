/*
 * Lets the user buy a mobile data package for a phone number that is typed in or picked from
 * contacts. The first four digits are mapped to an operator code, and the number and operator are
 * posted to the prepaid payment endpoint. On success it opens InquiryPayment with the returned
 * token_ppob and product, the number and the operator, then closes itself. One text watcher
 * enables the send button by the raw text length, while the click handler strips dashes and
 * enforces a stricter digit count. phoneNumber is set in onClick and later read by sendPayment and
 * its callback, so a request always uses the number from the latest accepted click.
 */
package org.lanvobex.kasirpintar.payment_data;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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

public class HomeData extends AppCompatActivity implements View.OnClickListener {

    public EditText phoneInput;
    public Button sendButton;
    public LinearLayout contactLayout;
    /**
     * Holds the operator code found on the latest click. An empty value means the prefix was not
     * recognised.
     */
    public String operatorCode = "";

    /**
     * Request code that ties startActivityForResult in onClick to the check in onActivityResult.
     */
    public static final int PICK_CONTACT = 100;

    public String phoneNumber;
    public String operatorPrefix;

    /**
     * Changes the background, the enabled flag and the text colour together, so the grey look
     * always matches a button that cannot be pressed.
     */
    private void ButtonState(boolean state){

        if (state) {
            sendButton.setBackgroundResource(R.drawable.custom_button_primary_round_orange);
            sendButton.setEnabled(true);
            sendButton.setTextColor(Color.parseColor("#000000"));
        } else {
            sendButton.setBackgroundResource(R.drawable.custom_button_primary_round_grey);
            sendButton.setEnabled(false);
            sendButton.setTextColor(Color.parseColor("#606060"));
        }
    }

    private void showActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        if(actionBar != null){
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_pra_data);

        phoneInput = (EditText) findViewById(R.id.edt_phone);

        sendButton = (Button) findViewById(R.id.btn_kirim);
        contactLayout = (LinearLayout) findViewById(R.id.linear_get_kontak);
        sendButton.setOnClickListener(this);
        contactLayout.setOnClickListener(this);

        // The separator watcher is registered first. The length watcher below counts the raw text,
        // so any inserted dashes count toward its limits.
        phoneInput.addTextChangedListener(new AutoAddTextWatcher(phoneInput, "-", new int[]{4, 8}));
        phoneInput.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the button for 9 to 15 characters inclusive. For example,
                // "0812-3456-789" has 13 characters, so it is enabled. The click check later
                // strips the dashes to 11 digits, which is within its 9 to 13 range.
                if (s.length() >= 9 && s.length() <= 15) {
                    ButtonState(true);
                } else {
                    ButtonState(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        showActionBar("Paket Data");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            // The query asks only for the phone NUMBER column, and the first row's value is used.
            Uri contactData = data.getData();
            Cursor c =  getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            c.moveToFirst();
            String number = c.getString(0);
            c.close();
            // Normalises the number. For "+62 812-3456-789", replacing +62 gives "0 812-3456-789",
            // removing dashes gives "0 8123456789", and removing spaces gives "08123456789".
            // Setting the text fires both watchers, so formatting and the button state update.
            number = number.replace("+62", "0");
            number = number.replace("-", "");
            number = number.replace(" ","");
            phoneInput.setText(number);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_kirim:

                // Blank input gets its own message before the length rule runs.
                if (phoneInput.getText().toString().equals("")){
                    CustomToast toast = new CustomToast();
                    toast.warning(HomeData.this, "Masukkan Nomor Pelanggan", Gravity.TOP);
                    return;
                }

                // Dashes are removed before counting, and 9 to 13 digits are allowed. This is
                // tighter than the button watcher's limit of 15, so an enabled button can still
                // lead to this warning.
                if (phoneInput.getText().toString().replaceAll("-","").length() < 9 || phoneInput.getText().toString().replaceAll("-","").length() > 13) {
                    CustomToast toast = new CustomToast();
                    toast.warning(HomeData.this, "Panjang Nomor Tidak Sesuai", Gravity.TOP);
                    return;
                }

                phoneNumber = phoneInput.getText().toString().replaceAll("-","");
                // Safe because the check above guarantees at least 9 characters. The first four
                // characters decide the operator.
                operatorPrefix = phoneNumber.substring(0, 4);

                // clear the operator left over from an earlier attempt
                operatorCode = "";
                // matches() requires the whole four-character prefix to equal one alternative, so
                // "0812" selects telkomsel_data. The prefix lists do not overlap, so the order of
                // the branches does not change the result.
                if (operatorPrefix.matches("0811|0813|0812|0821|0822|0823|0852|0853|0851")) {
                    operatorCode = "telkomsel_data";
                } else if (operatorPrefix.matches("0855|0856|0857|0858|0814|0815|0816")) {
                    operatorCode = "indosat_data";
                } else if (operatorPrefix.matches("0817|0818|0819|0859|0877|0878")) {
                    operatorCode = "xl_data";
                } else if (operatorPrefix.matches("0895|0896|0897|0898|0899")) {
                    operatorCode = "three_data";
                } else if (operatorPrefix.matches("0881|0882|0883|0884|0885|0886|0887|0888|0889")) {
                    operatorCode = "smartfren_data";
                } else if (operatorPrefix.matches("0838|0831|0832|0833")) {
                    operatorCode = "axis_data";
                }

                // An unmatched prefix leaves operatorCode empty, and no request is sent.
                if (operatorCode.length() > 0) {
                    sendPayment(operatorCode);
                } else {
                    CustomToast toast = new CustomToast();
                    toast.warning(HomeData.this, "Nomor Tidak Diketahui", Gravity.TOP);
                }

                break;
            case R.id.linear_get_kontak:
                // Without READ_CONTACTS, a dialog explains the need and, on OK, requests the
                // permission with code 1. This branch does not open the picker, so the user taps
                // again after granting.
                int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
                if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                    final DialogAkses dialogContact = new DialogAkses(HomeData.this);
                    dialogContact.showDialog(Manifest.permission.READ_CONTACTS);
                    dialogContact.setOnButtonOkListener((v1) -> {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                    });
                } else {
                    // Picks with the Phone content type, so the returned URI points at a phone row
                    // whose NUMBER column onActivityResult reads.
                    Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(i, PICK_CONTACT);
                }
                break;
        }
    }

    /**
     * The operator arrives as a parameter, but the destination number is taken from the
     * phoneNumber field set in onClick.
     */
    public void sendPayment(String operator){

        final SharedPreferences pref = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        final String token = pref.getString("token", null);
        final String email = pref.getString("email", null);

        // This local copy shadows the field of the same name, so the request uses the argument
        // rather than the field.
        final String operatorCode = operator;

        // A missing token gives null, which concatenation turns into the text "null" in the URL.
        final String url = Config.PAYMENT_PREPAID+token;

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("operatorCode", operatorCode);
        params.put("destinationNo", phoneNumber);

        VolleyClass volleyClass = new VolleyClass(HomeData.this, false);
        volleyClass.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                // Starts empty, so unparsable replies skip the success branch and match no error
                // code.
                String status = "";

                try {
                    JSONObject jobj = new JSONObject(result);

                    status = jobj.getString("status");
                } catch (JSONException e) {
                    LogData.d(e.toString());
                }

                if(status.equals("success")){
                    String tokenPpob = "";
                    String product = "";
                    try {
                        JSONObject jobj = new JSONObject(result);

                        // Both values are read from the top level of the reply. If a key is
                        // missing, the exception is swallowed and an empty string is forwarded.
                        tokenPpob = jobj.getString("token_ppob");
                        product = jobj.getString("product");
                    } catch (JSONException e) {

                    }

                    Intent intentInquiry = new Intent(HomeData.this, InquiryPayment.class);
                    // InquiryPayment receives the PPOB token as "token", the product JSON as
                    // "result", the dash-free number and the operator code.
                    intentInquiry.putExtra("token", tokenPpob);
                    intentInquiry.putExtra("result", product);
                    intentInquiry.putExtra("nomorHP",phoneNumber);
                    intentInquiry.putExtra("operatorCode", operator);
                    startActivity(intentInquiry);
                    // Closes this screen so back from the inquiry screen skips the number entry.
                    finish();

                } else {
                    // Only token-error, wrong-input and error show a message. Other statuses end
                    // without feedback.
                    if (status.equals("token-error")) {
                        CustomToast toast = new CustomToast();
                        toast.warning(HomeData.this, getResources().getString(R.string.top_up_token_error), Gravity.TOP);
                    } else if (status.equals("wrong-input")) {
                        CustomToast toast = new CustomToast();
                        toast.warning(HomeData.this, getResources().getString(R.string.wrong_input), Gravity.TOP);
                    } else if (status.equals("error")) {
                        CustomToast toast = new CustomToast();
                        toast.warning(HomeData.this, getResources().getString(R.string.error), Gravity.TOP);
                    }
                }

            }

            @Override
            public void onError() {

            }
        },url,params);

    }
}
