// Stand-in for iText 7's ImageDataFactory (AGPL, not used): image data from a file or from bytes.
package com.itextpdf.io.image;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class ImageDataFactory {
    private ImageDataFactory() {
    }

    /** Image data of the file at {@code path}. */
    public static ImageData create(String path) throws IOException {
        return new ImageData(Files.readAllBytes(Paths.get(path)));
    }

    /** Image data of encoded bytes. */
    public static ImageData create(byte[] bytes) {
        return new ImageData(bytes);
    }
}
