/*
 * Turns a list of comments into one TextView per row, each reading the commenter's name and a
 * full-width colon in the main colour, then the comment text in dark grey. The list is kept by
 * reference, not copied, so later changes to it show once the list view asks for its rows again.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevio.mse.entity.EvaluateEntity;
import com.taizou.yfsaas.R;

import java.util.List;

/** The comments under a post of the discover feed: each as "name: text", the name coloured. */
public class FindCommentAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<EvaluateEntity> comments;

    public FindCommentAdapter(Activity activity, List<EvaluateEntity> comments, String findId) {
        this.activity = activity;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public EvaluateEntity getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled TextView is restyled in full, so nothing carries over from the row it
        // showed before. The padding is in pixels and the text size in sp.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        view.setPadding(12, 6, 12, 6);
        view.setTextSize(13);
        view.setTextColor(Color.DKGRAY);
        EvaluateEntity comment = comments.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder(comment.getUsername() + "：");
        // The span is set before the content is appended and is exclusive at both ends, so only
        // the name and colon take the colour.
        text.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.main_color)), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(comment.getContent());
        view.setText(text);
        return view;
    }
}
