// Stand-in for the feedback SDK (com.umeng.fb): asks for a feedback text and hands it to the
// system's send chooser (Intent.ACTION_SEND).
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

public class FeedbackAgent {

    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    /**
     * The SDK opens its own feedback conversation screen and sends the text to its server; here
     * nothing is sent unless the user picks an app.
     */
    public void startFeedbackActivity() {
        final EditText input = new EditText(mContext);
        input.setHint("请输入您的意见");
        new AlertDialog.Builder(mContext).setTitle("意见反馈").setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent send = new Intent(Intent.ACTION_SEND);
                        send.setType("text/plain");
                        send.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
                        send.putExtra(Intent.EXTRA_TEXT, input.getText().toString());
                        mContext.startActivity(Intent.createChooser(send, "意见反馈"));
                    }
                }).show();
    }
}
