package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

/** Part of the replacement for the AndroidAudioConverter library, which no registry serves. */
public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
