/*
 * Its static a takes any value, ignores it and returns nothing.
 */
package android.support.v4.media.session;

/**
 * Stands where a call was lost in the first commit; it keeps the lookups that its callers make and does nothing.
 */
public class b_2 {
    public static void a(Object value) {
    }
}
