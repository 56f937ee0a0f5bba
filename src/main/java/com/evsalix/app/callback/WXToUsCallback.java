/*
 * Declares view callbacks for WeChat info, tokens and messages. WXToUsInfo arrives in four shapes:
 * with a code, with a code and message, and in two error-named variants.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.TokenResponse;
import com.evsalix.app.bean.WXToUsInfo;

public interface WXToUsCallback {

    interface Callback extends BaseView {

        void onWeChatInfo(int code, WXToUsInfo data);

        void onMessage(int code, String msg);

        void onToken(int code, String msg, TokenResponse tokenResponse);

        void onWeChatInfoWithMessage(int code, String msg, WXToUsInfo data);

        void onPairMessage(int code, String msg, String errMsg);

        void onErrorMessage(int code, String errMsg);

        /**
         * Has the same parameters as onPairMessage, so only the name separates the two cases.
         */
        void onErrorPair(int code, String msg, String errMsg);

        void onErrorWeChatInfo(int code, String msg, WXToUsInfo data);

        void onWeChatInfoError(int code, WXToUsInfo data);
    }
}
