/*
 * Shows the download entries for one opus and keeps their progress and status current from
 * broadcasts. onCreate reads the opus id and name from the launching intent, loads the opus and
 * its entries through ActionHelper, and hands the entry list to a DownloadAdapter. The nested
 * receiver edits the matching entries in that same list in place and then tells the adapter to
 * redraw. It is registered in onResume and unregistered in onPause, so updates arrive only while
 * the screen is in the foreground. The menu button opens the detail screen for the loaded opus.
 */
package com.PRIRINO.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.data.model.DownloadContent;
import com.PRIRINO.MSCoreLib.data.model.OpusInfo;
import com.PRIRINO.adapter.DownloadAdapter;
import com.PRIRINO.baseactivity.MSBaseActivity;
import com.PRIRINO.data.MSShelfDownloadOpusData;
import com.PRIRINO.log.Logger;
import com.PRIRINO.storage.ActionHelper;
import com.PRIRINO.util.ActivityHelper;
import com.BradaLio.R;

import java.util.ArrayList;

public class DownloadActivity extends MSBaseActivity {

    String tag = "DownloadActivity";

    DownloadAdapter adapter;
    /**
     * Raw list of DownloadContent objects shared with the adapter. The receiver mutates its
     * elements directly and never replaces the list, so the adapter's reference stays valid.
     */
    ArrayList contents;

    /**
     * Created once in onCreate and reused for every register and unregister pair, so the instance
     * passed to registerReceiver is the same one later unregistered.
     */
    private DownloadingReceiver receiver = null;

    private LinearLayout backButton;
    private LinearLayout menuButton;
    private TextView titleView;
    private ListView downloadList;
    private OpusInfo opus;
    private MSShelfDownloadOpusData opusData;
    private ActionHelper dao = null;
    /**
     * Stays -1 when the intent has no extras. If extras exist but lack "opus_id", Bundle.getInt
     * yields 0 instead.
     */
    private int opusId = -1;
    private String opusName;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        ActivityHelper.b(this);
        Logger.c(tag, "--onCreate--");
        this.setContentView(R.layout.download);

        dao = new ActionHelper(this);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            opusId = intent.getExtras().getInt("opus_id");
            opusName = intent.getExtras().getString("name");

        }
        // Needs dao from the earlier step and opusId from the extras, so these steps must keep
        // this order.
        opus = dao.c(opusId);

        contents = new ArrayList();
        // Copies the entries into this activity's own list rather than giving the returned
        // collection to the adapter.
        contents.addAll(dao.D(opusId));

        downloadList = (ListView) findViewById(R.id.download_list);

        downloadList.setSelected(false);
        downloadList.setFocusable(false);
        // Adapter and receiver share contents, which is why notifyDataSetChanged alone is enough
        // to show broadcast updates.
        adapter = new DownloadAdapter(this, contents, dao);
        downloadList.setAdapter(adapter);

        backButton = (LinearLayout) findViewById(R.id.download_back);
        backButton.setOnClickListener(this);

        menuButton = (LinearLayout) findViewById(R.id.download_menu);
        menuButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.download_title);
        titleView.setText(opusName);
        opusData = new MSShelfDownloadOpusData();
        opusData.a(opusId);
        opusData.a(opusName);

        // Constructed here but registered only in onResume.
        receiver = new DownloadingReceiver(this);

    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {

            this.finish();
        } else if (view == menuButton) {

            // Opens the detail screen with the opus loaded in onCreate under "data" and the value
            // 4 under "from".
            Intent intent = new Intent(this, CartoonDetailActivity.class);
            intent.putExtra("data", opus);
            intent.putExtra("from", 4);
            this.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityHelper.a(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.e(this.tag, "onNewIntent");
        // Replaces the intent that getIntent returns. onCreate does not run again, so opusId,
        // opusName and the list keep the values read at creation.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // Balances the registration in onResume. The framework calls onPause after every onResume,
        // so each unregister matches an earlier register.
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onResume() {

        Logger.e(this.tag, "onResume");

        // Built again on each resume. A broadcast whose action is not one of these four never
        // reaches the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh.action.download");
        intentFilter.addAction("action.delete.cont");
        intentFilter.addAction("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS");
        intentFilter.addAction("DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS");
        registerReceiver(receiver, intentFilter);
        super.onResume();

    }

    /**
     * Holds an explicit reference to the outer activity and reads its contents, adapter and tag
     * through it.
     */
    public class DownloadingReceiver extends BroadcastReceiver {

        final DownloadActivity activity;

        public DownloadingReceiver(DownloadActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Logger.c(activity.tag, "--DownloadingReceiver" + "--");

            if (action.equals("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS")) {
                Logger.c(activity.tag, "--1" + "--");
                int id = intent.getIntExtra("id", -1);
                // Ids of zero or below are ignored with only a log line, including the -1 default
                // for a missing "id" extra.
                if (id <= 0) {
                    Logger.c(activity.tag, "--2" + "--");
                } else {

                    Logger.c(activity.tag, "--3" + "--");

                    // Progress and status are applied independently, each only when present,
                    // because the -1 defaults fail both checks. For example, id 7 with progress
                    // 42.0 and no status updates only the progress of every entry whose d() is 7.
                    double progress = intent.getDoubleExtra("progress", -1);
                    if (progress >= 0) {
                        Logger.c(activity.tag, "progress == " + progress);

                        for (int i = 0; i < activity.contents.size(); i++) {
                            DownloadContent cont = (DownloadContent) activity.contents.get(i);
                            if (cont.d() == id) {
                                cont.a(progress);
                            }
                        }
                    }
                    // Status 0 counts as present, since the check is only above -1.
                    int status = intent.getIntExtra("status", -1);
                    if (status > -1) {
                        for (int i = 0; i < activity.contents.size(); i++) {
                            DownloadContent cont = (DownloadContent) activity.contents.get(i);
                            if (cont.d() == id) {
                                cont.g(status);
                            }
                        }

                    }

                    // One redraw per broadcast, after both fields are written.
                    activity.adapter.notifyDataSetChanged();
                }
            } else if (action.equals("DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS")) {
                Logger.c(activity.tag, "--4" + "--");
                synchronized (this) {
                    // Parallel arrays paired by index. Ids {3, 5} with progresses {10.0, 80.0}
                    // give 10.0 to entries whose d() is 3 and 80.0 to those whose d() is 5.
                    int[] contentids = intent.getIntArrayExtra("ids");
                    double[] pros = intent
                            .getDoubleArrayExtra("progresses");
                    for (int i = 0; i < pros.length; i++) {
                        Logger.c(activity.tag, "progress-- " + i + "---"
                                + pros[i]);
                    }
                    for (int i = 0; i < contentids.length; i++) {
                        Logger.c(activity.tag, "contentids-- " + i + "---"
                                + contentids[i]);
                    }
                    if (contentids != null && contentids.length > 0) {

                        // Each pair scans the whole list, so every entry with a matching d() is
                        // updated, not just the first.
                        for (int i = 0; i < pros.length; i++) {
                            for (int j = 0; j < activity.contents.size(); j++) {
                                DownloadContent data = (DownloadContent) activity.contents
                                        .get(j);
                                if (data.d() == contentids[i]) {
                                    data.a(pros[i]);

                                    Logger.e(activity.tag, "update progress--" + i + "--" + data.m());
                                }

                            }
                        }

                        for (int i = 0; i < activity.contents.size(); i++) {
                            Logger.c(activity.tag, "contInfos--" + i + "--"
                                    + ((DownloadContent) activity.contents.get(i)).d()
                                    + "--"
                                    + ((DownloadContent) activity.contents.get(i)).m());
                        }
                        // The redraw happens only when the id array is non-empty.
                        activity.adapter.notifyDataSetChanged();
                    }
                }
            } else if ("refresh.action.download".equals(action)) {
                Logger.c(activity.tag, "--5--");
                // Redraws from the entries already in memory. Nothing is reloaded from dao.
                activity.adapter.notifyDataSetChanged();

            } else if ("action.delete.cont".equals(action)) {
                Logger.c(activity.tag, "--6" + "--");
                int opusId = intent.getIntExtra("opusid", -1);
                int contId = intent.getIntExtra("contid", -1);
            }
        }
    }
}
