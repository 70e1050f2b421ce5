/*
 * Shows a permission explanation dialog that cannot be cancelled and reports which of its two
 * buttons was pressed. The constructor creates one AlertDialog for each instance. Each showDialog
 * call inflates a fresh view, fills its image and two texts according to the requested permission,
 * wires both buttons and shows the dialog. Callers register cancel and ok listeners, and these run
 * after the dialog has been dismissed.
 */
package org.lanvobex.kasirpintar.config;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.lanvobex.kasirpintar.R;

public class DialogAkses {
    public Activity activity;
    public AlertDialog dialog;


    public DialogAkses(Activity myActivity) {
        activity = myActivity;
        dialog = new AlertDialog.Builder(activity).create();
        // The back key and touches outside the dialog cannot close it, so the user leaves it
        // through the cancel or ok button.
        dialog.setCancelable(false);

    }

    public interface OnButtonCancelListener{
        void onCancel(View v);
    }
    public OnButtonCancelListener cancelListener;

    public void setOnButtonCancelListener(OnButtonCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }


    public interface OnButtonOkListener{
        void onOk(View v);
    }
    public OnButtonOkListener okListener;

    public void setOnButtonOkListener(OnButtonOkListener okListener) {
        this.okListener = okListener;
    }


    /**
     * accses must be non-null, since equals is called on it. Four accepted values are Android
     * Manifest permission names and two are app-specific keys, matched exactly as spelled. Any
     * other value leaves the image and both texts as the layout defines them.
     */
    public void showDialog(String accses) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_permission_akses, null);

        ImageView img = (ImageView) dialogView.findViewById(R.id.img_dialog);
        TextView tv1 = (TextView) dialogView.findViewById(R.id.tv_info);
        TextView tv2 = (TextView) dialogView.findViewById(R.id.tv_ket);
        if (accses.equals(Manifest.permission.CAMERA) ) {
            img.setImageResource(R.drawable.ic_access_camera);
            tv1.setText("Izinkan Kasir Pintar Pro untuk mengakses Kamera ?");
            tv2.setText("Untuk pengambilan gambar Produk / Scan Barcode");
        }
        else if (accses.equals(Manifest.permission.ACCESS_FINE_LOCATION) ) {
            img.setImageResource(R.drawable.ic_access_location);
            tv1.setText("Izinkan Kasir Pintar Pro untuk mengakses Lokasi Anda ?");
            tv2.setText("Hal ini untuk memudahkan anda menetapkan Lokasi toko online Olshopin secara otomatis");
        }
        else if (accses.equals(Manifest.permission.READ_CONTACTS) ) {
            img.setImageResource(R.drawable.ic_access_kontak);
            tv1.setText("Izinkan Kasir Pintar Pro untuk mengakses Kontak ?");
            tv2.setText("Mengambil kontak agar lebih cepat saat membuat pelanggan");
        }
        else if (accses.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
            img.setImageResource(R.drawable.ic_access_storage);
            tv1.setText("Izinkan Kasir Pintar Pro untuk mengakses Media ?");
            tv2.setText("Hal ini untuk menyimpan gambar produk dan data transaksi");
        }
        else if (accses.equals("kasirpintar.persmission.DEVICE_NAME") ) {
            img.setImageResource(R.drawable.ic_access_device_name);
            tv1.setText("Izinkan Kasir Pintar Pro untuk mengakses tipe Device Anda ?");
            tv2.setText("Hal ini digunakan untuk menginformasikan kepada Anda jika ada device lain yang menggunakan akun anda");
        }
        else if (accses.equals("kasirpintar.persmission.DEVICE_NAME_KYC") ) {
            img.setImageResource(R.drawable.ic_access_device_name);
            tv1.setText("Izinkan Kasir Pintar Pro untuk mengakses tipe Device Anda ?");
            tv2.setText("Hal ini digunakan untuk menginformasikan kepada agar tidak terjadi fraud");
        }


        Button buttonNo = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button buttonYes = (Button) dialogView.findViewById(R.id.btn_ok);

        // The listener field is read at click time, so a listener set after showDialog is still
        // called. With no listener set, the button only dismisses the dialog.
        buttonNo.setOnClickListener(v -> {
            dialog.dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel(v);
            }

        });


        buttonYes.setOnClickListener(v -> {
            dialog.dismiss();
            if (okListener != null) {
                okListener.onOk(v);
            }

        });




        try {
            dialog.setView(dialogView);
            dialog.setCancelable(false);
            dialog.show();

            // The window size is set after show so that the sizing applied when the dialog is
            // shown does not replace it. The width comes from CustomDialogWidth and the height
            // wraps the content.
            dialog.getWindow().setLayout(new CustomDialogWidth().getWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background removes the default dialog frame, leaving only the
            // inflated view visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }


}
