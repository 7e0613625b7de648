/*
 * Holds one shared integer constant, SPACING, set to 2.
 */
package app.config

/**
 * 配置常量类
 */
object AppConstants {

    const val SPACING: Int = 2

}
