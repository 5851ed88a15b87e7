package com.elverel.api.util;

import com.elverel.core.util.Pair;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Utility methods for content version ids
 */
public final class ContentVersionUtils
{
    /**
     * Both parts are one or more ASCII digits, so negative numbers and signs never match.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("(\\d+)@(\\d+)");

    /**
     * Take the provided content and version ids, and converts them into a string id
     * by appending @ and the version to the content id.
     */
    public static String formatVersionId(int contentId, int versionNumber)
    {
        // if you change the format here make sure the pattern is still valid
        String id = new StringBuilder(String.valueOf(contentId))
                        .append("@")
                        .append(Integer.toString(versionNumber))
                        .toString();

        // The built id is checked against the same pattern the parser uses. A negative content id
        // or version, for example -1@2, throws here.
        Matcher matcher = ID_PATTERN.matcher(id);
        if (!matcher.matches())
        {
            throw new IllegalArgumentException("id " + id + " did not match pattern " + ID_PATTERN);
        }
        return id;
    }

    /**
     * Takes the provided id, of form {content id}@{version} and converts into a Pair of contentId, versionNumber ids.
     */
    public static Pair<Integer, Integer> parseVersionId(String id)
    {
        if (StringUtils.isEmpty(id))
        {
            throw new IllegalArgumentException("id cannot be empty");
        }

        // matches() needs the whole string to fit the pattern, so "1@2x" or " 1@2" is rejected.
        Matcher matcher = ID_PATTERN.matcher(id);
        if (!matcher.matches())
        {
            throw new IllegalArgumentException("id " + id + " did not match pattern " + ID_PATTERN);
        }

        String contentId = matcher.group(1);
        String versionNumber = matcher.group(2);

        // The digit groups are already valid, but a value above Integer.MAX_VALUE, such as
        // 3000000000@1, still throws NumberFormatException.
        return new Pair<Integer, Integer>(Integer.parseInt(contentId), Integer.parseInt(versionNumber));
    }
}
