package ui.adapter.base.module

/** Marks a list adapter whose rows can be picked (HouseSelectAdapter's select checkbox). */
interface ItemSelectable
