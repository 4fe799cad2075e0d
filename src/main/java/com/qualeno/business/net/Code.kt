package com.qualeno.business.net

/**
 *class: [Code]
 *
 *class-comment: Response Code
 *
 */
object Code {
    /**
     * Only this value is treated as success by WSCNRespFlow; every other code becomes an
     * ApiException.
     */
    const val successCode          = 20000  // net result is ok.
    const val code444              = 444
    const val code222              = 222
}
