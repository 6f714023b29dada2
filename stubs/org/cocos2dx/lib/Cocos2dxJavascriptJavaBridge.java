// Stand-in for the Cocos2d-x engine's JavaScript bridge (an engine, not rebuilt here). There is no
// JavaScript engine to run the source in, so it is logged under the tag TAG: that line is what the
// game's scripts receive.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "evalString";

    public static void evalString(String value) {
        Log.d(TAG, value);
    }
}
