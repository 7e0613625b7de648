package com.dalmevio.mse.entity.base

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * isHeader overrides the member of SectionEntity. child and title default to null.
 */
class BaseSection<T> constructor(override val isHeader: Boolean, val child: T? = null, val title: String? = null) : SectionEntity
