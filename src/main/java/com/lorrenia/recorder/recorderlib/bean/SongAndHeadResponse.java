package com.lorrenia.recorder.recorderlib.bean;

import com.quasato.app.model.SongConfig;

import retrofit2.Response;

/**
 * A chorus join needs two answers together: the song's config and the HEAD of the leader's file
 * (whose length is the file's size).
 */
public class SongAndHeadResponse {
    public final SongConfig song;
    public final Response<Void> headResponse;

    public SongAndHeadResponse(SongConfig song, Response<Void> headResponse) {
        this.song = song;
        this.headResponse = headResponse;
    }
}
