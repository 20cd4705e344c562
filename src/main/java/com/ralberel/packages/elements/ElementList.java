/*
 * Holds the data for one list entry with layoutType 1: a title, a description, button text,
 * preview, URL, fragment and download links, a saved file's path and name, an ads flag and a mode.
 */
package com.ralberel.packages.elements;

public class ElementList extends Element {
    private String textTitle;
    private String textDescription;
    private String textButton;
    private String linkPreviewImage;
    private String linkUrl;
    private String linkFragment;
    private String linkDownload;
    private String pathSavedFile;
    private String nameSavedFile;
    private boolean isAds;
    private int mode;

    /**
     * Every string starts as empty rather than null, and mode starts at 0, so a getter returns
     * null only after a setter has stored null.
     */
    public ElementList() {
        // The other subclasses use 6 (ElementMenu) and 10 (ElementNative).
        layoutType = 1;
        textTitle = "";
        textDescription = "";
        textButton = "";
        linkPreviewImage = "";
        linkUrl = "";
        linkFragment = "";
        linkDownload = "";
        pathSavedFile = "";
        nameSavedFile = "";
        mode = 0;
        isAds = false;
    }

    public String getTextTitle() {
        return textTitle;
    }

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public String getTextDescription() {
        return textDescription;
    }

    public void setTextDescription(String textDescription) {
        this.textDescription = textDescription;
    }

    public String getTextButton() {
        return textButton;
    }

    public void setTextButton(String textButton) {
        this.textButton = textButton;
    }

    public String getLinkPreviewImage() {
        return linkPreviewImage;
    }

    public void setLinkPreviewImage(String linkPreviewImage) {
        this.linkPreviewImage = linkPreviewImage;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkFragment() {
        return linkFragment;
    }

    public void setLinkFragment(String linkFragment) {
        this.linkFragment = linkFragment;
    }

    public String getLinkDownload() {
        return linkDownload;
    }

    public void setLinkDownload(String linkDownload) {
        this.linkDownload = linkDownload;
    }

    public String getPathSavedFile() {
        return pathSavedFile;
    }

    public void setPathSavedFile(String pathSavedFile) {
        this.pathSavedFile = pathSavedFile;
    }

    public String getNameSavedFile() {
        return nameSavedFile;
    }

    public void setNameSavedFile(String nameSavedFile) {
        this.nameSavedFile = nameSavedFile;
    }

    /**
     * The field isAds is read through isAds() and written through setAds(), following boolean
     * property naming.
     */
    public boolean isAds() {
        return isAds;
    }

    /**
     * Setters store values exactly as given, with no null check or trimming.
     */
    public void setAds(boolean ads) {
        isAds = ads;
    }

    public int getMode() {
        return mode;
    }

    /**
     * No range is enforced, so any int is stored as is.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
