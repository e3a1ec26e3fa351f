/*
 * Locates service implementations by a path and an interface set, and in most cases hands callers
 * dynamic proxies rather than raw objects. The constructor collects factories from ModuleLoader
 * into providers, creates those that list Initializable right away, and posts their setup to the
 * main thread. getService turns a class into a ServiceInfo2 key through infoFor: first the cache,
 * then the factory's own class, then annotations. findServiceInstance then reuses a wrapper from
 * serviceInstances or builds one through createFromFactory. A wildcard path yields one wrapper
 * that fans calls out to every matching concrete service, and registerInstance points narrower and
 * wildcard wrappers at each new instance.
 */
package app.locator;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galrivan.iv.mc.pub.Initializable;
import com.galrivan.iv.mc.pub.ServiceFactory;
import com.galrivan.iv.mc.pub.ModuleLoader;
import com.galrivan.iv.mc.pub.ServiceRegistration;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ServiceManagerImpl implements ServiceProvider {
    /**
     * Factories keyed by ServiceInfo2; because key equality ignores priority, there is one entry
     * per path and interface set.
     */
    private final Map<ServiceInfo2, ServiceFactory> providers = new HashMap<>();
    /**
     * Cache of findProvider answers, misses included as null values; guarded by its own monitor
     * rather than by lock.
     */
    private final Map<ServiceInfo2, ServiceFactory> resolvedProviders = new HashMap<>();
    /**
     * One wrapper per stored key; a wrapper can exist before its target, so lookups made before
     * creation still get a proxy.
     */
    private final Map<ServiceInfo2, ServiceWrapper> serviceInstances = new HashMap<>();

    /**
     * Class-to-key cache, filled by the constructor for factory service classes and by infoFor for
     * any other class looked up.
     */
    private final Map<Class<?>, ServiceInfo2> infoByClass = new HashMap<>();
    /**
     * Reentrant, so registerLocked can take it again while getServiceInner already holds it.
     */
    private final Lock lock = new ReentrantLock();

    public ServiceManagerImpl() {
        List<ServiceFactory> factories = new ArrayList<ServiceFactory>();
        // ModuleLoader fills this list; its order settles priority ties below and the order in
        // which Initializable services get set up.
        ModuleLoader.loadModules(factories);
        List<Initializable> services = null;
        for (ServiceFactory factory : factories) {
            final Class<?>[] interfaces = factory.getInterfaces();
            String path = factory.getPath();

            final ServiceInfo2 info = new ServiceInfo2(factory.getPriority(), path, interfaces);
            // Two factories for one path and interface set (a service and its default, such as
            // CarSpeedManager at 0 and CarDefSpeedManager at -1) keep the higher priority one.
            final ServiceFactory registered = providers.get(info);
            // Equal priority does not skip, so among ties the factory met later replaces the
            // earlier one.
            if (registered != null && registered.getPriority() > factory.getPriority()) {
                continue;
            }
            providers.put(info, factory);
            infoByClass.put(factory.getServiceClass(), info);
            Log.i("ServiceManagerImpl", "ServiceManagerImpl: register-->" + factory);
            // Only factories listing Initializable itself (compared by identity, not subtypes) are
            // created here; findServiceInstance instantiates them through createFromFactory.
            if (containsInterface(interfaces, Initializable.class)) {
                final ServiceProxy holder = findServiceInstance(info);
                final Object service = holder != null ? holder.getProxy() : null;
                if (service instanceof Initializable) {
                    if (services == null) {
                        services = new ArrayList<>();
                    }
                    services.add((Initializable) service);
                }
            }
        }
        // Posting to the main looper runs setup() later on the main thread, after every factory in
        // the loop has been registered.
        if (services != null) {
            final List<Initializable> servicesToInit = services;
            new Handler(Looper.getMainLooper()).post(() -> setupServices(servicesToInit));
        }
    }

    /**
     * Needs a non-empty string because of charAt(0). Adds a leading slash and drops one trailing
     * slash: "app/car/" becomes "/app/car".
     */
    private static String normalizePath(String path) {
        final char first = path.charAt(0);
        if (first != '/') {
            path = "/" + path;
        }
        final char last = path.charAt(path.length() - 1);
        if (last == '/') {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * Replaces repeatedly until src no longer occurs, so runs collapse fully: "a///b" with "//" to
     * "/" gives "a//b", then "a/b". Callers always pass a dest shorter than src, so each pass
     * shrinks the text and the loop ends. Null gives an empty string.
     */
    private static String replaceAll2(String text, String src, String dest) {
        if (text == null) {
            return "";
        }
        while (text.contains(src)) {
            text = text.replace(src, dest);
        }
        return text;
    }

    private static boolean pathMatches(String regex, String path) {
        if (TextUtils.isEmpty(regex) || TextUtils.isEmpty(path)) {
            return false;
        }
        regex = replaceAll2(regex, "//", "/");
        regex = replaceAll2(regex, "**", "*");
        // '*' stands for one or more path segments
        regex = regex.replaceAll("\\*", "\\\\w{1,}(/\\\\w{1,})*");

        path = replaceAll2(path, "//", "/");
        path = replaceAll2(path, "**", "*");
        // Normalizing after the '*' expansion only affects real slashes, since the inserted
        // pattern neither starts nor ends with one.
        regex = normalizePath(regex);
        path = normalizePath(path);
        final String fullRegex = "^" + regex + "$";
        final Pattern p = Pattern.compile(fullRegex);
        final Matcher m = p.matcher(path);
        // With the ^ and $ anchors, find() succeeds only when the whole path matches.
        return m.find();
    }

    /**
     * Compares by identity, so an interface that merely extends target does not count; null or
     * empty input gives false.
     */
    private static boolean containsInterface(Class<?>[] interfaces, Class<?> target) {
        if (interfaces == null || interfaces.length == 0 || target == null) {
            return false;
        }
        for (final Class<?> item : interfaces) {
            if (target == item) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ServiceFactory getProvider(Class<?> cls) {
        // Returns null when no factory matches; findProvider caches the answer, null included.
        return findProvider(infoFor(cls));
    }

    /**
     * Holds lock for the whole lookup so that two callers cannot create the same service twice.
     * When no factory matches, registerLocked stores a wrapper with no target, whose proxy returns
     * default values until registerInstance later supplies a target.
     */
    private <T> T getServiceInner(Class<T> cls, ServiceInfo2 info) {
        T target = null;
        try {
            lock.lock();
            ServiceWrapper wrapper = findServiceInstance(info);
            if (wrapper == null) {
                wrapper = registerLocked(info);
                if (wrapper == null) {
                    Log.e("ServiceManagerImpl", "getServiceInner: cannot get service from " + cls.getName());
                }
            }
            // For a cls that is not an annotated interface of the key, the proxy is returned only
            // if cls is a supertype of one of the key's interfaces. Failing that, the raw target
            // is returned when it is an instance of cls, bypassing the proxy's throttling and
            // fallbacks; otherwise the result is null.
            if (!info.annotatedInterfaces.contains(cls)) {
                for (final Class<?> c : info.interfaces) {
                    if (cls.isAssignableFrom(c)) {
                        return wrapper == null ? null : (T) wrapper.getProxy();
                    }
                }
                final Object obj = wrapper == null ? null : wrapper.getTarget();
                if (obj != null) {
                    if (cls.isAssignableFrom(obj.getClass())) {
                        return (T) obj;
                    }
                }
            } else {
                if (wrapper != null) {
                    return (T) wrapper.getProxy();
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the method falls through to return null.
            Log.e("ServiceManagerImpl", "getServiceFromClassAndPath: ", e);
        } finally {
            lock.unlock();
        }
        return target;
    }

    @Override
    public <T> T getService(Class<T> cls) {
        return getServiceInner(cls, infoFor(cls));
    }

    private ServiceFactory findProvider(ServiceInfo2 info) {
        if (info == null) {
            return null;
        }
        // The first matching provider in HashMap iteration order is cached; with several matches
        // that order does not follow insertion.
        synchronized (resolvedProviders) {
            if (resolvedProviders.containsKey(info)) {
                return resolvedProviders.get(info);
            }
            for (final Entry<ServiceInfo2, ServiceFactory> item : providers.entrySet()) {
                final ServiceInfo2 key = item.getKey();
                if (key.matches(info)) {
                    final ServiceFactory ref = item.getValue();
                    resolvedProviders.put(info, ref);
                    return ref;
                }
            }
            // A miss is cached as a null value; the containsKey check above tells it apart from a
            // key never looked up.
            resolvedProviders.put(info, null);
            return null;
        }
    }

    // true for paths with a wildcard other than a bare "*", "/*" or "/*/"
    private static boolean hasWildcard(String path) {
        path = replaceAll2(path, "//", "/");
        path = replaceAll2(path, "**", "*");
        return path != null && path.contains("*") && !path.equals("*") && !path.equals("/*") && !path.equals("/*/");
    }

    /**
     * Calls each setup() in turn; a Throwable from one is logged and does not stop the rest.
     */
    private static void setupServices(List<Initializable> services) {
        for (final Initializable s : services) {
            try {
                s.setup();
                Log.i("ServiceManagerImpl", "ServiceManagerImpl: setup-->" + s + " i " + Arrays.toString(s.getClass().getInterfaces()));
            } catch (Throwable e) {
                Log.e("ServiceManagerImpl", "run: ", e);
            }
        }
    }

    /**
     * Synchronized on this, a different monitor from lock and resolvedProviders. Tries the cache,
     * then a factory whose service class is exactly cls, then annotation-derived defaults; the
     * result is cached, so the answer for a class never changes afterwards.
     */
    private synchronized ServiceInfo2 infoFor(Class<?> cls) {

        ServiceInfo2 info = infoByClass.get(cls);
        if (info == null) {
            for (final Entry<ServiceInfo2, ServiceFactory> item : providers.entrySet()) {
                final ServiceInfo2 key = item.getKey();
                if (item.getValue().getServiceClass() == cls) {
                    info = key;
                    break;
                }
            }
            if (info == null) {
                info = defaultInfo(cls);
            }
            infoByClass.put(cls, info);
        }
        return info;
    }

    /**
     * For non-wildcard keys, instantiates the first matching factory and stores the wrapper under
     * the factory's own key, not the queried one. A wrapper with no target is registered before
     * create(), so if create() throws that wrapper is still stored and returned. Returns null when
     * no factory matches.
     */
    private ServiceWrapper createFromFactory(ServiceInfo2 info) {
        if (!hasWildcard(info.path)) {
            for (final Entry<ServiceInfo2, ServiceFactory> p : providers.entrySet()) {
                if (p.getKey().matches(info)) {
                    ServiceWrapper registered = null;
                    try {
                        registered = registerInstance(p.getKey(), null);

                        return registerInstance(p.getKey(), p.getValue().create());
                    } catch (Throwable exc) {
                        Log.e("ServiceManagerImpl", "registerFromFactory: ", exc);
                    }
                    return registered;
                }
            }
        } else {
            // a wildcard lookup fans out to every matching non-wildcard service
            final ServiceWrapper res = registerInstance(info, null);
            for (final Entry<ServiceInfo2, ServiceFactory> p : providers.entrySet()) {
                if (hasWildcard(p.getKey().path)) {
                    Log.e("ServiceManagerImpl", "registerFromFactory: ignore " + p.getValue().getServiceClass());
                    continue;
                }
                if (pathMatches(info.path, p.getKey().path)) {
                    if (!info.matches(p.getKey())) {
                        if (p.getKey().matches(info)) {
                            final ServiceProxy holder = findServiceInstance(p.getKey());
                            res.addExtra(p.getKey().priority, holder.getProxy());
                        }
                    }
                }
            }
            return res;
        }
        return null;
    }

    /**
     * Falls back to priority 0, the fixed path "_NULL_" and the public interfaces of cls when no
     * annotation is found anywhere in the hierarchy.
     */
    private ServiceInfo2 defaultInfo(Class<?> cls) {
        final ServiceInfo2 info = resolveInfo(cls);
        return info != null ? info : new ServiceInfo2(0, "_NULL_", collectPublicInterfaces(cls));
    }

    private ServiceInfo2 infoFromAnnotation(Class<?> cls) {
        // For an interface cls, the key's interface list is cls alone, because
        // collectPublicInterfaces returns just that.
        final ServiceRegistration anno = cls.getAnnotation(ServiceRegistration.class);
        if (anno == null) {
            return null;
        }

        final String path = anno.value();
        final int priority = anno.priority();
        return new ServiceInfo2(priority, path, collectPublicInterfaces(cls));
    }

    /**
     * Walks the hierarchy recursively. An annotation on cls wins; otherwise the first declared
     * interface that resolves is used, else the superclass. Example: interface B extends A, A is
     * annotated "/car", and B is annotated "." with priority 2; resolveInfo(B) then gives path
     * "/car", priority 2 and interfaces [B].
     */
    private ServiceInfo2 resolveInfo(Class<?> cls) {
        if (cls == null || cls == Object.class) {
            return null;
        }
        final ServiceInfo2 annotation = infoFromAnnotation(cls);

        ServiceInfo2 firstBase = null;
        ServiceInfo2 lastBase = null;
        // Stops at the first interface, in declaration order, that resolves; later interfaces are
        // not examined.
        for (final Class<?> interfaceCls : cls.getInterfaces()) {
            lastBase = resolveInfo(interfaceCls);
            if (lastBase != null) {
                firstBase = lastBase;
                break;
            }
        }
        final ServiceInfo2 toRet;
        if (annotation != null) {
            toRet = annotation;
            if (firstBase == null) {
                firstBase = resolveInfo(cls.getSuperclass());
            }
        } else {
            // Without an annotation on cls, the base for a "." path is the superclass result; when
            // that same object is also the result, no rewrite happens.
            final ServiceInfo2 superBase = resolveInfo(cls.getSuperclass());
            toRet = firstBase != null ? firstBase : superBase;
            firstBase = superBase;
        }
        // a "." path takes over the path of the base declaration
        if (firstBase != null && firstBase != toRet) {
            if (".".equals(toRet.path)) {
                return new ServiceInfo2(toRet.priority, firstBase.path, toRet.interfaces);
            }
        }
        return toRet;
    }

    /**
     * Takes lock again (reentrant when called from getServiceInner) and stores a wrapper with no
     * target.
     */
    private ServiceWrapper registerLocked(ServiceInfo2 info) {
        try {
            lock.lock();
            return registerInstance(info, null);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Called under lock from getServiceInner and without it from the constructor; it reads
     * serviceInstances and may add to it through createFromFactory.
     */
    private ServiceWrapper findServiceInstance(ServiceInfo2 info) {
        final Iterator<Entry<ServiceInfo2, ServiceWrapper>> entries = serviceInstances.entrySet().iterator();
        ServiceWrapper obj = null;
        while (entries.hasNext()) {
            final Entry<ServiceInfo2, ServiceWrapper> item = entries.next();
            // For a wildcard query, only a wrapper stored under the identical path string is
            // reused, so a concrete service's wrapper never answers a pattern. For other queries,
            // any stored key with the same path that offers every queried interface is reused.
            if ((hasWildcard(info.path) && !TextUtils.equals(info.path, item.getKey().path))
                    || !item.getKey().matches(info)) {
                continue;
            }

            obj = item.getValue();
            break;
        }

        if (obj != null) {
            return obj;
        }

        return createFromFactory(info);
    }

    /**
     * Gets or creates the wrapper stored under info; a null target leaves any existing target in
     * place. With a target, every other stored key that info covers, but which does not cover info
     * back, is updated: wildcard wrappers gain this proxy as an extra, and concrete ones (such as
     * a narrower interface set at the same path) get the same target object.
     */
    private ServiceWrapper registerInstance(ServiceInfo2 info, Object target) {
        ServiceWrapper ref = serviceInstances.get(info);
        if (ref == null) {
            ref = ServiceWrapper.create2(info.interfaces);
        }
        if (ref != null) {
            if (target != null) {
                ref.setTarget(target);
            }
            serviceInstances.put(info, ref);
        }
        if (target != null) {
            for (final Entry<ServiceInfo2, ServiceWrapper> item : serviceInstances.entrySet()) {
                final ServiceInfo2 key = item.getKey();
                if (key.matches(info) || !info.matches(key)) {
                    continue;
                }
                if (hasWildcard(key.path)) {
                    if (ref != null) {
                        item.getValue().addExtra(info.priority, ref.getProxy());
                    }
                } else {
                    item.getValue().setTarget(target);
                }
            }
        }
        return ref;
    }

    @SuppressWarnings("unchecked")
    private static Class<?>[] collectPublicInterfaces(Class<?> cls) {
        if (cls == null || cls == Object.class) {
            return null;
        }
        if (cls.isInterface()) {
            return new Class<?>[] { cls };
        }
        final Class<?>[] superClses = collectPublicInterfaces(cls.getSuperclass());
        final Class<?>[] interfaces = cls.getInterfaces();

        List<Class<?>> collector = superClses != null ? new ArrayList<>(Arrays.asList(superClses)) : null;
        if (interfaces.length > 0) {
            collector = collector != null ? collector : new ArrayList<>();
            for (final Class<?> item : interfaces) {
                if (!collector.contains(item)) {
                    collector.add(item);
                }
            }
        }
        if (collector != null) {
            for (Iterator<Class<?>> it = collector.iterator(); it.hasNext();) {
                final Class<?> item = it.next();
                if (!Modifier.isPublic(item.getModifiers())) {
                    it.remove();
                }
            }
        }
        return collector != null ? collector.toArray(new Class<?>[0]) : null;
    }

    /**
     * Lookup key made of a path, a priority and an interface set; priority takes no part in
     * equality.
     */
    static class ServiceInfo2 {
        final String path;
        final int priority;

        final Class<?>[] interfaces;
        final int interfaceCount;
        final List<Class<?>> annotatedInterfaces;

        ServiceInfo2(int pri, String path, Class<?>[] interfaces) {
            this.priority = pri;
            this.path = path;
            // interfaces is never null afterwards, so matches can iterate it directly.
            this.interfaces = interfaces != null ? interfaces : new Class[0];
            this.interfaceCount = interfaces != null ? interfaces.length : 0;
            // Interfaces carrying ServiceRegistration; getServiceInner returns the proxy directly
            // when asked for one of these.
            this.annotatedInterfaces = collectAnnotated(interfaces);
        }

        private static List<Class<?>> collectAnnotated(Class<?>[] interfaces) {
            final List<Class<?>> annotatedInterfaces = new ArrayList<>();
            if (interfaces != null) {
                for (final Class<?> item : interfaces) {
                    if (item.isAnnotationPresent(ServiceRegistration.class)) {
                        annotatedInterfaces.add(item);
                    }
                }
            }
            return annotatedInterfaces;
        }

        // path must match (exactly or by the target's wildcard) and every target interface must be offered here
        public boolean matches(ServiceInfo2 target) {
            if (!(TextUtils.equals(path, target.path)
                    || (hasWildcard(target.path) && pathMatches(target.path, this.path)))) {
                return false;
            }
            boolean isDestoryed = true;

            for (final Class<?> item : target.interfaces) {
                isDestoryed = false;
                for (final Class<?> sourceItem : interfaces) {
                    if (item == sourceItem) {
                        isDestoryed = true;
                        break;
                    }
                }
                if (!isDestoryed) {
                    return false;
                }
            }
            return isDestoryed;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            ServiceInfo2 other = (ServiceInfo2) o;
            // Mutual matching requires the same interface set in any order and paths that are
            // equal or cover each other through wildcards. hashCode uses only the path, so equal
            // keys share a hash.
            return matches(other) && other.matches(this);
        }

        @Override
        public int hashCode() {
            return path.hashCode();
        }

    }

    /**
     * Proxy holder with one target plus optional extras; once any extra exists, calls go to the
     * extras instead of the target.
     */
    static class ServiceWrapper extends ServiceProxy {
        private final List<PrioritizedService> extras = new ArrayList<>();

        private Object target;

        public ServiceWrapper(Class<?>[] interfaces) {
            super(interfaces);
        }

        static ServiceWrapper create2(Class<?>[] interfaces) {
            // Errors while creating the proxy are logged and turned into null.
            if (interfaces == null) {
                return null;
            }

            try {
                return new ServiceWrapper(interfaces);
            } catch (Throwable e) {
                Log.e("ServiceManagerImpl", "create: ", e);
            }
            return null;
        }

        @Override
        public Object getTarget() {
            return target;
        }

        @Override
        protected ServiceProxy createWrapper(Class<?>[] interfaces) {
            return new ServiceWrapper(interfaces);
        }

        @Override
        protected Object invokeTarget(Object proxy, Object target, Method method, Object[] args) {
            // Extras are called in ascending priority order and their return values are dropped.
            // The final call passes no target, so the caller receives the default value for the
            // return type.
            if (!extras.isEmpty()) {
                synchronized (extras) {
                    for (final PrioritizedService s : extras) {
                        final Object ret = super.invokeTarget(proxy, s.service, method, args);
                        if (method.getReturnType() != Void.class && method.getReturnType() != void.class) {
                            Log.e("ServiceManagerImpl", "onInvoke: ignore return value " + ret + " from " + s.service + "."
                                    + method.getName());
                        }
                    }
                }
                return super.invokeTarget(proxy, null, method, args);
            }
            return super.invokeTarget(proxy, target, method, args);
        }

        /**
         * Adds the service only when it is absent (containsExtra returns true then), then
         * re-sorts. The sort is stable, so equal priorities keep insertion order. Example: extras
         * added at 5 and then -1 are called -1 first.
         */
        public void addExtra(int pri, Object service) {
            synchronized (extras) {
                if (containsExtra(service)) {
                    extras.add(new PrioritizedService(pri, service));
                }
                Collections.sort(extras);
            }
        }

        // returns true when the service is not yet among the extras
        public boolean containsExtra(Object service) {

            for (final PrioritizedService s : extras) {
                if (s.service == service || s.service.equals(service)) {
                    return false;
                }
            }
            return true;
        }

        public void setTarget(Object target) {
            this.target = target;
        }

    }

    /**
     * Orders by priority alone, lowest first.
     */
    static class PrioritizedService implements Comparable<PrioritizedService> {
        private final Object service;
        private final int priority;

        public PrioritizedService(int pri, Object service) {
            priority = pri;
            this.service = service;
        }

        @Override
        public int compareTo(PrioritizedService another) {
            return Integer.compare(priority, another.priority);
        }
    }
}
