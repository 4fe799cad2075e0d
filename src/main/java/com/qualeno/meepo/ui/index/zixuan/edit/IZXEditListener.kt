/*
 * Declares a listener interface with no members, so it can serve only as a type.
 */
package com.qualeno.meepo.ui.index.zixuan.edit

interface IZXEditListener{
}
