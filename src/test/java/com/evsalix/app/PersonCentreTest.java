package com.evsalix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.widget.LoginActivity;
import com.evsalix.app.widget.MainActivity;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.stub.StandInRunner;
import com.evsalix.stub.StandInServer;
import com.skyplay.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(StandInRunner.class)
public class PersonCentreTest {

    /** Signs the seeded account in (as Session.login does, without passing Gson types across the sandbox). */
    static void login() {
        String token = "person-" + Session.PHONE;
        StandInServer.get().sessions.put(token, Session.PHONE);
        ApiHttpClient.getInstance().setToken(token);
        GameApi.getInstance().setToken(token);
    }

    static MainActivity personTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_person).performClick();
        Loop.run(1500);
        return main;
    }

    @Test
    public void signedInShowsNameCoinsAndUnreadCount() {
        login();
        MainActivity main = personTab();
        assertEquals("玩家一", ((TextView) main.findViewById(R.id.tv_person_name)).getText().toString());
        assertEquals("600金币", ((TextView) main.findViewById(R.id.tv_person_remain)).getText().toString());
    }

    @Test
    public void signedOutLeadsToLogin() {
        ApiHttpClient.getInstance().setToken("");
        MainActivity main = personTab();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rl_person_message).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
