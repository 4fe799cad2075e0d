/*
 * Copies a list of BusinessBean items by cloning each element, and joins or slices byte arrays
 * into new arrays.
 */
package com.qualeno.meepo.util;

import com.qualeno.lib.module.BusinessBean;

import java.util.ArrayList;

public class ListUtil {
    public static <T extends BusinessBean> ArrayList<T> cloneList(ArrayList<T> adaptorDatas) {
        ArrayList<T> result;
        // A null list yields a new empty list rather than null.
        if (adaptorDatas == null) {
            result = new ArrayList<T>();
        } else {
            result = new ArrayList(adaptorDatas.size());
            for (T baseBean : adaptorDatas) {
                try {
                    result.add((T) baseBean.clone());
                } catch (CloneNotSupportedException e) {
                    LogUtil.e("Exception", e.toString());
                }
            }
        }
        return result;
    }

    public static byte[] combineByteArr(byte[] arr1, byte[] arr2) {
        byte[] cache;
        if ((arr1 == null || arr1.length <= 0) && (arr2 == null || arr2.length <= 0)) {
            cache = new byte[]{};
        } else if (arr1 == null || arr1.length <= 0) {
            // Returns the non-empty input array itself, not a copy, so writes to the result change
            // the caller's array.
            cache = arr2;
        } else if (arr2 == null || arr2.length <= 0) {
            cache = arr1;
        } else {
            // For example {1,2} and {3} give {1,2,3}.
            cache = new byte[arr1.length + arr2.length];
            System.arraycopy(arr1, 0, cache, 0, arr1.length); // left
            System.arraycopy(arr2, 0, cache, arr1.length, arr2.length); // right
        }
        return cache;
    }

    public static byte[] subByteArr(byte[] inputeByte, int startIndex) {
        byte[] responseByte;
        // A startIndex equal to the length gives an empty array; from a 5-byte input, index 2
        // gives the last 3 bytes.
        if (inputeByte == null || inputeByte.length < startIndex) {
            responseByte = new byte[]{};
        } else {
            responseByte = new byte[inputeByte.length - startIndex];
            System.arraycopy(inputeByte, startIndex, responseByte, 0, responseByte.length);
        }
        return responseByte;
    }

    public static byte[] subByteArr(byte[] inputeByte, int startIndex, int length) {
        byte[] responseByte;
        if (inputeByte == null || inputeByte.length < startIndex) {
            responseByte = new byte[]{};
        } else {
            // The caller must keep startIndex + length within the input, or System.arraycopy
            // throws IndexOutOfBoundsException.
            responseByte = new byte[length];
            System.arraycopy(inputeByte, startIndex, responseByte, 0, length);
        }
        return responseByte;
    }
}
