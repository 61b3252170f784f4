// Stand-in for a PDF library's structure kid (the PDF library is AGPL and not used).
package structure;

import resource.ResourceValue;

public class Entry extends ResourceValue {
}
