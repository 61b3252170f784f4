// Stand-in for a bundled library's SparseArray wrapper (not served).
package collection;

import android.util.SparseArray;

public final class SparseArrayWrapper {
    public final SparseArray array;

    public SparseArrayWrapper(SparseArray array) {
        this.array = array;
    }

    /** A copy of the array as it is now. */
    public Snapshot snapshot() {
        return new Snapshot(array.clone());
    }

    public static final class Snapshot {
        public final SparseArray values;

        Snapshot(SparseArray values) {
            this.values = values;
        }
    }
}
