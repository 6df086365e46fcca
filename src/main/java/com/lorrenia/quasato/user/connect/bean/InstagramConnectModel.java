package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

/** The body of POST /connect/instagram. */
@Keep
public class InstagramConnectModel extends BaseConnectModel {
}
