/*
 * Holds the two picture addresses of one gallery page.
 */
package com.qualeno.meepo.ui.galley

/**
 * one page of the gallery: the picture shown first and the full-size picture loaded over it
 */
class GallerySource {
    var thumbnailUrl: String? = null
    var imageUrl: String? = null
}
