/*
 * Static settings and flags shared across the app. They live only in memory for the life of the
 * process. PassActivity compares against password and copies the settings into each saved record.
 * ShakeEventListener reads shakeLevel once per instance and restores media_volume on each sensor
 * event.
 */
package ralvonix.whotouchmyphone.whoTouchmyphone;

public class Values {

    protected static int soundID = 0;
    /**
     * This becomes the shake threshold of each ShakeEventListener when it is created.
     */
    protected static int shakeLevel = 2;
    private static boolean isShaked;
    private static boolean isAlarming;
    public static String password = "";
    public static boolean isVibrateChecked = false;
    public static boolean isSirenLoop = false;
    /**
     * media_volume is the level ShakeEventListener restores on every sensor event; setSystemVolume
     * caps it at the stream's real maximum.
     */
    public static int media_volume = 0, media_max_volume = 15;
    public static boolean serviceRunning = false;
    public static boolean isHavePassword = false;

    public static void setIsShaked(boolean isShaked) {
        Values.isShaked = isShaked;
    }

    public static boolean isVibrateChecked() {
        return isVibrateChecked;
    }

    public static void setIsVibrateChecked(boolean isVibrateChecked) {
        Values.isVibrateChecked = isVibrateChecked;
    }

    public static boolean isAlarming() {
        return isAlarming;
    }

    public static void setIsAlarming(boolean isAlarming) {
        Values.isAlarming = isAlarming;
    }

    public static int getSoundID() {
        return soundID;
    }

    public static int getShakeLevel() {
        return shakeLevel;
    }

}
