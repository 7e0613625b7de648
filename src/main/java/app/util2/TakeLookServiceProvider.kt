/*
 * Lets a TalvoNoRepository factory be passed anywhere a () -> TalvoNoRepository is expected.
 */
package app.util2

import app.talvono.api.TalvoNoRepository

// 工厂方法：每次调用创建一个新的 TalvoNoRepository
object TakeLookServiceProvider : () -> TalvoNoRepository {
    override fun invoke(): TalvoNoRepository = TalvoNoRepository()
}
