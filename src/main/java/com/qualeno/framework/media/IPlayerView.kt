/*
 * View side of a player: exposes its TextureView, resets, and accepts media as Uri or IDataSource.
 */
package com.qualeno.framework.media

import android.net.Uri
import android.view.TextureView

interface IPlayerView {

    fun reset()

    fun getTextureView(): TextureView

    fun setDataSource(dataSource: DataSources.IDataSource)

    fun setDataSource(uri: Uri)
}
