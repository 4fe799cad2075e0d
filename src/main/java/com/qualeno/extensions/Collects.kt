/*
 * Emptiness checks for lists and maps, with callback variants.
 */
package com.qualeno.extensions

/**
 * True only for a non-null list with at least one element, so null gives false.
 */
fun <E> List<E>?.isNotNullOrEmpty():Boolean{
   return this != null && !this.isEmpty()
}

inline fun <E> List<E>.ifNotEmpty( action:()->Unit){
    if (this.isNotEmpty()){
        action()
    }
}

inline fun <E> List<E>.ifNotEmptyOrElse( action1:()->Unit,action2:() -> Unit){
    if (this.isNotEmpty()){
        action1()
    }else {
        action2()
    }
}

fun Map<*, *>.isNotEmptyMap():Boolean{
    return !this.isEmpty()
}

inline fun Map<*, *>.ifMapNotEmpty( action:()->Unit){
    if (this.isNotEmpty()){
        action()
    }
}
