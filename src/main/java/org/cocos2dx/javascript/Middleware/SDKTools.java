/*
 * Lazily created singleton whose one method turns a Map into a JSON object string for the game
 * script.
 */
package org.cocos2dx.javascript.Middleware;

import org.json.JSONObject;

import java.util.Map;

public class SDKTools {
    private static SDKTools instance = null;

    public static SDKTools getInstance() {
        if (instance == null) {
            instance = new SDKTools();
        }
        return instance;
    }

    // Map -> JSON 对象字符串，交给游戏脚本
    public String ToString(Map map) {
        // Each value is wrapped by JSONObject, so nested maps and collections become JSON objects
        // and arrays.
        return new JSONObject(map).toString();
    }
}
