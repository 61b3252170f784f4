// Stand-in for the analytics SDK's parameter resolver (not served): without a name table each value is its own name.
package app.core;

public final class ParamResolver {
    public static final ParamResolver INSTANCE = new ParamResolver();

    /** The display name of value for the given kind (0 path, 1 page, 2 extra): the value, trimmed. */
    public String resolveParam(int kind, String value) {
        return value == null ? null : value.trim();
    }
}
