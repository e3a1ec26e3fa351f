/*
 * Plain data holder with a count, a timestamp and a name.
 */
package model;

public class Record {
    public int count;
    public long timestamp;
    public String name;
}
