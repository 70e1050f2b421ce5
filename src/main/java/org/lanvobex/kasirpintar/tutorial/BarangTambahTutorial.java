/*
 * Collects a new item's name, code, stock, buy price and sell price for the tutorial, then saves
 * it locally and to the cloud. The add button runs validateInput, which checks every field and
 * asks ModelBarang whether the code is available. On success saveBarang writes the row to SQLite,
 * then pulls and pushes items through Sinkronisasi. Only when both sync steps report success does
 * the screen finish with RESULT_OK for DatabaseActivityTutorial. On any sync failure the local row
 * is deleted again and the form stays open.
 */
package org.lanvobex.kasirpintar.tutorial;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;

public class BarangTambahTutorial extends AppCompatActivity {

    public EditText editStok, editHargaBeli, editHargaJual, editKode, editNamaBarang;
    public Button buttonTambahBarang;
    public RelativeLayout layoutInfoTambah;
    public TextInputLayout layoutNamaBarang, layoutKode, layoutStok, layoutHargaBeli, layoutHargaJual;

    /**
     * Every check runs even after an earlier one fails, so all invalid fields show their errors
     * together. The code field reports either that it is empty or that the code is in use, never
     * both.
     */
    private boolean validateInput() {
        boolean status=true;
        if (editNamaBarang.getText().toString().length() == 0) {
            layoutNamaBarang.setError("*Wajib di isi");
            status=false;
        }
        if(editKode.getText().toString().length()==0) {
            layoutKode.setError("*Wajib di isi");
            status=false;
        }else if(!checkKodeBarang(editKode.getText().toString())) {
            layoutKode.setError("*Kode sudah digunakan");
            status=false;
        }
        if (editStok.getText().toString().length() == 0) {
            layoutStok.setError("*Wajib di isi");
            status=false;
        }
        if(editHargaJual.getText().toString().length()==0){
            layoutHargaJual.setError("*Wajib di isi");
            status=false;
        }
        if (editHargaBeli.getText().toString().length() == 0) {
            layoutHargaBeli.setError("*Wajib di isi");
            status=false;
        }
        return status;
    }
    /**
     * Returns ModelBarang's answer for the trimmed code unchanged. validateInput treats true as
     * meaning the code is free.
     */
    private boolean checkKodeBarang(String kode) {
        ModelBarang barang = new ModelBarang(this);
        boolean c = barang.checkKodeBarang(kode.trim());
        if (c == true)
            return true;
        else
            return false;
    }

    /**
     * Builds a numeric code from size + 1 padded with leading zeros to 13 characters, e.g. size 41
     * gives "0000000000042". A longer number is returned as is, without truncation.
     */
    private String generateCode(int size){
        String code = String.valueOf(size + 1);
        while(code.length() < 13){
            code = "0" + code;
        }
        return code;
    }

    private void saveBarang(){
        // The dialog cannot be cancelled, so the user cannot dismiss it while the sync callbacks
        // are pending. Each callback path dismisses it.
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Koneksi ke server");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String kode = editKode.getText().toString().trim();
        String nama = editNamaBarang.getText().toString().trim();
        String stok = editStok.getText().toString().trim();
        String hargaBeli = editHargaBeli.getText().toString().trim();
        String hargaJual = editHargaJual.getText().toString().trim();

        // The constructor receives the name lowercased, and setNama_barang then passes the trimmed
        // name with its original case.
        final DataBarang barang=new DataBarang(Double.parseDouble(stok),Double.parseDouble(hargaBeli),Double.parseDouble(hargaJual),Float.parseFloat("0"),kode,nama.toLowerCase().trim(),"","","","","[]",1,"default",0,0.0);
        barang.setNama_barang(nama);
        final CustomToast toast=new CustomToast();
        final ModelBarang modelBarang=new ModelBarang(this);
        // The row is written locally before syncing, and RESULT_OK is set straight away. The sync
        // callbacks decide whether the row stays.
        modelBarang.create(barang);
        Intent intent = new Intent();
        intent.putExtra("result", "sukses");
        setResult(RESULT_OK, intent);

        final Sinkronisasi sinkronisasi=new Sinkronisasi(this);
        // The push starts only from the pull's success callback, so the two never overlap and pull
        // always runs first.
        sinkronisasi.pullBarang(new Sinkronisasi.TaskListener() {
            @Override
            public void onFinished(boolean status) {
                if(status){
                    sinkronisasi.pushBarang(new Sinkronisasi.TaskListener() {
                        @Override
                        public void onFinished(boolean status) {
                            if(status){
                                toast.success(BarangTambahTutorial.this,"Data sukses tersimpan di cloud",Gravity.TOP);
                                progressDialog.dismiss();
                                Intent i=new Intent();
                                setResult(RESULT_OK,i);
                                finish();
                            }else{
                                // Deleting by code removes the row just inserted, undoing the
                                // local write when the cloud copy could not be stored.
                                modelBarang.deleteByKode(barang.getKode_barang());
                                progressDialog.dismiss();
                                toast.danger(BarangTambahTutorial.this,"Data gagal disimpan di cloud",Gravity.TOP);
                            }
                        }
                    });
                }else{
                    // A failed pull also rolls back the local insert, and the push is never
                    // attempted.
                    modelBarang.deleteByKode(barang.getKode_barang());
                    progressDialog.dismiss();
                    toast.danger(BarangTambahTutorial.this,"Data gagal disimpan di cloud",Gravity.TOP);
                }
            }
        });
    }
    /**
     * Hides the overflow area and sets the bar title to the add-item string.
     */
    private void setUpActionBar() {
        LinearLayout l_back = (LinearLayout) findViewById(R.id.l_back);
        LinearLayout l_more = (LinearLayout) findViewById(R.id.l_more);
        TextView t_menu = (TextView) findViewById(R.id.t_menu);


        l_more.setVisibility(View.GONE);
        t_menu.setText(getResources().getText(R.string.tambah_barang));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barang_tambah_tutorial);

        buttonTambahBarang=findViewById(R.id.btnTambahBarang);
        editHargaBeli=findViewById(R.id.edtHargaBeli);
        editHargaJual=findViewById(R.id.edtHargaJual);
        editKode=findViewById(R.id.edtKode);
        editNamaBarang=findViewById(R.id.edtNamaBarang);
        editStok=findViewById(R.id.edtStok);
        layoutInfoTambah=findViewById(R.id.relativeInfoTambah);
        layoutHargaBeli=findViewById(R.id.tilHargaBeli);
        layoutHargaJual=findViewById(R.id.tilHargaJual);
        layoutKode=findViewById(R.id.tilKode);
        layoutNamaBarang=findViewById(R.id.tilNamaBarang);
        layoutStok=findViewById(R.id.tilStok);

        // Each field gets a ValidatorTextWatcher with its own bounds, and the three numeric fields
        // pass an extra fourth argument.
        editKode.addTextChangedListener(new ValidatorTextWatcher(editKode,3, 20));
        editNamaBarang.addTextChangedListener(new ValidatorTextWatcher(editNamaBarang,2, 80));
        editStok.addTextChangedListener(new ValidatorTextWatcher(editStok,1, 6,2));
        editHargaBeli.addTextChangedListener(new ValidatorTextWatcher(editHargaBeli,1, 15,2));
        editHargaJual.addTextChangedListener(new ValidatorTextWatcher(editHargaJual,1, 15,2));

        // The info panel is shown only while the form has errors, and it is hidden once saving
        // begins.
        buttonTambahBarang.setOnClickListener((View v) ->{
            if(validateInput()){
                layoutInfoTambah.setVisibility(View.GONE);
                saveBarang();
            }else{
                layoutInfoTambah.setVisibility(View.VISIBLE);
            }
        });


        setUpActionBar();
    }

    /**
     * Back does nothing on this screen, so it cannot be abandoned while a save is in progress.
     */
    @Override
    public void onBackPressed() {

    }
}
