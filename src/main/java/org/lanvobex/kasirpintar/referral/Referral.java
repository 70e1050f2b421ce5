/*
 * Shows the referral program screen as a Fragment: it lets the user create a regular referral code
 * or upgrade to Nambah Cuan, share or copy the code, and see members and balance. The mode (none,
 * regular, Nambah Cuan) comes from the "myloginapp" SharedPreferences, and each network response
 * writes back into those preferences before the screen is redrawn. updateView switches between
 * four screen states by toggling layout visibility. createReferral and upgradeReferral store the
 * returned code, redraw state 0 and then call loadListAnggota, which can move the mode up to
 * Nambah Cuan. The Nambah Cuan terms screen is gated by the stored phone and KYC flags, and
 * checkKYC fills in the KYC flag when it is missing.
 */
package org.lanvobex.kasirpintar.referral;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomDialogWidth;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.ewallet.EwalletActivity;
import org.lanvobex.kasirpintar.referral.adapter.DataAnggotaAdapter;
import org.lanvobex.kasirpintar.referral.model.DataAnggota;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;

import retrofit2.Call;

/**
 * Builds its views, terms lists and click handlers once in onCreateView; every later change of
 * screen goes through updateView, with referralMode and viewState as the only navigation state.
 */
public class Referral extends Fragment {

    /**
     * Top-level sections shown or hidden by updateView, plus the containers that onCreateView
     * fills with numbered terms rows.
     */
    public LinearLayout referralAwalLayout,syaratNambahCuanLayout,syaratRegulerLayout,referralHomeLayout,createRegulerLayout,
            createNambahCuanLayout,ketentuanUmumContainer,ketentuan1Container,ketentuan2Container,listSyaratRegulerLayout,listSyaratNambahCuanLayout,moreKetentuanLayout ;
    public View rootView;
    public RelativeLayout barsLayout;
    public TextView moreInfoText,titleText, referralCodeText,saldoText,emptyAnggotaText,phoneVerifText,kycVerifText,upgradeText,copyWebText,copyPlaystoreText;
    public RecyclerView anggotaRecycler;
    public ImageView backImage, moreImage,kycStatusImage,phoneStatusImage,shareFacebookButton,shareLinkButton,shareWhatsappButton;
    /**
     * referralCode is re-read from preferences in every updateView(0), so the share and copy
     * handlers use the code most recently saved by createReferral or upgradeReferral; userToken is
     * sent with every request.
     */
    public String referralCode,userToken;
    public Button createRegulerButton, createNambahCuanButton;

    public int viewState = 0; // 0-Awal, 1-Syarat Reguler, 2-Syarat NambahCuan, 3-Upgrade
    public boolean isUpgrade=false;
    public SharedPreferences prefs;
    public ClipboardManager clipboard;

    /**
     * Reused across reloads: loadListAnggota clears it before refilling, so repeated loads do not
     * duplicate members.
     */
    public ArrayList<DataAnggota> anggotaList;
    /**
     * Replaced with a new DataAnggotaAdapter on each successful load that has at least one member,
     * not updated in place.
     */
    public RecyclerView.Adapter adapter;
    public int referralMode = 0; //0-kosong, 1-Referral, 2-NambahCuan
    /**
     * Start empty and are filled in onCreateView; the split ketentuan loops below index up to
     * position 4, so ketentuanItems must hold at least five entries.
     */
    public String[] ketentuanItems = new String[] { }, syaratRegulerItems = new String[] { }, syaratNambahCuanItems = new String[] { };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_referral, container, false);

        this.anggotaList = new ArrayList<>();
        // Same preference file that other screens use for the login token, the referral code and
        // the verification flags read later in cekSyaratRefNambahCuan.
        this.prefs = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        this.clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        referralCode = prefs.getString("token_referal", "");
        // Cached upgrade flag from the last loadListAnggota; it only chooses the first screen, and
        // the server value replaces it once the member list loads.
        isUpgrade = prefs.getBoolean("referal_nambah_cuan",false);

        userToken = prefs.getString("token","");

        // Displayed as-is: the full list goes into the general terms container, and the first two
        // and the last three are split between a short view and an expandable one.
        this.ketentuanItems = new String[] {
                "Program ini hanya berlaku untuk pengguna PosApp",
                "Komisi referral bisa dialihkan ke coin premium jika mencapai akumulasi minimal 20 ribu.",
                "Komisi referal bisa dicairkan jika mencapai akumulasi minimal 300rb. Silahkan hubungi CS apabila sudah memenuhi syarat tersebut.",
                "PosApp berhak untuk melakukan perubahan besaran komisi referral dengan mempertimbangkan beberapa hal yang dirasakan perlu dan mendasari perubahan tersebut.",
                "PosApp berhak untuk mendiskualifikasi komisi yang diperoleh melalui cara yang tidak jujur maupun ilegal."
        };

        this.syaratRegulerItems = new String[] {
                "Anda adalah Pelanggan PosApp & mahir dalam menggunakan fitur-fitur PosApp FREE dan Pro.",
                "Ajak teman anda menggunakan PosApp Pro.",
                "Daftarkan dengan akun baru dan masukkan Kode Referral anda.",
                "Anda akan mendapat komisi 20% dari total tagihan yang dibayarkan teman anda per bulan dengan catatan per triwulan rate akan turun sebanyak 5% hingga batas minimal 5% (Bulan 1-3: 20%, Bulan 4-6: 15%, Bulan 7-9: 10%, Bulan 10-12: 5%) berlaku hingga 1 tahun per 1 merchant.",
                "Ajak minimal 5 teman agar setiap bulan mendapatkan Akun Premium Gratis (melalui transfer ke Coin Preimum)",
                "Deposit Referral dapat kamu kelola menjadi Coin Premium atau Dicairkan (Redeem)"
        };

        this.syaratNambahCuanItems = new String[] {
                "Anda adalah Pelanggan PosApp & mahir dalam menggunakan fitur-fitur PosApp FREE dan Pro.",
                "Ajak teman anda menggunakan PosApp Pro.",
                "Anda menerima komisi jika orang yang direkomendasikan (referral) melakukan deposit coin premium pertama kali dengan harga normal via Virtual Account, E-Waller, Minimarket Credit Card, Transfer Manual (BCA & Mandiri).",
                "Bila orang yang Anda rekomendasikan melakukan top up min. 600 ribu maka komisi yang anda dapatkan 130 ribu, sekali di awal dan tidak berlaku kelipatan.",
                "Bila orang yang Anda rekomendasikan melakukan deposit coin premium dibawah 600 ribu (minimal 50 ribu), maka anda berhak mendapat komisi Rp 10.000, sekali diawal dan tidak berlaku kelipatan.",
                "Untuk orang yang anda referensikan akan mendapat bonus Deposit Referral 50 ribu apabila top up pertama kalinya min. 600 ribu.",
                "Pembayaran yang dilakukan via bulk cabang tidak berlaku.",
                "Skema benefit dari Referral Reguler tidak berlaku lagi jika upgrade menjadi anggota Nambah Cuan"
        };

        moreInfoText = (TextView) rootView.findViewById(R.id.tv_more_info);
        createRegulerButton = (Button) rootView.findViewById(R.id.btnCreateReguler);
        createNambahCuanButton = (Button) rootView.findViewById(R.id.btnCreateNambahCuan);
        backImage = (ImageView) rootView.findViewById(R.id.imgBack);
        moreImage = (ImageView) rootView.findViewById(R.id.imgMore);
        kycStatusImage = (ImageView) rootView.findViewById(R.id.imgStatusKYC);
        phoneStatusImage = (ImageView) rootView.findViewById(R.id.imgStatusNomor);
        referralCodeText = (TextView) rootView.findViewById(R.id.tv_kode_referral);
        createRegulerLayout = (LinearLayout) rootView.findViewById(R.id.linearCreateReguler);
        createNambahCuanLayout = (LinearLayout) rootView.findViewById(R.id.linearCreateNambahCuan);
        ketentuanUmumContainer = (LinearLayout) rootView.findViewById(R.id.linearKetentuanUmum);
        ketentuan1Container = (LinearLayout) rootView.findViewById(R.id.linearKetentuan1);
        ketentuan2Container = (LinearLayout) rootView.findViewById(R.id.linearKetentuan2);
        listSyaratRegulerLayout = (LinearLayout) rootView.findViewById(R.id.linearListSyaratReguler);
        listSyaratNambahCuanLayout = (LinearLayout) rootView.findViewById(R.id.linearListSyaratNambahCuan);
        moreKetentuanLayout = (LinearLayout) rootView.findViewById(R.id.linearMoreKetentuan);
        referralAwalLayout = (LinearLayout) rootView.findViewById(R.id.linearReferralAwal);
        referralHomeLayout = (LinearLayout) rootView.findViewById(R.id.linearReferralHome);
        syaratRegulerLayout = (LinearLayout) rootView.findViewById(R.id.linearSyaratReguler);
        syaratNambahCuanLayout = (LinearLayout) rootView.findViewById(R.id.linearSyaratNambahCuan);
        anggotaRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_anggota);
        barsLayout = (RelativeLayout) rootView.findViewById(R.id.bars);

        copyWebText = (TextView) rootView.findViewById(R.id.tv_salin_web);
        copyPlaystoreText = (TextView) rootView.findViewById(R.id.tv_salin_playstore);
        shareFacebookButton = (ImageView) rootView.findViewById(R.id.share_fb);
        shareLinkButton = (ImageView) rootView.findViewById(R.id.share_link);
        shareWhatsappButton = (ImageView) rootView.findViewById(R.id.share_wa);
        emptyAnggotaText = (TextView) rootView.findViewById(R.id.tvNullAnggota);
        saldoText = (TextView) rootView.findViewById(R.id.tv_saldo_referral);
        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
        upgradeText = (TextView) rootView.findViewById(R.id.tvUpgrade);
        kycVerifText = (TextView) rootView.findViewById(R.id.tvVerifKYC);
        phoneVerifText = (TextView) rootView.findViewById(R.id.tvVerifNomor);
        ScrollView scroll = (ScrollView) rootView.findViewById(R.id.scroll);

        // Mode derivation: an empty code, or the literal text "null" stored as the code, means no
        // referral yet (0); any other code gives 2 if the cached upgrade flag is set and 1 if it
        // is not. For example, code "ABC123" with the flag false gives mode 1.
        if (referralCode.equals("") || referralCode.equals("null"))
            referralMode = 0;
        else if (isUpgrade)
            referralMode = 2;
        else
            referralMode = 1;

        // Users without a code have no members or balance to fetch, so the request is skipped
        // until createReferral succeeds.
        if (referralMode>0) this.loadListAnggota();

        // Numbers rows from 1, so item index 0 is shown as "1.".
        for (int i = 0; i < ketentuanItems.length; i++) {
            View ketentuanView = getLayoutInflater().inflate(R.layout.item_ketentuan_referral,ketentuanUmumContainer,false);

            TextView no = (TextView) ketentuanView.findViewById(R.id.tvNo);
            TextView ketentuan = (TextView) ketentuanView.findViewById(R.id.tvKetentuan);
            no.setText((i + 1)+".");
            ketentuan.setText(ketentuanItems[i]);

            ketentuanUmumContainer.addView(ketentuanView);
        }
        // Short view holding only terms 1 and 2; the loop counter is the shown number, so i=2
        // prints "2." with ketentuanItems[1].
        for (int i = 1; i <= 2; i++) {
            View ketentuanView = getLayoutInflater().inflate(R.layout.item_ketentuan_referral,ketentuan1Container,false);

            TextView no = (TextView) ketentuanView.findViewById(R.id.tvNo);
            TextView ketentuan = (TextView) ketentuanView.findViewById(R.id.tvKetentuan);
            no.setText(i+".");
            ketentuan.setText(ketentuanItems[i-1]);

            ketentuan1Container.addView(ketentuanView);
        }
        // Remaining terms 3 to 5 go into the collapsible container; i=3 prints "3." with
        // ketentuanItems[2]. This container is what the more-terms toggle expands and collapses.
        for (int i = 3; i <= 5; i++) {
            View ketentuanView = getLayoutInflater().inflate(R.layout.item_ketentuan_referral,ketentuan2Container,false);

            TextView no = (TextView) ketentuanView.findViewById(R.id.tvNo);
            TextView ketentuan = (TextView) ketentuanView.findViewById(R.id.tvKetentuan);
            no.setText(i+".");
            ketentuan.setText(ketentuanItems[i-1]);

            ketentuan2Container.addView(ketentuanView);
        }

        for (int i = 0; i < syaratNambahCuanItems.length; i++) {
            View syaratView = getLayoutInflater().inflate(R.layout.item_syarat_referral,listSyaratNambahCuanLayout,false);

            TextView no = (TextView) syaratView.findViewById(R.id.tvNo);
            TextView syarat = (TextView) syaratView.findViewById(R.id.tvSyarat);
            no.setText((i + 1)+".");
            syarat.setText(syaratNambahCuanItems[i]);

            listSyaratNambahCuanLayout.addView(syaratView);
        }
        for (int i = 0; i < syaratRegulerItems.length; i++) {
            View syaratView = getLayoutInflater().inflate(R.layout.item_syarat_referral,listSyaratRegulerLayout,false);

            TextView no = (TextView) syaratView.findViewById(R.id.tvNo);
            TextView syarat = (TextView) syaratView.findViewById(R.id.tvSyarat);
            no.setText((i + 1)+".");
            syarat.setText(syaratRegulerItems[i]);

            listSyaratRegulerLayout.addView(syaratView);
        }

        // Draws whatever state viewState holds, which is 0 on a new fragment, after all containers
        // are filled so the first frame is complete.
        this.updateView(viewState);

        // The two option cards only open the matching terms screen; the real actions sit on the
        // buttons inside those screens.
        createRegulerLayout.setOnClickListener((view)-> updateView(1));
        createNambahCuanLayout.setOnClickListener((view)-> updateView(2));

        createRegulerButton.setOnClickListener((view)-> createReferral());
        // Nambah Cuan needs a confirmation first because it cannot be undone; the dialog's OK
        // button is what calls upgradeReferral.
        createNambahCuanButton.setOnClickListener((view)-> dialogReferralNambahCuan());

        // Verification shortcuts: KYC is completed in the e-wallet screen and the phone number in
        // the profile screen. Their stored flags are read again the next time state 2 is drawn.
        kycVerifText.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), EwalletActivity.class));
        });

        phoneVerifText.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), ProfilUser.class));
        });

        // The header bar acts as the back or menu button, depending on the current state.
        barsLayout.setOnClickListener(view -> onBackPressed());

        // Copies the web registration link with the referral code appended as a query parameter,
        // records the event name through Config, then shows a top toast.
        copyWebText.setOnClickListener(view -> {
            new Config().sendAmplitude(getActivity(), "copy_ref_web", false, true);
            ClipData clip = ClipData.newPlainText("Kode referral", "https://app.example/register?r=" + referralCode);
            clipboard.setPrimaryClip(clip);
            new CustomToast().warning(getActivity(), "Link berhasil disalin", Gravity.TOP);
        });

        // Same as the web copy but uses an app-store-style link whose tracking parameters mark the
        // source as referral, followed by the code.
        copyPlaystoreText.setOnClickListener(view -> {
            new Config().sendAmplitude(getActivity(), "copy_ref_playstore", false, true);
            ClipData clip = ClipData.newPlainText("Kode referral",
                    "http://link.example/referral?utm_source=referral&utm_medium=android_free&referral=" + referralCode);
            clipboard.setPrimaryClip(clip);
            new CustomToast().warning(getActivity(), "Link berhasil disalin", Gravity.TOP);
        });

        // Hides the upgrade link and opens state 3, the option cards with the regular option
        // disabled.
        upgradeText.setOnClickListener(view -> {
            upgradeText.setVisibility(View.GONE);
            updateView(3);
        });

        // Uses the expandable container's current visibility as the toggle state; the arrow turns
        // 180 degrees while expanded and back to 0 when collapsed.
        moreKetentuanLayout.setOnClickListener(view -> {
            if (ketentuan2Container.getVisibility() == View.VISIBLE) {
                moreImage.animate().rotation(0).start();
                collapse(ketentuan2Container);
            } else {
                moreImage.animate().rotation(180).start();
                expand(ketentuan2Container);
            }
        });

        moreInfoText.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://help.example/bantuan/cara-menggunakan-kode-referral-untuk-temanmu")));
        });

        // Tries a share intent restricted to one app package. If starting it throws, for example
        // when that app is not installed and no activity matches, it falls back to that service's
        // web share page with the registration link.
        shareFacebookButton.setOnClickListener(view -> {
            try {
                Intent facebookAppIntent = new Intent();
                facebookAppIntent.setAction(Intent.ACTION_SEND);
                facebookAppIntent.putExtra(Intent.EXTRA_TEXT, "https://app.example/register?r=" + referralCode);
                facebookAppIntent.setType("text/plain");
                facebookAppIntent.setPackage("com.facebook.katana");
                startActivity(facebookAppIntent);
            } catch (Exception e) {
                String urlFacebook = "https://www.facebook.com/sharer/sharer.php?u=" + "https://app.example/register?r=" + referralCode;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlFacebook)));
            }
        });

        // Sends the link to a single app package; when that fails there is no web fallback, only a
        // short toast saying the app is missing.
        shareWhatsappButton.setOnClickListener(view -> {
            try {
                Intent waAppIntent = new Intent();
                waAppIntent.setAction(Intent.ACTION_SEND);
                waAppIntent.putExtra(Intent.EXTRA_TEXT, "https://app.example/register?r=" + referralCode);
                waAppIntent.setType("text/plain");
                waAppIntent.setPackage("com.whatsapp");
                startActivity(waAppIntent);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Tidak memiliki Whatsapp", Toast.LENGTH_SHORT).show();
            }
        });


        // Generic share through the system chooser, so any app that accepts plain text can receive
        // the registration link.
        shareLinkButton.setOnClickListener(view -> {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, "https://app.example/register?r=" + referralCode);
            i.setType("text/plain");
            startActivity(Intent.createChooser(i, "Share Kode Referral"));
        });


        return rootView;
    }

    /**
     * From the main state the header opens the host activity's navigation drawer, which needs
     * MainActivity as host; from any terms or upgrade state it returns to state 0.
     */
    private void onBackPressed() {
        if (viewState == 0)
            ((MainActivity) getActivity()).drawer.openDrawer(Gravity.LEFT);
        else
            updateView(0);
    }

    /**
     * Fetches the member list and referral balance. The balance and upgrade flag are applied
     * whatever the status is, while the member list is rebuilt only when status is "success". Any
     * parse error is swallowed and leaves the screen as it was.
     */
    private void loadListAnggota() {
        Call<JsonElement> call = RetrofitClient.getClient(Config.GET_ANGGOTA_REFERRAL).create(ServiceRetrofit.class).getAnggota(userToken);
        RetrofitClient getData = new RetrofitClient(getActivity(), false);
        getData.sendData(call, false);
        getData.setOnResponseListener(response -> {
            try {
                // The "result" field is read as a string and parsed again as a JSON array, so the
                // server is expected to send the array in serialized form.
                JSONObject object = new JSONObject(response);
                Double saldo = object.getDouble("saldo");
                saldoText.setText(CurrencyFormater.cur(getActivity(), saldo));

                isUpgrade = object.getBoolean("is_upgrade");
                // Persisted at once so the next onCreateView picks the right mode before this
                // request completes.
                prefs.edit().putBoolean("referal_nambah_cuan", isUpgrade).apply();



                if (object.getString("status").equals("success")) {
                    JSONArray result = new JSONArray(object.getString("result"));
                    anggotaList.clear();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject anggota = result.getJSONObject(i);

                        Double komisi = 0d;
                        String name;
                        // Names longer than 13 characters are cut to 13 plus "...": a 16-character
                        // username "abcdefghijklmnop" becomes "abcdefghijklm...". If the field is
                        // missing, getString in the fallback throws again and the outer catch
                        // drops the whole response.
                        try {
                            if (anggota.getString("username").length() > 13)
                                name = anggota.getString("username").substring(0, 13)+"...";
                            else
                                name = anggota.getString("username");
                        } catch (Exception _e) {
                            name = anggota.getString("username");
                        }
                        int sync = anggota.getInt("sync");
                        Double harga = anggota.getDouble("harga");
                        // The adapter adds " bulan": biling_count 3 is shown as "3 bulan".
                        String untuk = anggota.getString("biling_count");

                        DataAnggota dataAnggota = new DataAnggota(name,sync,harga,untuk);
                        anggotaList.add(dataAnggota);
                    }

                    // An empty result shows the placeholder text and hides the list, so a reload
                    // that returns no members also hides an earlier list.
                    if (anggotaList.size() > 0) {
                        adapter = new DataAnggotaAdapter(getActivity(), anggotaList);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        anggotaRecycler.setLayoutManager(layoutManager);
                        anggotaRecycler.setAdapter(adapter);
                        anggotaRecycler.setVisibility(View.VISIBLE);
                        emptyAnggotaText.setVisibility(View.GONE);

                    } else {
                        emptyAnggotaText.setVisibility(View.VISIBLE);
                        anggotaRecycler.setVisibility(View.GONE);
                    }
                }

                // Only moves the mode up; a false flag never moves a user from 2 back to 1 here.
                if (isUpgrade) referralMode = 2;

                // Redraws the main state whatever screen was visible when the response arrived, so
                // the title, code and upgrade link match the new mode.
                this.updateView(0);
            } catch (Exception _e) { }
        });
    }

    /**
     * Requests a new regular referral code. On "success" the code is saved under token_referal
     * before updateView(0), because updateView reads the code from preferences rather than from
     * the response. Other statuses are ignored without feedback.
     */
    private void createReferral() {
        Call<JsonElement> call = RetrofitClient.getClient(Config.BUAT_REFERRAL).create(ServiceRetrofit.class).buatToken(userToken);
        RetrofitClient getData = new RetrofitClient(getActivity(), false);
        getData.sendData(call, true);
        getData.setOnResponseListener(response -> {
            try {
                JSONObject object = new JSONObject(response);

                if (object.getString("status").equals("success")) {
                    String token = object.getString("kode_referal");
                    prefs.edit().putString("token_referal",token).apply();

                    referralMode = 1;
                    this.updateView(0);

                    // Starts the first member and balance load now that a code exists, since
                    // onCreateView skipped it for mode 0.
                    loadListAnggota();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Upgrades to Nambah Cuan, which can also create a code for a user who had none. The response
     * status decides the outcome: "success" saves the returned code and switches to mode 2. The
     * statuses for invalid KYC, invalid phone and already upgraded each get their own warning
     * dialog, and any other status shows a generic "Failed".
     */
    private void upgradeReferral() {
        Call<JsonElement> call = RetrofitClient.getClient(Config.UPGRADE_REFERRAL).create(ServiceRetrofit.class).upgradeReferral(userToken);
        RetrofitClient getData = new RetrofitClient(getActivity(), false);
        getData.sendData(call, true);
        getData.setOnResponseListener(response -> {
            try {
                JSONObject object = new JSONObject(response);

                String status = object.getString("status");
                if (status.equals("success")) {
                    new CustomToast().success(getActivity(), "Success Upgrade", 48);
                    String token = object.getString("kode_referal");
                    prefs.edit().putString("token_referal",token).apply();

                    referralMode = 2;
                    this.updateView(0);
                    loadListAnggota();

                } else {
                    if (status.equals("kyc-not-valid"))
                        new AlertDialogCustom(getActivity()).simple("", "KYC belum valid", R.drawable.warning, null);
                    else if (status.equals("status-hp-not-valid"))
                        new AlertDialogCustom(getActivity()).simple("", "Nomor HP belum valid", R.drawable.warning, null);
                    else if (status.equals("already-upgrade"))
                        new AlertDialogCustom(getActivity()).simple("", "Sudah terupgrade", R.drawable.warning, null);
                    else
                        new AlertDialogCustom(getActivity()).simple("", "Failed", R.drawable.warning, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Confirmation dialog for the upgrade. Users who already have a regular code (mode other than
     * 0) also get a warning that existing members stop earning monthly royalties.
     */
    private void dialogReferralNambahCuan() {
        AlertDialog alertDialog= new AlertDialog.Builder(getActivity()).create();
        LayoutInflater layoutInflater=LayoutInflater.from(getActivity());
        View myView=layoutInflater.inflate(R.layout.dialog_referral,null);
        Button btnCancel=(Button)myView.findViewById(R.id.btn_cancel);
        Button btnOk=(Button)myView.findViewById(R.id.btn_OK);
        TextView textView = (TextView) myView.findViewById(R.id.tvInfo);
        String teks = referralMode == 0 ? "Apabila anda setuju upgrade ke Nambah Cuan, maka anda tidak bisa kembali ke Referral Regular."
                : "Apabila anda setuju upgrade ke Nambah Cuan, maka anda tidak bisa kembali ke Referral Regular.\n\n"+
                "Daftar anggota referral yang telah anda dapatkan sebelumnya akan otomatis terhenti untuk mendapatkan royalti perbulan " +
                "dan anda harus mencari anggota baru untuk Program Nambah Cuan.";
        textView.setText(teks);

        btnCancel.setOnClickListener(v -> alertDialog.dismiss());
        btnOk.setOnClickListener(v -> {
            alertDialog.dismiss();
            upgradeReferral();
        });
        // Width and background are set after show() so the layout the dialog applies when it is
        // shown does not override them. Any exception here is ignored and the dialog is not shown.
        try {
            alertDialog.setView(myView);
            alertDialog.show();
            alertDialog.getWindow().setLayout(new CustomDialogWidth().getWidth(getActivity()), LinearLayout.LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception _e) { }
    }

    /**
     * Central screen switch: 0 is the start or home screen depending on referralMode, 1 the
     * regular terms, 2 the Nambah Cuan terms with eligibility checks, and 3 the upgrade chooser.
     * Each case hides every section it does not use, so a stale section never stays visible.
     */
    private void updateView(int state) {
        this.viewState = state;

        switch(viewState) {
            case 0:
                // With no code, the start layout with both option cards is shown; otherwise the
                // home layout with code, balance and members is shown.
                if (referralMode == 0) {
                    referralAwalLayout.setVisibility(View.VISIBLE);
                    referralHomeLayout.setVisibility(View.GONE);

                    titleText.setText("Referral");
                    titleText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    referralHomeLayout.setVisibility(View.VISIBLE);
                    referralAwalLayout.setVisibility(View.GONE);

                    titleText.setTextColor(getResources().getColor(R.color.Black));
                    referralCode = prefs.getString("token_referal","");
                    referralCodeText.setText(referralCode);
                    if (referralMode == 1) {
                        titleText.setText("Referral Reguler");
                        // Only regular users see the upgrade link; in Nambah Cuan mode it is
                        // hidden because no further upgrade exists.
                        upgradeText.setVisibility(View.VISIBLE);
                    } else {
                        titleText.setText("Referral Nambah Cuan");
                        upgradeText.setVisibility(View.GONE);
                    }
                }
                syaratNambahCuanLayout.setVisibility(View.GONE);
                syaratRegulerLayout.setVisibility(View.GONE);

                // In state 0 the back icon becomes the menu icon, matching onBackPressed opening
                // the drawer.
                backImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.menu_strips));
                break;

            case 1:
                syaratRegulerLayout.setVisibility(View.VISIBLE);
                syaratNambahCuanLayout.setVisibility(View.GONE);
                referralAwalLayout.setVisibility(View.GONE);
                referralHomeLayout.setVisibility(View.GONE);

                titleText.setText("Referral Reguler");
                titleText.setTextColor(getResources().getColor(R.color.colorPrimary));

                backImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.left));
                break;

            case 2:
                syaratNambahCuanLayout.setVisibility(View.VISIBLE);
                syaratRegulerLayout.setVisibility(View.GONE);
                referralAwalLayout.setVisibility(View.GONE);
                referralHomeLayout.setVisibility(View.GONE);

                titleText.setText("Referral Nambah Cuan");
                titleText.setTextColor(getResources().getColor(R.color.colorPrimary));

                backImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.left));

                // Rechecks phone and KYC status each time this screen opens, so returning from a
                // verification screen can enable the button.
                cekSyaratRefNambahCuan();
                break;

            case 3:
                referralAwalLayout.setVisibility(View.VISIBLE);
                syaratNambahCuanLayout.setVisibility(View.GONE);
                syaratRegulerLayout.setVisibility(View.GONE);
                referralHomeLayout.setVisibility(View.GONE);

                // Greys out and disables the regular option so that, from the upgrade path, only
                // the Nambah Cuan option can be chosen.
                createRegulerLayout.setEnabled(false);
                createRegulerLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_grey_fullrounded));
                titleText.setText("Upgrade Referral");
                titleText.setTextColor(getResources().getColor(R.color.colorPrimary));
                backImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.left));
                break;
        }
    }

    /**
     * Rebuilds the stored KYC flag from the wallet list. It first resets it to 0, then sets 1 if
     * any wallet entry has mode 1 and status 2, and finally reruns the eligibility check. Because
     * the flag is now 0 or 1, that rerun does not call checkKYC again. If parsing fails, the flag
     * stays unset.
     */
    private void checkKYC() {
        Call<JsonElement> call = RetrofitClient.getClient(Config.GET_WALLET).create(ServiceRetrofit.class).getWallet(userToken);
        RetrofitClient getData = new RetrofitClient(getActivity(), false);
        getData.sendData(call, true);
        getData.setOnResponseListener(response -> {
            try {
                JSONObject object = new JSONObject(response);
                JSONArray result = new JSONArray(object.getString("wallet"));

                prefs.edit().putInt("status_kyc", 0).apply();
                for (int i=0;i<result.length();i++) {
                    JSONObject data = result.getJSONObject(i);

                    if ( ( data.getInt("mode") == 1 && data.getInt("status") == 2 )  )
                        prefs.edit().putInt("status_kyc", 1).apply();
                }
                cekSyaratRefNambahCuan();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sets the Nambah Cuan button's look and clickability from the stored phone and KYC flags. A
     * phone flag of 1 or a KYC flag of 1 counts as verified, and any other value does not.
     */
    private void cekSyaratRefNambahCuan() {
        boolean statusPhone = false;
        boolean statusKYC = false;
        if (prefs.getInt("status_hp", 0) == 1) {
            statusPhone = true;
            phoneVerifText.setVisibility(View.GONE);
            phoneStatusImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_check_green));
        } else {
            statusPhone = false;
            phoneVerifText.setVisibility(View.VISIBLE);
            phoneStatusImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_check_grey));
        }

        // -1 means the KYC flag was never stored. It triggers a wallet fetch, which calls this
        // method again, and meanwhile counts as unverified without changing the KYC row's icon or
        // link.
        if ( prefs.getInt("status_kyc", -1) == -1 ) {
            this.checkKYC();
            statusKYC = false;
        }
        else if ( prefs.getInt("status_kyc",-1) == 1) {
            statusKYC = true;
            kycVerifText.setVisibility(View.GONE);
            kycStatusImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_check_green));
        }
        else {
            statusKYC = false;
            kycVerifText.setVisibility(View.VISIBLE);
            kycStatusImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_check_grey));
        }

        // Both checks must pass. setClickable(false) blocks the click handler, so an ineligible
        // user cannot open the confirmation dialog.
        if (statusPhone && statusKYC) {
            createNambahCuanButton.setClickable(true);
            createNambahCuanButton.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_green_fullrounded));
        } else {
            createNambahCuanButton.setClickable(false);
            createNambahCuanButton.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_darkgrey_fullrounded));
        }
    }

    /**
     * Measures the view at the parent's exact width with unlimited height to get its full height,
     * then grows it from 1 pixel to that height. On the last frame it switches to WRAP_CONTENT so
     * later content changes still resize it.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Height is set to 1 before the view is made visible so it does not draw at full size for
        // one frame before the animation starts.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Duration is the height in dp plus 100 ms: 300 px at density 2.0 gives 150 + 100 = 250
        // ms.
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density) + 100);
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its last measured height toward zero and sets it to GONE on the final
     * frame. That GONE state is what the more-terms toggle checks to know it is collapsed.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density) + 100);
        // Example timing: 450 px at density 3.0 gives 150 + 100 = 250 ms.
        v.startAnimation(a);
    }
}
