/*
 * Runs Media_Player_Activity under Robolectric against a shadow MediaPlayer. It checks the name
 * and duration labels, the once-a-second position update, and that the toggle pauses playback.
 */
package com.lorsatix.opusplayeropustomp3.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatix.opusplayeropustomp3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Media_Player_ActivityTest {
    @Test
    public void playsTheGivenMp3AndTheTogglePausesIt() throws Exception {
        File mp3 = Screens.file(new File(Environment.getExternalStorageDirectory(), "OPUS To MP3/song.mp3"), 100);
        // Registers a 5000 ms duration with no preparation delay for this path with the shadow
        // player; the 100 zero bytes are never decoded.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Media_Player_Activity screen = Robolectric.buildActivity(Media_Player_Activity.class,
                new Intent().putExtra("path", mp3.getAbsolutePath())).setup().get();
        assertEquals("song.mp3", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("00:05", ((TextView) screen.findViewById(R.id.duration)).getText().toString());
        TextView position = screen.findViewById(R.id.start_duration);
        // The shadow player's position follows the main looper's clock, so two seconds of idling
        // give 2000 ms, shown as "00:02".
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("00:02", position.getText().toString());

        ImageView toggle = screen.findViewById(R.id.pause);
        toggle.performClick();
        assertEquals(R.drawable.play, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // While paused, the position stays at 2000 ms even though the ticker keeps posting.
        assertEquals("00:02", position.getText().toString());
    }
}
