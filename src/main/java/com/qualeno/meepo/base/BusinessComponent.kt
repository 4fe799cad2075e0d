/*
 * Empty class that carries the Module annotation named BusinessComponent.
 */
package com.qualeno.meepo.base

import com.qualeno.robin.annotation.Module

@Module("BusinessComponent")
class BusinessComponent {
}
