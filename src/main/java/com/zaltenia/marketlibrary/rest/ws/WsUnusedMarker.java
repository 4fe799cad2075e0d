/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.zaltenia.marketlibrary.rest.ws;

class WsUnusedMarker {
}
