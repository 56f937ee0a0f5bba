/*
 * Fetches the free zone's label list and the user's free play time as two independent requests.
 * Each reply is parsed from its JSON and handed to the view together with the reply's code and
 * message. No state is kept between the calls, so they can be issued in any order.
 */
package com.evsalix.app.presenter;

import com.google.gson.reflect.TypeToken;
import com.evsalix.app.contract.FreeZoneContract;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.FreeTimeInfo;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.request.GamesRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 免费区：标签与免费游戏时长
 */
public class FreeZonePresenter extends BasePresenter<FreeZoneContract.FreeZoneView> {

    public void requestLabels() {
        GamesRequest.getInstance().getFreeLabelList(new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                // The TypeToken gives parseData the full List<GameLabelInfo> type, which a plain
                // class literal cannot express.
                List<GameLabelInfo> labels = parseData(json, new TypeToken<List<GameLabelInfo>>() {
                }.getType());
                if (view != null)
                    view.onLabelsLoaded(code, message, labels);
            }
        });
    }

    public void requestFreeTime() {
        GamesRequest.getInstance().getFreeGameTime(new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                // The parsed object is forwarded whatever the code is, so the view has to check
                // the code before using it.
                FreeTimeInfo freeTimeInfo = parseData(json, FreeTimeInfo.class);
                if (view != null)
                    view.onFreeTimeLoaded(code, message, freeTimeInfo);
            }
        });
    }
}
