/*
 * Mutable holder for a single public text value.
 */
package net.rentarex;

public class Payload {

	public String text;
}
