// Stand-in for the App Indexing entry point, which no package registry serves. API can be added to
// a GoogleApiClient like any Play services API: its client needs no Play services, connects at
// once and does nothing. AppIndexApi only logs the actions it is told about.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

/**
 * Unlike the Play services App Indexing API, no call here leaves the app: start and end return
 * nothing, where the library's versions hand back a pending result to wait on.
 */
public final class AppIndex {

    private static final String TAG = "AppIndex";

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<NoOpClient, Api.ApiOptions.NoOptions>() {
                @Override
                public NoOpClient buildClient(Context context, Looper looper, ClientSettings settings,
                                              Api.ApiOptions.NoOptions options,
                                              GoogleApiClient.ConnectionCallbacks connectedListener,
                                              GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new NoOpClient(context.getPackageName(), looper, connectedListener);
                }
            },
            new Api.ClientKey<NoOpClient>());

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public void start(GoogleApiClient apiClient, Action action) {
            Log.d(TAG, "start " + action.type + " \"" + action.name + "\" " + action.webUrl + " " + action.appUri);
        }

        @Override
        public void end(GoogleApiClient apiClient, Action action) {
            Log.d(TAG, "end " + action.type + " \"" + action.name + "\" " + action.webUrl + " " + action.appUri);
        }
    };

    /**
     * The client behind API: there is no service to bind, so connecting succeeds at once (the
     * binding and the connection are reported on the GoogleApiClient's own looper, as it requires).
     */
    private static final class NoOpClient implements Api.Client {

        private final String packageName;
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks connectedListener;
        private volatile boolean connected;

        NoOpClient(String packageName, Looper looper, GoogleApiClient.ConnectionCallbacks connectedListener) {
            this.packageName = packageName;
            this.handler = new Handler(looper);
            this.connectedListener = connectedListener;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connected = true;
                    callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                    connectedListener.onConnected(null);
                }
            });
        }

        @Override
        public void disconnect(String reason) {
            connected = false;
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Stays false even while the posted connect has not yet run, whereas a Play services
            // client reports true from connect until its connection succeeds or fails.
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.append(prefix).append("AppIndex stand-in, connected=").println(connected);
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return packageName;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }
    }
}
