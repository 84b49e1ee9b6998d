/*
 * Walks through the password flow. The settings dialog's password button starts PassActivity for a
 * result, and the test builds that activity from the recorded intent. It then types into the
 * fields, presses the buttons and hands the activity's result back to MainActivity through
 * receiveResult. Passwords are kept in the same settings row as the other five columns, and the
 * tests expect Values.isHavePassword to follow whether that row holds one.
 */
package ralvonix.whotouchmyphone.whoTouchmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ralvonix.whotouchmyphone.R;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /** Settings dialog, then its password button, as the user goes. */
    private static PassActivity openPassword(MainActivity main) {
        Host.click(main, R.id.button_set);
        // The dialog is found by the button it holds, because an interstitial opened by the same
        // click may also be showing.
        Host.dialogWith(R.id.buttonPassword).findViewById(R.id.buttonPassword).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PassActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
    }

    /** Presses ok on the result dialog and hands PassActivity's result back to the home screen. */
    private static void confirm(MainActivity main, PassActivity pass) {
        ((AlertDialog) Host.dialogWith(android.R.id.message)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertTrue(pass.isFinishing());
        ShadowActivity result = shadowOf(pass);
        // PassActivity's own intent is the request MainActivity sent, so it matches the pending
        // request in receiveResult.
        shadowOf(main).receiveResult(pass.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    private static MainActivity startWithPassword() {
        // PassActivity opens asking for the current password 1234, because this row holds one.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addData("5", "2", "true", "3", "true", "1234");
        return Host.startApp();
    }

    @Test
    public void newPasswordIsSavedWithTheOtherSettingsAndTheHomeScreenAsksForIt() {
        // The same values with an empty password, so PassActivity opens on the new-password
        // fields.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addData("5", "2", "true", "3", "true", "");
        MainActivity main = Host.startApp();
        PassActivity pass = openPassword(main);
        assertEquals(View.VISIBLE, pass.layout_newpass.getVisibility());
        assertEquals(View.INVISIBLE, pass.layout_oldpass.getVisibility());
        type(pass, R.id.editText_NewPass1, "abc");
        type(pass, R.id.editText_NewPass2, "abc");
        Host.click(pass, R.id.btn_newPass_btn_ok);
        assertEquals("Password saved successfully", Host.latestMessage());
        confirm(main, pass);

        assertTrue(Values.isHavePassword);
        DatabaseHandler db = new DatabaseHandler(main);
        // Saving the password rewrites the row, and each of the other five columns must keep the
        // value stored above.
        assertEquals("abc", db.getData("pass"));
        assertEquals("5", db.getData("sens"));
        assertEquals("2", db.getData("sire"));
        assertEquals("true", db.getData("vibr"));
        assertEquals("3", db.getData("volu"));
        assertEquals("true", db.getData("loop"));

        Host.click(main, R.id.button_switch);
        // Once a password exists, the start/stop button opens PassActivity with the extra
        // oldpass+s instead of the dialog.
        assertEquals("oldpass+s", shadowOf(main).getNextStartedActivityForResult().intent
                .getStringExtra(MainActivity.EXTRA_MESSAGE));
    }

    @Test
    public void differentOrEmptyNewPasswordsAreRefusedAndNothingIsSaved() {
        MainActivity main = Host.startApp();
        PassActivity pass = openPassword(main);
        // A mismatched pair and a both-empty pair must each be refused with the same message. The
        // screen stays open and the row's password stays empty.
        String[][] entries = {{"abc", "abd"}, {"", ""}};
        for (String[] entry : entries) {
            type(pass, R.id.editText_NewPass1, entry[0]);
            type(pass, R.id.editText_NewPass2, entry[1]);
            Host.click(pass, R.id.btn_newPass_btn_ok);
            assertEquals("These passwords don't match or empty Try again? ", Host.latestMessage());
            assertFalse(pass.isFinishing());
            // No row was saved before this start, so the seeded default with its empty password is
            // in place.
            assertEquals("", new DatabaseHandler(main).getData("pass"));
        }
    }

    @Test
    public void changingThePasswordFirstAsksForTheCurrentOne() {
        MainActivity main = startWithPassword();
        PassActivity pass = openPassword(main);
        assertEquals(View.VISIBLE, pass.layout_oldpass.getVisibility());
        assertEquals(View.INVISIBLE, pass.layout_newpass.getVisibility());
        // One digit too many: 12345 against 1234 is refused and the new-password fields stay
        // hidden.
        type(pass, R.id.editText_Enter, "12345");
        Host.click(pass, R.id.btn_enterPass_btn_ok);
        assertEquals("Incorrect password", Host.latestMessage());
        assertEquals(View.INVISIBLE, pass.layout_newpass.getVisibility());

        type(pass, R.id.editText_Enter, "1234");
        Host.click(pass, R.id.btn_enterPass_btn_ok);
        assertEquals(View.VISIBLE, pass.layout_newpass.getVisibility());
        assertEquals(View.INVISIBLE, pass.layout_oldpass.getVisibility());
    }

    @Test
    public void noPasswordDeletesIt() {
        MainActivity main = startWithPassword();
        PassActivity pass = openPassword(main);
        type(pass, R.id.editText_Enter, "1234");
        Host.click(pass, R.id.btn_enterPass_btn_ok);
        // Pressed only after the current password has been accepted.
        Host.click(pass, R.id.button_noneedpass);
        assertEquals("Password deleted successfully", Host.latestMessage());
        confirm(main, pass);

        assertFalse(Values.isHavePassword);
        // Deleting stores an empty string as the password column.
        assertEquals("", new DatabaseHandler(main).getData("pass"));
    }
}
