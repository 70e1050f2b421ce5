/*
 * Mock item-database screen in the tutorial chain that relays a successful add back to AppTour.
 * Its add button opens BarangTambahTutorial with request code 2. When that returns RESULT_OK, this
 * activity also finishes with RESULT_OK, which AppTour receives as request 1 and turns into step
 * 7.
 */
package org.lanvobex.kasirpintar.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.lanvobex.kasirpintar.R;

public class DatabaseActivityTutorial extends AppCompatActivity{


    public Button buttonTambah;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database_tutorial);

        buttonTambah =findViewById(R.id.btnTambah);
        LinearLayout linearOverlay=findViewById(R.id.linearOverlay);
        RelativeLayout layoutInfo=findViewById(R.id.relativeInfoTambah);


        // Request code 2 is the code onActivityResult checks.
        buttonTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DatabaseActivityTutorial.this, BarangTambahTutorial.class);
                startActivityForResult(intent, 2);
            }
        });

        setUpActionBar();
    }

    private void setUpActionBar() {
        LinearLayout l_back = (LinearLayout) findViewById(R.id.l_back);
        LinearLayout l_more = (LinearLayout) findViewById(R.id.l_more);
        TextView t_menu = (TextView) findViewById(R.id.t_menu);


        l_more.setVisibility(View.GONE);
        t_menu.setText(getResources().getText(R.string.database_sub_barang));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other result keeps this screen open. The empty result Intent carries no extras.
        if(requestCode==2 && resultCode==RESULT_OK){
            Intent i=new Intent();
            setResult(RESULT_OK,i);
            finish();
        }
    }

    /**
     * Back does nothing here, which keeps the user inside the tutorial chain.
     */
    @Override
    public void onBackPressed() {

    }
}
