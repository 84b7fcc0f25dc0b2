/*
 * Copies cookies between the HTTP client's persistent store and the WebView CookieManager.
 * synCookies pushes stored cookies into the WebView for a URL, and synCookiesToAPK pulls the
 * WebView's cookies back and merges them by name into the store.
 */
package com.galvedex.yanyu.util;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.galvedex.yanyu.httpclient.HttpAPI;
import com.loopj.android.http.PersistentCookieStore;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SynCookiesUtil {

    public static void synCookies(Context context, String url) {
        Log.v("cookie", "start syn");
        // CookieSyncManager must be created before getInstance() is called at the end, where
        // sync() flushes the cookies set here.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        PersistentCookieStore cookieStore = HttpAPI.getCookies(context);
        List<Cookie> list = cookieStore.getCookies();
        for (Cookie cookie : list) {
            // Each cookie becomes a Set-Cookie style string that carries its own domain and path.
            String cookieString = cookie.getName() + "=" + cookie.getValue()
                    + ";domain=" + cookie.getDomain() + ";path="
                    + cookie.getPath();
            Log.v("cookie", cookieString);
            cookieManager.setCookie(url, cookieString);
        }
        Log.v("cookie", "start over");
        CookieSyncManager.getInstance().sync();
    }

    public static void synCookiesToAPK(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String CookieStr = cookieManager.getCookie(url);

        PersistentCookieStore cookie = HttpAPI.getCookies(context);
        List<Cookie> list = cookie.getCookies();

        if (CookieStr != null) {

            String[] temp = CookieStr.split(";");
            for (String pair : temp) {
                // Only pairs with exactly one "=" are taken, so "a=1" is kept while "t=x=y" and
                // "a=" are skipped.
                if (pair != null && pair.split("=").length == 2) {
                    String name = pair.split("=")[0];
                    String value = pair.split("=")[1];
                    BasicClientCookie newCookie = new BasicClientCookie(name.trim(), value);
                    // Cookies taken from the WebView get a fixed domain and path "/" because the
                    // header string carries neither.
                    newCookie.setDomain("forum.example");
                    newCookie.setPath("/");

                    // 更新Cookies
                    for (int i = 0; i < list.size(); i++) {
                        // The first stored cookie with the same trimmed name is dropped so that
                        // the WebView value replaces it.
                        if (list.get(i).getName().equals(name.trim()) || list.get(i).getName().equals(name.trim())) {
                            list.remove(i);
                            break;
                        }
                    }
                    list.add(newCookie);
                }
            }
        }
        // The store is emptied and then rebuilt from the merged list.
        cookie.clear();
        for (Cookie cook : list) {
            cookie.addCookie(cook);
        }
        for (Cookie cook : HttpAPI.getCookies(context).getCookies()) {
            Log.v("cookie", cook.getName() + " " + cook.getValue() + " " + cook.getPath() + " " + cook.getDomain());
        }
    }
}
