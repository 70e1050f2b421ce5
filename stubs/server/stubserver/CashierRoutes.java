package stubserver;

import static stubserver.Backend.json;
import static stubserver.Backend.status;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in: the cashier (shipping costs, payment gateways OVO/iPay88 and QRIS/Winpay, payment methods).
 *
 * Shipping costs: a small RajaOngkir-style service over a real table (provinces, cities, districts; couriers JNE, POS
 * and TIKI with their services, a price per kg by zone and a delivery time). The store's city id (the app's own list)
 * maps to the service's city id through base/api/get-id-ro.
 *
 * Gateways: the outside providers are plain stand-ins. A merchant is set up when its account's map "gateway" holds
 * ovo=1 / qris=1. Every payment is a row of the account's list "ovo" or "qris" with its reference, amount and status
 * (OVO "0" pending, "2" paid, "5" failed; QRIS -1 waiting, 2 paid, -99 cancelled); the customer paying is the row's
 * status changing to paid (a test does that). A sale's receipt call links the payment to its order id once.
 * The store's payment methods travel with the store record (get/toko, store/toko in AccountRoutes).
 */
final class CashierRoutes {

    /** RajaOngkir province ids and names. */
    static final Object[][] PROVINCES = {{1, "Bali"}, {5, "DI Yogyakarta"}, {6, "DKI Jakarta"}, {9, "Jawa Barat"},
            {10, "Jawa Tengah"}, {11, "Jawa Timur"}};
    /** city_id, province_id, type, name, and the app's own city id (its R.string.kota list). */
    static final Object[][] CITIES = {{114, 1, "Kota", "Denpasar", 60}, {501, 5, "Kota", "Yogyakarta", 47},
            {152, 6, "Kota", "Jakarta Pusat", 27}, {153, 6, "Kota", "Jakarta Selatan", 30}, {23, 9, "Kota", "Bandung", 33},
            {22, 9, "Kabupaten", "Bandung", 39}, {399, 10, "Kota", "Semarang", 41}, {444, 11, "Kota", "Surabaya", 50}};
    /** subdistrict_id, city_id, name. */
    static final Object[][] SUBDISTRICTS = {{1576, 114, "Denpasar Barat"}, {1577, 114, "Denpasar Selatan"},
            {6981, 501, "Gondokusuman"}, {2096, 152, "Gambir"}, {2097, 152, "Menteng"}, {2103, 153, "Kebayoran Baru"},
            {2106, 153, "Tebet"}, {348, 23, "Coblong"}, {352, 23, "Sukajadi"}, {5493, 399, "Semarang Tengah"},
            {6131, 444, "Genteng"}, {6137, 444, "Tegalsari"}};
    /** courier, service, price per kg in zones 0 (same city), 1 (same province), 2 (Java-Bali), delivery days by zone. */
    static final Object[][] SERVICES = {
            {"jne", "OKE", new int[]{7000, 9000, 16000}, new String[]{"2-3", "2-3", "3-6"}},
            {"jne", "REG", new int[]{9000, 11000, 19000}, new String[]{"1-2", "1-2", "2-3"}},
            {"jne", "YES", new int[]{18000, 21000, 32000}, new String[]{"1-1", "1-1", "1-1"}},
            {"pos", "Paket Kilat Khusus", new int[]{8000, 10000, 17500}, new String[]{"2-3 HARI", "2-4 HARI", "3-5 HARI"}},
            {"pos", "Express Next Day Barang", new int[]{16000, 19500, 30000}, new String[]{"1 HARI", "1 HARI", "1 HARI"}},
            {"tiki", "ECO", new int[]{6500, 8500, 14000}, new String[]{"4", "4", "5"}},
            {"tiki", "REG", new int[]{8500, 10500, 18000}, new String[]{"2", "3", "3"}},
            {"tiki", "ONS", new int[]{16500, 20000, 29000}, new String[]{"1", "1", "1"}}};
    static final Map<String, String> COURIERS = Map.of("jne", "Jalur Nugraha Ekakurir (JNE)", "pos", "POS Indonesia (POS)",
            "tiki", "Citra Van Titipan Kilat (TIKI)");

    private CashierRoutes() {
    }

    static void register(Backend b) {
        b.route("GET", "base/api/get-id-ro/{kota}", r -> {
            for (Object[] c : CITIES) {
                if (String.valueOf(c[4]).equals(r.vars.get("kota"))) return json("status", "success", "kota_id_ro", String.valueOf(c[0]));
            }
            return json("status", "failed", "kota_id_ro", "0");
        });
        // Answers with the six provinces of PROVINCES and ignores any id parameter, unlike
        // RajaOngkir, whose province call covers every province of Indonesia and can return a
        // single one by id.
        b.route("GET", "rajaongkir/province", r -> {
            List<Object> out = new ArrayList<>();
            for (Object[] p : PROVINCES) out.add(json("province_id", String.valueOf(p[0]), "province", p[1]));
            return ongkir(r, 200, "OK", out);
        });
        // Lists all eight cities of CITIES whatever parameters come, unlike RajaOngkir, whose city
        // call covers the whole country and can narrow the list by id or by province.
        b.route("GET", "rajaongkir/city", r -> {
            List<Object> out = new ArrayList<>();
            for (Object[] c : CITIES) {
                out.add(json("city_id", String.valueOf(c[0]), "province_id", String.valueOf(c[1]), "type", c[2], "city_name", c[3]));
            }
            return ongkir(r, 200, "OK", out);
        });
        b.route("GET", "rajaongkir/subdistrict", r -> {
            List<Object> out = new ArrayList<>();
            for (Object[] s : SUBDISTRICTS) {
                if (String.valueOf(s[1]).equals(r.param("city"))) {
                    out.add(json("subdistrict_id", String.valueOf(s[0]), "city_id", String.valueOf(s[1]), "subdistrict_name", s[2]));
                }
            }
            return ongkir(r, 200, "OK", out);
        });
        // Takes one courier code only, so a request naming several couriers joined by colons,
        // which RajaOngkir accepts, fails the COURIERS check here with a 400. The price is the
        // zone rate from SERVICES times the weight rounded up to whole kilograms, not a courier's
        // tariff: 1500 g to the same province with JNE REG gives 2 kg × 11000 = 22000.
        b.route("POST", "rajaongkir/cost", r -> {
            Object[] from = city(Integer.parseInt("0" + r.param("origin").replaceAll("\\D", "")));
            Object[] district = null;
            for (Object[] s : SUBDISTRICTS) {
                if (String.valueOf(s[0]).equals(r.param("destination"))) district = s;
            }
            String courier = r.param("courier");
            int weight = (int) SyncRoutes.number(r.param("weight"));
            if (from == null || district == null) return ongkir(r, 400, "Bad request. Asal atau tujuan tidak valid.", List.of());
            if (!COURIERS.containsKey(courier) || weight < 1) return ongkir(r, 400, "Bad request. Kurir atau berat tidak valid.", List.of());
            Object[] to = city((Integer) district[1]);
            int zone = from == to ? 0 : from[1].equals(to[1]) ? 1 : 2;
            int kg = (weight + 999) / 1000;
            List<Object> costs = new ArrayList<>();
            for (Object[] s : SERVICES) {
                if (!s[0].equals(courier)) continue;
                costs.add(json("service", s[1], "description", s[1], "cost",
                        List.of(json("value", ((int[]) s[2])[zone] * kg, "etd", ((String[]) s[3])[zone], "note", ""))));
            }
            return ongkir(r, 200, "OK", List.of(json("code", courier, "name", COURIERS.get(courier), "costs", costs)));
        });

        // OVO through iPay88 (the second backend); the token comes as a bearer token.
        b.route("GET", "adonis/ipay88/midIpay88", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null || !on(a, "ovo")) return status("mid-not-found");
            return json("status", json("merchant_code", "M" + (10000 + a.id), "merchant_key", "K" + a.id + "x" + a.id,
                    "status", json("ovo", 1)));
        });
        b.route("POST", "adonis/ipay88/bilingPayment", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            if (!on(a, "ovo")) return status("mid-not-found");
            String phone = r.param("UserContact");
            if (!phone.matches("0?8[0-9]{7,13}|\\+?628[0-9]{7,12}")) return status("invalid-phone");
            String ref = "T" + (100000 + SyncRoutes.nextId(a, "ovoId")) + a.id;
            Map<String, Object> request = json("PaymentId", r.param("PaymentId"), "Amount", SyncRoutes.number(r.param("Amount")),
                    "ProdDesc", r.param("ProdDesc"), "UserName", r.param("UserName"), "UserEmail", r.param("UserEmail"),
                    "UserContact", phone);
            Map<String, Object> payment = json("referensi_id", ref, "PaymentId2", "OVO" + ref, "status", "0", "order_id", "");
            payment.putAll(request);
            a.list("ovo").add(payment);
            return json("status", "success", "referensi_id", ref, "PaymentId2", payment.get("PaymentId2"),
                    "requestBody", Backend.GSON.toJson(request));
        });
        b.route("GET", "adonis/ipay88/statusPayment", r -> {
            Map<String, Object> p = payment(b, r, "ovo", r.param("referensiId"));
            return p == null ? status("5") : json("status", String.valueOf(p.get("status")), "referensi_id", p.get("referensi_id"));
        });
        b.route("POST", "adonis/ipay88/invoicePayment", r -> {
            Map<String, Object> p = payment(b, r, "ovo", r.param("referensi_id"));
            if (p == null) return status("failed");
            p.put("invoice", r.param("PaymentId2"));
            return status("success");
        });
        b.route("POST", "adonis/ipay88/strukPayment", r -> receipt(payment(b, r, "ovo", r.param("referensi_id")), r.param("order_id")));

        // QRIS through Winpay (the main API).
        b.route("GET", "api/pay/winpay/midWinpay/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null || !on(a, "qris")) return status("failed");
            return json("status", "success", "data", json("merchant", "W" + (20000 + a.id), "status", json("qris", 1)));
        });
        b.route("POST", "api/pay/winpay/billingWinpay/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            if (!on(a, "qris")) return status("failed");
            synchronized (a.list("qris")) {
                for (Map<String, Object> p : a.list("qris")) {
                    if (Integer.valueOf(-1).equals(p.get("status"))) return status("queue");
                }
            }
            String ref = "QR" + (100000 + SyncRoutes.nextId(a, "qrisId")) + a.id;
            a.list("qris").add(json("referensi_id", ref, "amount", SyncRoutes.number(r.param("spi_amount")),
                    "items", "[" + r.param("spi_item") + "]", "phone", r.param("spi_billingPhone"), "email", r.param("spi_billingEmail"),
                    "name", r.param("spi_billingName"), "status", -1, "order_id", ""));
            return json("status", "success", "data", json("referensi_id", ref, "image_qr", b.url() + "web/qris/" + ref + ".png"));
        });
        b.route("POST", "api/pay/winpay/statusWinpay/{t}", r -> {
            Map<String, Object> p = payment(b, r, "qris", r.param("referensi_id"));
            return p == null ? status("failed") : json("status", "success", "data", json("referensi_id", p.get("referensi_id"), "status", p.get("status")));
        });
        b.route("POST", "api/pay/winpay/inquiryWinpay/{t}", r -> {
            Map<String, Object> p = payment(b, r, "qris", r.param("referensi_id"));
            return p == null ? status("failed") : json("status", "success", "data", p);
        });
        b.route("POST", "api/pay/winpay/cancelWinpay/{t}", r -> {
            Map<String, Object> p = payment(b, r, "qris", r.param("referensi_id"));
            if (p == null) return status("failed");
            if (Integer.valueOf(-1).equals(p.get("status"))) p.put("status", -99);
            return status("success");
        });
        b.route("POST", "api/pay/winpay/strukWinpay/{t}", r -> receipt(payment(b, r, "qris", r.param("referensi_id")), r.param("order_id")));
        b.route("GET", "web/qris/{file}", r -> new Backend.Reply(200, "image/png", qr(r.vars.get("file"))));
    }

    private static Map<String, Object> ongkir(Backend.Request r, int code, String description, List<Object> results) {
        // Accepts any key that is not empty, unlike RajaOngkir, which also rejects a key it does
        // not know with this 400 answer.
        if (r.headers.getOrDefault("key", "").isEmpty()) {
            code = 400;
            description = "Invalid key. API key tidak ditemukan di database RajaOngkir.";
        }
        return json("rajaongkir", json("status", json("code", code, "description", description), "results", results));
    }

    private static Object[] city(int id) {
        for (Object[] c : CITIES) {
            if (c[0].equals(id)) return c;
        }
        return null;
    }

    private static boolean on(Backend.Account a, String gateway) {
        return Integer.valueOf(1).equals(a.map("gateway").get(gateway));
    }

    /** The account's payment with the given reference, or null. */
    private static Map<String, Object> payment(Backend b, Backend.Request r, String gateway, String ref) {
        Backend.Account a = b.byToken(r.token());
        if (a == null) return null;
        synchronized (a.list(gateway)) {
            for (Map<String, Object> p : a.list(gateway)) {
                if (p.get("referensi_id").equals(ref)) return p;
            }
        }
        return null;
    }

    /** Links a paid payment to the sale's order id, once. */
    private static Map<String, Object> receipt(Map<String, Object> p, String orderId) {
        if (p == null) return json("status", "failed", "error", json("code", "NOT_FOUND"));
        if (!"".equals(p.get("order_id"))) return json("status", "failed", "error", json("code", "ER_DUP_ENTRY"));
        p.put("order_id", orderId);
        return status("success");
    }

    /** A picture standing for the QR code of the reference: a grid of black and white cells drawn from its bytes. */
    private static byte[] qr(String ref) throws Exception {
        // The picture is a pattern of cells taken from the reference's bytes and carries no data,
        // unlike a real QRIS image, which is a QR code a payment app can scan.
        byte[] seed = ref.getBytes(StandardCharsets.UTF_8);
        BufferedImage img = new BufferedImage(84, 84, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 84; y++) {
            for (int x = 0; x < 84; x++) {
                int cell = (y / 4) * 21 + x / 4;
                boolean dark = ((seed[cell % seed.length] >> (cell % 7)) & 1) == 1;
                img.setRGB(x, y, dark ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
