/*
 * Builds query strings by replacing the values of parameters already in a URL and appending the
 * rest. replaceParams wraps the string in a StringBuilder for replaceOrAppendParams. That method
 * rewrites matches with a regex and gathers unmatched pairs for appendParams. appendParams adds a
 * separator through appendQuerySeparator and joins the pairs with '&'. Entries with an empty key
 * or a null value are skipped at both steps.
 */
package app.device;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParamUtils
{

    public static String replaceParams(String originalURL, LinkedHashMap<String, String> paramsMap)
    {
        // 不考虑进行URL格式的严格校验
        if (originalURL == null || paramsMap == null)
        {
            return originalURL;
        }

        StringBuilder sb = new StringBuilder(originalURL);
        replaceOrAppendParams(sb, paramsMap);
        return sb.toString();
    }

    public static StringBuilder replaceOrAppendParams(StringBuilder sb, LinkedHashMap<String, String> paramsMap)
    {
        // 不考虑进行URL格式的严格校验
        if (sb == null || paramsMap == null || paramsMap.isEmpty())
        {
            return sb;
        }

        LinkedHashMap<String, String> newParamsMap = new LinkedHashMap<>();
        Pattern p;
        Matcher mc;
        String url = sb.toString();
        String keySrc;
        String valSrc;

        Set<Map.Entry<String, String>> set = paramsMap.entrySet();
        for (Map.Entry entry : set)
        {
            keySrc = (String) entry.getKey();
            valSrc = (String) entry.getValue();
            if (!TextUtils.isEmpty(keySrc) && valSrc != null)
            {
                // Example: key a on x?a=1&b=2 with value 9 gives x?a=9&b=2; the old value runs up
                // to the next '&'.
                p = Pattern.compile("([&|?]" + Pattern.quote(keySrc) + "=)(?:[^&]*)");
                mc = p.matcher(url);
                if(mc.find())
                {
                    String replaceStr = "$1" + Matcher.quoteReplacement(valSrc);
                    // replaceAll rewrites every occurrence of the key, and quoteReplacement keeps
                    // '$' and '\' in the value literal.
                    url = mc.replaceAll(replaceStr);
                }
                else
                {
                    newParamsMap.put(keySrc, valSrc);
                }
            }
        }

        // The result is written back into the caller's builder, so sb is changed in place as well
        // as returned.
        sb.replace(0, sb.length(), url);
        appendParams(sb, newParamsMap);
        return sb;
    }

    public static StringBuilder appendParams(StringBuilder sb, LinkedHashMap<String, String> paramsMap)
    {
        // 不考虑进行URL格式的严格校验
        if (paramsMap == null || paramsMap.isEmpty() || sb == null)
        {
            return sb;
        }

        sb = appendQuerySeparator(sb);

        String keySrc;
        String valSrc;
        Set<Map.Entry<String, String>> set = paramsMap.entrySet();

        for (Map.Entry entry : set)
        {
            keySrc = (String) entry.getKey();
            valSrc = (String) entry.getValue();
            if (!TextUtils.isEmpty(keySrc) && valSrc != null)
            {
                sb.append(keySrc);
                sb.append("=");
                sb.append(valSrc);
                sb.append("&");
            }
        }

        // Removes the '&' left after the last pair. If every pair was skipped, the '&' already at
        // the end of the URL is removed as well.
        if (sb.length() - 1 >= 0 && sb.charAt(sb.length() - 1) == '&')
            sb.deleteCharAt(sb.length() - 1);
        return sb;
    }

    public static StringBuilder appendQuerySeparator(StringBuilder urlBuilder)
    {
        if (urlBuilder != null)
        {
            String beginSep = "?";
            // Example: 'x' gains '?', 'x?a=1' gains '&', and 'x?' or 'x?a=1&' is left unchanged.
            if (urlBuilder.indexOf("?") >= 0)
            {
                char lastChar = urlBuilder.charAt(urlBuilder.length() - 1);
                if (lastChar == '&' || lastChar == '?')
                    return urlBuilder;
                else
                    beginSep = "&";
            }
            urlBuilder.append(beginSep);
        }
        return urlBuilder;
    }
}
