// Stand-in for a PDF library's name object (the PDF library is AGPL and not used): equal by value.
package resource;

public final class ResourceKey extends ResourceValue implements Comparable<ResourceKey> {
    /** A page's resource dictionary. */
    public static final ResourceKey RESOURCES = of("Resources");
    public static final ResourceKey ROLE_MAP = of("RoleMap");
    /** A structure element's type. */
    public static final ResourceKey KIND = of("S");
    /** A structure element's kids. */
    public static final ResourceKey CONTENT = of("K");

    private final String value;

    private ResourceKey(String value) {
        this.value = value;
    }

    public static ResourceKey of(String value) {
        return new ResourceKey(value);
    }

    public String getValue() {
        return value;
    }

    @Override
    public int compareTo(ResourceKey other) {
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey && value.equals(((ResourceKey) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
