/*
 * Keeps feed entries in insertion order in a serializable list; the three-argument AddFeed builds
 * each Feed itself from a name, a URL and a category array, which may be null.
 */
package com.bellalia.rssservice_library;

import java.io.Serializable;
import java.util.ArrayList;

public class Feeds implements Serializable {

    private static final long serialVersionUID = 7939814350775747096L;

    private ArrayList<Feed> feeds = new ArrayList<Feed>();

    /**
     * Returns the field itself, so anything a caller adds to it changes this object.
     */
    public ArrayList<Feed> getFeeds() {
        return feeds;
    }
    public void AddFeed(Feed feed){
        feeds.add(feed);
    }
    public void AddFeed(String name,String url,String[] cat){
        Feed feed = new Feed();
        feed.setName(name);
        feed.setUrl(url);
        feed.setCategories(cat);
        feeds.add(feed);
    }


}
