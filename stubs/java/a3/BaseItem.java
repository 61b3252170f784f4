// Stand-in for an obfuscated library's widget item base (not served).
package a3;

public class BaseItem {
}
