/*
 * Main screen of the app, with three animated buttons that open the help screen, a full-screen
 * settings dialog, and a start/stop dialog for My_Service. On creation it loads a native ad and an
 * interstitial, records the device's maximum music volume, and copies the stored settings row into
 * static fields on Values. The settings dialog, the start/stop dialog and the service all read
 * those fields. Actions behind a password go to PassActivity with a command string, and
 * onActivityResult resumes the flow from the string PassActivity returns. Saving settings writes
 * the row and then reads it back into Values.
 */
package ralvonix.whotouchmyphone.whoTouchmyphone;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import ralvonix.whotouchmyphone.R;
import ralvonix.whotouchmyphone.UseActivity;

public class MainActivity extends AppCompatActivity {


    ImageButton btn_info;
    ImageButton btn_setings;
    ImageButton btn_more;

    ImageButton btn_share;
    ImageButton btn_switch;
    ImageButton btn_rateus;
    private Animation anim;
    /**
     * Extra key under which the command string is passed to PassActivity.
     */
    public static final String EXTRA_MESSAGE = "";
    /**
     * Request code that onActivityResult matches to recognise a PassActivity result.
     */
    private static final int PASS_ACTIVITY_REQUEST_CODE = 0;
    /**
     * Used here only for previewing the selected sound in the settings dialog.
     */
    Sounds sd = new Sounds(this);
    private InterstitialAd mInterstitialAdMob;

    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout adViewLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_main1);

        loadFbNativeAd();
        // The interstitial must be assigned before loadAdmobAd, which calls loadAd on this field.
        mInterstitialAdMob =createAdmobInterstitial();
        loadAdmobAd();

        // circle buttons
        btn_info = findViewById (R.id.imageButton_info);
        // The same start animation is loaded again for each of the three buttons.
        anim = AnimationUtils.loadAnimation (this, R.anim.on_start);
        btn_info.startAnimation (anim);
        btn_info.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                startActivity (new Intent (MainActivity.this, UseActivity.class));
                // The interstitial appears only if one has finished loading; otherwise nothing is
                // shown.
                showAdmobInterstitial();


            }
        });


        btn_setings = findViewById (R.id.button_set);
        anim = AnimationUtils.loadAnimation (this, R.anim.on_start);
        btn_setings.startAnimation (anim);
        btn_setings.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                showDialogSetings();
                showAdmobInterstitial();


            }
        });

        btn_switch = findViewById (R.id.button_switch);
        anim = AnimationUtils.loadAnimation (this, R.anim.on_start);
        btn_switch.startAnimation (anim);
        btn_switch.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // With a password set, the password screen is opened with "oldpass+s". A returned
                // "callstartstopdialog" opens the start/stop dialog from onActivityResult, and no
                // interstitial is shown on that path.
                if (Values.isHavePassword) {
                    showPassactivity ("oldpass+s");

                } else {
                    showStartStopDialog();
                    showAdmobInterstitial();
                }

            }
        });

        // Must run before the first DatabaseHandler is built, because the default row's volume is
        // computed from this value.
        Values.media_max_volume = getSystemMaxVolume ();

        // Building the handler creates or upgrades the database; readData then fills Values from
        // it.
        DatabaseHandler db_handler_read = new DatabaseHandler (this);
        Log.e ("DATABASE-###->", " BEFORE READ 1");
        readData (db_handler_read);
        Log.e ("DATABASE-###->", " AFTER READ 2");


    }


    public void readData(DatabaseHandler db) {

        // The sens, sire and volu columns must hold integer text, or parseInt throws. A null from
        // getData, such as from an empty table, throws here or at the equals calls below.
        Values.shakeLevel = Integer.parseInt (db.getData ("sens"));
        Values.soundID = Integer.parseInt (db.getData ("sire"));


        // Only the exact text "false" turns a flag off; any other stored text counts as on.
        if (db.getData ("vibr").equals ("false")) {
            Values.setIsVibrateChecked (false);

        } else {
            Values.setIsVibrateChecked (true);

        }
        Values.media_volume = Integer.parseInt (db.getData ("volu"));

        if (db.getData ("loop").equals ("false")) {
            Values.isSirenLoop = false;

        } else {
            Values.isSirenLoop = true;

        }
        Values.password = db.getData ("pass");

        // An empty stored password means no password is set; every other value switches on the
        // password check.
        if (Values.password.equals ("")) {
            Values.isHavePassword = false;
        } else {
            Values.isHavePassword = true;
        }


        db.close ();
        Log.e ("DATABASE-###->", " DATA READED");


    }


    public boolean databaseExists() {

        return getDatabasePath ("data_dont_touch.db").exists ();

    }



    public void showDialogSetings() {
        // A translucent, untitled dialog that is stretched to the display's full pixel width and
        // height.
        final Dialog dialog_setings = new Dialog (this, android.R.style.Theme_Translucent);

        dialog_setings.requestWindowFeature (Window.FEATURE_NO_TITLE);

        DisplayMetrics metrics = new DisplayMetrics ();
        getWindowManager ().getDefaultDisplay ().getMetrics (metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        dialog_setings.getWindow ()
                .setBackgroundDrawableResource (R.color.transparent);
        dialog_setings.getWindow ().setLayout (width, height);

        dialog_setings.setContentView (R.layout.setings); // layout dlya dialoga
        dialog_setings.show ();

        Spinner spinner_sirene;
        spinner_sirene = dialog_setings.findViewById (R.id.spinner_soundID);
// Spinner Drop down elements
        List<String> list = new ArrayList<String> ();
        list.add ("siren 1");
        list.add ("siren 2");
        list.add ("siren 3");
        list.add ("siren 4");
        list.add ("women1");
        list.add ("women2");
        list.add ("women3");
        list.add ("man1");
        list.add ("dog");
        list.add ("tone1");
        list.add ("tone2");
        list.add ("tone3");
        list.add ("tone4");
        list.add ("tone5");
        list.add ("beep6");
        list.add ("igi");


// Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, list);

// Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);

// attaching data adapter to spinner
        spinner_sirene.setAdapter (dataAdapter);


        // Starts the spinner on the sound ID that was last read from the database.
        spinner_sirene.setSelection (Values.getSoundID ());


        ((CheckBox) dialog_setings.findViewById (R.id.checkBox_vibrate)).setChecked (Values.isVibrateChecked ());
        ((CheckBox) dialog_setings.findViewById (R.id.checkBoxLoop)).setChecked (Values.isSirenLoop);


        dialog_setings.findViewById (R.id.buttonPreview).setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {


                // The button's label holds the preview state. "Preview siren" stops any playing
                // sound, plays the selected one and switches the label to "Stop preview"; any
                // other label stops playback and restores "Preview siren". Renaming either label
                // changes this branch.
                if (((Button) dialog_setings.findViewById (R.id.buttonPreview)).getText ().equals ("Preview siren")) {
                    sd.stopSounds ();


                    sd.playSound (((Spinner) dialog_setings.findViewById (R.id.spinner_soundID)).getSelectedItemPosition ());
                    ((Button) dialog_setings.findViewById (R.id.buttonPreview)).setText ("Stop preview");
                } else {
                    sd.stopSounds ();
                    ((Button) dialog_setings.findViewById (R.id.buttonPreview)).setText ("Preview siren");
                }


            }
        });


        dialog_setings.findViewById (R.id.buttonPassword).setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {


                // "oldpass+p" asks for the current password before changing it, and "newpass" sets
                // the first one. A "newpasssaved" result makes onActivityResult read the settings
                // again.
                if (Values.isHavePassword) {
                    showPassactivity ("oldpass+p");
                } else {
                    showPassactivity ("newpass");
                }


            }
        });


        final Button button_set_save = dialog_setings.findViewById (R.id.button_set_save);


        SeekBar seek_sens = dialog_setings.findViewById (R.id.seekBar_sens);

        seek_sens.setProgress (Values.shakeLevel);

        SeekBar seekBar_Volume =
                dialog_setings.findViewById (R.id.seekBar_Volume);
        // Capping the bar at the device's maximum music volume keeps the saved volume between 0
        // and that maximum.
        seekBar_Volume.setMax (Values.media_max_volume);
        seekBar_Volume.setProgress (Values.media_volume);




        button_set_save.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                // Stops any preview still playing before the dialog closes.
                sd.stopSounds ();


                // The views are looked up again because the earlier locals are not final and can't
                // be used inside this listener.
                SeekBar seek_sens = dialog_setings.findViewById (R.id.seekBar_sens);
                SeekBar seekBar_Volume = dialog_setings.findViewById (R.id.seekBar_Volume);
                Spinner spinner_sirene = dialog_setings.findViewById (R.id.spinner_soundID);


                String vibrateChecked = (((CheckBox) dialog_setings.findViewById (R.id.checkBox_vibrate)).isChecked () ? "true" : "false");
                String loopChecked = (((CheckBox) dialog_setings.findViewById (R.id.checkBoxLoop)).isChecked () ? "true" : "false");

                // addData replaces the whole row. Passing Values.password keeps the current
                // password, since this dialog doesn't edit it. Numbers are turned into text with
                // string concatenation, for example volume progress 7 becomes "7".
                DatabaseHandler db_handler_write = new DatabaseHandler (MainActivity.this);
                db_handler_write.addData ("" + seek_sens.getProgress (),
                        "" + spinner_sirene.getSelectedItemPosition (),
                        vibrateChecked,
                        "" + seekBar_Volume.getProgress (),
                        loopChecked,
                        Values.password);

                // Reading the row back updates Values, so the next service start uses the new
                // settings.
                readData (new DatabaseHandler (MainActivity.this));
                dialog_setings.dismiss ();
            }
        });

    }

    /**
     * The label decides the action. "Start" sets the music volume to the stored level, starts the
     * service and marks it running; any other label stops the service and clears the flag. Cancel
     * does nothing.
     */
    public Dialog getStartStopDialog(final String label) {

        AlertDialog.Builder builder = new AlertDialog.Builder (this);
        builder
                .setMessage ("Start or stop detect")
                .setPositiveButton (label, new DialogInterface.OnClickListener () {
                    public void onClick(DialogInterface dialog, int id) {


                        if (label.equals ("Start")) {


                            // The stored volume is applied before the service starts;
                            // setSystemVolume clamps it to the device maximum.
                            setSystemVolume (Values.media_volume);

                            startService ();
                            Toast.makeText (MainActivity.this, "service start after 10 seconds. you can close application.", Toast.LENGTH_LONG).show ();
                            // The service reads serviceRunning when its arming delay ends. If it is
                            // false then, the service unregisters instead of arming.
                            Values.serviceRunning = true;
                        } else {
                            stopService ();
                            Values.serviceRunning = false;
                        }


                    }
                })
                .setNegativeButton ("Cancel", new DialogInterface.OnClickListener () {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
// Create the AlertDialog object and return it
        return builder.create ();
    }


    public void startService() {
        // Each call sends an explicit intent to My_Service, and each start runs its onStartCommand
        // again.
        startService (new Intent (getBaseContext (), My_Service.class));
    }

    // method to stop the service
    public void stopService() {
        stopService (new Intent (getBaseContext (), My_Service.class));

    }

    /**
     * Scans the services reported by ActivityManager and compares class names with the given
     * class.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices (Integer.MAX_VALUE)) {
            if (serviceClass.getName ().equals (service.service.getClassName ())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {

        super.onPause ();
    }


    /**
     * The command string tells PassActivity which flow to run; the result comes back to
     * onActivityResult under PASS_ACTIVITY_REQUEST_CODE.
     */
    private void showPassactivity(String passcommand) {
        Intent passintent = new Intent (MainActivity.this, PassActivity.class);
        passintent.putExtra (EXTRA_MESSAGE, passcommand);
        startActivityForResult (passintent, PASS_ACTIVITY_REQUEST_CODE);

    }

    public void showStartStopDialog() {
        // The label depends on whether the service is currently running on the system, not on
        // Values.serviceRunning.
        if (isMyServiceRunning (My_Service.class)) {
            getStartStopDialog ("Stop").show ();
        } else {
            getStartStopDialog ("Start").show ();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // check that it is the PassActivity with an OK result
        if (requestCode == PASS_ACTIVITY_REQUEST_CODE) {
            // Only OK results are handled, and data and its "fromchildapp^" extra must then be
            // present, or the equals call throws. Any other returned string is ignored.
            if (resultCode == RESULT_OK) {
                // get String data from Intent
                String returnString = data.getStringExtra ("fromchildapp^");

                if (returnString.equals ("callstartstopdialog")) {
                    showStartStopDialog ();
                } else if (returnString.equals ("newpasssaved")) {
                    readData (new DatabaseHandler (MainActivity.this));
                }

            }
        }
    }




    /**
     * Clamps to the maximum music volume before setting it: a stored 20 with a maximum of 15 sets
     * 15. FLAG_SHOW_UI shows the system volume panel.
     */
    public void setSystemVolume(int volumevalue) {


        if (volumevalue > getSystemMaxVolume ()) {
            volumevalue = getSystemMaxVolume ();
        }
        AudioManager amanager = (AudioManager) getSystemService (Context.AUDIO_SERVICE);
        amanager.setStreamVolume (AudioManager.STREAM_MUSIC, volumevalue, AudioManager.FLAG_SHOW_UI);
    }
    public int getSystemCurrentVolume() {
        AudioManager amanager = (AudioManager) getSystemService (Context.AUDIO_SERVICE);
        return amanager.getStreamVolume (AudioManager.STREAM_MUSIC);
    }

    public int getSystemMaxVolume() {
        AudioManager amanager = (AudioManager) getSystemService (Context.AUDIO_SERVICE);
        return amanager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
    }

    /**
     * When offline, the ad container is hidden and no request is made. When online, the container
     * is made visible first and is filled only when onAdLoaded fires; an error leaves it visible
     * but empty.
     */
    private void loadFbNativeAd() {
        nativeAdContainer = findViewById (R.id.native_ad_container);

        if (isOnline ()) {
            nativeAdContainer.setVisibility (View.VISIBLE);
            nativeAd = new NativeAd (this, getString (R.string.native_fb));
            nativeAd.setAdListener (new AdListener () {
                @Override
                public void onError(Ad ad, AdError error) {
                }

                @Override
                public void onAdLoaded(Ad ad) {


                    // Inflate Native Ad into Container
                    LayoutInflater inflater = LayoutInflater.from (MainActivity.this);
                    // Add the Ad view into the ad container.
                    adViewLayout = (LinearLayout) inflater.inflate (
                            R.layout.ad_unit,
                            nativeAdContainer,
                            false);
                    // The inflater is called with attachToRoot set to false, so the layout is
                    // added to the container explicitly here.
                    nativeAdContainer.addView (adViewLayout);
                    // Create native UI using the ad metadata.
                    ImageView nativeAdIcon = adViewLayout.findViewById (R.id.native_ad_icon);
                    TextView nativeAdTitle = adViewLayout.findViewById (R.id.native_ad_title);
                    MediaView nativeAdMedia = adViewLayout.findViewById (R.id.native_ad_media);
                    TextView nativeAdSocialContext = adViewLayout.findViewById (R.id.native_ad_social_context);
                    TextView nativeAdBody = adViewLayout.findViewById (R.id.native_ad_body);
                    Button nativeAdCallToAction = adViewLayout.findViewById (R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText (nativeAd.getAdTitle ());
                    nativeAdSocialContext.setText (nativeAd.getAdSocialContext ());
                    nativeAdBody.setText (nativeAd.getAdBody ());
                    nativeAdCallToAction.setText (nativeAd.getAdCallToAction ());

                    // Download and display the ad icon.
                    NativeAd.downloadAndDisplayImage (nativeAd.getAdIcon (), nativeAdIcon);

                    // Download and display the cover image.
                    nativeAdMedia.setNativeAd (nativeAd);

                    // Add adChoices icon
                    LinearLayout adChoicesContainer = findViewById (R.id.ad_choices_container);
                    // The AdChoices view goes into a container found in the activity layout, not
                    // inside the inflated ad layout.
                    AdChoicesView adChoicesView = new AdChoicesView (MainActivity.this, nativeAd, true);
                    adChoicesContainer.addView (adChoicesView);

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<> ();
                    clickableViews.add (nativeAdTitle);
                    clickableViews.add (nativeAdCallToAction);
                    // Only the title and the call-to-action button are registered as click targets
                    // within the container.
                    nativeAd.registerViewForInteraction (nativeAdContainer, clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }


            });

            // Request an ad
            nativeAd.loadAd ();
        } else {
            nativeAdContainer.setVisibility (View.GONE);
        }
    }


    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo ();
        // A network that is still connecting already counts as online.
        return networkInfo != null
                && networkInfo.isConnectedOrConnecting ();
    }


    /**
     * One interstitial is created for the activity. Its onAdClosed reloads it, so a later
     * showAdmobInterstitial call can find a fresh ad ready.
     */
    private InterstitialAd createAdmobInterstitial() {

        InterstitialAd mInterstitialAd = new InterstitialAd (this);
        mInterstitialAd.setAdUnitId (getString (R.string.interstitial_full_screen));


        mInterstitialAd.setAdListener (new com.google.android.gms.ads.AdListener () {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // load the next interstitial once this one is closed
                loadAdmobAd ();
            }
        });

        return mInterstitialAd;
    }

    private void loadAdmobAd(){


        AdRequest adRequest = new AdRequest.Builder ()
                .build ();

        mInterstitialAdMob.loadAd (adRequest);
    }

    private void showAdmobInterstitial(){

        // Shows the ad only after it has loaded; a missing or unloaded ad is skipped silently.
        if (mInterstitialAdMob!=null&&mInterstitialAdMob.isLoaded ()){
            mInterstitialAdMob.show ();
        }

    }



}
