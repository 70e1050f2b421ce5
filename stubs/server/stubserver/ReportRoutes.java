package stubserver;

import static stubserver.Backend.json;
import static stubserver.Backend.status;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: reports and news. The reports themselves are read from the sales the
 * app pushes (SyncRoutes); here are the news the reports screen shows: the server keeps its news items
 * in Backend.shared "news" (newest last; add one there to publish it), hands out the newest as the
 * headline (get/firstNews) and all of them, newest first, for the slider and the news list (get/news).
 * Each item's page (its link) is served under web/berita/&lt;id&gt;, its picture under web/berita/&lt;id&gt;.png.
 */
final class ReportRoutes {

    /** A 1x1 PNG, the picture of each news item the server keeps from the start. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private ReportRoutes() {
    }

    static void register(Backend b) {
        List<Map<String, Object>> news = Collections.synchronizedList(new ArrayList<>());
        b.shared.put("news", news);
        addNews(b, "Tips mencatat stok barang", 1);
        addNews(b, "Laporan keuangan toko harian", 1);
        addNews(b, "Fitur baru Kasir Pintar", 1);

        b.route("GET", "api/get/firstNews/{t}", r -> {
            if (b.byToken(r.token()) == null) return status("token-error");
            synchronized (news) {
                if (news.isEmpty()) return status("empty");
                return json("status", "success", "result", news.get(news.size() - 1));
            }
        });
        b.route("GET", "api/get/news/{t}", r -> {
            if (b.byToken(r.token()) == null) return status("token-error");
            List<Map<String, Object>> out;
            synchronized (news) {
                out = new ArrayList<>(news);
            }
            Collections.reverse(out);
            return json("status", "success", "result", out);
        });
        b.route("GET", "web/berita/{file}", r -> {
            synchronized (news) {
                for (Map<String, Object> n : news) {
                    if ((n.get("id") + ".png").equals(r.vars.get("file"))) return new Backend.Reply(200, "image/png", PNG);
                    if (String.valueOf(n.get("id")).equals(r.vars.get("file"))) {
                        return new Backend.Reply(200, "text/html", ("<html><body><h1>" + n.get("judul") + "</h1><p>" + n.get("isi")
                                + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            return new Backend.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Publishes a news item (tipe 8, 9 and 10 open the app's own screens, any other its link); returns it. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> addNews(Backend b, String judul, int tipe) {
        List<Map<String, Object>> news = (List<Map<String, Object>>) b.shared.get("news");
        synchronized (news) {
            int id = news.size() + 1;
            String tanggal = String.format("2024-01-%02d", Math.min(28, id));
            Map<String, Object> n = json("id", id, "bidang_sub_id", 1, "judul", judul,
                    "thumbnail", b.url() + "web/berita/" + id + ".png", "isi", judul, "tanggal", tanggal,
                    "link", b.url() + "web/berita/" + id, "created_at", tanggal + " 08:00:00",
                    "updated_at", tanggal + " 08:00:00", "tipe", tipe);
            news.add(n);
            return n;
        }
    }
}
