package info.techno.textgramapp;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host fidelity: Robolectric's spinner calls onItemSelected inside setSelection, while Android calls
 * it after the next layout. The app's style panel relies on Android's order, so this shadow runs
 * Android's own setSelection.
 */
@Implements(AbsSpinner.class)
public class SpinnerSelectsOnLayout extends ShadowAbsSpinner {
    @RealObject private AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(AbsSpinnerReflector.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface AbsSpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
