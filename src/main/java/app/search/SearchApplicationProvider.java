/*
 * Implements ServiceFactory: each create call returns a new SearchApplication, and the other
 * methods describe it as an AppLifecycle service at path "iv/search/app" with priority 0.
 */
package app.search;

import com.galrivan.iv.mc.pub.AppLifecycle;
import com.galrivan.iv.mc.pub.ServiceFactory;
import com.galrivan.iv.search.app.SearchApplication;

public class SearchApplicationProvider implements ServiceFactory {

  @Override
  public Object create() {
    return new SearchApplication();
  }

  @Override
  public Class<?>[] getInterfaces() {
    return new Class<?>[]{AppLifecycle.class};
  }

  @Override
  public String getPath() {
    return "iv/search/app";
  }

  @Override
  public int getPriority() {
    return 0;
  }

  @Override
  public Class<?> getServiceClass() {
    return SearchApplication.class;
  }

}
