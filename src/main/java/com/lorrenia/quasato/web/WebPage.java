/*
 * Hosts a WebPageFragment for the URL passed to start, finishing at once when that URL is empty,
 * and hands the back key to the fragment.
 */
package com.lorrenia.quasato.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.quasato.R;

public class WebPage extends TrackedActivity {
    public static void start(Context context, String url) {
        try {
            Intent intent = new Intent(context, WebPage.class);
            intent.putExtra("key_url", url);
            // FLAG_ACTIVITY_NEW_TASK lets callers start the page from a non-activity context such
            // as the application. Any failure to launch is printed and swallowed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WebPageFragment webFragment;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webpage);
        ButterKnife.bind(this);

        url = getIntent().getStringExtra("key_url");
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            webFragment = WebPageFragment.Companion.newInstance(url);
            // commitAllowingStateLoss lets the fragment be added even after the activity's state
            // has been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.web_view_container, webFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Whatever handleBack returns is reported as the handling of the back key, so the
            // fragment decides whether the key is consumed.
            return webFragment.handleBack();
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
