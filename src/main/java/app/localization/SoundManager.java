/*
 * Plays the game's sound effects through two channels: a SoundPool holding eight short clips
 * registered under integer keys, and one-off MediaPlayer instances started by playResource. The
 * constructor picks the pool implementation and fills the key map, and loadSounds must then run to
 * give each entry a pool sample id. Started players are tracked in players until they complete, so
 * pauseAll can stop and release whatever is still sounding. release calls pauseAll, unloads every
 * sample, empties the map and frees the pool, after which loadSounds loads nothing.
 */
package app.localization;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;

import rc4812.androidsudoku.R;

@SuppressLint("NewApi")
public class SoundManager {
    public AppCompatActivity activity;
    public SoundPool soundPool;
    public ConcurrentHashMap<Integer, SoundEntry> sounds;
    public CopyOnWriteArrayList<MediaPlayer> players;

    public SoundManager(AppCompatActivity actividad) {
        this.activity = actividad;
        // Hardware volume keys then adjust the music stream, which the legacy pool below also
        // plays on.
        this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = null;
            try {
                AudioAttributes audioAttr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
                // Up to 20 clips can sound at once; a builder failure leaves soundPool null for
                // the fallback below.
                soundPool = new SoundPool.Builder().setMaxStreams(20).setAudioAttributes(audioAttr).build();
            } catch (Exception e) {
                soundPool = null;
            }
        }

        // Reached on pre-Lollipop devices and also when the builder threw; if the legacy
        // constructor fails too, soundPool stays null and every later pool call is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || soundPool == null) {
            soundPool = null;
            try {
                soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
            } catch (Exception e) {
                soundPool = null;
            }
        }

        // Eight entries keyed 1 to 8, each with soundId 0 until loadSounds runs.
        sounds = new ConcurrentHashMap<Integer, SoundEntry>();
        sounds.put(1, new SoundEntry(R.raw.fin_correcto));
        sounds.put(2, new SoundEntry(R.raw.fin_mal));
        sounds.put(3, new SoundEntry(R.raw.new_game));
        sounds.put(4, new SoundEntry(R.raw.beep_button));
        sounds.put(5, new SoundEntry(R.raw.beep_matriz));
        sounds.put(8, new SoundEntry(R.raw.beep_delete));
        sounds.put(6, new SoundEntry(R.raw.beep_teclado));
        sounds.put(7, new SoundEntry(R.raw.long_press));
        players = new CopyOnWriteArrayList<>();
    }

    /**
     * Each load returns a sample id stored in soundId; 0 marks a sound that was never loaded or
     * failed, and release skips those.
     */
    public void loadSounds() {
        for (Map.Entry<Integer, SoundEntry> sonido : sounds.entrySet()) {
            SoundEntry entrada = sonido.getValue();
            // Locks on this, the same monitor pauseAll holds, so a load and a pause never
            // interleave; a null pool leaves soundId at 0.
            synchronized (this) {
                if (entrada != null && soundPool != null) {
                    try {
                        entrada.soundId = soundPool.load(activity, entrada.resId, 1);
                    } catch (Exception e) {
                        entrada.soundId = 0;
                    }
                }
            }
        }
    }

    public void release() {
        pauseAll();

        try {
            for (Map.Entry<Integer, SoundEntry> sonido : sounds.entrySet()) {
                SoundEntry soundItem = sonido.getValue();
                // ConcurrentHashMap holds no null values, so soundItem is never null here.
                if (soundPool != null && soundItem.soundId != 0) {
                    soundPool.unload(soundItem.soundId);
                }
            }
        } catch (Exception e) { } finally {
            // The finally empties the map even if an unload throws part way.
            if (sounds != null)
                sounds.clear();
        }

        try {
            if (soundPool != null) {
                synchronized (soundPool) {
                    soundPool.release();
                    soundPool = null;
                }
            }
        } catch (Exception e) { }
    }

    public void pauseAll() {
        synchronized (this) {
            try {
                if (soundPool != null) {
                    synchronized (soundPool) {
                        soundPool.autoPause();
                    }
                }
            } catch (Exception e) { }

            if (players != null && !players.isEmpty()) {
                // CopyOnWriteArrayList iterates over a snapshot, so a completion listener removing
                // a player meanwhile cannot break this loop; the list is cleared once every player
                // has been stopped.
                for (MediaPlayer reproductor : players) {
                    if (reproductor != null) {
                        synchronized (reproductor) {
                            try {
                                reproductor.stop();
                                reproductor.release();
                            } catch (Exception e) { }
                        }
                    }
                }
                players.clear();
            }
        }
    }

    public final void playResource(int resourceId, float volumen) {
        MediaPlayer reproductor = null;
        try {
            // Frees the player when playback ends and removes it from players, so finished players
            // are not kept in the list.
            MediaPlayer.OnCompletionListener finalizador = new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer finished) {
                    if (finished != null) {
                        synchronized (finished) {
                            try {
                                finished.stop();
                                finished.release();
                            } catch (Exception e) { } finally {
                                if (players != null) {
                                    players.remove(finished);
                                }
                            }
                        }
                    }
                }
            };

            // MediaPlayer.create returns null when the resource cannot be prepared; the next call
            // then throws and lands in the catch with nothing to release.
            reproductor = MediaPlayer.create(activity, resourceId);
            reproductor.setOnCompletionListener(finalizador);
            reproductor.setVolume(volumen, volumen);
            reproductor.seekTo(0);
            reproductor.start();
        } catch (Exception e) {
            // A player that failed to start is released and not tracked
            MediaPlayer fallido = reproductor;
            reproductor = null;
            if (fallido != null) {
                synchronized (fallido) {
                    try {
                        fallido.stop();
                        fallido.release();
                    } catch (Exception e1) { }
                }
            }
        } finally {
            // The catch nulls reproductor, so only a player that got through start() is tracked.
            if (reproductor != null) {
                players.add(reproductor);
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            super.finalize();
        } catch (TimeoutException e) { }
    }

    /**
     * Pairs a raw resource id with the SoundPool sample id that loadSounds assigns to it.
     */
    public class SoundEntry {
        public int resId;
        public int soundId;

        public SoundEntry(int resId) {
            this.resId = resId;
            this.soundId = 0;
        }
    }
}
