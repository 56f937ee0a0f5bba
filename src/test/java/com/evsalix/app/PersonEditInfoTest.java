package com.evsalix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evsalix.app.activity.EditInfoActivity;
import com.evsalix.gamelib.bean.UserInfo;
import com.evsalix.stub.StandInRunner;
import com.evsalix.stub.StandInServer;
import com.google.gson.Gson;
import com.skyplay.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(StandInRunner.class)
public class PersonEditInfoTest {

    private static long saves() {
        return StandInServer.get().log.stream().filter(l -> l.contains("SaveOrUpdateUser")).count();
    }

    private static void rename(EditInfoActivity edit, String name) {
        EditText nick = edit.findViewById(R.id.et_edit_nickname);
        nick.setText(name);
        nick.onEditorAction(EditorInfo.IME_ACTION_GO);
        Loop.run(1000);
    }

    @Test
    public void avatarUploadsOncePerPickAndNewNameShowsInPersonalCentre() throws Exception {
        Session.login();
        UserInfo me = new Gson().fromJson("{\"name\":\"玩家一\",\"photoUrl\":\"\",\"sex\":0}", UserInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class).putExtra("personInfo", me);
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, intent).setup().get();
        long before = saves();
        for (int pick = 1; pick <= 2; pick++) {
            PersonFeedbackTest.pickPicture(edit, edit.findViewById(R.id.iv_edit_head));
            long expected = before + pick;
            PersonCentreTest.until(() -> saves() >= expected);
            Loop.run(500);
            assertEquals(expected, saves());
        }
        String photo = StandInServer.get().find("users", "phone", Session.PHONE).get("photoUrl").getAsString();
        assertTrue(photo, photo.contains("/header/"));
        rename(edit, "新名字");
        try {
            assertEquals("新名字", ((TextView) PersonCentreTest.personTab().findViewById(R.id.tv_person_name)).getText().toString());
            assertEquals(photo, StandInServer.get().find("users", "phone", Session.PHONE).get("photoUrl").getAsString());
        } finally {
            rename(edit, "玩家一");
        }
    }
}
