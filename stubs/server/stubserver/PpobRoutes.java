package stubserver;

import static stubserver.Backend.json;
import static stubserver.Backend.status;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part of the backend stand-in: bill payments (PPOB), deposit top-up and vouchers.
 *
 * Behind the backend sit two plain stand-ins. The bill-payment provider keeps a small product catalogue
 * (Backend.shared "ppobProducts"), the bills of postpaid customers (shared "ppobBill:<code>:<number>", made on
 * the first inquiry) and sells against each account's deposit: a paid purchase is charged to the balance, a
 * short balance is refused ("less-balance") and the purchase waits unpaid (status 3) in the history. The payment
 * gateway keeps the top-up orders: opening web/gateway/<order_id>/pay is the customer paying there (card,
 * e-wallet, QRIS, virtual account, minimarket or, for a manual transfer, the bank seeing it), and only then is
 * the top-up marked paid and added to the balance.
 *
 * The PPOB PIN travels obfuscated (pin_ppob): 5 digits, 16 digits whose pairs at 0, 4, 8 and 12 differ by the
 * PIN's digits (mod 10), 5 digits; a payment proves the PIN with hash_pin = sha256(pin_ppob[0:12] + PIN +
 * pin_ppob[12:24]). History entries have the fields of E4 (jenis 0 postpaid, 1 top-up, 2 prepaid, 3 manual
 * transfer; status 0 waiting, 3 unpaid, 2 paid, -1 pending, -99 cancelled).
 */
final class PpobRoutes {

    private static final Random RANDOM = new Random();
    private static final String[] OPERATORS = {"telkomsel", "indosat", "xl", "three", "smart", "axis"};
    private static final String[] GAMES = {"battlenet_sea", "garena", "gemscool", "google_play_id", "google_play_us",
            "lyto", "mobile_legend", "pubg", "playstation", "ragnarok", "razer", "steam", "itunes_us"};
    private static final List<String> POSTPAID = List.of("PP_HALO", "PP_MATRIX", "PP_XL", "PP_THREE", "PP_SMART",
            "PP_PLN", "PP_TELKOMPSTN");

    private PpobRoutes() {
    }

    static void register(Backend b) {
        b.shared.put("ppobProducts", catalogue());
        b.shared.put("ppobMitra", mitra());

        b.route("GET", "api/ppob/saldo/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            if (!"1".equals(a.data.get("status_daftar"))) return status("not-verify");
            List<Object> otp = new ArrayList<>();
            otp.add(json("name", "otp_wa_web", "value_int", b.shared.get("otp_wa")));
            otp.add(json("name", "otp_sms_free", "value_int", b.shared.get("otp_sms")));
            return json("status", "success", "saldo_ppob", saldo(a), "otp", otp, "pin_ppob", ppob(a).get("pin_ppob"),
                    "ewallet", "valid".equals(a.data.get("ewallet")) ? "valid" : "not-valid");
        });
        b.route("POST", "api/ppob/setPin/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            String pin = r.param("pin_ppob");
            if (ppob(a).containsKey("pin_ppob")) return failed("PIN PPOB sudah diatur");
            if (!pin.matches("\\d{4}")) return failed("PIN terdiri dari 4 digit");
            ppob(a).put("pin", pin);
            ppob(a).put("pin_ppob", obfuscate(pin));
            return json("status", "success", "pin_ppob", ppob(a).get("pin_ppob"));
        });
        b.route("GET", "adonis/ppob/listMitraBank", r -> {
            if (b.byToken(r.token()) == null) return status("token-error");
            return json("status", "success", "mitra", b.shared.get("ppobMitra"));
        });
        b.route("GET", "api/ppob/billingPayment/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            return json("status", "success", "biling", history(a));
        });

        // Prepaid: the products of an operator, with a one-use token_ppob for the purchase.
        b.route("POST", "api/ppob/prepaid/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            List<Map<String, Object>> products = products(b, r.param("operatorCode"));
            if (products.isEmpty() || r.param("destinationNo").length() < 4) return status("wrong-input");
            String token = AccountRoutes.randomToken();
            b.shared.put("ppobToken:" + token, json("account", a.id, "operatorCode", r.param("operatorCode"),
                    "destinationNo", r.param("destinationNo")));
            return json("status", "success", "token_ppob", token, "product", products);
        });
        b.route("POST", "api/ppob/prepaidInfo/{t}", r -> {
            if (b.byToken(r.token()) == null) return status("token-error");
            String meter = r.param("destinationNo");
            if (!r.param("productCode").startsWith("PLN") || meter.length() < 9) return failed("Nomor meter tidak ditemukan");
            return json("status", "success", "response", json("result", json("headerBill", meterInfo(meter))));
        });
        b.route("POST", "api/ppob/prepaidBayar/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            @SuppressWarnings("unchecked")
            Map<String, Object> order = (Map<String, Object>) b.shared.get("ppobToken:" + r.param("token_ppob"));
            if (order == null) return status(b.shared.containsKey("ppobUsed:" + r.param("token_ppob")) ? "already-create" : "wrong-input");
            if (!order.get("account").equals(a.id)) return status("wrong-input");
            Map<String, Object> product = null;
            for (Map<String, Object> p : products(b, (String) order.get("operatorCode"))) {
                if (p.get("code").equals(r.param("code"))) product = p;
            }
            if (product == null || !product.get("active").equals(1) || !product.get("problem").equals(0)) {
                return failed("Produk tidak tersedia");
            }
            if (!pinOk(a, r)) return status("pin-not-valid");
            if (b.shared.remove("ppobToken:" + r.param("token_ppob")) == null) return status("already-create");
            b.shared.put("ppobUsed:" + r.param("token_ppob"), a.id);
            String number = (String) order.get("destinationNo");
            int price = (Integer) product.get("sellPrice");
            int admin = (Integer) product.get("adminPrice");
            Map<String, Object> entry = entry(b, a, 2, 3, price - admin, admin,
                    "Transaksi " + product.get("code") + " " + number, "");
            entry.put("json_pra", Backend.GSON.toJson(json("destinationNo", number, "product", product)));
            synchronized (a) {
                if (saldo(a) < price) return json("status", "less-balance", "kurang", price - saldo(a));
                return json("status", "success", "response", payPrepaid(a, entry, (String) product.get("code"), number), "product", product);
            }
        });

        // Postpaid: an inquiry asks the provider for the bill; paying echoes the inquiry's response.
        b.route("POST", "api/ppob/pasca/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            String code = r.param("productCode");
            String number = r.param("destinationNo");
            if (!POSTPAID.contains(code) || number.length() < 6) return status("wrong-input");
            Map<String, Object> bill = bill(b, code, number);
            if (Boolean.TRUE.equals(bill.get("paid"))) return failed("Tagihan sudah dibayar");
            String refId = "PSC" + a.id + "X" + (1000000 + RANDOM.nextInt(9000000));
            Map<String, Object> header = json("name", bill.get("name"), "power", code.equals("PP_PLN") ? "1300" : null,
                    "period", bill.get("period"), "segment", code.equals("PP_PLN") ? "R1" : "",
                    "firstMeter", "00012450", "lastMeter", "00012630");
            Map<String, Object> result = json("headerBill", header, "totalBill", String.valueOf(bill.get("amount")),
                    "totalAdmin", "2500", "detailBill", Backend.GSON.toJson(List.of(json("amount", bill.get("amount")))));
            Map<String, Object> response = json("refId", refId, "productCode", code, "destinationNo", number,
                    "suggestionFee", "5000", "result", Backend.GSON.toJson(result));
            a.map("ppobInquiry").put(refId, response);
            return json("status", "success", "response", response);
        });
        b.route("POST", "api/ppob/pascaBayar/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            String refId;
            try {
                refId = JsonParser.parseString(r.param("response")).getAsJsonObject().get("refId").getAsString();
            } catch (RuntimeException e) {
                return status("wrong-input");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> inquiry = (Map<String, Object>) a.map("ppobInquiry").remove(refId);
            if (inquiry == null) return status("already-create");
            if (!pinOk(a, r)) {
                a.map("ppobInquiry").put(refId, inquiry);
                return status("pin-not-valid");
            }
            JsonObject result = JsonParser.parseString((String) inquiry.get("result")).getAsJsonObject();
            int amount = result.get("totalBill").getAsInt();
            int admin = result.get("totalAdmin").getAsInt();
            Map<String, Object> entry = entry(b, a, 0, 3, amount, admin,
                    "Transaksi " + inquiry.get("productCode") + " " + inquiry.get("destinationNo"), "");
            entry.put("referensi_id", refId);
            entry.put("json_pra", Backend.GSON.toJson(inquiry));
            synchronized (a) {
                if (saldo(a) < amount + admin) return json("status", "less-balance", "kurang", amount + admin - saldo(a));
                return json("status", "success", "response", payPostpaid(b, a, entry));
            }
        });

        // Paying a purchase that waits unpaid in the history, cancelling one, and the register's invoice.
        b.route("POST", "api/ppob/prepaidHistory/{t}", r -> payLater(b, r, 2));
        b.route("POST", "api/ppob/pascaHistory/{t}", r -> payLater(b, r, 0));
        b.route("POST", "api/ppob/billingCancel/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            Map<String, Object> entry = find(a, "referensi_id", r.param("referensi_id"));
            if (entry == null || !(entry.get("status").equals(0) || entry.get("status").equals(3))) return status("failed");
            entry.put("status", -99);
            return status("success");
        });
        b.route("POST", "api/ppob/finish/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            Map<String, Object> entry = find(a, "referensi_id", r.param("referensi_id"));
            if (entry == null || !entry.get("status").equals(2)) return status("failed");
            entry.put("invoice", r.param("invoice"));
            return status("success");
        });

        // Top-up through the payment gateway; the order is paid only when the gateway says so.
        b.route("GET", "adonis/ppob/topup", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            String via = r.param("via");
            Map<String, Object> m = null;
            for (Map<String, Object> x : mitraList(b)) {
                boolean named = x.get("kode").equals(r.param(via.equals("02") ? "bank_code" : "mitra_code"));
                if (x.get("mode").equals(Integer.parseInt("0" + via.replaceAll("\\D", ""))) && (via.equals("01") || named)) m = x;
            }
            if (m == null || m.get("status").equals(1)) return status("not-method");
            int nominal;
            double fee;
            try {
                nominal = Integer.parseInt(r.param("nominal"));
                fee = Double.parseDouble(r.param("nominal_admin"));
            } catch (NumberFormatException e) {
                return status("wrong-nominal");
            }
            if (!nominalOk(a, nominal) || fee != fee(m, nominal)) return status("wrong-nominal");
            String kode = (String) m.get("kode");
            Map<String, Object> entry = entry(b, a, 1, 3, nominal, (int) fee, "Top Up Deposit " + nominal, kode);
            String page = b.url() + "web/gateway/" + entry.get("order_id");
            entry.put("keterangan", page);
            entry.put("json_pra", kode.equals("QSHP") ? page + "/qr.png" : m.get("mode").equals(2) || m.get("mode").equals(3)
                    ? nicepay(entry, kode, m.get("mode").equals(2)) : page);
            return json("status", "success", "link", page, "biling", entry);
        });
        b.route("POST", "api/ppob/topupManual/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            String kode = r.param("detail_metode");
            Map<String, Object> m = null;
            for (Map<String, Object> x : mitraList(b)) {
                if (x.get("kode").equals(kode) && x.get("mode").equals(0) && x.get("status").equals(0)) m = x;
            }
            if (m == null) return status("not-method");
            int nominal;
            try {
                nominal = Integer.parseInt(r.param("nominal"));
            } catch (NumberFormatException e) {
                return status("wrong-nominal");
            }
            if (!nominalOk(a, nominal)) return status("wrong-nominal");
            Map<String, Object> entry = entry(b, a, 3, 0, nominal, 100 + RANDOM.nextInt(900), "Top Up Deposit " + nominal, kode);
            entry.put("json_pra", "null");
            return json("status", "success", "biling", entry);
        });
        b.route("POST", "api/ppob/uploadBukti/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            Map<String, Object> entry = find(a, "order_id", r.param("order_id"));
            if (entry == null || !entry.get("jenis").equals(3) || !(entry.get("status").equals(0) || entry.get("status").equals(-1))) {
                return status("wrong-refferen");
            }
            byte[] photo = r.files.get("photo");
            if (photo == null || photo.length == 0) return status("wrong-input");
            a.map("ppobBukti").put((String) entry.get("order_id"), photo);
            entry.put("json_pra", b.url() + "web/ppob/bukti/" + a.id + "/" + entry.get("order_id"));
            entry.put("status", -1);
            return status("success");
        });
        b.route("GET", "web/ppob/bukti/{akun}/{order}", r -> {
            Backend.Account a = b.accounts.get(Integer.parseInt(r.vars.get("akun")) - 1);
            byte[] photo = (byte[]) a.map("ppobBukti").get(r.vars.get("order"));
            return photo == null ? new Backend.Reply(404, "text/plain", new byte[0]) : new Backend.Reply(200, "image/jpeg", photo);
        });
        b.route("GET", "web/json/list_rekening.json", r -> {
            List<Object> bank = new ArrayList<>();
            for (Map<String, Object> x : mitraList(b)) {
                if (!x.get("mode").equals(0)) continue;
                JsonObject acc = JsonParser.parseString((String) x.get("bank_account")).getAsJsonObject();
                bank.add(json("nama_bank", x.get("kode").equals("bca_kaspin") ? "BCA" : "Mandiri",
                        "atas_nama", acc.get("atas_nama").getAsString(), "nomor_rekening_tampil", acc.get("nomor_rekening").getAsString()));
            }
            return json("bank", bank);
        });

        // The stand-in gateway: its page for an order, the QR code, and the customer paying the order.
        b.route("GET", "web/gateway/{order}", r -> {
            Map<String, Object> entry = byOrder(b, r.vars.get("order"));
            return entry == null ? status("not-found") : json("order_id", entry.get("order_id"),
                    "amount", (Integer) entry.get("harga") + (Integer) entry.get("harga_admin"), "paid", entry.get("status").equals(2));
        });
        b.route("GET", "web/gateway/{order}/qr.png", r -> new Backend.Reply(200, "image/png", QR_PNG));
        b.route("GET", "web/gateway/{order}/pay", r -> {
            Map<String, Object> entry = byOrder(b, r.vars.get("order"));
            if (entry == null) return status("not-found");
            Backend.Account a = b.accounts.get((Integer) entry.get("id_user") - 1);
            synchronized (a) {
                if (!(entry.get("status").equals(0) || entry.get("status").equals(3) || entry.get("status").equals(-1))) {
                    return status("not-payable");
                }
                entry.put("status", 2);
                entry.put("json_result", Backend.GSON.toJson(json("paid_at", AccountRoutes.now())));
                // A manual transfer credits what was sent (the amount with its unique code); a gateway keeps its fee.
                ppob(a).put("saldo", saldo(a) + (Integer) entry.get("harga") + (entry.get("jenis").equals(3) ? (Integer) entry.get("harga_admin") : 0));
            }
            return status("paid");
        });

        // Vouchers for premium coin, issued by the operator (shared "voucher:<code>" {harga, jenis, expired}).
        b.route("POST", "api/ppob/voucherCoin/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-expired");
            @SuppressWarnings("unchecked")
            Map<String, Object> v = (Map<String, Object>) b.shared.get("voucher:" + r.param("token_voucher"));
            if (v == null) return status("wrong-voucher");
            synchronized (v) {
                if (v.containsKey("used_by")) return status("voucher-used");
                if (Boolean.TRUE.equals(v.get("expired"))) return status("voucher-expired");
                if (!String.valueOf(v.get("jenis")).equals(r.param("jenis"))) return status("wrong-jenis");
                if (!String.valueOf(v.get("harga")).equals(r.param("nominal"))) return status("wrong-nominal");
                v.put("used_by", a.id);
            }
            int coin = (Integer) ppob(a).getOrDefault("coin", 0) + (Integer) v.get("harga");
            ppob(a).put("coin", coin);
            return json("status", "success", "saldo", coin, "voucher", json("harga", v.get("harga")));
        });
    }

    private static Object payLater(Backend b, Backend.Request r, int jenis) {
        Backend.Account a = b.byToken(r.token());
        if (a == null) return status("token-error");
        Map<String, Object> entry = find(a, "referensi_id", r.param("referensi_id"));
        if (entry == null || !entry.get("jenis").equals(jenis)) return status("wrong-input");
        if (!pinOk(a, r)) return status("pin-not-valid");
        synchronized (a) {
            if (!(entry.get("status").equals(0) || entry.get("status").equals(3))) return status("already-create");
            int price = (Integer) entry.get("harga") + (Integer) entry.get("harga_admin");
            if (saldo(a) < price) return json("status", "less-balance", "kurang", price - saldo(a));
            if (jenis == 0) return json("status", "success", "response", payPostpaid(b, a, entry));
            JsonObject pra = JsonParser.parseString((String) entry.get("json_pra")).getAsJsonObject();
            return json("status", "success", "response", payPrepaid(a, entry,
                    pra.getAsJsonObject("product").get("code").getAsString(), pra.get("destinationNo").getAsString()));
        }
    }

    /** Charges a prepaid purchase to the balance (the caller holds the account) and returns the provider's result. */
    private static Map<String, Object> payPrepaid(Backend.Account a, Map<String, Object> entry, String code, String number) {
        int price = (Integer) entry.get("harga") + (Integer) entry.get("harga_admin");
        Map<String, Object> reference = json("referenceNo", "R" + entry.get("referensi_id"), "voucher", null, "pin", null,
                "serial", "SN" + (100000000 + RANDOM.nextInt(900000000)));
        Map<String, Object> result = json("productCode", code, "destinationNo", number, "refId", entry.get("referensi_id"),
                "status", "success", "reference", reference);
        if (code.startsWith("PLN")) {
            // The electricity token is five random 4-digit groups in this stub. A real provider
            // returns the token issued by the utility for that meter and amount. The kWh figure
            // and the tariff text in the voucher string are also fixed, whatever the price paid.
            String token = String.format("%04d-%04d-%04d-%04d-%04d", RANDOM.nextInt(10000), RANDOM.nextInt(10000),
                    RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(10000));
            Map<String, Object> header = meterInfo(number);
            header.putAll(json("amount", entry.get("harga"), "subscriberId", "5" + number.substring(1), "materai", "0",
                    "ppn", "0", "ppj", "0", "angsuran", "0", "rptoken", String.valueOf(entry.get("harga")), "totalKWH", "13.5",
                    "token", token, "informationText", "Informasi hubungi call center 123"));
            reference.put("voucher", token + "/" + header.get("name") + "/R1/1300VA/13.5");
            reference.put("serial", null);
            result.put("result", Backend.GSON.toJson(json("headerBill", Backend.GSON.toJson(header))));
            result.put("suggestionFee", "5000");
        }
        ppob(a).put("saldo", saldo(a) - price);
        entry.put("status", 2);
        entry.put("json_result", Backend.GSON.toJson(result));
        return result;
    }

    /** Charges a postpaid bill to the balance (the caller holds the account) and marks it paid with the provider. */
    private static Map<String, Object> payPostpaid(Backend b, Backend.Account a, Map<String, Object> entry) {
        JsonObject inquiry = JsonParser.parseString((String) entry.get("json_pra")).getAsJsonObject();
        int price = (Integer) entry.get("harga") + (Integer) entry.get("harga_admin");
        String code = inquiry.get("productCode").getAsString();
        String number = inquiry.get("destinationNo").getAsString();
        ppob(a).put("saldo", saldo(a) - price);
        bill(b, code, number).put("paid", true);
        Map<String, Object> result = json("productCode", code, "destinationNo", number, "price", price,
                "refId", entry.get("referensi_id"), "result", inquiry.get("result").getAsString(),
                "reference", json("referenceNo", "R" + entry.get("referensi_id"), "voucher", null));
        entry.put("status", 2);
        entry.put("json_result", Backend.GSON.toJson(result));
        return result;
    }

    /** A new history entry, newest first. */
    private static Map<String, Object> entry(Backend b, Backend.Account a, int jenis, int status, int harga, int admin,
                                             String detail, String metode) {
        List<Map<String, Object>> history = a.list("ppobHistory");
        int id;
        synchronized (b.shared) {
            id = (Integer) b.shared.merge("ppobNextId", 1, (x, y) -> (Integer) x + (Integer) y);
        }
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 1);
        Map<String, Object> e = json("id", id, "id_user", a.id, "email", a.email, "jenis", jenis, "status", status,
                "harga", harga, "harga_admin", admin, "invoice", "null", "keterangan", "", "json_pra", "null",
                "order_id", "ORD" + id + "X" + (100000 + RANDOM.nextInt(900000)), "referensi_id", "REF" + id + "X" + (100000 + RANDOM.nextInt(900000)),
                "waktu_awal", AccountRoutes.now(),
                "waktu_akhir", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime()),
                "detail", detail, "json_result", "null", "detail_metode", metode);
        history.add(0, e);
        return e;
    }

    private static List<Map<String, Object>> history(Backend.Account a) {
        synchronized (a.list("ppobHistory")) {
            return new ArrayList<>(a.list("ppobHistory"));
        }
    }

    private static Map<String, Object> find(Backend.Account a, String field, String value) {
        for (Map<String, Object> e : history(a)) {
            if (e.get(field).equals(value)) return e;
        }
        return null;
    }

    private static Map<String, Object> byOrder(Backend b, String order) {
        synchronized (b.accounts) {
            for (Backend.Account a : b.accounts) {
                Map<String, Object> e = find(a, "order_id", order);
                if (e != null && (e.get("jenis").equals(1) || e.get("jenis").equals(3))) return e;
            }
        }
        return null;
    }

    private static Map<String, Object> ppob(Backend.Account a) {
        return a.map("ppob");
    }

    static int saldo(Backend.Account a) {
        return (Integer) ppob(a).getOrDefault("saldo", 0);
    }

    private static Map<String, Object> failed(String message) {
        return json("status", "failed", "response", json("message", message));
    }

    private static boolean nominalOk(Backend.Account a, int nominal) {
        return nominal >= 100000 && nominal <= 1000000 && saldo(a) + nominal <= 1000000;
    }

    /** The admin fee as the app computes it for a partner (ListMitraAdapter); free accounts pay admin_free. */
    private static double fee(Map<String, Object> m, int nominal) {
        Object percent = m.get("admin_percent");
        return Math.ceil(nominal * (percent == null ? 0.0 : ((Number) percent).doubleValue()) / 10000.0) * 100.0
                + (Integer) m.get("admin_free");
    }

    /** Nicepay's reply as a query string: the VA number is field 10 (vacctNo=), the minimarket code field 12 (payNo=). */
    private static String nicepay(Map<String, Object> entry, String kode, boolean va) {
        String code = String.valueOf(8800000000L + RANDOM.nextInt(100000000));
        // The transaction and validity date and time fields are fixed strings in this stub, the
        // same for every order. A real gateway reports the actual time of each transaction and the
        // actual expiry of its payment code. The virtual account or payment number is also just a
        // random 10-digit number starting with 88.
        return "resultCd=0000&resultMsg=SUCCESS&tXid=TX" + entry.get("order_id") + "&referenceNo=" + entry.get("referensi_id")
                + "&payMethod=" + (va ? "02" : "03") + "&amt=" + ((Integer) entry.get("harga") + (Integer) entry.get("harga_admin"))
                + "&transDt=20250101&transTm=120000&description=Top Up Deposit&bankCd=" + (va ? kode : "")
                + "&vacctNo=" + (va ? code : "") + "&mitraCd=" + (va ? "" : kode) + "&payNo=" + (va ? "" : code)
                + "&currency=IDR&vacctValidDt=20250102&vacctValidTm=120000";
    }

    private static boolean pinOk(Backend.Account a, Backend.Request r) {
        String stored = (String) ppob(a).get("pin_ppob");
        if (stored == null) return false;
        return sha256(stored.substring(0, 12) + ppob(a).get("pin") + stored.substring(12, 24)).equals(r.param("hash_pin"));
    }

    /** The PIN in the form the app decodes (see the class comment). */
    static String obfuscate(String pin) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 26; i++) s.append(RANDOM.nextInt(10));
        for (int k = 0; k < 4; k++) {
            int at = 5 + 4 * k;
            int first = s.charAt(at) - '0';
            s.setCharAt(at + 1, (char) ('0' + Math.floorMod(first - (pin.charAt(k) - '0'), 10)));
        }
        return s.toString();
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> products(Backend b, String operatorCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : (List<Map<String, Object>>) b.shared.get("ppobProducts")) {
            if (p.get("operatorCode").equals(operatorCode)) out.add(p);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> mitraList(Backend b) {
        return (List<Map<String, Object>>) b.shared.get("ppobMitra");
    }

    /** The provider's bill for a customer: made on the first inquiry, then kept (and marked paid when paid). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> bill(Backend b, String code, String number) {
        return (Map<String, Object>) b.shared.computeIfAbsent("ppobBill:" + code + ":" + number, k -> {
            int digits = 0;
            for (char c : number.toCharArray()) digits += Character.isDigit(c) ? c - '0' : 0;
            // The bill is made up from the customer number in this stub: 50000 plus 1000 for each
            // unit of its digit sum. For example, 123456 has digit sum 21 and gives 71000. A real
            // biller instead reports the amount owed on the customer's account. The name and
            // period are also fixed from the number rather than looked up.
            return new java.util.concurrent.ConcurrentHashMap<>(json("amount", 50000 + digits * 1000,
                    "name", "PELANGGAN " + number.substring(number.length() - 4), "period", "202501"));
        });
    }

    private static Map<String, Object> meterInfo(String meter) {
        return json("meterNo", meter, "name", "PELANGGAN " + meter.substring(meter.length() - 4),
                "segmentPower", "R1/1300VA", "avail1", "0", "avail2", "0");
    }

    private static List<Map<String, Object>> catalogue() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String op : OPERATORS) {
            String p = op.toUpperCase();
            list.add(product(list, p + "10", op + " 10.000", "", "mobile", op, 0, 10600, 10400, 1, 0));
            list.add(product(list, p + "5", op + " 5.000", "", "mobile", op, 0, 5600, 5400, 1, 0));
            list.add(product(list, p + "100", op + " 100.000", "", "mobile", op, 0, 99000, 98500, 1, 1));
            String data = op.equals("smart") ? "smartfren_data" : op + "_data";
            list.add(product(list, p + "D2", op + " Data 2 GB", "2 GB, 30 hari", "data", data, 0, 25500, 25000, 1, 0));
        }
        list.add(product(list, "PLN20", "Token PLN 20.000", "", "electricity", "pln", 1500, 21500, 21000, 1, 0));
        list.add(product(list, "PLN50", "Token PLN 50.000", "", "electricity", "pln", 1500, 51500, 51000, 1, 0));
        for (String g : GAMES) {
            list.add(product(list, g.replace("_", "").toUpperCase() + "1", g + " voucher 1", "", "game", g, 0, 15500, 15200, 1, 0));
        }
        return list;
    }

    private static Map<String, Object> product(List<Map<String, Object>> list, String code, String name, String description,
                                               String type, String operator, int admin, int sell, int sellPro, int active, int problem) {
        return json("id", list.size() + 1, "code", code, "name", name, "description", description, "type", type,
                "operatorCode", operator, "adminPrice", admin, "sellPrice", sell, "sellPricePro", sellPro, "active", active,
                "problem", problem, "created_at", "2025-01-01 00:00:00", "updated_at", "2025-01-01 00:00:00");
    }

    private static List<Map<String, Object>> mitra() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(mitra("bca_kaspin", "Transfer BCA", 0, 0, null, "{\"atas_nama\":\"PT Kasir Pintar\",\"nomor_rekening\":\"1234567890\"}"));
        list.add(mitra("mandiri_kaspin", "Transfer Mandiri", 0, 0, null, "{\"atas_nama\":\"PT Kasir Pintar\",\"nomor_rekening\":\"1370001234567\"}"));
        list.add(mitra("CC", "Kartu Kredit", 1, 2500, 2.9, ""));
        list.add(mitra("BMRI", "Mandiri", 2, 4000, null, ""));
        list.add(mitra("BRIN", "BRI", 2, 4000, null, ""));
        list.add(mitra("CENA", "BCA", 2, 4500, null, ""));
        list.add(mitra("ALMA", "Alfamart", 3, 5000, null, ""));
        list.add(mitra("INDO", "Indomaret", 3, 5000, null, ""));
        list.add(mitra("OVOE", "OVO", 5, 0, 1.5, ""));
        list.add(mitra("DANA", "DANA", 5, 0, 1.5, ""));
        list.add(mitra("LINK", "LinkAja", 5, 0, 1.5, ""));
        list.add(mitra("ESHP", "ShopeePay", 5, 0, 1.5, ""));
        list.add(mitra("QSHP", "QRIS", 8, 0, 0.7, ""));
        return list;
    }

    private static Map<String, Object> mitra(String kode, String keterangan, int mode, int admin, Double percent, String account) {
        return new LinkedHashMap<>(json("kode", kode, "keterangan", keterangan, "admin_free", admin, "admin_pro", admin,
                "status", 0, "mode", mode, "admin_percent", percent, "bank_account", account));
    }

    /** A small PNG (1x1, black) that stands for the gateway's QR code image. */
    private static final byte[] QR_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==");
}
