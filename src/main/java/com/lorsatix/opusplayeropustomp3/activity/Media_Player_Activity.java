/*
 * Plays one audio file whose path arrives in the "path" intent extra, using a MediaPlayer prepared
 * synchronously in onCreate, and starts playback at once. A Runnable reposts itself on the
 * main-thread Handler and copies the player position into the seek bar and a minutes:seconds label
 * every second. It runs from onCreate until onDestroy removes it and releases the player. The seek
 * bar's range is the duration in milliseconds, so bar progress and player position use one unit.
 */
package com.lorsatix.opusplayeropustomp3.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsatix.opusplayeropustomp3.R;
import com.lorsatix.opusplayeropustomp3.utils.Utility;

import java.io.File;
import java.io.IOException;

/**
 * Plays the MP3 passed in the "path" extra.
 */
public class Media_Player_Activity extends AppCompatActivity {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Created with the activity on the main thread, so updatePlayer runs there and may touch
     * views.
     */
    private final Handler handler = new Handler();
    private ImageView Btn_Pause;
    private SeekBar seekBar;
    private TextView tex_start_time;

    /**
     * Moves the seek bar and the position label once a second while the screen is open.
     */
    private final Runnable updatePlayer = new Runnable() {
        @Override
        public void run() {
            int cur_i = mediaPlayer.getCurrentPosition();
            seekBar.setProgress(cur_i);
            tex_start_time.setText(Utility.getTimeDisplay(cur_i));
            // Reposting keeps the loop alive. Pausing or reaching the end does not stop it; only
            // onDestroy does.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        Btn_Pause = findViewById(R.id.pause);
        seekBar = findViewById(R.id.seekbar);
        tex_start_time = findViewById(R.id.start_duration);
        String path = getIntent().getStringExtra("path");
        ((TextView) findViewById(R.id.name)).setText(new File(path).getName());
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks until the file is ready. On failure the activity closes before start
            // is called and before the ticker is posted.
            mediaPlayer.prepare();
        } catch (IOException e) {
            Toast.makeText(this, "Cannot play this file", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mediaPlayer.start();
        // For a 5000 ms file the max is 5000 and the duration label reads "00:05".
        seekBar.setMax(mediaPlayer.getDuration());
        ((TextView) findViewById(R.id.duration)).setText(Utility.getTimeDisplay(mediaPlayer.getDuration()));
        handler.post(updatePlayer);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end only the icon changes, while the ticker keeps running and keeps
                // showing the final position.
                Btn_Pause.setImageResource(R.drawable.play);
            }
        });
        Btn_Pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    Btn_Pause.setImageResource(R.drawable.play);
                } else {
                    mediaPlayer.start();
                    Btn_Pause.setImageResource(R.drawable.pause);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only touches seek. updatePlayer's own setProgress calls arrive with fromUser
                // false; without this check they would make the player seek to where it already is
                // every second.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Callbacks are removed before release so that a pending tick cannot query a released
        // player.
        handler.removeCallbacks(updatePlayer);
        mediaPlayer.release();
        super.onDestroy();
    }
}
