/*
 * ServiceFactory that offers VoiceSearchHistoryService under SearchApi at path iv/search with
 * priority 0, creating a new instance on each create() call.
 */
package resources;

import com.galrivan.iv.mc.pub.ServiceFactory;

import search.SearchApi;

public class SearchServiceProvider implements ServiceFactory {
    @Override
    public Object create() {
        return new VoiceSearchHistoryService();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class<?>[]{
                SearchApi.class
        };
    }

    @Override
    public String getPath() {
        return "iv/search";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return VoiceSearchHistoryService.class;
    }
}
