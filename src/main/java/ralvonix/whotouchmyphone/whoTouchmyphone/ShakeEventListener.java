package ralvonix.whotouchmyphone.whoTouchmyphone;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.PowerManager;

/**
 * A shake is at least 3 large readings, each less than 200 ms after the previous one, with the
 * third counted one less than 400 ms after the first.
 */
public class ShakeEventListener implements SensorEventListener {

    /**
     * Read when the listener is created, so each start of detection uses the saved sensitivity.
     */
    private final int MIN_FORCE = Values.getShakeLevel();

    private static final int MIN_DIRECTION_CHANGE = 3;

    private static final int MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = 200;

    private static final int MAX_TOTAL_DURATION_OF_SHAKE = 400;

    private long mFirstDirectionChangeTime = 0;

    private long mLastDirectionChangeTime;

    private int mDirectionChangeCount = 0;

    private float lastX = 0, lastY = 0, lastZ = 0;
    public Context context;

    public ShakeEventListener(Context context){
        this.context = context;
    }

    public interface OnShakeListener {
        void onShake();
    }

    private OnShakeListener mShakeListener;

    public void setOnShakeListener(OnShakeListener listener) {
        this.mShakeListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // keep the media volume at the chosen level
        if(getSystemCurrentVolume() != Values.media_volume){
            // Runs on every sensor event, so any other change to the music volume is undone on the
            // next reading.
            setSystemVolume(Values.media_volume);
        }

        float x = event.values[0];

        float y = event.values[1];

        float z = event.values[2];

        // Takes the summed axis change against the stored baseline. E.g. baseline (0,0,9.8) and
        // reading (3,1,9.8) give |13.8 - 9.8| = 4. Opposite changes on different axes cancel out.
        float totalMovement = Math.abs(x + y + z - lastX - lastY - lastZ);

        if (totalMovement > MIN_FORCE) {

            // get the change of the x,y,z values of the accelerometer
            long now = System.currentTimeMillis();

            // set first movement time
            if (mFirstDirectionChangeTime == 0) {
                // The first large reading sets both times, so it passes the pause check and counts
                // as change one.
                mFirstDirectionChangeTime = now;
                mLastDirectionChangeTime = now;
            }

            // check if the last movement was not long ago
            long lastChangeWasAgo = now - mLastDirectionChangeTime;
            // A gap of 200 ms or more discards the sequence, and this reading is not counted.
            if (lastChangeWasAgo < MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE) {

                // store movement data
                mLastDirectionChangeTime = now;
                mDirectionChangeCount++;

                // store last sensor data
                lastX = x;
                lastY = y;
                lastZ = z;

                // check how many movements are so far
                if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE) {

                    // check total duration
                    long totalDuration = now - mFirstDirectionChangeTime;
                    // E.g. counted readings at 0, 150 and 300 ms give a duration of 300 and
                    // trigger. With 400 ms or more nothing is reset here, so the sequence ends
                    // only on a long pause.
                    if (totalDuration < MAX_TOTAL_DURATION_OF_SHAKE) {
                        // setOnShakeListener must have been called before the first shake is
                        // detected.
                        mShakeListener.onShake();
                        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        // ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is
                        // acquired; it is held for the 10-second alarm period.
                        PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
                        wakeLock.acquire(10000);
                        resetShakeParameters();
                    }
                }

            } else {
                resetShakeParameters();
            }
        }
    }

    /**
     * Also zeroes the baseline, so the next reading is compared with (0,0,0).
     */
    private void resetShakeParameters() {
        mFirstDirectionChangeTime = 0;
        mDirectionChangeCount = 0;
        mLastDirectionChangeTime = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    //****************[Start_Sound]*******************
    public void setSystemVolume(int value){
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Clamps to the stream maximum, e.g. 20 on a 15-step stream becomes 15.
        if(value > getSystemMaxVolume())
            value = getSystemMaxVolume();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_SHOW_UI);
    }

    public int getSystemCurrentVolume(){
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getSystemMaxVolume(){
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    //****************[Finish_Sound]*******************
}
