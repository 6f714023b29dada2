/*
 * Forwards JavaScript analytics events to MobclickAgent, turning a JSON object string into a
 * string map of event attributes. Both methods return without doing anything until isInit is true,
 * and both pass the shared appContext.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrapper around MobclickAgent. Calls are ignored until isInit is true, and appContext must
 * be set before then.
 */
public class Umeng {

    public static String appkey = "";
    public static String channel = "";
    /**
     * Gate read by both event methods; nothing in this class sets it.
     */
    public static boolean isInit = false;

    public static Context appContext;


    /**
     * An empty message sends the bare event id. Otherwise each JSON value is stored as its
     * toString text, e.g. {"level":3} gives level="3". A null message throws NullPointerException,
     * and malformed JSON raises JSONException to the caller.
     */
    public static void eventCount(String id ,String message) throws JSONException {
        if(!Umeng.isInit){
            return;
        }
        if(message.length() > 0){
            JSONObject jsonObject = new JSONObject(message);
            HashMap<String, String> map = new HashMap<String, String>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.get(key).toString());
            }
            MobclickAgent.onEvent(appContext, id, map);
        }else{
            MobclickAgent.onEvent(appContext, id);
        }
    }

    /**
     * The value is sent only together with attributes; with an empty message this method sends
     * nothing at all.
     */
    public static void eventValue(String id ,String message,int value) throws JSONException {
        if(!Umeng.isInit){
            return;
        }
        if(message.length() > 0){
            JSONObject jsonObject = new JSONObject(message);
            HashMap<String, String> map = new HashMap<String, String>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.get(key).toString());
            }
            MobclickAgent.onEventValue(appContext, id, map, value);
        }
    }

}
