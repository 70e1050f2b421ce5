/*
 * Lists the staff of the signed-in account in a RecyclerView and lets the user select entries by
 * long-press. On create, the stored token is refreshed through Config.refreshToken, and a
 * successful refresh fetches the list. Every onResume fetches it again from Config.GET_OTHER plus
 * the token saved at login. A "success" reply is decoded into DataStaff items and passed to
 * showAdapter. That method picks an empty-message adapter or a StaffAdapter with a touch listener.
 * A long-press opens an action mode. While it is open, taps toggle entries in selectedStaff, and
 * closing it clears the selection.
 */
package org.lanvobex.kasirpintar.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapter;
import org.lanvobex.kasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;
import org.lanvobex.kasirpintar.staff.adapter.StaffAdapter;
import org.lanvobex.kasirpintar.staff.model.DataStaff;

public class ManagemenStaff extends AppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * Replaced with each new server list in showAdapter; positions from the touch listener index
     * into this list.
     */
    public ArrayList<DataStaff> staffList = new ArrayList<>();
    public StaffAdapter adapter;
    /**
     * inSelectionMode is true while the action mode is open; searchEmpty picks which message an
     * empty list shows.
     */
    public boolean inSelectionMode = false, searchEmpty = false;

    /**
     * Shared with StaffAdapter so it can render which rows are selected; refreshAdapter hands the
     * current instance to the adapter after it is replaced.
     */
    public ArrayList<DataStaff> selectedStaff = new ArrayList<>();
    public ActionMode actionMode;
    private RecyclerView.OnItemTouchListener staffTouchListener;
    private RequestQueue requestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_managemen_managemen_staff);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.r_staff);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //get token
        Config.callback callback = new Config.callback() {
            @Override
            public void responSuccess(boolean result) {
                if(result){
                    reloadStaff(ManagemenStaff.this);
                }
            }
        };
        // The token refresh is asynchronous. The list is fetched only if the callback reports
        // true; onResume will also fetch it once more after creation.
        Config.refreshToken(this, callback, 0);
    }

    // menu action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled result for request code 1 is handled here, and that case always ends
        // with finish.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            // The catch covers a null Intent or a missing "result" extra, where getStringExtra
            // returns null and equals would throw; the activity still finishes.
            try{
                if (data.getStringExtra("result").equals("password_salah")) {
                    Toast.makeText(this, "Password salah", Toast.LENGTH_LONG).show();
                }else if(data.getStringExtra("result").equals("dibatalkan")){
                    Toast.makeText(this, "Dibatalkan", Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){}
            finish();
        }
    }

    private void showAdapter(ArrayList<DataStaff> db){
        this.staffList = db;

        // Removing the previous listener before a new one may be added keeps a reload from
        // stacking listeners, which would make each long-press toggle a row more than once.
        if (staffTouchListener != null) {
            recyclerView.removeOnItemTouchListener(staffTouchListener);
            staffTouchListener = null;
        }

        // With no staff, a notification adapter shows one message and no touch listener is
        // attached, so selection cannot start on an empty list.
        if(staffList.size()==0){
            ArrayList<DataNotifikasi> db_notifikasi = new ArrayList<>();
            if(!searchEmpty){
                db_notifikasi.add(new DataNotifikasi(0, "Staff kosong, Tambahkan di website AppContoh"));
            }else{
                db_notifikasi.add(new DataNotifikasi(0, "Staff tidak ditemukan"));
            }
            NotifikasiAdapter notifikasiAdapter = new NotifikasiAdapter(db_notifikasi);
            recyclerView.setAdapter(notifikasiAdapter);

        }else{
            adapter = new StaffAdapter(this.staffList, this, selectedStaff);
            recyclerView.setAdapter(adapter);

            recyclerView.addOnItemTouchListener(staffTouchListener =
                    new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                            // The first long-press starts selection mode with a fresh list and
                            // opens the action mode; later long-presses only toggle rows.
                            if (!inSelectionMode) {
                                selectedStaff = new ArrayList<>();
                                inSelectionMode = true;
                                if (actionMode == null) {
                                    actionMode = startActionMode(mActionModeCallback);
                                }

                            }
                            // Runs on every long-press, including the one that opened the action
                            // mode, so that row becomes the first selected.
                            multi_select(position);
                        }
                    })
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showAllDataPelanggan();
    }

    /**
     * Stopping the queue here halts request dispatch for this activity when it goes away.
     */
    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * A token missing from preferences is concatenated as "null" into the URL. Statuses other than
     * "success", thrown exceptions and network errors all leave the shown list unchanged.
     */
    private void showAllDataPelanggan() {
        String token = getSharedPreferences("myloginapp", MODE_PRIVATE).getString("token", null);

        // The queue is created lazily and reused across resumes, so one queue serves every reload.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String url = Config.GET_OTHER + token;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogData.d("testing", response.toString());
                        try {
                            if(response.getString("status").equals("success")){
                                DecodeJSON decodeJSON = new DecodeJSON(ManagemenStaff.this);
                                displayStaff(ManagemenStaff.this, decodeJSON.jsonDecodeStaff(response.getString("others")));
                            }else if(response.getString("status").equals("token-error")){

                            }
                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Static entry point used by the response callback to rebuild the list on the given activity.
     */
    public static void displayStaff(ManagemenStaff managementPelanggan, ArrayList<DataStaff> db_staff){
        managementPelanggan.showAdapter(db_staff);
    }

    public static void reloadStaff(ManagemenStaff managementPelanggan){
        managementPelanggan.showAllDataPelanggan();
    }

    /**
     * Does nothing unless the action mode is open. Membership uses List.contains, so it depends on
     * how DataStaff defines equality. For example, selecting two rows sets the title to "2item";
     * deselecting both sets "0 item".
     */
    public void multi_select(int position) {
        if (actionMode != null) {
            if (selectedStaff.contains(staffList.get(position))){

                selectedStaff.remove(staffList.get(position));
            } else {
                selectedStaff.add(staffList.get(position));
            }

            if (selectedStaff.size() > 0) {
                actionMode.setTitle("" + selectedStaff.size()+"item");
            } else {
                actionMode.setTitle("0 item");
            }

            refreshAdapter();

        }
    }

    /**
     * Assumes adapter is set, which holds because selection only starts from a StaffAdapter row.
     * The adapter fields are reassigned since selectedStaff and staffList may be new instances.
     */
    public void refreshAdapter()
    {
        adapter.selected_barang = selectedStaff;
        adapter.rvData = staffList;
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates the hapus_data menu when the mode starts. When the mode ends, selection state is
     * reset and the rows are redrawn without highlights.
     */
    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.hapus_data, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Reports the hapus item as handled; any other item is left to default handling.
            return item.getItemId() == R.id.hapus;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing actionMode lets the next long-press start a new mode, and the fresh list
            // drops every previous selection.
            actionMode = null;
            inSelectionMode = false;
            selectedStaff = new ArrayList<>();
            refreshAdapter();
        }
    };

}
