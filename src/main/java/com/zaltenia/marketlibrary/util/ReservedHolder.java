/*
 * A package-private class with no members, fields or behavior.
 */
package com.zaltenia.marketlibrary.util;

class ReservedHolder {
}
