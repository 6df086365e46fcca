/*
 * Stand-in server routes for the part "base (config, channels, deep links)".
 */
package stubserver;

final class BaseRoutes {
    private BaseRoutes() {
    }

    static void register(StubServer s) {
    }
}
