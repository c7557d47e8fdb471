/*
 * Decodes a sound file once into 16-bit signed little-endian PCM bytes, kept with a frame count, a
 * frame position and a volume for its player to use. play, loop and stop all go to the single
 * player made with the clip.
 */
package unnamed;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * A sound file held in memory as 16-bit signed little-endian PCM, played by its own ClipPlayerThread.
 */
final class SoundClip {
    byte[] data;
    AudioFormat format;
    // Samples per frame, that is the number of channels
    int frameSize;
    int length;
    /**
     * Counted in frames, not bytes; the tests turn it into a byte offset as position * frameSize *
     * 2.
     */
    int position;
    double volume = 1.0;
    final ClipPlayerThread player = new ClipPlayerThread(this);

    public SoundClip(File file) {
        try (AudioInputStream source = AudioSystem.getAudioInputStream(file)) {
            AudioFormat sourceFormat = source.getFormat();
            // Keeps the source's rate and channel count but forces two-byte signed little-endian
            // samples, so one fixed layout follows.
            format = new AudioFormat(sourceFormat.getSampleRate(), 16, sourceFormat.getChannels(), true, false);
            data = AudioSystem.getAudioInputStream(format, source).readAllBytes();
        } catch (Exception ex) {
            // Any failure to read or convert the file, such as a file that is no sound, surfaces
            // as AudioException.
            throw new AudioException(ex);
        }
        frameSize = format.getChannels();
        // A frame holds one two-byte sample per channel, so 4000 stereo bytes give 4000 / (2 * 2)
        // = 1000 frames.
        length = data.length / (frameSize * 2);
    }

    public final void play() {
        player.start();
    }

    public final void loop() {
        player.startLooping();
    }

    public final void stop() {
        player.stop();
    }
}
