package app.net.request;

import android.content.Context;

import org.velreren.net.HttpManager;

/**
 * Factory that creates a {@link RequestExecutor} from a context and an
 * {@link HttpManager.Builder}.
 */
public interface ExecutorFactory {
     /**
      * Implementations receive both the context and the HttpManager builder.
      */
     RequestExecutor createExecutor(Context ctx, HttpManager.Builder httpBuilder);
}
