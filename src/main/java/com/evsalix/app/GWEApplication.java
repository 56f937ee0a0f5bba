/*
 * Application subclass that sets RxJava 2 purge properties at class load. In onCreate it sets up
 * preferences, the distribution channel, crash reporting, and the HTTP and game API clients. It
 * then picks the video codec and decoder flags that other code reads from its static fields.
 */
package com.evsalix.app;

import android.content.Context;

import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.base.BaseApplication;
import com.evsalix.app.util.DeviceUtils;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.ChannelUtil;
import com.evsalix.gamelib.util.CrashReporter;
import com.evsalix.gamelib.util.PrefStore;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

public class GWEApplication extends BaseApplication {

    /**
     * 1 when the device can decode HEVC and 0 otherwise, replaced by the stored stream type
     * whenever that is not -1.
     */
    public static int codec;


    public static boolean isFloatShow = false;
    public static boolean isSoftDecoder;

    static {
        // RxJava 2 reads these properties when its scheduler pool is first loaded, so they are set
        // in a static initializer, which runs before onCreate.
        System.setProperty("rx2.purge-enabled", "true");
        System.setProperty("rx2.purge-period-seconds", "60");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * app initial operation
     */
    private void init() {
        // before all initial
        PrefStore.getInstance(this);

        // init channel global param
        String channel = ChannelUtil.getChannel(this, "ANY_CHANNEL");
        AppSettings.setChannel(channel);

        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);

        CrashReporter.initBugly(this, "YOUR_BUGLY_APP_ID", false);

        ApiHttpClient.init();
        GameApi.initFromPrefs();

        // Example: an HEVC-capable device gets 1, but a stored stream type of 0 then resets codec
        // to 0; a stored -1 keeps the detected value.
        if (DeviceUtils.supportsHevcDecoding()) {
            codec = 1;
        } else {
            codec = 0;
        }

        if (AppSettings.getStreamType() != -1) {
            codec = AppSettings.getStreamType();
        }
        isSoftDecoder = AppSettings.getDecoderType();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so Tinker is installed before init starts.
        super.attachBaseContext(base);
        //安装tinker
        Beta.installTinker();
    }
}
