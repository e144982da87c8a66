/*
 * Drives custom widgets directly on a bare Activity, with no network or login: EmoView's pages and
 * dot row, WorkSpaceView's wrap-around ad mode, NavigationPageListAdapter's grid columns and
 * ImageViewTouche's zoom limits. Each test builds its widget fresh and checks state through
 * getters.
 */
package com.tencent.qqv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqv.data.AppGridItemAdapter;
import com.tencent.qqv.data.NavigationPageListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The emoticon pager with its dots, the browser's navigation page and the picture zoom. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void emoticonPagesMarkTheCurrentDot() {
        EmoView emo = new EmoView(activity, null);
        for (int i = 0; i < 3; i++) {
            emo.addPageWithTab(new TextView(activity), 0, "默认", false);
        }
        emo.addPageWithTab(new TextView(activity), 1, "收藏", false);
        // Four pages were added under two tab indexes, so the count is of tabs: three items under
        // tab 0 and one under tab 1.
        assertEquals(2, emo.getPageCount());
        assertEquals(3, emo.getItemCount(0));
        WorkSpaceView pager = (WorkSpaceView) emo.getItemView(0, 0).getParent();
        // The pager and the dot row share a LinearLayout parent, and the dots are that parent's
        // second child, one dot per item of the tab.
        LinearLayout dots = (LinearLayout) ((LinearLayout) pager.getParent()).getChildAt(1);
        pager.setCurrentScreen(2);
        // The current dot is marked by being disabled: with screen 2 current, dot 0 stays enabled
        // and dot 2 does not.
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(2).isEnabled());
        emo.removeItem(0, 2);
        assertEquals(1, pager.getCurrentScreen());
        assertFalse(dots.getChildAt(1).isEnabled());
    }

    @Test
    public void adPagerWrapsAround() {
        WorkSpaceView pager = new WorkSpaceView(activity);
        pager.setAdMode();
        pager.addView(new TextView(activity));
        pager.addView(new TextView(activity));
        // In ad mode the index wraps: with two screens, 2 goes to 0 and -1 goes to 1.
        pager.snapToScreen(2);
        assertEquals(0, pager.getCurrentScreen());
        pager.snapToScreen(-1);
        assertEquals(1, pager.getCurrentScreen());
    }

    @Test
    public void navigationPageReadsItsColumns() {
        NavigationPageListAdapter nav = new NavigationPageListAdapter(activity);
        assertEquals(2, nav.getGroupCount());
        View column = nav.getChildView(0, 0, true, null, null);
        AppGridItemAdapter grid = (AppGridItemAdapter) ((GridView) column.findViewById(0)).getAdapter();
        assertEquals(3, grid.getCount());
        assertEquals("新闻", grid.getBundle(0).getString("name"));
        assertEquals("http://portal.example/news", grid.getBundle(0).getString("url"));
    }

    @Test
    public void zoomStaysBetweenFitAndFourTimes() {
        ImageViewTouche view = new ImageViewTouche(activity);
        activity.setContentView(view);
        view.layout(0, 0, 480, 800);
        view.setImageRotateBitmap(new RotateBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 0), true);
        // A 100x50 bitmap fitted into the 480x800 view counts as scale 1; one zoomIn from there
        // gives 1.25, and zoomTo clamps to the range 1 to 4.
        assertEquals(1f, view.getScale(), 0.001f);
        view.zoomIn();
        assertEquals(1.25f, view.getScale(), 0.001f);
        view.zoomTo(10f);
        assertEquals(4f, view.getScale(), 0.001f);
        view.zoomTo(0.2f);
        assertEquals(1f, view.getScale(), 0.001f);
    }
}
