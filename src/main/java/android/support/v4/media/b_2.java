/*
 * Static helpers that build a TextView with an id, concatenate strings, make one-entry or copied
 * maps, check whether a file exists and log a map after a tag. Two tables share the ordinals 1 to
 * 11: a gives a numeric code and o gives the name for the same ordinal. An instance also serves as
 * an Interpolator whose curve is Transition's easing 4, fetched anew on every call. No helper
 * keeps state, so they may be called in any order.
 */
package android.support.v4.media;

import logging.Logger;

import android.content.Context;
import android.widget.TextView;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.bytedance.sdk.openadsdk.zg.u_2;
import com.kwad.components.ad.splashscreen.monitor.SplashMonitorInfo;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import resource.ResourceKey;
import app.core.ChoiceList;

public final class b_2 implements Interpolator {
    public static TextView c(Context c, int id) {
        TextView v = new TextView(c);
        v.setId(id);
        return v;
    }

    public static u_2 d(int type, Class clazz) {
        return u_2.
                xj().
                xj(type)
                .xj(clazz);
    }

    public static SplashMonitorInfo e(int status) {
        return new SplashMonitorInfo().setStatus(status);
    }

    /**
     * Appends n as unsigned lowercase hex without padding, so 255 adds "ff" and -1 adds
     * "ffffffff"; the caller's builder is changed in place.
     */
    public static String f(int n, StringBuilder sb) {
        return sb.append(Integer.toHexString(n)).toString();
    }

    public static String g(String base, int n) {
        return new StringBuilder(base).append(n).toString();
    }

    public static String h(String a, String b) {
        return a + b;
    }

    public static StringBuilder i(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static HashMap j(String k, String v) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(k, v);
        return headers;
    }

    /**
     * The copy keeps the source map's iteration order, and later changes to either map do not
     * reach the other, though the values themselves are shared.
     */
    public static LinkedHashMap k(Map map) {
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        result.putAll(map);
        return result;
    }

    public static ResourceKey l(String a, String b, String c, String d) {
        ResourceKey.of(a);
        ResourceKey.of(b);
        ResourceKey.of(c);
        return ResourceKey.of(d);
    }

    public static void m(String tag, Map map) {
        // The map is appended through its toString directly after tag, with no separator.
        Logger.i(new StringBuilder(tag).append(map).toString());
    }

    public static boolean n(String p) {
        return new File(p).exists();
    }

    public static int[] _values() {
        return ChoiceList.values(11);
    }

    /**
     * Returns the code for the ordinal that o names, with codes 4 to 6 skipped: 4 gives 3, but 5
     * (REFUSED_STREAM) gives 7 and 11 gives 13. Any ordinal outside 1 to 11 throws
     * NullPointerException through throw null.
     */
    public static int a(int type) {
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 7;
            case 6:
                return 8;
            case 7:
                return 9;
            case 8:
                return 10;
            case 9:
                return 11;
            case 10:
                return 12;
            case 11:
                return 13;
            default:
                throw null;
        }
    }

    /**
     * Plain int sum; a total past Integer.MAX_VALUE wraps around to a negative value.
     */
    public static int b(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /**
     * Unlike a, an unknown ordinal does not throw but returns the four-letter string "null".
     */
    public static String o(int type) {
        switch (type) {
            case 1:
                return "NO_ERROR";
            case 2:
                return "PROTOCOL_ERROR";
            case 3:
                return "INTERNAL_ERROR";
            case 4:
                return "FLOW_CONTROL_ERROR";
            case 5:
                return "REFUSED_STREAM";
            case 6:
                return "CANCEL";
            case 7:
                return "COMPRESSION_ERROR";
            case 8:
                return "CONNECT_ERROR";
            case 9:
                return "ENHANCE_YOUR_CALM";
            case 10:
                return "INADEQUATE_SECURITY";
            case 11:
                return "HTTP_1_1_REQUIRED";
            default:
                return "null";
        }
    }

    @Override
    public float getInterpolation(float input) {
        // Transition's BOUNCE easing (4); the constant is package-private.
        return Transition.getInterpolator(4, null).getInterpolation(input);
    }
}
