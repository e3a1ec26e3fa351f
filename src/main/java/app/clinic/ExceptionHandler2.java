/*
 * Callback that receives a message together with the exception it describes.
 */
package app.clinic;

public interface ExceptionHandler2 {

    void handle(String msg, Exception e);
}
