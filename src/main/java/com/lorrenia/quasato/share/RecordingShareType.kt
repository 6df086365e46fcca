package com.lorrenia.quasato.share

import com.lorrenia.quasato.share.model.ShareType

/**
 * The channels the share panel offers for a recording, in the panel's order.
 */
enum class RecordingShareType(val shareType: ShareType) {
    QUASATO_FRIENDS(ShareType.TYPE_FRIEND),
    WHATSAPP(ShareType.TYPE_WHATSAPP),
    FACEBOOK(ShareType.TYPE_FACEBOOK),
    INSTAGRAM(ShareType.TYPE_INSTAGRAM),
    MESSENGER(ShareType.TYPE_MESSENGER),
    LINE(ShareType.TYPE_LINE),
    TWITTER(ShareType.TYPE_TWITTER),
    COPY_LINK(ShareType.TYPE_COPY_LINK),
    MORE(ShareType.TYPE_MORE)
}
