/*
 * Maps codes 1, 4 and 5 to 22 and all other codes to 0.
 */
package passport.login;

public class CodeMapper {
    public static int mapBaseCode(int code) {
        if(code == 1 || code == 4 || code == 5) {
            return 22;
        } else {
            return 0;
        }
    }
}
