package com.evsalix.app;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.stub.StandInRunner;
import com.evsalix.stub.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(StandInRunner.class)
public class PlayScratchTest {
    @Test
    public void scratch() {
        ShadowLog.stream = System.out;
        String phone = "13800000031";
        StandInServer.get().sessions.put("play-" + phone, phone);
        GameApi.getInstance().setToken("play-" + phone);
        PYGameSDK.getInstance(RuntimeEnvironment.getApplication()).startGameByUuid("game-001", 1, 0, 1, "frame-720", (tokenStatus, code, apiCode, message, data) -> {
            System.out.println("START " + code + " " + apiCode + " " + message);
        });
        Intent i = null;
        for (int k = 0; k < 30 && i == null; k++) { Loop.run(200); i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); System.out.println("WAIT " + k + " " + i); }
        Intent i0 = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("INTENT " + i + " " + i.getExtras());
        AppStartParam p = (AppStartParam) i.getSerializableExtra("param");
        System.out.println("CONFIG " + p.getConfig() + " " + (p.getConfig() == null ? "" : p.getConfig().getServerDomainUrl()));
        synchronized (StandInServer.get().log) { for (String l : StandInServer.get().log) System.out.println("LOG " + l); }
    }
}
