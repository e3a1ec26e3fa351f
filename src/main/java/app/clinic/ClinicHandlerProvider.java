/*
 * Supplies the clinic's exception handler and its suspicious-object handler.
 */
package app.clinic;

public interface ClinicHandlerProvider {

    ExceptionHandler2 getClinicExceptionHandler();

    SuspiciousHandler getClinicSuspiciousHandler();
}
