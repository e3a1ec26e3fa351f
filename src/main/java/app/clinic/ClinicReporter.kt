/*
 * Routes error and suspicious-state reports to log output and then to handlers from a replaceable
 * provider. Until `setHandlerProvider` or `setHandlers` installs one, the default provider returns
 * no-op handlers, so reports are only logged. Handlers are fetched from the provider on every
 * report, so a new provider takes effect on the next call.
 */
package app.clinic

import com.velreren.qyui.utils.Logger2

object ClinicReporter {

    private var handlerProvider: ClinicHandlerProvider =
        object : ClinicHandlerProvider {
            override fun getClinicExceptionHandler(): ExceptionHandler2 = NoopExceptionHandler()

            override fun getClinicSuspiciousHandler(): SuspiciousHandler = NoopSuspiciousHandler()
        }

    fun reportException(module: String, exception: Exception) {
        Logger2.errorIfEnabled(module, exception)
        handlerProvider.clinicExceptionHandler.handle(module, exception)
    }

    fun reportSuspicious(module: String, info: Any) {
        Logger2.error(module, info)
        handlerProvider.clinicSuspiciousHandler.handle(module, info)
    }

    /**
     * Replaces the previous provider outright; nothing is chained.
     */
    fun setHandlerProvider(provider: ClinicHandlerProvider) {
        handlerProvider = provider
    }

    /** Same as setHandlerProvider. */
    fun setHandlers(provider: ClinicHandlerProvider) {
        setHandlerProvider(provider)
    }

    private class NoopExceptionHandler : ExceptionHandler2 {
        override fun handle(module: String, exception: Exception) {
        }
    }

    private class NoopSuspiciousHandler : SuspiciousHandler {
        override fun handle(module: String, info: Any) {
        }
    }
}
