/*
 * Drives the shake alarm end to end through Robolectric. Each test saves one settings row, opens
 * the home screen and presses Start in the start/stop dialog. It then runs the started service by
 * hand, because the host only records the start. Accelerometer readings are pushed to whatever
 * listeners the sensor shadow holds. The main looper's clock is moved forward to reach the
 * 10-second arming delay and the 10-second alarm period. setUp clears the static Values flags so
 * that no test begins with a running or alarming state left over from another.
 */
package ralvonix.whotouchmyphone.whoTouchmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import ralvonix.whotouchmyphone.R;

@RunWith(RobolectricTestRunner.class)
public class DetectionTest {

    private Context app;
    private SensorManager sensors;
    private AudioManager audio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // reading looks the accelerometer up by type, so one must be registered here before any
        // test sends an event.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        Values.serviceRunning = false;
        Values.setIsAlarming(false);
    }

    /** Stores the settings row (sens, sire, vibr, volu, loop) and starts the home screen. */
    private static MainActivity startWith(String sens, String sire, String vibr, String volu, String loop) {
        // The last column is the password, and an empty one lets the start/stop button open its
        // dialog directly. The row is saved before startApp so that the new home screen reads it
        // when created.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addData(sens, sire, vibr, volu, loop, "");
        return Host.startApp();
    }

    /** Presses start/stop and returns the dialog's action button. */
    private static Button startStopButton(MainActivity main) {
        Host.click(main, R.id.button_switch);
        // button1 is the id AlertDialog gives its positive button, so this finds the newest shown
        // AlertDialog that has one.
        return ((AlertDialog) Host.dialogWith(android.R.id.button1)).getButton(AlertDialog.BUTTON_POSITIVE);
    }

    /** The host's part of Start: runs the service that the app asked for. */
    private ServiceController<My_Service> runStartedService() {
        // Robolectric only records startService calls. The recorded intent is used to create the
        // service and call onStartCommand with start id 1.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(My_Service.class, intent).create().startCommand(0, 1);
    }

    private ServiceController<My_Service> startDetection(MainActivity main) {
        startStopButton(main).performClick();
        // Lets anything the click posted to the main looper run before the started-service intent
        // is read.
        Host.idle();
        return runStartedService();
    }

    /**
     * Sends one event with x set to the given value and y and z at 0 to every registered listener.
     * With no listener registered, nothing receives it.
     */
    private void reading(float x) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 0}).build());
    }

    /**
     * Three readings swinging between +10 and -10 on x. At sensitivity 1 the tests expect this to
     * count as a shake; at 15 it does not.
     */
    private void shake() {
        reading(10);
        reading(-10);
        reading(10);
    }

    /**
     * Advances the main looper's clock and runs the posted tasks that fall due.
     * System.currentTimeMillis does not move, which is why shakeRules sleeps for real.
     */
    private static void wait(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void startSetsTheVolumeAndStartsTheService() {
        MainActivity main = startWith("1", "0", "false", "6", "false");
        Button start = startStopButton(main);
        assertEquals("Start", start.getText().toString());
        start.performClick();
        Host.idle();
        // The saved volume 6 is applied to the music stream as soon as Start is pressed, before
        // the service itself runs.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(My_Service.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("service start after 10 seconds. you can close application.", ShadowToast.getTextOfLatestToast());
        assertTrue(Values.serviceRunning);
    }

    @Test
    public void withAPasswordTheRightOneBringsTheStartStopDialog() {
        new DatabaseHandler(app).addData("1", "0", "false", "6", "false", "1234");
        MainActivity main = Host.startApp();
        Host.click(main, R.id.button_switch);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        PassActivity pass = Robolectric.buildActivity(PassActivity.class, intent).setup().get();
        ((EditText) pass.findViewById(R.id.editText_Enter)).setText("1234");
        Host.click(pass, R.id.btn_enterPass_btn_ok);
        assertTrue(pass.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(pass).getResultCode(), shadowOf(pass).getResultIntent());
        assertEquals("Start", ((AlertDialog) Host.dialogWith(android.R.id.button1))
                .getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aShakeAfterTenSecondsSoundsTheAlarmForTenSeconds() {
        // Sound index 3 is expected to play R.raw.s4, the same mapping the settings preview uses.
        MainActivity main = startWith("1", "3", "true", "6", "false");
        My_Service service = startDetection(main).get();
        // At 9 s no listener is registered and at 10 s exactly one is, so detection arms 10
        // seconds after start, as the toast says.
        wait(9000);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        wait(1000);
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // Lowered to 1 so that the next check proves the alarm raises the volume back to the saved
        // 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        shake();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        MediaPlayer player = My_Service.sd.mp;
        assertEquals(R.raw.s4, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // The newest wake lock is a different one from the service's own wakeLock field, and it is
        // held while the alarm sounds.
        PowerManager.WakeLock screen = ShadowPowerManager.getLatestWakeLock();
        assertNotSame(service.wakeLock, screen);
        assertTrue(screen.isHeld());

        // A second shake 5 s into the alarm keeps the same player. The sound still stops 10 s
        // after the first shake, so the period is not restarted.
        wait(5000);
        shake();
        assertSame(player, My_Service.sd.mp);
        wait(5000);
        assertFalse(player.isPlaying());
        // The test expects the wake-lock release and the clearing of sd.mp 1 ms after the sound
        // stops, not at the same tick.
        wait(1);
        assertFalse(screen.isHeld());
        assertNull(My_Service.sd.mp);
        assertFalse(Values.isAlarming());
    }

    @Test
    public void stopEndsDetection() {
        MainActivity main = startWith("1", "0", "false", "6", "false");
        ServiceController<My_Service> service = startDetection(main);
        PowerManager.WakeLock first = service.get().wakeLock;
        // A second onStartCommand, with start id 2, on the same service. The last check then
        // requires that the lock from the first start is released too.
        service.startCommand(0, 2);
        wait(10000);
        shake();
        MediaPlayer player = My_Service.sd.mp;
        // ActivityManager lists My_Service as running before the dialog is opened, and the
        // dialog's button is then expected to read Stop.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, My_Service.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        Button stop = startStopButton(main);
        assertEquals("Stop", stop.getText().toString());
        stop.performClick();
        Host.idle();
        assertEquals(My_Service.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(Values.serviceRunning);
        // Robolectric does not destroy a service on stopService, so onDestroy is run here. The
        // toast, listener removal, player stop and lock releases are all expected from it.
        service.destroy();
        assertEquals("service stopped", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertFalse(player.isPlaying());
        assertFalse(service.get().wakeLock.isHeld());
        assertFalse(first.isHeld());
    }

    @Test
    public void shakeRules() throws InterruptedException {
        MainActivity main = startWith("1", "0", "false", "6", "true");
        ServiceController<My_Service> service = startDetection(main);
        wait(10000);

        // With loop saved, the sound goes on after the alarm period.
        shake();
        // Taken right after the shake. With loop saved as true, this player keeps playing after
        // isAlarming turns false.
        MediaPlayer player = My_Service.sd.mp;
        wait(10000);
        assertFalse(Values.isAlarming());
        assertTrue(player.isPlaying());

        // A pause of 200 ms between readings starts the count over (the listener reads the
        // wall clock).
        for (int i = 0; i < 5; i++) {
            reading(i % 2 == 0 ? 10 : -10);
            Thread.sleep(200);
        }
        assertFalse(Values.isAlarming());
        service.destroy();

        // Stopping within the first 10 seconds leaves the listener unregistered, also when
        // detection starts again before those 10 seconds are over.
        service = startDetection(main);
        // Stands in for Stop by clearing the flag and destroying the service inside the 10-second
        // delay.
        Values.serviceRunning = false;
        service.destroy();
        // At 5 s into the second start, 10 s have passed since the first one. An empty listener
        // list shows the first start never armed, and the second start's 10 s are not yet up.
        wait(5000);
        service = startDetection(main);
        wait(5000);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        service.destroy();

        // A sensitivity saved before the next start is the new threshold.
        new DatabaseHandler(main).addData("15", "0", "false", "6", "false", "");
        // readData reloads the new row into the home screen before the next start, as after a user
        // saves settings.
        main.readData(new DatabaseHandler(main));
        startDetection(main);
        wait(10000);
        shake();
        // With sensitivity 15, swings of 10 either way are not a shake.
        assertFalse(Values.isAlarming());
    }
}
