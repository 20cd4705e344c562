/*
 * Base type for the element classes; each subclass sets layoutType in its constructor to mark its
 * kind.
 */
package com.ralberel.packages.elements;

public abstract class Element {
    public int layoutType;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
