package stubserver;

/**
 * Part of the backend stand-in: the cashier (shipping costs, payment gateways OVO/iPay88 and QRIS/Winpay, payment methods).
 */
final class CashierRoutes {

    private CashierRoutes() {
    }

    static void register(Backend b) {
    }
}
