/*
 * Keeps LocalCookie objects in one static map keyed by id, shared by every caller.
 */
package com.huawei.webtest.restful.util;

import com.huawei.webtest.restful.bean.LocalCookie;

import java.util.HashMap;
import java.util.Map;

public class CookieUtil {
    
    private static Map<String, LocalCookie> map = new HashMap<String, LocalCookie>();
    
    public static void addLocalCookie(LocalCookie local) {
        // A null cookie or id is ignored, and a repeated id replaces the earlier cookie.
        if (local == null || local.getId() == null) return;
        map.put(local.getId(), local);
    }
    
    public static LocalCookie getLocalCookie(String id) {
        return map.get(id);
    }
}
