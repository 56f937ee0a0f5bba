package com.evsalix.gamelib.data;

import com.evsalix.gamelib.api.GameApi;

/**
 * Other name of the token holder of the game side: GameApi keeps (and persists) token and uuid.
 */
public final class TokenStore {

    private TokenStore() {
    }

    public static GameApi getInstance() {
        return GameApi.getInstance();
    }
}
