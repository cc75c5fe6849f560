package cafe.adriel.androidaudioconverter.callback;

/** Part of the replacement for the AndroidAudioConverter library, which no registry serves. */
public interface ILoadCallback {
    void onSuccess();

    void onFailure(Exception error);
}
