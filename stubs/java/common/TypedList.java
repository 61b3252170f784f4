// Stand-in for the parser library's typed list (not served).
package common;

import java.util.ArrayList;

public class TypedList<T> extends ArrayList<T> {
    public TypedList(int capacity) {
        super(capacity);
    }
}
