/*
 * Builds the settings tab as a fragment. It makes a fixed list of eight DataMenu entries (icon,
 * title, subtitle, flag, target screen) and hands them to MenuAdapter for a divider-less ListView.
 * The header bar opens the navigation drawer of the host MainActivity. The screen shows the stored
 * login email and a fixed build label, and notifies AppRater of the launch. A notice row appears
 * only on older Android releases. Each time the tab resumes, the soft keyboard is hidden.
 */
package org.lanvobex.kasirpintar.pengaturan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.UpgradeKasirPintarPro;
import org.lanvobex.kasirpintar.adapter.MenuAdapter;
import org.lanvobex.kasirpintar.config.AppRater;
import org.lanvobex.kasirpintar.database.barang.PengaturanDatabase;
import org.lanvobex.kasirpintar.ewallet.EwalletActivity;
import org.lanvobex.kasirpintar.model.DataMenu;
import org.lanvobex.kasirpintar.printer.PengaturanPrinter;
import org.lanvobex.kasirpintar.sinkronisasi.PengaturanSinkronisasi;
import org.lanvobex.kasirpintar.toko.activity.PengaturanToko;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;

public class Pengaturan extends Fragment {

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Entries appear in insertion order. Most use the six-argument constructor with flag
        // false. The staff entry passes true plus an extra ic_pro icon and targets
        // UpgradeKasirPintarPro.
        ArrayList<DataMenu> menus = new ArrayList<>();
        menus.add(new DataMenu(1, R.drawable.profile_line, getResources().getString(R.string.pengaturan_profile), getResources().getString(R.string.profile_akun_anda_di_kasirpintar), false, ProfilUser.class));
        menus.add(new DataMenu(1, R.drawable.toko, getResources().getString(R.string.pengaturan_toko), getResources().getString(R.string.profile_toko_atau_store_anda), false, PengaturanToko.class));
        menus.add(new DataMenu(1, R.drawable.icon_database, getResources().getString(R.string.pengaturan_database), getResources().getString(R.string.kebutuhan_penyimpanan_database), false, PengaturanDatabase.class));
        // This entry's title and subtitle are literal strings, not string resources, so they do
        // not follow the app locale.
        menus.add(new DataMenu(1, R.drawable.ewallet, "E-wallet", "Penjelasan e-wallet", false, EwalletActivity.class));
        menus.add(new DataMenu(1, R.drawable.refresh_alt, getResources().getString(R.string.pengaturan_sinkronisasi), getResources().getString(R.string.sinkronisasi_antara_cloud_dan_device), false, PengaturanSinkronisasi.class));
        menus.add(new DataMenu(1, R.drawable.printer_black, getResources().getString(R.string.pengaturan_printer), getResources().getString(R.string.mengatur_tampilan_pada_struk), false, PengaturanPrinter.class));
        menus.add(new DataMenu(1, R.drawable.staff_black, getResources().getString(R.string.managemen_staff), getResources().getString(R.string.managemen_staff), true, R.drawable.ic_pro, UpgradeKasirPintarPro.class));
        menus.add(new DataMenu(1, R.drawable.lainnya, getResources().getString(R.string.pengaturan_lainnya), getResources().getString(R.string.pengaturan_lain), false, PengaturanLainnya.class));

        rootView = inflater.inflate(R.layout.pengaturan, container, false);
        MenuAdapter adapter = new MenuAdapter(getActivity(), R.layout.activity_listview, menus);
        RelativeLayout bar = rootView.findViewById(R.id.bars);
        bar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity must be MainActivity with an initialised drawer, or this cast
                // or call throws.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.drawer.openDrawer(Gravity.LEFT);
            }
        });

        ListView listView = rootView.findViewById(R.id.list_pengaturan);
        // Setting the divider to null removes the separator lines between rows.
        listView.setDivider(null);
        listView.setAdapter(adapter);

        TextView nama = rootView.findViewById(R.id.nama);
        TextView email = rootView.findViewById(R.id.email);
        // Reads the same myloginapp preferences used for the login token. The text falls back to
        // Email when no address is stored.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        email.setText(sharedPreferences.getString("email", "Email"));
        // The view with id nama receives a fixed version and database label, not the user's name.
        nama.setText("version 4.9.1 (238) \u2022 database version 14");

        // Called on every creation of this view, so each opening of the tab counts as a launch for
        // the rater.
        AppRater.app_launched(getActivity());
        // The row click listener does nothing, so any navigation to an entry's target class is not
        // done in this fragment.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        LinearLayout stopUpdate = rootView.findViewById(R.id.lin_stop_update);
        // KITKAT_WATCH is API 20, so the notice is hidden on API 21 and later and shown on API 20
        // and earlier.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH){
            stopUpdate.setVisibility(View.GONE);
        }else {
            stopUpdate.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // rootView is null until onCreateView runs. Once it is set, its window token lets the
        // keyboard left open by another screen be hidden.
        if (rootView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

}
