/*
 * Checks that a bar's position reaches the sink as a fraction of its range, once on binding and
 * again on each change, for scroll bars and sliders, and that any other object is refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Adjustable;

import javax.swing.JScrollBar;
import javax.swing.JSlider;

import org.junit.Test;

public class SpeedBarBinderTest {
    /**
     * Holds the last speed received; -1 shows that no call has come yet.
     */
    private final double[] speed = {-1};

    @Test
    public void scrollBarPositionIsHandedOnAtOnceAndOnChange() {
        // Value 10 in a range of 0 to 40 with no extent gives 10 / 40 = 0.25.
        JScrollBar bar = new JScrollBar(Adjustable.HORIZONTAL, 10, 0, 0, 40);
        SpeedBarBinder.bind(s -> speed[0] = s, bar);
        assertEquals(0.25, speed[0], 1e-9);
        bar.setValue(30);
        assertEquals(0.75, speed[0], 1e-9);
    }

    @Test
    public void sliderIsMappedFromItsMinimum() {
        // The fraction counts from the minimum: (30 - 20) / (60 - 20) = 0.25, and 50 later gives
        // 0.75.
        JSlider slider = new JSlider(20, 60, 30);
        SpeedBarBinder.bind(s -> speed[0] = s, slider);
        assertEquals(0.25, speed[0], 1e-9);
        slider.setValue(50);
        assertEquals(0.75, speed[0], 1e-9);
    }

    @Test(expected = AudioException.class)
    public void anObjectThatIsNoBarIsRefused() {
        SpeedBarBinder.bind(s -> speed[0] = s, "no bar");
    }
}
