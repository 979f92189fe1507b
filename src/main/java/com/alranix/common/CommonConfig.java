/*
 * Holds static per-channel configuration constants: single string ids, a fixed list of banner ids,
 * and maps keyed by channel name whose values are either one string or a positional list of
 * strings. Nothing here computes; callers look values up by exact channel key, and a key missing
 * from a map yields null from get. The maps share some keys but not whole key sets, so a channel
 * present in one map may be absent from another.
 */
package com.alranix.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonConfig {
    public static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    public static final String Bugly_Id = "YOUR_BUGLY_APP_ID";

    public static final String MI_APPID = "YOUR_MI_APP_ID";
    public static final String MI_APPKEY = "YOUR_MI_APP_ID";
    public static final String MI_APPSECRET = "YOUR_MI_APP_SECRET";
    /**
     * Arrays.asList gives a fixed-size list backed by an array: elements can be replaced with set,
     * but add or remove throws UnsupportedOperationException.
     */
    public static final List<String> MI_BANNERID = Arrays.asList("YOUR_MI_BANNER_ID_1", "YOUR_MI_BANNER_ID_2", "YOUR_MI_BANNER_ID_3");

    public static final String MI_NATIVEID = "";
    public static final String MI_INTERSTITISLID_1 = "YOUR_MI_INTERSTITIAL_ID_1";
    public static final String MI_INTERSTITISLID_2 = "YOUR_MI_INTERSTITIAL_ID_2";
    public static final String MI_INTERSTITISLID_3 = "YOUR_MI_INTERSTITIAL_ID_3";
    public static final String MI_INTERSTITISLID_4 = "YOUR_MI_INTERSTITIAL_ID_4";
    public static final String MI_VIDEOID = "YOUR_MI_VIDEO_ID";

    /**
     * Built as an anonymous HashMap subclass whose instance initializer fills it; the field is
     * final but the map itself stays mutable, and since it is created in a static context the
     * subclass holds no outer instance.
     */
    public static final Map<String, String> AdAppToken = new HashMap<String, String>() {{
        put("normal", "YOUR_ADJUST_TOKEN_1");
        put("GooglePlay", "YOUR_ADJUST_TOKEN_2");
        put("9app", "YOUR_ADJUST_TOKEN_3");
        put("oppo", "YOUR_ADJUST_TOKEN_4");
        // Keys are matched exactly and case-sensitively, so each variant of a channel name needs
        // its own entry even when it maps to the same value as another key.
        put("oppoIndia", "YOUR_ADJUST_TOKEN_4");
        put("MISTROE", "YOUR_ADJUST_TOKEN_5");
        put("Sansung", "YOUR_ADJUST_TOKEN_6");
        put("Huawei", "YOUR_ADJUST_TOKEN_7");
        put("IRONSOURCE", "YOUR_ADJUST_TOKEN_8");
        put("vivoIndonesia", "YOUR_ADJUST_TOKEN_9");
        put("vivoIndia", "YOUR_ADJUST_TOKEN_9");
        put("smali", "YOUR_ADJUST_TOKEN_10");
        put("MISTROE_AndroidGo", "YOUR_ADJUST_TOKEN_5");
        put("Shareit", "YOUR_ADJUST_TOKEN_11");
        put("minew", "YOUR_ADJUST_TOKEN_5");
        // Shares the value of the normal key, but HashMap.get on an unlisted channel returns null
        // rather than the normal entry; any fallback must be coded at the lookup site.
        put("WGG", "YOUR_ADJUST_TOKEN_1");
        // GPLite and GPLiteFlat hold the same value; each still needs its own exact key.
        put("GPLite", "YOUR_ADJUST_TOKEN_12");
        put("GPLiteFlat", "YOUR_ADJUST_TOKEN_12");
        put("MiStore", "YOUR_ADJUST_TOKEN_5");
    }};

    /**
     * Has fewer keys than AdAppToken, and GPMirror appears here but not there, so the same channel
     * can resolve in one map and get null from the other.
     */
    public static final Map<String, String> ADJUST_EVENTTOKEN = new HashMap<String, String>() {{
        put("normal", "YOUR_ADJUST_TOKEN_13");
        put("GooglePlay", "YOUR_ADJUST_TOKEN_13");
        put("GPMirror", "YOUR_ADJUST_TOKEN_13");
        put("9app", "YOUR_ADJUST_TOKEN_13");

        put("oppo", "YOUR_ADJUST_TOKEN_4");
        put("oppoIndia", "YOUR_ADJUST_TOKEN_4");
        put("MISTROE", "YOUR_ADJUST_TOKEN_13");
        put("Sansung", "YOUR_ADJUST_TOKEN_6");
        put("Huawei", "YOUR_ADJUST_TOKEN_7");
        put("IRONSOURCE", "YOUR_ADJUST_TOKEN_8");
        put("Shareit", "YOUR_ADJUST_TOKEN_11");
        put("minew", "YOUR_ADJUST_TOKEN_5");
        put("WGG", "YOUR_ADJUST_TOKEN_13");

    }};

    /**
     * Each value is a five-element list read by position, two single entries followed by three
     * more; reordering or dropping an element shifts every later index.
     */
    public static final Map<String, List<String>> HippoAppKey = new HashMap<String, List<String>>() {{
        // Channels with identical contents still get separate ArrayList copies, so changing one
        // list through set or add leaves the others unchanged.
        put("GooglePlay", new ArrayList<String>(
                Arrays.asList("YOUR_HIPPO_APP_ID_1",
                        "YOUR_HIPPO_APP_KEY_1",
                        "YOUR_HIPPO_TOKEN_1_1",
                        "YOUR_HIPPO_TOKEN_1_2",
                        "YOUR_HIPPO_TOKEN_1_3")));
        put("GPMirror", new ArrayList<String>(
                Arrays.asList("YOUR_HIPPO_APP_ID_1",
                        "YOUR_HIPPO_APP_KEY_1",
                        "YOUR_HIPPO_TOKEN_1_1",
                        "YOUR_HIPPO_TOKEN_1_2",
                        "YOUR_HIPPO_TOKEN_1_3")));
        put("9app", new ArrayList<String>(
                Arrays.asList("YOUR_HIPPO_APP_ID_1",
                        "YOUR_HIPPO_APP_KEY_1",
                        "YOUR_HIPPO_TOKEN_1_1",
                        "YOUR_HIPPO_TOKEN_1_2",
                        "YOUR_HIPPO_TOKEN_1_3")));
        put("oppo", new ArrayList<String>(
                Arrays.asList("YOUR_HIPPO_APP_ID_2",
                        "YOUR_HIPPO_APP_KEY_2",
                        "YOUR_HIPPO_TOKEN_2_1",
                        "YOUR_HIPPO_TOKEN_2_2",
                        "YOUR_HIPPO_TOKEN_2_3")));

        put("Sansung", new ArrayList<String>(
                Arrays.asList("YOUR_HIPPO_APP_ID_1",
                        "YOUR_HIPPO_APP_KEY_1",
                        "YOUR_HIPPO_TOKEN_1_1",
                        "YOUR_HIPPO_TOKEN_1_2",
                        "YOUR_HIPPO_TOKEN_1_3")));
        put("Huawei", new ArrayList<String>(
                Arrays.asList("YOUR_HIPPO_APP_ID_3",
                        "YOUR_HIPPO_APP_KEY_3",
                        "YOUR_HIPPO_TOKEN_3_1",
                        "YOUR_HIPPO_TOKEN_3_2",
                        "YOUR_HIPPO_TOKEN_3_3")));
        put("vivoIndia", new ArrayList<String>(
                Arrays.asList("YOUR_HIPPO_APP_ID_4",
                        "YOUR_HIPPO_APP_KEY_4",
                        "YOUR_HIPPO_TOKEN_4_1",
                        "YOUR_HIPPO_TOKEN_4_2",
                        "YOUR_HIPPO_TOKEN_4_3")));
        put("vivoIndonesia", new ArrayList<String>(
                Arrays.asList("YOUR_HIPPO_APP_ID_5",
                        "YOUR_HIPPO_APP_KEY_5",
                        "YOUR_HIPPO_TOKEN_5_1",
                        "YOUR_HIPPO_TOKEN_5_2",
                        "YOUR_HIPPO_TOKEN_5_3")));
        put("Shareit", new ArrayList<String>(
                Arrays.asList("YOUR_HIPPO_APP_ID_6",
                        "YOUR_HIPPO_APP_KEY_6",
                        "YOUR_HIPPO_TOKEN_6_1",
                        "YOUR_HIPPO_TOKEN_6_2",
                        "YOUR_HIPPO_TOKEN_6_3")));
        put("WGG", new ArrayList<String>(
                Arrays.asList("YOUR_HIPPO_APP_ID_7",
                        "YOUR_HIPPO_APP_KEY_7",
                        "YOUR_HIPPO_TOKEN_7_1",
                        "YOUR_HIPPO_TOKEN_7_2",
                        "YOUR_HIPPO_TOKEN_7_3")));
    }};

    /**
     * Holds four-element positional lists, like HippoAppKey but shorter; only two channels are
     * present, so any other channel key returns null here.
     */
    public static final Map<String, List<String>> AdmobKey = new HashMap<String, List<String>>() {{
        put("GooglePlay", new ArrayList<String>(
                Arrays.asList("YOUR_ADMOB_APP_ID_1",
                        "YOUR_ADMOB_UNIT_ID_1",
                        "YOUR_ADMOB_UNIT_ID_2",
                        "YOUR_ADMOB_UNIT_ID_3")));
        put("mobiistar", new ArrayList<String>(Arrays.asList("YOUR_ADMOB_APP_ID_2",
                "YOUR_ADMOB_UNIT_ID_4",
                "",
                "YOUR_ADMOB_UNIT_ID_5")));
    }};

    /**
     * Uses the same four-slot positional shape and the same two channel keys as AdmobKey.
     */
    public static final Map<String, List<String>> FBKey = new HashMap<String, List<String>>() {{
        put("GooglePlay", new ArrayList<String>(
                Arrays.asList("YOUR_FB_APP_ID",
                        "",
                        "YOUR_FB_PLACEMENT_ID_1",
                        "YOUR_FB_PLACEMENT_ID_2")));
        put("mobiistar", new ArrayList<String>(Arrays.asList("",
                "",
                "",
                "")));
    }};

}
