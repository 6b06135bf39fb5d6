/*
 * Checks LGLogoutDialog by itself: AppDriver launches the app, a dialog is built on the launched
 * activity and shown, its only ImageView is found in the dialog window and checked against the
 * picture's resource id, and a tap then has to close it.
 */
package com.dalravex.readinggate.ui.main;

import android.widget.ImageView;

import com.dalravex.readinggate.R;
import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class LGLogoutDialogTest {
    /** Nothing in the app shows it; shown over the app it fills the screen with its picture until tapped. */
    @Test
    public void showsItsPictureUntilTapped() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        // The pump gives the launch time to settle before the activity is used as the dialog's
        // context.
        app.pump(1000);
        LGLogoutDialog dialog = new LGLogoutDialog(app.activity());
        dialog.show();
        ImageView picture = AppDriver.find(dialog.getWindow().getDecorView(), ImageView.class);
        assertEquals(R.drawable.lg_network_img, shadowOf(picture.getDrawable()).getCreatedFromResId());

        ((android.view.View) picture.getParent()).performClick();
        assertFalse(dialog.isShowing());
        app.stop();
    }
}
