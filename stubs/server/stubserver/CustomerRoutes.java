package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: customers and debts beyond the sync. The customers themselves and the
 * debts (credit sales) are kept by SyncRoutes; here is the public bill page whose link the app shares
 * with a customer (web/bill/&lt;slug&gt;, the slug list/pelanggan hands out).
 */
final class CustomerRoutes {

    private CustomerRoutes() {
    }

    static void register(Backend b) {
        b.route("GET", "web/bill/{slug}", r -> {
            for (Backend.Account a : new ArrayList<>(b.accounts)) {
                for (Object o : a.map("pelanggan").values()) {
                    Map<?, ?> c = (Map<?, ?>) o;
                    if (!("p" + a.id + "-" + c.get("id")).equals(r.vars.get("slug"))) continue;
                    StringBuilder page = new StringBuilder("<html><body><h1>" + a.map("toko").getOrDefault("nama_toko", "")
                            + "</h1><h2>" + c.get("name") + "</h2><table>");
                    double owed = 0;
                    for (Map<String, Object> row : new ArrayList<>(SyncRoutes.transaksi(a).values())) {
                        JsonObject sale = SyncRoutes.saleData(row);
                        if (!sale.has("email_pelanggan") || !c.get("email").equals(sale.get("email_pelanggan").getAsString())
                                || !"kredit".equals(sale.has("tipe_pembayaran") ? sale.get("tipe_pembayaran").getAsString() : "")) {
                            continue;
                        }
                        double left = sale.get("total").getAsDouble() - (sale.has("bayar") ? sale.get("bayar").getAsDouble() : 0);
                        if (left <= 0) continue;
                        owed += left;
                        page.append("<tr><td>").append(sale.get("timestamp").getAsString()).append("</td><td>")
                                .append(sale.has("jatuh_tempo") ? sale.get("jatuh_tempo").getAsString() : "").append("</td><td>")
                                .append(left).append("</td></tr>");
                    }
                    page.append("</table><p>Total: ").append(owed).append("</p></body></html>");
                    return new Backend.Reply(200, "text/html", page.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            return new Backend.Reply(404, "text/plain", "no such bill".getBytes(StandardCharsets.UTF_8));
        });
    }
}
