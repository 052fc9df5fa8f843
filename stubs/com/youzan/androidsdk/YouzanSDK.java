// Stand-in for the Youzan SDK: keeps the app's client id and the user's session token.
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.CookieManager;

import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

public class YouzanSDK {
    private static String sClientId;
    private static YouzanToken sToken;

    public static void init(Context context, String clientId, YouZanSDKX5Adapter adapter) {
        sClientId = clientId;
    }

    public static void sync(Context context, YouzanToken token) {
        sToken = token;
    }

    /** Drops the session token and the browser's cookies. */
    public static void userLogout(Context context) {
        sToken = null;
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static String getClientId() {
        return sClientId;
    }

    public static YouzanToken getToken() {
        return sToken;
    }
}
