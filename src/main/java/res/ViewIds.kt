package res

import yo.app.R

object ViewIds {
    val loading: Int = R.id.loading
    val title: Int = R.id.title
    val icon: Int = R.id.icon
}
