package com.lorrenia.quasato.general.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of an artist's or a tag's songs; callback is the url of the next page.
 */
public class ArtistSongs {
    @SerializedName("callback")
    public String callback;

    @SerializedName("song_list")
    public List<SongListBean> songList;

    /**
     * A listed song. page and pos record where it was listed, for the click log.
     */
    public static class SongListBean extends SongBean {
        private transient int page;
        private transient int pos;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }
}
