/*
 * Holds one static login delegate that getDelegate returns; it stays null until code in this
 * package assigns sDelegate.
 */
package com.nf.base;

/**
 * The login module of the channels other than Facebook and the activity's own, once one registers.
 */
public class DelegateRegistry {
    public interface LoginDelegate {
        void login(int id);

        void logout(int id);
    }

    static LoginDelegate sDelegate;

    public static LoginDelegate getDelegate() {
        return sDelegate;
    }
}
