/*
 * Shows one of two input sections, chosen by a mode string from the launching Intent: one section
 * asks for the current password, the other collects a new one. A correct entry in "oldpass+s" mode
 * returns "callstartstopdialog" to the caller, and a correct entry in "oldpass+p" mode switches to
 * the new-password section. Saving writes one DatabaseHandler record holding the current Values
 * settings plus the password, shows a confirmation dialog, and returns "newpasssaved" once that
 * dialog is dismissed. The type field, set in onCreate, is read again by checkPassword.
 */
package ralvonix.whotouchmyphone.whoTouchmyphone;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import ralvonix.whotouchmyphone.R;

public class PassActivity extends AppCompatActivity{

    /**
     * Mode string from the launching Intent: "newpass" shows the new-password section, and
     * "oldpass+s" or "oldpass+p" shows the entry section.
     */
    String type = "";
    EditText et_enter;
    EditText et_newPass1;
    EditText et_newPass2;
    Button btn_enter_pass_ok;
    Button btn_enter_pass_cencel;
    Button btn_newPass_ok;
    Button btn_newPass_cencel;
    Button btn_noNeedPass;
    LinearLayout layout_newpass;
    LinearLayout layout_oldpass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are looked up, but only used once both layouts exist at the end of
        // onCreate.
        type = getIntent().getStringExtra(MainActivity.EXTRA_MESSAGE);
        setContentView(R.layout.password_options_layout);

        et_enter = findViewById(R.id.editText_Enter);
        et_newPass1 = findViewById(R.id.editText_NewPass1);
        et_newPass2 = findViewById(R.id.editText_NewPass2);

        btn_enter_pass_ok = findViewById(R.id.btn_enterPass_btn_ok);
        btn_enter_pass_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPassword();
            }
        });

        btn_enter_pass_cencel = findViewById(R.id.btn_enterPass_btn_cancel);
        btn_enter_pass_cencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_newPass_ok = findViewById(R.id.btn_newPass_btn_ok);
        btn_newPass_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves only when both fields are non-empty and identical. For example,
                // "abc"/"abc" saves, while "abc"/"abd" or ""/"" shows the dialog.
                if(!et_newPass1.getText().toString().equals("") && !et_newPass2.getText().toString().equals("") &&
                        et_newPass1.getText().toString().equals(et_newPass2.getText().toString())) {
                    //Do saving
                    saveNewPassword(et_newPass1.getText().toString());
                }else{
                    //AlertDialog -> say not match try again message
                    AlertDialog alertDialog = new AlertDialog.Builder(PassActivity.this).create();
                    alertDialog.setTitle("Insert new password");
                    alertDialog.setMessage("These passwords don't match or empty Try again? ");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    et_enter.setText("");
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }
        });

        btn_newPass_cencel = findViewById(R.id.btn_newPass_btn_cencel);
        btn_newPass_cencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_noNeedPass = findViewById(R.id.button_noneedpass);
        btn_noNeedPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores an empty string as the password; saveNewPassword treats "" as a deletion
                // and shows the deletion message.
                saveNewPassword("");
            }
        });

        // Both layouts must be found before showLayout runs, since it sets their visibility.
        layout_newpass = findViewById(R.id.newpass_layout);
        layout_oldpass = findViewById(R.id.oldpass_layout);
        showLayout(type);
    }

    /**
     * Any mode other than the three known strings changes neither section, leaving the visibility
     * set in the layout file. INVISIBLE keeps the hidden section's space in the layout.
     */
    private void showLayout(String type){
        if(type.equals("newpass")){
            //show CreatingLayout
            layout_newpass.setVisibility(LinearLayout.VISIBLE);
            layout_oldpass.setVisibility(LinearLayout.INVISIBLE);
        }
        else if(type.equals("oldpass+s") || type.equals("oldpass+p")){
            //show Entring/oldpass layout
            layout_newpass.setVisibility(LinearLayout.INVISIBLE);
            layout_oldpass.setVisibility(LinearLayout.VISIBLE);
        }
    }

    /**
     * Delivers msg under the extra key "fromchildapp^" to the activity that started this one for a
     * result; finish closes the screen so the caller receives it.
     */
    private void sendBackDataAndFinish(String msg){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("fromchildapp^", msg);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private boolean checkPassword(){
        // Exact string comparison with the stored password, with no trimming. For example, "1234 "
        // does not match "1234".
        if(Values.password.equals(et_enter.getText().toString())){
            if(type.equals("oldpass+s"))
                sendBackDataAndFinish("callstartstopdialog");
            else if(type.equals("oldpass+p"))
                showLayout("newpass");
        }else{
            // On a mismatch the activity stays open; Close clears the entry field for another try.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("WARNING");
            alertDialog.setMessage("Incorrect password");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Close",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            et_enter.setText("");
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
        return true;
    }

    /**
     * Stores the current settings from Values together with the password as one record. Each value
     * becomes a string by concatenation, e.g. shakeLevel 2 becomes "2" and isSirenLoop false
     * becomes "false".
     */
    private void saveNewPassword(String newPassword){
        DatabaseHandler myDB = new DatabaseHandler(this);
        // All six values go into one addData call, so each save records the settings current at
        // that moment alongside the password.
        myDB.addData("" + Values.shakeLevel , "" + Values.soundID , ""+ Values.isVibrateChecked,
                ""+ Values.media_volume, "" + Values.isSirenLoop, newPassword);
        if(newPassword.equals("")) {
            AlertDialog alertDialog = new AlertDialog.Builder(PassActivity.this).create();
            alertDialog.setTitle("Done");
            alertDialog.setMessage("Password deleted successfully");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            et_enter.setText("");
                            dialog.dismiss();
                            // The result is sent only when the user taps ok, so the caller gets
                            // nothing while the dialog is still showing.
                            sendBackDataAndFinish("newpasssaved");
                            finish();
                        }
                    });
            alertDialog.show();
        }else {
            AlertDialog alertDialog = new AlertDialog.Builder(PassActivity.this).create();
            alertDialog.setTitle("Done");
            alertDialog.setMessage("Password saved successfully");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            et_enter.setText("");
                            dialog.dismiss();
                            // Same result as the deletion branch, so the caller cannot tell a
                            // saved password from a deleted one by this message.
                            sendBackDataAndFinish("newpasssaved");
                            finish();
                        }
                    });
            alertDialog.show();
        }
    }
}
