/*
 * Stand-in for the Cocos2d-x JS bindings' bridge: records each script given to the JS engine, in order, so that
 * a run or test can read back what the game's JS side received.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = new ArrayList<>();

    public static int evalString(String script) {
        // The script never runs here, and the result is always 1.
        evaluated.add(script);
        return 1;
    }
}
