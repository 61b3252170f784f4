// Stand-in for an obfuscated library's widget context (not served): a type only.
package a3;

public interface WidgetContext {
}
