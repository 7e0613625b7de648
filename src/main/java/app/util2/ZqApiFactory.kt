package app.util2

import app.talvono.api.TalvoNoRepository

/**
 * VR 业务仓库工厂函数，供 lazy 创建 TalvoNoRepository 实例
 */
object ZqApiFactory : () -> TalvoNoRepository {
    override fun invoke(): TalvoNoRepository {
        return TalvoNoRepository()
    }
}
