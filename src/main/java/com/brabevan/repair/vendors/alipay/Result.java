package com.brabevan.repair.vendors.alipay;

/**
 * Reads the Alipay SDK's pay result string "resultStatus={..};memo={..};result={..}". A string
 * without the resultStatus part (or null) leaves resultStatus empty.
 */
public class Result {

    public String resultStatus = "";

    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        String key = "resultStatus={";
        int start = rawResult.indexOf(key);
        if (start < 0) {
            return;
        }
        start += key.length();
        int end = rawResult.indexOf("}", start);
        if (end >= 0) {
            resultStatus = rawResult.substring(start, end);
        }
    }
}
