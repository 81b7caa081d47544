/*
 * Shows the cached bean balance and sends the screen's buttons to the exchange, lottery, login or
 * credit web page screens. For the credit page, getDuibaUrlThread requests a redirect URL from the
 * duibaSendRedirectUrl endpoint and stores the parsed result in duibaInfo. It then posts message
 * 1, and the handler on the main thread copies the URL into duibaUrl and opens CreditActivity
 * through goDuiba. The worker writes duibaInfo before sending the message, which is the order the
 * handler relies on to read it.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.DuibaUrl;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.DuibaUrlProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyModouActivity extends MSBaseActivity {

    private TextView mymodouTxt;
    private String LOGTAG = "MyModouActivity";
    private boolean is_night = false;
    /**
     * Connection used by the most recent fetch thread; each thread replaces it.
     */
    private MSXNet net;
    private LinearLayout myModouLayout;
    // 兑吧免登陆地址
    private DuibaUrl duibaInfo;
    /**
     * Set by the handler from duibaInfo just before goDuiba puts it into the intent.
     */
    private String duibaUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseActivity.add(this);
        setContentView(R.layout.mymodou);
        MSLog.d(LOGTAG, "我的魔豆");
        mymodouTxt = (TextView) findViewById(R.id.mymodou_count);

        // 夜间模式
        myModouLayout = (LinearLayout) findViewById(R.id.mymodou_layout);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.mymodou_back:
            this.finish();
            break;
        case R.id.mymodou_addlayout:
            intent = new Intent(this, ModouExchangeActivity.class);
            startActivity(intent);
            break;
        case R.id.mymodou_lottery:
            Intent lotteryIntent = new Intent(this, LotteryACtivity.class);
            startActivity(lotteryIntent);
            break;
        case R.id.duiba_in:
            // With no cached account the login screen opens instead of fetching the redirect URL.
            if (AccountCache.getAccountInfo() != null) {
                new getDuibaUrlThread().start();
            } else {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
            }
            break;
        default:
            break;
        }
    }

    private class getDuibaUrlThread extends Thread {

        @Override
        public void run() {
            // Without a base URL the thread ends without sending any message, so the click has no
            // visible result.
            if (null == MSNetCache.getApi_base_url()) {
                return;
            }
            String url = MSNetCache.getApi_base_url() + "/duibaSendRedirectUrl";
            url = MSUriUtil.replaceUri(url, MyModouActivity.this);
            ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();

            nvp.add(new BasicNameValuePair("ver", "3.0.0"));
            nvp.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
            url = MSNormalUtil.getVerifyUrl(url, nvp, "UTF-8");
            net = new MSXNet(MyModouActivity.this, url);
            net.setHttpMethod("GET");
            int count = 0;
            // Up to three attempts. Codes 302, -1, -3, -4 and 999 each use up an attempt.
            // Any other non-200 code ends the thread silently.
            while (count < 3) {
                net.doConnect();
                int code = net.getResponseCode();
                if (302 == code) {
                    // 302 时重新连接
                    count++;
                    continue;
                } else if (200 == code) {
                    break;
                } else if (-1 == code
                        || -3 == code
                        || -4 == code
                        || 999 == code) {
                    count++;
                    continue;
                } else {
                    return;
                }
            }
            // 重试次数用尽
            if (count >= 3) {
                return;
            }
            try {
                String entity = net.getHttpEntityContent();
                MSLog.e(LOGTAG, "获取兑吧免登录返回");
                // A null body ends the thread without a message.
                if (null != entity) {
                    DuibaUrlProtocol duibaUrlProtocol = new DuibaUrlProtocol(entity);
                    duibaUrlProtocol.parse();
                    String resultStatus = duibaUrlProtocol.getStatus();
                    if ("ok".equals(resultStatus)) {
                        duibaInfo = duibaUrlProtocol.getDuibaUrl();
                        handler.sendEmptyMessage(1);
                    } else {
                        // A non-ok status sends message 2, which the handler ignores.
                        handler.sendEmptyMessage(2);
                    }
                }
            } catch (Exception e) {
                // Exceptions are only printed; no message reaches the handler.
                e.printStackTrace();
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // Reads duibaInfo as stored by the worker thread before it sent this message.
                duibaUrl = duibaInfo.getDuibaUrl();
                MSLog.e(LOGTAG, "兑吧免登录url已获取");

                // 调兑吧接口，通过webview打开兑吧页面
                goDuiba(MyModouActivity.this);
                break;
            case 2:
                break;
            }
        };
    };

    /**
     * Opens CreditActivity with navigation and title colour extras and the fetched URL, then sets
     * the shared static creditsListener.
     */
    private void goDuiba(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CreditActivity.class);

        // 设置可选参数
        intent.putExtra("navColor", "#ff8906");
        intent.putExtra("titleColor", "#ffffff");
        intent.putExtra("url", duibaUrl);

        startActivity(intent);
        /**
         * 添加监听
         */
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(WebView view, String shareUrl, String shareThumbnail, String shareTitle,
                    String shareSubtitle) {

                // 处理分享事件，不使用分享功能，直接添加空的函数体即可。
            }

            @Override
            public void onLoginClick(WebView view, String returnUrl) {
                MSNormalUtil.displayToast(getApplicationContext(), "点击了登录，跳转登录页面。");
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The balance is updated only when both the account and its user info are cached;
        // otherwise the text keeps its previous value.
        if (null != AccountCache.getAccountInfo()
                && null != AccountCache.getAccountInfo().getUser_info()) {
            mymodouTxt.setText(AccountCache.getAccountInfo().getUser_info().getMoney() + "魔豆");
        }
        // 根据夜间模式设置文字颜色
        is_night = CommonCache.isNight();
        MSNormalUtil.themeModel(MyModouActivity.this, is_night, myModouLayout);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivity.remove(this);
    }

}
