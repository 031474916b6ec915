package com.cyvidex.o2o.bus.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cyvidex.o2o.bus.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 播放提示音服务
 */
public class SoundRingService extends Service {

    private ExecutorService executorService;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private int audioMax = 0;
    private int audioNow = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, SoundRingService.class);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, SoundRingService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player is created once for each service instance. Later start commands reuse it
        // rather than loading the sound again.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.new_order);
        executorService = Executors.newSingleThreadExecutor();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The music stream is raised to maximum before playing. The level read here is kept in
        // audioNow, and the completion listener restores it afterwards. While the sound plays the
        // level is the raised one, so the saved level is kept.
        audioMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            audioNow = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        if (audioNow != audioMax){
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // A start that arrives while the sound is still playing does not restart it. The
                // lock keeps onDestroy from releasing the player meanwhile.
                synchronized (SoundRingService.this) {
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                               audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioNow,AudioManager.FLAG_SHOW_UI);
                            }
                        });
                    }
                }
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The player is stopped and reset before release. It is then nulled, so no queued task can
        // start a released player.
        if (executorService != null) {
            executorService.shutdown();
        }
        synchronized (this) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
