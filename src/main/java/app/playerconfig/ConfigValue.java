/*
 * Holds one text value in a public mutable field.
 */
package app.playerconfig;

public class ConfigValue {

    public String text;
}
