// Stand-in for JShare's WechatMoments platform: shares go to its client app (com.tencent.mm).
package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

public class WechatMoments extends Platform {
    public static final String Name = "WechatMoments";

    @Override
    public String getName() {
        return Name;
    }

    @Override
    public String getClientPackage() {
        return "com.tencent.mm";
    }
}
