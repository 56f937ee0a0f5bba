/*
 * Declares an auth-result callback with a code and two messages, and a WeChat info callback that
 * takes no code.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.WXToUsInfo;

public interface WeChatCallback {

    interface Callback extends BaseView {

        void onAuthResult(int authResultCode, String msg, String errMsg);

        void onWeChatInfo(WXToUsInfo data);

    }
}
