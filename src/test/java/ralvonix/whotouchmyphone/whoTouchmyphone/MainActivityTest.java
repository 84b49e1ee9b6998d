/*
 * Checks the home screen under Robolectric. It covers how the single settings row is seeded on
 * first start and read into the static Values fields. It also covers how the settings dialog saves
 * that row and shows it again, the siren preview, the how-to-use screen and the two ad placements.
 * Each test starts MainActivity through Host.startApp, which gives every media source a 60-second
 * length so that sounds can play.
 */
package ralvonix.whotouchmyphone.whoTouchmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import ralvonix.whotouchmyphone.R;
import ralvonix.whotouchmyphone.UseActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartSeedsTheDefaultRowAndLaterStartsReadTheStoredOne() {
        // Set to true first, so that the later false proves the seeded row overwrote it.
        Values.setIsVibrateChecked(true);
        MainActivity main = Host.startApp();
        assertTrue(main.databaseExists());
        assertEquals(1, Values.shakeLevel);
        assertEquals(0, Values.soundID);
        assertFalse(Values.isVibrateChecked());
        // The seeded volume is four below getSystemMaxVolume.
        assertEquals(main.getSystemMaxVolume() - 4, Values.media_volume);
        assertFalse(Values.isSirenLoop);
        assertFalse(Values.isHavePassword);

        // Every value differs from the defaults, so each assertion below shows that its column was
        // read rather than left over.
        new DatabaseHandler(main).addData("6", "9", "true", "2", "true", "secret");
        Host.startApp();
        assertEquals(6, Values.shakeLevel);
        assertEquals(9, Values.soundID);
        assertTrue(Values.isVibrateChecked());
        assertEquals(2, Values.media_volume);
        assertTrue(Values.isSirenLoop);
        assertEquals("secret", Values.password);
        assertTrue(Values.isHavePassword);

        // Reading the settings leaves no cursor open.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement frame : open.getStackTrace()) {
                assertFalse(frame.toString(), frame.getMethodName().equals("getData"));
            }
        }
    }

    @Test
    public void infoOpensTheHowToUseScreen() {
        MainActivity main = Host.startApp();
        Host.click(main, R.id.imageButton_info);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UseActivity.class.getName(), started.getComponent().getClassName());

        UseActivity use = Robolectric.buildActivity(UseActivity.class, started).setup().get();
        ViewGroup content = use.findViewById(android.R.id.content);
        // The layout root is the content frame's first child, and the text is that root's first
        // child, so this path depends on the structure of activity_use.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(use.getString(R.string.use_text), text.getText().toString());
    }

    @Test
    public void settingsAreSavedAsTheOneRowAndShownNextTime() {
        MainActivity main = Host.startApp();
        Host.click(main, R.id.button_set);
        Dialog dialog = Host.dialogWith(R.id.spinner_soundID);
        SeekBar volume = dialog.findViewById(R.id.seekBar_Volume);
        // The volume bar runs from 0 to getSystemMaxVolume and starts at the seeded value, which
        // is the maximum minus 4.
        assertEquals(main.getSystemMaxVolume(), volume.getMax());
        assertEquals(main.getSystemMaxVolume() - 4, volume.getProgress());
        ((Spinner) dialog.findViewById(R.id.spinner_soundID)).setSelection(5);
        ((CheckBox) dialog.findViewById(R.id.checkBox_vibrate)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.checkBoxLoop)).setChecked(true);
        ((SeekBar) dialog.findViewById(R.id.seekBar_sens)).setProgress(4);
        volume.setProgress(7);
        // Save is expected to write the row and close the dialog.
        dialog.findViewById(R.id.button_set_save).performClick();
        assertFalse(dialog.isShowing());

        DatabaseHandler db = new DatabaseHandler(main);
        // Saving replaces the row rather than adding one, so the count stays at one.
        assertEquals(1, db.getDatasCount());
        // Every column holds text: spinner position 5 and bar positions 4 and 7 are stored as "5",
        // "4" and "7".
        assertEquals("4", db.getData("sens"));
        assertEquals("5", db.getData("sire"));
        assertEquals("true", db.getData("vibr"));
        assertEquals("7", db.getData("volu"));
        assertEquals("true", db.getData("loop"));

        // Opening the dialog again must load the saved row back into each control.
        Host.click(main, R.id.button_set);
        dialog = Host.dialogWith(R.id.spinner_soundID);
        assertEquals(5, ((Spinner) dialog.findViewById(R.id.spinner_soundID)).getSelectedItemPosition());
        assertTrue(((CheckBox) dialog.findViewById(R.id.checkBox_vibrate)).isChecked());
        assertTrue(((CheckBox) dialog.findViewById(R.id.checkBoxLoop)).isChecked());
        assertEquals(4, ((SeekBar) dialog.findViewById(R.id.seekBar_sens)).getProgress());
        assertEquals(7, ((SeekBar) dialog.findViewById(R.id.seekBar_Volume)).getProgress());
    }

    @Test
    public void previewPlaysTheSelectedSoundLoopingUntilPressedAgain() {
        MainActivity main = Host.startApp();
        Host.click(main, R.id.button_set);
        Dialog dialog = Host.dialogWith(R.id.spinner_soundID);
        ((Spinner) dialog.findViewById(R.id.spinner_soundID)).setSelection(3);
        Button preview = dialog.findViewById(R.id.buttonPreview);

        preview.performClick();
        // The preview player is the activity's sd.mp, and spinner index 3 plays R.raw.s4.
        MediaPlayer player = main.sd.mp;
        assertEquals(R.raw.s4, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals("Stop preview", preview.getText().toString());

        // The second press stops and releases the player; END is MediaPlayer's state after
        // release().
        preview.performClick();
        assertFalse(player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals("Preview siren", preview.getText().toString());
    }

    @Test
    public void nativeAdFillsItsContainerOnlineAndTheContainerCollapsesOffline() {
        MainActivity main = Host.startApp();
        LinearLayout container = main.findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Online, exactly one view is added to the container, with a non-empty title and one view
        // in the ad-choices slot.
        assertEquals(1, container.getChildCount());
        assertFalse(((TextView) container.findViewById(R.id.native_ad_title)).getText().toString().isEmpty());
        assertEquals(1, ((ViewGroup) container.findViewById(R.id.ad_choices_container)).getChildCount());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device counts as offline. A new start is made, since the
        // existing screen has already filled its container.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        container = Host.startApp().findViewById(R.id.native_ad_container);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsAfterEachButtonAndANewOneLoadsWhenItCloses() {
        MainActivity main = Host.startApp();
        Host.click(main, R.id.imageButton_info);
        // InterstitialAd.show opens a Dialog. The info click itself only starts UseActivity, so it
        // adds exactly one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Dismissing triggers the dialog's dismiss listener and so onAdClosed. The test relies on
        // that to load the ad that the next button shows.
        ShadowDialog.getLatestDialog().dismiss();
        Host.idle();
        Host.click(main, R.id.button_set);
        // Three in all: the closed interstitial, a new one and the settings dialog.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();
        Host.idle();
        Host.click(main, R.id.button_switch);
        // Two more: another interstitial and the start/stop dialog.
        assertEquals(5, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
