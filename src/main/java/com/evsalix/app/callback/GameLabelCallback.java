/*
 * Declares one view callback that receives the game label list, with no code or message.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.GameLabelInfo;

import java.util.List;

public interface GameLabelCallback {

    interface Callback extends BaseView {

        void onGameLabels(List<GameLabelInfo> gameLabelInfoList);

    }
}
