/*
 * Turns the volume keys into one-step changes of the music stream, showing the system volume panel
 * and playing a feedback sound. It returns true only for volume up and volume down, so a caller
 * can report those keys as handled and let every other key through untouched.
 */
package com.cyvidex.o2o.bus.utils;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.iapppay.openid.apppaysystem.Global;

public class OnKeyDownUtil {
    public static boolean OnKeyDownHandler(int keyCode, KeyEvent event){

        boolean isVolumeKeyDown = true;    // 是否是调节音量的处理

        AudioManager audio = (AudioManager)Global.getSystemService(Context.AUDIO_SERVICE);

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN: // 调低音量
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:    // 调高音量
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            default:
                isVolumeKeyDown = false;
        }
        return isVolumeKeyDown;
    }
}
