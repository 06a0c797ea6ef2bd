/* Stand-in for the Alipay client SDK (com.alipay.sdk.app.PayTask): no payment service is rebuilt.
 * pay() answers in the Alipay result form and, by default, answers unpaid: resultStatus 6001 (the user cancelled).
 * Only a test's own call to setPaidForTest(true) makes it answer paid (resultStatus 9000). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** For tests only: nothing in the app calls this. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public String pay(String orderInfo) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
