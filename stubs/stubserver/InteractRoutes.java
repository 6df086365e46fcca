/*
 * Stand-in server routes for the part "interact and search (likes, comments, shares, topics, search, reports)".
 */
package stubserver;

final class InteractRoutes {
    private InteractRoutes() {
    }

    static void register(StubServer s) {
    }
}
