/*
 * Holds the single shop browser and the script contexts its events report to, all as fields of one
 * private static instance. initYouzanBrowser creates the browser lazily and subscribes seven event
 * handlers to it. Each handler turns its event model into JSON and sends it through successPublic
 * to the context stored by the matching setter; the event is dropped when no context is stored.
 * Handlers read the context fields when the event fires, so setters work before or after the
 * browser exists. destroy logs the user out and releases the browser, so the next
 * initYouzanBrowser builds a new one with new subscriptions.
 */
package com.britezo.youzan;

import android.content.Context;
import android.text.TextUtils;

import com.uzmap.pkg.uzapp.UZApplication;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.event.AbsAddToCartEvent;
import com.youzan.androidsdk.event.AbsAddUpEvent;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsBuyNowEvent;
import com.youzan.androidsdk.event.AbsPaymentFinishedEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.model.goods.GoodsOfCartModel;
import com.youzan.androidsdk.model.goods.GoodsOfSettleModel;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.model.trade.TradePayFinishedModel;
import com.youzan.androidsdkx5.YouzanBrowser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouZanX5Helper {

    /**
     * Null until initYouzanBrowser runs and again after destroy; onPause, onResume and destroy do
     * nothing while it is null.
     */
    private YouzanBrowser mWebView;

    /**
     * Created when the class loads; the private constructor keeps it the only instance, so the
     * static methods all share its fields.
     */
    private static YouZanX5Helper sInstance = new YouZanX5Helper();

    /**
     * Each context receives the results of one event type. These fields survive destroy and
     * browser recreation until a setter replaces them, and only the share context is cleared after
     * use.
     */
    private UZModuleContext addAbsAuthEventContext;
    private UZModuleContext addAbsShareEventContext;
    private UZModuleContext addAbsAddToCartEventContext;
    private UZModuleContext addAbsAddUpEventContext;
    private UZModuleContext addAbsBuyNowEventContext;
    private UZModuleContext addAbsPaymentFinishedEventContext;
    private UZModuleContext addAbsStateEventContext;

    private YouZanX5Helper() {
    }

    /**
     * Creates the browser on the application context only when none exists, so repeated calls
     * return the same instance without adding duplicate subscriptions.
     */
    public static YouzanBrowser initYouzanBrowser() {
        if (sInstance.mWebView == null) {
            sInstance.mWebView = new YouzanBrowser(UZApplication.instance());

            sInstance.mWebView.subscribe(new AbsAuthEvent() {
                @Override
                public void call(Context context, boolean needLogin) {
                    // Replies {status:true, needLogin:<bool>}, or nothing if no auth listener is
                    // registered.
                    successPublic(sInstance.addAbsAuthEventContext, "needLogin", needLogin);
                }
            });

            sInstance.mWebView.subscribe(new AbsShareEvent() {
                @Override
                public void call(Context context, GoodsShareModel goods) {
                    JSONObject data = new JSONObject();
                    setJSONObject(data, "title", goods.getTitle());
                    setJSONObject(data, "timeLineTitle", goods.getTimeLineTitle());
                    setJSONObject(data, "desc", goods.getDesc());
                    setJSONObject(data, "imgUrl", goods.getImgUrl());
                    setJSONObject(data, "link", goods.getLink());
                    setJSONObject(data, "imgWidth", goods.getImgWidth());
                    setJSONObject(data, "imgHeight", goods.getImgHeight());

                    successPublic(sInstance.addAbsShareEventContext, "data", data);
                    // Cleared after one reply, so a share result reaches only the caller that
                    // asked for it; later share events without a new context are dropped by the
                    // null check in successPublic.
                    sInstance.addAbsShareEventContext = null;
                }
            });

            sInstance.mWebView.subscribe(new AbsAddToCartEvent() {
                @Override
                public void call(Context context, GoodsOfCartModel goods) {
                    JSONObject data = new JSONObject();
                    setJSONObject(data, "title", goods.getTitle());
                    setJSONObject(data, "alias", goods.getAlias());
                    setJSONObject(data, "itemId", goods.getItemId());
                    setJSONObject(data, "num", goods.getNum());
                    setJSONObject(data, "payPrice", goods.getPayPrice());
                    setJSONObject(data, "skuId", goods.getSkuId());
                    successPublic(sInstance.addAbsAddToCartEventContext, "data", data);
                }
            });


            sInstance.mWebView.subscribe(new AbsAddUpEvent() {
                @Override
                public void call(Context context, List<GoodsOfSettleModel> datas) {
                    // One JSON object per settled item, in list order; an empty list still sends
                    // an empty dataList array.
                    JSONArray dataList = new JSONArray();
                    for (GoodsOfSettleModel goods : datas) {
                        JSONObject data = new JSONObject();
                        setJSONObject(data, "title", goods.getTitle());
                        setJSONObject(data, "alias", goods.getAlias());
                        setJSONObject(data, "itemId", goods.getItemId());
                        setJSONObject(data, "num", goods.getNum());
                        setJSONObject(data, "payPrice", goods.getPayPrice());
                        setJSONObject(data, "skuId", goods.getSkuId());
                        dataList.put(data);
                    }

                    successPublic(sInstance.addAbsAddUpEventContext, "dataList", dataList);
                }
            });

            sInstance.mWebView.subscribe(new AbsBuyNowEvent() {
                @Override
                public void call(Context context, GoodsOfCartModel goods) {
                    JSONObject data = new JSONObject();
                    setJSONObject(data, "title", goods.getTitle());
                    setJSONObject(data, "alias", goods.getAlias());
                    setJSONObject(data, "itemId", goods.getItemId());
                    setJSONObject(data, "num", goods.getNum());
                    setJSONObject(data, "payPrice", goods.getPayPrice());
                    setJSONObject(data, "skuId", goods.getSkuId());
                    successPublic(sInstance.addAbsBuyNowEventContext, "data", data);
                }
            });

            sInstance.mWebView.subscribe(new AbsPaymentFinishedEvent() {
                @Override
                public void call(Context context, TradePayFinishedModel payment) {
                    JSONObject data = new JSONObject();
                    setJSONObject(data, "tid", payment.getTid());
                    setJSONObject(data, "status", payment.getStatus());
                    setJSONObject(data, "payType", payment.getPayType());
                    successPublic(sInstance.addAbsPaymentFinishedEventContext, "data", data);
                }
            });

            sInstance.mWebView.subscribe(new AbsStateEvent() {
                @Override
                public void call(Context context) {
                    // This handler sends "webReady" to the context that the script registered.
                    successPublic(sInstance.addAbsStateEventContext, "data", "webReady");
                }
            });


        }
        // Returns the existing browser when one was already created, ignoring the subscriptions
        // above.
        return sInstance.mWebView;
    }

    public static YouzanBrowser getX5WebView() {
        return sInstance.mWebView;
    }

    /**
     * Each setter overwrites the earlier context, so only the latest registrant for that event is
     * called back.
     */
    public static void setAddAbsAuthEventContext(UZModuleContext moduleContext) {
        sInstance.addAbsAuthEventContext = moduleContext;
    }

    public static void setAddAbsShareEventContext(UZModuleContext moduleContext) {
        sInstance.addAbsShareEventContext = moduleContext;
    }

    public static void setAddAbsAddToCartEventContext(UZModuleContext moduleContext) {
        sInstance.addAbsAddToCartEventContext = moduleContext;

    }

    public static void setAddAbsAddUpEventContext(UZModuleContext moduleContext) {
        sInstance.addAbsAddUpEventContext = moduleContext;
    }

    public static void setAddAbsBuyNowEventContext(UZModuleContext moduleContext) {
        sInstance.addAbsBuyNowEventContext = moduleContext;
    }

    public static void setAddAbsPaymentFinishedEventContext(UZModuleContext moduleContext) {
        sInstance.addAbsPaymentFinishedEventContext = moduleContext;
    }

    public static void setAddAbsStateEventContext(UZModuleContext moduleContext) {
        sInstance.addAbsStateEventContext = moduleContext;
    }

    /**
     * Logs the user out before destroying the browser. Nulling the field afterwards turns onPause
     * and onResume into no-ops and lets initYouzanBrowser build a new browser.
     */
    public static void destroy() {
        if (sInstance.mWebView != null) {
            YouzanSDK.userLogout(UZApplication.instance());
            sInstance.mWebView.destroy();
            sInstance.mWebView = null;
        }
    }

    public static void onPause() {
        if (sInstance.mWebView != null) {
            sInstance.mWebView.onPause();
        }
    }

    public static void onResume() {
        if (sInstance.mWebView != null) {
            sInstance.mWebView.onResume();
        }
    }

    public static void successPublic(UZModuleContext moduleContext, String key1, Object value1) {
        successPublic(moduleContext, key1, value1, null, null);
    }

    /**
     * Builds {status:true} plus up to two extra keys; an empty or null key is skipped, which is
     * why the one-key overload passes null for the second. A JSONException is logged and the
     * partly filled object is still sent. A null moduleContext sends nothing, which is how events
     * without a listener are dropped.
     */
    public static void successPublic(UZModuleContext moduleContext, String key1, Object value1, String key2, Object value2) {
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
            moduleContext.success(ret,false);
    }

    /**
     * Logs instead of throwing on JSONException, so one bad field does not stop the rest of the
     * payload from being built. A null value leaves the key absent, since org.json put with null
     * removes the mapping.
     */
    public static void setJSONObject(JSONObject data, String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
