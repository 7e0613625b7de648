/*
 * Builds a new TalvoNoRepository on every invoke, usable as a lazy initializer.
 */
package app.util2

import app.talvono.api.TalvoNoRepository

/**
 * VR API 实例工厂
 */
object VrApiFactory : () -> TalvoNoRepository {
    override fun invoke(): TalvoNoRepository {
        return TalvoNoRepository()
    }
}
