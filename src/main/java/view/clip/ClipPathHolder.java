/*
 * Keeps one Path object that callers can hold on to. updatePath refills it in place from the
 * factory for a given size, and leaves it empty when no factory is set or the factory returns
 * null.
 */
package view.clip;

import android.graphics.Path;

public class ClipPathHolder {

    public interface PathFactory {
        Path createPath(int width, int height);
    }

    protected final Path path = new Path();
    private PathFactory pathFactory = null;

    public Path getPath() {
        return path;
    }

    public void setFactory(PathFactory factory) {
        pathFactory = factory;
    }

    public void updatePath(int w, int h) {
        path.reset();
        Path safePath = pathFactory != null ? pathFactory.createPath(w, h) : null;
        if (safePath != null) {
            path.set(safePath);
        }
    }
}
