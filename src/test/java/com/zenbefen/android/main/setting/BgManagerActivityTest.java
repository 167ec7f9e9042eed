/*
 * Tests the home background picker. The grid shows the default background first, then the server's
 * backgrounds, which are downloaded on a first tap and chosen on the next. ConfigureUtils holds
 * the results: findHomeBackground maps a background URL to its downloaded file path, and
 * getHomeBackground holds the chosen path, which is empty for the default.
 */
package com.zenbefen.android.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.zenbefen.android.app408.R;
import com.zenbefen.android.main.ScreenTest;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.views.BgItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

public class BgManagerActivityTest extends ScreenTest {

    /**
     * The first server background's URL, used as the key for findHomeBackground.
     */
    private static final String BG1 = "http://localhost:8408/images/bg1.png!square";

    private BgManagerActivity activity;
    private GridView grid;

    private void open() throws Exception {
        activity = Robolectric.buildActivity(BgManagerActivity.class).setup().get();
        grid = activity.findViewById(R.id.gridView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three cells: the default and two server backgrounds.
                return grid.getChildCount() == 3;
            }
        });
    }

    private BgItemView choose(int position) {
        BgItemView cell = (BgItemView) grid.getChildAt(position);
        // Clicks go through performItemClick so the grid's item listener runs as it would for a
        // tap.
        grid.performItemClick(cell, position, 0);
        return cell;
    }

    @Test
    public void listsTheDefaultMarkedThenTheServersBackgrounds() throws Exception {
        open();
        assertTrue(((BgItemView) grid.getChildAt(0)).isSelect());
        assertFalse(((BgItemView) grid.getChildAt(1)).isSelect());
    }

    @Test
    public void downloadsThenChoosesThenGoesBackToTheDefault() throws Exception {
        open();
        final BgItemView cell = choose(1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ConfigureUtils.findHomeBackground(BG1).isEmpty();
            }
        });
        String path = ConfigureUtils.findHomeBackground(BG1);
        assertTrue(path.startsWith(Variable.FILE_PATH) && new File(path).length() > 0);
        // The first tap only downloads; the chosen background is still the default.
        assertEquals("", ConfigureUtils.getHomeBackground());

        choose(1);
        // A second tap on a downloaded cell chooses it, records its file path and moves the mark
        // off the default cell.
        assertEquals(path, ConfigureUtils.getHomeBackground());
        assertTrue(cell.isSelect());
        assertFalse(((BgItemView) grid.getChildAt(0)).isSelect());
        // Rebuilding the cells checks that the selection comes back from saved state and is not
        // just left on the old views.
        grid.invalidateViews();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((BgItemView) grid.getChildAt(1)).isSelect());
        assertFalse(((BgItemView) grid.getChildAt(0)).isSelect());

        choose(0);
        assertEquals("", ConfigureUtils.getHomeBackground());
        // Choosing the default clears the path and unmarks the server cell.
        assertFalse(cell.isSelect());
    }

    @Test
    public void failedDownloadIsToasted() throws Exception {
        open();
        // Stopped after the grid has loaded, so only the download fails.
        stopServer();
        choose(2);
        waitForToast();
        // A failed download records no file for that background.
        assertTrue(ConfigureUtils.findHomeBackground(BG1.replace("bg1", "bg2")).isEmpty());
    }

    @Test
    public void backViewCloses() throws Exception {
        open();
        clickActionView(activity);
        assertTrue(activity.isFinishing());
    }
}
