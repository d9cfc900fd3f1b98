package com.belrivia.zytencentad;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Callbacks to JavaScript and the ads that are on screen, one entry per tag.
 */
public class T {

    /**
     * Static, so every module instance shares these lists. Nothing here keeps tags unique; a
     * lookup returns the first match.
     */
    public static List<ModuleBean> banners = new ArrayList<>();
    public static List<ModuleBean> nativeExpressADs = new ArrayList<>();
    public static List<ModuleBean> nativeExpressAD2s = new ArrayList<>();

    /**
     * Sends the result and ends the call.
     */
    public static void moduleCallBack(UZModuleContext moduleContext, boolean status, String msg) {
        moduleCallBack(moduleContext, status, msg, null, true);
    }

    /**
     * With delete false the call is not ended and can send more results.
     */
    public static void moduleCallBack(UZModuleContext moduleContext, boolean status, String msg, boolean delete) {
        moduleCallBack(moduleContext, status, msg, null, delete);
    }

    /**
     * Sends {status, msg} with extra's keys beside them. extra is copied, so later changes to it
     * do not reach a result already sent.
     */
    public static void moduleCallBack(UZModuleContext moduleContext, boolean status, String msg, JSONObject extra, boolean delete) {
        JSONObject ret = new JSONObject();
        try {
            if (extra != null) {
                Iterator<String> keys = extra.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    ret.put(key, extra.get(key));
                }
            }
            // Put after extra's keys, so status and msg replace any of the same name in extra.
            ret.put("status", status);
            ret.put("msg", msg);
        } catch (Exception e) {
            // When a put fails, the keys not yet put are left out and what was built so far is
            // still sent.
            e.printStackTrace();
        }
        moduleContext.success(ret, delete);
    }

    /**
     * The first bean with that tag, or null. tag must not be null.
     */
    public static ModuleBean getItemForKey(List<ModuleBean> list, String tag) {
        for (ModuleBean bean : list) {
            if (tag.equals(bean.getTag())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Null becomes an empty object, so callers can read from it without a check.
     */
    public static JSONObject ConversionJSON(JSONObject json) {
        return json == null ? new JSONObject() : json;
    }
}
