/*
 * Lets the user rate and comment on one work, whose name and id come from the launching intent.
 * Existing comments are listed below the form, with a footer for loading and failure states, and
 * loading starts from CommentStarter once the views exist. Submitting runs several checks in order
 * before starting a background task. CommentLoader is given the activity's CommentHandler2 handler
 * to report back.
 */
package com.PRIRINO.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.PRIRINO.baseactivity.MSBaseActivity;
import com.BradaLio.R;

import java.util.ArrayList;
import java.util.List;

public class GradeActivity extends MSBaseActivity
{
    LinearLayout footerLoading;
    LinearLayout footerFail;
    ProgressBar footerProgress;
    TextView footerText;
    private TextView titleView;
    EditText commentEdit;
    TextView ratingText;
    RatingBar ratingBar;
    private LinearLayout backButton;
    private LinearLayout submitButton;
    TextView remindText;

    ListView listView;

    /**
     * opusId is -1 when extras exist without "opus_id", and it stays 0 when the intent has no
     * extras at all.
     */
    int opusId;
    List commentList;
    List commentData;
    String TAG = "CommentActivity";
    CommentAdapter commentAdapter;

    com.PRIRINO.MSCoreLib.net.DataRequest dataRequest;
    /**
     * While canSubmit is false, a submit tap with valid input does nothing and shows no message.
     */
    boolean canSubmit = true;
    int pageIndex = 0;
    int pageCount = 0;

    boolean hasMore = true;
    private final int TYPE_ONE = 1;
    private final int TYPE_TWO = 2;
    private final int TYPE_THREE = 3;

    private String opusName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        com.PRIRINO.util.ActivityHelper.addActivity(GradeActivity.this);
        setContentView(R.layout.grade);
        Intent intent = this.getIntent();
        if (intent.getExtras() != null)
        {
            opusName = intent.getStringExtra("name");
            opusId = intent.getIntExtra("opus_id", -1);
            com.PRIRINO.common.Logger.debug(TAG, "opus_id = " + opusId);

        }

        // opusName is read from the extras before initViews, because the title is set from it
        // there.
        initViews();
        CommentStarter starter = new CommentStarter(this);
        starter.start();
    }

    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.grade_title);
        titleView.setText(opusName);
        backButton = (LinearLayout) findViewById(R.id.grade_back);
        backButton.setOnClickListener(this);
        remindText = (TextView) findViewById(R.id.grade_remind);
        ratingText = (TextView) findViewById(R.id.grade_ratingtxt);
        ratingBar = (RatingBar) findViewById(R.id.grade_ratingbar);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        commentEdit = (EditText) findViewById(R.id.grade_comment);

        listView = (ListView) findViewById(R.id.grade_list);

        LayoutInflater mInflater = LayoutInflater.from(this);

        // The footer is inflated without a parent, and its loading and failure parts are kept as
        // fields so other code can switch between them.
        View footerViewLayout = mInflater.inflate(R.layout.loadingfooter2, null);
        footerLoading = (LinearLayout) footerViewLayout.findViewById(R.id.loadingmore);
        footerFail = (LinearLayout) footerViewLayout.findViewById(R.id.loading_fail);
        footerProgress = (ProgressBar) footerViewLayout.findViewById(R.id.moreProgressbar);
        footerText = (TextView) footerViewLayout.findViewById(R.id.moreText);
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        listView.addFooterView(footerViewLayout);

        commentList = new ArrayList();
        commentData = new ArrayList();

        // The adapter is bound to commentData, not commentList, so only changes to commentData
        // reach the rows.
        commentAdapter = new CommentAdapter(this, this, commentData);

        listView.setAdapter(commentAdapter);
        // The rows are unfocusable and have no item listeners, so the list is display-only.
        listView.setSelected(false);
        listView.setFocusable(false);
        listView.setOnItemClickListener(null);
        listView.setOnItemLongClickListener(null);
        listView.setOnItemSelectedListener(null);

        listView.setOnScrollListener(new CommentScrollListener(this));
        submitButton = (LinearLayout) findViewById(R.id.grade_submit);
        submitButton.setOnClickListener(this);
    }

    /**
     * Back closes the screen. Submit checks, in order, a rating above zero, a comment that isn't
     * blank after trimming (spaces alone fail), canSubmit, and then login. A logged-out user is
     * sent to LoginActivity instead. Network type 0 is treated as offline and stops with a toast.
     */
    @Override
    public void onClick(View v)
    {

        if (v == backButton)
        {
            finish();
        }
        else if (v == submitButton)
        {
            if (ratingBar.getRating() > 0)
            {
                if (commentEdit.getText().toString().trim().length() > 0)
                {
                    if (canSubmit)
                    {
                        if (com.PRIRINO.data.AccountManager.getLoginInfo() != null)
                        {
                            if (com.PRIRINO.MSCoreLib.net.NetworkUtil.getNetworkType(this) == 0)
                            {
                                com.PRIRINO.util.ToastUtil.showToast(this, "无网络连接");
                                return;
                            }
                            // The loading indicator is shown before either path starts. If session
                            // info exists, CommentSubmitTask2 runs; otherwise CommentLoader runs
                            // with the handler.
                            com.PRIRINO.util.ToastUtil.showLoading(this, getString(R.string.D_is_loading));
                            if (com.PRIRINO.data.AppConfig.getSessionInfo() != null)
                            {
                                new CommentSubmitTask2(this).start();
                            }
                            else
                            {
                                new com.PRIRINO.util.CommentLoader(this, handler).start();

                            }
                        }
                        else
                        {
                            Intent i = new Intent(this, LoginActivity.class);
                            this.startActivity(i);
                        }
                    }
                }
                else
                {
                    Toast toast = Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            else
            {
                Toast toast = Toast.makeText(this, "您还没有评星哦！", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * The field is initialised along with the instance, before onCreate, so it exists whenever
     * onClick passes it to CommentLoader.
     */
    Handler handler = new CommentHandler2(this);

    @Override
    protected void onDestroy()
    {
        com.PRIRINO.util.ActivityHelper.removeActivity(GradeActivity.this);
        super.onDestroy();
    }

}
