/*
 * Answers two device questions: whether a non-Google hardware HEVC decoder seems to exist, and
 * whether the screen size class is large or bigger. The HEVC check first applies fixed answers for
 * some models. It then scans either the system media codec XML or the runtime codec list,
 * depending on RomUtil.isCustomRom. After that it scans the runtime list again in every case, so a
 * match in any pass gives true.
 */
package com.evsalix.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DeviceUtils {

    private static boolean hevcChecked = false;

    /**
     * 是否支持HEVC硬解
     * @return true 支持硬解 false不支持
     */
    public static boolean supportsHevcDecoding() {
        // Models are matched by substring, so a listed code also matches longer model names that
        // contain it. The false list is checked before the true list, so it wins.
        String model = android.os.Build.MODEL;

        // 部分机型直接判定
        if (model.contains("BKL-AL20") || model.contains("COR-AL00")) {
            return false;
        }
        if (model.contains("SM-J5") || model.contains("SM-G9500")
        || model.contains("LDN-AL00") ||model.contains("ONEPLUS A3010")) {
                return true;
        }

        // Each scan below can only set this flag to true. Nothing clears it.
        boolean hevcFound = false;

        if (!RomUtil.isCustomRom()) {
            String tag = "xp";
            // If the codec config file can't be opened, the exception is swallowed and in stays
            // null.
            File fi = new File("/system/etc/" +"media_codecs.xml");

            FileInputStream in = null;
            try {
                in = new FileInputStream(fi);
            } catch(Exception e){

            }
            if(in == null) {
                Log.i(tag, "in == null");
            }else{
                Log.i(tag, "in != null");
            }
            // Any exception while parsing is swallowed below, and hevcFound keeps whatever value
            // it had reached.
            try {
                XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
                xpp.setInput(in, "UTF-8");

                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // getName is null for events that aren't tags. The equals call below handles
                    // null safely.
                    String tagName = xpp.getName();
                    if (eventType == XmlPullParser.START_TAG) {

                        if ("MediaCodec".equals(tagName)) {
                            // The codec name is taken from the element's first attribute, so the
                            // result depends on attribute order in the file.
                            String codecName = xpp.getAttributeValue(0);
                            Log.i(tag, codecName);
                            // A name matches if it starts with OMX., does not start with
                            // OMX.google., and contains decoder.hevc in lowercase. For example,
                            // OMX.vendor.video.decoder.hevc matches and OMX.google.hevc.decoder
                            // does not.
                            if (codecName.startsWith("OMX.")
                                    && !codecName.startsWith("OMX.google.")
                                    && codecName.toLowerCase().contains("decoder.hevc")) {
                                hevcFound = true;
                            }
                        }
                    }
                    // next() moves forward one parse event. The loop stops at END_DOCUMENT.
                    eventType = xpp.next();
                }
            } catch (Exception e) {

            } finally {
                // The stream is closed whether parsing finished or threw. Errors from close are
                // ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        }else {
            // Custom ROMs use the runtime codec list with the same name rule instead of the XML
            // file. Failures are logged and leave the flag unchanged.
            try {
                // This constructor needs API 21.
                MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                MediaCodecInfo mediaCodecInfos[] = mediaCodecList.getCodecInfos();
                for (int ii = 0; ii < mediaCodecInfos.length; ii++) {
                    MediaCodecInfo codecInfo = mediaCodecInfos[ii];
                    Log.i("TAG", "codecInfo =" + codecInfo.getName());
                    if (codecInfo.getName().startsWith("OMX.")
                            && !codecInfo.getName().startsWith("OMX.google.")
                            && codecInfo.getName().toLowerCase().contains("decoder.hevc")) {
                        hevcFound = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This runs on every call once the model checks pass, whichever branch ran above. A
        // matching decoder in the runtime list therefore makes the result true even when the XML
        // scan found none.
        try {

            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            MediaCodecInfo mediaCodecInfos[] = mediaCodecList.getCodecInfos();
            for (int ii = 0; ii < mediaCodecInfos.length; ii++) {
                MediaCodecInfo codecInfo = mediaCodecInfos[ii];
                Log.i("TAG", "codecInfo =" + codecInfo.getName());
                if (codecInfo.getName().startsWith("OMX.")
                        && !codecInfo.getName().startsWith("OMX.google.")
                        && codecInfo.getName().toLowerCase().contains("decoder.hevc")) {
                    hevcFound = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing is cached, so every call repeats the scans.
        return hevcFound;
    }



    /**
     * Masks out the screen size bits and compares them with LARGE. LARGE and XLARGE count as
     * tablet; SMALL, NORMAL and UNDEFINED do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
