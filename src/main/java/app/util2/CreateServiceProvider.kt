package app.util2

import app.talvono.api.TalvoNoRepository

// 创建 VR 订单时使用的 TalvoNoRepository 工厂
val helper_scopeVRRepository: () -> TalvoNoRepository = {
    TalvoNoRepository()
}
