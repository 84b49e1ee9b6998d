package ralvonix.whotouchmyphone.whoTouchmyphone;

import android.content.Context;
import android.media.MediaPlayer;

import ralvonix.whotouchmyphone.R;

/**
 * Indexes 0–8 are emergency sounds and 9–15 are beeps. playSound accepts only 0–15.
 */
public class Sounds{
    Context context;
    MediaPlayer mp = null;
    int[] sounds= new int[16];

    public Sounds(Context context){
        this.context = context;
        //----Emergency_Sounds----
        sounds[0] = R.raw.s1;
        sounds[1] = R.raw.s2;
        sounds[2] = R.raw.s3;
        sounds[3] = R.raw.s4;
        sounds[4] = R.raw.women1;
        sounds[5] = R.raw.women2;
        sounds[6] = R.raw.women3;
        sounds[7] = R.raw.man1;
        sounds[8] = R.raw.dog;
        //----Beep_Sounds----
        sounds[9] = R.raw.tone1;
        sounds[10] = R.raw.tone2;
        sounds[11] = R.raw.tone3;
        sounds[12] = R.raw.tone4;
        sounds[13] = R.raw.tone5;
        sounds[14] = R.raw.beep6;
        sounds[15] = R.raw.igi;
    }

    /**
     * Releases the player only while it is playing. A player that is not playing keeps its reference.
     */
    public void stopSounds(){
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = null;
            }
        }
    }

    public void playSound(int i){
        destroySounds();
        // The new player loops until it is stopped.
        mp = MediaPlayer.create(context, sounds[i]);
        mp.setLooping(true);
        mp.start();
    }

    /**
     * Unlike stopSounds, this stops and releases the player whether or not it is playing.
     */
    public void destroySounds(){
        if (mp != null){
            mp.stop();
            mp.release();
            mp = null;
        }
    }
}
