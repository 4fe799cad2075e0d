package com.qualeno.business.net

/**
 *class: [ApiException]
 *
 *class-comment: Server Response ErrorBody
 *
 */
class ApiException(val errorCode: Int, val errorMsg: String) : Exception()
