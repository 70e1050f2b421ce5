/*
 * Builds the Database tab of the main drawer as a list menu and adds a one-time tour hint and an
 * analytics event each time the screen resumes. onCreateView fills an ordered list of DataMenu
 * entries, hands it to MenuAdapter for the ListView and wires the bars button to open the host
 * MainActivity drawer. The first five entries point at the barang, kategori, managemen stok,
 * pelanggan and piutang screens. The last six pass true plus an ic_pro icon, and every one of them
 * targets UpgradeKasirPintarPro. onResume reads ModelBarang and the "pengaturan" preferences, so
 * it relies on rootView having been inflated by onCreateView first.
 */
package org.lanvobex.kasirpintar.database;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.amplitude.api.Amplitude;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.UpgradeKasirPintarPro;
import org.lanvobex.kasirpintar.adapter.MenuAdapter;
import org.lanvobex.kasirpintar.config.Spot;
import org.lanvobex.kasirpintar.database.barang.activity.DatabaseActivity;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.kategori.activity.ManagemenKategoriBarang;
import org.lanvobex.kasirpintar.database.managemen_stok.activity.DatabaseManagemenStok;
import org.lanvobex.kasirpintar.database.pelanggan.activity.Pelanggan;
import org.lanvobex.kasirpintar.database.piutang.activity.Piutang;
import org.lanvobex.kasirpintar.model.DataMenu;

public class Database extends Fragment {
    public View rootView;

    /**
     * Hides the soft keyboard for whatever window v belongs to, using v's window token.
     */
    private void hideKeyboard(View v){
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Returns the row view for an adapter position, reusing the on-screen child when the row is
     * visible. For example, with first visible position 10 and 5 children, the visible range is 10
     * to 14, so pos 12 gives child index 2. For pos 20 the adapter builds a fresh view with no
     * convertView, and that view is not attached to the list.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the keyboard again once the activity exists, using getView(), which is the
        // rootView returned by onCreateView.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pengaturan", getActivity().MODE_PRIVATE);



        // List order is on-screen order. The first five entries pass false and open real screens.
        // The six later ones pass true and the extra ic_pro drawable, and all of them open
        // UpgradeKasirPintarPro; some of those use literal titles instead of string resources.
        final ArrayList<DataMenu> agents = new ArrayList<>();
        agents.add(new DataMenu(1,R.drawable.box,getResources().getString(R.string.database_barang_atau_jasa),getResources().getString(R.string.menambahkan_barang_atau_jasa_untuk_transaksi),false,DatabaseActivity.class));
        agents.add(new DataMenu(1,R.drawable.shapes, getResources().getString(R.string.database_kategori_barang), getResources().getString(R.string.pengelompokan_barang_sesuai_klasifikasi),false,org.lanvobex.kasirpintar.database.kategori.activity.ManagemenKategoriBarang.class));
        agents.add(new DataMenu(1,R.drawable.warehouse_black, getResources().getString(R.string.database_managemen_stok), getResources().getString(R.string.menambah_atau_mengurangi_stok_barang),false,DatabaseManagemenStok.class));
        agents.add(new DataMenu(1,R.drawable.pelanggan, getResources().getString(R.string.database_pelanggan), getResources().getString(R.string.menambahkan_data_diri_customer),false,Pelanggan.class));
        agents.add(new DataMenu(1,R.drawable.credit_card, getResources().getString(R.string.database_piutang), getResources().getString(R.string.status_piutang_setelah_transaksi),false,Piutang.class));

        agents.add(new DataMenu(1,R.drawable.delivery,getResources().getString(R.string.pembelian_barang),"pembelian_barang",true,R.drawable.ic_pro,UpgradeKasirPintarPro.class));
        agents.add(new DataMenu(1,R.drawable.tag,getResources().getString(R.string.diskon_dan_pajak),"diskon_pajak_dan_biaya",true,R.drawable.ic_pro,UpgradeKasirPintarPro.class));
        agents.add(new DataMenu(1,R.drawable.ic_stokopname, getResources().getString(R.string.stok_opname),"stok_opname",true,R.drawable.ic_pro,UpgradeKasirPintarPro.class));
        agents.add(new DataMenu(1,R.drawable.pelanggan,"Supplier","suplier",true,R.drawable.ic_pro,UpgradeKasirPintarPro.class));
        agents.add(new DataMenu(1,R.drawable.pelanggan,"Hutang","hutang",true,R.drawable.ic_pro,UpgradeKasirPintarPro.class));
        agents.add(new DataMenu(1,R.drawable.marketing,"Marketing","marketing",true,R.drawable.ic_pro,UpgradeKasirPintarPro.class));

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_database, container, false);
        hideKeyboard(rootView);
        RelativeLayout belanja = (RelativeLayout) rootView.findViewById(R.id.bars);
        // The cast means this fragment works only inside MainActivity, whose public drawer field
        // is opened from the left.
        belanja.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                ((MainActivity)getActivity()).drawer.openDrawer(Gravity.LEFT);
            }
        });
        MenuAdapter adapter = new MenuAdapter(getActivity(), R.layout.activity_listview, agents);
        ListView list_menu_pengaturan = rootView.findViewById(R.id.list_pengaturan);
        // A null divider removes the separator lines, so rows sit directly under each other.
        list_menu_pengaturan.setDivider(null);
        list_menu_pengaturan.setAdapter(adapter);

        list_menu_pengaturan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView < ? > parent, View view,final int position, long id){

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new ModelBarang is made on every resume, so both checks below read current data rather
        // than a cached value.
        ModelBarang barang = new ModelBarang(getActivity());

        // The tour hint shows only when barang.total() returns exactly 1 and the stored
        // "tour_guide_menu_database" counter is exactly 1; the counter defaults to 0 when unset,
        // which skips the hint.
        if(barang.total() == 1){
            final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pengaturan", getActivity().MODE_PRIVATE);
            int tour_guide = sharedPreferences.getInt("tour_guide_menu_database",0);
            if(tour_guide == 1){

                RelativeLayout menu = (RelativeLayout) rootView.findViewById(R.id.bars);

                // Sets the same drawer-opening listener as onCreateView, so tapping the
                // highlighted menu still opens the drawer.
                menu.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0) {
                        ((MainActivity)getActivity()).drawer.openDrawer(Gravity.LEFT);
                    }
                });
                // Spot highlights the bars view with a title and hint text under the key
                // "klik_menu_dari_database".
                Spot.Spot(getActivity(),menu,"klik_menu_dari_database","Menu","Klik disini untuk menampilkan menu");
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("pengaturan", getActivity().MODE_PRIVATE).edit();
                // Raising the counter from 1 to 2 makes the check fail on later resumes, so the
                // hint appears once. commit writes synchronously, so the very next resume already
                // sees 2.
                editor.putInt("tour_guide_menu_database",tour_guide+1);
                editor.commit();
            }
        }

        // Any exception from the stock query is printed and swallowed, so a failing read never
        // interrupts onResume; the event is logged only when the returned stock is above 0.
        try {
            double sisaStokBarang = barang.getJumlahStokBarang();
            if (sisaStokBarang > 0){
                Amplitude.getInstance().logEvent("Barang Lebih dari 0");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
