package app.house.store

/**
 * 注解在运行时不保留
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SourceRetainedMarker
