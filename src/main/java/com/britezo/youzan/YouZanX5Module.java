/*
 * Exposes the shop browser to scripts. openYouZan puts a new browser over the current window at a
 * given rectangle and loads a URL. The other methods act on the browser held by the helper,
 * replying with error code -1 when none is open; the *Sync_sync variants return false instead. The
 * add*Event methods only store the caller's context in the helper, where browser event handlers
 * later report to it. File chooser requests from the page are started as activities, and their
 * results are routed back to the browser in onActivityResult.
 */
package com.britezo.youzan;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdkx5.YouzanBrowser;

import org.json.JSONException;
import org.json.JSONObject;

public class YouZanX5Module extends UZModule {
    /**
     * Request code of the latest chooser launch, overwritten by each chooser event, so
     * onActivityResult forwards only results matching the most recent request.
     */
    private int CODE_REQUEST_YOUZAN = 0;

    public YouZanX5Module(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_openYouZan(final UZModuleContext moduleContext) {
        String url = moduleContext.optString("url");
        // An empty url is rejected before any existing browser is touched, so a bad call leaves
        // the current one open.
        if (TextUtils.isEmpty(url)) {
            errorPublic(moduleContext, -1, "url is null");
            return;
        }
        int x = 0;
        int y = 0;
        // Without a rect the browser sits at (0,0) with WRAP_CONTENT size; each missing rect field
        // falls back on its own, e.g. {x:10, w:300} gives left 10, top 0, width 300 and wrapped
        // height.
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
        JSONObject rectObj = moduleContext.optJSONObject("rect");
        if (rectObj != null) {
            x = rectObj.optInt("x", 0);
            y = rectObj.optInt("y", 0);
            w = rectObj.optInt("w", ViewGroup.LayoutParams.WRAP_CONTENT);
            h = rectObj.optInt("h", ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        String fixedOn = moduleContext.optString("fixedOn");
        // fixed defaults to true when the caller omits it.
        boolean fixed = moduleContext.optBoolean("fixed", true);

        // An open browser is removed from the window and destroyed first, which also logs the user
        // out, so initYouzanBrowser below builds a new browser with new subscriptions.
        if (YouZanX5Helper.getX5WebView() != null) {
            removeViewFromCurWindow(YouZanX5Helper.getX5WebView());
            YouZanX5Helper.destroy();
        }

        YouzanBrowser webView = YouZanX5Helper.initYouzanBrowser();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                w, h);
        params.leftMargin = x;
        params.topMargin = y;
        // Only the non-fixed case passes the extra trailing true to the platform insert call.
        if (fixed)
            insertViewToCurWindow(webView, params, fixedOn, fixed);
        else
            insertViewToCurWindow(webView, params, fixedOn, fixed, true);
        webView.loadUrl(url);

        // This subscription lives here because startActivityForResult is a module method. Each
        // open adds it to the newly built browser.
        webView.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException {
                CODE_REQUEST_YOUZAN = requestCode;
                startActivityForResult(intent, CODE_REQUEST_YOUZAN);
            }
        });

        // Success means the view was inserted and loading was requested, not that the page
        // finished; readiness arrives through the state event context.
        successPublic(moduleContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The browser may have been closed while the chooser was open.
        if (CODE_REQUEST_YOUZAN == requestCode && YouZanX5Helper.getX5WebView() != null) {
            // The data intent is passed on as is and may be null, for example when the chooser was
            // cancelled.
            YouZanX5Helper.getX5WebView().receiveFile(requestCode, data);
        }
    }

    public void jsmethod_loadUrl(UZModuleContext moduleContext) {
        if (YouZanX5Helper.getX5WebView() == null) {
            errorPublic(moduleContext, -1, "YouZanView is no open");
            return;
        }
        String url = moduleContext.optString("url");
        if (TextUtils.isEmpty(url)) {
            errorPublic(moduleContext, -1, "url is null");
            return;
        }
        // Loads into the open browser without recreating it, so stored event contexts and
        // subscriptions stay in place.
        YouZanX5Helper.getX5WebView().loadUrl(url);
        successPublic(moduleContext);
    }

    /**
     * Each add*Event method stores the caller as the sole listener for that event, replacing any
     * earlier one. No reply is sent now; callbacks come only when the event fires.
     */
    public void jsmethod_addAbsAuthEvent(UZModuleContext moduleContext) {
        YouZanX5Helper.setAddAbsAuthEventContext(moduleContext);
    }

    public void jsmethod_addAbsAddToCartEvent(UZModuleContext moduleContext) {
        YouZanX5Helper.setAddAbsAddToCartEventContext(moduleContext);
    }

    public void jsmethod_addAbsAddUpEvent(UZModuleContext moduleContext) {
        YouZanX5Helper.setAddAbsAddUpEventContext(moduleContext);
    }

    public void jsmethod_addAbsBuyNowEvent(UZModuleContext moduleContext) {
        YouZanX5Helper.setAddAbsBuyNowEventContext(moduleContext);
    }

    public void jsmethod_addAbsPaymentFinishedEvent(UZModuleContext moduleContext) {
        YouZanX5Helper.setAddAbsPaymentFinishedEventContext(moduleContext);
    }

    public void jsmethod_addAbsStateEvent(UZModuleContext moduleContext) {
        YouZanX5Helper.setAddAbsStateEventContext(moduleContext);
    }

    public void jsmethod_syncToken(UZModuleContext moduleContext) {
        if (YouZanX5Helper.getX5WebView() == null) {
            errorPublic(moduleContext, -1, "YouZanView is no open");
            return;
        }
        String accessToken = moduleContext.optString("accessToken");
        String cookieKey = moduleContext.optString("cookieKey");
        String cookieValue = moduleContext.optString("cookieValue");

        // All three fields are required; any empty one fails with code -1 before the SDK or
        // browser is touched.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(cookieKey) || TextUtils.isEmpty(cookieValue)) {
            errorPublic(moduleContext, -1, "accessToken、cookieValue or cookieValue is null");
            return;
        }
        YouzanToken token = new YouzanToken();
        token.setAccessToken(accessToken);
        token.setCookieKey(cookieKey);
        token.setCookieValue(cookieValue);

        // The token is passed to both the SDK and the open browser.
        YouzanSDK.sync(context(), token);
        YouZanX5Helper.getX5WebView().sync(token);
        successPublic(moduleContext);
    }

    public void jsmethod_syncNot(UZModuleContext moduleContext) {
        if (YouZanX5Helper.getX5WebView() == null) {
            errorPublic(moduleContext, -1, "YouZanView is no open");
            return;
        }
        boolean syncNot = YouZanX5Helper.getX5WebView().syncNot();
        // The browser's result is sent as status, so false arrives as a success callback with
        // status false, not an error.
        successPublic(moduleContext, syncNot);
    }

    /**
     * Returns false both when no browser is open and when syncNot returns false.
     */
    public ModuleResult jsmethod_syncNotSync_sync(UZModuleContext moduleContext) {
        if (YouZanX5Helper.getX5WebView() == null) {
            return new ModuleResult(false);
        }
        boolean syncNot = YouZanX5Helper.getX5WebView().syncNot();
        return new ModuleResult(syncNot);
    }

    public void jsmethod_sharePage(UZModuleContext moduleContext) {
        if (YouZanX5Helper.getX5WebView() == null) {
            errorPublic(moduleContext, -1, "YouZanView is no open");
            return;
        }
        // The context must be stored before sharePage so the share handler can reply to it. This
        // method sends no reply of its own, and the helper clears the context after the first
        // share event.
        YouZanX5Helper.setAddAbsShareEventContext(moduleContext);
        YouZanX5Helper.getX5WebView().sharePage();
    }

    public void jsmethod_pageCanGoBack(UZModuleContext moduleContext) {
        if (YouZanX5Helper.getX5WebView() == null) {
            errorPublic(moduleContext, -1, "YouZanView is no open");
            return;
        }
        boolean pageCanGoBack = YouZanX5Helper.getX5WebView().pageCanGoBack();
        // A page that cannot go back still replies through success, with status false.
        successPublic(moduleContext, pageCanGoBack);
    }

    /**
     * Returns false both without a browser and when the page cannot go back.
     */
    public ModuleResult jsmethod_pageCanGoBackSync_sync(UZModuleContext moduleContext) {
        if (YouZanX5Helper.getX5WebView() == null) {
            return new ModuleResult(false);
        }
        boolean pageCanGoBack = YouZanX5Helper.getX5WebView().pageCanGoBack();
        return new ModuleResult(pageCanGoBack);
    }

    public void jsmethod_pageGoBack(UZModuleContext moduleContext) {
        if (YouZanX5Helper.getX5WebView() == null) {
            errorPublic(moduleContext, -1, "YouZanView is no open");
            return;
        }
        boolean pageGoBack = YouZanX5Helper.getX5WebView().pageGoBack();
        // The boolean from pageGoBack becomes status in a success reply.
        successPublic(moduleContext, pageGoBack);
    }

    /**
     * Returns false both without a browser and when pageGoBack returns false.
     */
    public ModuleResult jsmethod_pageGoBackSync_sync(UZModuleContext moduleContext) {
        if (YouZanX5Helper.getX5WebView() == null) {
            return new ModuleResult(false);
        }
        boolean pageGoBack = YouZanX5Helper.getX5WebView().pageGoBack();
        return new ModuleResult(pageGoBack);
    }

    public void jsmethod_pageReload(UZModuleContext moduleContext) {
        if (YouZanX5Helper.getX5WebView() == null) {
            errorPublic(moduleContext, -1, "YouZanView is no open");
            return;
        }
        // Reloads the current page in place; success is sent right after the request, not when
        // loading ends.
        YouZanX5Helper.getX5WebView().reload();
        successPublic(moduleContext);
    }

    public void jsmethod_closeYouZan(final UZModuleContext moduleContext) {
        if (YouZanX5Helper.getX5WebView() == null) {
            errorPublic(moduleContext, -1, "YouZanView is no open");
            return;
        }
        // The view is taken out of the window before destroy releases it and logs the user out.
        removeViewFromCurWindow(YouZanX5Helper.getX5WebView());
        YouZanX5Helper.destroy();
        successPublic(moduleContext);
    }

    public void jsmethod_userLogout(UZModuleContext moduleContext) {
        // Works whether or not a browser is open, since it calls the SDK directly.
        YouzanSDK.userLogout(context());
        successPublic(moduleContext);
    }

    public void successPublic(UZModuleContext moduleContext) {
        successPublic(moduleContext, true);
    }

    /**
     * Sends {status:<status>} through success, so status false is still a success callback; a null
     * context sends nothing.
     */
    public void successPublic(UZModuleContext moduleContext, boolean status) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (moduleContext != null)
            moduleContext.success(ret, false);
    }


    public void successPublic(UZModuleContext moduleContext, String key1, Object value1) {
        successPublic(moduleContext, key1, value1, null, null);
    }

    /**
     * Builds {status:true} plus up to two extra keys, skipping any empty or null key; a
     * JSONException is logged and the partial object is still sent.
     */
    public void successPublic(UZModuleContext moduleContext, String key1, Object value1, String key2, Object value2) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            if (!TextUtils.isEmpty(key1))
                ret.put(key1, value1);
            if (!TextUtils.isEmpty(key2))
                ret.put(key2, value2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (moduleContext != null)
            moduleContext.success(ret, false);
    }

    public void successPublic(UZModuleContext moduleContext, String evenType) {
        // The null key1 means the reply carries only status and evenType.
        successPublic(moduleContext, evenType, null, null);
    }

    /**
     * evenType is always written under the key "evenType"; key1 is added only when non-empty.
     */
    public void successPublic(UZModuleContext moduleContext, String evenType, String key1, Object value1) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("evenType", evenType);
            if (!TextUtils.isEmpty(key1))
                ret.put(key1, value1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (moduleContext != null)
            moduleContext.success(ret, false);
    }

    /**
     * Adds status:true to the caller's object in place, so the passed JSONObject is changed.
     */
    public void successPublicJSONObject(UZModuleContext moduleContext, JSONObject ret) {
        try {
            ret.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (moduleContext != null)
            moduleContext.success(ret, false);
    }

    /**
     * status:false goes into the first object and the message into err; nothing is sent for a null
     * context.
     */
    public void errorPublic(UZModuleContext moduleContext, String message) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (moduleContext != null)
            moduleContext.error(ret, err, true);
    }

    /**
     * Same as above with the code added to err; every failure path in this module passes -1.
     */
    public void errorPublic(UZModuleContext moduleContext, int errcode, String message) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("code", errcode);
            err.put("msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (moduleContext != null)
            moduleContext.error(ret, err, true);
    }

    /**
     * Logs a JSONException instead of throwing, so the key is skipped and the caller continues.
     */
    public void setJSONObject(JSONObject data, String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
