/*
 * Registers this area's handlers on the given Backend and seeds Backend.shared with the OTP
 * switches, the version and the customer-service list. Per-user state lives in each Account's data
 * map, under keys such as toko, gambar, lokasi and feedback; state tied to no account goes into
 * Backend.shared under the prefixes otp:, otpRequest:, otpVerified:, confirm: and reset:. A
 * WhatsApp code has to be requested, then verified, and the verified token is what registerV3,
 * store/profil and store/toko check against the phone number. Most routes look up the account from
 * the call's token and answer token-error when no account holds it; the tokens they accept come
 * from Backend.newToken through loginReply or refreshToken.
 */
package stubserver;

import static stubserver.Backend.json;
import static stubserver.Backend.status;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part of the backend stand-in: accounts and the start path (e-mail check, OTP by WhatsApp, registration,
 * log in, token refresh, profile, e-mail confirmation, the store record, its location, business types,
 * versions and the sync status).
 */
final class AccountRoutes {

    /** The app's own version; raise it (Backend.shared "versi") to make the app ask for an update. */
    static final String VERSI = "4.9.1";

    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(Backend b) {
        b.shared.put("otp_wa", 1);
        b.shared.put("otp_sms", 1);
        b.shared.put("versi", VERSI);

        b.route("POST", "otp/checkEmail", r -> {
            String email = r.param("email");
            String phone = r.param("no_hp", null);
            String st = "available";
            if (b.byEmail(email) != null) {
                st = "email-exist";
            } else if (phone != null && byPhone(b, phone) != null) {
                st = "hp-exist";
            }
            List<Object> otp = new ArrayList<>();
            otp.add(json("name", "otp_wa_web", "value_int", b.shared.get("otp_wa")));
            otp.add(json("name", "otp_sms_free", "value_int", b.shared.get("otp_sms")));
            return json("status", st, "otp", otp);
        });

        // OTP by WhatsApp: a request "sends" a six-digit code (kept in Backend.shared "otp:<phone>", where a
        // test or the start command reads it) and answers with a 60-character request token; verifying the
        // code answers with another 60-character token, which registration or the profile then sends.
        b.route("POST", "otp/requestOTPWA/{t}", r -> {
            String phone = r.param("no_hp");
            if (r.vars.get("t").isEmpty()) {
                if (b.byEmail(r.param("email")) != null) return status("email-exist");
                if (!r.param("token").equals(sha1(r.param("email") + "|" + phone))) return status("token-invalid");
            } else if (b.byToken(r.token()) == null) {
                return status("token-expired");
            }
            if (phone.length() < 8) return status("wrong-input");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            String requestToken = randomToken();
            b.shared.put("otp:" + phone, code);
            b.shared.put("otpRequest:" + requestToken, phone + "|" + code);
            return status(requestToken);
        });
        b.route("POST", "otp/verifyOTPWA/{t}", r -> {
            String phone = r.param("no_hp");
            Object pending = b.shared.get("otpRequest:" + r.param("token"));
            if (pending == null) return status("token-expired");
            if (!pending.equals(phone + "|" + r.param("kode"))) return status("wrong");
            b.shared.remove("otpRequest:" + r.param("token"));
            String verified = randomToken();
            b.shared.put("otpVerified:" + verified, phone);
            return status(verified);
        });

        b.route("POST", "api/registerV3", r -> {
            if (b.byEmail(r.param("email")) != null) return status("account-exist");
            String phone = r.param("no_hp");
            boolean phoneVerified = phone.equals(b.shared.get("otpVerified:" + r.param("token_wa")))
                    || !r.param("token_sms").isEmpty();
            Backend.Account a = b.newAccount();
            a.email = r.param("email");
            a.password = r.param("password");
            a.username = r.param("username");
            a.phone = phone;
            a.referral = r.param("referral");
            a.data.put("status_hp", phoneVerified ? 1 : 0);
            a.data.put("status_daftar", "0");
            a.data.put("alamat", "");
            a.data.put("created_at", now());
            a.data.put("confirmation_code", randomToken().substring(0, 20));
            return status("register-success");
        });

        b.route("POST", "api/login", r -> {
            Backend.Account a = b.byEmail(r.param("email"));
            if (a == null) return status("not-exist");
            if (!a.password.equals(r.param("password"))) {
                return json("status", "failed", "token", "", "user_id", "");
            }
            return loginReply(b, a);
        });
        b.route("POST", "api/loginGoogleV3", r -> {
            Backend.Account a = b.byEmail(r.param("email"));
            if (a == null) return status("not-exist");
            return loginReply(b, a);
        });
        b.route("POST", "api/loginOther", r -> status("not-exist"));

        b.route("POST", "api/refreshToken/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null && !r.param("email").isEmpty()) a = b.byEmail(r.param("email"));
            if (a == null) return status("token-error");
            a.tokens.remove(r.token());
            return json("status", "success", "token", b.newToken(a), "expired_token", expiry());
        });

        b.route("GET", "api/get/profil/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            return json("status", "success", "user", json("created_at", a.data.get("created_at"),
                    "status_daftar", a.data.get("status_daftar"), "username", a.username, "name", a.username,
                    "alamat", a.data.get("alamat"), "no_hp", a.phone, "email", a.email));
        });
        b.route("POST", "api/store/profil/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            String phone = r.param("no_hp", a.phone);
            if (r.form.containsKey("token_wa")) {
                if (!phone.equals(b.shared.get("otpVerified:" + r.param("token_wa")))) return status("failed");
                a.data.put("status_hp", 1);
            } else if (!r.param("token_hp").isEmpty()) {
                a.data.put("status_hp", 1);
            } else if (!phone.equals(a.phone)) {
                a.data.put("status_hp", 0);
            }
            a.username = r.param("username", r.param("name", a.username));
            a.data.put("alamat", r.param("alamat"));
            a.phone = phone;
            return status("success");
        });

        // E-mail confirmation: the "e-mail" the server sends is the link kept in Backend.shared
        // "confirm:<email>"; opening it (GET web/confirm/<code>) verifies the address.
        b.route("GET", "api/emailConfirmation/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            if ("1".equals(a.data.get("status_daftar"))) return status("email-verified");
            b.shared.put("confirm:" + a.email, b.url() + "web/confirm/" + a.data.get("confirmation_code"));
            return status("success-check-email");
        });
        b.route("GET", "web/confirm/{code}", r -> {
            synchronized (b.accounts) {
                for (Backend.Account a : b.accounts) {
                    if (r.vars.get("code").equals(a.data.get("confirmation_code"))) {
                        a.data.put("status_daftar", "1");
                        return status("email-verified");
                    }
                }
            }
            return status("failed");
        });
        b.route("POST", "api/changeEmail/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            if (b.byEmail(r.param("email")) != null) return status("email-exist");
            a.email = r.param("email");
            a.data.put("status_daftar", "0");
            return status("success");
        });

        b.route("GET", "api/get/sync/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            Map<String, Object> toko = a.map("toko");
            return json("status", "success", "status_hp", a.data.get("status_hp"),
                    "status_daftar", a.data.get("status_daftar"), "sync", 0,
                    "toko", toko.isEmpty() ? "no-toko" : Backend.GSON.toJson(tokoJson(a)),
                    "max_storage_size", SyncRoutes.MAX_STORAGE_KB, "my_storage_size", storageUsed(a));
        });
        b.route("GET", "api/get/toko/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            return tokoJson(a);
        });
        // The app posts the store as ModelToko.getBackup builds it: a JSON array whose first object holds
        // the store's fields under the names the server sends back in get/toko. A new logo comes as
        // Base64 PNG in gambar_toko (kept with the account's pictures, served under web/gambar/); the
        // store phone counts as verified with token_wa from a WhatsApp code sent to it, or with the
        // app's 60 zeros when it is the owner's own verified number.
        b.route("POST", "api/store/toko/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            JsonElement sent = JsonParser.parseString(r.param("toko", "[]"));
            JsonObject first = sent.isJsonArray() ? ((JsonArray) sent).get(0).getAsJsonObject() : sent.getAsJsonObject();
            Map<String, Object> toko = a.map("toko");
            String oldPhone = String.valueOf(toko.get("telepon_toko"));
            for (Map.Entry<String, JsonElement> e : first.entrySet()) {
                JsonElement v = e.getValue();
                toko.put(e.getKey(), v.isJsonNull() ? "null" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            String tokenWa = (String) toko.remove("token_wa");
            String phone = String.valueOf(toko.get("telepon_toko"));
            if (tokenWa != null && (phone.equals(b.shared.get("otpVerified:" + tokenWa))
                    || tokenWa.matches("0{60}") && phone.equals(a.phone) && Integer.valueOf(1).equals(a.data.get("status_hp")))) {
                toko.put("phone_verif", "1");
            } else if (!phone.equals(oldPhone)) {
                toko.put("phone_verif", "0");
            }
            Object logo = toko.get("gambar_toko");
            if (logo instanceof String && !"null".equals(logo) && !((String) logo).startsWith("http")) {
                a.map("gambar").put("gambar_toko", java.util.Base64.getDecoder().decode((String) logo));
                toko.put("gambar_toko", b.url() + "web/gambar/" + a.id + "/gambar_toko.png");
            }
            return status("success");
        });
        b.route("GET", "api/delete/tokoGambar/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            a.map("toko").put("gambar_toko", "null");
            a.map("gambar").remove("gambar_toko");
            return status("success");
        });
        b.route("POST", "api/store/lokasi/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            if (r.param("lat").equals("-")) {
                a.data.remove("lokasi");
            } else {
                a.data.put("lokasi", json("latitude", Double.parseDouble(r.param("lat")),
                        "longitude", Double.parseDouble(r.param("long"))));
            }
            return status("success");
        });
        b.route("GET", "api/get/lokasi/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            Object lokasi = a.data.get("lokasi");
            if (lokasi == null) return status("nothing-data");
            Map<String, Object> out = json("status", "success");
            out.putAll((Map<String, Object>) lokasi);
            return out;
        });
        b.route("GET", "api/get/categoryToko", r -> json("status", "success",
                "bidang", List.of(json("id", 1, "nama", "Makanan dan Minuman"), json("id", 2, "nama", "Toko Retail"),
                        json("id", 3, "nama", "Jasa")),
                "subbidang", List.of(json("id", 11, "bidang_id", 1, "nama", "Warung Makan"),
                        json("id", 12, "bidang_id", 1, "nama", "Kedai Kopi"),
                        json("id", 21, "bidang_id", 2, "nama", "Toko Kelontong"),
                        json("id", 22, "bidang_id", 2, "nama", "Toko Pakaian"),
                        json("id", 30, "bidang_id", 2, "nama", "Toko Online"),
                        json("id", 31, "bidang_id", 3, "nama", "Laundry"),
                        json("id", 32, "bidang_id", 3, "nama", "Bengkel"))));

        // Help: the customer-service contacts by kind of help, and the users' feedback (one a day).
        b.shared.put("customer_service", List.of(
                json("layanan", "Akun dan Toko", "customer", List.of(json("nama", "Rina", "no_telp", "081100001111", "jam", "08.00 - 16.00"))),
                json("layanan", "Pembayaran", "customer", List.of(json("nama", "Dimas", "no_telp", "081100002222", "jam", "09.00 - 17.00"),
                        json("nama", "Ayu", "no_telp", "081100003333", "jam", "13.00 - 21.00")))));
        b.route("GET", "api/get/customerService", r -> b.shared.get("customer_service"));
        b.route("POST", "api/store/feedback/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            String today = now().substring(0, 10);
            List<Map<String, Object>> feedback = a.list("feedback");
            synchronized (feedback) {
                for (Map<String, Object> f : feedback) if (today.equals(f.get("tanggal"))) return status("duplicate");
                feedback.add(json("subject", r.param("subject"), "content", r.param("content"), "flag", r.param("flag"), "tanggal", today));
            }
            return status("success");
        });
        // The forgotten-password page (ResetPassword shows it): a known address gets a reset link, kept
        // in Backend.shared "reset:<email>".
        b.route("*", "web/password/reset", r -> {
            String email = r.param("email");
            if (!email.isEmpty() && b.byEmail(email) != null) b.shared.put("reset:" + email, b.url() + "web/password/reset/" + randomToken());
            return new Backend.Reply(200, "text/html", ("<html><body><form method='post'><input name='email' type='email'>"
                    + "<button>Kirim link reset password</button></form>" + (email.isEmpty() ? "" : "<p>Link terkirim ke " + email + "</p>")
                    + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });

        b.route("GET", "web/json/versi.json", r -> json("kasirpintar_free", b.shared.get("versi")));
        b.route("GET", "api/get/versi/{t}/{versi}", r -> json("status", "success",
                "status_versi", newer((String) b.shared.get("versi"), r.vars.get("versi")) ? 1 : 0));
        b.route("GET", "api/get/versi", r -> json("status", "success", "versi", b.shared.get("versi"),
                "keterangan", "Versi " + b.shared.get("versi") + " sudah tersedia di Play Store.", "count", 1));
        b.route("POST", "api/setVersi/{t}", r -> {
            Backend.Account a = b.byToken(r.token());
            if (a == null) return status("token-error");
            a.data.put("versi", new LinkedHashMap<>(r.form));
            return status("success");
        });
    }

    static Map<String, Object> loginReply(Backend b, Backend.Account a) {
        String token = b.newToken(a);
        return json("status", "success", "token", token, "user_id", String.valueOf(a.id), "sync", 0,
                "username", a.username, "toko", a.map("toko").isEmpty() ? "null" : Backend.GSON.toJson(tokoJson(a)),
                "status_daftar", a.data.get("status_daftar"), "no_hp", a.phone, "alamat", a.data.get("alamat"),
                "kode_referal", a.data.getOrDefault("kode_referal", ""), "status_hp", a.data.get("status_hp"),
                "expired_token", expiry());
    }

    /** The store record as get/toko sends it: the stored fields over the defaults of a new store. */
    static Map<String, Object> tokoJson(Backend.Account a) {
        Map<String, Object> t = json("id", a.id, "nama_toko", "", "alamat_toko", "", "pemilik_toko", a.username,
                "telepon_toko", a.phone, "motto", "", "pajak", 0, "modal", 0, "bidang_sub_id", null,
                "pengaturan_stok", "fifo", "username", "toko" + a.id, "provinsi_id", 0, "kota_id", 0,
                "phone_verif", 0, "pengaturan_currency", "Rp", "pengaturan_currency_country", "ID",
                "pengaturan_currency_code", "IDR", "metode_pembayaran", "null", "show_olshopin", 0,
                "gambar_toko", "null");
        for (Map.Entry<String, Object> e : a.map("toko").entrySet()) {
            Object old = t.get(e.getKey());
            Object v = e.getValue();
            if (old instanceof Integer && v instanceof String) {
                try {
                    v = (int) Double.parseDouble((String) v);
                } catch (NumberFormatException ex) {
                    v = old;
                }
            }
            t.put(e.getKey(), v);
        }
        return t;
    }

    static int storageUsed(Backend.Account a) {
        int kb = 0;
        for (Object v : a.map("gambar").values()) kb += ((byte[]) v).length / 1024;
        return kb;
    }

    static Backend.Account byPhone(Backend b, String phone) {
        synchronized (b.accounts) {
            for (Backend.Account a : b.accounts) {
                if (phone.equals(a.phone)) return a;
            }
        }
        return null;
    }

    static boolean newer(String server, String app) {
        return Integer.parseInt(server.replace(".", "")) > Integer.parseInt(app.replace(".", ""));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String expiry() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 30);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    static String randomToken() {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 60) sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        return sb.toString();
    }

    static String sha1(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.ISO_8859_1));
        StringBuilder sb = new StringBuilder();
        for (byte x : d) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
