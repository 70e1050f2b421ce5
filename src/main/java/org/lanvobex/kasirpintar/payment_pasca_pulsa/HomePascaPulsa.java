/*
 * Takes a postpaid phone number, typed or picked from contacts, derives a product code from its
 * first four digits and sends a request to the postpaid payment endpoint. Text changes toggle the
 * send button through setButtonState. The click handler checks length and prefix, then stores the
 * dash-free number in phoneNumber, which sendPayment reads as a field. On success the server's
 * response object is handed to KonfirmasiPascaBayar and this screen finishes; other statuses show
 * a toast.
 */
package org.lanvobex.kasirpintar.payment_pasca_pulsa;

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
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.payment.activity.KonfirmasiPascaBayar;

public class HomePascaPulsa extends AppCompatActivity implements View.OnClickListener
{
    public EditText numberInput;
    public Button sendButton;
    public LinearLayout contactLayout;

    /**
     * Request code that onActivityResult matches to recognise the contact picker's reply.
     */
    public static final int PICK_CONTACT = 100;
    /**
     * Only productCode is initialised. phoneNumber and phonePrefix stay null until a send press
     * passes the length check.
     */
    public String phoneNumber, phonePrefix, productCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_pasca_pulsa);

        numberInput = findViewById(R.id.edt_pasca_number);
        sendButton = findViewById(R.id.btn_kirim);
        contactLayout = findViewById(R.id.linear_get_kontak);
        sendButton.setOnClickListener(this);
        contactLayout.setOnClickListener(this);

        // Given a dash separator and positions 4 and 8, this watcher can leave dashes in the text.
        // Every check in onClick strips them before counting digits.
        numberInput.addTextChangedListener(new AutoAddTextWatcher(numberInput, "-", new int[]{4,8}));
        numberInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Do nothings
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // The button is enabled for 9 to 15 characters of raw text, dashes included. For
                // example, 0812-3456-78 is 12 characters, so the button is enabled.
                boolean sendButtonActive = charSequence.length() >= 9 && charSequence.length() <= 15;
                setButtonState(HomePascaPulsa.this,sendButtonActive);
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                //Do nothings
            }
        });

        showActionBar("Pulsa Pascabayar");
    }

    /**
     * Static entry point used by the anonymous watcher, which forwards to the instance method of
     * the given activity.
     */
    public static void setButtonState(HomePascaPulsa activity, boolean state)
    {
        activity.ButtonState(state);
    }

    /**
     * When enabled, the button gets the orange background and black text. When disabled, it gets
     * the grey background and grey text and ignores clicks.
     */
    private void ButtonState(boolean state)
    {
        if (state)
        {
            sendButton.setBackgroundResource(R.drawable.custom_button_primary_round_orange);
            sendButton.setEnabled(true);
            sendButton.setTextColor(Color.parseColor("#000000"));
        }
        else
        {
            sendButton.setBackgroundResource(R.drawable.custom_button_primary_round_grey);
            sendButton.setEnabled(false);
            sendButton.setTextColor(Color.parseColor("#606060"));
        }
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
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply from the contact picker is handled; a cancelled pick leaves the
        // field unchanged.
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK)
        {
            Uri contactUri = data.getData();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
            // Column 0 is the projected NUMBER. Each "+62" becomes "0" and dashes and spaces are
            // removed, so +62 812-3456-7890 becomes 081234567890. setText triggers the watchers,
            // which refreshes the button state.
            String number = cursor.getString(0).replace("+62","0").replace("-","").replace(" ","");
            numberInput.setText(number);
            }
            // The cursor is closed even when it returned no row.
            if (cursor != null) cursor.close();
        }
    }

    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.btn_kirim)
        {
            // The empty check runs first. The number must then have 9 to 13 characters once dashes
            // are removed; for example, 0812-3456-7890 gives 12 and passes.
            if (numberInput.getText().toString().equals(""))
            {
                new CustomToast().warning(this,"Masukkan Nomor Pelanggan",Gravity.TOP);
            }
            else if (numberInput.getText().toString().replaceAll("-","").length() < 9 || numberInput.getText().toString().replaceAll("-","").length() > 13)
            {
                new CustomToast().warning(this,"Panjang Nomor Tidak Sesuai",Gravity.TOP);
            }
            else
            {
                phoneNumber = numberInput.getText().toString().replaceAll("-","");
                // substring(0,4) always has enough characters, because the length check above
                // guarantees at least 9.
                phonePrefix = phoneNumber.substring(0,4);
                productCode = "";
                // matches() needs the whole four-character prefix to equal one of the
                // alternatives. For example, 0812 gives PP_HALO and 0896 gives PP_THREE. The lists
                // are tried in order, and the first match wins.
                if (phonePrefix.matches("0811|0813|0812|0821|0822|0823|0852|0853|0851")) { productCode = "PP_HALO"; }
                else if (phonePrefix.matches("0855|0856|0857|0858|0814|0815|0816")) { productCode = "PP_MATRIX"; }
                else if (phonePrefix.matches("0817|0818|0819|0859|0877|0878")) { productCode = "PP_XL"; }
                else if (phonePrefix.matches("0895|0896|0897|0898|0899")) { productCode = "PP_THREE"; }
                else if (phonePrefix.matches("0881|0882|0883|0884|0885|0886|0887|0888|0889")) { productCode = "PP_SMART"; }

                // An unmatched prefix leaves productCode empty, so a warning is shown and nothing
                // is sent.
                if (productCode.length() <= 0) { new CustomToast().warning(this,"Nomor Tidak Diketahui",Gravity.TOP); }
                else { sendPayment(productCode); }
            }
        }
        else if (id == R.id.linear_get_kontak)
        {
            // Without contacts permission, a tap only requests it. The picker opens on a tap made
            // after the permission has been granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
            }
            else
            {
                // Limiting the picker to phone entries returns a URI that onActivityResult can
                // query for NUMBER.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
            }
        }
    }

    //---- Send Payment Request ----//
    public void sendPayment(final String productCode)
    {
        // Token and email are read the same way as at login storage. The token ends up in the URL
        // and the email in the parameters.
        SharedPreferences sPref = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String token = sPref.getString("token", null);
        String email = sPref.getString("email",null);

        Map<String, String> params = new HashMap<>();
        params.put("email",email);
        // phoneNumber is the dash-free value stored by onClick just before this call.
        params.put("destinationNo",phoneNumber);
        params.put("productCode",productCode);

        VolleyClass volleyClass = new VolleyClass(HomePascaPulsa.this, false);
        // The URL is Config.PAYMENT_PASCA followed by the login token, and the reply is handled in
        // onSuccess.
        volleyClass.get_data_from_server(new VolleyClass.VolleyCallback()
        {
            @Override
            public void onSuccess(String result)
            {
                // status stays empty when the reply is not JSON or lacks status, so no branch
                // below runs.
                String status = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                } catch (JSONException e) {
                    LogData.d(e.toString());
                }
                if (status.equals("success")) {
                    // On success, both the result string and the whole nested response object as
                    // JSON text are forwarded. If response or result is missing, the exception is
                    // swallowed and both stay empty.
                    String result_text = "";
                    String response = "";
                    try {
                        JSONObject jsonRootObject = new JSONObject(result);
                        JSONObject jsonObject = jsonRootObject.getJSONObject("response");
                        LogData.d(jsonObject.toString());
                        result_text = jsonObject.getString("result");
                        response = jsonObject.toString();
                    }catch (JSONException e) {}

                    Intent intent = new Intent(HomePascaPulsa.this, KonfirmasiPascaBayar.class);
                    intent.putExtra("json",result_text);
                    intent.putExtra("response",response);
                    startActivity(intent);
                    finish();
                }
                else if (status.equals("token-error"))
                {
                    new CustomToast().warning(HomePascaPulsa.this,getResources().getString(R.string.top_up_token_error),Gravity.TOP);
                }
                else if (status.equals("wrong-input"))
                {
                    new CustomToast().warning(HomePascaPulsa.this,getResources().getString(R.string.wrong_input),Gravity.TOP);
                }
                else if (status.equals("failed"))
                {
                    // For a failed status, the toast shows the message inside the nested response.
                    // If that cannot be read, the toast text is empty.
                    String result_text = "";
                    try {
                        JSONObject jsonRootObject = new JSONObject(result);
                        JSONObject jsonObject = jsonRootObject.getJSONObject("response");
                        LogData.d(jsonObject.toString());
                        result_text = jsonObject.getString("message");
                    }catch (JSONException e) {}
                    new CustomToast().warning(HomePascaPulsa.this,result_text,Gravity.TOP);
                }
            }

            @Override
            public void onError()
            {
            }
        }, Config.PAYMENT_PASCA + token, params);
    }
}
