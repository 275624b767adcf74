package com.clevertap.android.signedcall.network;

import java.util.ArrayList;
import java.util.List;

public class HttpUtils {

    private HttpUtils() {
    }

    /**
     * The codes from start to end, both included, in a list the caller may change.
     */
    public static List<Integer> getResponseCodeRange(int start, int end) {
        List<Integer> codes = new ArrayList<>();
        for (int code = start; code <= end; code++) {
            codes.add(code);
        }
        return codes;
    }
}
