/*
 * Declares an empty class with no members, state or behavior.
 */
package com.qualeno.meepo.bean

class KotlinTest
