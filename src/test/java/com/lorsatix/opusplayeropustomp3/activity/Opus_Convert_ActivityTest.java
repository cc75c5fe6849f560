/*
 * Drives Opus_Convert_Activity with a real three-second Opus tone and with a file of zero bytes.
 * It checks the playback labels, the seek bar, the pause toggle, and both the back view and the
 * back key. It also checks seeking on release and that destroying the screen stops the OpusPlayer
 * singleton. Conversion into "OPUS To MP3" is checked with its media-scan broadcast, its result
 * dialog and its failure toast. Conversion runs in the background, so those tests poll with
 * Screens.waitFor while idling the main looper.
 */
package com.lorsatix.opusplayeropustomp3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorsatix.opusplayeropustomp3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import top.oply.opuslib.OpusPlayer;

@RunWith(RobolectricTestRunner.class)
public class Opus_Convert_ActivityTest {
    /**
     * Launches the activity through create, start and resume, with the file in the "path" extra.
     */
    private Opus_Convert_Activity open(File opus) {
        Intent intent = new Intent().putExtra("path", opus.getAbsolutePath());
        return Robolectric.buildActivity(Opus_Convert_Activity.class, intent).setup().get();
    }

    private static String text(Opus_Convert_Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads back which drawable resource the toggle was last given, so the play and pause icons
     * can be compared by id.
     */
    private static int icon(Opus_Convert_Activity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsWithDurationPositionToggleAndBack() throws Exception {
        File opus = Screens.tone(new File(Environment.getExternalStorageDirectory(), "Voice/tone.opus"));
        Opus_Convert_Activity screen = open(opus);
        assertEquals(opus.getAbsolutePath(), text(screen, R.id.txt_path));
        // The tone lasts 3 s, so the duration reads "00:03", and further down the seek bar's
        // maximum is 3000 ms.
        assertEquals("00:03", text(screen, R.id.duration));
        // Playback starts on opening, so the toggle already shows the pause icon.
        assertEquals(R.drawable.pause, icon(screen));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:01", text(screen, R.id.start_duration));

        SeekBar seekBar = screen.findViewById(R.id.seekbar);
        assertEquals(3000, seekBar.getMax());
        screen.findViewById(R.id.pause).performClick();
        assertEquals(R.drawable.play, icon(screen));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Progress is sampled after one second of pause and must not move over the next second.
        int paused = seekBar.getProgress();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(paused, seekBar.getProgress());

        screen.findViewById(R.id.pause).performClick();
        assertEquals(R.drawable.pause, icon(screen));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After resuming, one second must add more than 500 ms, which leaves slack for the timing
        // of the once-a-second update.
        assertTrue(seekBar.getProgress() > paused + 500);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three more seconds pass the tone's end, and the label stops at "00:03" rather than
        // running on.
        assertEquals("00:03", text(screen, R.id.start_duration));

        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        Opus_Convert_Activity again = open(opus);
        // Both the on-screen back view and the system back key must finish the screen.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void seeksWhereTheBarIsLetGoAndStopsWhenClosed() throws Exception {
        File opus = Screens.tone(new File(Environment.getExternalStorageDirectory(), "Voice/tone.opus"));
        ActivityController<Opus_Convert_Activity> controller = Robolectric.buildActivity(Opus_Convert_Activity.class, new Intent().putExtra("path", opus.getAbsolutePath())).setup();
        Opus_Convert_Activity screen = controller.get();
        SeekBar seekBar = screen.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        // Time passes while the bar is held, as it would in a real drag.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        seekBar.setProgress(1500);
        // setProgress here is not a user change, so a seek to 1500 can only come from letting go.
        // A second later the bar must be at or beyond 1500 ms.
        drag.onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(seekBar.getProgress() >= 1500);

        screen.findViewById(R.id.back).performClick();
        controller.destroy();
        // After the back view and destroy, the shared OpusPlayer must report no playback in
        // progress.
        assertFalse(OpusPlayer.getInstance().isWorking());
    }

    @Test
    public void convertWritesTheMp3AndOffersToOpenIt() throws Exception {
        File opus = Screens.tone(new File(Environment.getExternalStorageDirectory(), "Voice/tone.opus"));
        Opus_Convert_Activity screen = open(opus);
        screen.findViewById(R.id.convert).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Converting pauses playback, shown by the play icon, while the progress dialog is up.
        assertEquals(R.drawable.play, icon(screen));
        // The AlertDialog replaces the progress dialog once conversion ends.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        File folder = new File(Environment.getExternalStorageDirectory(), "OPUS To MP3");
        File mp3 = new File(folder, "tone.mp3");
        byte[] head = Files.readAllBytes(mp3.toPath());
        assertTrue(head.length > 1000);
        // An MP3 starts either with an ID3 tag, the bytes "ID3", or with an MPEG frame sync: a
        // 0xFF byte followed by a byte whose top three bits are set.
        assertTrue(head[0] == 'I' && head[1] == 'D' && head[2] == '3' || (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0);
        // The WAV written along the way must be gone once the MP3 exists.
        assertFalse(new File(folder, "tone.wav").exists());
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mp3.getAbsolutePath(), ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        // The first broadcast asks the media scanner to index the new MP3 by its file URI.
        Intent scan = shadowOf(screen.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(mp3), scan.getData());

        // Choosing yes opens the player on the MP3 and closes the converter.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Media_Player_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(mp3.getAbsolutePath(), started.getStringExtra("path"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFileThatIsNotOpusFailsToConvert() throws Exception {
        // 500 zero bytes are not a valid Opus stream, so the duration stays "00:00" and converting
        // fails.
        File broken = Screens.file(new File(Environment.getExternalStorageDirectory(), "broken.opus"), 500);
        Opus_Convert_Activity screen = open(broken);
        assertEquals("00:00", text(screen, R.id.duration));
        screen.findViewById(R.id.convert).performClick();
        Screens.waitFor(() -> "Converting failed".equals(ShadowToast.getTextOfLatestToast()));
        // waitFor returns quietly when its 60 s run out, so this assertion is what fails the test
        // on a timeout.
        assertEquals("Converting failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "OPUS To MP3/broken.wav").exists());
    }
}
