/*
 * Lets implementers supply an int loading resource.
 */
package app.uikit.view;

public interface LoadingProvider {
    int getLoadingResource();
}
