package com.galrivan.iv;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Glide finds the app's module through the class its annotation processor generates for the
 * {@code @GlideModule} IvGlideModule, and applies it: the module's options (a 20 MB memory cache)
 * and its components (network images through its own OkHttp client with the URL fallback).
 */
@RunWith(RobolectricTestRunner.class)
public class IvGlideModuleTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void glideAppliesTheAppModule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the generated class is there (Class.forName throws otherwise)
        Class.forName("com.bumptech.glide.GeneratedAppGlideModuleImpl");
        Glide glide = Glide.get(context);

        // applyOptions: the memory cache is 20 MB
        MemoryCache memoryCache = (MemoryCache) field(Glide.class, "memoryCache").get(glide);
        assertEquals(20971520L, memoryCache.getMaxSize());

        // registerComponents: GlideUrl streams come from the module's client (30 s timeouts, one
        // interceptor: the fallback), not the OkHttp integration's default client
        List<ModelLoader<GlideUrl, ?>> loaders =
                glide.getRegistry().getModelLoaders(new GlideUrl("https://img.example/a_120_160.jpg"));
        ModelLoader<GlideUrl, ?> loader = loaders.get(0);
        assertTrue(loader instanceof OkHttpUrlLoader);
        OkHttpClient client = (OkHttpClient) field(OkHttpUrlLoader.class, "client").get(loader);
        assertEquals(1, client.interceptors().size());
        assertEquals(30000, client.readTimeoutMillis());
        assertEquals(30000, client.connectTimeoutMillis());
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
