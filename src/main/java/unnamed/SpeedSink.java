/*
 * Callback that takes a speed between 0 and 1 from a bar.
 */
package unnamed;

/**
 * Receives the speed that SpeedBarBinder reads off a bar, from 0 to 1.
 */
interface SpeedSink {
    void setSpeed(double speed);
}
