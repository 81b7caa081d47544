/*
 * Shows a three-part rules screen for original authors: onCreate loads the layout, init puts three
 * fixed strings into three text views, and both the back area and the next button close the
 * activity. While it lives, the activity is held in two shared lists, CloseActivity and
 * CloseActivityCreateOpus, joining them in onCreate and leaving them in onDestroy.
 */
package com.solnonia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.CloseActivityCreateOpus;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

//原创作者规则
public class AuthorFristRule extends MSBaseActivity{
	/**
	 * Eight spaces placed before every clause; public and static, so any class can read or change
	 * it.
	 */
	public  static String indent = "        ";
	/**
	 * Each item ends with "\n" and the next begins with indent, so every numbered or lettered clause
	 * starts on its own indented line.
	 */
	private String  message1=indent+"1、“魔屏漫画”是指北京魔屏科技有限公司旗下所属的互联网网站平台、智能手机及平板电脑的漫画应用程序及北京魔屏科技有限公司与第三方网站合作搭建的“魔屏漫画”合作推广专区等网络产品及应用，简称“魔屏漫画”。\n"+indent+"2、“用户”与“原创作者”是指愿意接受本协议，注册成为有“魔屏漫画”用户并使用有“魔屏漫画”提供的网络服务的个人。\n"+
			     indent+"3、作品未经本站同意，作品中不得出现与本上传作品无关的内容信息，广告信息，商业网络连接等。\n"+indent+"4、“作者原创”为，个人原创漫画作品。“同人”以及“二次创作”是指用户使用了已存在的文字、图像、影片、 音乐或其他作品进行的创作。\n"+
			     indent+"5、作者信息需要按照网站要求，填写完整。如作品名称，作者笔名等按照网站规定要求填写。名称不得与他人或他人作品产生名誉权冲突。\n"+
			     indent+"6、用户需要按照国家相应法律法规，以及网站要求上传作品文件，还有以下内容，违反任何一条将无法通过作品审核。\n"+
			indent+"a、反对宪法所确定的基本原则的，危害国家安全，泄露国家秘密，颠覆国家政权，破坏国家统一的；\n"+
			indent+"b、损害国家荣誉和利益的，煽动民族仇恨、民族歧视，破坏民族团结的；\n"+
			indent+"c、破坏国家宗教政策，宣扬邪教和封建迷信的，散布谣言，扰乱社会秩序，破坏社会稳定的；\n"+
			indent+"d、散布淫秽、色情、赌博、暴力、凶杀、恐怖、伤害性、挑衅性或者教唆犯罪的。\n"+
			indent+"e、侮辱或者诽谤他人，侵害他人合法权益的；\n"+
			indent+"f、含有法律、行政法规禁止的其他内容的。\n"+indent+"7、上传内容要求，必须遵守以下原则。\n"+indent+"a、用户于“魔屏漫画”所上传的一切内容，均应为漫画作品或与漫画作品相关的图片作品。\n"+
				indent+"b、原创作品为纯个人原创作品，用户应保证该内容完全为用户本人独立创作，不侵害他人利益。";
	/**
	 * Built like message1: each clause but the last ends in "\n" and the next starts with indent.
	 */
	private String  message2=indent+"1、凡用户上传之内容，版权责任由用户自负，有魔屏漫画仅提供存放空间并供用户展示之用。作者用户自行上传投稿于魔屏漫画的作品，魔屏漫画自动享有该作品的非独家网络传播权。魔屏漫画有权对上传内容进行筛选，审核，排版，推荐。但接到用户投诉后，魔屏漫画有权不事先通知用户即撤消或删除上传内容，并无需向用户承担任何责任。\n"+
				indent+"2、魔屏漫画并不担保魔屏漫画所提供的服务一定能满足用户的要求，也不担保提供的服务不会被中断、终止，并且对服务的及时性，安全性，出错发生均不作任何担保。作者自行留存原稿，魔屏漫画对因任何原因导致用户上传的内容灭失均不承担责任。对此有异议，可以通知网站将其作品删除。\n"+
				indent+"3、魔屏漫画在宣传推广用户上传的内容（包括但不限于在广告、推荐位、魔屏漫画合作推广专区中推广）时，有权同时标注魔屏漫画的标识（包括但不限于相关的文字表述、魔屏漫画的名称、LOGO等）。\n"+indent+
				"4、有人冒充网络作者向本站投稿，本站若将原创作品发布，本站并不承担任何责任。但承诺如接到相应投诉，会第一是撤销该作品及其ID账户。\n"+indent+
				"5、魔屏漫画有权将上述作品，作为推广作品推荐给合作伙伴及伙伴平台推广使用，对此可不令行告知。";
	/**
	 * A single paragraph, so only one indent at its start.
	 */
	private String  message3=indent+"如用户与魔屏科技有限公司签订了其他书面合同的，本协议作为该书面合同的一部分，与该书面合同具同等效力；该书面合同与本协议规定不一致的，适用书面合同的规定。";
	private TextView textView1,textView2,textView3;
	private Button next;//返回键
	private LinearLayout backLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		CloseActivityCreateOpus.add(this);
		// This must run before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.author_frist_one);
		// Runs after setContentView because findViewById only finds views in the layout already
		// set.
		init();

	}

	@Override
	public void onClick(View v) {
		// Both ids end in finish(); the next case runs on into default, which only breaks.
		switch (v.getId()) {
		case R.id.author_frist_one_back:
			this.finish();
			break;
		case R.id.author_frist_one_next:
			this.finish();
		default:
			break;
		}
	}
	private void init(){
		textView1=(TextView)findViewById(R.id.author_first_one_text1);
		textView2=(TextView)findViewById(R.id.author_first_one_text2);
		textView3=(TextView)findViewById(R.id.author_first_one_text3);
		textView1.setText(message1);
		textView2.setText(message2);
		textView3.setText(message3);
		
		next=(Button)findViewById(R.id.author_frist_one_next);
		// Passing this works because the activity is the click listener, and onClick picks the
		// action by view id.
		next.setOnClickListener(this);
		backLayout=(LinearLayout)findViewById(R.id.author_frist_one_back);
		backLayout.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		// Both lists are left before super.onDestroy, so neither keeps the closed activity.
		CloseActivity.remove(this);
		CloseActivityCreateOpus.remove(this);
		super.onDestroy();
	}

}
