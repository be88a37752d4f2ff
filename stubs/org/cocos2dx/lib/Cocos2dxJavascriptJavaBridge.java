/*
 * Stand-in for the Cocos2d-x engine's Java-to-JavaScript bridge. No JS engine is behind it: each
 * script is logged (tag Cocos2dxJavascriptJavaBridge) so that what the game's scripts would receive
 * can be read.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
