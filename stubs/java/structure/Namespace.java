// Stand-in for a PDF library's structure namespace (the PDF library is AGPL and not used): a dictionary with the namespace name under NS.
package structure;

import resource.ResourceBundle;
import resource.ResourceKey;

public final class Namespace {
    private static final ResourceKey NS = ResourceKey.of("NS");

    public final ResourceBundle wrapped;
    private String uri;

    public Namespace(String uri) {
        this.wrapped = new ResourceBundle();
        wrapped.put(NS, ResourceKey.of(uri));
        update();
    }

    public Namespace(ResourceBundle wrapped) {
        this.wrapped = wrapped;
        update();
    }

    /** Re-reads the namespace name after the wrapped dictionary changed. */
    public void update() {
        ResourceKey ns = wrapped.getAsKey(NS);
        uri = ns == null ? null : ns.getValue();
    }

    public String getUri() {
        return uri;
    }
}
