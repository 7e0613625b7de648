package com.dalmevio.mse.entity.base

import i.i.a.c.a.a0.c

/**
 * isHeader overrides the member of c. child and title default to null.
 */
class BaseSection<T> constructor(override val isHeader: Boolean, val child: T? = null, val title: String? = null) : c
