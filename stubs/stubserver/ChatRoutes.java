/*
 * Stand-in server routes for the part "messages and chat (notifications, chat, push)".
 */
package stubserver;

final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(StubServer s) {
    }
}
