/*
 * Adds the renewal's data object to the base code. The nested Data is static, so it can be created
 * without an outer instance, and it keeps the read token, the write token and the ttl, all as
 * strings.
 */
package com.qualeno.meepo.transaction.bean;

/**
 * The trading service's answer to a token renewal (user/reget/token); TransactionReget reads it.
 */
public class TransactionTokenEntity extends TransactionBaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /** The renewed tokens and how many seconds they hold. */
    public static class Data {
        private String readToken;
        private String writeToken;
        /**
         * Kept as text, so a reader must parse it before counting seconds, e.g. "7200" to 7200.
         */
        private String ttl;

        public String getReadToken() {
            return readToken;
        }

        public void setReadToken(String readToken) {
            this.readToken = readToken;
        }

        public String getWriteToken() {
            return writeToken;
        }

        public void setWriteToken(String writeToken) {
            this.writeToken = writeToken;
        }

        public String getTtl() {
            return ttl;
        }

        public void setTtl(String ttl) {
            this.ttl = ttl;
        }
    }
}
