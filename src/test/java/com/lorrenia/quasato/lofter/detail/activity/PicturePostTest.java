/*
 * Opens the picture page by its link and waits until the picture's caption shows. One test checks
 * that the picture was requested and that the caption and the author's name appear. The other
 * posts a follow change for a different user on the RxBus and checks that the page's author keeps
 * its follow state.
 */
package com.lorrenia.quasato.lofter.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.quasato.detail.BgmPageTest;
import com.lorrenia.quasato.user.model.UserFollowState;
import com.lorrenia.quasato.user.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * sm://playerDetail?imageId= opens the picture page, which asks the server for the picture and shows it with
 * its author's name.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturePostTest {

    @Test
    public void pictureLinkShowsPicture() {
        Activity shown = AppHost.open("sm://playerDetail?imageId=7501", a -> a instanceof PictureDetailActivity);
        // The caption appears only once the page has its data, so waiting on it orders the checks
        // after the request.
        AppHost.follow(a -> BgmPageTest.shows(a.getWindow().getDecorView(), "Studio wall, finally painted"), 10_000);

        assertTrue("showing " + shown, shown instanceof PictureDetailActivity);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /image"));
        assertTrue(BgmPageTest.shows(shown.getWindow().getDecorView(), "Studio wall, finally painted"));
        assertTrue(BgmPageTest.shows(shown.getWindow().getDecorView(), "Tomas"));
    }

    @Test
    public void followingSomeoneElseLeavesTheAuthor() {
        PictureDetailActivity shown = (PictureDetailActivity) AppHost.open("sm://playerDetail?imageId=7501",
                a -> a instanceof PictureDetailActivity);
        AppHost.follow(a -> BgmPageTest.shows(a.getWindow().getDecorView(), "Studio wall, finally painted"), 10_000);
        // The author model the presenter holds; a follow update that matched this user would
        // change this object.
        UserModel author = shown.getPresenter().getModel().user;
        boolean followed = author.isFollowed;

        // Appending "0" to the author's id gives a different id, paired with the opposite follow
        // state, so a handler that ignored the id would flip the author.
        RxBus.getDefault().post(new UserFollowState(author.userID + "0", !followed, ""));
        AppHost.follow(null, 1_000);
        // The author's flag must still equal the value read before the event was posted.
        assertEquals(followed, author.isFollowed);
    }
}
