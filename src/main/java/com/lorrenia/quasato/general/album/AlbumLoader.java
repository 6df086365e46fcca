/*
 * Runs album loads through an AlbumPresenter whose view forwards only its page, error and
 * network-error callbacks to a LoadCallback. Recording-album loads are merged per recording id in
 * the static pendingRequests map. The first caller starts the request and later callers for the
 * same id wait in its list. The first result removes the list and answers each waiting callback
 * with its own tag. The other two loads start a separate request for every call.
 */
package com.lorrenia.quasato.general.album;

import android.util.Pair;

import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AlbumLoader {
    /**
     * Maps a recording id to the tag and callback pairs waiting on its one outstanding request; an
     * entry exists only while that request runs.
     */
    private static ConcurrentHashMap<String, List<Pair<Object, LoadCallback>>> pendingRequests = new ConcurrentHashMap<>();

    /**
     * On an API or network error this reports the album cached in AlbumManager with success false.
     * The tag is always null.
     */
    public static void loadAlbum(final LoadCallback<Void> listener) {
        // Unlike the other loads, the error paths here read totalNum from the cached album rather
        // than passing 0.
        AlbumPresenter presenter = new AlbumPresenter(new EmptyAlbumContractView() {
            @Override
            public void showAlbumPage(UserAlbum userAlbum, int totalNum, boolean isMine) {
                if (listener != null) {
                    listener.onResult(true, false, userAlbum, totalNum, null);
                }
            }

            @Override
            public void showError(int error, String message) {
                if (listener != null) {
                    UserAlbum userAlbum = AlbumManager.getInstance().getUserAlbum();
                    listener.onResult(false, false, userAlbum, userAlbum.totalNum, null);
                }
            }

            @Override
            public void showNetworkError() {
                if (listener != null) {
                    UserAlbum userAlbum = AlbumManager.getInstance().getUserAlbum();
                    listener.onResult(false, false, userAlbum, userAlbum.totalNum, null);
                }
            }
        });
        presenter.loadUserAlbum();
    }

    public static <T> void loadRecordingAlbum(final String recordingId, final T tag, final LoadCallback<T> listener) {
        // Two calls for recording r1, with tags A and B, made before any reply start one request,
        // and its reply reaches the callbacks of both A and B.
        if (pendingRequests.containsKey(recordingId)) {
            pendingRequests.get(recordingId).add(new Pair<Object, LoadCallback>(tag, listener));
        } else {
            // The list is put in the map before the request starts, so calls made while it runs
            // join it.
            pendingRequests.put(recordingId, new ArrayList<Pair<Object, LoadCallback>>());
            pendingRequests.get(recordingId).add(new Pair<Object, LoadCallback>(tag, listener));

            AlbumPresenter presenter = new AlbumPresenter(new EmptyAlbumContractView() {

                @Override
                public void showAlbumPage(UserAlbum userAlbum, int totalNum, boolean isMine) {
                    // Removing the entry first lets the next call for this id start a new request.
                    List<Pair<Object, LoadCallback>> pendings = pendingRequests.remove(recordingId);

                    if (pendings != null) {
                        for (Pair<Object, LoadCallback> pending : pendings) {
                            if (pending.second != null) {
                                pending.second.onResult(true, false, userAlbum, totalNum, pending.first);
                            }
                        }
                    }
                }

                @Override
                public void showError(int error, String message) {
                    List<Pair<Object, LoadCallback>> pendings = pendingRequests.remove(recordingId);

                    if (pendings != null) {
                        for (Pair<Object, LoadCallback> pending : pendings) {
                            if (pending.second != null) {
                                // An API error delivers no album and a total of 0 to every waiter.
                                pending.second.onResult(false, false, null, 0, pending.first);
                            }
                        }
                    }
                }

                @Override
                public void showNetworkError() {
                    List<Pair<Object, LoadCallback>> pendings = pendingRequests.remove(recordingId);

                    if (pendings != null) {
                        for (Pair<Object, LoadCallback> pending : pendings) {
                            if (pending.second != null) {
                                // Only showNetworkError reports finished true, and it carries no album.
                                pending.second.onResult(false, true, null, 0, pending.first);
                            }
                        }
                    }
                }
            });
            presenter.loadRecordingAlbum(recordingId);
        }
    }

    /**
     * No merging here: each call starts its own request, and the tag is handed back unchanged.
     */
    public static <T> void loadUserAlbum(String userId, final T tag, final LoadCallback<T> listener) {
        AlbumPresenter presenter = new AlbumPresenter(new EmptyAlbumContractView() {
            @Override
            public void showAlbumPage(UserAlbum userAlbum, int totalNum, boolean isMine) {
                if (listener != null) {
                    listener.onResult(true, false, userAlbum, totalNum, tag);
                }
            }

            @Override
            public void showError(int error, String message) {
                if (listener != null) {
                    // Errors deliver no album and a total of 0; a network error also sets finished
                    // to true.
                    listener.onResult(false, false, null, 0, tag);
                }
            }

            @Override
            public void showNetworkError() {
                if (listener != null) {
                    listener.onResult(false, true, null, 0, tag);
                }
            }
        });
        presenter.loadAlbumByUser(userId);
    }

    /**
     * success is true only when an album is delivered. finished is true only for the showNetworkError
     * signal.
     */
    public interface LoadCallback<T> {
        /**
         * The tag is the value the caller passed with the load, handed back so that one callback
         * can tell its results apart.
         */
        void onResult(boolean success, boolean finished, UserAlbum album, int totalNum, T tag);
    }
}
