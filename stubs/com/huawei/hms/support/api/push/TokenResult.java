// Stand-in for Huawei HMS TokenResult (not served); the answer of a token request.
package com.huawei.hms.support.api.push;

public class TokenResult {
    public static class TokenResp {
        private final int retCode;
        private final String token;

        TokenResp(int retCode, String token) {
            this.retCode = retCode;
            this.token = token;
        }

        /** 0: success. */
        public int getRetCode() {
            return retCode;
        }

        public String getToken() {
            return token;
        }
    }

    private final TokenResp tokenRes;

    TokenResult(int retCode, String token) {
        tokenRes = new TokenResp(retCode, token);
    }

    public TokenResp getTokenRes() {
        return tokenRes;
    }

    @Override
    public String toString() {
        return "TokenResult{retCode=" + tokenRes.getRetCode() + ", token=" + tokenRes.getToken() + "}";
    }
}
