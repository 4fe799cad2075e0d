/*
 * Declares an empty interface with no members in this package.
 */
package com.qualeno.meepo.ui.index.discover.recommend

interface IRecommendView {
}
