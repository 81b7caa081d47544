/*
 * Collects feedback text plus a QQ number or phone number, checks them, and starts a
 * FeedBackSubmitThread. onClick runs the checks in order: content present, at least one contact,
 * phone format, then QQ length. The first failure shows a toast and returns, so the thread starts
 * only when every check passes.
 */
package com.PRIRINO.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.PRIRINO.baseactivity.MSBaseActivity;
import com.PRIRINO.log.Logger;
import com.PRIRINO.util.ActivityHelper;
import com.PRIRINO.util.ToastUtil;
import com.BradaLio.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackActivity extends MSBaseActivity {

    EditText contentEdit;
    EditText qqEdit;
    EditText phoneEdit;
    private String tag = "FeedBackActivity";

    String pageName = "FeedBackActivity";

    String lastMessage = null;

    Handler handler = new FeedBackHandler(this);

    private LinearLayout backButton;
    private LinearLayout commitButton;

    /**
     * Both buttons route to this activity's onClick, which switches on the view id.
     */
    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.feedback_back);
        commitButton = (LinearLayout) findViewById(R.id.feedback_commit);
        contentEdit = (EditText) findViewById(R.id.feedback_et_content);
        qqEdit = (EditText) findViewById(R.id.feedback_et_qq);
        phoneEdit = (EditText) findViewById(R.id.feedback_et_phone);
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        ActivityHelper.b(this);
        this.setContentView(R.layout.feedback);

        initViews();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_back:
                this.finish();
                break;
            case R.id.feedback_commit:
                // Values are trimmed, so input of only spaces counts as empty in every check
                // below.
                String content = contentEdit.getText().toString().trim();
                String qq = qqEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                if ("".equals(content)) {
                    Toast toast = Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                } else {
                    // Either contact alone is enough. Only when both are empty does the check stop
                    // here.
                    if ("".equals(qq) && "".equals(phone)) {
                        Toast toast = Toast.makeText(this,
                                "QQ账号和电话号码至少填写一项", Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                }
                if (!"".equals(phone)) {

                    // matches() needs the whole string to fit: 11 digits, a 1, then 3 or 5 to 9.
                    // So "13000000000" passes and "12000000000" fails on its second digit.
                    Pattern p = Pattern.compile("1[35-9]\\d{9}");

                    Matcher m = p.matcher(phone);
                    Logger.a(tag, "fff=" + m.matches());
                    if (!m.matches()) {
                        Toast toast = Toast.makeText(this, "电话号码填写不正确!",
                                Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                }
                if (!"".equals(qq)) {
                    // Only length is checked, with inclusive bounds: 5 to 12 characters pass and
                    // "1234" does not. The characters themselves are not checked.
                    if (qq.length() < 5 || qq.length() > 12) {
                        Toast toast = Toast.makeText(this, "qq号填写不正确!",
                                Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                }
                // The wait toast appears before the submit thread starts, once all checks have
                // passed.
                ToastUtil.c(this,
                        getString(R.string.submit_wait));
                FeedBackSubmitThread th = new FeedBackSubmitThread(this);
                th.start();

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ActivityHelper.a(this);
        super.onDestroy();
    }
}
