package com.lorrenia.quasato.playdetail.adapter;

import com.lorrenia.quasato.general.bean.Recordings;

/**
 * A recording of the up-next (related) list of the recording page; the server sends it in the shape of Recordings.
 */
public class UpNextContentBeanSM extends Recordings {
}
