/*
 * Checks the face pictures at the resource level. The adapter's last page must produce a drawable
 * for each of its seven cells. The 107 ids counting up from R.drawable.sface must be named sface,
 * sface_001 up to sface_106, and each must open to data that starts with the GIF signature.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;
import com.tencent.qqv.data.EmoWindowAdapter;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The emoticon panel counts its pictures from R.drawable.sface: all 107 must follow it as GIFs. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonResourcesTest {
    @Test
    public void everyEmoticonFollowsSfaceAndShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(activity);
        // Page 6 of 20 holds faces 100..106, the end of the run.
        EmoWindowAdapter adapter = new EmoWindowAdapter(activity, 6, 7, 20);
        for (int i = 0; i < 7; i++) {
            ImageView view = (ImageView) adapter.getView(i, null, grid);
            assertNotNull("face " + (100 + i), view.getDrawable());
        }
        for (int i = 0; i < 107; i++) {
            // This relies on the resource ids being consecutive in name order.
            int id = R.drawable.sface + i;
            // %03d pads to three digits, so i = 7 gives sface_007.
            assertEquals(i == 0 ? "sface" : String.format("sface_%03d", i),
                    activity.getResources().getResourceEntryName(id));
            try (InputStream in = activity.getResources().openRawResource(id)) {
                byte[] head = new byte[4];
                // All four header bytes must come back from a single read.
                assertEquals(4, in.read(head));
                // "GIF8" is the prefix shared by the GIF87a and GIF89a headers.
                assertEquals("GIF8", new String(head, "US-ASCII"));
            }
        }
    }
}
