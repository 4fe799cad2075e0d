/*
 * Declares an empty class with no fields or methods.
 */
package com.qualeno.meepo.sqllite;

public class BaseDao {
}
