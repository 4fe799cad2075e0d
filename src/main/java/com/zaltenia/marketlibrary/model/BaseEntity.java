package com.zaltenia.marketlibrary.model;

import java.io.Serializable;

/**
 * Common base of the market library's data entities.
 */
public class BaseEntity implements Serializable {
}
