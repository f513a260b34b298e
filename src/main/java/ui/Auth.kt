package ui

/** Sign-in; nobody signs in here. */
class Auth {
    class SignInEvent
}
