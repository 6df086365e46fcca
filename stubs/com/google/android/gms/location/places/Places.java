// Stands in for the Google Places API of play-services-places <= 16 (com.google.android.gms.location.places),
// which no registry serves: the calls the app makes, answered as a device without the Places service would answer
// them (the request fails with an unavailable status and no places).
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API =
            new Api<>("Places.GEO_DATA_API", new UnavailableClientBuilder(), new Api.ClientKey<UnavailableClient>());
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API =
            new Api<>("Places.PLACE_DETECTION_API", new UnavailableClientBuilder(), new Api.ClientKey<UnavailableClient>());

    /**
     * The library's GeoDataApi and PlaceDetectionApi are interfaces backed by the Places service;
     * these instances answer every call with an unavailable status and empty buffers and never use
     * the client passed in.
     */
    public static final GeoDataApi GeoDataApi = new GeoDataApi();
    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi();

    private Places() {
    }

    /** The connection to a Places service that is not there: it never connects. */
    static final class UnavailableClient implements Api.Client {
        /**
         * This connect does nothing and never calls back, so the connection neither succeeds nor
         * fails, whereas a real client reports its outcome through these callbacks.
         */
        @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) { }
        @Override public void disconnect() { }
        @Override public boolean isConnected() { return false; }
        @Override public boolean isConnecting() { return false; }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public boolean requiresSignIn() { return false; }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return true; }
        @Override public boolean providesSignIn() { return false; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
        @Override public String getEndpointPackageName() { return "com.google.android.gms"; }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
    }

    static final class UnavailableClientBuilder extends Api.AbstractClientBuilder<UnavailableClient, Api.ApiOptions.NoOptions> {
        @Override
        public UnavailableClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                             GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
            return new UnavailableClient();
        }
    }
}
