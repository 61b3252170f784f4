// Stand-in for an obfuscated library's widget base (not served).
package a3;

public class BaseWidget {
}
