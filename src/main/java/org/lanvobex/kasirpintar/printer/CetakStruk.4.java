package org.lanvobex.kasirpintar.printer;

import static org.lanvobex.kasirpintar.config.CurrencyFormater.cur;
import static org.lanvobex.kasirpintar.config.CurrencyFormater.curNumber;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.database.piutang.model.DataPembayaranPiutang;
import org.lanvobex.kasirpintar.toko.model.DataToko;
import org.lanvobex.kasirpintar.toko.sqlite.ModelToko;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;

public class CetakStruk extends AppCompatActivity
{
    public String cetakTitle=null,dateTime=null,deviceName=null,catatan="",cashierName="",alamatPelanggan="",metodeBayar="tunai",cashierName2="",idTransaksi="",noMeja2="",idKasir="",labelCash=" (Cash)";
    public Activity activity;
    public ArrayList<DataPembayaranPiutang> daftarPembayaran=new ArrayList<>();
    public double kembalian,bayar,total=0,discountAmount=0,pajak=0;
    public double discountPercent=0,nilaiPajak=0;
    public boolean hasAlasan=false;

    public byte[] cetakUniversal()
    {
        boolean isAndroidQ=Build.VERSION.SDK_INT >= 29;
        SharedPreferences pref = activity.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        SharedPreferences pref2 = activity.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        int lebarKertas = pref.getInt("panjang_karakter",32);
        int ukuranLogo = pref.getInt("pengaturan_panjang_logo",12);
        int ukurancanvasLogo = pref.getInt("pengaturan_panjang_canvas_logo",32);
        int modelog = pref.getInt("pengaturan_mode_cetak_logo",0);
        DataToko toko=new ModelToko(activity).getToko();
        String keteranganfooter=pref.getString("keterangan_footer","");
        String keteranganheader=pref.getString("keterangan_header","");
        String noStruk="";
        String space2="";
        EscCommand esc = new EscCommand();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        if(pref.getBoolean("tampil_logo_struk",false))
        {
            esc.addPrintAndLineFeed();
            if(modelog==0)
            {
                String idToko=pref2.getString("id","");
                String pathGambar=(isAndroidQ ? activity.getFilesDir() : Environment.getExternalStorageDirectory())+"/KasirPintar/"+idToko+"/Toko/Gambar/gambar_toko.png";
                File file = new File(pathGambar);
                try
                {
                    Bitmap bitmap =null;
                    if(isAndroidQ && !file.exists())
                    {
                        bitmap = new ScopeStorage().getImageThumbnail(activity,"gambar_toko.png");
                        if(bitmap==null)
                        bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.shop);
                        esc.addByte(printBitmap(bitmap,ukuranLogo*12,bitmap.getHeight()*(ukuranLogo*12)/bitmap.getWidth()));
                    }
                    else
                    {
                        if(file.exists())
                        {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            bitmap = decodeFile(file,ukuranLogo*12);
                        }
                        else
                        bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.shop);
                        esc.addByte(printBitmap(bitmap,ukuranLogo*12,bitmap.getHeight()*(ukuranLogo*12)/bitmap.getWidth()));
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                esc.addPrintAndLineFeed();
            }
            else if (modelog==1)
            {
                byte[] cmd = new byte[56];
                CetakGambar gambar=new CetakGambar();
                Bitmap bitmap;
                String idToko=pref2.getString("id","");
                String pathGambar= isAndroidQ ? activity.getFilesDir()+"/KasirPintar/"+idToko+"/Toko/Gambar/gambar_toko.png" :Environment.getExternalStorageDirectory()+"/KasirPintar/"+idToko+"/Toko/Gambar/gambar_toko.png";
                File file = new File(pathGambar);
                if(isAndroidQ && !file.exists())
                {
                    bitmap = new ScopeStorage().getImageThumbnail(activity,"gambar_toko.png");
                    if(bitmap==null)
                        bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.shop);
                }
                else
                {
                    if(file.exists())
                    {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    }
                    else
                    bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.shop);
                }
                gambar.initCanvas(ukurancanvasLogo*12);
                gambar.drawImage((ukurancanvasLogo*12-(ukuranLogo*12))/2,0,Bitmap.createScaledBitmap(bitmap,ukuranLogo*12,bitmap.getHeight()*(ukuranLogo*12)/bitmap.getWidth(),false));
                byte[] bmp=gambar.printDraw();

                // send the canvas one raster line at a time (GS v 0)
                int offset = 0;
                for(int i=0;i<gambar.getLength();i++)
                {
                    cmd[0] = 0x1D;
                    cmd[1] = 0x76;
                    cmd[2] = 0x30;
                    cmd[3] = 0x00;
                    cmd[4] = (byte) (gambar.getWidth() / 8);
                    cmd[5] = 0x00;
                    cmd[6] = (byte) 0x01;
                    cmd[7] = (byte) 0x00;
                    int k = 0;
                    for (int j = 0; j < gambar.getWidth() / 8; j++, k++, offset++) {
                        cmd[8 + k] = bmp[offset];
                    }
                    esc.addByte(cmd);
                }
                esc.addPrintAndLineFeed();
                esc.addPrintAndLineFeed();

            }

        }
        byte[]cmd1=new byte[3];
        cmd1[0]=0x1B;
        cmd1[1]=0x21;
        cmd1[2]|=0x10;
        esc.addPrintAndLineFeed();
        esc.addByte(cmd1);
        esc=addTextCenterUsb(esc,lebarKertas,toko.getNamaToko());
        cmd1[2] &= 0xEF;
        esc.addByte(cmd1);
        esc = addTextCenterUsb(esc,lebarKertas,toko.getAlamat());
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        if(!keteranganheader.equals(""))
        {
            String[]splitket=keteranganheader.split("\n");
            for(int k=0;k<splitket.length;k++)
                esc=addTextCenterUsb(esc,lebarKertas,splitket[k]);
        }
        SharedPreferences pref1 = activity.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String idOnlineToko= pref1.getString("id","")+deviceName;
        esc =pref.getBoolean("kode_struk",true)? addTextCenterUsb(esc,lebarKertas,idOnlineToko):esc;
        esc.addText(garisUsb(lebarKertas));
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText(dateTime.split(" ")[0]);
        albel:
        {
            String label1 = activity.getString(R.string.cetak_struk_kasir)+formatnama(cashierName);
            space2 = spaceUsb((lebarKertas/16 + hitungSpaceAkhir(label1,(lebarKertas*10/16))));
            esc.addText(space2);
            esc.addText(activity.getString(R.string.cetak_struk_kasir)+formatnama(cashierName));
        }
        esc.addPrintAndLineFeed();
        esc.addText(dateTime.split(" ")[1]);
        albel:
        {
            String label2 = formatnama(alamatPelanggan);
            space2 = spaceUsb((lebarKertas/8 + hitungSpaceAkhir(label2,(lebarKertas*10/16))));
            esc.addText(space2);
            esc.addText(formatnama(alamatPelanggan));
        }
        esc.addPrintAndLineFeed();
        noStruk=pref.getBoolean("no_struk",true)? "No."+(idKasir.equals("") ? "0-" : idKasir+"-")+idTransaksi:"";
        if(pref.getBoolean("no_struk",true) || !noMeja2.equals("") )
        {
            esc.addText(noStruk);
            if (!noMeja2.equals(""))
            {
                String label3 = "Meja " + noMeja2;
                space2 = spaceUsb((lebarKertas / 8 + hitungSpaceAkhir(label3, (lebarKertas * 10 / 16))));
                esc.addText(space2);
                esc.addText("Meja " + noMeja2);
            }
            esc.addPrintAndLineFeed();
        }
        esc.addText(garisUsb(lebarKertas));
        esc.addPrintAndLineFeed();
        List<DataStruk> detailstruk = jsonDecode(cetakTitle);
        if(!hasAlasan)
        for (DataStruk s : detailstruk)
        {
            if(s.getMode().equals("ppob") && s.getKode_barang().equals("PP_PLN") && !s.getDetail_json().equals(""))
                printStrukPLNPasca(esc,lebarKertas,s);
            else if(s.getMode().equals("ppob") && s.getKode_barang().contains("PLN") && !s.getDetail_json().equals(""))
            {
                if(s.getKode_barang().startsWith("PLN"))
                {
                    String METERNO="",IDPEL="",NAMA="";
                    String TARIF="",NOREF="",TOKEN="",KWH="",INFOTEXT="";
                    Double AMOUNT=0d,MATERAI=0d,JATAH_LISTRIK_BULANAN=0d,PPJ=0d,DEBUG=0d,ANGSURAN=0d,RP_TOKEN=0d;
                    try
                    {
                        JSONObject jsonObject = new JSONObject(s.getDetail_json());
                        JSONObject reference = new JSONObject(jsonObject.getString("reference"));
                        JSONObject result = new JSONObject(jsonObject.getString("result"));
                        JSONObject headerBill = new JSONObject(result.getString("headerBill"));
                        AMOUNT=headerBill.getDouble("amount");
                        METERNO=headerBill.getString("meterNo");
                        IDPEL=headerBill.getString("subscriberId");
                        NAMA=headerBill.getString("name");
                        NOREF=reference.getString("referenceNo");
                        TARIF=headerBill.getString("segmentPower");
                        KWH=headerBill.getString("totalKWH");
                        TOKEN=headerBill.getString("token");
                        INFOTEXT=headerBill.getString("informationText");

                        MATERAI=Double.parseDouble(headerBill.getString("materai"));
                        PPJ=Double.parseDouble(headerBill.getString("ppn"));
                        DEBUG=Double.parseDouble(headerBill.getString("ppj"));
                        ANGSURAN=Double.parseDouble(headerBill.getString("angsuran"));
                        RP_TOKEN=Double.parseDouble(headerBill.getString("rptoken"));
                        Double ADMIN=s.getHarga_jual()-AMOUNT;
                    }
                    catch (Exception e)
                    {
                        // fields that could not be read keep their defaults
                    }

                    esc.addText("STRUK PEMBELIAN TOKEN LISTRIK");
                    esc.addPrintAndLineFeed();
                    esc.addPrintAndLineFeed();

                    esc.addText("NO METER : "+METERNO);
                    esc.addPrintAndLineFeed();
                    esc.addText("IDPEL : "+IDPEL);
                    esc.addPrintAndLineFeed();
                    esc.addText("NAMA : "+NAMA);
                    esc.addPrintAndLineFeed();
                    esc.addText("TARIF : "+TARIF);
                    esc.addPrintAndLineFeed();
                    esc.addText("NOREF : "+NOREF);
                    esc.addPrintAndLineFeed();
                    esc.addText("MATERAI: "+cur(activity,MATERAI));
                    esc.addPrintAndLineFeed();
                    esc.addText("PPN : "+cur(activity,PPJ));
                    esc.addPrintAndLineFeed();
                    esc.addText("PPJ : "+cur(activity,DEBUG));
                    esc.addPrintAndLineFeed();
                    esc.addText("ANGSURAN : "+cur(activity,ANGSURAN));
                    esc.addPrintAndLineFeed();

                    esc.addText("STROOM/TOKEN : "+TOKEN);
                    esc.addPrintAndLineFeed();
                    esc.addText("RP STROOM : "+cur(activity,RP_TOKEN));
                    esc.addPrintAndLineFeed();
                    esc.addText("JUMLAH KWH : "+KWH);
                    esc.addPrintAndLineFeed();
                    esc.addText("HARGA : "+cur(activity,AMOUNT));
                    esc.addPrintAndLineFeed();
                    esc.addText("TOTAL ADMIN : "+cur(activity,(s.getHarga_jual()-AMOUNT)));
                    esc.addPrintAndLineFeed();
                    esc.addText("TOTAL BAYAR : "+cur(activity,s.getHarga_jual()));
                    esc.addPrintAndLineFeed();
                    esc.addText(INFOTEXT);
                    esc.addPrintAndLineFeed();
                    esc.addText(garisUsb(lebarKertas));
                }
            } else {
                String nm_add_on = "";
                double harga_add_on = 0;
                for (int i = 0; i < s.getAdd_on().size(); i++) {
                    nm_add_on = nm_add_on + " + " + curNumber(activity, s.getAdd_on().get(i).getBanyak_barang()) + " " + s.getAdd_on().get(i).getNama_barang();
                    harga_add_on = harga_add_on + s.getAdd_on().get(i).getSub_total();
                }
                double harsatuhit = (double) (s.getSub_total() - harga_add_on);

                String catetan = !s.getCatatan().equals("") ? " ( " + s.getCatatan() + " ) " : "";
                String diskonStr = s.getDiskon() > 0 ? " -" + curNumber(activity, Double.parseDouble(String.valueOf(s.getDiskon()))) + "%" : "";
                String aa = s.getAdd_on().size() > 0 ? curNumber(activity, s.getBanyak_barang()) + " " : "";
                esc.addText(s.getNama_barang() + catetan);
                esc.addPrintAndLineFeed();
                if (!s.getDetail_json().equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s.getDetail_json());
                        if (!jsonObject.isNull("pin")) {
                            esc.addText("PIN : "+jsonObject.getString("pin"));
                            esc.addPrintAndLineFeed();
                        }
                        if (!jsonObject.isNull("serial")) {
                            esc.addText("Serial : "+jsonObject.getString("serial"));
                            esc.addPrintAndLineFeed();
                        }
                    } catch (JSONException es) {
                        es.printStackTrace();
                    }
                }
                String jml_item = curNumber(activity, s.getBanyak_barang()) + " X " + curNumber(activity, s.getHarga_jual()) + diskonStr;
                esc.addText(jml_item);
                int ln = lebarKertas / 2;
                esc.addText(spaceUsb((ln - jml_item.length())));
                esc.addText(spaceUsb((ln - curNumber(activity, harsatuhit).length())));
                esc.addText(curNumber(activity, harsatuhit));
                esc.addPrintAndLineFeed();
                for (int j = 0; j < s.getAdd_on().size(); j++) {
                    esc.addText("[+] " + s.getAdd_on().get(j).getNama_barang());
                    esc.addPrintAndLineFeed();
                    if (s.getAdd_on().get(j).getSub_total() > 0) {
                        jml_item = curNumber(activity, s.getAdd_on().get(j).getBanyak_barang()) + " X " + curNumber(activity, s.getAdd_on().get(j).getHarga_jual());
                        esc.addText(jml_item);
                        esc.addText((spaceUsb((ln - jml_item.length()))));
                        esc.addText(spaceUsb(ln - curNumber(activity,s.getAdd_on().get(j).getSub_total()).length()));
                        esc.addText(curNumber(activity, s.getAdd_on().get(j).getSub_total()));
                        esc.addPrintAndLineFeed();
                    }
                }
                if (s.getAdd_on().size() > 0) {
                    esc.addPrintAndLineFeed();
                }
            }
        }
        if(hasAlasan)
        {
            esc.addPrintAndLineFeed();
            esc=addTextCenterUsb(esc,lebarKertas,activity.getResources().getString(R.string.struk_lama));
            esc.addPrintAndLineFeed();
            List<DataStruk> detailstruk2 = jsonDecodeStrukLama(cetakTitle);
            for (DataStruk s : detailstruk2)
            {
                if(s.getMode().equals("ppob") && s.getKode_barang().equals("PP_PLN") && !s.getDetail_json().equals(""))
                    printStrukPLNPasca(esc,lebarKertas,s);
                else if(s.getMode().equals("ppob") && s.getKode_barang().contains("PLN") && !s.getDetail_json().equals(""))
                {
                    if(s.getKode_barang().startsWith("PLN"))
                    {
                        String METERNO="",IDPEL="",NAMA="";
                        String TARIF="",NOREF="",TOKEN="",KWH="",INFOTEXT="";
                        Double AMOUNT=0d,MATERAI=0d,JATAH_LISTRIK_BULANAN=0d,PPJ=0d,DEBUG=0d,ANGSURAN=0d,RP_TOKEN=0d;
                        try
                        {
                            JSONObject jsonObject = new JSONObject(s.getDetail_json());
                            JSONObject reference = new JSONObject(jsonObject.getString("reference"));
                            JSONObject result = new JSONObject(jsonObject.getString("result"));
                            JSONObject headerBill = new JSONObject(result.getString("headerBill"));
                            AMOUNT=headerBill.getDouble("amount");
                            METERNO=headerBill.getString("meterNo");
                            IDPEL=headerBill.getString("subscriberId");
                            NAMA=headerBill.getString("name");
                            NOREF=reference.getString("referenceNo");
                            TARIF=headerBill.getString("segmentPower");
                            KWH=headerBill.getString("totalKWH");
                            TOKEN=headerBill.getString("token");
                            INFOTEXT=headerBill.getString("informationText");

                            MATERAI=Double.parseDouble(headerBill.getString("materai"));
                            PPJ=Double.parseDouble(headerBill.getString("ppn"));
                            DEBUG=Double.parseDouble(headerBill.getString("ppj"));
                            ANGSURAN=Double.parseDouble(headerBill.getString("angsuran"));
                            RP_TOKEN=Double.parseDouble(headerBill.getString("rptoken"));
                            Double ADMIN=s.getHarga_jual()-AMOUNT;
                        }
                        catch (Exception e)
                        {
                            // fields that could not be read keep their defaults
                        }

                        esc.addText("STRUK PEMBELIAN TOKEN LISTRIK");
                        esc.addPrintAndLineFeed();
                        esc.addPrintAndLineFeed();

                        esc.addText("NO METER : "+METERNO);
                        esc.addPrintAndLineFeed();
                        esc.addText("IDPEL : "+IDPEL);
                        esc.addPrintAndLineFeed();
                        esc.addText("NAMA : "+NAMA);
                        esc.addPrintAndLineFeed();
                        esc.addText("TARIF : "+TARIF);
                        esc.addPrintAndLineFeed();
                        esc.addText("NOREF : "+NOREF);
                        esc.addPrintAndLineFeed();
                        esc.addText("MATERAI: "+cur(activity,MATERAI));
                        esc.addPrintAndLineFeed();
                        esc.addText("PPN : "+cur(activity,PPJ));
                        esc.addPrintAndLineFeed();
                        esc.addText("PPJ : "+cur(activity,DEBUG));
                        esc.addPrintAndLineFeed();
                        esc.addText("ANGSURAN : "+cur(activity,ANGSURAN));
                        esc.addPrintAndLineFeed();

                        esc.addText("STROOM/TOKEN : "+TOKEN);
                        esc.addPrintAndLineFeed();
                        esc.addText("RP STROOM : "+cur(activity,RP_TOKEN));
                        esc.addPrintAndLineFeed();
                        esc.addText("JUMLAH KWH : "+KWH);
                        esc.addPrintAndLineFeed();
                        esc.addText("HARGA : "+cur(activity,AMOUNT));
                        esc.addPrintAndLineFeed();
                        esc.addText("TOTAL ADMIN : "+cur(activity,(s.getHarga_jual()-AMOUNT)));
                        esc.addPrintAndLineFeed();
                        esc.addText("TOTAL BAYAR : "+cur(activity,s.getHarga_jual()));
                        esc.addPrintAndLineFeed();
                        esc.addText(INFOTEXT);
                        esc.addPrintAndLineFeed();
                        esc.addText(garisUsb(lebarKertas));
                    }
                } else {
                    String nm_add_on = "";
                    double harga_add_on = 0;
                    for (int i = 0; i < s.getAdd_on().size(); i++) {
                        nm_add_on = nm_add_on + " + " + curNumber(activity, s.getAdd_on().get(i).getBanyak_barang()) + " " + s.getAdd_on().get(i).getNama_barang();
                        harga_add_on = harga_add_on + s.getAdd_on().get(i).getSub_total();
                    }
                    double harsatuhit = (double) (s.getSub_total() - harga_add_on);

                    String catetan = !s.getCatatan().equals("") ? " ( " + s.getCatatan() + " ) " : "";
                    String diskonStr = s.getDiskon() > 0 ? " -" + curNumber(activity, Double.parseDouble(String.valueOf(s.getDiskon()))) + "%" : "";
                    String aa = s.getAdd_on().size() > 0 ? curNumber(activity, s.getBanyak_barang()) + " " : "";
                    esc.addText(s.getNama_barang() + catetan);
                    esc.addPrintAndLineFeed();
                    if (!s.getDetail_json().equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(s.getDetail_json());
                            if (!jsonObject.isNull("pin")) {
                                esc.addText("PIN : "+jsonObject.getString("pin"));
                                esc.addPrintAndLineFeed();
                            }
                            if (!jsonObject.isNull("serial")) {
                                esc.addText("Serial : "+jsonObject.getString("serial"));
                                esc.addPrintAndLineFeed();
                            }
                        } catch (JSONException es) {
                            es.printStackTrace();
                        }
                    }
                    String jml_item = curNumber(activity, s.getBanyak_barang()) + " X " + curNumber(activity, s.getHarga_jual()) + diskonStr;
                    esc.addText(jml_item);
                    int ln = lebarKertas / 2;
                    esc.addText(spaceUsb((ln - jml_item.length())));
                    esc.addText(spaceUsb((ln - curNumber(activity, harsatuhit).length())));
                    esc.addText(curNumber(activity, harsatuhit));
                    esc.addPrintAndLineFeed();
                    for (int j = 0; j < s.getAdd_on().size(); j++) {
                        esc.addText("[+] " + s.getAdd_on().get(j).getNama_barang());
                        esc.addPrintAndLineFeed();
                            jml_item = curNumber(activity, s.getAdd_on().get(j).getBanyak_barang()) + " X " + curNumber(activity, s.getAdd_on().get(j).getHarga_jual());
                            esc.addText(jml_item);
                            esc.addText((spaceUsb((ln - jml_item.length()))));
                            esc.addText(spaceUsb(ln - curNumber(activity,s.getAdd_on().get(j).getSub_total()).length()));
                            esc.addText(curNumber(activity, s.getAdd_on().get(j).getSub_total()));
                            esc.addPrintAndLineFeed();
                    }
                    if (s.getAdd_on().size() > 0) {
                        esc.addPrintAndLineFeed();
                    }
                }
            }
            if(jsonDecodePerubahanStruk(cetakTitle).size()>0)
            {
                esc.addText(garisUsb(lebarKertas));
                esc.addPrintAndLineFeed();
                esc.addPrintAndLineFeed();
                esc=addTextCenterUsb(esc,lebarKertas,activity.getResources().getString(R.string.barang_ditambah_atau_dikurangi));
                esc.addPrintAndLineFeed();
                List<DataStruk> detailstruk3 = jsonDecodePerubahanStruk(cetakTitle);
                for (DataStruk s : detailstruk3)
                {
                    String nm_add_on = "";
                    double harga_add_on = 0;
                    for (int i = 0; i < s.getAdd_on().size(); i++) {
                        nm_add_on = nm_add_on + " + " + curNumber(activity, s.getAdd_on().get(i).getBanyak_barang()) + " " + s.getAdd_on().get(i).getNama_barang();
                        harga_add_on = harga_add_on + s.getAdd_on().get(i).getSub_total();
                    }
                    double harsatuhit = (double) (s.getSub_total() - harga_add_on);

                    String catetan = !s.getCatatan().equals("") ? " ( " + s.getCatatan() + " ) " : "";
                    String diskonStr = s.getDiskon() > 0 ? " -" + curNumber(activity, Double.parseDouble(String.valueOf(s.getDiskon()))) + "%" : "";
                    String aa = s.getAdd_on().size() > 0 ? curNumber(activity, s.getBanyak_barang()) + " " : "";
                    esc.addText(s.getNama_barang() + catetan);
                    esc.addPrintAndLineFeed();
                    String jml_item = curNumber(activity, s.getBanyak_barang()) + " X " + curNumber(activity, s.getHarga_jual()) + diskonStr;
                    esc.addText(jml_item);
                    int ln = lebarKertas / 2;
                    esc.addText(spaceUsb((ln - jml_item.length())));
                    esc.addText(spaceUsb((ln - curNumber(activity, harsatuhit).length())));
                    esc.addText(curNumber(activity, harsatuhit));
                    esc.addPrintAndLineFeed();
                    for (int j = 0; j < s.getAdd_on().size(); j++) {
                        esc.addText("[+] " + s.getAdd_on().get(j).getNama_barang());
                        esc.addPrintAndLineFeed();
                        if (s.getAdd_on().get(j).getSub_total() > 0) {
                            jml_item = curNumber(activity, s.getAdd_on().get(j).getBanyak_barang()) + " X " + curNumber(activity, s.getAdd_on().get(j).getHarga_jual());
                            esc.addText(jml_item);
                            esc.addText((spaceUsb((ln - jml_item.length()))));
                            esc.addText(spaceUsb(ln - curNumber(activity,s.getAdd_on().get(j).getSub_total()).length()));
                            esc.addText(curNumber(activity, s.getAdd_on().get(j).getSub_total()));
                            esc.addPrintAndLineFeed();
                        }
                    }
                    if (s.getAdd_on().size() > 0) {
                        esc.addPrintAndLineFeed();
                    }
                }
            }
        }
        esc.addText(garisUsb(lebarKertas));
        esc.addPrintAndLineFeed();
        double grandtotal=(total+discountAmount-pajak);
        esc.addText(activity.getString(R.string.cetak_struk_total));
        esc.addText(spaceUsb(lebarKertas - (activity.getString(R.string.cetak_struk_total)+curNumber(activity, grandtotal)).length()));
        esc.addText(curNumber(activity, grandtotal));
        esc.addPrintAndLineFeed();
        if(discountAmount>0)
        {
            esc.addText(activity.getString(R.string.cetak_struk_diskon)+"("+discountPercent+"%)");
            esc.addText(spaceUsb(lebarKertas - (activity.getString(R.string.cetak_struk_diskon)+"("+discountPercent+"%)"+curNumber(activity, discountAmount)).length()));
            esc.addText(curNumber(activity, discountAmount));
            esc.addPrintAndLineFeed();
        }
        if(pajak>0)
        {
            esc.addText(activity.getString(R.string.cetak_struk_pajak)+"("+nilaiPajak+"%)");
            esc.addText(spaceUsb(lebarKertas - (activity.getString(R.string.cetak_struk_pajak)+"("+nilaiPajak+"%)"+curNumber(activity, pajak)).length()));
            esc.addText(curNumber(activity, pajak));
            esc.addPrintAndLineFeed();
        }
        if(pajak>0||discountAmount>0)
        {
            esc.addText("GrandTotal");
            esc.addText(spaceUsb(lebarKertas - ("GrandTotal"+curNumber(activity,total)).length()));
            esc.addText(curNumber(activity, total));
            esc.addPrintAndLineFeed();
        }
        if(metodeBayar.equals("tunai"))
        {
            esc.addText(activity.getString(R.string.cetak_struk_bayar)+labelCash);
            esc.addText(spaceUsb(lebarKertas - (activity.getString(R.string.cetak_struk_bayar)+labelCash+curNumber(activity, bayar)).length()));
            esc.addText(curNumber(activity, bayar));
            esc.addPrintAndLineFeed();
            esc.addText(activity.getString(R.string.cetak_struk_kembali));
            esc.addText(spaceUsb(lebarKertas - (activity.getString(R.string.cetak_struk_kembali)+curNumber(activity, kembalian)).length()));
            esc.addText(curNumber(activity, kembalian));
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();
        }
        if(metodeBayar.equals("kredit"))
        {
            esc.addText(garisUsb(lebarKertas));
            esc.addPrintAndLineFeed();
            cashierName2=cashierName2.equals("")? "none" : cashierName2;
            String label = "Tipe: kredit"+"due: "+cashierName2;
            esc.addText("Tipe: kredit");
            esc.addText(spaceUsb(lebarKertas -label.length()));
            esc.addText("due: "+cashierName2);
            esc.addPrintAndLineFeed();
            String teksUtang;
            if(cekLunas(cetakTitle)<=0)
            {
                teksUtang="Status: Lunas";
            }
            else
            {
                esc.addText("Status: Belum Lunas");
                esc.addPrintAndLineFeed();
                teksUtang="Sisa utang: "+cur(activity,(total-bayar));
            }
            esc.addText(teksUtang);
            esc.addPrintAndLineFeed();
            esc.addText(garisUsb(lebarKertas));
            esc.addPrintAndLineFeed();
            esc.addText("History Pembayaran Utang:");
            esc.addPrintAndLineFeed();
            for(DataPembayaranPiutang p:daftarPembayaran)
            {
                String tanggal=  p.getTanggal().equals("") ? "none" : p.getTanggal();
                esc.addText(tanggal);
                esc.addText(spaceUsb(lebarKertas -(tanggal+cur(activity, p.getTotal_dibayar())).length()));
                esc.addText(cur(activity, p.getTotal_dibayar()));
                esc.addPrintAndLineFeed();
            }
        }
        esc=catatan.equals("")? esc : addTextCenterUsb(esc,lebarKertas,catatan);
        if(!keteranganfooter.equals(""))
        {
            String[]splitket=keteranganfooter.split("\n");
            for(int k=0;k<splitket.length;k++)
                esc=addTextCenterUsb(esc,lebarKertas,splitket[k]);
        }
        esc=pref.getBoolean("link_feedback",true) ? addTextCenterUsb(esc,lebarKertas,"Link Kritik dan Saran:") : esc;
        esc=pref.getBoolean("link_feedback",true) ? addTextCenterUsb(esc,lebarKertas,"ulasan.example/f/"+toko.getUsername()) : esc;
        esc=addTextCenterUsb(esc,lebarKertas,"Powered by Niaga POS");
        esc=addTextCenterUsb(esc,lebarKertas,"www.niagapos.example");
        for(int h=0;h<pref.getInt("margin_footer",3);h++)
        {
            esc.addPrintAndLineFeed();
        }
        // ESC p: open the cash drawer
        byte[] cmd3=new byte[5];
        cmd3[0]=0x1B;
        cmd3[1]=0x70;
        cmd3[2]=0x00;
        cmd3[3]=0x40;
        cmd3[4]=0x50;
        esc.addByte(cmd3);
        esc.addCutPaper();
        return GpUtils.ByteTo_byte(esc.getCommand());
    }



}
