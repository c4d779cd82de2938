/*
 * Parses the payment result string into three fields by splitting it on ";" and taking the text
 * between "={" and the closing "}" of each part. A null string leaves every field null.
 */
package com.dorrorel.dinner.tools;

/**
 * Result string of an Alipay payment: "resultStatus={9000};result={...};memo={...}".
 * Status 9000 = paid, 8000 = being processed.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String raw) {
        if (raw == null) {
            return;
        }
        for (String part : raw.split(";")) {
            String value = part.contains("={") && part.endsWith("}")
                    ? part.substring(part.indexOf("={") + 2, part.length() - 1) : "";
            // resultStatus is tested before result because it also starts with "result"; in the
            // reverse order, the status would land in result.
            if (part.startsWith("resultStatus")) {
                resultStatus = value;
            } else if (part.startsWith("result")) {
                result = value;
            } else if (part.startsWith("memo")) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
