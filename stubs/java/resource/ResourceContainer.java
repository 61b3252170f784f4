// Stand-in for a PDF library's page dictionary (the PDF library is AGPL and not used): a dictionary read for its sub-dictionaries.
package resource;

public final class ResourceContainer extends ResourceBundle {
    public ResourceBundle get(ResourceKey key) {
        return getAsBundle(key);
    }
}
