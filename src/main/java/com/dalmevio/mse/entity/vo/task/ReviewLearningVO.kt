package com.dalmevio.mse.entity.vo.task

/**
 * 回顾学习考核实体
 * @property people String? 员工
 * @property reviewWay String? 回顾方式
 * @property reviewMaterials String? 回顾内容
 * @property reviewMaterialsLength String? 回顾内容长度
 */
data class ReviewLearningVO(val people: String? = null, val reviewMaterials: String? = null, val reviewMaterialsLength: String? = null, val reviewTime: String? = null, val reviewWay: String? = null)
