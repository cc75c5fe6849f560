package cafe.adriel.androidaudioconverter.model;

/** Part of the replacement for the AndroidAudioConverter library, which no registry serves. */
public enum AudioFormat {
    MP3
}
