/*
 * Wraps one process-wide SoundPool, created lazily by getInstance with double-checked locking.
 * init must come before play: it builds the pool and a fresh, empty tag-to-sound-id map, and
 * releases any pool left by an earlier init. play looks a tag up in that map and plays the sound;
 * unknown tags are skipped and errors are only logged.
 */
package com.qc.qcbasecompose.music;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;

public class SoundPlayer {

    private SoundPool mSoundPool = null;
    private static SoundPlayer soundPlayer;
    /**
     * Tag to SoundPool sound id. It is null until the first init and is replaced by an empty map
     * on each init.
     */
    private HashMap<String,Integer> soundDatas;

    public static SoundPlayer getInstance() {
        if (soundPlayer == null) {
            synchronized (SoundPlayer.class) {
                if (soundPlayer == null) {
                    soundPlayer = new SoundPlayer();
                }
            }
        }
        return soundPlayer;
    }

    public void init(int maxStream) {
        init(maxStream,AudioManager.STREAM_MUSIC);
    }

    public void init(int maxStream,int streamType) {
        // SoundPool.Builder exists from API 21 on; older devices use the constructor with the same
        // stream type. A pool from an earlier init is released first.
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attr = new AudioAttributes.Builder().setLegacyStreamType(streamType).build();
            mSoundPool = new SoundPool.Builder().setMaxStreams(maxStream).setAudioAttributes(attr).build();
        }else{
            mSoundPool = new SoundPool(maxStream, streamType, 0);
        }
        soundDatas=new HashMap<>();

    }

    public void play(String tag) {
        try {
            // Before init the map is null, so play does nothing.
            if(soundDatas!=null && soundDatas.containsKey(tag)){
                int soundId=soundDatas.get(tag);
                // The arguments are left and right volume 1, priority 1, loop 0 (play once) and
                // rate 1 (normal speed). SoundPool returns a stream id of 0 when playback fails.
                int streamId = mSoundPool.play(soundId, 1, 1, 1, 0, 1);
                Log.v("mmp","streamId "+streamId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("mmp","play error  "+e.getMessage());
        }
    }



}
