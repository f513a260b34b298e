/*
 * Classes with no members; only their type and identity matter to whatever keeps them.
 */
package app.pay.container

// What the holders and IdentityLambda hold; nothing is called on them yet.

class PayRepository

class DataRepository

class PayLogger

class SessionManager

internal class ModelState {
    class ModelItem
}
