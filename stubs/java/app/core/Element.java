// Stand-in for the PDF library's layout element base (the AGPL library is not used).
package app.core;

public class Element {
}
