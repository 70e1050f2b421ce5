/*
 * Lets the user pick a phone contact: the device's phone entries are read into a list shown
 * through ContactAdapter, with a typed filter and a button for entering one by hand. onCreate
 * reads the KEY extra into source. It then either loads contacts at once through the getContact
 * task or, lacking READ_CONTACTS, shows a DialogAkses prompt whose OK asks the system and whose
 * cancel shows a message row instead. getContact runs getContactList off the main thread, and when
 * it is done, showAdapter builds the adapter over the shared contacts list. The filter reads that
 * same list and does nothing until the adapter exists.
 */
package org.lanvobex.kasirpintar.database.pelanggan.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapter;
import org.lanvobex.kasirpintar.config.DialogAkses;
import org.lanvobex.kasirpintar.database.pelanggan.adapter.ContactAdapter;
import org.lanvobex.kasirpintar.database.pelanggan.model.Contact;
import org.lanvobex.kasirpintar.model.DataNotifikasi;

public class ListContact extends AppCompatActivity implements View.OnClickListener{

    /**
     * Columns asked of the phone-number table; their order does not matter because getContactList
     * finds each index by column name.
     */
    public static final String[] PROJECTION = new String[] {
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    /**
     * Full, unfiltered result of the last load; it is filled on the background thread, is only
     * read on the main thread after onPostExecute, and is the base for every filter.
     */
    public ArrayList<Contact> contacts = new ArrayList<>();
    public ContactAdapter adapter;
    public LinearLayout tambahManualLayout;
    public Button tambahManualButton, hapusButton;
    public EditText namaEditText;

    /**
     * Value of the KEY extra; it picks the action bar title and the denial message, and is passed
     * on to ContactAdapter and to PelangganTambah.
     */
    public String source = "";
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_contact);


        recyclerView        = (RecyclerView) findViewById(R.id.recycler_contact);
        tambahManualLayout  = (LinearLayout) findViewById(R.id.linear_tambah_manual);
        tambahManualButton  = (Button) findViewById(R.id.btn_tambah_manual);
        namaEditText        = (EditText) findViewById(R.id.edt_nama);
        hapusButton         = (Button) findViewById(R.id.btn_hapus);

        namaEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button only shows while the field has text, so it is hidden again when
                // the last character is deleted.
                int visibility = s.length() == 0 ? View.GONE : View.VISIBLE;
                hapusButton.setVisibility(visibility);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after the text has changed, so it sees the final content of the
                // field.
                filter(s.toString());
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            source = extras.getString("KEY");
        }

        showActionBar();

        // Without READ_CONTACTS nothing is loaded here; loading then depends on the dialog's OK
        // and on the permission result.
        if (ContextCompat.checkSelfPermission(ListContact.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            DialogAkses dialogAkses = new DialogAkses(this);
            dialogAkses.showDialog(android.Manifest.permission.READ_CONTACTS);
            dialogAkses.setOnButtonCancelListener(new DialogAkses.OnButtonCancelListener() {
                @Override
                public void onCancel(View v) {
                    ArrayList<DataNotifikasi> dataNotifikasis = new ArrayList<>();
                    String namaTempat = "";

                    // Chooses the word for the message from source; any other source leaves it
                    // empty.
                    if(source.equals("dari_piutang") || source.equals("dari_pelanggan")){
                        namaTempat = "Pelanggan";
                    } else if(source.equals("dari_hutang") || source.equals("dari_supplier")) {
                        namaTempat = "Suplier";
                    }

                    dataNotifikasis.add(new DataNotifikasi(0, "Tambah "+namaTempat+" dari Kontak bisa dilakukan jika sudah memberi izin akses"));
                    NotifikasiAdapter notifikasiAdapter = new NotifikasiAdapter(dataNotifikasis);
                    // The message replaces the list, so no ContactAdapter is built and filtering
                    // stays a no-op.
                    recyclerView.setLayoutManager(new LinearLayoutManager(ListContact.this));
                    recyclerView.setAdapter(notifikasiAdapter);
                }
            });
            dialogAkses.setOnButtonOkListener(new DialogAkses.OnButtonOkListener() {
                @Override
                public void onOk(View v) {
                    // Asks with request code 1; the contacts are loaded by
                    // onRequestPermissionsResult once the access is granted.
                    ActivityCompat.requestPermissions(ListContact.this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                }
            });
        }else {
            // Each AsyncTask instance runs once, so a new getContact is created for every load.
            new getContact().execute();
        }

        tambahManualLayout.setOnClickListener(this);
        tambahManualButton.setOnClickListener(this);
        hapusButton.setOnClickListener(this);
    }

    private void filter(String text) {
        // Adapter only exists once the contacts have been loaded
        if (adapter == null) {
            return;
        }

        ArrayList<Contact> contactFilter = new ArrayList<>();

        // The match is a case-insensitive substring of the name: typing "an" keeps "Andi" and
        // "Susanti" but drops "Budi", and the kept items stay in the alphabetical order of
        // contacts.
        if (text.length() > 0) {
            for (Contact c : contacts) {
                if (c.getNama().toLowerCase().contains(text.toLowerCase())) {
                    contactFilter.add(c);
                }
            }

            adapter.filterList(contactFilter);
        } else {
            // An empty query gives the full list back to the adapter.
            adapter.filterList(contacts);
        }
    }

    private void getContactList() {
        /*
        * Kosongkan arraylist dulu sebelum diisi ulang dari kontak
        */
        contacts.clear();

        ContentResolver resolver = getContentResolver();

        // The table has one row per phone number, sorted by display name, so a contact with two
        // numbers becomes two entries.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        if (cursor != null) {
            try {
                final int nameIndex =
                        cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

                final int numberIndex =
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                final int idIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);



                String name;
                String number;
                String id;

                // Each row becomes a Contact built from its id, name and number as strings.
                while (cursor.moveToNext()) {
                    name = cursor.getString(nameIndex);
                    number = cursor.getString(numberIndex);
                    id     = cursor.getString(idIndex);
                    Contact contact = new Contact(id,name,number);
                    contacts.add(contact);
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a row throws.
                cursor.close();
            }
        }
    }

    private void showActionBar(){
        ActionBar actionBar = getSupportActionBar();
        // Only "dari_piutang" sets a title; other sources keep the default one.
        if(source.equals("dari_piutang")){
            actionBar.setTitle("Pilih Pelanggan");
        }
        actionBar.setElevation(0);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showAdapter(){
        // Called only after loading, so the adapter starts with every contact; filter later swaps
        // its list.
        adapter = new ContactAdapter(contacts, this, source);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made from the dialog's OK, and only the first result is read
        // because one permission was asked. A denial leaves the list empty.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new getContact().execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if ( id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_tambah_manual :
            case R.id.btn_tambah_manual :
                // Both the row and its button open the manual form with the same source, and
                // finish so that back does not return to this list.
                startActivity(new Intent(ListContact.this, PelangganTambah.class).putExtra("KEY", source));
                finish();
                break;
            case R.id.btn_hapus :
                // Clearing the text fires the watcher, whose filter call restores the full list.
                namaEditText.setText("");
                hapusButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Loads contacts off the main thread behind a modal progress dialog, then builds the adapter
     * on the main thread; the String result is not used.
     */
    public class getContact extends AsyncTask<String, Integer, String> {
        public ProgressDialog progress_dialog;

        /**
         * The constructor is private, but the enclosing activity can still call it, so only
         * ListContact starts this task.
         */
        private getContact() {}

        @Override
        public String doInBackground(String... arg0){
            getContactList();
            return("sukses");
        }

        @Override
        public void onPostExecute(String result){
            // Guard so a dialog that was never shown or is already closed is left alone.
            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }

            showAdapter();


        }

        @Override
        public void onPreExecute(){
            super.onPreExecute();
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            if (progress_dialog == null) {
                progress_dialog = new ProgressDialog(ListContact.this);
                progress_dialog.setMessage("Get Data ...");
                progress_dialog.setIndeterminate(true);
                progress_dialog.setCancelable(false);
            }
            progress_dialog.show();
        }

        @Override
        public void onProgressUpdate(Integer... progress){

        }

    }
}
