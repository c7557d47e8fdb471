package unnamed;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays one SoundClip on its own thread. At most one playback thread plays per instance, the one
 * that the thread field holds; a null field means idle or asked to stop.
 */
final class ClipPlayerThread implements Runnable {
    private static final int FLUSH_BYTES = 400;
    private static final int BYTES_PER_SAMPLE = 2;
    private static final int MAX_WRITE_CHUNK = 4096;
    private static final double MIN_LINEAR_GAIN = 1e-6;

    private SoundClip clip;
    volatile Thread thread;
    boolean looping;
    private double volume;

    public ClipPlayerThread(SoundClip clip) {
        this.clip = clip;
        this.volume = 1.0;
    }

    public final synchronized void start() {
        if (thread != null)
            return;
        this.looping = false;
        thread = new Thread(this);
        thread.start();
    }

    public final synchronized void startLooping() {
        if (thread != null)
            return;
        this.looping = true;
        thread = new Thread(this);
        thread.start();
    }

    public final synchronized void stop() {
        if (thread == null)
            return;
        looping = false;
        thread = null;
    }

    public final void run() {
        final byte[] data = clip.data;
        final int frameSize = clip.frameSize;
        // Converts a frame position to a byte offset, read as (position * frameSize) * 2. For
        // example, position 100 with frameSize 2 gives byte 400.
        int index = clip.position * frameSize * BYTES_PER_SAMPLE;
        final int end = clip.length * frameSize * BYTES_PER_SAMPLE;
        // Short clips open a buffer no larger than their own data.
        int chunkSize = Math.min(MAX_WRITE_CHUNK, end);
        SourceDataLine line = openLine(chunkSize);
        line.start();
        while (thread == Thread.currentThread()) {
            int remaining = end - index;
            // The thread field is checked between chunks, so stop() takes effect after at most one
            // write.
            while (thread == Thread.currentThread() && remaining > 0) {
                try {
                    // Volume is re-read for every chunk so changes apply during playback.
                    // Out-of-range control values are ignored; a gain below the range is raised to
                    // its minimum.
                    applyVolume(line, clip.volume);
                } catch (IllegalArgumentException ex) {
                }
                int toWrite = Math.min(MAX_WRITE_CHUNK, remaining);
                int written = line.write(data, index, toWrite);
                remaining -= written;
                index += written;
            }
            if (!looping)
                break;
            // Later passes restart from byte 0, not from the saved position.
            index = 0;
        }
        // Stopped early: remember where playback was interrupted
        if (thread != Thread.currentThread()) {
            // Reverses the conversion above: 400 / 2 / 2 gives frame 100. A clip that plays to its
            // end leaves position untouched.
            clip.position = index / frameSize / BYTES_PER_SAMPLE;
        }
        // Trailing silence before draining the line
        line.write(new byte[FLUSH_BYTES], 0, FLUSH_BYTES);
        line.drain();
        line.stop();
        line.close();
        // Clears the field so start() or startLooping() can start again, unless one already has.
        synchronized (this) {
            if (thread == Thread.currentThread())
                thread = null;
        }
    }

    private SourceDataLine openLine(int chunkSize) {
        try {
            AudioFormat format = clip.format;
            DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
            if (!AudioSystem.isLineSupported(info)) {
                throw new AudioException("SoundClip: Unsupported data line format");
            }
            SourceDataLine line = (SourceDataLine) AudioSystem.getLine(info);
            line.open(format, chunkSize);
            return line;
        } catch (Exception ex) {
            throw new AudioException(ex);
        }
    }

    private void applyVolume(SourceDataLine line, double newVolume) {
        // The cached value is set before the control is, so a rejected value is not retried until
        // the volume changes.
        if (this.volume == newVolume)
            return;
        this.volume = newVolume;
        if (line.isControlSupported(FloatControl.Type.VOLUME)) {
            FloatControl control = (FloatControl) line.getControl(FloatControl.Type.VOLUME);
            control.setValue((float) newVolume);
        } else if (line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            // Convert linear volume to decibels
            FloatControl control = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
            // 20 * log10(v), clamped to at least -120 dB to avoid log(0), then to the control's
            // minimum, so a volume of 0 mutes as far as the line can. A volume of 0.5 gives about
            // -6 dB.
            float db = (float) (20.0 * Math.log(Math.max(newVolume, MIN_LINEAR_GAIN)) / Math.log(10.0));
            control.setValue(Math.max(db, control.getMinimum()));
        }
    }
}
