package stubserver;

import static stubserver.Backend.json;
import static stubserver.Backend.status;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the backend stand-in: e-wallet/KYC, referral, the online shop, NPS survey and year reviews.
 *
 * E-wallet: each account keeps its wallet rows by mode (a.map "wallet"); the identity sent for mode 1 waits
 * (status 1) for the KYC reviewer, a plain stand-in reached at web/kyc/&lt;account id&gt;/approve or /reject?alasan=,
 * who makes it active (2, and the PPOB balance then reports the e-wallet "valid") or rejected (3).
 * Referral: an account's own code is a.data "kode_referal"; its members are the accounts registered with it, each
 * with the commission and paid months the billing credited (a.data "referral_komisi", "biling_count"; billing
 * answers unpaid, so both stay 0 unless set).
 * Online shop: the orders of each store (a.list "olshopin"). The web shop stand-in is the buyer's side: an order
 * placed at web/t/&lt;store username&gt;/pesan?kode=&amp;qty=&amp;nama=&amp;bayar=cod|transfer[&amp;kurir=&amp;ongkir=] (COD
 * waits for the seller's confirmation, a transfer for its payment), web/olshopin/&lt;id&gt;/bayar (proof uploaded),
 * /terima (received; without a courier straight from 3), /retur?alasan= (sent back); the seller's calls move it on: 1 accept → 3 or reject → 2,
 * 0/1 cancel → 6, 3 send the tracking number → 4 (4 edits it), 5 finish → 8, 7 confirm the return → 6.
 * NPS: one answer per account. Kilas balik: the attributes the app computed, stored once (complete_at).
 */
final class ExtrasRoutes {

    /** A 1x1 PNG: the picture of a buyer's proof of payment. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private ExtrasRoutes() {
    }

    static void register(Backend b) {
        wallet(b);
        referral(b);
        olshopin(b);
        b.route("GET", "api/nps/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            return json("status", "success", "nps", a.data.get("nps"));
        });
        b.route("POST", "api/nps/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            if (a.data.containsKey("nps")) return status("already-create");
            if (!r.param("score").matches("\\d|10") || r.param("nama").isBlank()) return status("wrong-input");
            a.data.put("nps", new HashMap<>(r.form));
            return status("success");
        });
        kilasBalik(b);
    }

    // ---- E-wallet / KYC

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> wallets(Backend.Account a) {
        return (Map<String, Map<String, Object>>) (Map<String, ?>) a.map("wallet");
    }

    private static boolean kycValid(Backend.Account a) {
        Map<String, Object> kyc = wallets(a).get("1");
        return kyc != null && kyc.get("status").equals(2);
    }

    private static void wallet(Backend b) {
        b.route("GET", "api/wallet/get/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            return json("status", "success", "wallet", new ArrayList<>(new TreeMap<>(wallets(a)).values()));
        });
        b.route("POST", "api/wallet/store/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-expired");
            if (!r.param("mode").equals("1")) return status("wrong-mode");
            if (kycValid(a)) return status("already-success");
            if (r.param("nama").isBlank() || !r.param("nomor_ktp").matches("\\d{16}") || !r.param("kode_pos").matches("\\d{5,}")
                    || !r.param("provinsi").matches("\\d+") || !r.param("kota").matches("\\d+")) {
                return status("wrong-input");
            }
            byte[] ktp = r.files.get("bukti_ktp");
            byte[] selfie = r.files.get("bukti_ktp_selfie");
            if (!jpeg(ktp) || !jpeg(selfie)) return status("must-jpg");
            a.data.put("kyc:bukti_ktp", ktp);
            a.data.put("kyc:bukti_ktp_selfie", selfie);
            wallets(a).put("1", json("mode", 1, "status", 1, "nama", r.param("nama"), "alamat", r.param("alamat"),
                    "kode_pos", r.param("kode_pos"), "nomor_ktp", r.param("nomor_ktp"), "status_usaha", r.param("status_usaha"),
                    "provinsi", Integer.parseInt(r.param("provinsi")), "kota", Integer.parseInt(r.param("kota")),
                    "keterangan_ditolak", null, "devices", r.param("devices")));
            return status("success");
        });
        // The KYC reviewer's decision on an identity waiting for review.
        b.route("GET", "web/kyc/{akun}/{keputusan}", r -> {
            Backend.Account a = b.accounts.get(Integer.parseInt(r.vars.get("akun")) - 1);
            Map<String, Object> kyc = wallets(a).get("1");
            if (kyc == null || !kyc.get("status").equals(1)) return status("nothing-to-review");
            boolean approve = r.vars.get("keputusan").equals("approve");
            kyc.put("status", approve ? 2 : 3);
            kyc.put("keterangan_ditolak", approve ? null : r.param("alasan"));
            if (approve) a.data.put("ewallet", "valid");
            return status("success");
        });
    }

    private static boolean jpeg(byte[] data) {
        return data != null && data.length > 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
    }

    // ---- Referral

    private static void referral(Backend b) {
        b.route("GET", "api/referral/buat/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            return json("status", "success", "kode_referal", kode(a));
        });
        b.route("GET", "api/referral/upgrade/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            if (Boolean.TRUE.equals(a.data.get("referal_nambah_cuan"))) return status("already-upgrade");
            if (!"1".equals(String.valueOf(a.data.get("status_hp")))) return status("status-hp-not-valid");
            if (!kycValid(a)) return status("kyc-not-valid");
            a.data.put("referal_nambah_cuan", true);
            return json("status", "success", "kode_referal", kode(a));
        });
        b.route("GET", "api/referral/anggota/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            List<Object> result = new ArrayList<>();
            double saldo = 0;
            for (Backend.Account m : members(b, a)) {
                double komisi = ((Number) m.data.getOrDefault("referral_komisi", 0)).doubleValue();
                saldo += komisi;
                result.add(json("username", m.username, "sync", m.data.getOrDefault("sync", 0), "harga", komisi,
                        "biling_count", m.data.getOrDefault("biling_count", 0)));
            }
            return json("status", "success", "saldo", saldo,
                    "is_upgrade", Boolean.TRUE.equals(a.data.get("referal_nambah_cuan")), "result", result);
        });
    }

    /** The account's referral code, made on first use: its name's letters and its id. */
    private static synchronized String kode(Backend.Account a) {
        String kode = (String) a.data.get("kode_referal");
        if (kode == null || kode.isEmpty()) {
            String name = a.username.replaceAll("[^A-Za-z]", "").toUpperCase();
            kode = name.substring(0, Math.min(6, name.length())) + a.id;
            a.data.put("kode_referal", kode);
        }
        return kode;
    }

    private static List<Backend.Account> members(Backend b, Backend.Account a) {
        List<Backend.Account> out = new ArrayList<>();
        String kode = (String) a.data.get("kode_referal");
        if (kode == null || kode.isEmpty()) return out;
        synchronized (b.accounts) {
            for (Backend.Account m : b.accounts) {
                if (kode.equalsIgnoreCase(m.referral)) out.add(m);
            }
        }
        return out;
    }

    // ---- Online shop

    private static void olshopin(Backend b) {
        b.route("POST", "api/olshopin/list_pesanan/{t}", r -> list(b, r, -1));
        b.route("POST", "api/olshopin/list_pesanan/{t}/{status}", r -> list(b, r, Integer.parseInt(r.vars.get("status"))));
        b.route("GET", "api/olshopin/details_pesanan/{t}/{id}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            Map<String, Object> o = order(a, r.vars.get("id"));
            return o == null ? status("not-found") : json("status", "success", "data", o);
        });
        seller(b, "confirm_pesanan", "1", (o, r) -> moveTo(o, "3"));
        seller(b, "tolak_confirm", "1", (o, r) -> reason(o, r, "2"));
        seller(b, "cancel_pesanan", "01", (o, r) -> reason(o, r, "6"));
        seller(b, "send_resi", "34", (o, r) -> {
            if (o.get("method_courier") == null || r.param("resi").isBlank()) return false;
            o.put("no_resi", r.param("resi"));
            o.put("status", "4");
            return true;
        });
        seller(b, "finish_pesanan", "5", (o, r) -> moveTo(o, "8"));
        seller(b, "confirm_return", "7", (o, r) -> o.get("nomor_transaksi") != null && moveTo(o, "6"));

        // The buyer's side, in the web shop.
        b.route("GET", "web/t/{username}/pesan", r -> {
            Backend.Account a = null;
            synchronized (b.accounts) {
                for (Backend.Account s : b.accounts) {
                    if (AccountRoutes.tokoJson(s).get("username").equals(r.vars.get("username"))) a = s;
                }
            }
            Map<String, Object> item = a == null ? null : SyncRoutes.barang(a).get(r.param("kode"));
            if (item == null) return status("not-found");
            double qty = Double.parseDouble(r.param("qty", "1"));
            double harga = SyncRoutes.number(item.get("harga_jual"));
            boolean cod = r.param("bayar").equals("cod");
            double ongkir = cod ? 0 : Double.parseDouble(r.param("ongkir", "0"));
            int id;
            synchronized (b.shared) {
                id = (Integer) b.shared.merge("olshopinNextId", 1, (x, y) -> (Integer) x + (Integer) y);
            }
            Map<String, Object> o = json("id", String.valueOf(id), "status", cod ? "1" : "0", "payment_type", cod ? null : 1,
                    "pelanggan", json("name", r.param("nama"), "alamat", r.param("alamat"), "no_hp", r.param("hp")),
                    "detail", List.of(json("code", item.get("kode_barang"), "name", item.get("nama_barang"), "qty", qty,
                            "harga_barang", harga, "total_discount", 0, "subtotal", harga * qty)),
                    "keterangan", "", "nomor_transaksi", null, "alamat_cod", cod ? r.param("alamat") : "",
                    "shipment", r.param("kurir").isEmpty() ? "tanpa pengiriman" : r.param("kurir"),
                    "method_courier", r.param("kurir").isEmpty() ? null : "REG", "no_resi", null, "bukti_transfer", null,
                    "total_shipment", ongkir, "rekening", json("nama_bank", "BCA"), "total_purchase", harga * qty,
                    "address", cod ? null : json("phone", r.param("hp")), "no_invoice", "INV/OL/" + id,
                    "created_at", AccountRoutes.now(), "grand_total", harga * qty + ongkir);
            a.list("olshopin").add(o);
            return json("status", "success", "id", id);
        });
        b.route("GET", "web/olshopin/{id}/{aksi}", r -> {
            Map<String, Object> o = null;
            synchronized (b.accounts) {
                for (Backend.Account s : b.accounts) {
                    if (o == null) o = order(s, r.vars.get("id"));
                }
            }
            if (o == null) return status("not-found");
            if (r.vars.get("aksi").equals("bukti.png")) return new Backend.Reply(200, "image/png", PNG);
            synchronized (o) {
                String s = (String) o.get("status");
                switch (r.vars.get("aksi")) {
                    case "bayar":
                        if (!s.equals("0") && !s.equals("2")) return status("failed");
                        o.put("bukti_transfer", json("photo", b.url() + "web/olshopin/" + o.get("id") + "/bukti.png"));
                        o.put("status", "1");
                        break;
                    case "terima":
                        if (!s.equals("4") && !(s.equals("3") && o.get("method_courier") == null)) return status("failed");
                        o.put("status", "5");
                        break;
                    case "retur":
                        if (!s.equals("5")) return status("failed");
                        o.put("nomor_transaksi", "RTR" + o.get("id"));
                        o.put("keterangan", r.param("alasan"));
                        o.put("status", "7");
                        break;
                    default:
                        return status("failed");
                }
            }
            return status("success");
        });
    }

    private interface Action {
        /** Changes the order; false when the request can't be done. */
        boolean apply(Map<String, Object> order, Backend.Request r);
    }

    /** A seller's call on one order, allowed only from the given statuses (one character each). */
    private static void seller(Backend b, String path, String from, Action action) {
        b.route("POST", "api/olshopin/" + path + "/{t}/{id}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            Map<String, Object> o = order(a, r.vars.get("id"));
            if (o == null) return status("not-found");
            synchronized (o) {
                if (!from.contains((String) o.get("status")) || !action.apply(o, r)) return status("failed");
            }
            return status("success");
        });
    }

    private static boolean moveTo(Map<String, Object> o, String status) {
        o.put("status", status);
        return true;
    }

    private static boolean reason(Map<String, Object> o, Backend.Request r, String status) {
        if (r.param("keterangan").isBlank()) return false;
        o.put("keterangan", r.param("keterangan"));
        return moveTo(o, status);
    }

    private static Map<String, Object> order(Backend.Account a, String id) {
        synchronized (a.list("olshopin")) {
            for (Map<String, Object> o : a.list("olshopin")) {
                if (o.get("id").equals(id)) return o;
            }
        }
        return null;
    }

    /** The store's orders with the status, date range and search asked for, sorted and one page of them. */
    @SuppressWarnings("unchecked")
    private static Object list(Backend b, Backend.Request r, int status) {
        Backend.Account a = b.byToken(r.token());
        if (a == null) return status("token-error");
        String from = r.param("from");
        String to = r.param("to");
        String search = r.param("search").toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (a.list("olshopin")) {
            for (Map<String, Object> o : a.list("olshopin")) {
                String day = ((String) o.get("created_at")).substring(0, 10);
                StringBuilder text = new StringBuilder(o.get("no_invoice") + " " + ((Map<String, Object>) o.get("pelanggan")).get("name"));
                for (Map<String, Object> d : (List<Map<String, Object>>) o.get("detail")) text.append(' ').append(d.get("name"));
                if ((status == -1 || o.get("status").equals(String.valueOf(status)))
                        && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)
                        && text.toString().toLowerCase().contains(search)) {
                    found.add(o);
                }
            }
        }
        Comparator<Map<String, Object>> byDate = Comparator.comparing(o -> (String) o.get("created_at"));
        Comparator<Map<String, Object>> byTotal = Comparator.comparing(o -> ((Number) o.get("grand_total")).doubleValue());
        String sort = r.param("sort", "1");
        found.sort(sort.equals("2") ? byDate : sort.equals("3") ? byTotal.reversed() : sort.equals("4") ? byTotal : byDate.reversed());
        int size = Math.max(1, Integer.parseInt(r.param("paginate", "10")));
        int last = Math.max(1, (found.size() + size - 1) / size);
        int page = Math.min(last, Math.max(1, Integer.parseInt(r.param("page", "1"))));
        return json("status", "success", "last_page", last, "now_page", page,
                "data", found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)));
    }

    // ---- Kilas balik 2021

    private static void kilasBalik(Backend b) {
        b.route("GET", "adonis/kilasbalik/findAttributeUser", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            if (!"1".equals(a.data.get("status_daftar"))) return status("not-verify");
            Map<String, Object> saved = a.map("kilasbalik");
            if (SyncRoutes.transaksi(a).isEmpty() && saved.isEmpty()) return status("data-not-found");
            Map<String, Integer> ppob = new HashMap<>();
            synchronized (a.list("ppobHistory")) {
                for (Map<String, Object> e : a.list("ppobHistory")) {
                    if (e.get("status").equals(2) && !e.get("jenis").equals(1) && !e.get("jenis").equals(3)
                            && ((String) e.get("waktu_awal")).startsWith("2021")) {
                        ppob.merge(((String) e.get("detail")).split(" ")[1], 1, Integer::sum);
                    }
                }
            }
            double revenue = 0;
            List<Backend.Account> members = members(b, a);
            for (Backend.Account m : members) revenue += ((Number) m.data.getOrDefault("referral_komisi", 0)).doubleValue();
            Map<String, Object> attr = json("created_at", a.data.get("created_at"),
                    "count_transaksi_ppob", ppob.values().stream().mapToInt(Integer::intValue).sum(),
                    "name_product_ppob", ppob.isEmpty() ? null : java.util.Collections.max(ppob.entrySet(), Map.Entry.comparingByValue()).getKey(),
                    "count_referral", members.size(), "revenue_referral", revenue, "complete_at", null);
            attr.putAll(saved);
            return json("status", "success", "attributeUser", attr);
        });
        b.route("POST", "adonis/kilasbalik/updateAttributeUser", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            Map<String, Object> saved = a.map("kilasbalik");
            for (String k : new String[]{"barang_terlaris", "jasa_terlaris", "pelanggan_transaksi", "pelanggan_untung"}) {
                saved.put(k, r.param(k, "[]"));
            }
            for (String k : new String[]{"profit_2021", "kenaikan_profit", "profit_ppob"}) {
                saved.put(k, SyncRoutes.number(r.param(k, "0")));
            }
            saved.put("complete_at", AccountRoutes.now());
            return status("success");
        });
    }
}
