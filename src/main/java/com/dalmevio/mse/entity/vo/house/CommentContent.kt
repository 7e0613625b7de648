/*
 * Three optional comment strings, all defaulting to null and read-only after construction.
 */
package com.dalmevio.mse.entity.vo.house

data class CommentContent(
        val content_type: String?=null,
        val visit_comment: String?=null,
        val visit_content: String?=null
)
