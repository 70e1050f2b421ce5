package stubserver;

import static stubserver.Backend.json;
import static stubserver.Backend.status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in: products (auto SKU lookup and what the product screens call beyond the sync).
 * The SKU catalogue is what the stores on this server have pushed: each code once, with its name, its
 * description and the address of its picture when one was uploaded. The business line (bidang_id) is
 * not kept per product here, so it does not narrow the answer.
 */
final class ProductRoutes {

    private ProductRoutes() {
    }

    static void register(Backend b) {
        b.route("POST", "api/sku/list/{t}", r -> {
            if (b.byToken(r.token()) == null) return status("token-error");
            String value = r.param("value").trim().toLowerCase(Locale.ROOT);
            boolean byCode = "sku".equals(r.param("type"));
            Map<String, Object> found = new LinkedHashMap<>();
            for (Backend.Account a : new ArrayList<>(b.accounts)) {
                for (Map<String, Object> row : new ArrayList<>(SyncRoutes.barang(a).values())) {
                    String kode = String.valueOf(row.get("kode_barang"));
                    String nama = String.valueOf(row.get("nama_barang"));
                    boolean match = byCode ? kode.toLowerCase(Locale.ROOT).equals(value)
                            : nama.toLowerCase(Locale.ROOT).contains(value);
                    if (!match || found.containsKey(kode)) continue;
                    Object link = SyncRoutes.item(b, a, row).get("link_gambar");
                    found.put(kode, json("sku", kode, "name", nama, "images", "null".equals(link) ? "" : link,
                            "description", row.get("keterangan") == null ? "" : row.get("keterangan")));
                }
            }
            List<Object> data = new ArrayList<>(found.values());
            return json("status", "success", "data", data);
        });
    }
}
