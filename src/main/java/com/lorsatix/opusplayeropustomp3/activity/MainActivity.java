/*
 * Shows the .mp3 files lying directly in the "OPUS To MP3" folder on external storage through
 * Adapter_Converted_File, and opens All_Opus_File_Activity from the opus_files view. The list is
 * built in onResume rather than in onCreate. onResume runs after onCreate has set up recyclerView,
 * and it runs again every time the screen comes back to the front.
 */
package com.lorsatix.opusplayeropustomp3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.opusplayeropustomp3.R;
import com.lorsatix.opusplayeropustomp3.adpater.Adapter_Converted_File;

import java.io.File;
import java.util.ArrayList;

/**
 * Home screen: lists the MP3 files that Opus_Convert_Activity wrote into "OPUS To MP3/", and opens
 * the list of all OPUS files.
 */
public class MainActivity extends AppCompatActivity {
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.opus_files).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, All_Opus_File_Activity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after a conversion shows the new MP3.
        Refresh();
    }

    public void Refresh() {
        ArrayList<String> file_list = new ArrayList<>();
        // Only the folder's own entries are read, not its subfolders; if the folder is missing,
        // listFiles returns null and the list stays empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), "OPUS To MP3").listFiles();
        if (files != null) {
            for (File file : files) {
                // isFile skips a folder named like "x.mp3". The match ignores case, so "Song.MP3"
                // is listed and "song.wav" is not.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".mp3")) {
                    file_list.add(file.getAbsolutePath());
                }
            }
        }
        recyclerView.setAdapter(new Adapter_Converted_File(file_list, this));
    }
}
