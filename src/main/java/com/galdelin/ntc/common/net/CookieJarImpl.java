/*
 * OkHttp cookie jar kept in memory and in SharedPreferences. CookieStore loads every saved JSON
 * entry when it is built and keys cookies by name, domain and path. It writes each change through
 * to the preferences. saveFromResponse feeds the store, and loadForRequest returns the unexpired
 * cookies that match the URL. removeAll empties both the map and the file.
 */
package com.galdelin.ntc.common.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * The session's cookies. Each cookie is also written to the "cookies" preferences, so a login
 * survives a restart just as the saved access_token does.
 */
public class CookieJarImpl implements CookieJar {
    private final CookieStore cookieStore;

    public CookieJarImpl(Context context) {
        cookieStore = new CookieStore(context.getSharedPreferences("cookies", Context.MODE_PRIVATE));
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // A later cookie with the same name, domain and path replaces the earlier one, because add
        // keys on those three parts.
        for (Cookie cookie : cookies) {
            cookieStore.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookieStore.getCookies()) {
            // Cookie.matches checks the domain, path and secure flag against the URL, so cookies
            // set for other hosts or paths are not sent.
            if (cookie.matches(url)) result.add(cookie);
        }
        return result;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    public void removeAll() {
        cookieStore.removeAll();
    }

    public static class CookieStore {
        private final SharedPreferences prefs;
        private final Map<String, Cookie> cookies = new LinkedHashMap<>();

        CookieStore(SharedPreferences prefs) {
            this.prefs = prefs;
            // Each preference value is read as one cookie; the keys themselves are never parsed.
            for (Object saved : prefs.getAll().values()) {
                try {
                    // A value that is not a String or not valid JSON throws here; the catch skips
                    // that entry so the remaining cookies still load.
                    JSONObject jo = new JSONObject((String) saved);
                    Cookie.Builder builder = new Cookie.Builder().name(jo.getString("name")).value(jo.getString("value"))
                            .path(jo.getString("path")).expiresAt(jo.getLong("expiresAt"));
                    // hostOnly decides which builder call restores the domain, so a host-only
                    // cookie does not widen to subdomains after a reload.
                    if (jo.getBoolean("hostOnly")) builder.hostOnlyDomain(jo.getString("domain"));
                    else builder.domain(jo.getString("domain"));
                    Cookie cookie = builder.build();
                    // Expired cookies are loaded as well; getCookies filters them out when they
                    // are read.
                    cookies.put(key(cookie), cookie);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private static String key(Cookie cookie) {
            return cookie.name() + "@" + cookie.domain() + cookie.path();
        }

        synchronized void add(Cookie cookie) {
            String key = key(cookie);
            // A cookie that arrives already expired is how a server deletes it, so it is removed
            // from both copies instead of stored.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                cookies.remove(key);
                prefs.edit().remove(key).apply();
                return;
            }
            cookies.put(key, cookie);
            Map<String, Object> saved = new LinkedHashMap<>();
            saved.put("name", cookie.name());
            saved.put("value", cookie.value());
            saved.put("domain", cookie.domain());
            saved.put("path", cookie.path());
            saved.put("expiresAt", cookie.expiresAt());
            saved.put("hostOnly", cookie.hostOnly());
            // apply writes to disk asynchronously, but the memory map is already updated, so reads
            // in this process see the change at once.
            prefs.edit().putString(key, new JSONObject(saved).toString()).apply();
        }

        public synchronized List<Cookie> getCookies() {
            List<Cookie> valid = new ArrayList<>();
            for (Cookie cookie : cookies.values()) {
                // A cookie whose expiry equals the current time still counts as valid.
                if (cookie.expiresAt() >= System.currentTimeMillis()) valid.add(cookie);
            }
            return valid;
        }

        public synchronized void removeAll() {
            cookies.clear();
            // clear() removes every key in the "cookies" file, which this class fills only with
            // cookies.
            prefs.edit().clear().apply();
        }
    }
}
