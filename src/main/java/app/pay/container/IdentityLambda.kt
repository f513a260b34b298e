/*
 * Returns the given model item unchanged, as a stateless shared identity mapping.
 */
package app.pay.container

internal object IdentityLambda : Function1<ModelState.ModelItem, ModelState.ModelItem> {
    override fun invoke(item: ModelState.ModelItem): ModelState.ModelItem {
        return item
    }
}
