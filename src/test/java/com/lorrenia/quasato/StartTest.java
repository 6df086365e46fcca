package com.lorrenia.quasato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.trend.main.TrendMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Started as the program starts, against the server stand-in, the launcher tap passes the
 * splash (config sync, guest check) and ends on the main screen with its home tab selected; the splash, finished,
 * is destroyed and starts the deferred services (loader 2: the network connection test, the auto-upload job, ...).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherTapEndsOnMainScreenWithHomeTab() {
        Activity shown = AppHost.launch(a -> a instanceof MainActivity);

        assertTrue("showing " + shown, shown instanceof MainActivity);
        MainActivity main = (MainActivity) shown;
        assertEquals(0, main.getCurrentTab());
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        assertNotNull(home);
        assertTrue(home instanceof TrendMainFragment);
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
        assertTrue(AppHost.server().log.contains("GET /config"));
        AppHost.idle(100);
        JobScheduler jobs = (JobScheduler) AppHost.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(jobs.getAllPendingJobs().toString(), jobs.getAllPendingJobs().stream()
                .anyMatch(j -> j.getService().getClassName().endsWith("AutoUploadJobService")));
    }
}
