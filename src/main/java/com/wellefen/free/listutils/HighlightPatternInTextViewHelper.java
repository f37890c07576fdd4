/*
 * Underlines every case-insensitive occurrence of a pattern in a TextView's current text by
 * replacing that text with a spannable copy. An empty pattern leaves the view untouched.
 */
package com.wellefen.free.listutils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.wellefen.free.model.StringHelper;

public class HighlightPatternInTextViewHelper
{
    public void highlightPattern(TextView textViewToHighlight, String pattern) {

        if (StringHelper.isNotEmpty(pattern))
        {
            String targetInLowerCase = pattern.toLowerCase();
            int lengthOfPattern = pattern.length();
            String textToHighLight = textViewToHighlight.getText().toString();

            int startSpan;
            int endSpan = 0;
            Spannable spanRange = new SpannableString(textToHighLight);

            do
            {
                // Each search starts where the previous match ended, so matches never overlap; for
                // example, "aaaa" with pattern "aa" gets spans 0–2 and 2–4. The loop stops once
                // indexOf returns -1.
                startSpan = textToHighLight.toLowerCase().indexOf(targetInLowerCase, endSpan);
                if (startSpan >= 0) {
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    endSpan = startSpan + lengthOfPattern;
                    spanRange.setSpan(underlineSpan, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } while (startSpan >= 0);

            // The view gets the spannable even when nothing matched, which then carries no spans.
            textViewToHighlight.setText(spanRange);
        }
    }
}
