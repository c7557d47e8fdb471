/*
 * Builds a stereo WAV of known samples before each test, then checks what the clip's player writes
 * to target/played.raw. It covers a plain play ending in 400 zero bytes, scaling by volume, a loop
 * that stops and later resumes from the saved position, a quick stop-and-loop restart, and refusal
 * of a file that is no sound.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Before;
import org.junit.Test;

public class SoundClipTest {
    private static final File PLAYED = new File("target/played.raw");
    /**
     * Number of zero bytes expected after the clip's data when a play runs to its end.
     */
    private static final int SILENCE = 400;

    private SoundClip clip;

    @Before
    public void loadStereoWav() throws Exception {
        byte[] pcm = new byte[4000];
        // Fills a ramp low byte first; each sample rises by 14, from -9000 at i = 0 to 18986 at i
        // = 3998, staying within short range.
        for (int i = 0; i < pcm.length; i += 2) {
            short sample = (short) (i * 7 - 9000);
            pcm[i] = (byte) sample;
            pcm[i + 1] = (byte) (sample >> 8);
        }
        AudioFormat format = new AudioFormat(8000, 16, 2, true, false);
        File wav = new File("target/test.wav");
        // The frame count is 4000 / 4 = 1000, since a 16-bit stereo frame takes four bytes.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 4),
                AudioFileFormat.Type.WAVE, wav);
        clip = new SoundClip(wav);
        // The WAV already has the clip's target format, so loading must return the bytes
        // unchanged.
        assertArrayEquals(pcm, clip.data);
    }

    @Test
    public void playWritesTheDataThenSilence() throws Exception {
        clip.play();
        clip.player.thread.join();
        assertArrayEquals(withSilence(clip.data), Files.readAllBytes(PLAYED.toPath()));
        // A play that runs to the end leaves the position back at frame 0.
        assertEquals(0, clip.position);
    }

    @Test
    public void volumeScalesEverySample() throws Exception {
        clip.volume = 0.5;
        clip.play();
        clip.player.thread.join();
        byte[] played = Files.readAllBytes(PLAYED.toPath());
        for (int i = 0; i < clip.data.length; i += 2)
            assertEquals(sample(clip.data, i) / 2, sample(played, i), 1);
        clip.volume = 0;
        clip.play();
        clip.player.thread.join();
        played = Files.readAllBytes(PLAYED.toPath());
        for (int i = 0; i < clip.data.length; i += 2)
            assertEquals(0, sample(played, i), 4);
    }

    @Test(timeout = 20000)
    public void stoppedLoopResumesWherePlaybackStopped() throws Exception {
        // Removing old output makes the length check below see only this loop's bytes.
        PLAYED.delete();
        clip.loop();
        Thread looping = clip.player.thread;
        // Waits until more than two full passes are written, so the loop has wrapped past the end
        // at least twice.
        while (PLAYED.length() <= 2 * clip.data.length)
            Thread.sleep(1);
        clip.stop();
        looping.join();
        byte[] looped = Files.readAllBytes(PLAYED.toPath());
        byte[] twice = Arrays.copyOf(clip.data, 2 * clip.data.length);
        System.arraycopy(clip.data, 0, twice, clip.data.length, clip.data.length);
        // The first two passes must be the data repeated back to back with no gap.
        assertArrayEquals(twice, Arrays.copyOf(looped, twice.length));

        clip.play();
        clip.player.thread.join();
        // Play resumes at the stopped frame; for example position 250 in stereo gives byte offset
        // 250 * 2 * 2 = 1000.
        byte[] rest = Arrays.copyOfRange(clip.data, clip.position * clip.frameSize * 2, clip.data.length);
        assertArrayEquals(withSilence(rest), Files.readAllBytes(PLAYED.toPath()));
    }

    @Test(timeout = 20000)
    public void anOldThreadLeavesARestartedLoopPlaying() throws Exception {
        clip.play();
        Thread first = clip.player.thread;
        // The first thread is stopped and a loop started at once, so that thread may still be
        // finishing when the loop begins.
        clip.stop();
        clip.loop();
        Thread second = clip.player.thread;
        first.join();
        // After the first thread ends, the loop's thread must still be the player's current one.
        assertSame(second, clip.player.thread);
        clip.stop();
        second.join();
    }

    @Test(expected = AudioException.class)
    public void aFileThatIsNoSoundIsRefused() {
        new SoundClip(new File("pom.xml"));
    }

    private static byte[] withSilence(byte[] data) {
        // Zero bytes appended at the end stand for the trailing silence.
        return Arrays.copyOf(data, data.length + SILENCE);
    }

    private static short sample(byte[] pcm, int i) {
        // Rebuilds a signed sample from its low and high bytes; the mask keeps the low byte's sign
        // from spreading.
        return (short) (pcm[i] & 0xff | pcm[i + 1] << 8);
    }
}
