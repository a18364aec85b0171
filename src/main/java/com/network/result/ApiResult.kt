/*
 * Holds a server response. apiData returns the payload only when code equals 200.
 */
package com.network.result

import remote.core.error.ApiException

data class ApiResult<T> (val code:Int, val message: String, var data: T?) {
    //如果业务报错,直接抛出异常
    fun apiData():T? {
        if (code != 200) {
            throw ApiException(code,message)
        }
        return data
    }
}
