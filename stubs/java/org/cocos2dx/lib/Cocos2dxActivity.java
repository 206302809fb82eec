// Stand-in for the Cocos engine: it is not rebuilt.
package org.cocos2dx.lib;
import android.app.Activity;
public class Cocos2dxActivity extends Activity {
    /**
     * Runs the task on the UI thread, whereas Cocos queues it on the GL thread.
     */
    public void runOnGLThread(Runnable r) { runOnUiThread(r); }
}
