package stubserver;

/**
 * Part of the backend stand-in: customers and debts beyond the sync.
 */
final class CustomerRoutes {

    private CustomerRoutes() {
    }

    static void register(Backend b) {
    }
}
