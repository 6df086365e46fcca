/*
 * Stand-in server routes for the part "create (capture, posts, uploads)".
 */
package stubserver;

final class CreateRoutes {
    private CreateRoutes() {
    }

    static void register(StubServer s) {
    }
}
