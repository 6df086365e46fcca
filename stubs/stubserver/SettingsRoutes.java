/*
 * Stand-in server routes for the part "settings, ads, tools (settings, location, campaigns)".
 */
package stubserver;

final class SettingsRoutes {
    private SettingsRoutes() {
    }

    static void register(StubServer s) {
    }
}
