package com.lorrenia.quasato;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): mvn test -Dtest=ProgramStart [-Dstart.link=sm://...]. Starts the program in
 * Robolectric against the server stand-in, prints the activity that shows and saves a screenshot of it.
 * Not part of the test suite (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    @Test
    public void start() throws Exception {
        String link = System.getProperty("start.link", "");
        Activity shown = link.isEmpty() ? AppHost.launch(null) : AppHost.open(link, null);
        File png = AppHost.screenshot(shown, new File(System.getProperty("start.screenshot", "target/screenshot.png")));
        System.out.println("Showing: " + shown.getClass().getName());
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
