/*
 * Runs a guided tour of the app's navigation drawer as a numbered step machine held in
 * currentStep. Steps 1 to 4 each highlight one menu section in the drawer header and reveal its
 * explanation panel, and tapping that panel's OK label calls updateStep with the next number. Step
 * 5 closes the drawer and shows DatabaseTutorial, whose button starts DatabaseActivityTutorial
 * with request code 1. When that chain returns RESULT_OK, step 7 reopens the drawer on the
 * transaction section, and its OK label triggers step 6, which launches TutorialTransaksi and
 * finishes this activity. The step is kept in the saved-state bundle so it survives recreation.
 */
package org.lanvobex.kasirpintar.tutorial;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;

public class AppTour extends AppCompatActivity implements View.OnClickListener {

    public DrawerLayout drawer;
    public NavigationView navigationView;
    public View headerView;
    public RelativeLayout layoutSetting, layoutLaporan, layoutManajemen, layoutOlshop, layoutTransaksi;
    public TextView textSetting, textLaporan, textManajemen, textUserName, textOlshop, textRole, textTransaksi;
    public TextView okManajemen, okLaporan, okSetting, okOlshop, okTransaksi;

    /**
     * Current tour step. The order actually reached is 1, 2, 3, 4, 5, 7, 6, and a value with no
     * matching case only changes the drawer lock.
     */
    public int currentStep = 1;

    /**
     * Applies a step in a fixed order: it records the value, sets the drawer lock, then updates
     * the views. Each case dims the previous section's title to black_35 and hides its panel
     * before emphasising the next section's title and showing its panel.
     */
    private void updateStep(int value) {
        currentStep = value;
        // Steps 5 and 6 move the tour away from the drawer, so it is locked closed. Every other
        // step keeps it locked open so it cannot be swiped away during an explanation.
        if (currentStep==5||currentStep==6){
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }else{
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        }
        switch (value) {
            case 1:
                textManajemen.setTextColor(getResources().getColor(R.color.Black));
                layoutManajemen.setVisibility(View.VISIBLE);
                break;
            case 2:
                textManajemen.setTextColor(getResources().getColor(R.color.black_35));
                layoutManajemen.setVisibility(View.GONE);
                textLaporan.setTextColor(getResources().getColor(R.color.Black));
                layoutLaporan.setVisibility(View.VISIBLE);
                break;
            case 3:
                textLaporan.setTextColor(getResources().getColor(R.color.black_35));
                layoutLaporan.setVisibility(View.GONE);
                textSetting.setTextColor(getResources().getColor(R.color.Black));
                layoutSetting.setVisibility(View.VISIBLE);
                break;
            case 4:
                textSetting.setTextColor(getResources().getColor(R.color.black_35));
                layoutSetting.setVisibility(View.GONE);
                textOlshop.setTextColor(getResources().getColor(R.color.Black));
                layoutOlshop.setVisibility(View.VISIBLE);
                break;
            case 5:
                textOlshop.setTextColor(getResources().getColor(R.color.black_35));
                layoutOlshop.setVisibility(View.GONE);
                // replace swaps out whatever is in frame_container, so re-applying step 5 after
                // recreation does not stack a second fragment.
                drawer.closeDrawer(GravityCompat.START);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new DatabaseTutorial()).commit();
                break;
            case 6:
                textTransaksi.setTextColor(getResources().getColor(R.color.black_35));
                layoutTransaksi.setVisibility(View.GONE);
                drawer.closeDrawer(GravityCompat.START);
                Intent intent=new Intent(AppTour.this,TutorialTransaksi.class);
                startActivity(intent);
                // Finishing takes the tour off the back stack, so pressing back in the transaction
                // tutorial does not return here.
                finish();
                break;
            case 7:
                // Reached only from onActivityResult after an item was added. The drawer is
                // reopened here because step 5 closed it.
                drawer.openDrawer(Gravity.LEFT);
                textManajemen.setTextColor(getResources().getColor(R.color.black_35));
                layoutManajemen.setVisibility(View.GONE);
                textTransaksi.setTextColor(getResources().getColor(R.color.Black));
                layoutTransaksi.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Called by DatabaseTutorial. Request code 1 is the code onActivityResult checks before
     * advancing to step 7.
     */
    public void intentTambahBarang() {
        Intent intent = new Intent(AppTour.this, DatabaseActivityTutorial.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled add, or any other request, leaves currentStep at 5.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            updateStep(7);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never navigates directly. It asks for confirmation, and only the listener passed
        // here dismisses the dialog and finishes the tour.
        final AlertDialogCustom dialog = new AlertDialogCustom(this);
        dialog.dialogInfo("AKHIRI TUTORIAL", "Apakah anda ingin menyudahi tutorial Kasir Pintar Free?", "TIDAK", "IYA", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppTour.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each section's OK label advances to the step that follows it. The transaction label
        // jumps to 6, the step that leaves for TutorialTransaksi.
        switch (view.getId()) {
            case R.id.tvManajemenOK:
                updateStep(2);
                break;
            case R.id.tvLaporanOK:
                updateStep(3);
                break;
            case R.id.tvSettingOK:
                updateStep(4);
                break;
            case R.id.tvOlshopOK:
                updateStep(5);
                break;
            case R.id.tvTransaksiOK:
                updateStep(6);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_tour);

        // The role defaults to "0" when it is absent, and the mapping below shows that value as
        // Owner.
        SharedPreferences prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String roleId = prefs.getString("id_role_other", "0");

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        headerView = navigationView.getHeaderView(0);
        layoutLaporan = (RelativeLayout) headerView.findViewById(R.id.relativeLaporan);
        layoutManajemen = (RelativeLayout) headerView.findViewById(R.id.relativeManajemen);
        layoutOlshop = (RelativeLayout) headerView.findViewById(R.id.relativeOlshop);
        layoutSetting = (RelativeLayout) headerView.findViewById(R.id.relativeSetting);
        layoutTransaksi = (RelativeLayout) headerView.findViewById(R.id.relativeTransaksi);

        textLaporan = (TextView) headerView.findViewById(R.id.tvLaporan);
        okLaporan = (TextView) headerView.findViewById(R.id.tvLaporanOK);
        textManajemen = (TextView) headerView.findViewById(R.id.tvManajemen);
        okManajemen = (TextView) headerView.findViewById(R.id.tvManajemenOK);
        textUserName = (TextView) headerView.findViewById(R.id.nama_user);
        textOlshop = (TextView) headerView.findViewById(R.id.tvOlshop);
        okOlshop = (TextView) headerView.findViewById(R.id.tvOlshopOK);
        textRole = (TextView) headerView.findViewById(R.id.role);
        textSetting = (TextView) headerView.findViewById(R.id.tvSetting);
        okSetting = (TextView) headerView.findViewById(R.id.tvSettingOK);
        textTransaksi = (TextView) headerView.findViewById(R.id.tvTransaksi);
        okTransaksi = (TextView) headerView.findViewById(R.id.tvTransaksiOK);

        // Title-cases the stored username. The name is lowercased, split on runs of whitespace,
        // and each word gets an upper-case first letter, so "BUDI  santoso" becomes "Budi
        // Santoso". An empty username splits into one empty string, which the length check skips,
        // leaving the name blank.
        String[] strArray = prefs.getString("username", "").toLowerCase().split("\\s+");
        StringBuilder builder = new StringBuilder();
        if (strArray[0].length() > 0) {
            builder.append(Character.toUpperCase(strArray[0].charAt(0)));
            builder.append(strArray[0].subSequence(1, strArray[0].length()).toString().toLowerCase());
            for (int i = 1; i < strArray.length; i++) {
                builder.append(" ");
                builder.append(Character.toUpperCase(strArray[i].charAt(0)));
                builder.append(strArray[i].subSequence(1, strArray[i].length()).toString().toLowerCase());
            }
        }
        textUserName.setText(builder.toString());

        // Any other role id leaves the role text as the layout set it.
        if (roleId.equals("0")) {
            textRole.setText("Owner");
        } else if (roleId.equals("1")) {
            textRole.setText("Administrator");
        } else if (roleId.equals("2")) {
            textRole.setText("Manager");
        } else if (roleId.equals("3")) {
            textRole.setText("Kasir");
        }

        // Sizes the drawer to 80 percent of the screen width, e.g. 864 px on a display 1080 px
        // wide. The int cast drops the fraction.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8F);
        DrawerLayout.LayoutParams navigationViewParams = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
        navigationViewParams.width = width;
        navigationView.setLayoutParams(navigationViewParams);

        drawer.openDrawer(Gravity.LEFT);

        // On a fresh launch savedInstanceState is null, so getInt throws and the catch starts the
        // tour at step 1. After recreation the saved step is resumed.
        try {
            currentStep = savedInstanceState.getInt("step");
        } catch (Exception ex) {
            currentStep = 1;
        }

        // Re-applies the restored step so the drawer lock and panels match it. A restored step 5
        // commits the fragment again.
        updateStep(currentStep);

        okManajemen.setOnClickListener(this);
        okLaporan.setOnClickListener(this);
        okSetting.setOnClickListener(this);
        okOlshop.setOnClickListener(this);
        okTransaksi.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "step" must match the one read in onCreate.
        outState.putInt("step", currentStep);
    }



}
