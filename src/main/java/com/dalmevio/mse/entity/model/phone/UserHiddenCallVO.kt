/*
 * Names a list type of UserHiddenCallVOItem entries and adds no members.
 */
package com.dalmevio.mse.entity.model.phone

import java.util.ArrayList

class UserHiddenCallVO : ArrayList<UserHiddenCallVOItem>()
