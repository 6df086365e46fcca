/*
 * Stand-in server routes for the part "profile and social (profiles, follows, friends, ranks, medals, levels)".
 */
package stubserver;

final class ProfileRoutes {
    private ProfileRoutes() {
    }

    static void register(StubServer s) {
    }
}
