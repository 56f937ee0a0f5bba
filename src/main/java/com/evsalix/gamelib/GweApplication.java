/*
 * Runs once at process start: reads the distribution channel, keeps it in a static field for the
 * rest of the app, and starts the analytics agent with AES-CBC upload encryption unless the
 * channel is one of two excluded ones.
 */
package com.evsalix.gamelib;

import android.app.Application;

import com.analysys.AnalysysAgent;
import com.analysys.AnalysysConfig;
import com.analysys.EncryptEnum;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.ChannelUtil;

public class GweApplication extends Application {

    public static String channelName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // The result must be non-null, because both exclusion checks below call equals on it.
        channelName = ChannelUtil.getChannelName(this);
        //两个排除的渠道不初始化统计
        if (!channelName.equals(AppConfig.ANALYTICS_EXCLUDED_CHANNEL) &&
            !channelName.equals(AppConfig.ANALYTICS_EXCLUDED_CHANNEL_ALT)) {
            AnalysysAgent.setDebugMode(this, 0);
            AnalysysConfig config = new AnalysysConfig();
            config.setAppKey(AppConfig.ANALYTICS_APP_KEY);
            config.setAutoProfile(true);
            config.setChannel(ChannelUtil.getChannelName(this));
            config.setEncryptType(EncryptEnum.AES_CBC);
            AnalysysAgent.init(this, config);
            AnalysysAgent.setUploadURL(this, AppConfig.ANALYTICS_UPLOAD_URL);
        }
    }
}
