// Stand-in for the image loader's URL model (not served): a type only.
package app.model;

public final class UrlModel {
}
