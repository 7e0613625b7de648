package com.dalmevio.mse.entity.model.approve

/**
 * Both paths are mutable and null by default, so either may be unset.
 */
data class UploadData(
    /**
     * 显示图片用的本地图片
     */
    var localPath: String? = null,
    /**
     * 上传转换后的 oss 图片地址，上传成功后保存
     */
    var ossPath: String? = null
)
