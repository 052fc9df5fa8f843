/*
 * Connects app and activity lifecycle to the shop browser. At app creation it initializes the SDK
 * with the X5 adapter when the youZanX5 feature has a clientId. It forwards resume, pause and
 * finish to the shared helper, which does nothing while no browser exists.
 */
package com.britezo.youzan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

public class YouZanX5Delegate extends ApplicationDelegate {
    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
        String clientId = appInfo.getFeatureValue("youZanX5", "clientId");
        // An empty or missing clientId skips SDK initialization entirely.
        if (!TextUtils.isEmpty(clientId)) {
            YouzanSDK.init(context, clientId, new YouZanSDKX5Adapter());
        }
    }

    @Override
    public void onActivityResume(Activity activity, AppInfo appInfo) {
        YouZanX5Helper.onResume();
    }

    @Override
    public void onActivityPause(Activity activity, AppInfo appInfo) {
        YouZanX5Helper.onPause();
    }

    @Override
    public void onActivityFinish(Activity activity, AppInfo appInfo) {
        YouZanX5Helper.destroy();
    }
}
