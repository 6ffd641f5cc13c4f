/*
 * Builds the signed order JSON for no-account pay. The fields are collected into a JSONObject,
 * their key-sorted form plus the pay key is hashed with MD5, and the digest is stored under
 * "sign".
 */
package com.ss.union.game.sdk.pay.sign;

import com.ss.union.game.sdk.common.util.Md5Utils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.TreeMap;

public class SignUtils {

    /**
     * The order's parameters as JSON, with "sign": the MD5 of the parameters as key=value pairs
     * sorted by key and joined by '&', followed by "&key=" and the pay key. "" when it fails.
     */
    public static String generateSign(String cpUserId, String orderNo, String subject, String ext,
                                      String notifyUrl, String payKey, String channel, long amount,
                                      int deductionFlag, String deductionArg, String signType) {
        try {
            JSONObject order = new JSONObject();
            order.put("cp_user_id", cpUserId);
            order.put("order_no", orderNo);
            order.put("subject", subject);
            // Null ext, channel and deductionArg become "", so they still appear in the signed
            // string. A null in any other string field makes put remove that key, leaving it out
            // of both the JSON and the signature.
            order.put("ext", ext == null ? "" : ext);
            order.put("notify_url", notifyUrl);
            order.put("channel", channel == null ? "" : channel);
            order.put("total_amount", amount);
            order.put("deduction_flag", deductionFlag);
            order.put("deduction_arg", deductionArg == null ? "" : deductionArg);
            order.put("sign_type", signType);

            // TreeMap sorts keys in natural String order, so the signed text does not depend on
            // JSONObject's iteration order.
            TreeMap<String, String> sorted = new TreeMap<>();
            Iterator<String> keys = order.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString renders numbers as text, so a total_amount of 600 is signed as "600".
                sorted.put(key, order.getString(key));
            }
            StringBuilder content = new StringBuilder();
            for (String key : sorted.keySet()) {
                // For fields a=1 and b=2 with pay key K, the loop and the next line produce
                // "a=1&b=2&key=K". The '&' before key= is the loop's trailing separator.
                content.append(key).append('=').append(sorted.get(key)).append('&');
            }
            content.append("key=").append(payKey);

            // sign is added only after the string is built, so it never signs itself. UTF-8 fixes
            // the byte form of non-ASCII subjects.
            order.put("sign", Md5Utils.md5(content.toString().getBytes("UTF-8")));
            return order.toString();
        } catch (Exception e) {
            // Any failure, encoding or hashing included, yields an empty string instead of an
            // exception.
            return "";
        }
    }
}
