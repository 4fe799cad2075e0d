/*
 * Makes a copy of a bitmap with only the chosen corners rounded. Callers combine the companion's
 * corner bit flags with `or` and pass them to `roundCorners`. It draws an opaque rounded rectangle
 * as a mask, paints square patches over the corners that were not requested, then draws the source
 * through `SRC_IN` so only pixels under the mask remain. `roundResource` and `roundBitmapDrawable`
 * wrap that result in a `BitmapDrawable`. If anything throws during drawing, the input bitmap
 * comes back unchanged.
 */
package unnamed

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable

class RoundBitmap {
    companion object {
        private val NONE: Int = 0
        private var TOP_LEFT = 0x01
        private var TOP_RIGHT = 0x02
        private var BOTTOM_LEFT = 0x04
        private var BOTTOM_RIGHT = 0x08
        /**
         * Combines all four single-corner bits into 0x0F, which `roundCorners` uses to invert the
         * caller's selection.
         */
        private var ALL =
            TOP_LEFT or TOP_RIGHT or BOTTOM_LEFT or BOTTOM_RIGHT
        private var TOP = TOP_LEFT or TOP_RIGHT
        private var BOTTOM = BOTTOM_LEFT or BOTTOM_RIGHT
        private var LEFT = TOP_LEFT or BOTTOM_LEFT
        private var RIGHT = TOP_RIGHT or BOTTOM_RIGHT

        public val none: Int
            get() = NONE
        public val topLeft: Int
            get() = TOP_LEFT
        public val topRight: Int
            get() = TOP_RIGHT
        public val bottomLeft: Int
            get() = BOTTOM_LEFT
        public val bottomRight: Int
            get() = BOTTOM_RIGHT
        public val all: Int
            get() = ALL
        public val top: Int
            get() = TOP
        public val bottom: Int
            get() = BOTTOM
        public val left: Int
            get() = LEFT
        public val right: Int
            get() = RIGHT


        /**
         * The radius sets both the corner curve and the side length of each square patch, so
         * radius 20 on a 100×100 bitmap squares off 20×20 pixels at each corner left unrounded.
         */
        fun roundCorners(bitmap: Bitmap, radius: Int, cornerFlags: Int): Bitmap {
            try {
                val width = bitmap.width
                val height = bitmap.height
                val paintingBoard: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(paintingBoard)
                // Fills the board with fully transparent pixels so that everything outside the
                // mask stays empty after compositing.
                canvas.drawARGB(0, 0, 0, 0)

                val paint = Paint()
                paint.isAntiAlias = true
                paint.color = Color.BLACK

                val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
                canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)

                // Corners that are not requested get filled back in as square corners
                val mCornerFlags = cornerFlags xor ALL

                // For example, cornerFlags = `TOP` (0x03) gives 0x03 xor 0x0F = 0x0C, so only the
                // two bottom corners are filled back in as squares.
                if ((TOP_LEFT and mCornerFlags) != 0) {
                    drawTopLeft(canvas, paint, radius, width, height)
                }
                if ((TOP_RIGHT and mCornerFlags) != 0) {
                    drawTopRight(canvas, paint, radius, width, height)
                }
                if ((BOTTOM_LEFT and mCornerFlags) != 0) {
                    drawBottomLeft(canvas, paint, radius, width, height)
                }
                if ((BOTTOM_RIGHT and mCornerFlags) != 0) {
                    drawBottomRight(canvas, paint, radius, width, height)
                }
                // `SRC_IN` keeps source pixels only where the board is already opaque, so the
                // bitmap takes on the shape of the mask.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                canvas.drawBitmap(bitmap, Rect(0, 0, width, height), Rect(0, 0, width, height), paint)
                return paintingBoard

            }
            catch (e: Exception) {
            }
            // Any exception in the block above ends here and returns the original bitmap
            // unrounded.
            return bitmap
        }

        fun roundResource(res: Resources, resId: Int, radius: Int, cornerFlags: Int): BitmapDrawable {
            // If decoding yields null, the drawable is built with a null bitmap and no rounding is
            // done.
            val bitmap: Bitmap? = BitmapFactory.decodeResource(res, resId)
            return BitmapDrawable(res, bitmap?.let { roundCorners(it, radius, cornerFlags) })
        }

        fun roundBitmapDrawable(res: Resources, bitmap: Bitmap, radius: Int, cornerFlags: Int): BitmapDrawable {
            return BitmapDrawable(res, roundCorners(bitmap, radius, cornerFlags))
        }

        /**
         * A radius×radius square at the origin covers the rounded arc completely, so this corner
         * ends up square again.
         */
        private fun drawTopLeft(canvas: Canvas, paint: Paint, radius: Int, width: Int, height: Int) {
            canvas.drawRect(Rect(0, 0, radius, radius), paint)
        }

        private fun drawTopRight(canvas: Canvas, paint: Paint, radius: Int, width: Int, height: Int) {
            canvas.drawRect(Rect(width - radius, 0, width, radius), paint)
        }

        private fun drawBottomLeft(canvas: Canvas, paint: Paint, radius: Int, width: Int, height: Int) {
            canvas.drawRect(Rect(0, height - radius, radius, height), paint)
        }

        private fun drawBottomRight(canvas: Canvas, paint: Paint, radius: Int, width: Int, height: Int) {
            canvas.drawRect(Rect(width - radius, height - radius, width, height), paint)
        }
    }
}
