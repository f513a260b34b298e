/*
 * Names the stores and holds the current one, GOOGLE until set.
 */
package store

/** The stores the app is sold in. */
enum class Store { GOOGLE, HUAWEI }

/** The store this build is for. */
object StoreInfo {
    var store = Store.GOOGLE
}
