/*
 * Holds a fixed JSON document as a single string constant, shaped like a list of policy update
 * records with per-stock change logs. Nothing in this class parses it; the text is only assembled
 * by concatenation when the class is loaded.
 */
package com.qualeno.meepo.util;

/**
 * The class has no methods; its only member is the static string below.
 */
public class JsonTestUtil {

    /**
     * The top level has a numeric "total" of 2 and a "result" array with exactly two records,
     * matching that count. Each record carries string "id", "title", HTML "content", "policyId"
     * and digit-string "createdAt", plus a "stockChange" object keyed by stock symbol, whose
     * values repeat the key in "symbol" and add "stockName" and "type". Entries may include a
     * "log" array of field changes, each with "fieldName", "operationType", "oldNum" and "newNum";
     * prices are quoted strings, not JSON numbers. The first record shows the "edit" case with old
     * and new values, plus a "suspend" entry that has no log at all. The second record shows
     * "create", where every "oldNum" is JSON null. Code reading this text must therefore cope with
     * a missing "log", a null "oldNum" and strings in numeric fields. The field is public, static
     * and not final.
     */
    public static String jsonObject = "{\n" +
            "  \"total\": 2,\n" +
            "  \"result\": [\n" +
            "    {\n" +
            "      \"id\": \"2\",\n" +
            "      \"title\": \"ceshi gengxin 111\",\n" +
            "      \"content\": \"<p>conten update 111</p><p>conten update 111</p><p>conten update 111</p><p>conten update 111</p><p>conten update 111</p><p>conten update 111</p>\",\n" +
            "      \"policyId\": \"1\",\n" +
            "      \"createdAt\": \"1439183561\",\n" +
            "      \"stockChange\": {\n" +
            "        \"SH600006\": {\n" +
            "          \"symbol\": \"SH600006\",\n" +
            "          \"stockName\": \"dong feng qi che\",\n" +
            "          \"type\": \"edit\",\n" +
            "          \"log\": [\n" +
            "            {\n" +
            "              \"fieldName\": \"targetPrice\",\n" +
            "              \"operationType\": \"edit\",\n" +
            "              \"oldNum\": \"21.00\",\n" +
            "              \"newNum\": \"211\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"fieldName\": \"stopLossPrice\",\n" +
            "              \"operationType\": \"edit\",\n" +
            "              \"oldNum\": \"22.00\",\n" +
            "              \"newNum\": \"221\"\n" +
            "            }\n" +
            "          ]\n" +
            "        },\n" +
            "        \"SH600008\": {\n" +
            "          \"symbol\": \"SH600008\",\n" +
            "          \"stockName\": \"shou chuang gu feng\",\n" +
            "          \"type\": \"edit\",\n" +
            "          \"log\": [\n" +
            "            {\n" +
            "              \"fieldName\": \"targetPrice\",\n" +
            "              \"operationType\": \"edit\",\n" +
            "              \"oldNum\": \"31.00\",\n" +
            "              \"newNum\": \"311\"\n" +
            "            }\n" +
            "          ]\n" +
            "        },\n" +
            "        \"SH600005\": {\n" +
            "          \"symbol\": \"SH600005\",\n" +
            "          \"stockName\": \"wu gang gu fen\",\n" +
            "          \"type\": \"suspend\"\n" +
            "        }\n" +
            "      }\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"1\",\n" +
            "      \"title\": \"test 1\",\n" +
            "      \"content\": \"<p>test 1</p>\",\n" +
            "      \"policyId\": \"1\",\n" +
            "      \"createdAt\": \"1438947112\",\n" +
            "      \"stockChange\": {\n" +
            "        \"SH600006\": {\n" +
            "          \"symbol\": \"SH600006\",\n" +
            "          \"stockName\": \"dong feng qi che\",\n" +
            "          \"type\": \"create\",\n" +
            "          \"log\": [\n" +
            "            {\n" +
            "              \"fieldName\": \"targetPrice\",\n" +
            "              \"operationType\": \"create\",\n" +
            "              \"oldNum\": null,\n" +
            "              \"newNum\": \"21\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"fieldName\": \"stopLossPrice\",\n" +
            "              \"operationType\": \"create\",\n" +
            "              \"oldNum\": null,\n" +
            "              \"newNum\": \"22\"\n" +
            "            }\n" +
            "          ]\n" +
            "        },\n" +
            "        \"SH600008\": {\n" +
            "          \"symbol\": \"SH600008\",\n" +
            "          \"stockName\": \"shou chuang gu feng\",\n" +
            "          \"type\": \"create\",\n" +
            "          \"log\": [\n" +
            "            {\n" +
            "              \"fieldName\": \"targetPrice\",\n" +
            "              \"operationType\": \"create\",\n" +
            "              \"oldNum\": null,\n" +
            "              \"newNum\": \"31\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"fieldName\": \"stopLossPrice\",\n" +
            "              \"operationType\": \"create\",\n" +
            "              \"oldNum\": null,\n" +
            "              \"newNum\": \"32\"\n" +
            "            }\n" +
            "          ]\n" +
            "        },\n" +
            "        \"SH600005\": {\n" +
            "          \"symbol\": \"SH600005\",\n" +
            "          \"stockName\": \"wu gang w\",\n" +
            "          \"type\": \"create\",\n" +
            "          \"log\": [\n" +
            "            {\n" +
            "              \"fieldName\": \"targetPrice\",\n" +
            "              \"operationType\": \"create\",\n" +
            "              \"oldNum\": null,\n" +
            "              \"newNum\": \"41\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"fieldName\": \"stopLossPrice\",\n" +
            "              \"operationType\": \"create\",\n" +
            "              \"oldNum\": null,\n" +
            "              \"newNum\": \"32\"\n" +
            "            }\n" +
            "          ]\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "  ]\n" +
            "}\n";
}
