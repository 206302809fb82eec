// Stand-in for the Cocos2d-x engine Java library: the engine is not rebuilt.
package org.cocos2dx.lib;
import android.util.Log;
public class Cocos2dxJavascriptJavaBridge {
    /**
     * Only logs the script, whereas Cocos2d-x evaluates it in its JavaScript engine.
     */
    public static void evalString(String script) { Log.i("cocos", script); }
}
