/*
 * Carries one app offer (name, icon URL, rating, download link, priority, category) as an Element
 * that can be listed alongside other elements. It tags itself with layout type 7 in the inherited
 * layoutType field.
 */
package com.ralberel.packages.items;

import com.ralberel.packages.elements.Element;

public class OfferItem extends Element {
    private static final String TAG = "OfferItem";

    private String name;
    private String thumbUrl;
    private Integer rating;
    private String downloadUrl;
    private Integer priority;
    private String category;

    /**
     * Priority arrives as a primitive int and is boxed, so getPriority() is never null. Rating is
     * stored as given and may be null if the caller passes null.
     */
    public OfferItem(String name, String thumbUrl, Integer rating, String downloadUrl, int priority, String category) {
        this.layoutType = 7;
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.rating = rating;
        this.downloadUrl = downloadUrl;
        this.priority = priority;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public Integer getRating() {
        return rating;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getCategory() {
        return category;
    }
}
