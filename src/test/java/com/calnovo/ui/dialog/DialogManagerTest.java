/*
 * Shows UniversalDialogs of different DialogPriority values in one FragmentActivity, and checks by
 * isAdded which of them the dialog code lets on screen and which it removes.
 */
package com.calnovo.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.calnovo.ui.dialog.constant.DialogPriority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogManagerTest {
    private static UniversalDialog show(FragmentActivity activity, DialogPriority priority) {
        // The content is the priority's name, so each dialog can be told apart by its text.
        UniversalDialog dialog = new UniversalDialog.Builder(activity.getSupportFragmentManager())
                .setPriority(priority).setContent(priority.name()).build();
        dialog.showDialog();
        // Idling runs the pending fragment transaction, so isAdded reflects the show at once.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** A dialog is not shown over a stronger one, and a stronger one closes it. */
    @Test
    public void priorityDecidesWhichDialogShows() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        UniversalDialog initial = show(activity, DialogPriority.INITIAL);
        // PROMPT is expected to be refused while INITIAL shows; FORBIDDEN is then expected to
        // replace INITIAL.
        UniversalDialog prompt = show(activity, DialogPriority.PROMPT);
        assertTrue(initial.isAdded());
        assertFalse(prompt.isAdded());
        UniversalDialog forbidden = show(activity, DialogPriority.FORBIDDEN);
        assertTrue(forbidden.isAdded());
        assertFalse(initial.isAdded());
        // Dismissed and idled so the test leaves no dialog added.
        forbidden.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
