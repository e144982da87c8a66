/*
 * Checks the home-screen widget for a logged-in user: that it shows the current status and that
 * its button opens mood publishing. The status is moved to 30 and awaited in the core before the
 * widget is created, so the widget draws the away icon. The app's queue of started activities is
 * then emptied, so the only intent read after the button click is the one that click starts.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qzone.QZonePublishMoodActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget: the own status, and its button to publish a mood. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
        host.login("10001", "pass10001");
    }

    @After
    public void down() {
        host.down();
    }

    @Test
    public void widgetShowsTheStatusAndItsButtonOpensMoodPublishing() throws Exception {
        OffLineModeController.getInstance().changeStatusTo((short) 30, true, null);
        Host.await(() -> UICore.getQQ().getStatus() == 30, 5000);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget_login));
        ImageView condition = (ImageView) widget.findViewById(R.id.condition);
        // Drawables loaded from the same resource share a ConstantState, so comparing by identity
        // tells whether the widget shows widget_stataway.
        assertTrue(condition.getDrawable().getConstantState()
                == app.getResources().getDrawable(R.drawable.widget_stataway).getConstantState());

        // Empties the queue of activities started so far, including any from login.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        widget.findViewById(R.id.qq).performClick();
        // Runs whatever the click left on the main looper before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent mood = shadowOf(app).getNextStartedActivity();
        assertEquals(QZonePublishMoodActivity.class.getName(), mood.getComponent().getClassName());
        // 0 is the fallback when the extra is missing, so this fails unless widget is present and
        // equal to 100.
        assertEquals(100L, mood.getLongExtra("widget", 0));
    }
}
