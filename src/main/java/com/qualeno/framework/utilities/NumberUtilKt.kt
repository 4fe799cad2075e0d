/*
 * Turns numbers into display text, mostly as Spanny values colored by sign through the Float
 * getChangeColor: one color for positive values, another for negative values and a third for zero.
 * Large amounts are divided by 1e4, 1e8 or 1e12 and get the matching unit suffix. Nearly every
 * two-decimal result goes through formatTwoDecimals, which returns "0.00" when formatting throws.
 */
@file:JvmName("NumberUtilKt")

package com.qualeno.framework.utilities

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import java.text.DecimalFormat

/**
 * Only values above 0.000001 get a "+", so 1.5 gives "+1.50%". Negatives keep the minus sign that
 * DecimalFormat prints.
 */
fun formatPercent(number: Float): Spanny {
    return when {
        number > 0.000001 -> {
            Spanny("+" + number.formatTwoDecimals() + "%", ForegroundColorSpan(getChangeColor(number)))
        }
        number < 0 -> {
            Spanny(number.formatTwoDecimals() + "%", ForegroundColorSpan(getChangeColor(number)))
        }
        else -> {
            Spanny(number.formatTwoDecimals() + "%", ForegroundColorSpan(getChangeColor(number)))
        }
    }
}
/**
 * 返回带涨跌颜色的百分数字符串
 */
fun formatPercent(number: Double): Spanny {
    return formatPercent(number.toFloat())
}

fun formatPercent(numStr: String): Spanny {
    // Text that is not a number throws NumberFormatException here.
    return formatPercent(numStr.toDouble().toFloat())
}

fun Double.getChangeColor(): Int {
    return getChangeColor(this.toFloat())
}
fun String.getChangeColor(): Int {
    return getChangeColor(this.toDouble().toFloat())
}

fun getChangeColor(number:Float):Int{
    return when {
        number > 0.0 ->{
            Color.parseColor("#E62E4D")
        }
        number < 0.0 ->{
            Color.parseColor("#0ABF9B")
        }
        else ->{
            Color.parseColor("#666666")
        }
    }
}

fun Double.formatSignedLargeNumber():Spanny{
    var dstr:String
    val spanny = Spanny()
    // Magnitudes above 1e8 are shown in units of 1e8 with up to two decimals, and others in units
    // of 1e4 with exactly two. For example, 250000000 gives "2.5亿" and -35000 gives "-3.50万".
    if (Math.abs(this) > 100000000){
        dstr = DecimalFormat("0.##").format((this/1E8f))+"亿"
    }else{
        dstr = ((this / 10000f).formatTwoDecimals()) + "万"
    }

    if (this > 0.0){
        spanny.append("+"+dstr, ForegroundColorSpan(this.getChangeColor()))
    }else if (this < 0.0){
        spanny.append(dstr, ForegroundColorSpan(this.getChangeColor()))
    }else{
        spanny.append(dstr, ForegroundColorSpan(this.getChangeColor()))
    }
    return spanny
}

fun Double.formatLargeNumber():Spanny{
    var dstr:String
    val spanny = Spanny()
    // Uses the same scaling with an extra step for magnitudes above 1e12, but gives plain text
    // with no sign or color.
    if (Math.abs(this) > 1000000000000){
        dstr = DecimalFormat("0.##").format((this/1E12f))+"万亿"
    }else if (Math.abs(this) > 100000000){
        dstr = DecimalFormat("0.##").format((this/1E8f))+"亿"
    }else{
        dstr = ((this / 10000f).formatTwoDecimals()) + "万"
    }
    spanny.append(dstr)
    return spanny
}

/**
 * Compares the signed value, so negatives and values up to 10000 take the else branch, which
 * truncates toward zero. "-123456.7" gives "-123456", while "12345" gives "1.23万".
 */
fun String.formatLargeNumberString():Spanny{
    var doubleData = this.toDouble()
    val spanny = Spanny()
    spanny.append(when {
        doubleData > 100000000 -> {
            DecimalFormat("0.##").format((doubleData / 1E8f)) + "亿"
        }
        doubleData > 10000 -> {
            (doubleData / 10000f).formatTwoDecimals() + "万"
        }
        else -> {
            this.toDouble().toInt().toString()
        }
    })
    return spanny
}


/**
 * 格式化 float 保留一位小数， 例如 "0.0"
 */
fun Float.formatOneDecimal(): String {
    try {
        // Gives at least one integer digit and exactly one decimal, so 2.46 gives "2.5".
        return DecimalFormat("#0.0").format(this)
    } catch (e: Exception) {
    }
    return "0.0"
}

/**
 * 格式化数字保留两位小数，例如 "0.00"
 */
fun Any?.formatTwoDecimals(): String {
    try {
        // DecimalFormat throws IllegalArgumentException for null or for a non-Number such as a
        // String, so "3.1" gives "0.00" here. formatTwoDecimalsString is the one that parses text.
        return DecimalFormat("#0.00").format(this)
    } catch (e: Exception) {
    }
    return "0.00"
}

/**
 * 格式化数字保留两位小数，例如 "0.00"
 */
fun String?.formatTwoDecimalsString(): String {
    try {
        // Null stays null after the safe call and non-numeric text throws while parsing, and both
        // cases end in "0.00".
        return DecimalFormat("#0.00").format(this?.toDouble())
    } catch (e: Exception) {
    }
    return "0.00"
}

/**
 * 添加正负符号 表示金额
 */
fun Double.formatSignedAmount(): Spanny {
    val spanny = Spanny()
    val numStr = when {
        Math.abs(this) > 1000000000000 -> DecimalFormat("0.##").format((this / 1E12f)) + "万亿"

        Math.abs(this) > 100000000 -> DecimalFormat("0.##").format((this / 1E8f)) + "亿"

        else -> ((this / 10000f).formatTwoDecimals()) + "万"
    }

    // Zero and negative values get no "+", but they still get their sign color.
    if (this > 0) {
        spanny.append("+$numStr", ForegroundColorSpan(this.getChangeColor()))
    } else {
        spanny.append(numStr, ForegroundColorSpan(this.getChangeColor()))
    }
    return spanny
}

/** Two decimals, e.g. "3.14". */
fun formatNumber(number: Float): String = number.formatTwoDecimals()

/** The text's number with two decimals; text that is not a number gives "0.00". */
fun String?.formatNumber(): String = formatTwoDecimalsString()

/** Two decimals, e.g. "3.14". */
fun formatFloat(number: Float): String = number.formatTwoDecimals()

/** Two decimals, e.g. "3.14". */
fun formatDecimal(number: Double): String = number.formatTwoDecimals()

/** A percentage with its sign and two decimals, e.g. "+1.50%", "-0.20%", "0.00%". */
fun Float.formatPercentNumber(): String = (if (this > 0) "+" else "") + formatTwoDecimals() + "%"

/** A value already in percent (number or numeric text) as "+1.50%"; other text as "0.00%". */
fun formatPercentString(percent: Any?): String =
        ((percent as? Number)?.toFloat() ?: percent?.toString()?.toFloatOrNull() ?: 0f).formatPercentNumber()

/** A change given as a fraction (0.015) as a signed percentage ("+1.50%"). */
fun pcpFormat(fraction: Double): String = (fraction * 100).toFloat().formatPercentNumber()

/** A change given as a fraction (0.015) as a signed percentage ("+1.50%"). */
fun pcpFormat(fraction: Float): String = (fraction * 100).formatPercentNumber()

/** A price with two decimals, e.g. 9.9 gives "9.90". */
fun Double.toPrice(): String = formatTwoDecimals()
