package com.lorsatix.opusplayeropustomp3.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.opusplayeropustomp3.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helpers: files, list rows and their menus, texts, and waiting for background work. */
class Screens {
    /** The test OPUS file (3 s of a tone, mono, made with opusenc) copied to the given place. */
    static File tone(File to) throws IOException {
        // Creates missing parent folders. Files.copy throws if the target already exists, so each
        // target must be new.
        to.getParentFile().mkdirs();
        Files.copy(Paths.get("src/test/data/tone.opus"), to.toPath());
        return to;
    }

    static File file(File to, int bytes) throws IOException {
        to.getParentFile().mkdirs();
        // Zeros of the given size. Only the size matters, and the content isn't valid audio.
        Files.write(to.toPath(), new byte[bytes]);
        return to;
    }

    static View row(RecyclerView list, int position) {
        // RecyclerView binds rows only after measure and layout. A position outside the 4000 px
        // height has no holder, and this throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Also clears FileProvider's static cache of roots, which would keep an earlier test's storage folder. */
    static void chooseFromMenu(View row, int itemId) {
        try {
            // Reaches a private field by name. If the library changes that name, every menu test
            // fails with AssertionError.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        row.findViewById(R.id.menu_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu listener directly, since the popup is never really shown or tapped.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    /** Renames through the row's menu and returns the name that the dialog offered. */
    static String rename(View row, String newTitle) {
        chooseFromMenu(row, R.id.rename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText title = (EditText) shadowOf(dialog).getView();
        String offered = title.getText().toString();
        title.setText(newTitle);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the save button posted, such as refreshing the list.
        shadowOf(Looper.getMainLooper()).idle();
        return offered;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until done is true, for at most 60 s, while background work goes on. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 600 rounds of 100 ms make 60 s. A timeout returns silently, so callers must assert
        // afterwards.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
