package com.dalmevio.mse.entity.dto.task

import android.net.Uri
import java.io.Serializable
import kotlin.random.Random

/**
 * Description : 常用文件模型
 */
data class UploadFileDTO(
        @Transient var uri: Uri? = null,
        var type: String? = null,
        var fileUrl: String? = null,
        var uploadResult: Boolean? = null,
        val random: Int = Random.nextInt(0, 30000),
        var isCover: Boolean = false,
        var documentId: String? = null
) : Serializable
