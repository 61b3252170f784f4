// Stand-in for the camera library's option marker (not served): the option enums implement it.
package app.media;

public interface CodedOption {
}
