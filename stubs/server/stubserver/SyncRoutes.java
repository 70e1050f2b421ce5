package stubserver;

import static stubserver.Backend.json;
import static stubserver.Backend.status;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part of the backend stand-in: the account's products, categories, sales, pending sales, customers and
 * product pictures, as the app pushes and pulls them. Each account keeps them by key: products by code,
 * sales and pending sales by their created_at time, customers by e-mail. A change one device pushes is
 * queued for the account's other devices (tokens), which read it with getNotif and clear it with
 * setNotifClear.
 */
final class SyncRoutes {

    /** Storage quota per account, in KB, as get/sync reports it. */
    static final int MAX_STORAGE_KB = 102400;

    private SyncRoutes() {
    }

    static void register(Backend b) {
        b.route("GET", "api/get/barang/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> row : barang(a).values()) out.add(item(b, a, row));
            return out;
        });
        b.route("POST", "api/store/barang/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            for (JsonElement e : JsonParser.parseString(r.param("barang", "[]")).getAsJsonArray()) {
                Map<String, Object> row = strings(e.getAsJsonObject());
                String kode = (String) row.get("kode_barang");
                if ("1".equals(row.get("soft_delete"))) {
                    barang(a).remove(kode);
                    a.map("gambar").remove(kode);
                    notify(b, a, r.token(), "barang", kode, "0");
                } else {
                    boolean known = barang(a).containsKey(kode);
                    barang(a).put(kode, row);
                    notify(b, a, r.token(), "barang", kode, known ? "2" : "1");
                }
            }
            return status("success");
        });
        b.route("GET", "api/getNotif/barang/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            Map<String, Object> notif = a.map("notif:barang:" + r.token());
            if (notif.isEmpty()) return json("status", "updated", "notif", "[]", "barang", "null");
            Map<String, Object> items = new LinkedHashMap<>();
            for (String kode : notif.keySet()) {
                Map<String, Object> row = barang(a).get(kode);
                // The app takes every space out of a notif key and reads the item under that key plus one space.
                if (row != null) items.put(kode.replace(" ", "") + " ", Backend.GSON.toJson(item(b, a, row)));
            }
            return json("status", "success", "notif", handOut(a, r.token(), "barang", notif),
                    "barang", items.isEmpty() ? "null" : Backend.GSON.toJson(items));
        });
        b.route("GET", "api/setNotifClear/barang/{t}", r -> clear(b, r, "barang"));

        b.route("POST", "api/store/barangGambar/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            byte[] photo = r.files.get("photo");
            if (photo == null) return status("failed");
            if (AccountRoutes.storageUsed(a) + photo.length / 1024 > MAX_STORAGE_KB) return status("fullstorage");
            a.map("gambar").put(r.param("kode_barang"), photo);
            return status("success");
        });
        b.route("GET", "api/delete/barangGambar/{t}/{kode}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            a.map("gambar").remove(r.vars.get("kode"));
            return status("success");
        });
        b.route("GET", "web/gambar/{akun}/{file}", r -> {
            for (Backend.Account a : new ArrayList<>(b.accounts)) {
                if (String.valueOf(a.id).equals(r.vars.get("akun"))) {
                    Object png = a.map("gambar").get(r.vars.get("file").replaceFirst("\\.png$", ""));
                    if (png != null) return new Backend.Reply(200, "image/png", (byte[]) png);
                }
            }
            return new Backend.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        });
        b.route("GET", "api/get/konstanta/{t}", r -> json("status", "success", "konstanta",
                Backend.GSON.toJson(List.of(json("value_int", MAX_STORAGE_KB, "keterangan", "storage",
                        "value_text", MAX_STORAGE_KB / 1024 + " MB")))));

        b.route("GET", "api/get/kategori/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            return json("status", "success", "kategori", a.list("kategori"));
        });
        b.route("POST", "api/store/kategori/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            List<Map<String, Object>> kategori = a.list("kategori");
            synchronized (kategori) {
                Map<String, Object> old = new LinkedHashMap<>();
                for (Map<String, Object> k : kategori) old.put(((String) k.get("nama")).toLowerCase(), k.get("id_kategori"));
                int next = 1;
                for (Object id : old.values()) next = Math.max(next, ((Number) id).intValue() + 1);
                kategori.clear();
                for (JsonElement e : JsonParser.parseString(r.param("kategori", "[]")).getAsJsonArray()) {
                    String nama = e.getAsJsonObject().get("nama").getAsString();
                    Object id = old.get(nama.toLowerCase());
                    kategori.add(json("nama", nama, "id_kategori", id != null ? id : next++));
                }
            }
            return status("success");
        });
        b.route("GET", "api/delete/kategori/{t}/{id}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            a.list("kategori").removeIf(k -> String.valueOf(k.get("id_kategori")).equals(r.vars.get("id")));
            return status("success");
        });

        b.route("POST", "api/store/laporanAll/{t}", r -> storeLaporan(b, r) == null ? status("token-error") : status("success"));
        b.route("POST", "api/store/laporanTransaksi/{t}", r -> {
            List<Map<String, Object>> pushed = storeLaporan(b, r);
            if (pushed == null) return status("token-error");
            Backend.Account a = b.byToken(r.token());
            // The reply hands back the server's copy of the products these sales hold, and the sales.
            Map<String, Object> items = new LinkedHashMap<>();
            List<Object> result = new ArrayList<>();
            for (Map<String, Object> row : pushed) {
                JsonObject data = saleData(row);
                if (data.has("data_transaksi") && data.get("data_transaksi").isJsonArray()) {
                    for (JsonElement line : data.getAsJsonArray("data_transaksi")) {
                        JsonElement kode = line.getAsJsonObject().get("kode_barang");
                        Map<String, Object> item = kode == null ? null : barang(a).get(kode.getAsString());
                        if (item != null) items.put(kode.getAsString(), Backend.GSON.toJson(item(b, a, item)));
                    }
                }
                result.add(List.of(json("id_struck", idStruck(row), "data", data.toString())));
            }
            return json("status", "success", "barang", items.isEmpty() ? "[]" : Backend.GSON.toJson(items), "result", result);
        });
        b.route("GET", "api/getNotif/transaksi/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            Map<String, Object> notif = a.map("notif:transaksi:" + r.token());
            if (notif.isEmpty()) return json("status", "updated", "notif", "[]", "transaksi", "null");
            // A sale's notif key is its receipt id (yyyyMMddHHmmss): the app deletes by it and reads the sale
            // under the key plus one space, its receipt id under the bare key.
            Map<String, Object> sales = new LinkedHashMap<>();
            for (Map<String, Object> row : new ArrayList<>(transaksi(a).values())) {
                String code = idStruck(row);
                if (notif.containsKey(code)) {
                    sales.put(code + " ", saleData(row).toString());
                    sales.put(code, code);
                }
            }
            return json("status", "success", "notif", handOut(a, r.token(), "transaksi", notif),
                    "transaksi", sales.isEmpty() ? "null" : Backend.GSON.toJson(sales));
        });
        b.route("GET", "api/setNotifClear/transaksi/{t}", r -> clear(b, r, "transaksi"));
        b.route("GET", "api/get/allTransaksiLimit/{t}/{start}/{limit}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return json("status", "token-error", "total", 0);
            List<Map<String, Object>> rows = new ArrayList<>(transaksi(a).values());
            // Newest first: the free edition keeps the 1000 newest sales.
            java.util.Collections.reverse(rows);
            int start = Integer.parseInt(r.vars.get("start"));
            int end = Math.min(rows.size(), start + Integer.parseInt(r.vars.get("limit")));
            List<Object> result = new ArrayList<>();
            for (int i = start; i < end; i++) {
                result.add(List.of(json("id_struck", idStruck(rows.get(i)), "data", saleData(rows.get(i)).toString())));
            }
            return json("status", "success", "total", rows.size(), "result", result);
        });
        b.route("GET", "api/get/allTransaksi/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            List<Object> result = new ArrayList<>();
            for (Map<String, Object> row : transaksi(a).values()) {
                result.add(List.of(json("id_struck", idStruck(row), "data", saleData(row).toString())));
            }
            return json("status", "success", "result", Backend.GSON.toJson(result));
        });

        b.route("POST", "api/store/transaksiSementaraAll/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            Map<String, Object> sementara = a.map("sementara");
            for (JsonElement e : JsonParser.parseString(r.param("transaksi", "[]")).getAsJsonArray()) {
                Map<String, Object> row = strings(e.getAsJsonObject());
                if ("3".equals(row.get("data_update"))) {
                    sementara.remove((String) row.get("created_at"));
                } else {
                    sementara.put((String) row.get("created_at"), row);
                }
            }
            return status("success");
        });
        b.route("GET", "api/get/allTransaksiSementara/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            List<Object> result = new ArrayList<>();
            for (Object o : a.map("sementara").values()) {
                Map<?, ?> row = (Map<?, ?>) o;
                // "data" is the held order's own JSON as the app saved it (the cashier reads its
                // data_transaksi, nama_transaksi, keterangan_transaksi...), with the row's name and mode.
                JsonObject data;
                try {
                    data = JsonParser.parseString(String.valueOf(row.get("data_transaksi"))).getAsJsonObject();
                } catch (RuntimeException e) {
                    data = new JsonObject();
                }
                if (!data.has("nama_transaksi")) data.addProperty("nama_transaksi", String.valueOf(row.get("nama")));
                data.addProperty("mode", row.get("mode") == null ? "" : String.valueOf(row.get("mode")));
                result.add(List.of(json("tanggal", row.get("created_at"), "data", data.toString())));
            }
            return json("status", "success", "result", result);
        });

        b.route("POST", "api/create/pelanggan/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            Map<String, Object> pelanggan = a.map("pelanggan");
            String email = r.param("email");
            Map<String, Object> old = (Map<String, Object>) pelanggan.get(email);
            int id = old != null ? (Integer) old.get("id") : nextId(a, "pelangganId");
            pelanggan.put(email, json("id", id, "name", r.param("nama"), "username", r.param("nama"), "email", email,
                    "no_hp", r.param("no_hp"), "alamat", r.param("alamat"), "type_login", "manual"));
            return status("success");
        });
        b.route("GET", "api/list/pelanggan/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            List<Object> out = new ArrayList<>();
            for (Object p : a.map("pelanggan").values()) {
                Map<?, ?> c = (Map<?, ?>) p;
                out.add(json("pelanggan", c, "slug", "p" + a.id + "-" + c.get("id")));
            }
            return json("status", "success", "pelanggan", out);
        });
        b.route("GET", "api/delete/pelanggan/{t}/{id}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            a.map("pelanggan").values().removeIf(c -> String.valueOf(((Map<?, ?>) c).get("id")).equals(r.vars.get("id")));
            return status("success");
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> barang(Backend.Account a) {
        return (Map<String, Map<String, Object>>) (Map<String, ?>) a.map("barang");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> transaksi(Backend.Account a) {
        return (Map<String, Map<String, Object>>) (Map<String, ?>) a.data.computeIfAbsent("transaksi",
                k -> java.util.Collections.synchronizedMap(new java.util.TreeMap<>()));
    }

    /** A product as the app reads it back: numbers as numbers, the picture's address or "null". */
    static Map<String, Object> item(Backend b, Backend.Account a, Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>(row);
        for (String k : new String[]{"stok", "harga_beli", "harga_jual", "berat"}) out.put(k, number(row.get(k)));
        for (String k : new String[]{"soft_delete", "barang_jasa", "show_toko"}) out.put(k, (int) number(row.get(k)));
        for (String k : new String[]{"kode_barang", "nama_barang", "kategori", "berat_dan_satuan", "letak_rak",
                "keterangan", "data_stok", "log_barang", "harga_grosir", "jenis_harga", "diskon"}) {
            if (out.get(k) == null) out.put(k, "");
        }
        String kode = (String) row.get("kode_barang");
        out.put("link_gambar", a.map("gambar").containsKey(kode) ? b.url() + "web/gambar/" + a.id + "/" + kode + ".png" : "null");
        return out;
    }

    /**
     * Stores the pushed sales (deleting those marked 3) and returns them, or null for an unknown token. A sale the server
     * receives for the first time, by either route, lowers the stock.
     */
    private static List<Map<String, Object>> storeLaporan(Backend b, Backend.Request r) {
        Backend.Account a = b.byToken(r.token());
        if (a == null) return null;
        List<Map<String, Object>> pushed = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(r.param("laporan", "[]")).getAsJsonArray()) {
            Map<String, Object> row = strings(e.getAsJsonObject());
            String key = (String) row.get("created_at");
            if ("3".equals(row.get("data_update"))) {
                transaksi(a).remove(key);
                notify(b, a, r.token(), "transaksi", idStruck(row), "0");
            } else {
                boolean known = transaksi(a).containsKey(key);
                transaksi(a).put(key, row);
                // A sale new to the server lowers the server's stock of its stocked products, as the app did on the device.
                JsonElement lines = saleData(row).get("data_transaksi");
                if (!known && lines != null && lines.isJsonArray()) {
                    for (JsonElement line : lines.getAsJsonArray()) {
                        Map<String, Object> item = barang(a).get(line.getAsJsonObject().get("kode_barang").getAsString());
                        if (item != null && number(item.get("barang_jasa")) != 1) {
                            item.put("stok", number(item.get("stok")) - line.getAsJsonObject().get("banyak_barang").getAsDouble());
                        }
                    }
                }
                pushed.add(row);
                notify(b, a, r.token(), "transaksi", idStruck(row), known ? "2" : "1");
            }
        }
        return pushed;
    }

    /** The sale's JSON as the app saved it in data_transaksi, with the row's non-empty columns it lacks added. */
    static JsonObject saleData(Map<String, Object> row) {
        JsonObject data;
        try {
            data = JsonParser.parseString(String.valueOf(row.get("data_transaksi"))).getAsJsonObject();
        } catch (RuntimeException e) {
            data = new JsonObject();
        }
        if (!data.has("timestamp")) data.addProperty("timestamp", (String) row.get("created_at"));
        for (String k : new String[]{"total", "untung", "value_diskon", "diskon", "value_pajak", "pajak"}) {
            if (!data.has(k) && row.get(k) != null) data.addProperty(k, number(row.get(k)));
        }
        for (String k : new String[]{"email_pelanggan", "nama_pelanggan", "jatuh_tempo", "tipe_pembayaran",
                "email_kasir", "nama_kasir"}) {
            if (!data.has(k) && row.get(k) != null && !"".equals(row.get(k))) data.addProperty(k, (String) row.get(k));
        }
        if (!data.has("buku_pintar")) data.addProperty("buku_pintar", "1".equals(row.get("buku_pintar")));
        return data;
    }

    /** The receipt id the server gives a sale: its time as yyyyMMddHHmmss. */
    static String idStruck(Map<String, Object> row) {
        return String.valueOf(row.get("created_at")).replaceAll("[^0-9]", "");
    }

    private static void notify(Backend b, Backend.Account a, String fromToken, String kind, String key, String code) {
        for (String t : a.tokens) {
            if (!t.equals(fromToken)) a.map("notif:" + kind + ":" + t).put(key, code);
        }
    }

    /** The device's queue as getNotif hands it out (a JSON string); setNotifClear clears what was handed out. */
    private static String handOut(Backend.Account a, String token, String kind, Map<String, Object> notif) {
        Map<String, Object> sent = new LinkedHashMap<>(notif);
        a.data.put("sent:" + kind + ":" + token, sent);
        return Backend.GSON.toJson(sent);
    }

    /** Clears the notifs last handed out to this device; one queued since then stays for its next getNotif. */
    @SuppressWarnings("unchecked")
    private static Object clear(Backend b, Backend.Request r, String kind) {
        Backend.Account a = b.byToken(r.token());
        if (a == null) return status("token-error");
        Map<String, Object> queue = a.map("notif:" + kind + ":" + r.token());
        Object sent = a.data.remove("sent:" + kind + ":" + r.token());
        if (sent == null) {
            queue.clear();
        } else {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) sent).entrySet()) queue.remove(e.getKey(), e.getValue());
        }
        return status("success");
    }

    static Map<String, Object> strings(JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            m.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return m;
    }

    static double number(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static synchronized int nextId(Backend.Account a, String key) {
        int id = ((Number) a.data.getOrDefault(key, 0)).intValue() + 1;
        a.data.put(key, id);
        return id;
    }
}
