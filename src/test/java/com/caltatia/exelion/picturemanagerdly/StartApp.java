/*
 * A single test sets Robolectric's external storage root from the sdcard system property and
 * starts MainActivity. It waits until the pd dialog closes, then prints the picture count and one
 * line per grid item.
 */
package com.caltatia.exelion.picturemanagerdly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

/**
 * The start: Robolectric stands in for the device and starts the launcher activity, MainActivity,
 * with the folder given as -Dsdcard for its SD card, then prints what the grid shows.
 * mvn -q test -Dtest=StartApp -Dsdcard=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The path is made absolute so a relative folder resolves against the working directory.
        // It is set before the activity is built.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("sdcard")).toAbsolutePath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reuses the test helper, so a load taking over 20000 ms fails the run.
        MainActivityTest.waitFor(() -> !activity.pd.isShowing());
        System.out.println(activity.gridView.getCount() + " pictures in " + Constant.SAVE_DIR);
        for (int i = 0; i < activity.gridView.getCount(); i++) {
            FileInfo info = (FileInfo) activity.gridView.getItemAtPosition(i);
            // Tab-separated, so the output splits easily into name and path columns.
            System.out.println(info.name + "\t" + info.path);
        }
    }
}
