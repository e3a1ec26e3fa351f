/*
 * Keeps one process-wide set of SDK components that the host stores through the setters, and
 * builds the passport api objects. Each component field is volatile and stays null until its
 * setter runs; the getters return whatever was stored last. getApi creates one dynamic proxy per
 * api interface and caches it. Every proxy shares a stateless ApiHandler that turns a call into a
 * request config without sending anything.
 */
package service;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.annotation.Annotation;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.callback.HttpRequestConfig;
import app.callback.RequestExecutor;
import app.passport3.LegacyUserInfo;
import app.passport3.PassportManager;
import app.passport3.PreloadManager;
import app.passport3.UiApi;
import app.passport3.UserProfileInfo;
import httpapi.ApiUrl;
import httpapi.Flag;
import httpapi.Param;
import httpapi.RequestLevel;

/**
 * Holds the parts the passport SDK is assembled from (the request executor, the user profile
 * provider, the manager, the legacy info) and the passport http apis. An api is an interface
 * whose methods carry @ApiUrl, @RequestLevel and @Param; getApi returns an object that turns a
 * call into an HttpRequestConfig with that url and those parameters, ready to be sent through the
 * request executor.
 */
public final class ServiceLocator {

    /**
     * Built eagerly; the private constructor keeps this the only instance.
     */
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    /** Attachment keys of the request configs that apis build. */
    public static final String ATTACHMENT_LEVEL = "passport_request_level";
    /**
     * The values stored under both keys are ints: the annotation's value, or 0 when the method
     * lacks that annotation.
     */
    public static final String ATTACHMENT_FLAG = "passport_request_flag";

    /**
     * setApi stores this executor, not an api. Volatile so a component set on one thread is
     * visible to getters on another.
     */
    private volatile RequestExecutor requestExecutor;
    private volatile UserProfileInfo userProfileInfo;
    private volatile PassportManager passportManager;
    private volatile LegacyUserInfo legacyUserInfo;
    private volatile UiApi uiApi;
    private volatile PreloadManager preloadManager;
    /**
     * Must stay a ConcurrentHashMap, because getApi casts it to call putIfAbsent.
     */
    private final Map<Class<?>, Object> apis = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public void setApi(RequestExecutor executor) {
        this.requestExecutor = executor;
    }

    public RequestExecutor getRequestExecutor() {
        return requestExecutor;
    }

    public void setProvider(UserProfileInfo provider) {
        this.userProfileInfo = provider;
    }

    public UserProfileInfo getUserProfileInfo() {
        return userProfileInfo;
    }

    public void setManager(PassportManager manager) {
        this.passportManager = manager;
    }

    public PassportManager getPassportManager() {
        return passportManager;
    }

    public void setLegacyInfo(LegacyUserInfo legacyInfo) {
        this.legacyUserInfo = legacyInfo;
    }

    public LegacyUserInfo getLegacyUserInfo() {
        return legacyUserInfo;
    }

    public void setUiApi(UiApi uiApi) {
        this.uiApi = uiApi;
    }

    public UiApi getUiApi() {
        return uiApi;
    }

    public void setPreloadManager(PreloadManager preloadManager) {
        this.preloadManager = preloadManager;
    }

    public PreloadManager getPreloadManager() {
        return preloadManager;
    }

    /**
     * Makes the api interface available through getApi.
     */
    public void registerApi(Class<?> api) {
        // Only builds and caches the proxy ahead of first use; the result is discarded.
        getApi(api);
    }

    /**
     * The api object for the interface, made on first use.
     */
    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> api) {
        if (api == null) {
            return null;
        }
        // Check-then-insert: two threads may both build a proxy, but putIfAbsent keeps the first
        // one and the loser adopts it, so every caller shares one instance per interface.
        Object impl = apis.get(api);
        if (impl == null) {
            // newProxyInstance throws IllegalArgumentException when api is not an interface.
            impl = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new ApiHandler());
            Object raced = ((ConcurrentHashMap<Class<?>, Object>) apis).putIfAbsent(api, impl);
            if (raced != null) {
                impl = raced;
            }
        }
        return (T) impl;
    }

    /**
     * Builds the request config of one api call from the method's annotations.
     */
    private static final class ApiHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Object methods are answered here so proxies work as map keys and in logs without any
            // annotations; equality is identity.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == (args == null ? null : args[0]);
                    default:
                        return "PassportApi@" + Integer.toHexString(System.identityHashCode(proxy));
                }
            }
            ApiUrl url = method.getAnnotation(ApiUrl.class);
            if (url == null) {
                // A missing @ApiUrl surfaces only when that method is called, not at registration.
                throw new IllegalStateException(method.getName() + " has no @ApiUrl");
            }
            Map<String, String> params = new LinkedHashMap<>();
            Annotation[][] annotations = method.getParameterAnnotations();
            // Parameter annotations line up with args by index. A null argument becomes "", and a
            // repeated @Param name overwrites the value but keeps its first position. Example:
            // login(@Param("u") "a", @Param("p") null) gives {u=a, p=}.
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation a : annotations[i]) {
                    if (a instanceof Param) {
                        Object value = args == null ? null : args[i];
                        params.put(((Param) a).value(), value == null ? "" : String.valueOf(value));
                    }
                }
            }
            HttpRequestConfig<Object> config = HttpRequestConfig.create(responseClassOf(method));
            config.setUrl(url.value()).setParams(params);
            Map<String, Object> attachments = config.getAttachments();
            // Level and flag are recorded only when the config exposes an attachment map.
            if (attachments != null) {
                RequestLevel level = method.getAnnotation(RequestLevel.class);
                attachments.put(ATTACHMENT_LEVEL, level == null ? 0 : level.value());
                Flag flag = method.getAnnotation(Flag.class);
                attachments.put(ATTACHMENT_FLAG, flag == null ? 0 : flag.value());
            }
            // The api method's return type must accept an HttpRequestConfig, or the proxy call
            // fails with ClassCastException; the caller sends the config through the request
            // executor.
            return config;
        }

        @SuppressWarnings("unchecked")
        private static Class<Object> responseClassOf(Method method) {
            // Uses the first type argument of the return type. HttpRequestConfig<LoginResult>
            // gives LoginResult, and a List<String> argument gives List. A wildcard, a type
            // variable or a non-generic return type falls through to Object.
            Type type = method.getGenericReturnType();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<Object>) arg;
                }
                if (arg instanceof ParameterizedType && ((ParameterizedType) arg).getRawType() instanceof Class) {
                    return (Class<Object>) ((ParameterizedType) arg).getRawType();
                }
            }
            return Object.class;
        }
    }
}
