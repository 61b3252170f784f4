// Stand-in for a PDF library's object model (the PDF library is AGPL and not used): a value; made with an int, a number.
package resource;

public class ResourceValue {
    public final int number;

    protected ResourceValue() {
        this.number = 0;
    }

    public ResourceValue(int number) {
        this.number = number;
    }

    public boolean isKey() {
        return this instanceof ResourceKey;
    }

    public boolean isArray() {
        return this instanceof ResourceArray;
    }
}
