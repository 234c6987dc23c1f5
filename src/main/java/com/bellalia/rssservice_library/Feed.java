/*
 * A serializable bean describing one news feed: its display name, address and category filter, all
 * set through setters.
 */
package com.bellalia.rssservice_library;

import java.io.Serializable;

/**
 * One news feed. A null categories array means no category filter.
 */
public class Feed implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String url;
    private String[] categories;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * Returns the stored array itself, so changing its elements changes this feed's filter.
     */
    public String[] getCategories() {
        return categories;
    }
    public void setCategories(String[] categories) {
        this.categories = categories;
    }
}
