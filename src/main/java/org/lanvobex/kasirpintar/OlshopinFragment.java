/*
 * Drives a three-tab screen: a locally stored product list searchable by text or barcode, a paged
 * order list fetched from the server, and a shop panel for copying, sharing and opening the shop
 * link. onCreateView binds every view, wires the listeners and opens the order tab, and opening
 * that tab starts the first fetch. The order filters, sort, date range, search text and page
 * number live in fields that getPesananOlshopin reads on each request. Each response rewrites
 * currentPage and lastPage and rebuilds the order adapter and the page strip. Tapping an order
 * fetches its detail and opens DetailPesanan, and tapping a product opens ShareProduk with its
 * code.
 */
package org.lanvobex.kasirpintar;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapter;
import org.lanvobex.kasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.DialogAkses;
import org.lanvobex.kasirpintar.config.SublimePickerFragment;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.olshopin.DetailPesanan;
import org.lanvobex.kasirpintar.olshopin.ShareProduk;
import org.lanvobex.kasirpintar.olshopin.adapter.AdapterPagination;
import org.lanvobex.kasirpintar.olshopin.adapter.AdapterPesananOlshopin;
import org.lanvobex.kasirpintar.olshopin.adapter.BarangOlshopinAdapter;
import org.lanvobex.kasirpintar.olshopin.model.DataPesananOlshopin;
import org.lanvobex.kasirpintar.vendor.barcodeScanner.FullScannerActivity;

import retrofit2.Call;

/**
 * Clicks on the drawer button, the copy and share controls and the two shop links go through one
 * switch on view id in onClick; the tab buttons and order controls use lambdas instead.
 */
public class OlshopinFragment extends Fragment implements View.OnClickListener {

    /**
     * Passed as the third argument to every BarangOlshopinAdapter that showAdapter builds.
     */
    public ArrayList<DataBarang> barangList = new ArrayList<>();
    /**
     * The list currently shown in barangRecycler; showAdapter reassigns it on every search, so the
     * item-click handler's position indexes the rows the user sees.
     */
    public ArrayList<DataBarang> filteredBarang = new ArrayList<>();
    public BarangOlshopinAdapter barangAdapter;
    public Button hapusTextButton,scannerButton;
    public ClipboardManager clipboardManager;
    /**
     * Records the activity class asked for while camera permission is missing.
     */
    public Class<?> mClss;
    public EditText cariBarangEdit, cariPesananEdit;
    public FrameLayout activeBarangFrame, activePesananFrame, activeTokoFrame;
    public ImageView  navBarangImage, navPesananImage, navTokoImage, shareFbImage, shareLinkImage, shareWaImage, sortImage, clearSearchImage, clearTglImage;
    public LinearLayout barangButtonLayout, pesananButtonLayout, tokoButtonLayout, tab1Layout, tab2Layout, tab3Layout, navPesananLayout, filterStatusLayout, pageBackLayout, pageNextLayout;
    public ModelBarang barangModel;
    public RecyclerView barangRecycler, pageRecycler, pesananRecycler;
    public RelativeLayout aturTokoLayout, drawerButtonLayout, pageRelativeLayout;
    public SharedPreferences prefs;
    /**
     * token and tokoNama are read once from the login preferences in onCreateView; shareText is
     * built from tokoNama and the shop link right after the link is set.
     */
    public String  shareText, token, tokoNama;
    public TextView dataNullText, filterStatusText, filterTglText, kunjungiTokoText, linkText, navBarangText, navPesananText, navTokoText, salinText;
    public View rootView;
    /**
     * Taps on the product list start ShareProduk only while this is false.
     */
    public boolean isSharing = false;

    /**
     * Request codes: the two permission codes go to ActivityCompat.requestPermissions, and
     * REQ_SCAN_BARCODE tags the scanner launch so onActivityResult can pick out its result.
     */
    public static final int WRITE_EXTERNAL_PERMISSION = 1;
    public static final int ZBAR_CAMERA_PERMISSION = 1090;
    public static final int REQ_SCAN_BARCODE = 1091;

    /**
     * Order query state read by getPesananOlshopin. filterStatus -1 means no status filter, and 0
     * to 8 are the filter menu ids. sortOrder is the sort menu id 1 to 4. currentPage and lastPage
     * are overwritten from each response's now_page and last_page. pageSize is sent as the page
     * size.
     */
    public int filterStatus = -1, sortOrder = 1, lastPage = 1, currentPage = 1, pageSize = 10;

    /**
     * Both empty means no date range is sent; filterTgl sets both together in yyyy-MM-dd form and
     * the clear-date icon empties both.
     */
    public String startDate = "", endDate = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_olshopin, container, false);
        // Asks for storage write permission if it is not granted; the request is asynchronous, so
        // the rest of setup runs without waiting for the answer.
        launchActivityWriteExternal();

        // These preferences supply the token, the shop name and, further down, the shop username
        // used in the shop link.
        prefs = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        getActivity().getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        token = prefs.getString("token","");
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        tokoNama = prefs.getString("toko_nama","");
        barangModel = new ModelBarang(getActivity());
        activeBarangFrame = (FrameLayout) rootView.findViewById(R.id.active_barang);
        activePesananFrame = (FrameLayout) rootView.findViewById(R.id.active_pesanan);
        activeTokoFrame = (FrameLayout) rootView.findViewById(R.id.active_toko);
        barangButtonLayout = (LinearLayout) rootView.findViewById(R.id.btn_barang);
        pesananButtonLayout = (LinearLayout) rootView.findViewById(R.id.btn_pesanan);
        tokoButtonLayout = (LinearLayout) rootView.findViewById(R.id.btn_toko);
        aturTokoLayout = (RelativeLayout) rootView.findViewById(R.id.btn_atur_toko);
        scannerButton = (Button) rootView.findViewById(R.id.button_scanner);
        cariBarangEdit = (EditText) rootView.findViewById(R.id.cari_barang);
        cariPesananEdit = (EditText) rootView.findViewById(R.id.edt_cari_pesanan);
        hapusTextButton = (Button) rootView.findViewById(R.id.hapus_text);
        clearSearchImage = (ImageView) rootView.findViewById(R.id.img_clear_search);
        clearTglImage = (ImageView) rootView.findViewById(R.id.img_clear_tgl);
        navBarangImage = (ImageView) rootView.findViewById(R.id.img_nav_barang);
        navPesananImage = (ImageView) rootView.findViewById(R.id.img_nav_pesanan);
        navTokoImage = (ImageView) rootView.findViewById(R.id.img_nav_toko);
        sortImage = (ImageView) rootView.findViewById(R.id.img_sort);
        filterStatusLayout = (LinearLayout) rootView.findViewById(R.id.linear_filter_status);
        LinearLayout filterTglLayout = (LinearLayout) rootView.findViewById(R.id.linear_filter_tgl);
        navPesananLayout = (LinearLayout) rootView.findViewById(R.id.linear_nav_pesanan);
        pageBackLayout = (LinearLayout) rootView.findViewById(R.id.linear_page_back);
        pageNextLayout = (LinearLayout) rootView.findViewById(R.id.linear_page_next);
        drawerButtonLayout = (RelativeLayout) rootView.findViewById(R.id.bars);
        pageRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_page);
        pesananRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_pesanan);
        pageRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.relative_page);
        shareFbImage = (ImageView) rootView.findViewById(R.id.share_fb);
        shareLinkImage = (ImageView) rootView.findViewById(R.id.share_link);
        shareWaImage = (ImageView) rootView.findViewById(R.id.share_wa);
        tab1Layout = (LinearLayout) rootView.findViewById(R.id.tab_1);
        tab2Layout = (LinearLayout) rootView.findViewById(R.id.tab_2);
        tab3Layout = (LinearLayout) rootView.findViewById(R.id.tab_3);
        dataNullText = (TextView) rootView.findViewById(R.id.tv_data_null);
        filterStatusText = (TextView) rootView.findViewById(R.id.tv_filter_status);
        filterTglText = (TextView) rootView.findViewById(R.id.tv_filter_tgl);
        kunjungiTokoText = (TextView) rootView.findViewById(R.id.tv_kunjungi_toko);
        linkText = (TextView) rootView.findViewById(R.id.tv_link);
        navBarangText = (TextView) rootView.findViewById(R.id.tv_nav_barang);
        navPesananText = (TextView) rootView.findViewById(R.id.tv_nav_pesanan);
        navTokoText = (TextView) rootView.findViewById(R.id.tv_nav_toko);
        salinText = (TextView) rootView.findViewById(R.id.tv_salin);

        cariPesananEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows for any text, but a fetch starts only from the fourth
                // character. For example, typing a, b, c fetches nothing, and typing d then
                // fetches page 1 with all four letters. Every later edit that keeps more than
                // three characters fetches again.
                if (editable.length() > 0) {
                    clearSearchImage.setVisibility(View.VISIBLE);
                } else {
                    clearSearchImage.setVisibility(View.GONE);
                }
                if (editable.length() > 3) {
                    // Passes false for the dialog flag, unlike the other callers, and true for
                    // first, so each new search restarts at page 1.
                    getPesananOlshopin(false, true);
                }
            }
        });

        // Hidden until the product search box has text; its click empties the box, which also
        // refills the list with every product through the watcher below.
        hapusTextButton.setVisibility(View.GONE);
        hapusTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cariBarangEdit.setText("");
                hapusTextButton.setVisibility(View.GONE);
            }
        });

        cariBarangEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Visibility follows the full text length, so the button stays while any text
                // remains.
                hapusTextButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                // Each keystroke queries the local model with the whole current text, so an empty
                // box reloads the full list.
                filteredBarang = barangModel.findPartialOlshopin(s.toString());
                showAdapter(filteredBarang, "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Goes through the camera permission check; the scanned code comes back in
        // onActivityResult and is written into the product search box.
        scannerButton.setOnClickListener(v -> launchActivity(FullScannerActivity.class));

        try {
            String url = "http://webshop.example/t/"+prefs.getString("toko_username","");
            linkText.setText(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after the link is written into linkText, since it copies that text; it is not
        // rebuilt later.
        shareText = "Kunjungi toko online "+tokoNama+" di "+linkText.getText().toString()+" @ by Acme POS";
        barangRecycler = (RecyclerView) rootView.findViewById(R.id.listDataBarang);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        barangRecycler.setItemAnimator(new DefaultItemAnimator());
        barangRecycler.setLayoutManager(mLayoutManager);
        // Taps index filteredBarang, which holds the list last passed to showAdapter.
        barangRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), barangRecycler, new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        if (!isSharing) {
                            try {
                                Intent i = new Intent(getActivity(), ShareProduk.class);
                                // The product code is the only extra ShareProduk receives.
                                i.putExtra("KODE_BARANG", filteredBarang.get(position).getKode_barang());
                                getActivity().startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );

        // Initial fill with every product matching the empty string.
        filteredBarang = barangModel.findPartialOlshopin("");
        showAdapter(filteredBarang, "");

        // Starts on the order tab, and opening that tab triggers the first order fetch.
        setTabActive(2);
        navPesananLayout.setVisibility(View.VISIBLE);

        // These views are handled by the switch in onClick.
        drawerButtonLayout.setOnClickListener(this);
        salinText.setOnClickListener(this);
        shareFbImage.setOnClickListener(this);
        shareWaImage.setOnClickListener(this);
        shareLinkImage.setOnClickListener(this);
        aturTokoLayout.setOnClickListener(this);
        kunjungiTokoText.setOnClickListener(this);

            barangButtonLayout.setOnClickListener(v -> setTabActive(1));
            pesananButtonLayout.setOnClickListener(v -> setTabActive(2));
            tokoButtonLayout.setOnClickListener(v -> setTabActive(3));

        // Status filter and sort open popup menus anchored on the tapped view; the date text opens
        // the range picker.
        filterStatusLayout.setOnClickListener(v -> filterPesanan(v));
        sortImage.setOnClickListener(v -> sortPesanan(v));
        filterTglText.setOnClickListener(v -> filterTgl());
        // Empties both dates so the next request omits them, restores the default 30-day label,
        // and refetches from page 1.
        clearTglImage.setOnClickListener(v -> {
            startDate = "";
            endDate = "";
            clearTglImage.setVisibility(View.GONE);
            getDefaultDate();
            getPesananOlshopin(true, true);
        });

        // Emptying the box also fires the search watcher, which fetches nothing for empty text, so
        // this explicit call reloads the unfiltered list.
        clearSearchImage.setOnClickListener(v -> {
            cariPesananEdit.setText("");
            getPesananOlshopin(true, true);
        });

        // Back and next move one page within 1 to lastPage and keep the current filters, so first
        // is false; lastPage comes from the latest response.
        pageBackLayout.setOnClickListener(v -> {
            if (currentPage > 1) {
                currentPage--;
                getPesananOlshopin(true, false);
            }
        });

        pageNextLayout.setOnClickListener(v -> {
            if (currentPage < lastPage) {
                currentPage++;
                getPesananOlshopin(true, false);
            }
        });

        // Only sets the label; startDate and endDate stay empty, so requests carry no date range
        // until the user picks one.
        getDefaultDate();
        return rootView;
    }

    /**
     * Without camera permission, this shows DialogAkses and requests CAMERA only when its OK
     * button is pressed. With permission, it starts clss for a result under REQ_SCAN_BARCODE.
     */
    public void launchActivity(Class<?> clss) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mClss = clss;

            final DialogAkses dialogAkses = new DialogAkses(getActivity());
            dialogAkses.showDialog(Manifest.permission.CAMERA);
            dialogAkses.setOnButtonOkListener(v -> ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, ZBAR_CAMERA_PERMISSION));
        } else {
            startActivityForResult(new Intent(getActivity(), clss), REQ_SCAN_BARCODE);
        }
    }

    public void launchActivityWriteExternal() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the scanner's request code is handled. A successful scan puts the result extra into
        // the product search box, which fires its watcher and filters the list to matches for that
        // code.
        switch (requestCode) {
            case REQ_SCAN_BARCODE:
                if (resultCode == Activity.RESULT_OK) {
                    cariBarangEdit.setText(intent.getStringExtra("result"));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches one of the views registered with this listener in onCreateView.
        switch (v.getId()) {
            // Casts the host to MainActivity to open its drawer, so the fragment must be hosted by
            // that activity.
            case R.id.bars:
                ((MainActivity)getActivity()).drawer.openDrawer(Gravity.LEFT);
                break;
            case R.id.tv_salin:
                // Copies the displayed link text, the same string the share actions embed in
                // shareText.
                ClipData clip = ClipData.newPlainText("Link Olshopin", linkText.getText().toString());
                clipboardManager.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "Link Olshopin disalin", Toast.LENGTH_SHORT).show();
                break;
            case R.id.share_fb:
                // Targets one app by package name. If no activity accepts the intent,
                // startActivity throws, and the catch opens a web share page for the link in a
                // browser instead.
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    sendIntent.setType("text/plain");
                    sendIntent.setPackage("com.facebook.katana");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    String sharer = "https://www.facebook.com/sharer/sharer.php?u=" + linkText.getText().toString();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(sharer));
                    startActivity(i);
                }
                break;
            case R.id.share_wa:
                // Same targeted share; if it fails, a toast is the only outcome.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    intent.setType("text/plain");
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Tidak memiliki Whatsapp", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_link:
                // Lets the user pick any app that accepts plain text.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.setType("text/plain");
                Intent chooser = Intent.createChooser(intent, "Share Link Olshopin");
                startActivity(chooser);
                break;
            case R.id.tv_kunjungi_toko:
                // Rebuilt from preferences rather than read from linkText, so it uses the username
                // stored at click time.
                String url = "http://webshop.example/t/"+prefs.getString("toko_username","");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case R.id.btn_atur_toko:
                // Opens a fixed account page in a browser.
                Intent i1 = new Intent(Intent.ACTION_VIEW);
                i1.setData(Uri.parse("https://pos-app.example/account/catalog_order"));
                startActivity(i1);
                break;
        }
    }

    /**
     * Shows a date-range picker dialog. An accepted range sets startDate and endDate, shows the
     * range in the label and refetches from page 1. A range over the limit leaves the previous
     * filter in place.
     */
    private void filterTgl() {
        final SublimePickerFragment pickerFrag = new SublimePickerFragment();

        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {

                // The API form is yyyy-MM-dd with a US locale so the digits stay ASCII; the label
                // swaps the hyphens for slashes.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date dateStart = selectedDate.getStartDate().getTime();
                Date dateEnd = selectedDate.getEndDate().getTime();

                long differenceMillis = dateEnd.getTime() - dateStart.getTime();

                long dayDiff = TimeUnit.DAYS.convert(differenceMillis, TimeUnit.MILLISECONDS);

                // TimeUnit.DAYS.convert truncates, so only whole days count: picking the 1st to
                // the 31st gives 30 and is accepted (31 days, as the warning says), while the 1st
                // to the next month's 1st gives 31 and is rejected with the warning.
                if (dayDiff <= 30) {
                    startDate = sdf.format(dateStart);
                    endDate = sdf.format(dateEnd);
                    String dateStartEnd = startDate.replaceAll("-", "/") + " - " + endDate.replaceAll("-", "/");
                    filterTglText.setText(dateStartEnd);
                    getPesananOlshopin(true, true);
                    clearTglImage.setVisibility(View.VISIBLE);
                } else {
                    new CustomToast().warning(getActivity(), "Range maksimal 31 hari", Gravity.TOP);
                }
            }


        });

        // Turns range picking on and shows the date picker first; the options travel to the
        // fragment as a parcelable argument.
        SublimeOptions options = new SublimeOptions();
        options.setCanPickDateRange(true);
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        // The dialog has no title bar.
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        pickerFrag.show(getActivity().getSupportFragmentManager(), "SUBLIME_OPTIONS");
    }

    /**
     * Menu item ids 1 to 4 become sortOrder and are sent unchanged; the refetch keeps the current
     * page because first is false.
     */
    private void sortPesanan(View v) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.getMenu().add(0, 1, 0, "Data Terbaru");
        popupMenu.getMenu().add(0, 2, 0, "Data Terlama");
        popupMenu.getMenu().add(0, 3, 0, "Grandtotal Tertinggi");
        popupMenu.getMenu().add(0, 4, 0, "Grandtotal Terendah");

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                sortOrder = item.getItemId();
                getPesananOlshopin(true, false);
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Item ids run from -1 for all statuses to 8. The chosen id becomes filterStatus and its title
     * becomes the label. The list refetches from page 1 because a filtered result may have fewer
     * pages.
     */
    private void filterPesanan(View v) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.getMenu().add(0, -1, 0, "Semua");
        popupMenu.getMenu().add(0, 0, 0, "Menunggu Pembayaran");
        popupMenu.getMenu().add(0, 1, 0, "Menunggu Konfirmasi");
        popupMenu.getMenu().add(0, 2, 0, "Bukti ditolak");
        popupMenu.getMenu().add(0, 3, 0, "Pesanan diproses");
        popupMenu.getMenu().add(0, 4, 0, "Dikirim");
        popupMenu.getMenu().add(0, 5, 0, "Diterima");
        popupMenu.getMenu().add(0, 6, 0, "Dibatalkan");
        popupMenu.getMenu().add(0, 7, 0, "Retur");
        popupMenu.getMenu().add(0, 8, 0, "Selesai");

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                filterStatus = item.getItemId();
                filterStatusText.setText(item.getTitle());
                getPesananOlshopin(true, true);
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Rebuilt on each response with more than one page. The adapter gets the page count and the
     * current page, and its callback gives a zero-based position. Tapping position 2 sets
     * currentPage to 3 and refetches with the filters kept.
     */
    private void setupRecyclerPage(final int lastPage) {
        AdapterPagination adapterPagination = new AdapterPagination(getActivity(), lastPage, currentPage,
                position -> {
                    currentPage = position+1;
                    getPesananOlshopin(true, false);
                });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        pageRecycler.setLayoutManager(layoutManager);
        pageRecycler.setAdapter(adapterPagination);
    }

    /**
     * Turns each JSON order into a DataPesananOlshopin. An element missing a required field throws
     * JSONException, is logged and skipped, so the result can be shorter than the input.
     */
    private ArrayList<DataPesananOlshopin> decodeJsonPesanan(JSONArray jsonArray) {
        ArrayList<DataPesananOlshopin> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jObj = jsonArray.getJSONObject(i);
                String id = jObj.getString("id");
                String dateTime = jObj.getString("created_at");
                int paymentType;
                // payment_type alone is optional: absent or non-numeric values become -1.
                try { paymentType = jObj.getInt("payment_type"); }catch (Exception e) {paymentType = -1;}
                String status = jObj.getString("status");
                Double grandTotal = Double.valueOf(jObj.getDouble("grand_total"));

                // pelanggan and detail are read with getString and parsed again, which org.json
                // allows whether the server sends them as nested JSON or as JSON text inside a
                // string.
                JSONObject jObjPelanggan = new JSONObject(jObj.getString("pelanggan"));
                String nama = jObjPelanggan.getString("name");

                // Sums qty over the detail lines; for example, lines with qty 2 and 1.5 give 3.5,
                // and an empty detail array gives 0.
                double totalQty = 0;
                JSONArray arrayBarang = new JSONArray(jObj.getString("detail"));
                for (int j = 0; j < arrayBarang.length(); j++) {
                    JSONObject jObjBarang = arrayBarang.getJSONObject(j);
                    double qty = jObjBarang.getDouble("qty");
                    totalQty = totalQty+qty;
                }

                list.add(new DataPesananOlshopin(id, dateTime, nama, status, paymentType, Double.valueOf(totalQty), grandTotal));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Label only: the last 30 days up to today in yyyy/MM/dd form; it leaves startDate and endDate
     * untouched.
     */
    private void getDefaultDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -30);
        Date dateStart = cal.getTime();

        Date dateEnd = new Date();
        String dateStartEnd = sdf.format(dateStart) + " - " + sdf.format(dateEnd);
        filterTglText.setText(dateStartEnd);
    }

    /**
     * first resets to page 1 before the request is built; dialog is passed straight to sendData.
     */
    private void getPesananOlshopin(boolean dialog, boolean first) {
        if (first)
            currentPage = 1;

        // A new service is created on every call, using the base URL from Config.
        ServiceRetrofit apiServicePesanan = RetrofitClient.getClient(Config.getUrl(getActivity())).create(ServiceRetrofit.class);
        Call<JsonElement> callPesanan;

        // Four overloads cover the combinations: status filter on or off (-1 means off) times date
        // range on or off (both dates empty means off). Search text, sort, page size and page go
        // in every form.
        if (filterStatus == -1) {
            if (startDate.equals("") && endDate.equals("")) {
                callPesanan = apiServicePesanan.listPesanan(token, pageSize, currentPage, sortOrder, cariPesananEdit.getText().toString());
            } else {
                callPesanan = apiServicePesanan.listPesanan(token, pageSize, startDate, endDate, currentPage, sortOrder, cariPesananEdit.getText().toString());
            }
        } else {
            if (startDate.equals("") && endDate.equals("")) {
                callPesanan = apiServicePesanan.listPesanan(token, filterStatus, pageSize, currentPage, sortOrder, cariPesananEdit.getText().toString());
            } else {
                callPesanan = apiServicePesanan.listPesanan(token, filterStatus, pageSize, startDate, endDate, currentPage, sortOrder, cariPesananEdit.getText().toString());
            }
        }

        RetrofitClient retrofitClient = new RetrofitClient(getActivity(), true);
        retrofitClient.sendData(callPesanan, dialog);

        retrofitClient.setOnResponseListener(response -> {
            try {

                JSONObject jObj = new JSONObject(response);

                // The server's page numbers replace the local ones, so the page it returned is the
                // one shown and used for back and next.
                lastPage = jObj.getInt("last_page");
                currentPage = jObj.getInt("now_page");

                // The page strip appears only for more than one page: last_page 3 shows it,
                // last_page 1 hides it.
                if (lastPage > 1) {
                    pageRelativeLayout.setVisibility(View.VISIBLE);
                    setupRecyclerPage(lastPage);
                } else {
                    pageRelativeLayout.setVisibility(View.GONE);
                }

                JSONArray arrayPesanan = new JSONArray(jObj.getString("data"));

                // A fresh adapter and layout manager replace the old ones on every non-empty
                // response; an empty data array hides the list and shows the empty-state text
                // instead.
                if (arrayPesanan.length() > 0) {
                    ArrayList<DataPesananOlshopin> list = decodeJsonPesanan(arrayPesanan);

                    AdapterPesananOlshopin adapterPesanan = new AdapterPesananOlshopin(getActivity(),
                            list, pesananId -> {
                        getDetail(pesananId);
                    });

                    pesananRecycler.setLayoutManager(
                            new LinearLayoutManager(getActivity()));

                    pesananRecycler.setAdapter(adapterPesanan);
                    dataNullText.setVisibility(View.GONE);
                    pesananRecycler.setVisibility(View.VISIBLE);
                } else {
                    pesananRecycler.setVisibility(View.GONE);
                    dataNullText.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fetches one order by id. A status of success opens DetailPesanan, passing the data field as
     * a JSON string; any other status shows a failure toast.
     */
    private void getDetail(String id) {
        ServiceRetrofit apiServiceDetail = RetrofitClient.getClient(Config.getUrl(getActivity())).create(ServiceRetrofit.class);
        Call<JsonElement> callDetail = apiServiceDetail.detailPesanan(token, id);

        RetrofitClient retrofitClient = new RetrofitClient(getActivity(), true);
        retrofitClient.sendData(callDetail, true);

        retrofitClient.setOnResponseListener(response -> {
            try {
                JSONObject jObj = new JSONObject(response);
                String status = jObj.getString("status");
                if (status.equals("success")) {
                    startActivity(new Intent(getActivity(), DetailPesanan.class)
                            .putExtra("data", jObj.getString("data")));
                } else {
                    Toast.makeText(getActivity(), "GAGAL", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Shows one of the three tab bodies with its indicator frame, black label and active icon, and
     * greys the others. Values other than 1 to 3 change nothing.
     */
    private void setTabActive(int tab) {
        if (tab == 1) {
            // Order paging does not apply to this tab, so the strip is hidden; tab 2 leaves the
            // strip to the fetch response.
            pageRelativeLayout.setVisibility(View.GONE);
            tab1Layout.setVisibility(View.VISIBLE);
            tab2Layout.setVisibility(View.GONE);
            tab3Layout.setVisibility(View.GONE);
            activeBarangFrame.setVisibility(View.VISIBLE);
            activePesananFrame.setVisibility(View.GONE);
            activeTokoFrame.setVisibility(View.GONE);
            navBarangText.setTextColor(Color.parseColor("#000000"));
            navPesananText.setTextColor(Color.parseColor("#606060"));
            navTokoText.setTextColor(Color.parseColor("#606060"));
            navBarangImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_olshopin_barang_1));
            navPesananImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_olshopin_pesanan_0));
            navTokoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_olshopin_toko_0));
            kunjungiTokoText.setVisibility(View.VISIBLE);
        } else if (tab == 2) {
            // Every switch to this tab refetches page 1 with the current filters.
            getPesananOlshopin(true, true);
            tab1Layout.setVisibility(View.GONE);
            tab2Layout.setVisibility(View.VISIBLE);
            tab3Layout.setVisibility(View.GONE);
            activeBarangFrame.setVisibility(View.GONE);
            kunjungiTokoText.setVisibility(View.VISIBLE);
            activePesananFrame.setVisibility(View.VISIBLE);
            activeTokoFrame.setVisibility(View.GONE);
            navBarangText.setTextColor(Color.parseColor("#606060"));
            navPesananText.setTextColor(Color.parseColor("#000000"));
            navTokoText.setTextColor(Color.parseColor("#606060"));
            navBarangImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_olshopin_barang_0));
            navPesananImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_olshopin_pesanan_1));
            navTokoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_olshopin_toko_0));
        } else if (tab == 3) {
            pageRelativeLayout.setVisibility(View.GONE);
            tab1Layout.setVisibility(View.GONE);
            tab2Layout.setVisibility(View.GONE);
            tab3Layout.setVisibility(View.VISIBLE);
            kunjungiTokoText.setVisibility(View.VISIBLE);
            activeBarangFrame.setVisibility(View.GONE);
            activePesananFrame.setVisibility(View.GONE);
            activeTokoFrame.setVisibility(View.VISIBLE);
            navBarangText.setTextColor(Color.parseColor("#606060"));
            navPesananText.setTextColor(Color.parseColor("#606060"));
            navTokoText.setTextColor(Color.parseColor("#000000"));
            navBarangImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_olshopin_barang_0));
            navPesananImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_olshopin_pesanan_0));
            navTokoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_olshopin_toko_1));
        }
    }

    /**
     * Reassigns filteredBarang so item clicks stay in step with what is shown. An empty list shows
     * a single not-found message row instead of products. type is passed through to the product
     * adapter.
     */
    private void showAdapter(ArrayList<DataBarang> list, String type) {
        filteredBarang = list;
        RecyclerView.Adapter adapter;
        if (filteredBarang.size() == 0) {
            ArrayList<DataNotifikasi> notifList = new ArrayList<>();
            notifList.add(new DataNotifikasi(0, getResources().getString(R.string.database_sub_barang_barang_tidak_ditemukan)));
            adapter = new NotifikasiAdapter(notifList);
        } else {
            barangAdapter = new BarangOlshopinAdapter(filteredBarang, getActivity(), barangList, type);
            adapter = barangAdapter;
        }
        barangRecycler.setAdapter(adapter);
    }
}
