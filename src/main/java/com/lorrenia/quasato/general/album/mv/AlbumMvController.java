/*
 * Plays an album as a slideshow inside an AlbumView. It shows a cover image, downloads each
 * photo's cloud URL to a local file through Glide on an io thread, and passes each path to an
 * MvDisplay presenter. When the presenter's addPhoto returns 1, the slideshow view is shown, the
 * presenter starts, and the MvListener hears onMvStart. Callers set the album and cover and then
 * call start. stop cancels downloads and hides the slideshow but keeps the presenter; release also
 * drops the presenter, activity, listener and album. As an AlbumDrawableLoader it also turns local
 * paths back into drawables.
 */
package com.lorrenia.quasato.general.album.mv;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.framework.App;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.general.bean.UserAlbum;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

public class AlbumMvController implements AlbumDrawableLoader {

    private String coverUrl;
    private int placeHolderRes;
    private UserAlbum userAlbum;
    /**
     * Disposable for the full album download; updateSubscriptions holds downloads added later by
     * onAlbumUpdated. disposeSubscription cancels both together.
     */
    private Disposable subscription;
    private final CompositeDisposable updateSubscriptions = new CompositeDisposable();
    /**
     * Sentinel for a photo that could not be fetched; the subscriber compares by identity and
     * skips it.
     */
    private static final File NO_FILE = new File("");
    private PlaybackState state = PlaybackState.DEFAULT;
    private MvDisplay presenter;
    private boolean playing = false;
    private MvListener listener;

    private TrackedActivity activity;
    private AlbumView albumView;

    /**
     * Maps a cloud URL to the absolute path of its downloaded file. It is written from the io
     * thread, hence the concurrent map, and cleared on stop and release.
     */
    private ConcurrentHashMap<String, String> localPathCache = new ConcurrentHashMap<>();

    public AlbumMvController(TrackedActivity activity, AlbumView albumView) {
        this.activity = activity;
        this.albumView = albumView;
    }

    public AlbumMvController setUserAlbum(UserAlbum userAlbum) {
        this.userAlbum = userAlbum;
        return this;
    }

    public boolean hasAlbum(){
        return userAlbum != null && userAlbum.hasPhotos();
    }

    public AlbumMvController setCover(String coverUrl, int placeHolderRes, boolean loadRightNow) {
        this.coverUrl = coverUrl;
        this.placeHolderRes = placeHolderRes;
        if (loadRightNow) {
            loadCover(coverUrl);
        }
        return this;
    }

    public AlbumMvController setProgressVisible(boolean visible){
        albumView.setProgressBarVisible(visible);
        return this;
    }

    public AlbumMvController setMaskResource(int maskRes) {
        if (albumView != null) {
            albumView.getMaskImageView().setImageResource(maskRes);
        }
        return this;
    }

    private MvDisplay createPresenter() {
        // PlaybackState has only DEFAULT, so this always builds an AlbumMvRenderer that loads
        // drawables through this controller.
        switch (state) {

            case DEFAULT:
            default:
                return new AlbumMvRenderer(App.INSTANCE, this);
        }
    }

    /**
     * The presenter is reused across starts, but each call asks it for a new view and installs
     * that view in the container.
     */
    private void attachMvView(){
        if (presenter == null) {
            presenter = createPresenter();
        }
        albumView.setMvDisplayView(presenter.createView(albumView.getMvContainer()));
    }

    private void notifyMvStart() {
        LogUtils2.debug("album", "notifyMvStart.........");
        if (activity != null) {
            // Posted to the UI thread through the activity and skipped entirely once release has
            // cleared it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onMvStart(AlbumMvController.this, albumView);
                    }
                }
            });
        }
    }

    private void notifyMvStop() {
        LogUtils2.debug("album", "notifyMvStop.........");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onMvStop(AlbumMvController.this, albumView);
                    }
                }
            });
        }
    }

    private void onMvReady() {
        if (activity != null) {
            // playing becomes true here and not in start, so isPlaying stays false while the first
            // download is still running.
            playing = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (albumView != null) {
                        albumView.showMv();
                    }
                    if (presenter != null) {
                        presenter.start();
                    }
                }
            });
        }
        notifyMvStart();
    }

    /**
     * A null album only logs. When already playing, stop runs first to cancel earlier downloads
     * and clear the path cache. An album with photos gets the cover, the view and the downloads;
     * one without photos shows only the cover.
     */
    public void start() {
        LogUtils2.debug("album", "start.........");
        if (userAlbum == null) {
            LogUtils2.error("album", "user album is null.........");
        } else {
            if (isPlaying()) {
                stop();
            }
            if (userAlbum.hasPhotos()) {
                LogUtils2.error("album", "user album size=" + userAlbum.photos.size());
                // Pad a single-photo album with the cover image.
                if (userAlbum.photos.size() == 1 && !TextUtils.isEmpty(coverUrl)) {
                    UserAlbum.UserAlbumPhoto photo = new UserAlbum.UserAlbumPhoto();
                    photo.cloudUrl = coverUrl;
                    userAlbum.photos.add(photo);
                }
                loadCover(coverUrl);
                attachMvView();
                loadPhotoFiles();
            } else {
                loadCover(coverUrl);
            }
        }
    }

    public void pause(){
        if (presenter != null) {
            presenter.pause();
        }
    }

    public void resume(){
        if (presenter != null) {
            presenter.resume();
        }
    }

    /**
     * Keeps the presenter and album so that start can run again; release is the full teardown.
     */
    public void stop() {
        LogUtils2.debug("album", "stop.........");
        playing = false;
        disposeSubscription();
        localPathCache.clear();

        if (presenter != null) {
            presenter.stop();
        }
        if (albumView != null) {
            albumView.hideMv();
        }
        notifyMvStop();
    }

    public boolean isPlaying() {
        return playing;
    }

    private void loadCover(String coverUrl) {
        if (albumView != null) {
            if (!TextUtils.isEmpty(coverUrl)) {
                if (activity != null && !activity.isActivityValid()) {
                    ImageLoader.with(activity).load(coverUrl).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            LogUtils2.debug("album", "cover loaded.........");
                            if (albumView != null) {
                                albumView.getCoverImageView().setImageDrawable(resource);
                                albumView.showCover();
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            LogUtils2.debug("album", "cover onLoadFailed.........");
                            if (albumView != null) {
                                albumView.getCoverImageView().setImageResource(placeHolderRes);
                                albumView.showCover();
                            }
                            super.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onStop() {
                            LogUtils2.debug("album", "cover onStop.........");
                            super.onStop();
                        }
                    });

                }
            } else {
                // With no cover URL, the placeholder resource is shown straight away without any
                // image load.
                albumView.getCoverImageView().setImageResource(placeHolderRes);
                albumView.showCover();
            }
        }
    }

    private void loadPhotoFiles() {
        // Earlier downloads are cancelled first so a restart does not keep feeding files from an
        // older run.
        disposeSubscription();
        if (userAlbum != null && userAlbum.photos != null && userAlbum.photos.size() > 0) {
            subscription = loadPhotos(userAlbum.photos);
        }
    }

    /**
     * Only while playing, and only when both albums have photos, it loads photos that are not
     * already in the current list by equals. For example, old [A,B] and new [C,A,B] loads only C.
     * Removed photos stay in the presenter, and userAlbum itself is not replaced.
     */
    public void onAlbumUpdated(UserAlbum newAlbum){
        if (playing) {
            List<UserAlbum.UserAlbumPhoto> newPhotos = new ArrayList<>();
            if (newAlbum != null && newAlbum.hasPhotos() && userAlbum != null && userAlbum.hasPhotos()){
                for (UserAlbum.UserAlbumPhoto photo : newAlbum.photos){
                    if (!userAlbum.photos.contains(photo)) {
                        newPhotos.add(photo);
                    }
                }
            }
            if (!newPhotos.isEmpty()) {
                updateSubscriptions.add(loadPhotos(newPhotos));
            }
        }
    }

    /**
     * Returns null for a null or empty list; both callers pass a non-empty one. Each photo is
     * fetched in turn on the io scheduler, and its path is handed to the presenter on the main
     * thread.
     */
    private Disposable loadPhotos(final List<UserAlbum.UserAlbumPhoto> photos) {
        Disposable disposable = null;
        if (photos != null && !photos.isEmpty()) {
            disposable = Observable.fromIterable(photos)
                    .map(new Function<UserAlbum.UserAlbumPhoto, File>() {
                        @Override
                        public File apply(UserAlbum.UserAlbumPhoto userAlbumPhoto) throws Exception {
                            if (activity != null && !activity.isActivityValid()) {
                                try {
                                    // Integer.MIN_VALUE for both sides is Glide's original-size
                                    // marker, and get blocks the io thread until the file is
                                    // ready.
                                    FutureTarget<File> future = ImageLoader.with(activity).asFile().load(userAlbumPhoto.cloudUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                                    File file = future.get();
                                    if(file!=null && file.exists())
                                    {
                                        localPathCache.put(userAlbumPhoto.cloudUrl, file.getAbsolutePath());
                                    }
                                    return file;
                                } catch (InterruptedException | ExecutionException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Interrupted and failed downloads fall through to the sentinel, so
                            // one bad photo does not end the stream. Any other exception reaches
                            // the error consumer and ends this subscription.
                            return NO_FILE;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            if (file != null && file != NO_FILE) {
                                LogUtils2.debug("album", "image file=" + file.getAbsolutePath());
                                // Later photos are only added. Only a return value of 1 triggers
                                // onMvReady, and only while a view is attached.
                                if (presenter.addPhoto(file.getAbsolutePath()) == 1) {
                                    if (albumView != null) {
                                        onMvReady();
                                    }
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils2.debug("loadAlbumPhoto", "throwable : " + throwable);
                        }
                    });
        }
        return disposable;
    }

    private void disposeSubscription() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
        // clear disposes every pending update download but leaves the composite usable for later
        // onAlbumUpdated calls.
        updateSubscriptions.clear();
    }

    @Override
    public Drawable loadDrawable(String localPath) {
        LogUtils2.debug("album", "loadAlbumDrawable........."+localPath);
        Drawable drawable = null;
        File file = new File(localPath);
        if (file.exists()) {
            try {
                drawable = Drawable.createFromPath(localPath);
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils2.debug("album", "loadAlbumDrawable........."+drawable);
            }
        }
        return drawable;
    }

    /**
     * After this, activity is null, so ready and start or stop notifications are skipped. A new
     * album must be set before start, which would then build a fresh presenter.
     */
    public void release(){
        playing = false;
        disposeSubscription();
        listener = null;
        activity = null;
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        presenter = null;
        userAlbum = null;

        localPathCache.clear();
    }


    public interface MvListener {
        void onMvStart(AlbumMvController controller, AlbumView albumView);

        void onMvStop(AlbumMvController controller, AlbumView albumView);
    }

    public enum PlaybackState {
        DEFAULT
    }
}
