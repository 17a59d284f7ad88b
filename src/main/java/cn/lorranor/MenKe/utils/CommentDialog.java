/*
 * A confirmation dialog with a message and cancel/OK buttons. The constructor inflates the layout
 * and binds the three views. The caller fills in the text and attaches every click handler,
 * including dismissal, through the getters, since this class sets none.
 */
package cn.lorranor.MenKe.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import cn.lorranor.MenKe.R;

/**
 * 确认对话框：提示文字、取消、确定，按钮的事件由调用方设置
 */
public class CommentDialog extends Dialog {

    private TextView commentContext;
    private Button commentCancle;
    private Button commentOK;

    /**
     * The theme is passed straight to Dialog, so callers choose the window style.
     */
    public CommentDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.comment_dialog);
        commentContext = (TextView) findViewById(R.id.comment_dialog_context);
        commentCancle = (Button) findViewById(R.id.comment_dialog_cancle);
        commentOK = (Button) findViewById(R.id.comment_dialog_ok);
    }

    public TextView getCommentContext() {
        return commentContext;
    }

    public Button getCommentCancle() {
        return commentCancle;
    }

    public Button getCommentOK() {
        return commentOK;
    }
}
