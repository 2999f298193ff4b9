/*
 * Shows AppUtils' shared loading dialog for a screen, destroys that screen while the dialog is
 * still up, then shows the dialog for a new screen. The dialog that appears must be the
 * singleton's loadingDialog, must be built on the new activity and must be showing. The main
 * looper is idled after each call so that the work it posts has run.
 */
package app.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The shared loading dialog that screens show while they load. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void loadingDialogOfAClosedScreenIsNotReusedByTheNext() {
        AppUtils utils = AppUtils.getInstance();
        ActivityController<Activity> closed = Robolectric.buildActivity(Activity.class).setup();
        utils.showProgressDialog(closed.get());
        // Idling here makes the first dialog actually show before its screen is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        // Closed while loading, with no hide request.
        closed.pause().stop().destroy();

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        utils.showProgressDialog(next);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertSame(utils.loadingDialog, shown);
        // The dialog's context wraps the activity, so the base context is compared, not the
        // context itself.
        assertSame(next, ((ContextWrapper) shown.getContext()).getBaseContext());
        assertTrue(shown.isShowing());
        // Hiding at the end keeps the singleton from carrying a showing dialog into later tests.
        utils.hideProgressDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
