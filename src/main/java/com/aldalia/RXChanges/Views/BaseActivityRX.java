package com.aldalia.RXChanges.Views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * Activity that observes its model: from onCreate to onDestroy it is registered on getModel(),
 * and every result the model publishes arrives in update().
 */
public abstract class BaseActivityRX extends AppCompatActivity implements Observer {

    public abstract Observable getModel();

    @Override
    public abstract void update(Observable observable, Object data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getModel() != null) {
            getModel().addObserver(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (getModel() != null) {
            getModel().deleteObserver(this);
        }
        super.onDestroy();
    }
}
