/*
 * Creates files under Robolectric's external storage and checks All_Opus_File_Activity. Only .opus
 * files are listed, even two folders deep, and tapping a row opens Opus_Convert_Activity with that
 * file's path. Renaming through the row menu keeps the .opus extension, and a failed share or
 * rename shows a toast and leaves the files untouched.
 */
package com.lorsatix.opusplayeropustomp3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.opusplayeropustomp3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class All_Opus_File_ActivityTest {
    @Test
    public void findsOpusFilesInSubfoldersAndOpensTheConverterAndRenames() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Music/Voice");
        File voice = Screens.tone(new File(folder, "voice.opus"));
        // An .mp3 beside the .opus must not be listed, so the count is one.
        Screens.file(new File(folder, "voice.mp3"), 10);
        All_Opus_File_Activity screen = Robolectric.buildActivity(All_Opus_File_Activity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("voice.opus", Screens.text(Screens.row(list, 0), R.id.title));

        Screens.row(list, 0).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Opus_Convert_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(voice.getAbsolutePath(), started.getStringExtra("path"));

        // The rename dialog offers the name without its extension; "memo" becomes memo.opus, and
        // the row shows the new name.
        assertEquals("voice", Screens.rename(Screens.row(list, 0), "memo"));
        assertFalse(voice.exists());
        assertTrue(new File(folder, "memo.opus").exists());
        assertEquals("memo.opus", Screens.text(Screens.row(list, 0), R.id.title));
    }

    @Test
    public void tellsWhenSharingOrRenamingFails() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Voice");
        File voice = Screens.tone(new File(folder, "voice.opus"));
        File memo = Screens.file(new File(folder, "memo.opus"), 10);
        All_Opus_File_Activity screen = Robolectric.buildActivity(All_Opus_File_Activity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // The order of listFiles is not fixed, so the voice.opus row is found by its title.
        int row = "voice.opus".equals(Screens.text(Screens.row(list, 0), R.id.title)) ? 0 : 1;

        // With activity checks on, starting an intent that no installed app handles throws, which
        // makes the share attempt fail.
        shadowOf(screen.getApplication()).checkActivities(true);
        Screens.chooseFromMenu(Screens.row(list, row), R.id.share);
        assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());

        Screens.rename(Screens.row(list, row), "memo");
        // memo.opus already exists, so renaming voice to memo must fail and keep both files, with
        // the 10-byte memo unchanged.
        assertEquals("Rename failed", ShadowToast.getTextOfLatestToast());
        assertTrue(voice.exists());
        assertEquals(10, memo.length());
        // Clearing the last toast makes sure the next "Rename failed" comes from the blank name
        // and not from the earlier attempt.
        ShadowToast.reset();
        // A blank name must be refused rather than producing a file named only ".opus".
        Screens.rename(Screens.row(list, row), " ");
        assertEquals("Rename failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, ".opus").exists());
    }
}
