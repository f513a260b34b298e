/*
 * Adds method-style setters and getters to DisplayObject, each reading or writing the property of
 * the same name, for callers that use method calls.
 */
package app.scenario

import rs.lib.mp.pixi.DisplayObject

// Setter and getter calls on display objects, whose fields are properties.

fun DisplayObject.setName(value: String) {
    name = value
}

fun DisplayObject.getName() = name

fun DisplayObject.setX(value: Float) {
    x = value
}

fun DisplayObject.setY(value: Float) {
    y = value
}

fun DisplayObject.getWidth() = width

fun DisplayObject.getHeight() = height

fun DisplayObject.setColor(value: Int) {
    color = value
}

fun DisplayObject.setAlpha(value: Float) {
    alpha = value
}
