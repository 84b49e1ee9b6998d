/*
 * Countdown used by My_Service as the alarm duration (10 seconds, ticking each second). When it
 * finishes, unless its type is "starting", it clears the shaken and alarming flags on Values and,
 * when looping is off, destroys the service's sounds through My_Service.sd.
 */
package ralvonix.whotouchmyphone.whoTouchmyphone;

import android.os.CountDownTimer;
import android.util.Log;

public class My_Timer extends CountDownTimer {

    String timerType;

    public My_Timer(long startTime, long interval, String type) {
        super(startTime, interval);
        this.timerType = type;
    }

    @Override
    public void onFinish() {
        if (!timerType.equals ("starting")) {
            Values.setIsShaked (false);
            Values.setIsAlarming (false);
            if (!Values.isSirenLoop) {
                My_Service.sd.destroySounds ();
            }


        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d ("TIMER ", "TIMING ..................................................");


    }


}
