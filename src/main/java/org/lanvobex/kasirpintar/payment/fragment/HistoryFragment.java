/*
 * Shows the signed-in user's payment history as a list loaded from the billing endpoint, using the
 * token kept in the "myloginapp" preferences. showAllHistory fetches the JSON, caches the raw
 * "biling" array text in billingData and passes a decoded list to showAdapter, which switches
 * between the list and an empty-state label. The search box and the sort popup both filter that
 * cached text through jsonDecodeHistoryFilter, so they make no new request and only see what the
 * last successful fetch stored. Each resume and each pull-to-refresh fetches again. The host
 * activity must implement OnFragmentInteractionListener.
 */
package org.lanvobex.kasirpintar.payment.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.payment.activity.HomeActivity;
import org.lanvobex.kasirpintar.payment.adapter.PaymentAdapter;
import org.lanvobex.kasirpintar.payment.model.DataPayment;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;

public class HistoryFragment extends Fragment {
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public ListView listHistory;
    public SwipeRefreshLayout swipeRefresh;
    public PaymentAdapter adapter;
    public TextView tvNullTransaksi;
    public EditText edtFilter;
    public ImageView imgSort;

    public String mParam1;
    public String mParam2;
    public OnFragmentInteractionListener mListener;

    /**
     * Holds the raw array text from the last successful fetch; every filter path parses this
     * instead of asking the server.
     */
    public String billingData = "";
    /**
     * When non-empty, a fresh fetch is filtered by this text instead of shown whole; the watcher
     * resets it to empty on deletion.
     */
    public String filterQuery = "";

    public HistoryFragment() {
    }

    public static HistoryFragment newInstance(String param1, String param2) {
        HistoryFragment fragment = new HistoryFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        edtFilter  = view.findViewById(R.id.edt_filter);
        imgSort  = view.findViewById(R.id.img_sort);
        tvNullTransaksi = view.findViewById(R.id.tv_null_transaksi);
        listHistory = (ListView)view.findViewById(R.id.list_history_payment);
        listHistory.setDividerHeight(0);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // showAllHistory is asynchronous, so the spinner is switched off below before the
                // new data arrives. Clearing the field also fires the text watcher with a zero
                // count, which calls showAllHistory a second time.
                showAllHistory();
                edtFilter.setText("");
                swipeRefresh.setRefreshing(false);
            }
        });

        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item ids 1 to 3 are matched in the click handler. Ids 2 and 3 pass their titles
                // as plain search text, so they use the same substring match as the search box.
                PopupMenu popup = new PopupMenu(getContext(),view);
                popup.getMenu().add(0, 1, 0, "All PPOB");
                popup.getMenu().add(0, 2, 0, "Top Up");
                popup.getMenu().add(0, 3, 0, "Transaksi");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if(item.getItemId()==1){
                            showAllHistory();
                        }else if(item.getItemId()==2){
                            showAdapter(jsonDecodeHistoryFilter(billingData,"Top Up"));
                        }else if(item.getItemId() == 3){
                            showAdapter(jsonDecodeHistoryFilter(billingData,"Transaksi"));
                        }
                        return true;
                    }
                });

                popup.show();
            }
        });
        // Cleared before the watcher is attached, so this reset does not trigger a reload; the
        // first load comes from onResume.
        edtFilter.setText("");
        edtFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i2 is the number of characters just inserted. Typing or pasting filters the
                // cached data by the whole current text. Any pure deletion reloads the unfiltered
                // list from the server, even when some text remains.
                if(i2 != 0){
                    showAdapter(jsonDecodeHistoryFilter(billingData,charSequence.toString()));
                }else{
                    filterQuery = "";
                    showAllHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    /**
     * Requests the history with the stored login token appended to the endpoint URL. On a
     * "success" status it refreshes billingData and the list. Any other status, a parse failure or
     * a network error leaves the current list unchanged.
     */
    private void showAllHistory(){
        SharedPreferences prf = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = prf.getString("token", null);

        RequestQueue requestQueue = HomeActivity.getRequestQueue(getActivity());
        String url = Config.BILLING_PAYMENT+token;
        JsonObjectRequest jn = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getString("status").equals("success")){
                        DecodeJSON decodeJSON = new DecodeJSON(getActivity());
                        billingData = response.getString("biling");
                        if(filterQuery.length() > 0){
                            showAdapter(jsonDecodeHistoryFilter(billingData,filterQuery));
                        }else{
                            showAdapter(decodeJSON.jsonDecodePaymentHistory(billingData));
                        }
                    }else if(response.getString("status").equals("token-error")){
                    }

                } catch (Exception e) {

                }
            }
        },
        new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(jn);
    }
    /**
     * An empty list shows the no-transaction label and hides the list. Otherwise each call builds
     * a new adapter, which replaces the previous one instead of updating it.
     */
    private void showAdapter(ArrayList<DataPayment> dataPayments){
        if(dataPayments.size() == 0 ){
            tvNullTransaksi.setVisibility(View.VISIBLE);
            listHistory.setVisibility(View.GONE);
        }else{
            tvNullTransaksi.setVisibility(View.GONE);
            listHistory.setVisibility(View.VISIBLE);
            adapter = new PaymentAdapter(getActivity(), R.layout.adapter_history_payment, dataPayments);
            listHistory.setAdapter(adapter);
        }
    }
    /**
     * Parses the array text and keeps entries whose referensi_id, waktu_awal or detail contains
     * the query, ignoring case. For example, the query "Top Up" becomes "top up" and matches an
     * entry whose detail reads "TOP UP 50000". An empty query matches every entry, and a null
     * response returns an empty list.
     */
    public ArrayList<DataPayment> jsonDecodeHistoryFilter(String response, String query) {
        ArrayList<DataPayment> dataPayment = new ArrayList<>();
        dataPayment.clear();
        query = query.toLowerCase();
        if(response != null){
            JSONArray array = null;
            try {
                array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // Every element is converted before the match test. An element that lacks any
                    // of these keys throws JSONException, the loop stops, and only the entries
                    // gathered before it are returned.
                    DataPayment data = new DataPayment(obj.getInt("id"), obj.getInt("id_user"), obj.getString("email"),
                            obj.getInt("jenis"), obj.getInt("status"), obj.getString("invoice"), obj.getInt("harga"),
                            obj.getInt("harga_admin"), obj.getString("keterangan"), obj.getString("json_pra"),
                            obj.getString("order_id"), obj.getString("referensi_id"), obj.getString("waktu_awal"),
                            obj.getString("waktu_akhir"), obj.getString("detail"), obj.getString("json_result"),
                            obj.getString("detail_metode"));

                    if(obj.getString("referensi_id").toLowerCase().contains(query)||
                            obj.getString("waktu_awal").toLowerCase().contains(query) ||
                            obj.getString("detail").toLowerCase().contains(query)
                    ){
                        dataPayment.add(data);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return dataPayment;
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement the listener.
     */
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
        // Reloads on every resume, so returning from another screen shows fresh data.
        showAllHistory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
