/*
 * Static string checks: blank tests that treat whitespace-only text as empty, a null-tolerant
 * equality built on them, a case-insensitive literal substring search, an emoji-only test and an
 * array joiner.
 */
package com.wellefen.free.model;

import java.util.regex.Pattern;

public class StringHelper {
	
	/**
	 * The first three alternatives are surrogate-pair ranges, which Java regex reads as code
	 * points outside the Basic Multilingual Plane; the last two are ranges inside it.
	 */
	private static final String EMOJI_RANGE_REGEX = "[\ud83c\udf00-\ud83d\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26ff]|[\u2700-\u27bf]";
    
	public static boolean isNotEmpty(String string)
    {
		return (string != null && !string.isEmpty() && !string.trim().isEmpty());
    }
	
	public static boolean isEmpty(String string)
    {
		return !isNotEmpty(string);
    }
	
	/**
	 * null, "" and "  " all compare equal to one another, while "a" and " a" do not, because
	 * non-blank values use plain equals without trimming.
	 */
	public static boolean areEquals(String str1, String str2)
    {
        boolean str1HasValue = isNotEmpty(str1);
        boolean str2HasValue = isNotEmpty(str2);

        // If one is empty and the other isn't, return false.
        // If both are empty, return true.
        // If both aren't empty, call .equals() on one of them.
        return str1HasValue && str2HasValue ? str1.equals(str2) : str1HasValue == str2HasValue;
    }
	
	public static boolean wordMatches(String sentence, String word)
    {
        boolean matches = false;
        // Pattern.quote makes the word literal, so "a.b" needs a real dot; find matches
        // substrings, so "cat" matches "concatenate".
        if( isNotEmpty(sentence) && Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE).matcher(sentence).find())
        {
            matches = true;
        }

        return matches;
    }
	
	public static boolean onlyEmoticons(String stringToCheck)
    {
		boolean onlyEmoticons = false;
		try
		{
			// A null input throws here and is caught, giving false; an empty string gives true,
			// and "😀 😀" gives false because the space remains.
			String stringWithoutEmoticons =  stringToCheck.replaceAll(EMOJI_RANGE_REGEX, "");
			if(stringWithoutEmoticons.length() == 0)
				onlyEmoticons = true;
			else
				onlyEmoticons = false;
			
		}catch(Exception e)
		{
			
		}
		
		return onlyEmoticons;
    }
	
		/**
		 * The separator goes only between elements: {"a","b","c"} from index 1 with "-" gives
		 * "b-c", and a startIndex at or past the length gives "".
		 */
		public static String concatenateArray(String[] stringArrayToConcatenate, int startIndex, String separator)
	    {
	    	 StringBuilder sb = new StringBuilder();

		        for (int i = startIndex; i < stringArrayToConcatenate.length; i++){

		            sb.append(stringArrayToConcatenate[i]);
		            
		            if( i < stringArrayToConcatenate.length-1)
		            {
		            	sb.append(separator);
		            }
		        }
		        return sb.toString();
	    }

}
