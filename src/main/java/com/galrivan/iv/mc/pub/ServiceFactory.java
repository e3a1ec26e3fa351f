package com.galrivan.iv.mc.pub;

/**
 * Describes one service to the locator and builds it. The module registry lists one factory per
 * registered service; the locator keys each by its path and interfaces and calls create() the
 * first time the service is asked for.
 */
public interface ServiceFactory {
    /**
     * The path the service is registered under, equal to its @ServiceRegistration value.
     */
    String getPath();

    /**
     * The interfaces callers may ask for; the locator hands out a proxy that offers them.
     */
    Class<?>[] getInterfaces();

    /**
     * Lower values come first when a wildcard lookup calls several services in turn.
     */
    int getPriority();

    /**
     * The class create() returns, so a lookup by that class finds this factory.
     */
    Class<?> getServiceClass();

    /**
     * Builds a new instance of the service.
     */
    Object create();
}
