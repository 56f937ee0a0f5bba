// Stand-in for JShare's Wechat platform: shares go to its client app (com.tencent.mm).
package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

public class Wechat extends Platform {
    public static final String Name = "Wechat";

    @Override
    public String getName() {
        return Name;
    }

    @Override
    public String getClientPackage() {
        return "com.tencent.mm";
    }
}
