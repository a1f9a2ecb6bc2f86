package com.aldalia.RXChanges.Models;

import java.util.Observable;

/**
 * Observable model of the RX screens. Every notifyObservers call marks the model changed first,
 * so each result reaches the registered observers.
 */
public class BaseModel extends Observable {

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
