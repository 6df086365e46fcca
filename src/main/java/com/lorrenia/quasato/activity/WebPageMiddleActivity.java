/*
 * Forwards to ActivityJumpUtil.openIncomeOrDiamonds with argument 3 on creation and finishes at
 * once, showing nothing of its own.
 */
package com.lorrenia.quasato.activity;

import android.os.Bundle;

import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.quasato.util.ActivityJumpUtil;

public class WebPageMiddleActivity extends TrackedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityJumpUtil.openIncomeOrDiamonds(this, 3);
        finish();
    }

}
