/*
 * Turns the generic Observer callback into a typed one: it casts the source to
 * NetworkStateObservable and passes that object's current network type and authentication flag to
 * the abstract update, ignoring the data argument.
 */
package com.elrator.animehead.receiver;

import java.util.Observable;
import java.util.Observer;

public abstract class NetworkStateObserver implements Observer {
    @Override
    public void update(Observable observable, Object data) {
        NetworkStateObservable netObservable = (NetworkStateObservable) observable;
        update(netObservable.getNetworkType(), netObservable.isAuthenticated());
    }

    public abstract void update(int networkType, boolean isAuth);
}
