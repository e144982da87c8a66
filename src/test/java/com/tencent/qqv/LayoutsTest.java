/*
 * Builds one plain activity with the app's theme, inflates every layout that R.layout lists
 * through reflection, and collects each failure's layout name and exception, so a single run
 * reports every broken layout at once.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every screen starts by inflating its layout: each must build with the views it names. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The application's theme is set so that theme attributes in the layouts resolve as they
        // do in the app.
        activity.setTheme(activity.getApplicationInfo().theme);
        StringBuilder failed = new StringBuilder();
        for (Field f : R.layout.class.getFields()) {
            try {
                // The FrameLayout parent supplies layout parameters, and attachToRoot false keeps
                // the inflated view from being added to it.
                LayoutInflater.from(activity).inflate(f.getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                failed.append(f.getName()).append(": ").append(e).append('\n');
            }
        }
        // Comparing with the empty string puts every failed layout's name and exception in the
        // assertion message.
        assertEquals("", failed.toString());
    }
}
