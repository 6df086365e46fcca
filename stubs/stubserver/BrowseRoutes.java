/*
 * Stand-in server routes for the part "browse and play (feeds, discover, posts, recordings, playlists)".
 */
package stubserver;

final class BrowseRoutes {
    private BrowseRoutes() {
    }

    static void register(StubServer s) {
    }
}
