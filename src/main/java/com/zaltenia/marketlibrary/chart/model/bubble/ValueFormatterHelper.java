package com.zaltenia.marketlibrary.chart.model.bubble;

import android.util.Log;

import com.zaltenia.marketlibrary.util.ChartValueFormatter;
import com.zaltenia.marketlibrary.util.NumberFormats;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Formats chart values right-aligned into the end of a caller's char buffer, so the returned count
 * tells where the text starts: buffer.length minus the count.
 */
public class ValueFormatterHelper {

    public final static int DEFAULT_PRECISION = 2;
    private final static String TAG = "ValueFormatterHelper";

    /**
     * Integer.MIN_VALUE means unset; resolvePrecision then falls back to the per-call default
     * until a non-negative precision is set.
     */
    private int precision = Integer.MIN_VALUE;
    private char[] suffix = new char[]{};
    private char[] prefix = new char[]{};

    //小数分隔点
    private char decimalSeparator = '.';

    /**
     * Adopts the default locale's decimal separator when the platform formatter is a
     * DecimalFormat; otherwise '.' is kept.
     */
    public void loadDecimalSeparator() {
        NumberFormat format = NumberFormat.getInstance();
        if (format instanceof DecimalFormat) {
            decimalSeparator = ((DecimalFormat) format).getDecimalFormatSymbols().getDecimalSeparator();
        }
    }

    public ValueFormatterHelper setPrecision(int precision) {
        this.precision = precision;
        return this;
    }

    public int getPrecision() {
        return precision;
    }

    public char getDecimalSeparator2() {
        return decimalSeparator;
    }

    public char[] getPrefix() {
        return prefix;
    }

    public char[] getSuffix() {
        return suffix;
    }

    public ValueFormatterHelper setPrefix(char[] prefix) {
        // Null is ignored, so prefix and suffix are never null and their lengths can be used
        // without checks.
        if (prefix != null) {
            this.prefix = prefix;
        }
        return this;
    }

    public ValueFormatterHelper setSuffix(char[] suffix) {
        if (suffix != null) {
            this.suffix = suffix;
        }
        return this;
    }

    public ValueFormatterHelper setDecimalSeparator(char decimalSeparator) {
        // '\0' is ignored, so the separator always stays a printable choice from the caller or the
        // locale.
        if (decimalSeparator != '\0') {
            this.decimalSeparator = decimalSeparator;
        }
        return this;
    }

    /**
     * Formats given value and puts result at the end of buffer.
     */
    public int formatValue(char[] buffer, float value, int precision) {
        return formatLabel(buffer, value, precision, null);
    }

    /**
     * Formats value with the given precision and appends text when text is given, otherwise formats value with prefix and suffix.
     * Result is put at the end of buffer.
     */
    public int formatLabel(char[] buffer, float value, int precision, char[] text) {
        // With text given, the number is formatted by NumberFormats with the exact precision
        // passed, ignoring the configured precision, prefix and suffix.
        if (text != null) {
            final char[] arrayText = (NumberFormats.formatFixed(value, precision) + String.valueOf(text)).toCharArray();
            int numChars = arrayText.length;
            // Too-long labels keep their first buffer.length chars, since the copy takes from
            // index 0.
            if (numChars > buffer.length) {
                Log.w(TAG, "Label length is larger than buffer size(64chars), some chars will be skipped!");
                numChars = buffer.length;
            }
            System.arraycopy(arrayText, 0, buffer, buffer.length - numChars, numChars);
            return numChars;
        }
        // Formats checkValue in buffer and return number of chars formatted
        int start = formatNumber(buffer, value, resolvePrecision(precision));

        // Writes suffix, suffix take only the last N chars in buffer, where N = suffix.length
        writeSuffix(buffer);

        // Writes prefix, prefix take only the last N chars in buffer (free space here), where N = prefix.length
        writePrefix(buffer, start);
        // Total chars used, e.g. prefix "$", "12.34", suffix "%" gives 1 + 5 + 1 = 7, occupying
        // the last 7 slots.
        return start + getPrefix().length + getSuffix().length;
    }

    /**
     * Copies given text to the end of buffer, or formats value with prefix and suffix when text is null.
     */
    public int fillText(char[] buffer, char[] text, float value) {
        // Text is copied as given with no number formatting; value is only used when text is null.
        if (text != null) {
            int numChars = text.length;
            if (numChars > buffer.length) {
                Log.w(TAG, "Label length is larger than buffer size(64chars), some chars will be skipped!");
                numChars = buffer.length;
            }
            System.arraycopy(text, 0, buffer, buffer.length - numChars, numChars);
            return numChars;
        }
        // Formats checkValue in buffer and return number of chars formatted
        int start = formatNumber(buffer, value, resolvePrecision(0));

        // Writes suffix, suffix take only the last N chars in buffer, where N = suffix.length
        writeSuffix(buffer);

        // Writes prefix, prefix take only the last N chars in buffer (free space here), where N = prefix.length
        writePrefix(buffer, start);
        return start + getPrefix().length + getSuffix().length;
    }

    /**
     * Formats label/value/any other given text and put result into buffer with the default precision.
     */
    public int formatValueWithText(char[] buffer, float checkValue, char[] labelWithValue) {
        return formatLabel(buffer, checkValue, DEFAULT_PRECISION, labelWithValue);
    }

    /**
     * Formats checkValue into buffer and return number of format chars
     */
    public int formatNumber(char[] buffer, float value, int precision) {
        // The right edge for the number is buffer.length - suffix.length, keeping the tail free
        // for writeSuffix.
        return ChartValueFormatter.formatIntoBuffer(buffer, value, buffer.length - suffix.length, precision, decimalSeparator);
    }

    /**
     * Copy suffix to buffer
     */
    public void writeSuffix(char[] buffer) {
        if (suffix.length > 0) {
            System.arraycopy(suffix, 0, buffer, buffer.length - suffix.length, suffix.length);
        }
    }

    /**
     * Copy prefix to buffer
     */
    public void writePrefix(char[] buffer, int numFormattedChars) {
        if (prefix.length > 0) {
            // Start index = length - number chars - suffix - prefix; the buffer must hold all
            // three or arraycopy throws.
            System.arraycopy(prefix, 0, buffer, buffer.length - numFormattedChars - suffix.length - prefix.length, prefix.length);
        }
    }

    /**
     * Method checks if precision has non-negative value then returns either given default precision or value precision(from this.getPrecision()).
     */
    public int resolvePrecision(int defaultPrecision) {
        // Negative precision, including the unset MIN_VALUE, means use the caller's default.
        return precision >= 0 ? precision : defaultPrecision;
    }
}
