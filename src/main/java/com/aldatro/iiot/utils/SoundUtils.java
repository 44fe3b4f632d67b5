/*
 * Plays short UI sounds through one SoundPool that can mix up to eight streams on the music
 * stream. The constructor loads eight raw resources in a fixed order, and each play method passes
 * the sample id that matches that order, so reordering or inserting a load call shifts every id.
 * Each play call does nothing unless AppData.enableTouchSound is set, and exceptions are logged
 * rather than thrown. SoundPool loads asynchronously, so a play issued right after construction
 * may not be heard.
 */
package com.aldatro.iiot.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.pos_tabh_offline.R;

public class SoundUtils
{
    private SoundPool soundPool;

    public SoundUtils(Activity activity)
    {
        // The final argument is the sample-rate quality, which the platform ignores.
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

        // Sample ids follow load order, starting at 1
        soundPool.load(activity, R.raw.button_glass, 1);
        soundPool.load(activity, R.raw.warning1, 1);
        soundPool.load(activity, R.raw.button3, 1);
        soundPool.load(activity, R.raw.error1, 1);
        soundPool.load(activity, R.raw.erase_sound, 1);
        soundPool.load(activity, R.raw.accessdenied, 1);
        soundPool.load(activity, R.raw.pop, 1);
        soundPool.load(activity, R.raw.poweron, 1);
    }

    /**
     * Arguments are sample id 1, full left and right volume, priority 0, no loop and normal
     * playback rate.
     */
    public void playGlassClick()
    {
        try
        {
            if(AppData.enableTouchSound)
                soundPool.play(1, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
            LogUtils.e(e);
        }
    }
    public void playWarning()
    {
        try
        {
            if(AppData.enableTouchSound)
                soundPool.play(2, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
            LogUtils.e(e);
        }
    }

    public void playClick()
    {
        try
        {
            if(AppData.enableTouchSound)
                soundPool.play(3, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
            LogUtils.e(e);
        }
    }

    /**
     * Plays sample 4 at half volume on both channels, the only sound quieter than full volume.
     */
    public void playError()
    {
        try
        {
            if(AppData.enableTouchSound)
                soundPool.play(4, 0.5f, 0.5f, 0, 0, 1);
        }
        catch (Exception e)
        {
            LogUtils.e(e);
        }
    }

    public void playErase()
    {
        try
        {
            if(AppData.enableTouchSound)
                soundPool.play(5, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
            LogUtils.e(e);
        }
    }

    public void playAccessDenied()
    {
        try
        {
            if(AppData.enableTouchSound)
                soundPool.play(6, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
            LogUtils.e(e);
        }
    }

    public void playPop()
    {
        try
        {
            if(AppData.enableTouchSound)
                soundPool.play(7, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
            LogUtils.e(e);
        }
    }

    public void playPowerOn()
    {
        try
        {
            if(AppData.enableTouchSound)
                soundPool.play(8, 1, 1, 0, 0, 1);
        }
        catch (Exception e)
        {
            LogUtils.e(e);
        }
    }
}
