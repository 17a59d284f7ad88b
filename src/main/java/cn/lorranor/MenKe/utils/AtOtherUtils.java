/*
 * Turns every "@name" mention of the given users into a clickable span and puts the result into
 * the TextView. Each user's mention is searched across the whole text, so repeated mentions all
 * become links.
 */
package cn.lorranor.MenKe.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import cn.lorranor.MenKe.adapter.TextClickSpan;
import cn.lorranor.MenKe.beans.Owner;

import java.util.List;

/**
 * 文字中的 "@名字" 可点击，点击打开此人的详情页
 */
public class AtOtherUtils {

    public static void setAtUserListener(String text, List<Owner> atusers,
            TextView textView) {
        SpannableString ss = new SpannableString(text);
        for (Owner owner : atusers) {
            String at = "@" + owner.getName();
            // The search runs on the plain text, so offsets are unaffected by spans already set.
            // For example, "hi @Ann @Ann" with Ann gives spans 3–7 and 8–12.
            int start = text.indexOf(at);
            while (start >= 0) {
                ss.setSpan(new TextClickSpan(textView.getContext(), owner,
                        owner.getName()), start, start + at.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(at, start + at.length());
            }
        }
        textView.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps on to the spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
