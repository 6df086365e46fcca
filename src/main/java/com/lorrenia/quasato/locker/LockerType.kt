package com.lorrenia.quasato.locker

class LockerType {
    companion object {
        /**
         * Int codes passed to LockScreenActivity.start; each must stay distinct. show() never
         * passes typeNone.
         */
        val typeNone = 0
        val typePlay = 1
        val typeRecommend = 2
        val typeKtv = 3
        val typeLive = 4

        val playLiveUrl = "local://playlive"
        val partyRoomUrl = "local://party_room"
        val playDetailUrl = "local://play_detail"
    }

}
