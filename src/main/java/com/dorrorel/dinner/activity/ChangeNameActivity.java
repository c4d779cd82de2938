/*
 * Screen with a name field and an alternative name field, whose results arrive as messages on a
 * Handler. By msg.what, the handler dismisses the loading dialog and then shows a network toast,
 * shows the description from the stored response, or shows a success dialog and opens
 * ChangeInformationActivity with the new name. A success also starts a background thread that
 * posts code 7 after one second to close that dialog.
 */
package com.dorrorel.dinner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.bean.ResponseBean;
import com.dorrorel.dinner.dialog.LoadingDialog;
import com.dorrorel.dinner.dialog.MessageDialog;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.view.SystemUyEditTextView;

public class ChangeNameActivity extends BaseActivity {
    private SystemUyEditTextView nameEdit;
    private EditText otherNameEdit;
    ResponseBean response;
    /**
     * Static, so the value is shared by all instances and outlives the activity. The success
     * branch sends it as the name extra.
     */
    private static String newName ;
    private MessageDialog resultDialog;
    private LoadingDialog loadingDialog;
    private JudgeNumber judgeNumber;
    /**
     * Created as a field, so it is bound to the thread that builds the activity, and dialogs and
     * toasts are touched from that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -3:
                    judgeNumber.dismissDialog(loadingDialog);
                    Toast.makeText(ChangeNameActivity.this, "network is error",
                            Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    judgeNumber.dismissDialog(loadingDialog);
                    // Reads the description from the response field, which must be set before this
                    // code is sent.
                    judgeNumber.showMessage(ChangeNameActivity.this, response.getDescript());
                    break;
                case 1:
                    judgeNumber.dismissDialog(loadingDialog);
                    resultDialog = new MessageDialog(ChangeNameActivity.this,
                            R.style.dialog,getResources().getString(R.string.refresh_succeed),R.drawable.smiley);
                    resultDialog.show();
                    dismissDialogDelayed();
                    Intent intent = new Intent(ChangeNameActivity.this,ChangeInformationActivity.class);
                    intent.putExtra("name",newName);
                    startActivity(intent);
                    ActivityTransition.animateForward(ChangeNameActivity.this);
                    break;
                // Posted only by dismissDialogDelayed, which runs only after the success branch
                // has created resultDialog.
                case 7:
                    resultDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Sleeps one second on a new thread, then posts code 7 to the handler, so the dismissal itself
     * happens on the handler's thread. An interrupt only cuts the wait short.
     */
    private void dismissDialogDelayed(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(7).sendToTarget();

            }
        }).start();
    }


    private void initViews(){
        nameEdit = (SystemUyEditTextView) findViewById(R.id.activity_user_changename_editname);
        nameEdit.setHintTextColor(getResources().getColor(R.color.line_color));
        otherNameEdit = (EditText) findViewById(R.id.activity_user_changename_editname_other);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_changename);
        // Created after setContentView, before the handler can use it.
        judgeNumber = new JudgeNumber(ChangeNameActivity.this);
        initViews();
    }

}
