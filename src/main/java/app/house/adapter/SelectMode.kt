/*
 * A marker annotation with no members, kept in source only and discarded by compilation.
 */
package app.house.adapter

@Retention(AnnotationRetention.SOURCE)
annotation class SelectMode
