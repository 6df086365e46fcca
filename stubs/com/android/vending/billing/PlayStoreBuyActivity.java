package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Play Store's purchase screen, which the buy intent of PlayStoreBillingService opens: no payment
 * can be made here, so it answers at once as when the user cancels (RESULT_CANCELED, RESPONSE_CODE 1), and the
 * app's billing library reports that to the app.
 */
public class PlayStoreBuyActivity extends Activity {
    private static final int USER_CANCELED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", USER_CANCELED));
        finish();
    }
}
