/* Stand-in for Google Play Billing (library 8 shape): the small parameter objects of the pay module's calls. */
package com.android.billingclient.api;

class Params {
    String value;
}
