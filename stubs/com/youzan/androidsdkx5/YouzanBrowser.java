// Stand-in for the Youzan SDK's X5 browser, on Android's own WebView. The page speaks through the
// JavaScript interface "YouzanJSBridge": postMessage({"type": ..., "data": ...}) calls the handlers
// subscribed for that type with a model read from data.
package com.youzan.androidsdkx5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAddToCartEvent;
import com.youzan.androidsdk.event.AbsAddUpEvent;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsBuyNowEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsPaymentFinishedEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.event.Event;
import com.youzan.androidsdk.model.goods.GoodsOfCartModel;
import com.youzan.androidsdk.model.goods.GoodsOfSettleModel;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.model.trade.TradePayFinishedModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class YouzanBrowser extends WebView {
    private static final int REQUEST_CODE_CHOOSER = 0x1001;

    private final List<Event> mEvents = new ArrayList<>();
    private boolean mLoginWaiting;
    private ValueCallback<Uri[]> mFileCallback;

    public YouzanBrowser(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(String message) throws JSONException {
                receive(new JSONObject(message));
            }
        }, "YouzanJSBridge");
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                mFileCallback = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                for (AbsChooserEvent event : handlers(AbsChooserEvent.class)) {
                    event.call(getContext(), intent, REQUEST_CODE_CHOOSER);
                }
                return true;
            }
        });
    }

    public void subscribe(Event event) {
        mEvents.add(event);
    }

    private <T extends Event> List<T> handlers(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Event event : mEvents) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    private void receive(JSONObject message) throws JSONException {
        JSONObject data = message.optJSONObject("data");
        switch (message.optString("type")) {
            case "auth":
                mLoginWaiting = data.optBoolean("needLogin");
                for (AbsAuthEvent event : handlers(AbsAuthEvent.class)) {
                    event.call(getContext(), mLoginWaiting);
                }
                break;
            case "addToCart":
                for (AbsAddToCartEvent event : handlers(AbsAddToCartEvent.class)) {
                    event.call(getContext(), new GoodsOfCartModel(data));
                }
                break;
            case "addUp":
                JSONArray list = message.getJSONArray("data");
                List<GoodsOfSettleModel> goods = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    goods.add(new GoodsOfSettleModel(list.getJSONObject(i)));
                }
                for (AbsAddUpEvent event : handlers(AbsAddUpEvent.class)) {
                    event.call(getContext(), goods);
                }
                break;
            case "buyNow":
                for (AbsBuyNowEvent event : handlers(AbsBuyNowEvent.class)) {
                    event.call(getContext(), new GoodsOfCartModel(data));
                }
                break;
            case "paymentFinished":
                for (AbsPaymentFinishedEvent event : handlers(AbsPaymentFinishedEvent.class)) {
                    event.call(getContext(), new TradePayFinishedModel(data));
                }
                break;
            case "webReady":
                for (AbsStateEvent event : handlers(AbsStateEvent.class)) {
                    event.call(getContext());
                }
                break;
        }
    }

    public void sharePage() {
        for (AbsShareEvent event : handlers(AbsShareEvent.class)) {
            event.call(getContext(), new GoodsShareModel(getTitle(), getUrl()));
        }
    }

    /** Hands the user's session to the page as the cookie cookieKey=cookieValue, and reloads it. */
    public void sync(YouzanToken token) {
        CookieManager.getInstance().setCookie(getUrl(), token.getCookieKey() + "=" + token.getCookieValue());
        reload();
    }

    /** Says whether a login request from the page was waiting, and clears it. */
    public boolean syncNot() {
        boolean waiting = mLoginWaiting;
        mLoginWaiting = false;
        return waiting;
    }

    public boolean pageCanGoBack() {
        return canGoBack();
    }

    /** Goes back when the history allows it, and says whether it did. */
    public boolean pageGoBack() {
        if (!canGoBack()) {
            return false;
        }
        goBack();
        return true;
    }

    /** Hands the chosen file, data's Uri, to the page's file chooser. */
    public void receiveFile(int requestCode, Intent data) {
        if (mFileCallback != null) {
            mFileCallback.onReceiveValue(data == null || data.getData() == null ? null : new Uri[]{data.getData()});
            mFileCallback = null;
        }
    }
}
