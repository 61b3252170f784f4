// Stand-in for a PDF library's standard structure namespaces (the PDF library is AGPL and not used): the standard types of PDF 1.7 and PDF 2.0.
package structure;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class Namespaces {
    private static final Set<String> PDF_1_7 = new HashSet<>(Arrays.asList((
            "Document Part Art Sect Div BlockQuote Caption TOC TOCI Index NonStruct Private P H H1 H2 H3 H4 H5 H6 "
            + "L LI Lbl LBody Table TR TH TD THead TBody TFoot Span Quote Note Reference BibEntry Code Link Annot "
            + "Ruby RB RT RP Warichu WT WP Figure Formula Form").split(" ")));
    private static final Set<String> PDF_2_0 = new HashSet<>(Arrays.asList((
            "Document DocumentFragment Part Sect Div Aside NonStruct P H Title FENote Sub Lbl Span Em Strong Link "
            + "Annot Form Ruby RB RT RP Warichu WT WP L LI LBody Table TR TH TD THead TBody TFoot Caption Figure "
            + "Formula Artifact").split(" ")));

    private Namespaces() {
    }

    /** Whether role is a standard structure type of the namespace (PDF 2.0 also has any Hn). */
    public static boolean isDefined(String role, String nsUri) {
        if ("http://iso.org/pdf/ssn".equals(nsUri)) return PDF_1_7.contains(role);
        if ("http://iso.org/pdf2/ssn".equals(nsUri)) return PDF_2_0.contains(role) || role.matches("H[1-9][0-9]*");
        return false;
    }
}
