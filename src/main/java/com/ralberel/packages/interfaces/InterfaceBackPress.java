/*
 * Single back-press hook; its boolean result reports whether the press was handled.
 */
package com.ralberel.packages.interfaces;

public interface InterfaceBackPress {
    boolean handleBackPress();
}
