package ralvonix.whotouchmyphone.whoTouchmyphone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

/**
 * Detection service. After a 10-second delay it listens to the accelerometer; a shake plays the
 * alarm sound, with optional vibration, for a 10-second period.
 */
public class My_Service extends Service {
    /**
     * Static so that My_Timer can destroy the sounds when the alarm period ends.
     */
    public static Sounds sd;

    private SensorManager mSensorManager;
    private ShakeEventListener mSensorListener;
    My_Timer timer;
    IBinder mBinder;      // interface for clients that bind
    boolean mAllowRebind; // indicates whether onRebind should be used
    int mStartMode;
    PowerManager pm;
    PowerManager.WakeLock wakeLock;
    CountDownTimer armTimer;


    @Override
    public void onCreate() {
        // A 10-second alarm period ticking each second. The type is not "starting", so onFinish
        // resets the alarm flags.
        timer = new My_Timer (10000, 1000, "");
        Log.d ("Service", "Service");


        sd = new Sounds (this);

        mSensorManager = (SensorManager) getSystemService (Context.SENSOR_SERVICE);


        mSensorListener = new ShakeEventListener (getApplicationContext ());


        mSensorListener.setOnShakeListener (new ShakeEventListener.OnShakeListener () {


            public void onShake() {


                Values.setIsShaked (true);

                // While alarming, further shakes are ignored, so the timer and the sound are not
                // restarted.
                if (!Values.isAlarming ()) {
                    timer.start ();
                    Values.setIsAlarming (true);
                    sd.playSound (Values.getSoundID ());
                    if (Values.isVibrateChecked ()) {
                        vibrate ();
                    }
                }


            }
        });


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e ("SERVICESMY", " onStartCommand");

        pm = (PowerManager) getSystemService (POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off, so sensor events still
        // arrive. One lock, not reference counted, however often the service is started.
        if (wakeLock == null) {
            wakeLock = pm.newWakeLock (PowerManager.PARTIAL_WAKE_LOCK, "TAG");
            wakeLock.setReferenceCounted (false);
        }

        // shake detection is armed 10 seconds after the service starts
        armTimer = new CountDownTimer (10000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.e ("Time", "Tic Tac ****************************************************************************");
            }

            public void onFinish() {


                // Checked only when the delay ends; onDestroy also cancels this countdown, so
                // stopping within the first 10 seconds leaves the listener unregistered.
                if (Values.serviceRunning) {
                    Log.d ("Time", " Finishd");
                    mSensorManager.registerListener (mSensorListener,
                            mSensorManager.getDefaultSensor (Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_UI);
                } else {
                    Log.d ("Time", " Finishd unregistration");
                    mSensorManager.unregisterListener (mSensorListener);
                    sd.destroySounds ();
                }


            }
        }.start ();


        wakeLock.acquire ();


        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return mAllowRebind;
    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public void onDestroy() {
        Toast.makeText (this, "service stopped", Toast.LENGTH_SHORT).show ();
        mSensorManager.unregisterListener (mSensorListener);
        sd.destroySounds ();
        armTimer.cancel ();
        // Releases the lock acquired in onStartCommand.
        wakeLock.release ();
    }

    /**
     * The pattern begins with an off delay: four cycles of 1000 ms off and 300 ms on, then a final
     * 1000 ms off, 6200 ms in total, played once.
     */
    private void vibrate() {
        // start vibration with repeated count, use -1 if you don't want to repeat the vibration
        long[] pattern = {1000, 300, 1000, 300, 1000, 300, 1000, 300, 1000}; // OFF/ON/OFF/ON...
        ((Vibrator) getSystemService (Context.VIBRATOR_SERVICE)).vibrate (pattern, -1);
    }


}
