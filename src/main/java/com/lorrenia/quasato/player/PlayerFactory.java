/*
 * Creates a singleton on first use that maps a player type string to an IPlayer, with the default
 * type resolving to the shared QuasaToPlayer.
 */
package com.lorrenia.quasato.player;

import android.text.TextUtils;

public class PlayerFactory {
    /**
     * 默认的播放器
     */
    private final String playerType = "exoplayer_V2";

    private static PlayerFactory instance;

    private PlayerFactory() {
    }

    public static PlayerFactory getInstance() {
        if (instance == null) {
            instance = new PlayerFactory();
        }
        return instance;
    }

    public IPlayer getDefaultPlayer() {
        // Uses the same literal as the playerType field.
        return createPlayer("exoplayer_V2");
    }

    /**
     * Only "exoplayer_V2" returns a player, the shared QuasaToPlayer. Any other type, or an
     * empty one, returns null.
     */
    public IPlayer createPlayer(String type) {
        QuasaToPlayer player = null;
        if (!TextUtils.isEmpty(type)) {
            if (TextUtils.equals(type, "exoplayer_V2")) {
                player = QuasaToPlayer.getInstance();
            } else if (TextUtils.equals(type, "ijkplayer")) {

            }
        }
        return player;
    }
}
