/*
 * Parses with fastjson2 into a class chosen at run time. The caller casts the Object result and
 * must handle null.
 */
package ui;

import com.alibaba.fastjson2.JSON;

public class JsonUtils {
    /**
     * Parses json into the class; null when it does not parse.
     */
    public static Object parseObject(String json, int features, Class<?> type) {
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
