/*
 * Feeds KeyboardView's onInput a shown and a real keyword at a time and checks that the shown
 * field and the real keywords stop growing at the same limit.
 */
package cn.calnovo.karaoke.box.view.keyboard;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardViewTest {
    /** Input stops at 15 characters: a 16th only shows the limit message. */
    @Test
    public void inputStopsAtFifteenCharacters() {
        KeyboardView keyboard = new KeyboardView(RuntimeEnvironment.getApplication());
        // Sixteen inputs: the last is one past the 15-character limit and must change neither
        // string.
        for (int i = 0; i < 16; i++) {
            keyboard.onInput("A", "a");
        }
        assertEquals("AAAAAAAAAAAAAAA", keyboard.getEtKeywords().getText().toString());
        assertEquals("aaaaaaaaaaaaaaa", keyboard.getRealKeywords());
    }
}
