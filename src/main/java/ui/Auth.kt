/*
 * Each signIn() call builds a new SignInEvent and dispatches it through onSignIn to whatever
 * listeners are registered there.
 */
package ui

import rs.core.event.EventDispatcher

/** Sign-in, a plain stand-in: signIn() signs in at once, with no account, and tells onSignIn. */
class Auth {
    class SignInEvent

    val onSignIn = EventDispatcher<SignInEvent>()

    fun signIn() = onSignIn.dispatch(SignInEvent())
}
