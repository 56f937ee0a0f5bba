package com.evsalix.app;

import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.stub.StandInServer;

import java.lang.reflect.Field;

/** Signs a seeded account in as the app's login does: the stand-in server issues the token, the app keeps it. */
public final class Session {
    public static final String PHONE = "13800000001";

    private Session() {
    }

    public static String login() {
        return login(PHONE);
    }

    /** The token that the game API's own calls send (GameApi keeps it to itself). */
    static String gameApiToken() {
        try {
            Field token = GameApi.class.getDeclaredField("token");
            token.setAccessible(true);
            return (String) token.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in the seeded account with this phone. */
    public static String login(String phone) {
        StandInServer s = StandInServer.get();
        String token = s.login(s.find("users", "phone", phone));
        ApiHttpClient.getInstance().setToken(token);
        GameApi.getInstance().setToken(token);
        return token;
    }
}
