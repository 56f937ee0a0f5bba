// Stand-in for JShare's Platform: a share target, named and handled by its client app.
package cn.jiguang.share.android.api;

public abstract class Platform {
    public static final int ACTION_SHARE = 9;

    public abstract String getName();

    /** Package of the client app that takes this platform's shares. */
    public abstract String getClientPackage();
}
