/*
 * Names the two kinds of source an imported image can come from.
 */
package base

/** Importing an image into a landscape. */
object PhotoImport {
    enum class ImageSource { Photo, SharedLandscape }
}
