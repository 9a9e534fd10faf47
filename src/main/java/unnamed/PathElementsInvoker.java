/*
 * Builds class-loader path elements by calling makePathElements on the given path list object
 * through reflection, passing the file list. The optimized directory and the suppressed-exception
 * list are not passed on.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class PathElementsInvoker implements PathElementsFactory {
    @Override
    public final Object[] makePathElements(Object pathList, List<File> files, File optimizedDirectory, List<IOException> suppressedExceptions) {
        return ReflectionUtils.invokeMethod(pathList, "makePathElements", Object[].class, List.class, files);
    }
}
