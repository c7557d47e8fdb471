/*
 * Plays the sound file named by the first argument to its end, prints its length in frames, then
 * binds a slider whose later changes print a speed.
 */
package unnamed;

import java.io.File;

import javax.swing.JSlider;

/**
 * The example: plays the sound file named by the first argument, then binds a slider as a speed bar.
 */
final class Example {
    public static void main(String[] args) throws InterruptedException {
        SoundClip clip = new SoundClip(new File(args[0]));
        clip.play();
        // Waiting on the player's thread keeps the frame count from printing before playback ends.
        clip.player.thread.join();
        System.out.println(clip.length + " frames");
        JSlider slider = new JSlider(0, 100, 25);
        SpeedBarBinder.bind(speed -> System.out.println(speed), slider);
        slider.setValue(75);
    }
}
