/*
 * Runs the contact screen: a feedback form, shortcut buttons and a customer-service directory.
 * Every button and icon routes through one click handler, which either sends feedback or starts an
 * intent for the help page, the FAQ, an external link or the dialer. On creation it fetches the
 * service list with Volley. The response fills layanans, expands the directory panel and fills a
 * spinner whose first row is a placeholder. Choosing a service lists its contacts, each dialable
 * on tap. Sending validates both fields, then posts them with OkHttp inside an AsyncTask and
 * reports the server's verdict in a toast.
 */
package org.lanvobex.kasirpintar.pengaturan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.laporan.adapter.UangAdapter;
import org.lanvobex.kasirpintar.laporan.model.Uang;
import org.lanvobex.kasirpintar.pengaturan.model.DataCustomerService;
import org.lanvobex.kasirpintar.pengaturan.model.DataLayanan;

public class Feedback extends AppCompatActivity implements View.OnClickListener {
    public Button kirimButton, manualBookButton, gabungKomunitasButton, faqButton;
    public EditText subjectInput, contentInput;
    public ImageView lineImage, whatsappImage, instagramImage, facebookImage;
    /**
     * Filled only by the customer-service response. Each element's index equals its spinner
     * position minus one, because spinner position 0 is the placeholder row.
     */
    public ArrayList<DataLayanan> layanans = new ArrayList<>();

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_feedback);
        kirimButton = findViewById(R.id.kirim);
        manualBookButton = findViewById(R.id.manual_book);
        gabungKomunitasButton = findViewById(R.id.gabung_komunitas);
        faqButton = findViewById(R.id.faq_btn);
        lineImage = findViewById(R.id.line);
        whatsappImage = findViewById(R.id.whatsapp);
        instagramImage = findViewById(R.id.instagram);
        facebookImage = findViewById(R.id.facebook);
        kirimButton.setOnClickListener(this);
        manualBookButton.setOnClickListener(this);
        gabungKomunitasButton.setOnClickListener(this);
        faqButton.setOnClickListener(this);
        lineImage.setOnClickListener(this);
        whatsappImage.setOnClickListener(this);
        instagramImage.setOnClickListener(this);
        facebookImage.setOnClickListener(this);
        // The request is queued before the header and back button are set up. Volley delivers its
        // result on the main thread later, so every view it touches already exists by then.
        getCustomerService(this);
        TextView t_menu = findViewById(R.id.t_menu);
        t_menu.setText(getResources().getText(R.string.nav_hubungi_kami));
        LinearLayout l_back = findViewById(R.id.l_back);
        l_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout linearLayout = findViewById(R.id.l_more);
        // The l_more container is hidden on this screen.
        linearLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the kirim button, which sends in place, and for any unmatched id, so
        // nothing is started in those cases.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.kirim:
                send();
                break;
            case R.id.manual_book:
                // Opens Bantuan without extras, so it shows its default help page.
                intent = new Intent(Feedback.this, Bantuan.class);
                break;
            case R.id.gabung_komunitas:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/100000000000000"));
                break;
            case R.id.faq_btn:
                intent = new Intent(Feedback.this, FaqHome.class);
                break;
            case R.id.line:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/R/ti/p/%40example"));
                break;
            case R.id.whatsapp:
                // This icon dials a fixed number through a tel: URI instead of opening a link.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:080000000000"));
                break;
            case R.id.instagram:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example.store/"));
                break;
            case R.id.facebook:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.store/"));
                break;
        }
        if(intent!=null){
            startActivity(intent);
        }
    }

    /**
     * Measures v at its parent's exact width with unbounded height to get its natural height. It
     * then grows v from 1 pixel to that height. The parent must already be laid out, or the
     * measured width is 0.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Setting the height to 1 before making the view visible keeps it from appearing at full
        // size before the first animation frame.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the height becomes WRAP_CONTENT rather than the measured
                // pixels, so content added later, such as the contact rows, can still resize the
                // panel.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Reports that this animation changes the view's bounds, since it is driving the
                // layout height.
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density) + 100);
        v.startAnimation(a);
    }

    /**
     * Reads both inputs, marks each empty one with an error and stops if either is empty.
     * Otherwise it starts the upload and clears the form at once.
     */
    private void send() {
        subjectInput = findViewById(R.id.editSubjek);
        contentInput = findViewById(R.id.editKonten);
        TextInputLayout subject = findViewById(R.id.error_subjek);
        TextInputLayout content = findViewById(R.id.error_konten);
        // Both fields are checked before returning, so an empty subject and empty content show
        // their errors together.
        int cek = 1;
        subject.setErrorEnabled(true);
        content.setErrorEnabled(true);
        if (subjectInput.getText().toString().equals("")) {
            subject.setError("Subjek harus terisi");
            cek = 0;
        } else {
            subject.setError("");
        }

        if (contentInput.getText().toString().equals("")) {
            content.setError("Kritik dan saran harus terisi");
            cek = 0;
        } else {
            content.setError("");
        }
        if(cek==0){
            return;
        }
        // The stored login token becomes the last path segment of the upload URL, or - when none
        // is stored.
        final SharedPreferences prefs = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // Read here: the fields are cleared as soon as the task starts.
        final String subjek = subjectInput.getText().toString();
        final String konten = contentInput.getText().toString();
        // A local task class, so it can capture the final subjek, konten and prefs values above.
        class SendFeedback extends AsyncTask<String, Void, Boolean> {
            public final OkHttpClient client = new OkHttpClient();
            public ProgressDialog progressDialog;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The dialog is indeterminate and cancelable. Dismissing it by hand does not stop
                // the request.
                progressDialog = ProgressDialog.show(Feedback.this, "Please Wait", "Sedang Mengirim", true, true);
            }

            @Override
            public void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // False covers a thrown exception, a non-success HTTP code and any status other
                // than success.
                if (result) {
                    Toast.makeText(Feedback.this, "Feedback terkirim. Terima kasih", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Feedback.this, "Send feedback Failed or Duplicate this day, Try Next Day!!!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public Boolean doInBackground(String... strings) {
                try {
                    // Any exception from building, sending or parsing the request is caught below
                    // and turned into false.
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            public boolean doBackup() throws JSONException, IOException {
                FormBody formBody = new FormBody.Builder()
                        .add("subject", subjek)
                        .add("content", konten)
                        .add("flag", "2")
                        .build();
                Request request = new Request.Builder()
                        .url(Config.getUrl(Feedback.this) + "store/feedback/" + prefs.getString("token", "-"))
                        .post(formBody)
                        .build();
                Response response = client.newCall(request).execute();
                // The body can be read only once, so it is kept here for logging and parsing.
                String hasil = response.body().string();
                Log.d("[DEBUG]","respon feedback "+response);
                Log.d("[DEBUG]","isi feedback "+hasil);
                if (!response.isSuccessful()) {
                    Toast.makeText(Feedback.this, "Maaf, jaringan anda bermasalah.", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // Copies every top-level key of the JSON reply into a string map. A bad value
                    // stops the copy, keeping the keys read so far.
                    HashMap<String, String> map = new HashMap<>();
                    JSONObject json = new JSONObject(hasil);
                    Iterator iterator = json.keys();
                    try {
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value = json.getString(key);
                            map.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("status",  map.get("status"));
                    // Only a status of exactly success gives true. A reply with no status key ends
                    // in an exception, which doInBackground turns into false.
                    return map.get("status").equals("success");
                }
            }
        }
        // execute runs the request off the main thread. The fields can be cleared right after
        // because their text was already captured.
        new SendFeedback().execute();
        subjectInput.setText("");
        contentInput.setText("");
    }

    /**
     * Static entry point that forwards to the private spinner builder. The Volley callback uses it
     * once parsing finishes.
     */
    public static void refreshCustomerService(Feedback feedback) {
        feedback.showCustomerService();
    }

    public static void onServiceSelected(Feedback feedback, int position) {
        feedback.showListCustomer(position);
    }

    private void showCustomerService() {
        // Row 0 is always the placeholder, so with services A and B the spinner holds placeholder,
        // A, B.
        ArrayList<Uang> jsonArraySatuans = new ArrayList<>();
        jsonArraySatuans.add(new Uang(R.drawable.calendar, "Pilih tipe bantuan.."));
        for (int a = 0; a < layanans.size(); a++) {
            jsonArraySatuans.add(new Uang(R.drawable.calendar, layanans.get(a).getNama_layanan()));
        }
        UangAdapter adapter = new UangAdapter(this, R.layout.adapter_bantuan, jsonArraySatuans);
        Spinner spinnerUang = findViewById(R.id.rentang_waktu);
        spinnerUang.setAdapter(adapter);
        spinnerUang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected position is passed unchanged. showListCustomer removes the
                // placeholder offset.
                onServiceSelected(Feedback.this, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Rebuilds the contact list for one spinner position. Old rows are always removed, and
     * position 0 leaves the list empty.
     */
    private void showListCustomer(int pos) {
        LinearLayout linearLayout = findViewById(R.id.lin_customer);
        linearLayout.removeAllViews();
        if(pos==0){
            return;
        }
        // Converts the spinner position to a layanans index. For example, choosing B at position 2
        // reads layanans.get(1).
        pos--;
        for(int a=0; a<layanans.get(pos).getDataCustomerServices().size(); a++){
            // Inflated with no parent, then added to the container below. Each row shows a name
            // and an hours text.
            View view = LayoutInflater.from(this).inflate(R.layout.adapter_customer_service, null);
            TextView nama = view.findViewById(R.id.nama);
            TextView jam = view.findViewById(R.id.jam);
            nama.setText(layanans.get(pos).getDataCustomerServices().get(a).getNama());
            jam.setText(layanans.get(pos).getDataCustomerServices().get(a).getJam());
            // Copies of the loop indices are captured, so each row's click reads its own contact's
            // number when tapped.
            final int finalPos = pos;
            final int finalA = a;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:"+layanans.get(finalPos).getDataCustomerServices().get(finalA).getNomor_telepon()));
                    startActivity(intent);
                }
            });
            linearLayout.addView(view);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Recreates the activity if the app locale changed while it was away.
        ActivityRecreationHelper.onResume(this);
    }
    public void getCustomerService(final Context context) {
        // A new request queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(context);
        String url = Config.GET_CUSTOMER_SERVICE;
        JsonArrayRequest jsArrRequest = new JsonArrayRequest
                (com.android.volley.Request.Method.GET, url, null,
                        new com.android.volley.Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                LinearLayout collapse = findViewById(R.id.cusomer_service);
                                // The panel expands and the loading bar hides as soon as any
                                // response arrives, before parsing starts.
                                expand(collapse);
                                ProgressBar progressBar = findViewById(R.id.progres);
                                progressBar.setVisibility(View.GONE);
                                try {
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        // Service ids, and the contact ids below, are simply their
                                        // positions in the JSON arrays.
                                        int layanan_id = i;
                                        String nama_layanan = jsonObject.getString("layanan");
                                        JSONArray jsonArray = jsonObject.getJSONArray("customer");
                                        ArrayList<DataCustomerService> dataCustomerServices = new ArrayList<>();
                                        for (int a = 0; a < jsonArray.length(); a++) {
                                            JSONObject customerObj = jsonArray.getJSONObject(a);
                                            // Each contact object must have nama, no_telp and jam.
                                            // A missing key throws and ends all parsing.
                                            dataCustomerServices.add(new DataCustomerService(a, customerObj.getString("nama"), customerObj.getString("no_telp"), customerObj.getString("jam")));
                                        }
                                        layanans.add(new DataLayanan(layanan_id, nama_layanan, dataCustomerServices));
                                    }
                                } catch (Exception e) {
                                    // Services parsed before the failure stay in layanans, and the
                                    // spinner is still built from them below.
                                    e.printStackTrace();
                                }
                                refreshCustomerService(Feedback.this);
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    // On a failed request the panel stays collapsed, the loading bar stays visible
                    // and the spinner is never filled.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        queue.add(jsArrRequest);
    }
}
