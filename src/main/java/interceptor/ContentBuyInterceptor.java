package interceptor;

/**
 * A page's hook on content buying; the video view keeps it and hands it to the buy
 * controllers, which keep it while the video plays.
 */
public interface ContentBuyInterceptor {
}
