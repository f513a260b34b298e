/*
 * Maps nine certificate slots to raw resource ids, with null for empty slots; here only slots 1, 2
 * and 6 have resources, so callers must check for null.
 */
package facade

import app.pay.container.R

/** Raw resource ids of the certificates the SDK can bundle; null for those this build does not bundle. */
object CertificateResources {
    val certificate1: Int? = R.raw.certificate1
    val certificate2: Int? = R.raw.certificate2
    val certificate3: Int? = null
    val certificate4: Int? = null
    val certificate5: Int? = null
    val certificate6: Int? = R.raw.certificate6
    val certificate7: Int? = null
    val certificate8: Int? = null
    val certificate9: Int? = null
}
