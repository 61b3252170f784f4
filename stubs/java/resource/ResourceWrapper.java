// Stand-in for a PDF library's page resources (the PDF library is AGPL and not used): wraps the resource dictionary.
package resource;

public final class ResourceWrapper {
    public final ResourceBundle wrapped;

    public ResourceWrapper(ResourceBundle wrapped) {
        this.wrapped = wrapped;
    }
}
