package postprocess;

/**
 * Extra handling a caller attaches to one image load (e.g. the pingback info of the page that
 * shows the image). The loaders pass it through to their implementation untouched.
 */
public class PostProcessor {
}
