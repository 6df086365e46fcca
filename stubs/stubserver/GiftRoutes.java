/*
 * Stand-in server routes for the part "gifts, wallet, VIP (gifts, balance, purchases)".
 */
package stubserver;

final class GiftRoutes {
    private GiftRoutes() {
    }

    static void register(StubServer s) {
    }
}
