package com.britezo.youzan;

import android.app.Activity;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: does the engine's part and no more. It reads module.json, starts the delegates, creates
 * the module over a page window and makes a few script calls, printing each with its reply.
 */
@RunWith(RobolectricTestRunner.class)
public class YouZanX5Example {
    @Test
    public void run() throws Exception {
        AppInfo appInfo = new AppInfo(new JSONObject("{youZanX5: {clientId: 'example-client'}}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object module = null;
        // Paths.get resolves module.json against the working directory, so the test has to run
        // where that file lies. Each entry needs a "class" name that is on the test classpath.
        JSONArray entries = new JSONArray(new String(Files.readAllBytes(Paths.get("module.json"))));
        for (int i = 0; i < entries.length(); i++) {
            Class<?> type = Class.forName(entries.getJSONObject(i).getString("class"));
            if (ApplicationDelegate.class.isAssignableFrom(type)) {
                ((ApplicationDelegate) type.getConstructor().newInstance()).onApplicationCreate(activity.getApplication(), appInfo);
            } else {
                // Each non-delegate entry overwrites module, so only the last one listed is
                // called. With none, module stays null and the first call throws
                // NullPointerException.
                module = type.getConstructor(UZWebView.class).newInstance(new UZWebView(activity));
            }
        }
        call(module, "openYouZan", "{url: 'https://shop.example.com/', rect: {x: 0, y: 64}}");
        call(module, "syncToken", "{accessToken: 'token-1', cookieKey: 'session', cookieValue: 'abc'}");
        call(module, "pageCanGoBackSync", "{}");
        call(module, "sharePage", "{}");
        call(module, "closeYouZan", "{}");
    }

    /** Runs jsmethod_<name>_sync where the module has it, as a direct-return call; else jsmethod_<name>. */
    private static void call(Object module, String name, String params) throws Exception {
        UZModuleContext context = new UZModuleContext(new JSONObject(params));
        Object reply;
        try {
            // The lookup is by exact name and a single UZModuleContext parameter. When neither
            // variant exists, the second getMethod throws NoSuchMethodException out of call.
            Method method = module.getClass().getMethod("jsmethod_" + name + "_sync", UZModuleContext.class);
            reply = ((ModuleResult) method.invoke(module, context)).getValue();
        } catch (NoSuchMethodException e) {
            module.getClass().getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, context);
            // The plain variant answers through the context, so reply is the list of every {"ret",
            // "err"} answer it recorded, not one value.
            reply = context.getAnswers();
        }
        System.out.println(name + " " + params + " -> " + reply);
    }
}
