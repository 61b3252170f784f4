// Stand-in for the runtime's unit value (not served).
package base;

public final class Empty {
    public static final Empty INSTANCE = new Empty();

    private Empty() {
    }
}
