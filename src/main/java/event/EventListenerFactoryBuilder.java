/*
 * Callers chain add calls to collect factories, then give the builder to an OkHttp client as its
 * one factory. For each new call, create asks every added factory for its own listener and wraps
 * the non-null ones in a CompositeEventListener. That composite holds nothing but its list and
 * overrides each callback with the same loop, so each event reaches every wrapped listener one
 * after another on the thread OkHttp reports it on. The factories list is read again on each
 * create, so factories added later affect only calls created afterwards.
 */
package event;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One OkHttp event-listener factory made of several: each call gets a listener that hands every
 * event to the listeners of all the added factories, in the order they were added.
 */
public class EventListenerFactoryBuilder implements EventListener.Factory {

    /**
     * Kept in add order, which is the order listeners see each event; duplicates are kept, so a
     * factory added twice yields two listeners per call.
     */
    private final List<EventListener.Factory> factories = new ArrayList<>();

    public EventListenerFactoryBuilder add(EventListener.Factory factory) {
        // A null factory is dropped here so create never meets one; returning this lets calls
        // chain, as in add(a).add(b).
        if (factory != null) {
            factories.add(factory);
        }
        return this;
    }

    @Override
    public EventListener create(Call call) {
        // Sized to the factory count as an upper bound: with three factories of which one returns
        // null, the list ends with two listeners.
        List<EventListener> listeners = new ArrayList<>(factories.size());
        for (EventListener.Factory factory : factories) {
            EventListener listener = factory.create(call);
            // A factory may return null to take no part in a call; skipping it keeps every loop in
            // the composite free of null checks.
            if (listener != null) {
                listeners.add(listener);
            }
        }
        // With no factories, or all of them returning null, a composite still comes back and each
        // callback loops over an empty list, doing nothing.
        return new CompositeEventListener(listeners);
    }

    /**
     * Hands each event to every listener.
     */
    private static final class CompositeEventListener extends EventListener {

        /**
         * Built fresh in create for one call and never changed, so later adds to the builder don't
         * reach calls already started.
         */
        private final List<EventListener> listeners;

        CompositeEventListener(List<EventListener> listeners) {
            this.listeners = listeners;
        }

        @Override
        public void callStart(Call call) {
            // If a listener throws, the loop stops, later listeners miss this event and the
            // exception goes back to OkHttp; the same holds for each callback below.
            for (EventListener listener : listeners) {
                listener.callStart(call);
            }
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            for (EventListener listener : listeners) {
                listener.dnsStart(call, domainName);
            }
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            for (EventListener listener : listeners) {
                listener.dnsEnd(call, domainName, inetAddressList);
            }
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            for (EventListener listener : listeners) {
                listener.connectStart(call, inetSocketAddress, proxy);
            }
        }

        @Override
        public void secureConnectStart(Call call) {
            for (EventListener listener : listeners) {
                listener.secureConnectStart(call);
            }
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            for (EventListener listener : listeners) {
                listener.secureConnectEnd(call, handshake);
            }
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
            for (EventListener listener : listeners) {
                listener.connectEnd(call, inetSocketAddress, proxy, protocol);
            }
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
            // Every listener receives the same exception object, so one that changes it changes
            // what the listeners after it see.
            for (EventListener listener : listeners) {
                listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
            }
        }

        @Override
        public void connectionAcquired(Call call, Connection connection) {
            for (EventListener listener : listeners) {
                listener.connectionAcquired(call, connection);
            }
        }

        @Override
        public void connectionReleased(Call call, Connection connection) {
            for (EventListener listener : listeners) {
                listener.connectionReleased(call, connection);
            }
        }

        @Override
        public void requestHeadersStart(Call call) {
            for (EventListener listener : listeners) {
                listener.requestHeadersStart(call);
            }
        }

        @Override
        public void requestHeadersEnd(Call call, Request request) {
            for (EventListener listener : listeners) {
                listener.requestHeadersEnd(call, request);
            }
        }

        @Override
        public void requestBodyStart(Call call) {
            for (EventListener listener : listeners) {
                listener.requestBodyStart(call);
            }
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            for (EventListener listener : listeners) {
                // byteCount is the size OkHttp reports for the sent body; each listener gets the
                // same value.
                listener.requestBodyEnd(call, byteCount);
            }
        }

        @Override
        public void requestFailed(Call call, IOException ioe) {
            for (EventListener listener : listeners) {
                listener.requestFailed(call, ioe);
            }
        }

        @Override
        public void responseHeadersStart(Call call) {
            for (EventListener listener : listeners) {
                listener.responseHeadersStart(call);
            }
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            for (EventListener listener : listeners) {
                listener.responseHeadersEnd(call, response);
            }
        }

        @Override
        public void responseBodyStart(Call call) {
            for (EventListener listener : listeners) {
                listener.responseBodyStart(call);
            }
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            for (EventListener listener : listeners) {
                listener.responseBodyEnd(call, byteCount);
            }
        }

        @Override
        public void responseFailed(Call call, IOException ioe) {
            for (EventListener listener : listeners) {
                listener.responseFailed(call, ioe);
            }
        }

        @Override
        public void callEnd(Call call) {
            // In OkHttp, callEnd or callFailed is the last event of a call, so a listener can
            // release its per-call state in either one.
            for (EventListener listener : listeners) {
                listener.callEnd(call);
            }
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            for (EventListener listener : listeners) {
                listener.callFailed(call, ioe);
            }
        }
    }
}
