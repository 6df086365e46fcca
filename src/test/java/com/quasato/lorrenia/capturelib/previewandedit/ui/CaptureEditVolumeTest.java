package com.quasato.lorrenia.capturelib.previewandedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo;
import com.quasato.lorrenia.capturefacade.bean.CaptureSegmentInfo;
import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.capture.ui.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Posting -> Camera opens the capture screen; a song picked from its music list is used; recording 3 s and
 * done write the segment and the draft video, and the editor opens from CaptureFragment.startEdit with the recorded
 * clip and the music; its volume sheet opens with both volume controls; Next opens the post screen, and Post
 * composes, uploads and publishes the video, which is then in the user's feed; the camera's Ditto panel lists it,
 * and using it downloads it (FileDownloader) for a follow-shoot. No recording thread is left behind.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureEditVolumeTest {

    @Test
    public void recordedClipOpensTheEditor() throws Exception {
        Shadows.shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        AppHost.signIn();
        Activity cam = openCamera();
        pickMusic(cam);
        View record = cam.findViewById(R.id.rbtn_record_capturelib_fragment_capture);
        touch(record);
        AppHost.follow(null, 3_500);
        touch(record);
        cam.findViewById(R.id.iv_done_capturelib_fragment_capture).performClick();
        Activity edit = AppHost.follow(a -> a instanceof CaptureEditActivity, 10_000);
        AppHost.follow(null, 3_000);

        assertTrue("showing " + edit, edit instanceof CaptureEditActivity);
        CaptureInfo info = edit.getIntent().getParcelableExtra("extra_capture_info");
        assertEquals(1, info.getVideoInfo().getSegments().size());
        CaptureSegmentInfo segment = info.getVideoInfo().getSegments().get(0);
        assertTrue(segment.endTimeMs >= 3_000);
        assertTrue(new File(segment.videoOutputPath).length() > 0);
        assertEquals(new File(segment.videoOutputPath).length(), new File(info.getVideoInfo().getDraftPath()).length());
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            assertFalse("left running: " + t.getName(), t.getName().equals("VideoRecordController"));
        }

        edit.findViewById(R.id.ll_change_volume_capturelib_fragment_edit).performClick();
        AppHost.follow(null, 1_500);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing() && d.findViewById(R.id.voice_volume) != null
                && d.findViewById(R.id.music_volume) != null);
        d.findViewById(R.id.tv_done).performClick();
        AppHost.follow(null, 1_500);
        assertTrue(!d.isShowing());

        edit.findViewById(R.id.tv_next_capturelib_fragment_edit).performClick();
        Activity post = AppHost.follow(a -> a.getClass().getSimpleName().equals("CapturePostActivity"), 10_000);
        assertEquals("CapturePostActivity", post.getClass().getSimpleName());
        // Leaving after only typing a caption asks first; Cancel stays
        ((TextView) post.findViewById(com.lorrenia.quasato.R.id.writing_edit_view)).setText("caption only");
        post.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Post: the draft is composed (music mixed, encoded, joined to the video), uploaded and published
        byte[] clip = java.nio.file.Files.readAllBytes(new File(info.getVideoInfo().getDraftPath()).toPath());
        java.util.List<String> log = AppHost.server().log;
        long from = log.size();
        post.findViewById(com.lorrenia.quasato.R.id.tv_post).performClick();
        for (int i = 0; i < 600 && !(log.stream().skip(from).anyMatch("POST /sm/publish/video"::equals)
                && com.lorrenia.quasato.general.publish.JobManager.INSTANCE.isIdle()); i++) {
            AppHost.follow(null, 100);
        }
        assertTrue(log.stream().skip(from).toList().toString(), log.stream().skip(from).anyMatch("POST /sm/publish/video"::equals));
        String feed = new String(new java.net.URL(AppHost.server().baseUrl() + "sm/user/feeds?user_id="
                + com.lorrenia.quasato.user.UserManager.INSTANCE.getCurrentUserId()).openStream().readAllBytes(), "UTF-8");
        java.util.regex.Matcher media = java.util.regex.Pattern.compile("\"media_url\":\"(http[^\"]+)\"").matcher(feed);
        assertTrue(feed, feed.contains("\"sm_type\":\"video\"") && media.find());
        // the uploaded video is the recorded clip with the mixed music joined to it
        byte[] uploaded = new java.net.URL(media.group(1)).openStream().readAllBytes();
        assertTrue(uploaded.length + " bytes", uploaded.length > clip.length
                && java.util.Arrays.equals(clip, java.util.Arrays.copyOf(uploaded, clip.length)));

        // Follow-shoot: the camera's Ditto panel lists the published video; using it downloads it (FileDownloader)
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"sm_id\":\"(\\d+)\"").matcher(feed);
        assertTrue(feed, id.find());
        Activity again = openCamera();
        // a swipe of the mode pager to its last page, Ditto (its labels take no taps)
        ((android.support.v4.view.ViewPager) again.findViewById(R.id.vp_switch_mode_capturelib_fragment_capture)).setCurrentItem(3);
        AppHost.follow(null, 3_000);
        again.findViewById(R.id.tv_ditto_play).performClick();
        File dir = new File(com.lorrenia.quasato.media.MediaFileUtils.getDownloadDir(AppHost.app()));
        File[] ditto = new File[1];
        for (int i = 0; i < 150 && ditto[0] == null; i++) {
            AppHost.follow(null, 100);
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir.toPath())) {
                files.filter(f -> f.getFileName().toString().equals(id.group(1) + "_0.mp4")).findFirst()
                        .ifPresent(f -> ditto[0] = f.toFile());
            }
        }
        AppHost.follow(null, 2_000);
        assertTrue("no ditto file in " + dir, ditto[0] != null);
        assertTrue(java.util.Arrays.equals(uploaded, java.nio.file.Files.readAllBytes(ditto[0].toPath())));
        // the camera follows it: the downloaded video is the ditto picked
        com.quasato.lorrenia.capturelib.capture.ui.CaptureFragment camera = null;
        for (android.support.v4.app.Fragment f : ((FragmentActivity) again).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.quasato.lorrenia.capturelib.capture.ui.CaptureFragment) camera = (com.quasato.lorrenia.capturelib.capture.ui.CaptureFragment) f;
        }
        assertTrue(camera != null && camera.isDittoSelected());
    }

    /** A picture item reopened on its third picture (pictureInfo.type 2, as the editor stores it) shows that page. */
    @Test
    public void pictureEditorOpensOnStoredPage() {
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        CaptureInfo info = new CaptureInfo(AppHost.app().getCacheDir().getAbsolutePath(), 2, 2);
        for (int i = 0; i < 3; i++) {
            info.getPictureInfo().getItems().add(new com.quasato.lorrenia.capturefacade.bean.CapturePictureItemInfo(
                    new File(AppHost.app().getCacheDir(), "pic_" + i + ".jpg").getAbsolutePath(), null));
        }
        info.getPictureInfo().setType(2);
        android.content.Intent intent = new android.content.Intent(AppHost.app(), CaptureEditActivity.class);
        intent.putExtra("extra_capture_info", info);
        Activity edit = AppHost.start(intent, a -> a instanceof CaptureEditActivity);
        AppHost.follow(null, 1_500);

        assertTrue("showing " + edit, edit instanceof CaptureEditActivity);
        android.support.v4.view.ViewPager pager = edit.findViewById(R.id.vp_preview_container_capturelib_fragment_picture_edit);
        assertEquals(2, pager.getCurrentItem());
    }

    /** Picks the seed song from the capture screen's music list (its "use" button downloads it). */
    static void pickMusic(Activity cam) {
        cam.findViewById(R.id.ll_choose_music_capturelib_fragment_capture).performClick();
        Activity picker = AppHost.follow(null, 5_000);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(found, "Morning Walk", View.FIND_VIEWS_WITH_TEXT);
        View row = (View) found.get(0).getParent().getParent();
        row.performClick();
        AppHost.follow(null, 1_500);
        row.findViewById(R.id.tv_sing).performClick();
        AppHost.follow(a -> picker.isFinishing(), 10_000);
        Shadows.shadowOf(cam).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        AppHost.follow(null, 3_000);
        assertEquals("Morning Walk", ((TextView) cam.findViewById(R.id.tv_choose_music_capturelib_fragment_capture)).getText().toString());
    }

    /** Opens the posting entrance and taps its Camera entry. */
    static Activity openCamera() {
        UrlRouter.INSTANCE.openUrl(AppHost.top(), "sm://posting", null);
        Activity shown = AppHost.follow(a -> a.getClass().getSimpleName().equals("PostEntranceActivity"), 10_000);
        AppHost.follow(null, 4_000);
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) shown).getSupportFragmentManager()
                .findFragmentByTag("CreateEntranceDialogFragment");
        RecyclerView list = sheet.getView().findViewById(com.lorrenia.quasato.R.id.rv_content_dialog_create_entrance);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        String label = shown.getString(com.lorrenia.quasato.R.string.cammera);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(com.lorrenia.quasato.R.id.tv_name_view_create_entrance_item);
            if (label.contentEquals(name.getText())) list.getChildAt(i).performClick();
        }
        Activity cam = AppHost.follow(a -> a instanceof CaptureActivity, 10_000);
        AppHost.follow(null, 4_000);
        assertTrue("showing " + cam, cam instanceof CaptureActivity);
        return cam;
    }

    /** A quick tap of a finger on the view. */
    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.idle(100);
    }
}
