package data.task.base;

/**
 * Names the network the device is on, so cached lookups of one network are not used on another.
 */
public interface Repository {

    String getNetworkId();
}
