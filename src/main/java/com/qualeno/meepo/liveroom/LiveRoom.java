/*
 * Empty class whose only role is to carry the LiveRoom module annotation.
 */
package com.qualeno.meepo.liveroom;

import com.qualeno.robin.annotation.Module;

@Module(value = "LiveRoom")
public class LiveRoom {
}
