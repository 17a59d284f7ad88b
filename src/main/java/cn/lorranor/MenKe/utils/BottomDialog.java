/*
 * A bottom-anchored, full-width dialog with report, block, block-all and cancel buttons. The
 * constructor inflates the layout, sizes the window and binds the four buttons. The getters hand
 * the buttons to the caller, which attaches the click handlers; this class sets none.
 */
package cn.lorranor.MenKe.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import cn.lorranor.MenKe.R;

/**
 * 从底部弹出的对话框：举报、屏蔽、全部屏蔽、取消(与dialog_home_edit同一布局)
 */
public class BottomDialog extends Dialog {

    private Button bottonDialogReport;
    private Button bottonDialogShielding;
    private Button bottonDialogShieldingall;
    private Button bottonDialogCancel;

    public BottomDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_home_edit);
        // Gravity BOTTOM with MATCH_PARENT width and WRAP_CONTENT height pins the dialog as a
        // full-width strip along the bottom edge, only as tall as its buttons.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // If a view id is absent from the layout, findViewById yields null and the matching getter
        // returns null.
        bottonDialogReport = (Button) findViewById(R.id.report_btn_report);
        bottonDialogShielding = (Button) findViewById(R.id.report_btn_shielding);
        bottonDialogShieldingall = (Button) findViewById(R.id.report_btn_shieldingall);
        bottonDialogCancel = (Button) findViewById(R.id.btn_cancel);
    }

    public Button getBottonDialogReport() {
        return bottonDialogReport;
    }

    public Button getBottonDialogShielding() {
        return bottonDialogShielding;
    }

    public Button getBottonDialogShieldingall() {
        return bottonDialogShieldingall;
    }

    public Button getBottonDialogCancel() {
        return bottonDialogCancel;
    }
}
