package com.lorrenia.quasato.profile

import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.quasato.general.bean.TabBean

/**
 * Builds the page of a profile tab (see ProfileFragments): type 2 shows photos, type 3 posts, any
 * other type the tab's recordings or songs.
 */
class ProfileFragmentFactory {
    companion object {
        fun createFragment(userId: String?, tabBean: TabBean, type: Int, source: String?, page: String?): TrackedFragment2 =
            ProfileFragments.ProfileFragmentFactory.create(userId, tabBean, type, source, page)
    }
}
