package stubserver;

/**
 * Part of the backend stand-in: products (auto SKU lookup and what the product screens call beyond the sync).
 */
final class ProductRoutes {

    private ProductRoutes() {
    }

    static void register(Backend b) {
    }
}
