/*
 * Holds the data for one menu entry with layoutType 6: a title, a preview image link and a
 * fragment link.
 */
package com.ralberel.packages.elements;

public class ElementMenu extends Element {
    private String textTitle;
    private String linkPreviewImage;
    private String linkFragment;

    /**
     * Each string starts as empty rather than null until a setter replaces it.
     */
    public ElementMenu() {
        layoutType = 6;
        textTitle = "";
        linkPreviewImage = "";
        linkFragment = "";
    }

    public String getTextTitle() {
        return textTitle;
    }

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public String getLinkPreviewImage() {
        return linkPreviewImage;
    }

    public void setLinkPreviewImage(String linkPreviewImage) {
        this.linkPreviewImage = linkPreviewImage;
    }

    public String getLinkFragment() {
        return linkFragment;
    }

    public void setLinkFragment(String linkFragment) {
        this.linkFragment = linkFragment;
    }
}
