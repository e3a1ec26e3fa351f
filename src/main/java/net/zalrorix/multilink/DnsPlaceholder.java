/*
 * Declares an empty class with no fields, methods or supertype beyond Object.
 */
package net.zalrorix.multilink;

public class DnsPlaceholder {
}
