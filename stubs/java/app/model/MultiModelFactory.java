// Stand-in for the image loader's loader registry (not served): gives the loader for a (model, data) pair.
package app.model;

public interface MultiModelFactory {
    <A, T> ModelLoader<A, T> build(Class<A> model, Class<T> data);
}
