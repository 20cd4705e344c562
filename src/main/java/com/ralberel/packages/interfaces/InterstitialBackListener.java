/*
 * Callback with an empty default, so subclasses override only onCallMethod.
 */
package com.ralberel.packages.interfaces;

public abstract class InterstitialBackListener {

    public void onCallMethod () {
    }
}
