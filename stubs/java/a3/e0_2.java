// Stand-in for the shrunk PDF library's ImageDataFactory (a3.e0_2; AGPL original not used): image data from a file
// or from bytes.
package a3;

import g3.e_2;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class e0_2 {
    private e0_2() {
    }

    /** Image data of the file at {@code path}. */
    public static e_2 g(String path) throws IOException {
        return new e_2(Files.readAllBytes(Paths.get(path)));
    }

    /** Image data of encoded bytes. */
    public static e_2 i(byte[] bytes) {
        return new e_2(bytes);
    }
}
