/*
 * Runs AppStart from a launch intent, giving it a temporary folder, and checks the activities it
 * returns: the first is a SplashActivity, and the last is a MainActivity with four views visible.
 * It also checks that a non-empty 2-MainActivity.png is left in that folder.
 */
package com.bramerel.editor.camera.picture.lomo;

import android.app.Activity;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLaunchTest {
    /**
     * JUnit makes a fresh folder for each test, so the PNG checked below can only come from this
     * run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void launcherReachesHomeScreen() throws Exception {
        List<Activity> reached = AppStart.run(AppStart.startIntent(""), folder.getRoot());

        assertEquals(SplashActivity.class, reached.get(0).getClass());
        Activity home = reached.get(reached.size() - 1);
        assertEquals(MainActivity.class, home.getClass());
        // Each of the home screen's four entry points must be visible, not merely present in the
        // layout.
        for (int id : new int[]{R.id.camera_iv, R.id.album_view, R.id.setting_iv, R.id.gift_ad_view}) {
            assertTrue(home.findViewById(id).getVisibility() == View.VISIBLE);
        }
        assertTrue(new File(folder.getRoot(), "2-MainActivity.png").length() > 0);
    }
}
