/*
 * Stand-in server routes for the part "sing (songs, artists, charts, recorder)".
 */
package stubserver;

final class SingRoutes {
    private SingRoutes() {
    }

    static void register(StubServer s) {
    }
}
