// Stand-in for OkGo 3.x (not served): a CookieStore kept in SharedPreferences "okgo_cookie", one
// entry per host holding that host's cookies (name, value, domain, path, expiry, flags) as a JSON
// array, with an in-memory copy. Expired cookies are dropped when read.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The stored format differs from OkGo's SPCookieStore, which keeps a name list per host and each
 * cookie hex-encoded under its own key, so entries written by the library decode to empty host
 * maps here.
 */
public class SPCookieStore implements CookieStore {

    private static final String PREFS = "okgo_cookie";

    private final SharedPreferences prefs;
    /** host -> (name|domain|path -> cookie) */
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (e.getValue() instanceof String) {
                cookies.put(e.getKey(), decode((String) e.getValue()));
            }
        }
    }

    /**
     * OkGo keys cookies by name and domain only; adding the path here lets same-named cookies on
     * different paths coexist.
     */
    private static String key(Cookie c) {
        return c.name() + "|" + c.domain() + "|" + c.path();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        String host = url.host();
        Map<String, Cookie> hostCookies = cookies.get(host);
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<>();
            cookies.put(host, hostCookies);
        }
        long now = System.currentTimeMillis();
        for (Cookie c : list) {
            if (c.expiresAt() < now) {
                hostCookies.remove(key(c));
            } else {
                hostCookies.put(key(c), c);
            }
        }
        prefs.edit().putString(host, encode(hostCookies.values())).apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        boolean removed = false;
        for (Iterator<Cookie> it = hostCookies.values().iterator(); it.hasNext(); ) {
            Cookie c = it.next();
            if (c.expiresAt() < now) {
                it.remove();
                removed = true;
            } else if (c.matches(url)) {
                result.add(c);
            }
        }
        if (removed) {
            prefs.edit().putString(url.host(), encode(hostCookies.values())).apply();
        }
        return result;
    }

    private static String encode(Iterable<Cookie> list) {
        JSONArray array = new JSONArray();
        try {
            for (Cookie c : list) {
                JSONObject o = new JSONObject();
                o.put("name", c.name());
                o.put("value", c.value());
                o.put("domain", c.domain());
                o.put("path", c.path());
                o.put("expiresAt", c.expiresAt());
                o.put("persistent", c.persistent());
                o.put("secure", c.secure());
                o.put("httpOnly", c.httpOnly());
                o.put("hostOnly", c.hostOnly());
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    private static Map<String, Cookie> decode(String text) {
        Map<String, Cookie> map = new LinkedHashMap<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Cookie.Builder b = new Cookie.Builder()
                        .name(o.getString("name"))
                        .value(o.getString("value"))
                        .path(o.getString("path"));
                if (o.getBoolean("hostOnly")) {
                    b.hostOnlyDomain(o.getString("domain"));
                } else {
                    b.domain(o.getString("domain"));
                }
                if (o.getBoolean("persistent")) {
                    b.expiresAt(o.getLong("expiresAt"));
                }
                if (o.getBoolean("secure")) {
                    b.secure();
                }
                if (o.getBoolean("httpOnly")) {
                    b.httpOnly();
                }
                Cookie c = b.build();
                map.put(key(c), c);
            }
        } catch (JSONException | IllegalArgumentException e) {
            // An unreadable entry is dropped.
        }
        return map;
    }
}
