// Stand-in for the parser library's tree node (not served).
package common;

public class Node {
}
