/*
 * Gives static entry points for sound effects. Each method fetches the controller from the shared
 * manager holder and forwards the call. When there is no controller, setters do nothing and the
 * getter returns false. startSoundEffectActivity() opens the effect screen and passes the flag as
 * the "useAdjust" extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.fenvaro.musiceffect.activity.SoundEffectActivity;

public class SoundEffectHelper {

    /**
     * The controller is looked up again on every call, so callers see one as soon as the holder
     * has it.
     */
    public static SoundEffectController getController(){
        return SoundEffectManagerHolder.getInstance().getController();
    }

    public static void startSoundEffectActivity(Context c, boolean flag) {
        Intent intent = new Intent(c, SoundEffectActivity.class);
        intent.putExtra("useAdjust",flag);
        c.startActivity(intent);
    }

    public static void changeTenEq2() {
        if(getController() != null) getController().changeTenEq();
    }

/*********************************以下为均衡器功能**************************/
    public static boolean isLoudnessEnable2(){
        // Returns false when there is no controller, so a false result does not tell whether
        // loudness is disabled or unavailable.
        if(getController() != null) return getController().isLoudnessEnable();
        return false;
    }

    public static void setBassValue2(int value){
        if(getController() != null) getController().setBassValue(value);
    }

    public static void setBoostLevel2(int level){
        if(getController() != null) getController().setBoostLevel(level);
    }

    /**
     * Band index and value go through unchecked. Their ranges are left to the controller.
     */
    public static void setEqBandLevel2(int band,int value){
        if(getController() != null) getController().setEqBandLevel(band, value);
    }

    public static void setEqEnable2(boolean flag){
        if(getController() != null) getController().setEqEnable(flag);
    }

    /**
     * The array is passed as is. Its length and band order are left to the controller.
     */
    public static void setEqValue2(int[] values){
        if(getController() != null) getController().setEqValue(values);
    }

    public static void setLoudnessEnable2(boolean flag){
        if(getController() != null) getController().setLoudnessEnable(flag);
    }

    public static void setReverbValue2(int value){
        if(getController() != null) getController().setReverbValue(value);
    }

    public static void setSoundEffect2() {
        if(getController() != null) getController().setSoundEffect();
    }

    public static void setVirtualValue2(int value){
        if(getController() != null) getController().setVirtualValue(value);
    }
}
