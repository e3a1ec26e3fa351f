/*
 * Abstract base for named SLF4J loggers in this package. It holds the logger name, leaves every
 * logging method to subclasses and makes serialization name-based. When an instance is
 * deserialized, readResolve discards it and returns whatever LoggerFactory hands out for the same
 * name, so only the name matters in the stream. Being package-private, it can be extended only
 * from org.slf4j.helpers.
 */
package org.slf4j.helpers;

import java.io.Serializable;

import org.slf4j.Marker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class NamedLoggerBase implements Logger, Serializable {
    /**
     * Fixed stream id. Changing it makes loggers serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 7535258609338176893L;

    /**
     * Set by subclasses. It is what getName reports and the only state readResolve uses, so an
     * unset name is what reaches getLogger.
     */
    protected String name;

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Redeclaring Logger methods as abstract adds no behaviour, and a concrete subclass must
     * implement all of them. Each of the five levels repeats the same twelve forms: an enabled
     * check, message only, one, two or varargs arguments, message with Throwable, and those six
     * again with a Marker.
     */
    @Override
    public abstract boolean isTraceEnabled();

    @Override
    public abstract void trace(String msg);

    @Override
    public abstract void trace(String format, Object arg);

    @Override
    public abstract void trace(String format, Object arg1, Object arg2);

    public abstract void trace(String format, Object... arguments);

    @Override
    public abstract void trace(String msg, Throwable t);

    /**
     * From here the trace forms repeat with a leading Marker argument.
     */
    public abstract boolean isTraceEnabled(Marker marker);

    public abstract void trace(Marker marker, String msg);

    public abstract void trace(Marker marker, String format, Object arg);

    public abstract void trace(Marker marker, String format, Object arg1, Object arg2);

    public abstract void trace(Marker marker, String format, Object... argArray);

    public abstract void trace(Marker marker, String msg, Throwable t);

    /**
     * Debug forms, matching trace one for one.
     */
    public abstract boolean isDebugEnabled();

    public abstract void debug(String msg);

    public abstract void debug(String format, Object arg);

    public abstract void debug(String format, Object arg1, Object arg2);

    public abstract void debug(String format, Object... arguments);

    public abstract void debug(String msg, Throwable t);

    public abstract boolean isDebugEnabled(Marker marker);

    public abstract void debug(Marker marker, String msg);

    public abstract void debug(Marker marker, String format, Object arg);

    public abstract void debug(Marker marker, String format, Object arg1, Object arg2);

    public abstract void debug(Marker marker, String format, Object... arguments);

    public abstract void debug(Marker marker, String msg, Throwable t);

    public abstract boolean isInfoEnabled();

    public abstract void info(String msg);

    public abstract void info(String format, Object arg);

    public abstract void info(String format, Object arg1, Object arg2);

    public abstract void info(String format, Object... arguments);

    public abstract void info(String msg, Throwable t);

    public abstract boolean isInfoEnabled(Marker marker);

    public abstract void info(Marker marker, String msg);

    public abstract void info(Marker marker, String format, Object arg);

    public abstract void info(Marker marker, String format, Object arg1, Object arg2);

    public abstract void info(Marker marker, String format, Object... arguments);

    public abstract void info(Marker marker, String msg, Throwable t);

    public abstract boolean isWarnEnabled();

    public abstract void warn(String msg);

    public abstract void warn(String format, Object arg);

    public abstract void warn(String format, Object arg1, Object arg2);

    public abstract void warn(String format, Object... arguments);

    public abstract void warn(String msg, Throwable t);

    public abstract boolean isWarnEnabled(Marker marker);

    public abstract void warn(Marker marker, String msg);

    public abstract void warn(Marker marker, String format, Object arg);

    public abstract void warn(Marker marker, String format, Object arg1, Object arg2);

    public abstract void warn(Marker marker, String format, Object... arguments);

    public abstract void warn(Marker marker, String msg, Throwable t);

    /**
     * Error is the last level; with it the class declares sixty abstract logging methods in all.
     */
    public abstract boolean isErrorEnabled();

    @Override
    public abstract void error(String msg);

    public abstract void error(String format, Object arg);

    public abstract void error(String format, Object arg1, Object arg2);

    public abstract void error(String format, Object... arguments);

    @Override
    public abstract void error(String msg, Throwable t);

    public abstract boolean isErrorEnabled(Marker marker);

    public abstract void error(Marker marker, String msg);

    public abstract void error(Marker marker, String format, Object arg);

    public abstract void error(Marker marker, String format, Object arg1, Object arg2);

    public abstract void error(Marker marker, String format, Object... arguments);

    public abstract void error(Marker marker, String msg, Throwable t);

    /**
     * Java serialization calls this after reading an instance, and the returned logger replaces
     * the deserialized object. The caller therefore gets the logger LoggerFactory provides for
     * this name rather than the object read from the stream.
     */
    protected Object readResolve() {
        return LoggerFactory.getLogger(getName());
    }
}
