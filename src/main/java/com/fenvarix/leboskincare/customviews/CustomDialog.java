/*
 * Dialog with a builder-style API that shows a fixed layout containing a title, a message, an
 * optional text input and up to two buttons. Every constructor runs init before any setter is
 * called; the setters look up views that only exist once setContentView has loaded the layout.
 * Each setter fills its view and returns this, so calls can be chained. Null or empty text hides
 * the matching view. Both button handlers dismiss the dialog first and then pass it to the
 * callback, which can still read the input.
 */
package com.fenvarix.leboskincare.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.leboskincare.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        init();
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // Android requires requestWindowFeature to be called before setContentView and throws if
        // it is called afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ios_alert_custom_dialog);
        // The window takes the full width and fits its height to the content. The transparent
        // background removes the default dialog frame so that the layout's own background shows.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancelling off, the back key and taps outside do not close the dialog; only the
        // button handlers or an explicit dismiss call do.
        setCancelable(false);
    }

    public CustomDialog title(String text) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(text);
        // Passing null or "" hides the title, for example title(null) leaves it GONE.
        tvTitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomDialog message(String text) {
        TextView tvMessage = (TextView) findViewById(R.id.tv_message);
        tvMessage.setText(text);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomDialog positiveButton(String text, final OnPositiveButtonClick onPositiveButtonClick) {
        TextView tvPositive = (TextView) findViewById(R.id.tv_ok);
        tvPositive.setText(text);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback receives a
                // closed dialog whose input field can still be read.
                dismiss();
                if (onPositiveButtonClick != null)
                    onPositiveButtonClick.positiveButtonClick(CustomDialog.this);
            }
        });
        tvPositive.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomDialog negativeButton(String text, final OnNegativeButtonClick onNegativeButtonClick) {
        TextView tvNegative = (TextView) findViewById(R.id.tv_cancel);
        tvNegative.setText(text);
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onNegativeButtonClick != null)
                    onNegativeButtonClick.negativeButtonClick(CustomDialog.this);
            }
        });
        // The divider follows the negative button's visibility, so passing empty text hides both.
        findViewById(R.id.view_divider).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        tvNegative.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }


    public CustomDialog input(String hint) {
        EditText etInput = (EditText) findViewById(R.id.et_input);
        // An empty or null hint keeps the hint already defined in the layout. The field becomes
        // visible either way.
        if (!TextUtils.isEmpty(hint))
            etInput.setHint(hint);
        etInput.setVisibility(View.VISIBLE);
        return this;
    }

    public String getInputFieldText() {
        // This reads the field whether or not input() has made it visible.
        return ((EditText) findViewById(R.id.et_input)).getText().toString();
    }

    public EditText getInput() {
        return (EditText) findViewById(R.id.et_input);
    }


    /**
     * Both callbacks receive the dialog that fired them, already dismissed.
     */
    public interface OnPositiveButtonClick {
        void positiveButtonClick(CustomDialog iosDialog);
    }

    public interface OnNegativeButtonClick {
        void negativeButtonClick(CustomDialog iosDialog);
    }
}
