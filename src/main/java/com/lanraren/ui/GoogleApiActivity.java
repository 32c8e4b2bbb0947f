package com.lanraren.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.device.Flags;
import app.res.StringResources;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Note: You must call buildApiClient() and specify the apis you want to use (ideally in your
 * onCreate() implementation.
 */
public abstract class GoogleApiActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * buildApiClient() must run before onStart(), since onStart, onStop and onDestroy use
     * googleApiClient without null checks.
     */
    private static final String TAG = "d";
    public GoogleApiClient googleApiClient = null;
    /**
     * Resolution and error dialogs report back with this code, which onActivityResult handles
     * alongside 9000.
     */
    private static final int REQUEST_CODE_RESOLUTION = 1001;
    // Bool to track whether the app is already resolving an error
    private boolean resolvingError = false;

    /**
     * A fragment to display an error dialog
     */
    public static class ErrorDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the error code and retrieve the appropriate dialog
            int errorCode = this.getArguments().getInt("dialog_error");
            return GooglePlayServicesUtil.getErrorDialog(errorCode,
                    this.getActivity(), REQUEST_CODE_RESOLUTION);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            ((GoogleApiActivity) getActivity())
                    .clearResolvingError();
        }
    }

    protected void onApiConnected(Bundle bundle) {
    }

    protected void onApiSuspended(int i) {
    }

    /* Creates a dialog for an error message */
    private void showErrorDialog(int errorCode) {
        // Create a fragment for the error dialog
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        // Pass the error that should be displayed
        Bundle args = new Bundle();
        args.putInt("dialog_error", errorCode);
        dialogFragment.setArguments(args);
        // Shown through the activity's fragment manager under the tag "errordialog".
        dialogFragment.show(getSupportFragmentManager(), "errordialog");
    }

    /* Called from ErrorDialogFragment when the dialog is dismissed. */
    public void clearResolvingError() {
        resolvingError = false;
    }

    /**
     * Build API client using specific apis passed in
     */
    protected void buildApiClient(Api... apis) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .addOnConnectionFailedListener(this);
        for (Api api : apis) {
            builder.addApi(api);
        }
        googleApiClient = builder.build();
    }


    @Override
    public void onConnectionSuspended(int i) {
        if (Flags.enabled) Log.i(TAG, "Google API Client Connection suspended");
        onApiSuspended(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 9000:
            case REQUEST_CODE_RESOLUTION:
                resolvingError = false;
                if (resultCode != RESULT_OK) {
                    Toast.makeText(this, this.getString(StringResources.common_google_play_services_unknown_issue), Toast.LENGTH_LONG).show();
                } else {
                    // Make sure the app is not already connected or attempting to connect
                    if (!googleApiClient.isConnecting() &&
                            !googleApiClient.isConnected()) {
                        googleApiClient.connect();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // Restoring the flag keeps a rotation during resolution from starting a second connect
            // or dialog.
            resolvingError = bundle.getBoolean("resolving_error", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters this activity's callbacks so the client holds no reference to the destroyed
        // activity.
        googleApiClient.unregisterConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
        googleApiClient.unregisterConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
        googleApiClient = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("resolving_error", resolvingError);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connect to Google Play Services
        if (!resolvingError) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle bundle) {

        if (Flags.enabled) Log.i(TAG, "Google API Client connected.");

        onApiConnected(bundle);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        if (Flags.enabled) Log.w(TAG, "Google API Client FAILED to connect.");

        // Only one resolution flow or error dialog runs at a time; further failures are ignored.
        if (resolvingError) {
            // Already attempting to resolve an error.
            return;
        }

        if (connectionResult.hasResolution()) {
            try {
                // Set before starting resolution so a failure arriving during it is ignored.
                resolvingError = true;
                connectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent. Try again.
                googleApiClient.connect();
                e.printStackTrace();
            }
        } else {
            // Show dialog using GooglePlayServicesUtil.getErrorDialog()
            showErrorDialog(connectionResult.getErrorCode());
            // A non-resolvable error still blocks reconnects until the dialog is dismissed.
            resolvingError = true;
        }
    }
}
