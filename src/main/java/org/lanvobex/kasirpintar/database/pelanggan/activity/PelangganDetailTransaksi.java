/*
 * Lists one customer's transactions for the email passed as KEY, either the cash or the credit
 * ones depending on the TIPE extra. Tapping a row opens the receipt screen. A long press starts
 * multi-select mode, whose delete action asks for confirmation before removing the chosen reports
 * from the database and the list. With no transactions, a single notice row is shown instead and
 * selection is not enabled.
 */
package org.lanvobex.kasirpintar.database.pelanggan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import java.util.ArrayList;
import java.util.List;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.kasirpintar.laporan.adapter.LaporanHarianAdapter;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;

public class PelangganDetailTransaksi extends AppCompatActivity {

    /**
     * Set from the KEY and TIPE extras in onCreate. tipe must be non-null when showLaporanHari
     * runs, because it is compared with equals.
     */
    public String extraKey = null, tipe = null;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    /**
     * Shows the yes/no dialog for deleting the rows selected in the adapter. The active selection
     * mode is ended after a confirmed delete.
     */
    private void peringatanHapusBarang(final LaporanHarianAdapter laporanHarianAdapter, final ActionMode mode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(PelangganDetailTransaksi.this);
        final AlertDialog dialog = builder.create();
        final LayoutInflater inflater = LayoutInflater.from(PelangganDetailTransaksi.this);
        final View dialogView = inflater.inflate(R.layout.dialog_hapus_barang, null);

        final Button tidak = (Button) dialogView.findViewById(R.id.tidak);
        Button ya = (Button) dialogView.findViewById(R.id.ya);

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SparseBooleanArray selected = laporanHarianAdapter.getSelectedIds();//Get selected ids
                //Loop all selected ids
                ModelLaporan mLaporan = new ModelLaporan(PelangganDetailTransaksi.this);
                // Walks the selection from the highest position down, so each removal does not
                // shift the positions still to be handled. With positions 1 and 3 selected, 3 is
                // removed first and position 1 still points at the right item. Going upward
                // instead, the item at 3 would have moved to 2.
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        DataTransaksi selecteditem = laporanHarianAdapter.getItem(selected.keyAt(i));
                        // Each item is deleted from the database by its id before it is removed
                        // from the adapter.
                        mLaporan.deleteLaporan(selecteditem.getId());
                        //Remove selected items following the ids
                        laporanHarianAdapter.remove(selecteditem);
                    }
                }
                //Close cab
                mode.finish();
                dialog.cancel();
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    //    MENAMPILKAN ACTION BAR
    private void showActionBar() {
        ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void showLaporanHari(String email, String tipe){
        ModelLaporan mLaporan = new ModelLaporan(this);
        List<DataTransaksi> listLaporan = null;
        ListView listTransaksiBarang = (ListView) findViewById(R.id.listTransaksiBarang);

        // Only the exact type "kredit" loads the credit transactions. Any other type loads the
        // other transaction list for the email.
        if(!tipe.equals("kredit")){
            listLaporan = mLaporan.listTransaksiPelanggan(email);
        } else {
            listLaporan = mLaporan.listTransaksiPelangganKredit(email);
        }

        // An empty result swaps in a one-row notice adapter, and this method then sets no click or
        // selection handlers.
        if(listLaporan.size() == 0){
            List<DataNotifikasi> list = new ArrayList<> ();
            list.add(new DataNotifikasi(0, getResources().getString(R.string.database_sub_pelanggan_tidak_ada_data)));

            NotifikasiAdapterListView notifikasiAdapter = new NotifikasiAdapterListView(this, 0, list);
            listTransaksiBarang.setAdapter(
                    notifikasiAdapter
            );
        } else {
            final LaporanHarianAdapter adapter = new LaporanHarianAdapter(this, 0, listLaporan);
            listTransaksiBarang.setAdapter(adapter);

            // Modal multiple choice lets a long press start the action mode handled by the
            // listener below.
            listTransaksiBarang.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listTransaksiBarang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent(PelangganDetailTransaksi.this, CetakStruk.class);

                    ModelLaporan modelLaporan = new ModelLaporan(PelangganDetailTransaksi.this);
                    // Uses the tapped row view's id as the report id, both to look up its
                    // transaction data and as the ID extra. The adapter's views must therefore
                    // carry the report id.
                    intent.putExtra("KEY", modelLaporan.findById(view.getId()).getData_transaksi() + "");
                    intent.putExtra("ID", view.getId());
                    startActivity(intent);
                }
            });

            listTransaksiBarang.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(R.menu.hapus_data, menu);
                    return true;
                }

                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // The title counts the rows checked in the ListView itself, while the adapter
                    // keeps its own selection set, which is what deletion uses.
                    mode.setTitle(listTransaksiBarang.getCheckedItemCount() + " Selected");
                    adapter.toggleSelection(position);
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false tells the framework the menu needed no update.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId())
                    {
                        case R.id.hapus:
                            // Deletion waits for the confirmation dialog. The action mode stays
                            // open until the user confirms.
                            peringatanHapusBarang(adapter,mode);
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Clears the adapter's selection whenever the mode ends, whether by delete,
                    // back or cancel.
                    adapter.removeSelection();
                }
            });
        }
    }

    /*---------------------------------------------- ON CREATE ----------------------------------------------------------*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            extraKey = extras.getString("KEY");
            tipe = extras.getString("TIPE");
        }
        setContentView(R.layout.view_laporan_all);

        // Runs only here and not in onResume, so the list shows the data as of creation.
        showLaporanHari(extraKey, tipe);
//        Menampilkan Action Bar
        showActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the screen if the app locale changed while it was away.
        ActivityRecreationHelper.onResume(this);
    }
}
