/*
 * Keeps one shared record of the last network type seen and an authentication flag, and tells
 * java.util.Observer instances when the network type changes. setNetworkType marks the object
 * changed and notifies observers with the new type, while setNetworkTypeNoNotify and
 * setAuthenticated only store values that observers read later.
 */
package com.elrator.animehead.receiver;

import java.util.Observable;
import java.util.Observer;

public class NetworkStateObservable extends Observable {
    public final static int INITIAL_NETWORK_TYPE = -2;
    private static NetworkStateObservable instance = null;
    private int mNetworkType = INITIAL_NETWORK_TYPE;
    private boolean isAuthenticated = false;

    public static NetworkStateObservable getInstance() {
        if (instance == null) {
            instance = new NetworkStateObservable();
        }
        return instance;
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(int networkType) {
        mNetworkType = networkType;
        setChanged();
        notifyObservers(networkType);
    }

    /**
     * Every observer registered so far is removed first, so afterwards only the given observer is
     * notified.
     */
    public void addObserverExclusively(Observer observer) {
        super.deleteObservers();
        super.addObserver(observer);
    }

    public void setNetworkTypeNoNotify(int networkType) {
        mNetworkType = networkType;
    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        isAuthenticated = authenticated;
    }

}
