/*
 * Empty marker class that tags the Bubble module with the @Module annotation.
 */
package com.qualeno.meepo.bubble;

import com.qualeno.robin.annotation.Module;

@Module("Bubble")
public class Bubble {
}
