// Stand-in for the image loader's model loader interface (not served): a type only.
package app.model;

public interface ModelLoader<A, T> {
}
