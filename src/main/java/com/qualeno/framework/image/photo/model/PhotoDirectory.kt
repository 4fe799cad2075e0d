/*
 * Holds one album. Its bucket id and name identify it, photos are added one at a time, and the
 * cover and date are set by the album builder.
 */
package com.qualeno.framework.image.photo.model

class PhotoDirectory {
    var bucketId: String = ""
    var name: String = ""
    var coverPath: String = ""
    /**
     * addPhoto casts this to MutableList, so assigning a read-only list here would make later adds
     * throw.
     */
    var photos: List<Photo> = ArrayList()
    private var dateAdded: Long = 0

    val photoPaths: List<String>
        get() {
            // Builds a new list on every access, which costs O(n) per call.
            val paths = ArrayList<String>(photos.size)
            for (photo in photos) {
                paths.add(photo.path)
            }
            return paths
        }

    fun setDateAdded(dateAdded: Long) {
        this.dateAdded = dateAdded
    }

    fun getDateAdded() = dateAdded

    override fun equals(other: Any?): Boolean {
        if(this===other) return true
        if(other !is PhotoDirectory) return false
        // Photos, cover and date are not part of equality, and hashCode uses the same two fields
        // to stay consistent with it.
        return this.bucketId==other.bucketId&&this.name==other.name
    }

    override fun hashCode(): Int {
        return this.bucketId.hashCode()*31+this.name.hashCode()
    }

    fun addPhoto(id: Int, imagePath: String) {
        (photos as MutableList).add(Photo(id, imagePath))
    }
}
