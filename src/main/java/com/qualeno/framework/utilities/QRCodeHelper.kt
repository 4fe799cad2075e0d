/*
 * Builds a square QR code bitmap with ZXing from settings given through chained setters, and can
 * draw a logo over its center. The settings sit in fields and in the hints table handed to
 * QRCodeWriter. generateBitmap reads them only when it is called, so the setters must run before
 * it. A WriterException gives null instead of a bitmap.
 */
package com.qualeno.framework.utilities

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import androidx.annotation.DrawableRes
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.Hashtable

/**
 * 二维码生成工具（基于Google Zxing）
 */
class QRCodeHelper {

    /**
     * Passed as is to QRCodeWriter.encode. init sets the defaults, and setErrorCorrectionLevel and
     * setHint overwrite them.
     */
    private val hints: Hashtable<EncodeHintType, Any> = Hashtable()

    private var content: String? = null

    /**
     * The requested width and height of the encoded matrix, in pixels.
     */
    private var size = 600

    private var logo: Bitmap? = null

    private var foregroundColor: Int = Color.BLACK

    private var errorCorrectionLevel: ErrorCorrectionLevel = ErrorCorrectionLevel.M

    init {
        hints[EncodeHintType.ERROR_CORRECTION] = errorCorrectionLevel
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        hints[EncodeHintType.MARGIN] = 1
    }

    fun setContent(content: String): QRCodeHelper {
        this.content = content
        return this
    }

    fun setSize(size: Int): QRCodeHelper {
        this.size = size
        return this;
    }

    fun setLogo(logo: Bitmap?): QRCodeHelper {
        this.logo = logo;
        return this;
    }

    fun setLogoResource(res: Resources, @DrawableRes resId: Int): QRCodeHelper {
        logo = BitmapFactory.decodeResource(res, resId)
        return this;
    }

    /**
     * A stronger level lets the code still scan when more of it is covered, as it is when a logo
     * is drawn over the center.
     */
    fun setErrorCorrectionLevel(level: ErrorCorrectionLevel): QRCodeHelper {
        hints.put(EncodeHintType.ERROR_CORRECTION, level)
        return this
    }

    fun setHint(key: EncodeHintType, value: Any): QRCodeHelper {
        hints.put(key, value)
        return this;
    }

    fun generateBitmap(): Bitmap? {
        try {
            val writer = QRCodeWriter()
            // Only WriterException is caught below, so any other exception from encode reaches the
            // caller.
            val matrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size, hints)
            val pixels = IntArray(matrix.width * matrix.height)
            for (y in 0 until matrix.height) {
                for (x in 0 until matrix.width) {
                    // The index uses the matrix width as the stride. The matrix can be larger than
                    // size by size when size is below the code's minimum width.
                    pixels[y * matrix.width + x] = if (matrix.get(x, y)) {
                        foregroundColor
                    } else {
                        Color.WHITE
                    }
                }
            }
            val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, matrix.width, 0, 0, matrix.width, matrix.height)

            return overlayLogo(bitmap, logo)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }

    private fun overlayLogo(qrCodeBitmap: Bitmap?, logo: Bitmap?): Bitmap? {
        if (qrCodeBitmap == null) {
            return null
        }
        if (logo == null) {
            return qrCodeBitmap
        }

        val qrCodeBitmapWidth = qrCodeBitmap.width
        val qrCodeBitmapHeight = qrCodeBitmap.height

        val logoWidth = logo.width
        val logoHeight = logo.height

        if (qrCodeBitmapWidth == 0 || qrCodeBitmapHeight == 0) {
            return null
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return qrCodeBitmap
        }

        // Scales the logo to one fifth of the code's width. A 600 px code and a 200 px logo give
        // 600 / 5 / 200 = 0.6, so the logo is drawn 120 px wide. Height uses the same factor,
        // which keeps the logo's aspect ratio.
        val logoScaleFactor = qrCodeBitmapWidth * 1.0f / 5 / logoWidth
        val newBitmap = Bitmap.createBitmap(qrCodeBitmapWidth, qrCodeBitmapHeight, Bitmap.Config.ARGB_8888)

        try {
            val canvas = Canvas(newBitmap)

            canvas.drawBitmap(qrCodeBitmap, 0f, 0f, null)
            // The scale pivots on the bitmap center, and the logo is placed centered in unscaled
            // coordinates. Its center therefore sits on the pivot and stays centered after
            // scaling.
            canvas.scale(logoScaleFactor, logoScaleFactor, (qrCodeBitmapWidth / 2).toFloat(), (qrCodeBitmapHeight / 2).toFloat())
            canvas.drawBitmap(logo, ((qrCodeBitmapWidth - logoWidth) / 2).toFloat(), ((qrCodeBitmapHeight - logoHeight) / 2).toFloat(), null)

            canvas.save()
            canvas.restore()
        } catch (e: Exception) {
            e.stackTrace
            // Any failure while drawing the logo gives null, not the code without the logo.
            return null
        }
        return newBitmap
    }

    companion object {
        /**
         * JvmStatic lets Java call QRCodeHelper.newInstance() directly rather than through
         * Companion.
         */
        @JvmStatic
        fun newInstance(): QRCodeHelper {
            return QRCodeHelper()
        }
    }
}
