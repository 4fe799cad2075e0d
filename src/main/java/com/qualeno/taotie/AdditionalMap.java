/*
 * Builds an insertion-ordered map of event fields through chainable put methods. A repeated key
 * keeps its first position but takes the new value.
 */
package com.qualeno.taotie;

import java.util.LinkedHashMap;

public class AdditionalMap extends LinkedHashMap {

    private String triggerlUrn;
    private String entityUrn;

    public AdditionalMap actionCategory(String actionCategory) {
        put("actionCategory", actionCategory);
        return this;
    }

    public AdditionalMap actionType(String actionType) {
        put("actionType", actionType);
        return this;
    }

    public AdditionalMap entityUrn(String type, String id) {
        // Generator.getUrn joins "urn", the product name, the type and the id with colons, as in
        // "urn:<product>:button:buy".
        entityUrn = Generator.getUrn(type, id);
        put("entityUrn", entityUrn);
        return this;
    }

    public AdditionalMap triggerlUrn(String type, String id) {
        triggerlUrn = Generator.getUrn(type, id);
        // The trigger URN is stored under the key "triggerControlUrn" and uses the same format as
        // entityUrn.
        put("triggerControlUrn", triggerlUrn);
        return this;
    }

    public AdditionalMap trackingId() {
        put("trackingId", "");
        return this;
    }

    public AdditionalMap putParam(String key, Object obj) {
        put(key, obj);
        return this;
    }
}
