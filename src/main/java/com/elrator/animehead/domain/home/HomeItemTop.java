/*
 * Pairs a title with an id and a page number.
 */
package com.elrator.animehead.domain.home;

public class HomeItemTop {
    public String id;
    public String title;
    public int pageNo;

    /**
     * Takes title before id, and pageNo starts at 0.
     */
    public HomeItemTop(String title, String id) {
        this.title = title;
        this.id = id;
    }
}
