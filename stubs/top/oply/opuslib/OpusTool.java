package top.oply.opuslib;

import io.github.jaredmdobson.concentus.OpusDecoder;

import org.gagravarr.opus.OpusAudioData;
import org.gagravarr.opus.OpusFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Replacement for the opuslib decoder, which no registry serves: decodes an Ogg Opus file into a
 * 16-bit PCM WAV at 48 kHz with vorbis-java-core (Ogg/Opus packets) and concentus (Opus decoding).
 */
public class OpusTool {
    private static final int MAX_FRAME = 5760;

    /**
     * Returns 0 when the WAV is written, -1 when the input is missing or is not Ogg Opus.
     */
    public int decode(String opusPath, String wavPath, String option) {
        try (OpusFile opus = new OpusFile(new File(opusPath))) {
            int channels = opus.getInfo().getNumChannels();
            int skip = opus.getInfo().getPreSkip();
            OpusDecoder decoder = new OpusDecoder(48000, channels);
            short[] pcm = new short[MAX_FRAME * channels];
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            long granule = 0;
            OpusAudioData packet;
            while ((packet = opus.getNextAudioPacket()) != null) {
                byte[] bytes = packet.getData();
                int samples = decoder.decode(bytes, 0, bytes.length, pcm, 0, MAX_FRAME, false);
                int skipped = Math.min(skip, samples);
                skip -= skipped;
                ByteBuffer frame = ByteBuffer.allocate((samples - skipped) * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
                frame.asShortBuffer().put(pcm, skipped * channels, (samples - skipped) * channels);
                data.write(frame.array());
                granule = Math.max(granule, packet.getGranulePosition());
            }
            // The last granule position ends the stream: samples decoded past it are padding.
            int length = (int) Math.min(data.size(), (granule - opus.getInfo().getPreSkip()) * channels * 2);
            if (length <= 0) {
                return -1;
            }
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36 + length).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) channels).putInt(48000).putInt(48000 * channels * 2)
                    .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(length);
            try (OutputStream out = new FileOutputStream(wavPath)) {
                out.write(header.array());
                out.write(data.toByteArray(), 0, length);
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
