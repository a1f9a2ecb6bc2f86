// Stand-in for the App Indexing API, which no package registry serves: reports that the user
// started or ended an action. Nothing is indexed here; the calls are only logged.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {

    void start(GoogleApiClient apiClient, Action action);

    void end(GoogleApiClient apiClient, Action action);
}
