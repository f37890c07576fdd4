/*
 * Builds the sentence spoken for an incoming notification. getTextForNotification puts the contact
 * and group nicknames in place of the notification's names when they are given, and
 * conformTextToSpeakAloud then assembles an optional sender introduction, the message and the
 * group from localized format strings, following the preferences. The message passes through
 * improveMessageReading, which first rewrites durations such as (1:05) into words and then expands
 * dictionary abbreviations. Each rewrite step catches its own exceptions and keeps whatever text
 * it had produced up to that point.
 */
package com.wellefen.free.model;

import android.content.Context;

import com.wellefen.free.R;
import com.wellefen.free.notifications.IncomingNotification;
import com.wellefen.free.preferences.PreferencesDto;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextToVoiceAdapter
{

    /**
     * Duration conversion works on the original message and abbreviation expansion on its result,
     * so the two settings combine; with both off, the input is returned unchanged.
     */
    public String improveMessageReading(Context ctx, PreferencesDto prefs, String messageToImprove)
    {
        String transformedMessage= messageToImprove;

        if (prefs.isSpeakContentsLength())
        {
            transformedMessage= convertAudioOrVideoLength(ctx,messageToImprove);
        }

        if (prefs.isTranslateAbbreviations())
        {
            transformedMessage=convertAbbreviations(ctx,transformedMessage,prefs);
        }

        return transformedMessage;
    }

    private String convertAbbreviations(Context ctx, String messageToImprove, PreferencesDto prefs)
    {
        String translatedMessage= messageToImprove;

        try {
            SpokenDictionary dictionary = new SpokenDictionary();
            // The two lists are paired by index: entry i of the to-be-replaced list is replaced by
            // entry i of the replacement list.
            SpokenDictionary.AbbreviationsLists wordsList = dictionary.getDictionary(prefs);

            if (wordsList.isChecked()) {
                for (int i = 0; i < wordsList.getToBeReplacedList().size(); i++) {
                    String  toBeReplaced= wordsList.getToBeReplacedList().get(i) ;
                    String toReplace= wordsList.getToReplaceList().get(i);
                    // Each pair runs on the result of the previous pair, so a later abbreviation
                    // can match text produced by an earlier replacement.
                    translatedMessage = convertAbbreviation(toBeReplaced,toReplace,translatedMessage);
                }
            }
        }catch (Exception ex)
        {

        }
        return translatedMessage;
    }

    private String convertAbbreviation(String abbreviation, String replacement, String messageToImprove)
    {
        /**
         * This is the list of words to check when converting abbreviations.
         * %s is the abbreviation that's being parsed.
         */

        String wordsMatching[]=new String[]{"[.]\\s*%s\\s*[.]", "[.]%s ", "[.]\\s*%s\\s*,"," %s "," %s[.]"," %s,",",%s[.]",",%s ",",%s,","[:]\\s*%s ","[:]\\s*%s\\s*[.]","[:]\\s*%s\\s*,","[.]\\s*%s\\s*[:]","[,]\\s*%s\\s*[:],"," %s\\s*[:]","[.]\\s*%s\\s*[?]", " %s\\s*[?]", ",\\s*%s\\s*[?]"};

        /**
         * This is the list of words to use when converting abbreviations.
         * %s is the prolation of the abbreviation that's being parsed.
         */
        String wordsReplacing[]=new String[]{".%s.", ".%s ", ".%s,", " %s ", " %s.", " %s,", ",%s.", ",%s ", ",%s,", ":%s ", ":%s.", ":%s,", ".%s:", ",%s:,", " %s:", ".%s?", " %s?", ",%s?"};

        //This call to replaceAll is necessary to avoid \r, \n, \r\n or \t to be present in the received message.

        String messageToImproveWithBlanks = " "+messageToImprove+" ";
        // Padding with spaces lets an abbreviation at the very start or end match the
        // space-bordered patterns; for example, ok tq becomes " ok tq ", where " tq " matches.
        messageToImproveWithBlanks = messageToImproveWithBlanks.replaceAll("[\\t\\n\\r]"," ");

        String transformedMessage=messageToImproveWithBlanks;


        try {
            //We assign the abbreviation to parse to all words to check.
            for (int j=0;j<wordsMatching.length;j++)
            {
                // Patterns and templates are paired by index: the abbreviation matches only
                // between the borders of pattern j, and those borders are written back around the
                // replacement, so " tq." via " %s[.]" becomes " thank you.". Whitespace that a
                // pattern allows is dropped, so ". tq ," becomes ".thank you,".
                String abbreviationWithEnd=String.format(wordsMatching[j],abbreviation);
                String replacementMatching=String.format(wordsReplacing[j],replacement);
                // Case is ignored for non-ASCII letters too, so TQ and tq match alike.
                Pattern pattern = Pattern.compile(abbreviationWithEnd, Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);
                Matcher matcher = pattern.matcher(transformedMessage);
                transformedMessage=matcher.replaceAll(replacementMatching);
            }

        }catch (Exception ex)
        {

        }
        // Trimming removes the padding added above, together with any leading or trailing blanks
        // of the original message.
        return transformedMessage.trim();
    }

    private String convertAudioOrVideoLength(Context ctx, String messageToImprove)
    {
        String transformedMessage= messageToImprove;
        try
        {
            // Matches a duration in parentheses made of minutes and seconds, each from 0 to 59
            // with one or two digits and optional spaces, such as (1:05) or ( 12: 30 ).
            String matchRegex="[(]\\s*[0-5]?[0-9]:\\s*[0-5]?[0-9]\\s*[)]";
            Pattern pattern = Pattern.compile(matchRegex, Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);
            Matcher matcher = pattern.matcher(messageToImprove);

            while (matcher.find()) {
                String matchedDuration = matcher.group(0);
                // Worked example: (1:05) splits into "(1" and "05)", and dropping the parenthesis
                // from each part leaves 1 minute and 5 seconds.
                String[] splittedDuration= matchedDuration.split(":");
                String minutes=splittedDuration[0];
                String seconds=splittedDuration[1];

                if (StringHelper.isNotEmpty(minutes) && StringHelper.isNotEmpty(seconds))
                {
                    minutes=minutes.substring(1);
                    seconds=seconds.substring(0,seconds.length()-1);

                    int iMinutes = Integer.parseInt(minutes.trim());
                    int iSeconds = Integer.parseInt(seconds.trim());
                    // Zero minutes uses the seconds-only phrase, so (0:30) is spoken as just 30
                    // seconds; earlier durations are already replaced, so replaceFirst hits the
                    // one just found.
                    if (iMinutes>0)
                    {
                        String messageFormat = ctx.getResources().getString(R.string.Speak_duration_minutes_seconds);
                        String customMessageInfo = String.format(messageFormat, iMinutes, iSeconds);

                        transformedMessage =matcher.replaceFirst(customMessageInfo);
                    }else{
                        String messageFormat = ctx.getResources().getString(R.string.Speak_duration_seconds);
                        String customMessageInfo = String.format(messageFormat, iSeconds);
                        transformedMessage =matcher.replaceFirst(customMessageInfo);
                    }
                    // replaceFirst resets the matcher, so the next search runs on the replaced text.
                    matcher = pattern.matcher(transformedMessage);
                }
            }
        }catch (Exception ex)
        {

        }

        return transformedMessage;
    }

    private StringBuilder conformTextToSpeakAloud(Context ctx, String sender, String message, String group, PreferencesDto prefs)
    {
        StringBuilder sb = new StringBuilder();

        // Without a sender nothing is spoken, whatever the preferences say, and the builder stays
        // empty.
        if (StringHelper.isNotEmpty(sender))
        {
            if (prefs.isSpeakSender())
            {
                String customMessageInfo;

                int resourceForSenderIntroduction;
                String introduction = prefs.getSenderIntroduction();
                // Each introduction setting selects a format string with one %s for the sender;
                // unknown values fall back to the message-from form.
                if ("NAME".compareTo(introduction)==0)
                {
                    resourceForSenderIntroduction =R.string.message_to_say_name;
                }else
                {
                    if ("CONTACT_SAYS".compareTo(introduction)==0)
                    {
                        resourceForSenderIntroduction =R.string.message_to_say_name_says;
                    }
                    else
                    {
                        //By default "messageFrom".
                        resourceForSenderIntroduction =R.string.message_to_say_message_from;
                    }
                }

                String messageFormat = ctx.getResources().getString(resourceForSenderIntroduction);

                customMessageInfo = String.format(messageFormat, sender);
                sb.append(customMessageInfo);
            }

            if (prefs.isSpeakMessage())
            {
                String transformedMessage;

                // improveMessageReading checks the length and abbreviation settings itself.
                transformedMessage= improveMessageReading(ctx,prefs,message);

                // Parts are joined with a leading space, so the text starts with a space when the
                // sender is not spoken.
                sb.append(" ").append(transformedMessage);
            }

            if (prefs.isSpeakGroupName())
            {
                // The group part is added only when a group name is present, so messages without a
                // group skip it.
                if (StringHelper.isNotEmpty(group)) {
                    String messageFormat = ctx.getResources().getString(R.string.message_to_say_group);
                    String customMessageInfo = String.format(messageFormat, group);
                    sb.append(" ").append(customMessageInfo);
                }
            }
        }

        return sb;
    }

    public String getTextForNotification(Context ctx, IncomingNotification notif, String nickName, String groupNickname, PreferencesDto prefs)
    {
        String sender = notif.getSender();
        // A non-empty nickname takes the place of the sender from the notification; the group
        // nickname works the same way below.
        if (StringHelper.isNotEmpty(nickName))
        {
            sender = nickName;
        }


        String group = notif.getGroup();
        if (StringHelper.isNotEmpty(groupNickname))
        {
            group = groupNickname;
        }

        String message = notif.getMessage();

        StringBuilder sb= conformTextToSpeakAloud(ctx,sender,message,group, prefs);

        return sb.toString();
    }

}
