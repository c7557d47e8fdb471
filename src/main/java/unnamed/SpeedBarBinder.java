/*
 * Passes the position of a scroll bar or slider-like object to a SpeedSink as a fraction of its
 * range. bind finds the listener-registration and the getValue, getMinimum and getMaximum methods
 * by reflection, registers the binder as a listener, then pushes the current value once. Each
 * adjustment or change event re-reads all three values and calls setSpeed.
 */
package unnamed;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.reflect.Method;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpeedBarBinder implements AdjustmentListener, ChangeListener {
    private SpeedSink target;
    private Object bar;
    private Method getValueMethod, getMinimumMethod, getMaximumMethod;

    // Attaches to any AWT or Swing bar-like component through reflection
    public static void bind(SpeedSink target, Object bar) {
        SpeedBarBinder binder = new SpeedBarBinder();
        binder.target = target;
        binder.bar = bar;
        // Methods are matched by name only; findMethod returns the first public method with that
        // name, whatever its parameters.
        Class klass = bar.getClass();
        Method addListenerMethod;
        if ((addListenerMethod = findMethod(klass, "addAdjustmentListener")) == null) {
            addListenerMethod = findMethod(klass, "addChangeListener");
        }
        if (addListenerMethod == null) {
            addListenerMethod = findMethod(klass, "addChangeListener");
        }
        // If neither listener method exists, addListenerMethod is null and invoke throws,
        // surfacing as the same AudioException as missing getters.
        try {
            binder.getValueMethod = klass.getMethod("getValue");
            binder.getMinimumMethod = klass.getMethod("getMinimum");
            binder.getMaximumMethod = klass.getMethod("getMaximum");
            addListenerMethod.invoke(bar, binder);
        } catch (Exception ex) {
            throw new AudioException("Illegal speed bar object");
        }
        binder.update();
    }

    public final void adjustmentValueChanged(AdjustmentEvent ae) {
        update();
    }

    public final void stateChanged(ChangeEvent ce) {
        update();
    }

    private void update() {
        try {
            int min = ((Integer) getMinimumMethod.invoke(bar)).intValue();
            int max = ((Integer) getMaximumMethod.invoke(bar)).intValue();
            int value = ((Integer) getValueMethod.invoke(bar)).intValue();
            // Maps the value linearly onto 0 to 1: min 0, max 100 and value 25 give 0.25.
            double speed = (double) (value - min) / (double) (max - min);
            target.setSpeed(speed);
        } catch (Exception ex) {
            throw new AudioException(ex);
        }
    }

    private static Method findMethod(Class klass, String name) {
        Method[] methods = klass.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (name.equals(methods[i].getName()))
                return methods[i];
        }
        return null;
    }
}
