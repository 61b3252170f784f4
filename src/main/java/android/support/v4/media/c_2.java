/*
 * Static helpers that join strings, make a synchronized map, write into a SparseArray or
 * ResourceBundle, and answer three small tables over ordinals, along with two iterators that each
 * yield a single provider instance. One instance plays two roles: as a corner-size operator it
 * replaces absolute corner sizes with clamped ones, and as an Interpolator it evaluates
 * Transition's easing 2. Nothing is stored between calls.
 */
package android.support.v4.media;

import android.util.SparseArray;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.bytedance.msdk.xj.kd.w_2;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.ClampedCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import async.ExceptionHandler;
import app.crash.ThreadExceptionHandler;
import resource.ResourceBundle;
import resource.ResourceKey;
import resource.ResourceValue;

public final class c_2 implements ShapeAppearanceModel.CornerSizeUnaryOperator, Interpolator {
    public static String d(Number number, String suffix) {
        // Uses the runtime class name, so an Integer gives "java.lang.Integer" followed by suffix.
        return number.getClass().getName().concat(suffix);
    }

    public static String e(String s1, String s2) {
        return new StringBuilder(s1).append(s2).toString();
    }

    public static String f(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }

    public static String g(StringBuilder sb, String s1, String s2) {
        return sb.append(s1).append(s2).toString();
    }

    public static Map i() {
        // Each call wraps a new empty HashMap; single operations are synchronized, but iterating
        // the map still requires holding its lock.
        return Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * value is boxed into the array at valueKey and the class is stored at classKey; if both keys
     * are equal, the class overwrites the value.
     */
    public static void j(int value, SparseArray array, int valueKey, int classKey, Class clazz) {
        array.put(valueKey, value);
        array.put(classKey, clazz);
    }

    public static void k(int value, ResourceBundle bundle, ResourceKey key) {
        bundle.put(key, new ResourceValue(value));
    }

    /**
     * sb is changed in place before its full text goes to w_2.xj together with key.
     */
    public static void l(StringBuilder sb, String s, String key) {
        sb.append(s);
        w_2.xj(key, sb.toString());
    }

    /**
     * True for ordinals 1 and 4, false for 2 and 3; any other value throws NullPointerException.
     */
    public static boolean a(int i) {
        switch (i) {
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return false;
            case 4:
                return true;
            default:
                throw null;
        }
    }

    /**
     * True for 1 and 3, false for 2 and 4; other values throw just as in a.
     */
    public static boolean b(int i) {
        switch (i) {
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return true;
            case 4:
                return false;
            default:
                throw null;
        }
    }

    /**
     * Returns 1 to 3 unchanged and rejects anything else with NullPointerException.
     */
    public static int c(int i) {
        switch (i) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                throw null;
        }
    }

    @Override
    public CornerSize apply(CornerSize cornerSize) {
        // MaskableFrameLayout's corner clamp (a private lambda of setShapeAppearanceModel).
        return cornerSize instanceof AbsoluteCornerSize
                ? ClampedCornerSize.createFromCornerSize((AbsoluteCornerSize) cornerSize) : cornerSize;
    }

    /**
     * Yields a single AndroidDispatcherFactory; a failure while creating it is rethrown as
     * ServiceConfigurationError with the original as cause, the error type ServiceLoader iteration
     * also uses.
     */
    public static Iterator h() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Same pattern as h, yielding one ThreadExceptionHandler.
     */
    public static Iterator m() {
        try {
            return Arrays.asList(new ExceptionHandler[]{new ThreadExceptionHandler()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    @Override
    public float getInterpolation(float input) {
        // Transition's EASE_OUT easing (2); the constant is package-private.
        return Transition.getInterpolator(2, null).getInterpolation(input);
    }
}
