// Stand-in for the image loader's data fetcher interface (not served): a type only.
package app.fetcher;

public interface DataFetcher<T> {
}
