/*
 * Wraps the list of Buzz items held under the results key.
 */
package com.qualeno.meepo.bean.markets;

import java.util.List;

public class BuzzData {
    public List<Buzz> results;
}
