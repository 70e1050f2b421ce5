package stubserver;

/**
 * Part of the backend stand-in: e-wallet/KYC, referral, the online shop, NPS survey and year reviews.
 */
final class ExtrasRoutes {

    private ExtrasRoutes() {
    }

    static void register(Backend b) {
    }
}
