package webcontainer;

/**
 * Page settings a WebHostDelegate may supply for every web page (WebHostDelegate.getPageConfig).
 */
public interface PageConfig {
}
