/*
 * Checks MainActivity's list of converted MP3s under Robolectric. setUp puts song.mp3 and song.wav
 * into "OPUS To MP3" and opens the screen, and each test then works on that row. The tests cover
 * the size label, refreshing, opening the player or the OPUS list, renaming, sharing through the
 * FileProvider, and deleting only after confirmation.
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
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.opusplayeropustomp3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private File folder, song;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "OPUS To MP3");
        // 3 * 1024 bytes gives an exact "3  KB" size label, and the .wav beside it must be
        // filtered out.
        song = Screens.file(new File(folder, "song.mp3"), 3 * 1024);
        Screens.file(new File(folder, "song.wav"), 10);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recycler);
    }

    @Test
    public void listsTheConvertedMp3FilesAndOpensTheOpusList() throws Exception {
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("song.mp3", Screens.text(Screens.row(list, 0), R.id.title));
        assertEquals("3  KB", Screens.text(Screens.row(list, 0), R.id.size));

        // 1600 * 1024 bytes is 1600 / 1024 = 1.5625 MB, which the label is expected to show as
        // "1.56  MB".
        Screens.file(new File(folder, "long.mp3"), 1600 * 1024);
        // A file added while the screen is open shows up only after Refresh, because the folder is
        // read only at that moment.
        main.Refresh();
        assertEquals(2, list.getAdapter().getItemCount());
        // listFiles order is not fixed, so the long.mp3 row is found by its title.
        int row = Screens.text(Screens.row(list, 0), R.id.title).equals("long.mp3") ? 0 : 1;
        assertEquals("1.56  MB", Screens.text(Screens.row(list, row), R.id.size));

        main.findViewById(R.id.opus_files).performClick();
        assertEquals(All_Opus_File_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingARowOpensTheMp3Player() {
        Screens.row(list, 0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Media_Player_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(song.getAbsolutePath(), started.getStringExtra("path"));
    }

    @Test
    public void renameKeepsTheFileInTheFolderAsMp3() {
        // The dialog offers "song" without its extension, and the renamed file keeps .mp3 and
        // stays in the same folder.
        assertEquals("song", Screens.rename(Screens.row(list, 0), "tune"));
        assertFalse(song.exists());
        assertTrue(new File(folder, "tune.mp3").exists());
        assertEquals("tune.mp3", Screens.text(Screens.row(list, 0), R.id.title));
    }

    @Test
    public void shareSendsAContentUriOfTheFileProvider() {
        Screens.chooseFromMenu(Screens.row(list, 0), R.id.share);
        Intent share = shadowOf(main).getNextStartedActivity();
        // Even a single file is shared with ACTION_SEND_MULTIPLE and a list of content URIs rather
        // than a file URI; the authority and the "/external" root come from the app's FileProvider
        // setup.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uris.get(0).getScheme());
        assertEquals("com.lorsatix.opusplayeropustomp3.fileprovider", uris.get(0).getAuthority());
        assertEquals("/external/OPUS To MP3/song.mp3", uris.get(0).getPath());
    }

    @Test
    public void deleteRemovesTheFileOnlyAfterYes() {
        Screens.chooseFromMenu(Screens.row(list, 0), R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work that the dialog button posts, before the file is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(song.exists());

        Screens.chooseFromMenu(Screens.row(list, 0), R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(song.exists());
        // After a confirmed delete the list is rebuilt without the file.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
