package org.velreren.video.module.icommunication;

/**
 * A module reached through the module manager: it answers queries and takes actions described by
 * a bean. The host-process forms do the same in the main process; with one process they are the
 * plain forms.
 */
public interface ICommunication<T> {

    <V> V getDataFromModule(T bean);

    void sendDataToModule(T bean);

    <V> void sendDataToModule(T bean, Callback<V> callback);

    <V> V getDataFromHostProcessModule(T bean);

    void sendDataToHostProcessModule(T bean);

    <V> void sendDataToHostProcessModule(T bean, Callback<V> callback);
}
