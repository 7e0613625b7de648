/*
 * Gson type token keeping the generic ResultVO<String> type for parsing token responses.
 */
package com.dalmevio.mse.message.push

import com.dalmevio.mse.entity.base.ResultVO
import com.google.gson.reflect.TypeToken

class ResultVOTypeToken : TypeToken<ResultVO<String>>()
