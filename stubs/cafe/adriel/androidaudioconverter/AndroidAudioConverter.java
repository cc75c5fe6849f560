/*
 * Encodes with jump3r, blocking the calling thread, then posts the result to the main looper.
 */
package cafe.adriel.androidaudioconverter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import de.sciss.jump3r.Main;

import java.io.File;
import java.io.IOException;

/**
 * Replacement for the AndroidAudioConverter library, which no registry serves: encodes a WAV into
 * an MP3 beside it with jump3r, and answers the callback on the main thread.
 */
public class AndroidAudioConverter {
    private File file;
    private AudioFormat format;
    private IConvertCallback callback;

    public static void load(Context context, ILoadCallback callback) {
        // Succeeds at once; the library loads an FFmpeg binary and can report failure.
        callback.onSuccess();
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File file) {
        this.file = file;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        String name = file.getName();
        final File converted = new File(file.getParentFile(),
                name.substring(0, name.lastIndexOf('.') + 1) + format.name().toLowerCase());
        Exception error;
        try {
            error = file.canRead() && new Main().run(new String[]{"--silent", file.getPath(), converted.getPath()}) == 0
                    ? null : new IOException("Cannot convert " + file);
        } catch (Exception e) {
            error = e;
        }
        final Exception failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    callback.onSuccess(converted);
                } else {
                    callback.onFailure(failure);
                }
            }
        });
    }
}
