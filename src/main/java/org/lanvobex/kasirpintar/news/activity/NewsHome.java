/*
 * Shows a list of news items: onCreate binds the list and progress views, sets up the action bar
 * and at once starts one Volley GET for the news feed. The response callback decodes the result
 * with DecodeJSON and passes it to showAdapter, which picks either the news adapter or a one-row
 * placeholder. The request queue is the state shared between showAllNews and onDestroy, which
 * stops it.
 */
package org.lanvobex.kasirpintar.news.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.news.adapter.NewsAdapter;
import org.lanvobex.kasirpintar.news.model.DataNews;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;

/**
 * Screen listing all news fetched with the stored login token. The progress bar stays visible
 * until the request has ended.
 */
public class NewsHome extends AppCompatActivity {

    public ListView listView;
    public NewsAdapter adapter;
    private ArrayList<DataNews> list = new ArrayList<DataNews>();
    public ProgressBar progressBar;
    /**
     * Created in showAllNews and stopped in onDestroy; null until showAllNews has run.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_news_all);
        listView = findViewById(R.id.list_news);
        progressBar = findViewById(R.id.progress);
        showActionBar();
        showAllNews();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers so no queued request from this screen keeps
        // running after the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            // tampilkan tombol kembali
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back button; the call still falls through to the
            // superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAdapter(ArrayList<DataNews> list){
        // A non-empty list gets the news adapter; an empty one gets a single placeholder row with
        // id 0 and a fixed message, leaving the adapter field unchanged.
        if(list.size() != 0) {
            adapter = new NewsAdapter(NewsHome.this, R.layout.adapter_news, list);
        }else{
            ArrayList<DataNotifikasi> listGone = new ArrayList<DataNotifikasi>();
            DataNotifikasi data = new DataNotifikasi(0,"Tidak Ada Berita Baru");
            listGone.add(data);
            listView.setAdapter(new NotifikasiAdapterListView(NewsHome.this, 0, listGone));
            return;
        }
        listView.setAdapter(adapter);
    }
    private void showAllNews(){

        SharedPreferences preferences = getSharedPreferences("myloginapp",MODE_PRIVATE);
        // With no saved token the default is null, and concatenation then ends the URL with the
        // text null, so the request is still sent.
        String token = preferences.getString("token",null);

        requestQueue = Volley.newRequestQueue(this);
        // The token is appended as is, with no separator or URL encoding.
        String url = Config.GET_ALL_NEWS + token;
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String statusResult = response.getString("status");

                    // Only an exact success status fills the list. Any other status, a missing
                    // key or a decode exception hides the bar and shows a message.
                    if(statusResult.equals("success")){
                        progressBar.setVisibility(View.GONE);
                        DecodeJSON decodeJSON = new DecodeJSON(NewsHome.this);
                        // getString coerces non-string values, so a JSON array under result
                        // reaches the decoder as its JSON text.
                        ArrayList<DataNews> list = decodeJSON.jsonDecodeNews(response.getString("result"));
                        showAdapter(list);
                    }else{
                        progressBar.setVisibility(View.GONE);
                        if(statusResult.equals("token-error")){
                            // Config is asked to refresh the token, but this screen does not
                            // retry; the user still sees the failure message.
                            Config.refreshToken(NewsHome.this, null, 0);
                        }
                        Toast.makeText(NewsHome.this, "Gagal memuat berita", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(NewsHome.this, "Gagal memuat berita", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports network failures, HTTP error codes and bodies that are not a JSON
                // object here.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(NewsHome.this, "Gagal memuat berita", Toast.LENGTH_LONG).show();
            }
        });

        // Volley runs the request off the main thread and posts both callbacks back to it, so they
        // can touch views directly.
        requestQueue.add(objectRequest);
    }

}
