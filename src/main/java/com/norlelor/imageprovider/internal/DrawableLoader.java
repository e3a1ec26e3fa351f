/*
 * Resolves an image request to a drawable from the app's own resources instead of fetching bytes.
 * run marks the task RUNNING, parses the request URL and uses its host either as a numeric
 * resource id or as a drawable resource name. It then reports the wrapped ImageResource through
 * notifyComplete, or any thrown exception through notifyFailure. The disk, download, decode and
 * caching steps of the base task all throw UnsupportedOperationException, so they must not be
 * called on this loader.
 */
package com.norlelor.imageprovider.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.engine.fetcher.GrowableByteBuffer;
import com.norlelor.imageprovider.engine.resource.ImageResource;
import com.norlelor.imageprovider.util.AppUtils;
import com.norlelor.imageprovider.util.ImageLog;

public class DrawableLoader extends BaseImageTask
{

    public DrawableLoader(Context context, ImageRequest request, CallbackDispatcher callbackDispatcher, TaskManager taskManager)
    {
        super(context, request, callbackDispatcher, taskManager, null, null);
    }

    public Drawable getDrawableByName(Context context, String drawableName)
    {
        if (TextUtils.isEmpty(drawableName))
        {
            return null;
        }
        Resources resources = context.getResources();
        Drawable result = null;
        try
        {
            // getIdentifier returns 0 when no drawable with that name exists; getDrawable(0) then
            // throws, which is logged here, and null is returned.
            int drawableId = resources.getIdentifier(drawableName, "drawable", AppUtils.getPackageName(context));
            result = resources.getDrawable(drawableId);
        }
        catch (Exception e)
        {
            ImageLog.error(e);
        }
        return result;
    }

    public Drawable getDrawableById(Context context, String drawableId)
    {
        Resources resources = context.getResources();
        // Integer.parseInt throws for values outside the int range; the exception is not caught
        // here, and run reports it as a failure.
        Drawable result = resources.getDrawable(Integer.parseInt(drawableId));
        return result;
    }

    private ImageResource createResource(Context context, ImageRequest request)
    {

        Uri uri = Uri.parse(request.getUrl());
        String res = uri.getHost();
        Drawable drawable = null;
        // For example, a URL whose host is "ic_logo" takes the name lookup, while a host made only
        // of digits is parsed as a resource id.
        if (TextUtils.isDigitsOnly(res))
        {
            drawable = getDrawableById(context, res);
        }
        else
        {
            drawable = getDrawableByName(context, res);
        }
        // drawable can be null here when the name lookup failed.
        return ImageResource.ofDrawable(drawable, request);
    }

    @Override
    public GrowableByteBuffer loadFromDiskCache()
    {
        throw new UnsupportedOperationException("not support");
    }

    @Override
    public GrowableByteBuffer download()
    {
        throw new UnsupportedOperationException("not support");
    }

    @Override
    public ImageResource decode(GrowableByteBuffer buffer)
    {
        throw new UnsupportedOperationException("not support");
    }

    @Override
    public void cacheToDisk(GrowableByteBuffer buffer)
    {
        throw new UnsupportedOperationException("not support");
    }

    @Override
    public void cacheToMemory(ImageResource resource)
    {
        throw new UnsupportedOperationException("not support");
    }

    @Override
    public void run()
    {
        try
        {
            this.state = TaskState.RUNNING;
            notifyComplete(createResource(context, request));
        }
        catch (Exception e)
        {
            ImageLog.error(e);
            notifyFailure(e);
        }

    }
}
