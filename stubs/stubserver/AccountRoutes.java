/*
 * Stand-in server routes for the part "account (guest session, sign-in, devices)".
 */
package stubserver;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StubServer s) {
    }
}
