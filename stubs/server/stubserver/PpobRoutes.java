package stubserver;

/**
 * Part of the backend stand-in: bill payments (PPOB), deposit top-up, vouchers and billing.
 */
final class PpobRoutes {

    private PpobRoutes() {
    }

    static void register(Backend b) {
    }
}
