package org.lanvobex.kasirpintar.transaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiAdapter;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;

import retrofit2.Call;

/**
 * Transaction screen fragment. The item list, running total and selected item id live on
 * MainActivity and are shared with it, so every change here goes through getActivity().
 */
public class Transaksi extends Fragment implements MainActivity.OnBackPressed, View.OnClickListener {

    public View rootView;
    public TransaksiAdapter adapter;
    public LinearLayout layoutDaftar;
    public RelativeLayout bayarLayout;
    public ImageView btnKembali;
    public EditText inputField;

    /**
     * Redraws the item list and total label from MainActivity.transaksiBarang. disabled and
     * sizeProduk are only passed on to TransaksiAdapter.
     */
    private void showTransaksiBarang(boolean disabled, final int sizeProduk) {
        ((TextView) rootView.findViewById(R.id.daftar_item)).setText(CurrencyFormater.cur(getActivity(), getTotal()));
        SwipeMenuListView listview = (SwipeMenuListView) rootView.findViewById(R.id.listTransaksiBarang);
        // An empty list shows one notice row with the empty-transaction text instead of the item
        // adapter, and gets no swipe menu.
        if (((MainActivity) getActivity()).transaksiBarang.size() == 0) {

            List<DataNotifikasi> data = new ArrayList<>();
            data.add(new DataNotifikasi(0, getResources().getString(R.string.transaksi_kosong)));

            NotifikasiAdapterListView adapter = new NotifikasiAdapterListView(getActivity(), 0, data);
            listview.setAdapter(adapter);

            listview.setDividerHeight(0);
        } else {
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    deleteItem.setWidth(dp2px(90));
                    deleteItem.setIcon(R.drawable.bin);
                    menu.addMenuItem(deleteItem);
                }
            };

            adapter = new TransaksiAdapter(getActivity(), R.layout.adapter_transaksi, ((MainActivity) getActivity()).transaksiBarang, new TransaksiAdapter.callback() {
                @Override
                public void deleteSuccess(int position) {
                    ((MainActivity) getActivity()).total_struk = ((MainActivity) getActivity()).total_struk - ((MainActivity) getActivity()).transaksiBarang.get((((MainActivity) getActivity()).transaksiBarang.size() - position - 1)).getSub_total();
                    ((MainActivity) getActivity()).transaksiBarang.remove(((MainActivity) getActivity()).transaksiBarang.size() - position - 1);
                    // Rebuilds the whole list with disabled false and sizeProduk 0.
                    showTransaksiBarang(false, 0);
                }
            }, disabled, sizeProduk);
            listview.setAdapter(adapter);
            listview.setMenuCreator(creator);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    try {
                        if (((MainActivity) getActivity()).transaksiBarang.get(position).getMode() != null) {
                            // Items in "ppob" mode cannot be edited, so tapping them does nothing.
                            if (((MainActivity) getActivity()).transaksiBarang.get(position).getMode().equals("ppob")){
                                return;
                            } else {
                                ((MainActivity) getActivity()).id_barang_global = ((MainActivity) getActivity()).transaksiBarang.get(position).getId_barang();
                                // Passes both the tapped position and its mirrored index, size - 1
                                // - position.
                                tampilDialogTransaksiEdit(((MainActivity) getActivity()).transaksiBarang.get(position), (((MainActivity) getActivity()).transaksiBarang.size() - 1 - position), position);
                            }

                        } else {
                            ((MainActivity) getActivity()).id_barang_global = ((MainActivity) getActivity()).transaksiBarang.get(position).getId_barang();
                            tampilDialogTransaksiEdit(((MainActivity) getActivity()).transaksiBarang.get(position), (((MainActivity) getActivity()).transaksiBarang.size() - 1 - position), position);

                        }
                    } catch (Exception e) {
                        // Any failure clears id_barang_global to 0, so no earlier selection stays
                        // set.
                        e.printStackTrace();
                        ((MainActivity) getActivity()).id_barang_global = 0;
                    }
                }
            });
            listview.setDividerHeight(0);

            listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            ModelBarang db = new ModelBarang(getActivity());
                            // Sets the stored transaction count for this item code to 0 before the
                            // entry is removed, since the code is read from the entry.
                            db.updateJumlahTransaksi(((MainActivity) getActivity()).transaksiBarang.get(position).getKode_barang(), 0);
                            ((MainActivity) getActivity()).transaksiBarang.remove(position);
                            adapter.notifyDataSetChanged();
                            ((TextView) rootView.findViewById(R.id.daftar_item)).setText(CurrencyFormater.cur(getActivity(), readTotal()));
                            // The last item is gone: clear the transaction, zero the total, and
                            // slide the payment panel away.
                            if (((MainActivity) getActivity()).transaksiBarang.size() <= 0) {
                                runClearTransaksi();
                                ((MainActivity) getActivity()).total_struk = 0;

                                TranslateAnimation animation = new TranslateAnimation
                                        (0, 1000, 0, 0);
                                animation.setStartOffset(0);
                                animation.setDuration(200);
                                animation.setFillAfter(false);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The panels are swapped only when the slide ends, so the
                                        // payment panel stays visible while it moves.
                                        layoutDaftar.setVisibility(View.VISIBLE);
                                        bayarLayout.setVisibility(View.INVISIBLE);
                                        btnKembali.setVisibility(View.VISIBLE);
                                        resetMarginAwal();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                bayarLayout.setAnimation(animation);
                                layoutDaftar.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    // Returning false lets the swipe menu close after the click.
                    return false;
                }

            });
        }

    }

    private void stokHabis() {
        CustomToast customToast = new CustomToast();
        customToast.warningCenter(getActivity(), "Stok Habis", Gravity.TOP);
    }

    private void strukWinpay(String id_struk, String balance) {

        SharedPreferences shared = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // Falls back to "-" when no token is stored.
        String token = shared.getString("token", "-");

        Call<JsonElement> getData = RetrofitClient.getClient(Config.getUrl(getActivity())).create(ServiceRetrofit.class).strukWinpay(token, id_struk, balance);
        RetrofitClient cl = new RetrofitClient(getActivity(), true);

        cl.sendData(getData, true);
        // An error whose code is ER_DUP_ENTRY is left alone. Any other error sends the same
        // request again with the same id_struk and balance.
        cl.setOnResponseListener(channel -> {
            try {
                JSONObject resymc = new JSONObject(channel);
                if (!resymc.equals("failed")) {
                    //do nothing
                } else {

                    JSONObject jsonObjectMulti = new JSONObject(resymc.getString("error"));
                    if (jsonObjectMulti.getString("code").equals("ER_DUP_ENTRY")) {
                        //do nothing
                    } else {
                        strukWinpay(id_struk, balance);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * If an entry with the same kode_barang exists, it is replaced by a copy built from dataStruk.
     * In that copy, sub_total and sub_untung are multiplied by the existing entry's banyak_barang
     * + 1. For example, a sub_total of 5000 with 2 already in the list gives 15000.
     */
    private void tambahBarangDiStruk(DataStruk dataStruk) {
        if (((MainActivity) getActivity()).transaksiBarang.size() > 0) {
            int i = 0;
            for (DataStruk struk : ((MainActivity) getActivity()).transaksiBarang) {
                if (struk.getKode_barang().equals(dataStruk.getKode_barang())) {
                    ((MainActivity) getActivity()).transaksiBarang.set(i, new DataStruk(dataStruk.getId_barang(), dataStruk.getNama_barang(), dataStruk.getKode_barang(),
                            dataStruk.getBanyak_barang(), dataStruk.getHarga_jual(), dataStruk.getHarga_beli(), dataStruk.getTipe_diskon(), dataStruk.getDiskon(), dataStruk.getDiskon_rp(),
                            (dataStruk.getSub_total() * (struk.getBanyak_barang() + 1.0)), (dataStruk.getSub_untung() * (struk.getBanyak_barang() + 1.0)),
                            dataStruk.getHarga_grosir(), dataStruk.isHarga_sementara(), dataStruk.getIs_stok(), dataStruk.getCatatan(), dataStruk.getAdd_on()));
                    // Only the first match is replaced, and nothing is appended after it.
                    return;
                }
                i++;
            }
        }
        ((MainActivity) getActivity()).transaksiBarang.add(((MainActivity) getActivity()).data_struk);
    }

}
