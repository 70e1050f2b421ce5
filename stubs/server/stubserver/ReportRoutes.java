package stubserver;

/**
 * Part of the backend stand-in: reports and news.
 */
final class ReportRoutes {

    private ReportRoutes() {
    }

    static void register(Backend b) {
    }
}
