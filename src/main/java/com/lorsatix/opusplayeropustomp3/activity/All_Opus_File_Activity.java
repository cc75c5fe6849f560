/*
 * Walks the external storage folder tree depth first and collects the absolute path of every file
 * whose name ends in .opus, in any letter case. The list goes to Adapter_show_All_OPUS in a
 * vertical RecyclerView. Refresh builds a new list and a new adapter on each call, so onCreate
 * must set up recyclerView before calling it.
 */
package com.lorsatix.opusplayeropustomp3.activity;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.opusplayeropustomp3.R;
import com.lorsatix.opusplayeropustomp3.adpater.Adapter_show_All_OPUS;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists every .opus file on external storage, subfolders included.
 */
public class All_Opus_File_Activity extends AppCompatActivity {
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_opus_file);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Refresh();
    }

    /**
     * Each call walks the whole tree again and swaps in a fresh adapter, so the previous list is
     * dropped rather than updated.
     */
    public void Refresh() {
        ArrayList<String> file_list = new ArrayList<>();
        Find_Opus_Files(Environment.getExternalStorageDirectory(), file_list);
        recyclerView.setAdapter(new Adapter_show_All_OPUS(file_list, this));
    }

    private void Find_Opus_Files(File folder, ArrayList<String> file_list) {
        File[] files = folder.listFiles();
        // listFiles gives null for a folder that cannot be read or is not a directory, and
        // returning here skips only that branch instead of ending the whole scan.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                Find_Opus_Files(file, file_list);
            } else if (file.getName().toLowerCase().endsWith(".opus")) {
                file_list.add(file.getAbsolutePath());
            }
        }
    }
}
