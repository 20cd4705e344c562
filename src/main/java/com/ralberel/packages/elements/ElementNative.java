/*
 * Holds a native ad unit id and height for one item with layoutType 10, matching the arguments of
 * AdsNative's three-argument constructor.
 */
package com.ralberel.packages.elements;

public class ElementNative extends Element {
    private String nativeID;
    private int nativeHeight;

    /**
     * The id starts empty and the height at 0 until they are set.
     */
    public ElementNative() {
        layoutType = 10;
        nativeID = "";
        nativeHeight = 0;
    }

    public String getNativeID() {
        return nativeID;
    }

    public void setNativeID(String nativeID) {
        this.nativeID = nativeID;
    }

    public int getNativeHeight() {
        return nativeHeight;
    }

    public void setNativeHeight(int nativeHeight) {
        this.nativeHeight = nativeHeight;
    }
}
