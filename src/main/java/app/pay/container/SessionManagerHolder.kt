/*
 * Wraps one session manager reference in a public class without behavior.
 */
package app.pay.container

class SessionManagerHolder(val sessionManager: SessionManager) {
}
