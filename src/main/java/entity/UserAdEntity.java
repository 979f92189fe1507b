/*
 * Keeps one JSON record per ad type, under the preference key "user_ad_" plus the type, and Dao
 * reads and writes each record whole with fastjson2.
 */
package entity;

import com.alibaba.fastjson2.JSON;

import utils.PrefsUtil;

/**
 * The user's counts and revenue of one ad type; Dao keeps them in the preferences.
 */
public class UserAdEntity {
    public int adType;
    public int impressionCount;
    public int impressionTotal;
    public int closeCount;
    public int clickCount;
    public int clickTotal;
    public double lastRevenue;
    public double totalRevenue;
    public double firstRevenue;
    public int firstRevenueCount;

    public static class Dao {
        public UserAdEntity getUserAdEntity(int adType) {
            String json = PrefsUtil.getString("user_ad_" + adType);
            // An empty string means nothing was saved yet, which gives a record of zeros. adType
            // is then set from the argument, so getUserAdEntity(3) always returns adType 3.
            UserAdEntity entity = json.isEmpty() ? new UserAdEntity() : JSON.parseObject(json, UserAdEntity.class);
            entity.adType = adType;
            return entity;
        }

        public void saveUserAdEntity(UserAdEntity entity) {
            PrefsUtil.putString("user_ad_" + entity.adType, JSON.toJSONString(entity));
        }
    }
}
