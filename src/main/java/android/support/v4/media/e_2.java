/*
 * Static helpers that set up views and drawables, build strings, fill a SparseArray or HashSet,
 * log, and map one float range onto another, with no state shared between them. One instance
 * serves as TextInputLayout's length counter, counting characters with null as 0, and also as an
 * Interpolator using Transition's easing 0.
 */
package android.support.v4.media;

import logging.Logger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.bytedance.sdk.component.widget.recycler.RecyclerView;
import com.bytedance.sdk.openadsdk.core.a.r_2;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class e_2 implements TextInputLayout.LengthCounter, Interpolator {
    /**
     * Fills the drawable with the parsed color p, which throws IllegalArgumentException if
     * unparsable, then returns r_2.w for c and size; the drawable is not part of the result.
     */
    public static int b(String p, GradientDrawable d, Context c, float size) {
        d.setColor(Color.parseColor(p));
        return r_2.w(c, size);
    }

    /**
     * Only the id goes on tv; the returned params are new and not attached, so the caller must
     * pass them when adding tv to a layout.
     */
    public static LinearLayout.LayoutParams c(TextView tv, int id, int w, int h) {
        tv.setId(id);
        return new LinearLayout.LayoutParams(w, h);
    }

    public static RelativeLayout d(Context c, int id) {
        RelativeLayout r = new RelativeLayout(c);
        r.setId(id);
        return r;
    }

    /**
     * Logs prefix followed by n, then returns value boxed, so the log is a side effect of
     * producing the result.
     */
    public static Integer e(String prefix, int n, int value) {
        Logger.i(new StringBuilder(prefix).append(n).toString());
        return value;
    }

    public static String f(RecyclerView item, StringBuilder sb) {
        return sb.append(item.xj()).toString();
    }

    public static String g(String prefix, long n) {
        return new StringBuilder(prefix).append(n).toString();
    }

    public static String h(String prefix, File fp, String suffix) {
        return new StringBuilder(prefix).append(fp).append(suffix).toString();
    }

    /**
     * A throwable without a message appends the text "null".
     */
    public static String i(Throwable throwable, StringBuilder sb) {
        return sb.append(throwable.getMessage()).toString();
    }

    public static StringBuilder j(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder k(String a, int n1, String b, int n2, String c) {
        return new StringBuilder(a).append(n1).append(b).append(n2).append(c);
    }

    public static StringBuilder l(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * The three writes happen in order and a repeated key keeps the last one, so a secondKey equal
     * to valueKey replaces value with secondValue.
     */
    public static void m(int value, SparseArray array, int valueKey, int classKey, Class clazz, int secondValue, int secondKey) {
        array.put(valueKey, value);
        array.put(classKey, clazz);
        array.put(secondKey, secondValue);
    }

    public static void n(String prefix, boolean flag, String tag) {
        com.kwad.sdk.core.d.c_2.d(tag, new StringBuilder(prefix).append(flag).toString());
    }

    /**
     * Duplicates among the four strings are added only once.
     */
    public static void o(HashSet set, String a, String b, String c, String d) {
        set.add(a);
        set.add(b);
        set.add(c);
        set.add(d);
    }

    /**
     * Shifts target by base, scales by factor and adds offset: (10 - 4) * 0.5 + 1 = 4.
     */
    public static float a(float target, float base, float factor, float offset) {
        return (target - base) * factor + offset;
    }

    /**
     * Returns only for null; any non-null set, even an empty one, raises ClassCastException.
     */
    public static void p(Set set) {
        if (set != null) {
            throw new ClassCastException();
        }
    }

    @Override
    public int countLength(Editable text) {
        // TextInputLayout's default length counter (a private lambda).
        return text != null ? text.length() : 0;
    }

    @Override
    public float getInterpolation(float input) {
        // Transition's EASE_IN_OUT easing (0); the constant is package-private.
        return Transition.getInterpolator(0, null).getInterpolation(input);
    }
}
