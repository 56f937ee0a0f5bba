/*
 * Device checks for the streaming side. Decoder support and screen size come from
 * app.util.DeviceUtils, the soft-decode choice from AppSettings, and controller presence from
 * InputDevice. It also stores the loading picture URL in PrefStore and pre-downloads it with
 * Glide.
 */
package com.evsalix.gamelib.util;

import android.content.Context;
import android.view.InputDevice;

import com.bumptech.glide.Glide;

/**
 * Device checks of the streaming side; the screen and HEVC checks are those of
 * app.util.DeviceUtils.
 */
public class DeviceUtils {

    private static final String KEY_LOADING_PIC = "loadingPicUrl";

    public static boolean supportsHevcDecoder() {
        return com.evsalix.app.util.DeviceUtils.supportsHevcDecoding();
    }

    // 大屏（平板）
    public static boolean hasLargeScreen(Context context) {
        return com.evsalix.app.util.DeviceUtils.isTablet(context);
    }

    // 是否软解
    public static boolean isSoftDecode() {
        return AppSettings.getDecoderType();
    }

    /**
     * @return true when a gamepad or joystick is connected
     */
    public static boolean hasGameController(Context context) {
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device == null) {
                continue;
            }
            int sources = device.getSources();
            // Masking and then comparing with the full constant requires every bit of that source,
            // so a device without the gamepad or joystick bits fails both tests and the loop moves
            // on.
            if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                    || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
                return true;
            }
        }
        return false;
    }

    // 保存游戏加载图地址，加载页读取
    public static void saveLoadingPicUrl(String url) {
        PrefStore.putString(KEY_LOADING_PIC, url);
    }

    // 保存并预先下载游戏加载图
    public static void cacheLoadingPicture(String url) {
        saveLoadingPicUrl(url);
        // submit() starts the download and returns at once without waiting for it; the context
        // comes from PrefStore, so callers pass none.
        Glide.with(PrefStore.getContext()).downloadOnly().load(url).submit();
    }
}
