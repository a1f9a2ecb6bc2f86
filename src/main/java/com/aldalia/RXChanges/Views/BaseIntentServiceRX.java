package com.aldalia.RXChanges.Views;

import android.app.IntentService;
import android.content.Intent;

import java.util.Observable;
import java.util.Observer;

/**
 * IntentService that observes its model. It registers on getModel() before handing the intent to
 * onHandleIntentPost and stays registered, because the requests it starts answer on the main
 * thread after onHandleIntent has returned.
 */
public abstract class BaseIntentServiceRX extends IntentService implements Observer {

    public BaseIntentServiceRX(String name) {
        super(name);
    }

    public abstract Observable getModel();

    @Override
    public abstract void update(Observable observable, Object data);

    protected abstract void onHandleIntentPost(Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (getModel() != null) {
            getModel().addObserver(this);
        }
        onHandleIntentPost(intent);
    }
}
