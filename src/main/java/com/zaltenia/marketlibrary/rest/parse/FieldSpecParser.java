/*
 * Parses field lists given as comma strings and appends moving-average entries to forex K-line
 * entities.
 */
package com.zaltenia.marketlibrary.rest.parse;

import android.text.TextUtils;

import com.zaltenia.marketlibrary.model.forex.ForexKLineEntity;

import java.util.ArrayList;
import java.util.List;

public class FieldSpecParser {

    /**
     * Reads the list as triples: the first item of each triple goes to keys and the second to
     * values. For example, "a,1,x,b,2,y" gives keys [a, b] and values [1, 2].
     */
    public static FieldGroups splitFields(String commaList) {
        FieldGroups fieldSpec = new FieldGroups();
        // TextUtils.isEmpty is true for null as well as for "", so both give empty groups.
        if (TextUtils.isEmpty(commaList)) return fieldSpec;
        String fields[] = commaList.split(",");
        for (int i = 0; i < fields.length; i++) {
            int pos = i % 3;
            switch (pos) {
                case 0:
                    fieldSpec.keys.add(fields[i]);
                    break;
                case 1:
                    fieldSpec.values.add(fields[i]);
                    break;
                case 2:
                    // The third item of each triple is discarded.
                    break;
            }
        }
        return fieldSpec;
    }

    /**
     * 把ma值添加到对应的列表
     *
     * @param key    MA5/MA10/MA20
     */
    public static void addMaValue(ForexKLineEntity entity, String key, double value) {
        ForexKLineEntity.MaEntry maEntry = new ForexKLineEntity.MaEntry();
        maEntry.setName(key);
        maEntry.setValue(value);
        // Entries keep call order, so maList order follows the order of the calls.
        entity.maList.add(maEntry);
    }

    public static class FieldGroups {
        public List<String> keys = new ArrayList<>();
        public List<String> values = new ArrayList<>();
    }
}
