/*
 * Makes a piece of text clickable: a click opens PeopleDetailActivity for the stored Owner,
 * passing the owner and an atother flag of true as intent extras.
 */
package cn.lorranor.MenKe.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.ui.find.PeopleDetailActivity;

/**
 * 文字中的人名（name为显示的名字），点击打开此人的详情页
 */
public class TextClickSpan extends ClickableSpan {

    private Context context;
    private Owner owner;

    public TextClickSpan(Context context, Owner owner, String name) {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, PeopleDetailActivity.class);
        intent.putExtra("atother", true);
        intent.putExtra("owner", owner);
        // No new-task flag is added, so the context given to the constructor needs to be an
        // Activity for startActivity to work.
        context.startActivity(intent);
    }
}
