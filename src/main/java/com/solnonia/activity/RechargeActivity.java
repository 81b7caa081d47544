/*
 * Shows a recharge screen in which the back button closes the activity and each amount button only
 * shows a toast naming the price.
 */
package com.solnonia.activity;

import android.os.Bundle;
import android.view.View;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

public class RechargeActivity extends MSBaseActivity {
    private String LOGTAG = "RechargeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with CloseActivity.remove in onDestroy.
        CloseActivity.add(this);
        setContentView(R.layout.recharge);
        MSLog.d(LOGTAG, "充值");
    }

    @Override
    public void onClick(View v) {
        // No purchase runs in any branch; each amount button just displays its toast, and unknown
        // ids are ignored.
        switch (v.getId()) {
        case R.id.recharge_back:
            finish();
            break;
        case R.id.recharge_btn1:
            MSNormalUtil.displayToast(getApplicationContext(), "购买5元");
            break;
        case R.id.recharge_btn2:
            MSNormalUtil.displayToast(getApplicationContext(), "购买10元");
            break;
        case R.id.recharge_btn3:
            MSNormalUtil.displayToast(getApplicationContext(), "购买20元");
            break;
        case R.id.recharge_btn6:
            MSNormalUtil.displayToast(getApplicationContext(), "购买30元");
            break;
        case R.id.recharge_btn12:
            MSNormalUtil.displayToast(getApplicationContext(), "购买50元");
            break;

        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        CloseActivity.remove(this);
        super.onDestroy();
    }

}
