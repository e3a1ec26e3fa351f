package app.file;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertTrue;

/**
 * Copying a folder's tree puts each child under the destination by its own name, whatever
 * characters the two folder paths hold.
 */
public class FileUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static File fileIn(File dir, String name) throws IOException {
        File file = new File(dir, name);
        new FileOutputStream(file).close();
        return file;
    }

    @Test
    public void copyTreeReplacingPutsChildrenUnderTheDestination() throws IOException {
        File src = temp.newFolder("cache (1)+");
        fileIn(src, "a.txt");
        File dst = temp.newFolder("save$1");

        FileUtils.copyTreeReplacing(src.getAbsolutePath(), dst.getAbsolutePath());

        assertTrue(new File(dst, "a.txt").isFile());
    }
}
