/*
 * A Hud holds the one LicenseBadge made with it. The badge stores days left as given, starting at
 * -1.
 */
package window

/** The heads-up display over the landscape. */
class Hud {
    val licenseBadge = LicenseBadge()
}

/** Shows the days left of a limited licence; -1 hides it. */
class LicenseBadge {
    private var daysLeft = -1

    fun getDaysLeft() = daysLeft

    fun setDaysLeft(days: Int) {
        daysLeft = days
    }
}
