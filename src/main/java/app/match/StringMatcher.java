/*
 * A two-string predicate that DelegatingMatcher implements and forwards.
 */
package app.match;

public interface StringMatcher {

    boolean matches(String string1, String string2);

}
