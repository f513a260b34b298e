/*
 * Callback that logs a fixed error message about mobile phone account payment, ignoring its
 * argument.
 */
package app.pay.container

internal class PhoneAccountErrorHandler(private val logger: Logger) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        logger.log("Error occurred during payment by mobile phone account")
    }
}
