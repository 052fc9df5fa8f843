/*
 * Robolectric tests of the module, its delegate and its helper. The helper holds the open browser
 * statically and exposes it through getX5WebView(). Each test gets a fresh activity, page window
 * and module. Script calls run reflectively by jsmethod_ name, and the tests check the answers
 * recorded on each call's UZModuleContext. Page events are played by invoking the browser's
 * YouzanJSBridge directly. YouzanSDK's static client id and token are not reset between tests, so
 * a test that checks them sets or clears them itself.
 */
package com.britezo.youzan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdkx5.YouzanBrowser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class YouZanX5ModuleTest {
    private static final String URL = "https://shop.example.com/";
    /**
     * Goods as the page sends them. The event tests read back fields such as num 2, alias tea-1
     * and skuId 9.
     */
    private static final String GOODS = "{title: 'Tea', alias: 'tea-1', itemId: 7, num: 2, payPrice: 1200, skuId: 9}";

    private Activity activity;
    private UZWebView window;
    private YouZanX5Module module;
    /**
     * The delegate and the empty-featured appInfo need no window, so they are built with the test
     * instance. The lifecycle hooks receive this appInfo.
     */
    private final YouZanX5Delegate delegate = new YouZanX5Delegate();
    private final AppInfo appInfo = new AppInfo(new JSONObject());

    @Before
    public void setUp() {
        // Drops any browser the helper still holds from an earlier test. Without it, that browser
        // would answer this test's calls and the no-browser error cases would break.
        YouZanX5Helper.destroy();
        // setup() drives the activity through create, start and resume, so the page window can set
        // its content view and activities can be started for a result.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        window = new UZWebView(activity);
        module = new YouZanX5Module(window);
    }

    /** Runs jsmethod_<name> as the engine does for a script call, and returns the call's context. */
    private UZModuleContext call(String name, String params) throws Exception {
        // org.json parses leniently, so the single-quoted strings with unquoted keys used
        // throughout are accepted.
        UZModuleContext context = new UZModuleContext(new JSONObject(params));
        // getMethod finds public methods only. An exception thrown inside the method arrives
        // wrapped in InvocationTargetException.
        YouZanX5Module.class.getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, context);
        return context;
    }

    private static JSONObject ret(UZModuleContext context, int answer) throws Exception {
        // Answers are kept in the order the context was answered, so answer 0 is the first success
        // or error.
        return context.getAnswers().get(answer).getJSONObject("ret");
    }

    private YouzanBrowser open() throws Exception {
        // Opening is asserted here, so every test built on open() fails at this point if the shop
        // cannot be opened.
        assertTrue(ret(call("openYouZan", "{url: '" + URL + "'}"), 0).getBoolean("status"));
        return YouZanX5Helper.getX5WebView();
    }

    /** Sends a message as the page does, through the browser's YouzanJSBridge. */
    private static void post(String message) throws Exception {
        // Robolectric's WebView shadow keeps each object passed to addJavascriptInterface, so the
        // bridge is reached without running any JavaScript.
        Object bridge = shadowOf(YouZanX5Helper.getX5WebView()).getJavascriptInterface("YouzanJSBridge");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        // The bridge is an anonymous class, which is not public, so its method must be made
        // accessible before it can be invoked.
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, message);
    }

    /** Registers for an event, opens the shop and sends the page's message twice. */
    private UZModuleContext event(String register, String message) throws Exception {
        // Registering before open() means the registration has to reach a browser created
        // afterwards.
        UZModuleContext events = call(register, "{}");
        open();
        post(message);
        post(message);
        // Two answers from two posts show two things. The register call answers nothing of its
        // own, or there would be three. Its answers also do not end the context.
        assertEquals(2, events.getAnswers().size());
        assertTrue(ret(events, 1).getBoolean("status"));
        return events;
    }

    @Test
    public void appStartInitialisesTheSdkUnlessTheClientIdIsEmpty() throws Exception {
        // A non-empty clientId initialises the SDK. The empty one that follows must leave the
        // earlier id in place, so client-1 is still read back.
        delegate.onApplicationCreate(activity, new AppInfo(new JSONObject("{youZanX5: {clientId: 'client-1'}}")));
        assertEquals("client-1", YouzanSDK.getClientId());
        delegate.onApplicationCreate(activity, new AppInfo(new JSONObject("{youZanX5: {clientId: ''}}")));
        assertEquals("client-1", YouzanSDK.getClientId());
    }

    @Test
    public void activityResumeAndPauseReachTheOpenBrowser() throws Exception {
        // With no browser open, these hooks must simply return without throwing. The shadow checks
        // only start once a browser exists.
        delegate.onActivityResume(activity, appInfo);
        delegate.onActivityPause(activity, appInfo);
        ShadowWebView browser = shadowOf(open());
        delegate.onActivityResume(activity, appInfo);
        assertTrue(browser.wasOnResumeCalled());
        delegate.onActivityPause(activity, appInfo);
        assertTrue(browser.wasOnPauseCalled());
    }

    @Test
    public void activityFinishLogsOutAndDestroysTheBrowser() throws Exception {
        YouzanBrowser first = open();
        call("syncToken", "{accessToken: 'token-1', cookieKey: 'session', cookieValue: 'abc'}");
        delegate.onActivityFinish(activity, appInfo);
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertNull(YouzanSDK.getToken());
        // After finish, the next open builds a new browser instead of handing back the destroyed
        // one.
        assertNotSame(first, open());
    }

    @Test
    public void openYouZanPutsTheBrowserAtTheRectAndLoadsTheUrl() throws Exception {
        // The rect maps x and y to the left and top margins and w and h to the width and height of
        // the RelativeLayout params.
        UZModuleContext context = call("openYouZan", "{url: '" + URL + "', rect: {x: 10, y: 20, w: 300, h: 400}}");
        assertTrue(ret(context, 0).getBoolean("status"));
        YouzanBrowser browser = YouZanX5Helper.getX5WebView();
        assertSame(window.getWindow(), browser.getParent());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) browser.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(400, params.height);
        assertEquals(URL, shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void openYouZanDefaultsToWrapContentAndReplacesTheOpenBrowser() throws Exception {
        YouzanBrowser first = open();
        YouzanBrowser second = open();
        assertTrue(shadowOf(first).wasDestroyCalled());
        // One child shows that the first browser was removed from the window as well as destroyed.
        assertEquals(1, window.getWindow().getChildCount());
        assertSame(second, window.getWindow().getChildAt(0));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, second.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, second.getLayoutParams().height);
    }

    @Test
    public void callsThatNeedWhatIsMissingReplyWithAnError() throws Exception {
        // Without an open browser, each listed call must fail even though the params carry
        // everything any of them reads. That leaves the missing browser as the only cause.
        for (String name : new String[] {"loadUrl", "syncToken", "syncNot", "sharePage", "pageCanGoBack", "pageGoBack", "pageReload", "closeYouZan"}) {
            assertError(call(name, "{url: '" + URL + "', accessToken: 'a', cookieKey: 'k', cookieValue: 'v'}"));
        }
        // An empty url fails openYouZan before any browser exists.
        assertError(call("openYouZan", "{url: ''}"));
        open();
        assertError(call("loadUrl", "{url: ''}"));
        // Each of these three calls leaves out exactly one of the three fields that syncToken
        // needs.
        assertError(call("syncToken", "{cookieKey: 'k', cookieValue: 'v'}"));
        assertError(call("syncToken", "{accessToken: 'a', cookieValue: 'v'}"));
        assertError(call("syncToken", "{accessToken: 'a', cookieKey: 'k'}"));
    }

    private static void assertError(UZModuleContext context) throws Exception {
        JSONObject answer = context.getAnswers().get(0);
        assertFalse(answer.getJSONObject("ret").getBoolean("status"));
        // A failure answers with ret.status false and an err object whose code is -1.
        assertEquals(-1, answer.getJSONObject("err").getInt("code"));
    }

    @Test
    public void loadUrlLoadsInTheOpenBrowser() throws Exception {
        YouzanBrowser browser = open();
        assertTrue(ret(call("loadUrl", "{url: 'https://shop.example.com/cart'}"), 0).getBoolean("status"));
        assertEquals("https://shop.example.com/cart", shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void syncTokenGoesToTheSdkAndTheBrowser() throws Exception {
        YouzanBrowser browser = open();
        UZModuleContext context = call("syncToken", "{accessToken: 'token-1', cookieKey: 'session', cookieValue: 'abc'}");
        assertTrue(ret(context, 0).getBoolean("status"));
        assertEquals("token-1", YouzanSDK.getToken().getAccessToken());
        // The session cookie is read back for the page's url as key=value, and the sync reloads
        // the page exactly once.
        assertEquals("session=abc", CookieManager.getInstance().getCookie(URL));
        assertEquals(1, shadowOf(browser).getReloadInvocations());
    }

    @Test
    public void syncNotTellsWhetherALoginWasWaiting() throws Exception {
        open();
        post("{type: 'auth', data: {needLogin: true}}");
        // The auth message left a login waiting, so the first syncNot reports true. That report
        // clears the flag, so the direct-return variant afterwards reads false.
        assertTrue(ret(call("syncNot", "{}"), 0).getBoolean("status"));
        assertFalse(module.jsmethod_syncNotSync_sync(new UZModuleContext(new JSONObject())).getValue());
    }

    @Test
    public void sharePageAnswersOnceWithThePage() throws Exception {
        YouzanBrowser browser = open();
        UZModuleContext context = call("sharePage", "{}");
        // The shop is shared once more after the call, yet only one answer is recorded, so the
        // call's context answers at most once. The link is the url the browser last loaded.
        browser.sharePage();
        assertEquals(1, context.getAnswers().size());
        assertTrue(ret(context, 0).getBoolean("status"));
        assertEquals(URL, ret(context, 0).getJSONObject("data").getString("link"));
    }

    @Test
    public void pageCanGoBackFollowsTheHistory() throws Exception {
        ShadowWebView browser = shadowOf(open());
        // A freshly opened browser has no history to go back to.
        assertFalse(ret(call("pageCanGoBack", "{}"), 0).getBoolean("status"));
        // Two history entries leave exactly one step back, so the direct-return variant then sees
        // true.
        browser.pushEntryToHistory(URL);
        browser.pushEntryToHistory(URL + "goods");
        assertTrue(module.jsmethod_pageCanGoBackSync_sync(new UZModuleContext(new JSONObject())).getValue());
    }

    @Test
    public void pageGoBackGoesBackWhileItCan() throws Exception {
        ShadowWebView browser = shadowOf(open());
        browser.pushEntryToHistory(URL);
        browser.pushEntryToHistory(URL + "goods");
        assertTrue(ret(call("pageGoBack", "{}"), 0).getBoolean("status"));
        assertEquals(1, browser.getGoBackInvocations());
        // The single step back used up the history, so the direct-return variant then finds
        // nothing to go back to and says false.
        assertFalse(module.jsmethod_pageGoBackSync_sync(new UZModuleContext(new JSONObject())).getValue());
    }

    @Test
    public void pageReloadReloadsTheBrowser() throws Exception {
        YouzanBrowser browser = open();
        assertTrue(ret(call("pageReload", "{}"), 0).getBoolean("status"));
        assertEquals(1, shadowOf(browser).getReloadInvocations());
    }

    @Test
    public void closeYouZanRemovesDestroysAndLogsOut() throws Exception {
        YouzanBrowser browser = open();
        call("syncToken", "{accessToken: 'token-1', cookieKey: 'session', cookieValue: 'abc'}");
        assertTrue(ret(call("closeYouZan", "{}"), 0).getBoolean("status"));
        assertEquals(0, window.getWindow().getChildCount());
        assertTrue(shadowOf(browser).wasDestroyCalled());
        assertNull(YouzanSDK.getToken());
        // Logging out also clears the browser's cookies, so the session cookie set by syncToken is
        // gone.
        assertNull(CookieManager.getInstance().getCookie(URL));
    }

    @Test
    public void userLogoutWorksWithoutABrowser() throws Exception {
        // A token is set without opening any browser, to show that logout works on the SDK alone.
        YouzanSDK.sync(activity, new YouzanToken());
        assertTrue(ret(call("userLogout", "{}"), 0).getBoolean("status"));
        assertNull(YouzanSDK.getToken());
    }

    @Test
    public void authEventAnswersTheRegisteredContext() throws Exception {
        assertTrue(ret(event("addAbsAuthEvent", "{type: 'auth', data: {needLogin: true}}"), 1).getBoolean("needLogin"));
    }

    @Test
    public void addToCartEventAnswersWithTheGoods() throws Exception {
        JSONObject data = ret(event("addAbsAddToCartEvent", "{type: 'addToCart', data: " + GOODS + "}"), 1).getJSONObject("data");
        assertEquals("Tea", data.getString("title"));
        assertEquals(2, data.getInt("num"));
    }

    @Test
    public void addUpEventAnswersWithTheListEvenWhenEmpty() throws Exception {
        UZModuleContext events = event("addAbsAddUpEvent", "{type: 'addUp', data: [" + GOODS + "]}");
        assertEquals("tea-1", ret(events, 1).getJSONArray("dataList").getJSONObject(0).getString("alias"));
        // An empty list still answers, as the third answer, with an empty dataList rather than
        // none.
        post("{type: 'addUp', data: []}");
        assertEquals(0, ret(events, 2).getJSONArray("dataList").length());
    }

    @Test
    public void buyNowEventAnswersWithTheGoods() throws Exception {
        UZModuleContext events = event("addAbsBuyNowEvent", "{type: 'buyNow', data: " + GOODS + "}");
        assertEquals(9, ret(events, 1).getJSONObject("data").getLong("skuId"));
    }

    @Test
    public void paymentFinishedEventAnswersWithThePayment() throws Exception {
        UZModuleContext events = event("addAbsPaymentFinishedEvent", "{type: 'paymentFinished', data: {tid: 'T1', status: 1, payType: 2}}");
        assertEquals("T1", ret(events, 1).getJSONObject("data").getString("tid"));
    }

    @Test
    public void webReadyEventAnswersWebReady() throws Exception {
        // webReady carries no data, so the answer's data is the string "webReady" itself.
        assertEquals("webReady", ret(event("addAbsStateEvent", "{type: 'webReady'}"), 1).getString("data"));
    }

    @Test
    public void fileChooserResultReachesThePageOnlyForItsRequestCode() throws Exception {
        YouzanBrowser browser = open();
        Uri[][] chosen = new Uri[1][];
        // The shadow keeps the chrome client, so the file chooser is opened directly. The lambda
        // records whatever reaches the page.
        shadowOf(browser).getWebChromeClient().onShowFileChooser(browser, uris -> chosen[0] = uris, null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        Uri file = Uri.parse("content://files/1");
        // A result for any other request code must leave the page's chooser callback untouched.
        module.onActivityResult(started.requestCode + 1, Activity.RESULT_OK, new Intent().setData(file));
        assertNull(chosen[0]);
        module.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
    }
}
