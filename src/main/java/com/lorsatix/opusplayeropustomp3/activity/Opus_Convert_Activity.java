/*
 * Plays one Opus file passed in the starting intent's "path" extra and converts it to MP3 on
 * request, while showing AdMob and Facebook banner and interstitial ads. onCreate wires the views,
 * ads and buttons, then startPlayer plays the file and updatePlayer polls the shared OpusPlayer
 * once a second to move the seek bar. The back arrow, back press and Convert button only set
 * status and call displayInterstitial. That method, or the close callback of whichever ad it
 * showed, then either finishes the activity or starts the conversion. Conversion decodes the Opus
 * file to a WAV in mp3_folder on a background task, then hands that WAV to AndroidAudioConverter
 * for MP3 output.
 */
package com.lorsatix.opusplayeropustomp3.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lorsatix.opusplayeropustomp3.R;
import com.lorsatix.opusplayeropustomp3.utils.Utility;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

import top.oply.opuslib.OpusPlayer;
import top.oply.opuslib.OpusTool;

public class Opus_Convert_Activity extends AppCompatActivity {
    private ImageView Btn_Pause;
    private SeekBar seekBar;
    private TextView tex_duration, tex_f_path, tex_start_time;
    /**
     * Set in onCreate from the intent path; fileName is the file name without its last five
     * characters and names the WAV written by convert_To_WAV.
     */
    private String fileName_with_Ext = "", fileName = "";
    private Button Btn_Convert;
    private OpusTool opusTool = new OpusTool();
    private final static String TAG = "Error";
    private OpusPlayer opusPlayer = null;
    /**
     * True from startPlayer until the update loop sees the player stop; while false, updatePlayer
     * no longer copies the position into the seek bar and time label.
     */
    boolean is_playing = false;
    ProgressDialog progressDialog;
    /**
     * Folder where the decoded WAV is written, under the root of external storage; onCreate
     * creates it with mkdir, which makes only this last level.
     */
    private String mp3_folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/OPUS To MP3/";
    private String getFile_Path;
    private GifImageView gifImageView;
    private ImageView IMG_Gif_Place;
    LinearLayout adContainer;
    AdView adView;
    com.google.android.gms.ads.AdView mAdView;
    InterstitialAd interstitialAd;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Set to a1 by the back arrow and back press and to a2 by the Convert button, each time before
     * displayInterstitial; the ad close handlers read it to choose between finishing and
     * converting. It is null until one of those actions sets it.
     */
    String status;

    /**
     * 0 while playing with the pause icon shown, 1 while paused with the play icon; the play/pause
     * button flips it, and starting a conversion sets it to 1.
     */
    int toggle_state = 0;
    /**
     * statuscheck decides what happens to the WAV: with a1 or a2 it is converted to MP3, with a2
     * it is also deleted once the MP3 succeeds, and a3 does nothing. wav_path keeps the last WAV
     * path built by convert_To_WAV.
     */
    String statuscheck = "a2", wav_path = "";

    /**
     * Shows the AdMob interstitial if loaded, else the Facebook one if loaded, and the follow-up
     * action then runs from that ad's close callback. With neither ready, both ads are requested
     * again and the status action runs here at once.
     */
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {

            mInterstitialAd.show();

        } else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd.loadAd();
            AdRequest adRequest2 = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest2);
            // a1 leaves the screen; a2 pauses playback and starts the conversion under a progress
            // dialog. The same steps also appear in onAdClosed and onInterstitialDismissed, so a
            // change here has to be made in all three places.
            if (status.equals("a1")) {
                finish();

            } else if (status.equals("a2")) {


                toggle_state = 1;
                // The player is moved to position 2000 and paused, with toggle_state set to 1, so
                // the play/pause button afterwards resumes playback instead of pausing again.
                opusPlayer.seekOpusFile(2000);
                opusPlayer.pause();
                // convert_To_WAV returns at once and works in the background; the MP3 success
                // callback dismisses whatever dialog progressDialog holds at that moment, which is
                // normally the one built just below.
                convert_To_WAV();
                gifImageView.setVisibility(View.INVISIBLE);
                IMG_Gif_Place.setVisibility(View.VISIBLE);
                Btn_Pause.setImageDrawable(getResources().getDrawable(R.drawable.play));
                progressDialog = new ProgressDialog(Opus_Convert_Activity.this);
                // Cancel only closes the dialog; the background decode and the MP3 conversion keep
                // running and still show their result dialog.
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                    }
                });
                // With cancelling turned off, back presses and outside taps do not close the
                // dialog, leaving Cancel or a finished conversion as the ways out.
                progressDialog.setCancelable(false);
                progressDialog.setTitle("Processing....");
                progressDialog.setMessage("Converting to MP3.......");
                progressDialog.show();

            }

        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Stopping the shared player also ends the update loop.
        if (opusPlayer != null) {
            opusPlayer.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.converting_activity);
        //initializing elements
        Initial();

        //for admob banner and interstial optimizer
        adContainer = findViewById(R.id.banner_container1);
        // Completion of MobileAds initialization is not awaited; the banner and interstitial below
        // are requested right after this call.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Only one banner ends up visible: a loaded AdMob banner hides the Facebook container, and
        // when AdMob fails, a new Facebook banner replaces any earlier one in that container and,
        // once loaded, hides the AdMob view.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.GONE);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (adView != null) {
                    adContainer.removeView(adView);
                    adView.destroy();
                }
                adView = new AdView(Opus_Convert_Activity.this, getResources().getString(R.string.facebookbanner), AdSize.BANNER_HEIGHT_50);
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(adView);
                adView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        mAdView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                adView.loadAd();
            }
        });

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstil));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest2);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A fresh ad is requested only when none is loading or loaded, so a later
                // displayInterstitial can show one again.
                if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                    AdRequest adRequest2 = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest2);
                }
                if (status.equals("a1")) {
                    finish();

                } else if (status.equals("a2")) {


                    toggle_state = 1;
                    opusPlayer.seekOpusFile(2000);
                    opusPlayer.pause();
                    convert_To_WAV();
                    gifImageView.setVisibility(View.INVISIBLE);
                    IMG_Gif_Place.setVisibility(View.VISIBLE);
                    Btn_Pause.setImageDrawable(getResources().getDrawable(R.drawable.play));
                    progressDialog = new ProgressDialog(Opus_Convert_Activity.this);
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.dismiss();
                        }
                    });
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Processing....");
                    progressDialog.setMessage("Converting to MP3.......");

                    progressDialog.show();

                }

            }
        });

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebookintrestail));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloaded before acting so a later back or convert press can show an ad again.
                interstitialAd.loadAd();
                if (status.equals("a1")) {
                    finish();
                } else if (status.equals("a2")) {
                    toggle_state = 1;
                    opusPlayer.seekOpusFile(2000);
                    opusPlayer.pause();
                    convert_To_WAV();
                    gifImageView.setVisibility(View.INVISIBLE);
                    IMG_Gif_Place.setVisibility(View.VISIBLE);
                    Btn_Pause.setImageDrawable(getResources().getDrawable(R.drawable.play));
                    progressDialog = new ProgressDialog(Opus_Convert_Activity.this);
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.dismiss();
                        }
                    });
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Processing....");
                    progressDialog.setMessage("Converting to MP3.......");
                    progressDialog.show();
                }

            }
        });

        interstitialAd.loadAd();

        // Created here so progressDialog already holds a dialog before any conversion replaces it.
        progressDialog = new ProgressDialog(Opus_Convert_Activity.this);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "a1";
                displayInterstitial();
            }
        });

        // Load to enable android converting library
        AndroidAudioConverter.load(this, new ILoadCallback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onFailure(Exception error) {
                // FFmpeg is not supported by device
            }
        });
        // The starting intent has to carry the Opus file path under "path"; the path label, file
        // names, playback and conversion all derive from it.
        getFile_Path = getIntent().getStringExtra("path");
        Log.e("PathLog", getFile_Path);
        tex_f_path.setText(getFile_Path);
        fileName_with_Ext = getFile_Path.substring(getFile_Path.lastIndexOf("/") + 1);
        // Drops the last five characters, the length of ".opus": for example "/x/song.opus" gives
        // fileName_with_Ext "song.opus" and fileName "song".
        fileName = fileName_with_Ext.substring(0, fileName_with_Ext.length() - 5);
        Btn_Pause.setImageDrawable(getResources().getDrawable(R.drawable.pause));
        File f = new File(mp3_folder);
        if (!f.exists()) {
            f.mkdir();
        }
        Btn_Pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggle_state == 0) {

                    Btn_Pause.setImageDrawable(getResources().getDrawable(R.drawable.play));
                    opusPlayer.pause();
                    IMG_Gif_Place.setVisibility(View.VISIBLE);
                    gifImageView.setVisibility(View.INVISIBLE);
                    toggle_state = 1;
                } else {

                    Btn_Pause.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                    opusPlayer.play(getFile_Path);
                    IMG_Gif_Place.setVisibility(View.INVISIBLE);
                    gifImageView.setVisibility(View.VISIBLE);
                    toggle_state = 0;
                }
            }

        });
        Btn_Convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "a2";
                displayInterstitial();
            }
        });

        startPlayer();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opusPlayer.isWorking();
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seek) {
                // Seeking runs 100 ms after the touch begins, using whatever the progress is at
                // that moment; onStopTrackingTouch seeks again to where the finger lifts.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // setMax runs first, which clamps the progress to the duration, so the
                        // seek target stays within the track.
                        int pos = (int) opusPlayer.getDuration();
                        seekBar.setMax(pos);
                        int cur_i = seekBar.getProgress();
                        seek.setProgress(cur_i);
                        opusPlayer.seekOpusFile(cur_i);

                    }
                };
                handler.postDelayed(runnable, 100);


            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                // Final seek to where the finger lifts; progress and duration share one scale
                // because updatePlayer sets max from getDuration and progress from getPosition.
                opusPlayer.seekOpusFile(seek.getProgress());
            }
        });

    }

    /**
     * Gets the shared OpusPlayer the first time, starts playing getFile_Path, shows the duration
     * and starts the once-a-second update loop; it has to run after onCreate has set getFile_Path.
     */
    private void startPlayer() {
        if (opusPlayer == null) {
            opusPlayer = OpusPlayer.getInstance();
        }
        opusPlayer.play(getFile_Path);
        is_playing = true;
        long mdur = opusPlayer.getDuration();
        tex_duration.setText(Utility.getTimeDisplay(mdur));
        updatePlayer();

    }

    /**
     * Each call updates the views and posts one check 1000 ms later, which calls updatePlayer
     * again while the player is working, so the chain advances one step per second until the
     * player stops. When it stops, the seek bar and start-time label are set to the full duration.
     */
    public void updatePlayer() {
        if (is_playing) {
            int mdur = (int) opusPlayer.getDuration();
            seekBar.setMax(mdur);
            int cur_i = (int) opusPlayer.getPosition();
            tex_start_time.setText(Utility.getTimeDisplay(cur_i));
            seekBar.setProgress(cur_i);


        }


        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (opusPlayer.isWorking()) {
                    updatePlayer();

                } else {
                    // Example: a track whose duration is 95000 ends, so max and progress both
                    // become 95000 and the start-time label shows the same value as the duration
                    // label.
                    int pos = (int) opusPlayer.getDuration();
                    seekBar.setMax(pos);
                    is_playing = false;
                    int cur_i = seekBar.getMax();
                    tex_start_time.setText(Utility.getTimeDisplay(cur_i));
                    seekBar.setProgress(cur_i);

                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Runs opusTool.decode on an AsyncTask, writing fileName + ".wav" into mp3_folder; a result of
     * 0 counts as success and leads to convert_To_MP3, while any other result shows a toast on the
     * UI thread.
     */
    private void convert_To_WAV() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                File the_File = new File(mp3_folder);
                // Example: mp3_folder ".../OPUS To MP3/" and fileName "song" give ".../OPUS To
                // MP3/song.wav".
                String name = the_File + "/" + fileName + ".wav";
                wav_path = name;

                int result = opusTool.decode(getFile_Path, name, null);
                if (result == 0) {
                    // convert_To_MP3 is started from inside doInBackground, on the background
                    // thread.
                    if (statuscheck.equals("a1")) {
                        convert_To_MP3(name);
                    } else if (statuscheck.equals("a2")) {
                        convert_To_MP3(name);
                    } else if (statuscheck.equals("a3")) {

                    }


                } else {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Opus_Convert_Activity.this,"Converting failed",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();

    }

    /**
     * Converts the given WAV to MP3 through AndroidAudioConverter. On success it may delete the
     * WAV, dismisses the progress dialog, shows the MP3 path with Open (start
     * Media_Player_Activity on it and finish) or Cancel (just finish), and asks the media scanner
     * to index the file. On failure only a toast appears, and the progress dialog stays up until
     * its Cancel button is pressed.
     */
    private void convert_To_MP3(String fileNameOut) {

        final File wav_File = new File(fileNameOut);

        IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                if (statuscheck.equals("a1")) {

                } else if (statuscheck.equals("a2")) {
                    // The WAV is only an intermediate step; deleting it leaves the MP3 as the sole
                    // output.
                    wav_File.delete();

                } else if (statuscheck.equals("a3")) {

                }
                progressDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(Opus_Convert_Activity.this);
                builder.setTitle("Converted .Mp3 File");
                builder.setMessage(convertedFile.getAbsolutePath());
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent(Opus_Convert_Activity.this,Media_Player_Activity.class);
                        intent.putExtra("path",convertedFile.getAbsolutePath());
                        startActivity(intent);
                        finish();

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });


                builder.show();
                // Media scanning is requested for the MP3, convertedFile.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(convertedFile);
                    mediaScanIntent.setData(contentUri);
                    Opus_Convert_Activity.this.sendBroadcast(mediaScanIntent);
                } else {
                    // The older branch sends a media-mounted broadcast whose data is fileNameOut,
                    // the WAV path, parsed as a Uri.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse(fileNameOut)));
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(Opus_Convert_Activity.this,"Converting Failed.....",Toast.LENGTH_LONG).show();

            }
        };
        // No output file is set here; onSuccess receives the file the converter produced as
        // convertedFile.
        AndroidAudioConverter.with(this)
                .setFile(wav_File)
                .setFormat(AudioFormat.MP3)
                .setCallback(callback)
                .convert();


    }

    /**
     * Has to run after setContentView, since each lookup reads the converting_activity layout, and
     * the rest of onCreate assumes these views are set.
     */
    private void Initial() {
        Btn_Pause = findViewById(R.id.pause);
        seekBar = findViewById(R.id.seekbar);
        tex_f_path = findViewById(R.id.txt_path);
        tex_duration = findViewById(R.id.duration);
        tex_start_time = findViewById(R.id.start_duration);
        Btn_Convert = findViewById(R.id.convert);
        gifImageView = findViewById(R.id.gif);
        IMG_Gif_Place = findViewById(R.id.img);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
    @Override
    public void onBackPressed() {

        // Playback stops first; super is not called, so leaving depends on displayInterstitial
        // finishing the activity right away or when the ad closes.
        opusPlayer.stop();
        status="a1";
        displayInterstitial();

    }
}
