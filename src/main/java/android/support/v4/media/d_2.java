/*
 * Static helpers that create and position views, style a TextView, read an int from JSON with a
 * default, build message strings and hand built text to logging calls. The methods o and p map the
 * ordinals 1 to 6 to the names CONTINUOUS through CLOSING; o throws for unknown input while p
 * returns "null". The methods a and b form a priority rule: b turns priority 1 or 2 into a weight
 * and a compares the weights. As an Interpolator the class evaluates Transition's easing 3, and
 * nothing is stored between calls.
 */
package android.support.v4.media;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.fragment.app.Fragment;

import com.bytedance.msdk.adapter.baidu.base.utils.MediationApiLog;
import com.bytedance.sdk.openadsdk.zg.u_2;

import java.util.function.Function;

import org.json.JSONObject;

import collection.SparseArrayWrapper;

public final class d_2 implements Interpolator {
    public static int c(String p, JSONObject object, String tag) {
        // The default is parsed from p before the lookup, so a non-numeric p throws
        // NumberFormatException even when tag is present; a missing or non-numeric value under tag
        // yields that default.
        return object.optInt(tag, Integer.valueOf(p));
    }

    public static ImageView d(Context c, int id) {
        ImageView v = new ImageView(c);
        v.setId(id);
        return v;
    }

    /**
     * Only one rule is set, and it is bound to the view id anchor.
     */
    public static RelativeLayout.LayoutParams e(int w, int h, int rule, int anchor) {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
        p.addRule(rule, anchor);
        return p;
    }

    public static SparseArrayWrapper.Snapshot f(SparseArray array) {
        return new SparseArrayWrapper(array).snapshot();
    }

    /**
     * Passes the object returned by the u_2 chain ending in hf to method and returns whatever
     * method returns.
     */
    public static Object g(int type, Class clazz, Function method) {
        return method.apply(u_2.xj().
                xj(type)
                .xj(clazz).
                hf());
    }

    public static String h(String prefix, int x, String midfix, int y) {
        return new StringBuilder(prefix).append(x).append(midfix).append(y).toString();
    }

    public static String i(String a, Fragment fragment, String b) {
        return new StringBuilder(a).append(fragment).append(b).toString();
    }

    public static String j(StringBuilder sb, int n, String s) {
        return sb.append(n).append(s).toString();
    }

    public static StringBuilder k(String a, long n, String b) {
        return new StringBuilder(a).append(n).append(b);
    }

    /**
     * Appends n as unsigned hex to sb in place, then hands tag and the full text to c_2.d.
     */
    public static void l(int n, StringBuilder sb, String tag) {
        com.kwad.sdk.core.d.c_2.d(tag, sb.append(Integer.toHexString(n)).toString());
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a color string it cannot parse, and size
     * is read in the given unit.
     */
    public static void m(TextView v, TextUtils.TruncateAt ellipsize, int maxLines, String text, int unit, float size) {
        v.setEllipsize(ellipsize);
        v.setMaxLines(maxLines);
        v.setTextColor(Color.parseColor(text));
        v.setTextSize(unit, size);
    }

    public static void n(String prefix, boolean flag, String midfix, String suffix) {
        MediationApiLog.i(new StringBuilder(prefix).append(flag).append(midfix).append(suffix).toString());
    }

    /**
     * True when newPriority is 0, which is checked first so b is not called, or when the current
     * weight is higher: a(1, 2) compares 5000 > 3000 and is true, while a(2, 1) and a(1, 1) are
     * false. Any other priority that reaches b throws.
     */
    public static final boolean a(int currentPriority, int newPriority) {
        return (newPriority == 0) || b(currentPriority) > b(newPriority);
    }

    /**
     * Priority 1 weighs 5000 and priority 2 weighs 3000; every other value throws
     * NullPointerException.
     */
    public static int b(int priority) {
        switch (priority) {
            case 1:
                return 5000;
            case 2:
                return 3000;
            default:
                throw null;
        }
    }

    public static String o(int type) {
        switch (type) {
            case 1:
                return "CONTINUOUS";
            case 2:
                return "TEXT";
            case 3:
                return "BINARY";
            case 4:
                return "PING";
            case 5:
                return "PONG";
            case 6:
                return "CLOSING";
            default:
                throw null;
        }
    }

    /**
     * Same names as o, but unknown input returns the string "null" instead of throwing.
     */
    public static String p(int type) {
        switch (type) {
            case 1:
                return "CONTINUOUS";
            case 2:
                return "TEXT";
            case 3:
                return "BINARY";
            case 4:
                return "PING";
            case 5:
                return "PONG";
            case 6:
                return "CLOSING";
            default:
                return "null";
        }
    }

    @Override
    public float getInterpolation(float input) {
        // Transition's LINEAR easing (3); the constant is package-private.
        return Transition.getInterpolator(3, null).getInterpolation(input);
    }
}
