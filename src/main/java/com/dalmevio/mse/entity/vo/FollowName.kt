/*
 * Gives SelectedBean a mutable name string; as a plain class, it gets no generated equality.
 */
package com.dalmevio.mse.entity.vo

class FollowName(var name: String) : SelectedBean()
