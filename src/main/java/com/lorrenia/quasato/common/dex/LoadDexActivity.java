/*
 * Shows a bare, full-screen activity while MultiDex installs the secondary dex files on a
 * background thread, then closes it with no exit animation. onCreate starts LoadDexTask. Its
 * doInBackground runs the install and then saves the dex digest through the application. Its
 * onPostExecute finishes the activity once that work ends.
 */
package com.lorrenia.quasato.common.dex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.QuasaToApplication;

public class LoadDexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call stays ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        LogUtils.error("dex boot");
        new LoadDexTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    class LoadDexTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                LogUtils.info("start load dex");
                android.support.multidex.MultiDex.install(LoadDexActivity.this.getApplicationContext());
                LogUtils.info("end load dex");
                ((QuasaToApplication) getApplication()).saveDexDigest(getApplicationContext());

            } catch (Throwable e) {
                // Any failure, including an Error thrown by the install, is only logged, so
                // onPostExecute still runs and the activity still closes. The dex digest is not
                // saved in that case.
                LogUtils.errorWithCause("load dex fail", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            LoadDexActivity.this.finish();
            // Passing zero for both animations removes the exit transition, so the activity
            // disappears without a visible close.
            LoadDexActivity.this.overridePendingTransition(0, 0);
        }
    }

    // Back is ignored while the dex is loading.
    @Override
    public void onBackPressed() {
    }
}
