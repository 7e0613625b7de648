/*
 * Carries one image string whose image_type defaults to "BASE64" unless given.
 */
package com.dalmevio.mse.entity.dto

data class FaceVerifyItemDTO(var image:String,var image_type: String = "BASE64")
