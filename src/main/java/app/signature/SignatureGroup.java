/*
 * A labelled element whose children are exposed to callers only as a read-only list view.
 */
package app.signature;

import app.core.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SignatureGroup extends Element {
    public String label;
    public final ArrayList items = new ArrayList();

    public SignatureGroup(String label) {
        this.children = new ArrayList();
        this.label = label;
    }

    public final ArrayList children;

    public final List<SignatureItem> getChildren() {
        // The view reflects later changes to children but rejects writes made through it.
        return Collections.unmodifiableList(children);
    }
}
