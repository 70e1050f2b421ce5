/*
 * Shows one customer's outstanding credit (piutang) transactions, using the email passed in the
 * intent extras as the lookup key. onCreate and onResume both reload the customer details and the
 * transaction list from the local models, and getPiutangInfo fills in the header count and total.
 * Tapping a row opens its detail, while a long press starts multi-select mode, where selectedList
 * is shared with the adapter and the toolbar swaps share for delete. A new credit entry is built
 * as a one-item JSON transaction, stored locally and then pushed through Sinkronisasi. Deletions
 * are pushed the same way, and ModelLaporan.rollbackLaporan is called if that push fails.
 */
package org.lanvobex.kasirpintar.database.piutang.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.database.ShareTagihanActivity;
import org.lanvobex.kasirpintar.database.pelanggan.activity.PelangganDetail;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.database.piutang.adapter.PiutangPerPelangganAdapter;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

/**
 * Handles its own view clicks through onClick, so every clickable view registered in onCreate is
 * dispatched by its view id.
 */
public class PiutangPerPelanggan extends AppCompatActivity implements View.OnClickListener {

	public TextView lihatPelangganText, namaPelangganText, totalPiutangText, titleText, totalTransaksiText;
	public Button buatPiutangButton;
	public ImageView shareImage, deleteImage, backImage;
	public RecyclerView recyclerView;

	public LinearLayout shareLayout, deleteLayout;
	public LinearLayoutManager layoutManager;

	public  PiutangPerPelangganAdapter adapter;
	public ArrayList<DataTransaksi> piutangList;

	public ProgressDialog progressDialog;

	public SharedPreferences loginPrefs;
	/**
	 * Rows chosen in multi-select mode; the adapter receives this list so it can mark selected
	 * rows, and a long press that starts a new selection replaces it with a fresh list.
	 */
	public ArrayList<DataTransaksi> selectedList = new ArrayList<>();
	/**
	 * While true, a tap toggles a row's selection instead of opening its detail; it turns off when
	 * the selection becomes empty or delete is pressed.
	 */
	public boolean multiSelectMode = false;
	/**
	 * emailLookup is the customer key from the intent, and the other customer fields are refilled
	 * from the stored customer record; emailStaff and namaStaff are filled from the login
	 * preferences on the first save, staffTujuan stays "all", and jatuhTempo holds the due date as
	 * dd/MM/yyyy.
	 */
	public String emailLookup = "", slug="", emailStaff="", namaStaff="", staffTujuan="all", namaPelanggan="",
			emailPelanggan="", jatuhTempo="", teleponPelanggan="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_piutang_per_pelanggan);

		// check permission
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Asks for external storage write permission with request code 1; the screen keeps
			// loading without waiting for the answer.
			ActivityCompat.requestPermissions(PiutangPerPelanggan.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}

		// check the preferences
		loginPrefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
		loginPrefs.getString("toko_nama", "");
		loginPrefs.getString("toko_telepon", "");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			emailLookup = extras.getString("email");
		}

		recyclerView = findViewById(R.id.recycler_piutang);
		namaPelangganText = findViewById(R.id.tv_nama_pelanggan);

		totalPiutangText = findViewById(R.id.tv_total_piutang);
		totalTransaksiText = findViewById(R.id.tv_total_transaksi);

		lihatPelangganText = findViewById(R.id.tv_lihat_pelanggan);
		buatPiutangButton = findViewById(R.id.btn_buat_piutang);

		titleText = findViewById(R.id.tv_title);
		shareImage = findViewById(R.id.img_share);
		deleteImage = findViewById(R.id.img_delete);
		backImage = findViewById(R.id.img_back);

		shareLayout = findViewById(R.id.linear_share);
		deleteLayout = findViewById(R.id.linear_delete);

		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		lihatPelangganText.setOnClickListener(this);
		buatPiutangButton.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		deleteImage.setOnClickListener(this);
		backImage.setOnClickListener(this);

		// Customer details load first, so namaPelanggan and the other customer fields are set
		// before the share action or the new-credit dialog reads them.
		getDataPelanggan(emailLookup);
		getDataPiutang(emailLookup);

		// add listener recycler view
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
			@Override public void onItemClick(View view, int position) {

				if (multiSelectMode) {
					multi_select(position);
				}
				else{

					try {
						// Passes the whole transaction object, its id and the customer email to
						// PiutangDetail; any failure here is logged and the tap is ignored.
						Bundle b = new Bundle();
						b.putSerializable("KEY", piutangList.get(position));
						b.putInt("ID_TRANSAKSI", piutangList.get(position).getId());
						b.putString("email", piutangList.get(position).getEmail_pelanggan());

						Intent moveNext = new Intent(PiutangPerPelanggan.this, PiutangDetail.class);
						moveNext.putExtras(b);

						startActivity(moveNext);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override public void onItemLongClick(View view, int position) {
				// A long press outside selection mode starts a fresh selection; inside selection
				// mode it toggles the row just as a tap does.
				if (!multiSelectMode) {
					selectedList = new ArrayList<>();
					multiSelectMode = true;
				}
				multi_select(position);
			}
		}));

		// Reports a screen-view event through Config when the screen is created.
		Config config = new Config();
		config.sendAmplitude(this,"screen_piutang_cust_all",true,true);

	}

	/**
	 * Reloads the customer's transactions through ModelTransaksi.findPartial, refreshes the
	 * header, and builds a new adapter over the fresh list and the current selectedList, replacing
	 * the previous adapter entirely.
	 */
	private void getDataPiutang(String emailPelanggan){

		ModelTransaksi modelTransaksi = new ModelTransaksi(this);
		piutangList = modelTransaksi.findPartial(emailPelanggan);

		getPiutangInfo(piutangList);

		adapter = new PiutangPerPelangganAdapter(piutangList, this, selectedList);
		recyclerView.setAdapter(adapter);

	}

	/**
	 * The count is the size of the list passed in, while the amount is queried separately by
	 * emailLookup through nominalKreditPelanggan and formatted with CurrencyFormater.
	 */
	private void getPiutangInfo(ArrayList<DataTransaksi> piutangList){

		totalTransaksiText.setText(String.valueOf(piutangList.size()));

		ModelTransaksi modelTransaksi = new ModelTransaksi(PiutangPerPelanggan.this);
		double nominalPiutang = modelTransaksi.nominalKreditPelanggan(emailLookup);
		totalPiutangText.setText(CurrencyFormater.cur(this, nominalPiutang));

	}

	/**
	 * Copies the stored customer's email, name, phone and slug into the fields used by the share
	 * intent and by the new-credit transaction; the result of findByEmail is used directly, so a
	 * customer record must exist for the email.
	 */
	private void getDataPelanggan(String emailPelanggan){

		ModelPelanggan modelPelanggan = new ModelPelanggan(PiutangPerPelanggan.this);
		DataPelanggan pelanggan = modelPelanggan.findByEmail(emailPelanggan);

		// this. is needed because the parameter shadows the field of the same name.
		this.emailPelanggan = pelanggan.getEmail();
		namaPelanggan = pelanggan.getNama();
		teleponPelanggan = pelanggan.getNoTelepon();
		slug = pelanggan.getSlug();

		namaPelangganText.setText(namaPelanggan);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.img_share:
				// Shares the whole outstanding total: the amount is taken from the already
				// formatted header text, and the file name is the customer slug with _total
				// appended.
				Intent a = new Intent(this, ShareTagihanActivity.class);
				a.putExtra("jenis", "all");
				a.putExtra("total_tagihan", totalPiutangText.getText().toString());
				a.putExtra("email_pelanggan", emailPelanggan);
				a.putExtra("nama_pelanggan", namaPelanggan);
				a.putExtra("telepon_pelanggan", teleponPelanggan);
				a.putExtra("slug", slug);
				a.putExtra("filename", slug+"_total");
				startActivity(a);

				break;
			case R.id.img_delete :
				// Leaves selection mode before asking for confirmation; the chosen rows stay in
				// selectedList until the delete finishes.
				multiSelectMode = false;
				peringatanHapusBarang();
				break;
			case R.id.img_back :
				onBackPressed();

				break;
			case R.id.tv_lihat_pelanggan:
				ModelPelanggan modelPelanggan = new ModelPelanggan(this);
				// Looks the customer up again by emailLookup to get the numeric id, which
				// PelangganDetail receives as a string.
				DataPelanggan pelanggan = modelPelanggan.findByEmail(emailLookup);

				Intent intent = new Intent(this, PelangganDetail.class);
				intent.putExtra("KEY", ""+pelanggan.getId());
				startActivity(intent);

				break;
			case R.id.btn_buat_piutang:
				dialogBuatPiutang();
				break;
			default:
				break;
		}
	}

	/**
	 * Shows a form for a manual credit entry with an amount, a note and a due date that defaults
	 * to seven days from today; saving writes a kredit transaction for this customer, reloads the
	 * list and pushes the entry to the cloud.
	 */
	private void dialogBuatPiutang(){

		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_tambah_piutang, null);
		LinearLayout relativeJatuhTempo = dialogView.findViewById(R.id.relative_jatuh_tempo);
		final TextView tanggal = dialogView.findViewById(R.id.tv_jatuh_tempo);
		final EditText nominalPiutangText = dialogView.findViewById(R.id.edt_besar_piutang);
		final EditText catatanText = dialogView.findViewById(R.id.edt_keterangan);
		Button batalButton = dialogView.findViewById(R.id.btn_batal);
		final Button simpanButton = dialogView.findViewById(R.id.btn_simpan);

		final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cc = Calendar.getInstance();
		// Calendar.add rolls over month ends: opened on day 28 of a 30-day month, the default due
		// date becomes the 5th of the next month.
		cc.add(Calendar.DATE, 7);
		String newdate = sdf.format(cc.getTime());
		tanggal.setText(newdate);
		// jatuhTempo is a field, so the date picker and the save handler both read the latest
		// choice, and reopening the dialog resets it to the default.
		jatuhTempo = newdate;

		nominalPiutangText.addTextChangedListener(new ValidatorTextWatcher(nominalPiutangText, 1, 15, 2));
		catatanText.addTextChangedListener(new ValidatorTextWatcher(catatanText, 2, 80));

		relativeJatuhTempo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String dateFormat = "dd/MM/yyyy";
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
				Calendar toDate = Calendar.getInstance();
				// Opens the picker on the currently chosen due date; if parsing fails, setTime
				// receives null and throws, the outer catch logs it, and the picker starts on
				// today.
				if(!jatuhTempo.equals("")){
					try {
						SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
						Date date = null;
						try {
							date = formatter.parse(jatuhTempo);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						toDate.setTime(date);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				DatePickerDialog tdate = new DatePickerDialog(PiutangPerPelanggan.this, new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar cal = Calendar.getInstance();
						// monthOfYear is zero-based, as Calendar.set expects, so it is passed on
						// unchanged; the label and jatuhTempo get the same dd/MM/yyyy string.
						cal.set(year,monthOfYear,dayOfMonth);
						tanggal.setText(sdf.format(cal.getTime()));
						jatuhTempo = sdf.format(cal.getTime());
					}
					
				}
				,toDate.get(Calendar.YEAR)
				,toDate.get(Calendar.MONTH)
				,toDate.get(Calendar.DATE));
				tdate.show();

			}
		});


		batalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		simpanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String nominal = nominalPiutangText.getText().toString().trim();
				// Only a positive amount is saved; otherwise a warning toast appears and the
				// dialog stays open for correction.
				if(nominal.length() > 0 && Double.parseDouble(nominal) > 0){
					// The button is disabled and the dialog closed at once, so a second tap cannot
					// create a duplicate transaction.
					simpanButton.setEnabled(false);
					dialog.dismiss();

					SharedPreferences pengaturan = getSharedPreferences("myloginapp", MODE_PRIVATE);
					ModelTransaksi modelTransaksi = new ModelTransaksi(PiutangPerPelanggan.this);

					JSONObject transaksiDetail = new JSONObject();
					JSONArray transaksiDetailData = new JSONArray();

					JSONObject transData = new JSONObject();

					try {
						// The credit is recorded as one pseudo-item with quantity 1 and both
						// prices equal to the amount, so its profit is zero; for an amount of
						// 50000, harga_jual, harga_beli and sub_total are all 50000 and sub_untung
						// is 0.
						transaksiDetail.put("id_barang", 0);
						transaksiDetail.put("nama_barang", "piutang "+namaPelanggan);
						transaksiDetail.put("kode_barang", "piutang");
						transaksiDetail.put("banyak_barang",1);
						transaksiDetail.put("harga_jual", Double.parseDouble(nominal));
						transaksiDetail.put("harga_beli", Double.parseDouble(nominal));
						transaksiDetail.put("diskon", 0);
						transaksiDetail.put("sub_total", Double.parseDouble(nominal));
						transaksiDetail.put("sub_untung", 0.0);
						transaksiDetail.put("mode", "piutang");

						transaksiDetailData.put(transaksiDetail);

						//current date
						Date c = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// kode is the digits-only form and timestamp the readable form, both taken
						// from the same Date so they describe the same instant.
						SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

						// Staff identity depends on the id_role_other preference: "0" uses the
						// account's own email and username, while any other value uses the
						// other-role fields; the results stay in the fields for later saves.
						if (emailStaff.equals("")) {
							if (pengaturan.getString("id_role_other", "0").equals("0")) {
								emailStaff = pengaturan.getString("email", "");
							} else {
								emailStaff = pengaturan.getString("email_other", "");
							}
						}

						if (namaStaff.equals("")) {
							if (pengaturan.getString("id_role_other", "0").equals("0")) {
								namaStaff = pengaturan.getString("username", "");
							} else {
								namaStaff = pengaturan.getString("name_other", "");
							}
						}

						if (staffTujuan.equals("all")) {
							staffTujuan = "all";
						}

						transData.put("data_transaksi", transaksiDetailData);
						transData.put("kembali", 0);
						transData.put("bayar", 0);
						transData.put("diskon", 0);
						transData.put("value_diskon", 0);
						transData.put("pajak", 0);
						transData.put("value_pajak", 0);
						// The total equals the amount, with payment, change, discount and tax all
						// zero, so the whole amount remains owed.
						transData.put("total", Double.parseDouble(nominal));
						transData.put("kode", df.format(c));
						transData.put("timestamp", sdf.format(c));
						transData.put("keterangan", catatanText.getText().toString().trim());
						transData.put("untung", 0);
						transData.put("no_struk", 0);
						transData.put("email_staff_pemesan", emailStaff);
						transData.put("nama_staff_pemesan", namaStaff);
						transData.put("email_staff_dituju", staffTujuan);

						transData.put("lat", pengaturan.getString("user_lat", "0.0"));
						transData.put("long", pengaturan.getString("user_long", "0.0"));
						transData.put("gps", 0);

						transData.put("kasir", namaStaff);
						transData.put("email_kasir", pengaturan.getString("email_other", ""));
						transData.put("id_kasir", "");

						// The payment type kredit, together with the customer and the due date,
						// marks this as a credit sale for the customer shown on this screen.
						transData.put("tipe_pembayaran", "kredit");
						transData.put("nama_pelanggan", namaPelanggan);
						transData.put("email_pelanggan", emailPelanggan);
						transData.put("jatuh_tempo", jatuhTempo);

						transData.put("buku_pintar", true);

						// The full JSON is stored as a string inside the DataTransaksi, next to
						// the amount, customer, due date, payment type and staff passed as
						// separate values.
						DataTransaksi dataTransaksi = new DataTransaksi(0, sdf.format(c), transData.toString(), Double.parseDouble(nominal),
								0.0, 0, emailPelanggan, namaPelanggan, jatuhTempo, "kredit", emailStaff, namaStaff,
								0.0,0.0,0.0,0.0, 1);
						modelTransaksi.create(dataTransaksi);

						// reset the data
						getDataPiutang(emailLookup);

						// buat object custom toast
						CustomToast toast = new CustomToast();

						// push transaction backround
						Sinkronisasi sinkronisasi = new Sinkronisasi(PiutangPerPelanggan.this);
						// The push runs after the local save, so a failed push leaves the entry
						// stored locally and only raises AlertDialogCustom.setNotification and a
						// failure toast.
						sinkronisasi.pushTransaksiBaru(new Sinkronisasi.TaskListener() {
							@Override
							public void onFinished(boolean success) {
								if (success) {
									dialog.dismiss();

									toast.warning(PiutangPerPelanggan.this,
											"Piutang Sukses Disimpan", Gravity.TOP);

								} else {
									try {
										dialog.dismiss();
										AlertDialogCustom alertDialogCustom = new AlertDialogCustom(PiutangPerPelanggan.this);
										alertDialogCustom.setNotification();

										toast.danger(PiutangPerPelanggan.this,
												"Data gagal tersimpan di cloud", Gravity.TOP);

									} catch (Exception err) {
										err.printStackTrace();
									}

								}
							}
						});

					} catch (Exception e){

					}

				} else {

					CustomToast customToast = new CustomToast();
					customToast.warning(PiutangPerPelanggan.this, "Masukkan besar piutang", Gravity.TOP);

				}
			}
		});

		try {
			dialog.setView(dialogView);
			dialog.show();
		}
		catch (Exception e){

		}
	}

	/**
	 * Toggles the row by looking it up in selectedList and then switches the toolbar: any
	 * selection shows delete and an "N item" title in place of share, while an empty selection
	 * restores the title and leaves selection mode; selecting two rows shows "2 item", and
	 * deselecting both brings back "Kredit/Piutang".
	 */
	public void multi_select(int position) {
		if (selectedList.contains(piutangList.get(position))){
			selectedList.remove(piutangList.get(position));
		}
		else{
			selectedList.add(piutangList.get(position));
		}

		if (selectedList.size()>0){
			shareLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.VISIBLE);
			titleText.setText(selectedList.size() + " item");
		}
		else {
			shareLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.GONE);
			titleText.setText("Kredit/Piutang");
			multiSelectMode = false;
		}
		refreshAdapter();
	}

	/**
	 * Points the adapter at the current lists before redrawing, because a long press may have
	 * replaced selectedList after the adapter was built.
	 */
	public void refreshAdapter()
	{
		try {
			adapter.selected_barang = selectedList;
			adapter.rvData = piutangList;
			adapter.notifyDataSetChanged();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Creates the indeterminate dialog once and reuses it; the delete success path and
	 * connectionFailed hide it, and onDestroy dismisses it.
	 */
	private void showProgressDialog() {

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Connection to Cloud");
			progressDialog.setIndeterminate(true);
		}

		progressDialog.show();
	}

	/**
	 * After confirmation, each selected transaction is deleted through ModelLaporan by id and
	 * removed from piutangList, and the change is then pushed; on success deleteLaporan() is
	 * called with no arguments, the selection is cleared and the header is refreshed from the
	 * in-memory list, and on failure rollbackLaporan is called and the list is reloaded from
	 * storage.
	 */
	private void peringatanHapusBarang() {

		AlertDialogCustom alertDialog = new AlertDialogCustom(this);
		alertDialog.konfirmasi(
				getResources().getString(R.string.database_sub_barang_peringatan),
				getResources().getString(R.string.database_sub_barang_yakin_untuk_menghapus_barang),
				R.drawable.dustbin,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						ModelLaporan modelLaporan = new ModelLaporan(PiutangPerPelanggan.this);
						// With nothing selected, confirming does nothing.
						if(selectedList.size() > 0){
							for (int a = 0; a < selectedList.size(); a++) {
								modelLaporan.deleteLaporan(selectedList.get(a).getId());
								// Removal finds the selected objects in piutangList by equals, so
								// the selection must hold elements taken from that list.
								piutangList.remove(selectedList.get(a));
							}

							Sinkronisasi sinkronisasi = new Sinkronisasi(PiutangPerPelanggan.this);
							showProgress(PiutangPerPelanggan.this);
							sinkronisasi.pushTransaksi(new Sinkronisasi.TaskListener() {
								@Override
								public void onFinished(boolean success) {

									if (success) {

										modelLaporan.deleteLaporan();
										Toast.makeText(PiutangPerPelanggan.this, "Success", Toast.LENGTH_SHORT).show();
										if (progressDialog != null && progressDialog.isShowing()){
											progressDialog.hide();
										}

										selectedList.clear();
										shareLayout.setVisibility(View.VISIBLE);
										deleteLayout.setVisibility(View.GONE);
										titleText.setText("Kredit/Piutang");
										// The trimmed in-memory list is passed instead of
										// reloading, so the count reflects the removal;
										// notifyDataSetChanged redraws correctly because the
										// adapter still holds this same list.
										getPiutangInfo(piutangList);
										adapter.notifyDataSetChanged();
										alertDialog.dismiss();

										CustomToast toast = new CustomToast();
										toast.warning(PiutangPerPelanggan.this,
												getResources().getString(
														R.string.database_sub_barang_data_terhapus)
												, Gravity.TOP);

									} else {
										// The failure path undoes the pending deletions, reloads
										// the list (which also rebuilds the adapter) and shows the
										// connection error, which hides the progress dialog.
										modelLaporan.rollbackLaporan();
										getDataPiutang(emailLookup);
										notifyConnectionFailed(PiutangPerPelanggan.this);
									}
								}
							});

						}

					}
				},
				"IYA",
				"TIDAK"
		);

	}

	/**
	 * Static wrappers that forward to private instance methods, so anonymous listeners and other
	 * code holding the activity can call them.
	 */
	public static void showProgress(PiutangPerPelanggan piutangPerPelanggan) {

		piutangPerPelanggan.showProgressDialog();
	}

	public static void notifyConnectionFailed(PiutangPerPelanggan piutangPerPelanggan) {

		piutangPerPelanggan.connectionFailed();
	}

	/**
	 * Shows the sync-failure alert with no click action and hides the progress dialog if it is
	 * still visible.
	 */
	private void connectionFailed() {

		AlertDialogCustom alertDialog = new AlertDialogCustom(this);
		alertDialog.simple(
				getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
				getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek),
				R.drawable.broken_link,
				null
		);

		if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.hide();
		}

	}

	/**
	 * Reloads only the transaction list and the header totals for the given email, not the
	 * customer fields.
	 */
	public static void loadPiutang(PiutangPerPelanggan piutangPerPelanggan, String emailPelanggan){

		piutangPerPelanggan.getDataPiutang(emailPelanggan);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.piutang, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home (up) button acts like back; with no break or return, the call then falls
			// through to the superclass.
			case android.R.id.home:
				onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up changes made while another screen was on top; because
		// onResume also follows onCreate, the first display loads the data twice.
		getDataPelanggan(emailLookup);
		getDataPiutang(emailLookup);
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			// dismiss is used here rather than hide, so the dialog's window is released together
			// with the activity.
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
