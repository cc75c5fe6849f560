package top.oply.opuslib;

import android.os.SystemClock;

import org.gagravarr.opus.OpusAudioData;
import org.gagravarr.opus.OpusFile;

import java.io.File;

/**
 * Stand-in for the opuslib player and the audio device behind it: it sounds nothing, but knows the
 * file's real length and keeps a position that runs on Android's clock while playing. Times are in
 * milliseconds.
 */
public class OpusPlayer {
    private static OpusPlayer instance;
    private String path;
    private long duration, position, startedAt;
    private boolean playing;

    public static OpusPlayer getInstance() {
        if (instance == null) {
            instance = new OpusPlayer();
        }
        return instance;
    }

    /**
     * Resumes a paused file; a new file, or one played to its end, starts from the beginning.
     */
    public void play(String path) {
        if (!path.equals(this.path) || getPosition() >= duration) {
            this.path = path;
            duration = readDuration(path);
            position = 0;
            playing = false;
        }
        if (!playing) {
            startedAt = SystemClock.uptimeMillis();
            playing = true;
        }
    }

    public void pause() {
        position = getPosition();
        playing = false;
    }

    public void stop() {
        pause();
        path = null;
    }

    public void seekOpusFile(long millis) {
        position = Math.max(0, Math.min(millis, duration));
        startedAt = SystemClock.uptimeMillis();
    }

    public long getDuration() {
        return duration;
    }

    /**
     * While playing, the position runs on from the last start or seek; at the end, play stops.
     */
    public long getPosition() {
        if (playing) {
            long now = position + SystemClock.uptimeMillis() - startedAt;
            if (now < duration) {
                return now;
            }
            playing = false;
            position = duration;
        }
        return position;
    }

    /**
     * True from play() on, also while paused, until the file ends or stop() is called.
     */
    public boolean isWorking() {
        return path != null && getPosition() < duration;
    }

    /** The last granule position less the pre-skip, at 48 kHz; 0 for a file that is not Ogg Opus. */
    private static long readDuration(String path) {
        try (OpusFile opus = new OpusFile(new File(path))) {
            long granule = 0;
            OpusAudioData packet;
            while ((packet = opus.getNextAudioPacket()) != null) {
                granule = Math.max(granule, packet.getGranulePosition());
            }
            return Math.max(0, granule - opus.getInfo().getPreSkip()) / 48;
        } catch (Exception e) {
            return 0;
        }
    }
}
