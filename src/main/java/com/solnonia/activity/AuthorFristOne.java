/*
 * First screen of the flow for applying to become an author: it shows indented explanatory text,
 * opens the rules screen when the rules line is tapped, and moves on to the author-data form. It
 * adds itself to CloseActivity and CloseActivityCreateOpus on creation and removes itself from
 * both in onDestroy.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.CloseActivityCreateOpus;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

/**
 * 申请成为作者的第一页：说明申请的步骤，可阅读原创作者规则，下一步填写作者信息。
 */
public class AuthorFristOne extends MSBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		CloseActivityCreateOpus.add(this);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.author_frist_one);
		((TextView) findViewById(R.id.author_first_one_text1)).setText(AuthorFristRule.indent
				+ "成为原创作者后，可以在这里发布自己的漫画作品。");
		((TextView) findViewById(R.id.author_first_one_text2)).setText(AuthorFristRule.indent
				+ "申请步骤：1、填写作者信息；2、创建作品；3、上传作品内容，审核通过后发布。");
		TextView ruleTxt = (TextView) findViewById(R.id.author_first_one_text3);
		ruleTxt.setText(AuthorFristRule.indent + "申请前请阅读《原创作者规则》");
		// The activity itself listens for taps on the rules text, Next and Back, and onClick tells
		// them apart by view id.
		ruleTxt.setOnClickListener(this);
		Button next = (Button) findViewById(R.id.author_frist_one_next);
		next.setText("下一步");
		next.setOnClickListener(this);
		findViewById(R.id.author_frist_one_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.author_frist_one_back:
			finish();
			break;
		case R.id.author_first_one_text3:
			startActivity(new Intent(this, AuthorFristRule.class));
			break;
		case R.id.author_frist_one_next:
			// Example: a null account, null user info or author step 0 opens a blank form; author
			// step 2 adds update_author_info = "1".
			Intent intent = new Intent(this, AuthorFristData.class);
			// 已有作者信息（如审核未通过）时修改原来的信息
			if (AccountCache.getAccountInfo() != null && AccountCache.getAccountInfo().getUser_info() != null
					&& AccountCache.getAccountInfo().getUser_info().getAuthor_step() >= 1) {
				intent.putExtra("update_author_info", "1");
			}
			startActivity(intent);
			// This screen finishes once the form opens, so going back from the form skips it,
			// while the rules screen opens on top of it.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		CloseActivityCreateOpus.remove(this);
		super.onDestroy();
	}
}
