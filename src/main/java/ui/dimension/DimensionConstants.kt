/*
 * Declares an empty class with no fields, constants or methods.
 */
package ui.dimension

class DimensionConstants {
}
