// Stand-in for the App Indexing API's Action, which no package registry serves: a record of one
// user action (its schema.org type, a title, the web address and the app address it is about).
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    final String type;
    final String name;
    final Uri webUrl;
    final Uri appUri;

    private Action(String type, String name, Uri webUrl, Uri appUri) {
        this.type = type;
        this.name = name;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action(type, name, webUrl, appUri);
    }
}
