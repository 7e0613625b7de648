package com.dalmevio.mse.entity.dto.report_prepared

/**
 * 新建报备
 */
class ProjectParamDTO(val name: String?)
