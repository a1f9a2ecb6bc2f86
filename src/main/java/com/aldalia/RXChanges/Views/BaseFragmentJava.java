package com.aldalia.RXChanges.Views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.Observable;
import java.util.Observer;

/**
 * Fragment that observes its model: from onCreate to onDestroy it is registered on getModel(),
 * and every result the model publishes arrives in update(). Subclasses build their view in
 * onCreateViewPost.
 */
public abstract class BaseFragmentJava extends Fragment implements Observer {

    public abstract Observable getModel();

    @Override
    public abstract void update(Observable observable, Object data);

    protected abstract View onCreateViewPost(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getModel() != null) {
            getModel().addObserver(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewPost(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (getModel() != null) {
            getModel().deleteObserver(this);
        }
        super.onDestroy();
    }
}
