/*
 * Event object carrying one id string, set by the constructor and left public and mutable.
 */
package com.elrator.animehead.domain.eventbus;

public class HomeLoadMoreDataError {

    public String id;

    public HomeLoadMoreDataError(String id) {
        this.id = id;
    }
}
