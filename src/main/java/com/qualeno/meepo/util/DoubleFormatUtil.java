/*
 * Turns numbers into display strings with exactly three or two fraction digits, or a percent
 * string. Each method formats through the default-locale NumberFormat capped at the wanted digit
 * count, then pads the fraction with zeros by counting the characters after the '.'. Any input the
 * numeric pattern rejects falls back to a zero string. The padding relies on the default locale
 * writing '.' as the decimal point, and its grouping separators stay in the result.
 */
package com.qualeno.meepo.util;

import android.text.TextUtils;

import java.text.NumberFormat;

public class DoubleFormatUtil {

    private final static String three0 = "000";
    private final static String two0 = "00";
    private final static String one0 = "0";

    //创建Double3格式的数值 0.000
    public static String format3Decimal(String dstr){
        String format_str = "0.000";
        // The pattern accepts an optional minus, digits and an optional fraction, so "+1", ".5",
        // "1e3" and "" all return "0.000". Example: "2.5" formats to "2.5", which has one fraction
        // digit, so "00" is added to give "2.500"; "7" becomes "7.000".
        if(dstr.matches("^-?\\d+(\\.\\d+)?$")) {
            Double d = Double.parseDouble(dstr);
            NumberFormat ddf1= NumberFormat.getNumberInstance();
            ddf1.setMaximumFractionDigits(3);
            format_str = ddf1.format(d);
            // No '.' means the formatter dropped the fraction, as it does for whole values and for
            // values that round to a whole: 3.0004 gives "3", then "3.000".
            if(format_str.indexOf(".")<0){
                format_str = format_str + ".000";
            }else{
                if(format_str.substring(format_str.indexOf(".")+1, format_str.length()).length()==1){
                    format_str = format_str + "00";
                }else if(format_str.substring(format_str.indexOf(".")+1, format_str.length()).length()==2){
                    format_str = format_str + "0";
                }
            }
        }
        return format_str;
    }
    //创建Double3格式的数值 0.000
    public static String format3Decimal(double d){
        String format_str = "0.000";
        // String.valueOf turns tiny doubles into exponent form (1.0E-4), which fails the pattern
        // and yields "0.000"; NaN and infinity do too. Large finite values are accepted directly.
        if(String.valueOf(d).matches("^-?\\d+(\\.\\d+)?$") || (Math.abs(d) >= 1e7 && !Double.isInfinite(d))) {
            NumberFormat ddf1= NumberFormat.getNumberInstance();
            ddf1.setMaximumFractionDigits(3);
            // Rounds to three places; for example 1.23456 gives "1.235", which already has three
            // digits, so nothing is padded.
            format_str = ddf1.format(d);
            if(format_str.indexOf(".")<0){
                format_str = format_str + ".000";
            }else{
                if(format_str.substring(format_str.indexOf(".")+1, format_str.length()).length()==1){
                    format_str = format_str + "00";
                }else if(format_str.substring(format_str.indexOf(".")+1, format_str.length()).length()==2){
                    format_str = format_str + "0";
                }
            }
        }
        return format_str;
    }

    //创建Double2格式的数值 0.00
    public static String format2Decimal(double d){
        String format_str = "0.00";
        // -1000 is treated as a sentinel and shown as "0.00"; tiny exponent-form values fall back
        // the same way.
        if((String.valueOf(d).matches("^-?\\d+(\\.\\d+)?$") || (Math.abs(d) >= 1e7 && !Double.isInfinite(d))) && d != -1000) {
            NumberFormat ddf1= NumberFormat.getNumberInstance();
            ddf1.setMaximumFractionDigits(2);
            // For example 0.5 gives "0.5", then "0.50"; 12345678.9 passes through the large-value
            // branch and gives "12,345,678.90" in a locale that groups with commas.
            format_str = ddf1.format(d);
            if(format_str.indexOf(".")<0){
                format_str = format_str + ".00";
            }else{
                if(format_str.substring(format_str.indexOf(".")+1, format_str.length()).length()==1){
                    format_str = format_str + "0";
                }
            }
        }
        return format_str;
    }

    //创建Double2格式的数值 0.00
    public static String format2Decimal(String dstr){
        String format_str = "0.00";
        // Null or empty input keeps "0.00" without reaching the pattern check.
        if(TextUtils.isEmpty(dstr)){

        }
        else if(dstr.matches("^-?\\d+(\\.\\d+)?$")) {
            Double d = Double.parseDouble(dstr);
            NumberFormat ddf1= NumberFormat.getNumberInstance();
            ddf1.setMaximumFractionDigits(2);
            format_str = ddf1.format(d);
            if(format_str.indexOf(".")<0){
                format_str = format_str + ".00";
            }else{
                if(format_str.substring(format_str.indexOf(".")+1, format_str.length()).length()==1){
                    format_str = format_str + "0";
                }
            }
        }
        return format_str;
    }

    //创建百分比格式的数值 0.00%
    public static String formatPercentage(double dstr){
        // Scales a fraction to percent and reuses the two-decimal path, so 0.1234 gives "12.34%".
        // Because the product goes through format2Decimal(double), an input of -10 (product -1000)
        // prints "0.00%".
        return format2Decimal(dstr * 100) + "%";
    }



}
