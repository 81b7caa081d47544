/*
 * Posts a comment or thread in the background, steered by the int extra "tag": 0 posts at once, 1
 * first uploads the recorded AMR file, and 2 first uploads the prepared image zip. Each upload
 * thread stores the URL the server returns in a field, then messages mHandler. On success the
 * handler starts PostThread, and its "/commentSend" request picks up zip_url or voice_url from
 * those fields. PostThread's result becomes message 6 or 7; either one shows a toast, broadcasts
 * com.dismissdialog and clears both URL fields. All request data lives in instance fields, so a
 * new start command overwrites the title, content and tags that a thread still running will read.
 */
package com.PRIRINO.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UploadRarProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UploadZipProtocol;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.imagecoder.Bimp;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.FileUtils;
import com.PRIRINO.util.ImageBecomeZipUtils;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class PostService extends Service {

    /**
     * Null when the intent has no "content" extra; handleParams then leaves out comment_content.
     */
    private String mContent;// 评论类容
    // 图片zip包路径
    private String zip_url;
    // 标签id
    private String mark_ids;
    /**
     * Each upload thread replaces this with its own MSXNet, so the two upload threads share one
     * field.
     */
    private MSXNet net;
    // 0正常发帖 1上传语音 2上传图片
    private int tag = 0;
    // 0是评论页 1是发帖页
    private int pub_id;
    // 标题
    private String title;
    // 保存的发帖页录音的路径
    private static String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/upload_voice.amr";

    // 音频时长
    private int voiceTime;
    // 保存用户从服务器返回的录音路径
    private String voice_url;

    /**
     * Toast label chosen from pub_id: 1 gives the posting word, and any other value gives the
     * comment word.
     */
    private String ftAndPl;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {

            // Defaults to 0, so an intent without "tag" posts directly.
            tag = intent.getIntExtra("tag", 0);
            title = intent.getStringExtra("title");

            // Defaults to 1, the posting page. The same value is sent as the pub_id parameter.
            pub_id = intent.getIntExtra("pub_id", 1);

            // May be null; handleParams adds mark_ids whether or not it is set.
            mark_ids = intent.getStringExtra("mark_ids");

            MSLog.e("", "标签： "+mark_ids);

            if (pub_id == 1) {
                ftAndPl = "发帖";
            } else {
                ftAndPl = "评论";
            }

            mContent = intent.getStringExtra("content");

            // The three checks are independent. Only the image flow broadcasts com.show, while
            // com.dismissdialog is sent only on messages 6, 7 and 98.
            if (tag == 2) {
                // 上传图片
                new UploadZipThread().start();
                MSLog.e("tag == 2", "上传图片");
                sendShowOrder();
            }
            if (tag == 0) {
                // 点击评论发帖
                new PostThread(this).start();
                MSLog.e("tag == 0", "正常发帖");
            }
            if (tag == 1) {
                // 点击上传语音
                voiceTime = intent.getIntExtra("time", 0);
                new UploagVoiceThread().start();
                MSLog.e("tag == 1", "上传语音");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 发送显示对话框命令
     */
    private void sendShowOrder() {
        MSLog.e("", "发送显示对话框命令");
        Intent intent = new Intent();
        intent.setAction("com.show");
        sendBroadcast(intent);
    }

    /**
     * 发送消失对话框命令
     */
    private void sendDismissOrder() {
        MSLog.e("", "发送消失对话框命令");
        Intent intent = new Intent();
        intent.setAction("com.dismissdialog");
        sendBroadcast(intent);

    }

    /**
     * Builds the "/uploadZip" URL, waits, attaches the image zip and posts it. It ends with
     * message 2 on success or 98 on failure.
     */
    class UploadZipThread extends Thread {
        @Override
        public void run() {
            super.run();
            // With no cached API base URL the thread ends without any message, so no dismiss
            // broadcast follows the com.show already sent.
            if (MSNetCache.getApi_base_url() != null) {
                String url = MSNetCache.getApi_base_url() + "/uploadZip";
                url = MSUriUtil.replaceUri(url, PostService.this);// Url地址

                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("ver", "3.0.0"));
                params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));

                url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
                MSLog.e("上传Zip文件url", url);
                net = new MSXNet(PostService.this, url);
                net.setHttpMethod("POST");// 设置请求方式
                net.setUploadFile(true);// 设置是否是文件上传
                int count = 0; // 重试次数
                try {
                    // The zip is looked up only after this fixed 10-second pause. An interrupt is
                    // printed and the upload goes ahead at once.
                    sleep(10000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // 如果存在zip包
                if (ImageBecomeZipUtils.readImageZip() != null) {
                    net.setFileEntity(ImageBecomeZipUtils.readImageZip());
                    MSLog.e("Zip文件大小",
                            ImageBecomeZipUtils.readImageZip().length() + "");
                }

                // At most three counted attempts, for codes -1, -3, -4 and 999. A 302 follows the
                // Location without using an attempt. A 200 ends the thread; any other code, or
                // running out of attempts, sends 98. An exception while parsing a 200 reply sends 98.
                while (count < 3) {
                    net.doConnect();
                    int code = net.getResponseCode(); // http请求返回码
                    if (code == 200) {
                        try {
                            String result = net.getHttpEntityContent();
                            MSLog.e("上传Zip请求结果：", result);
                            UploadZipProtocol protocol = new UploadZipProtocol(result);
                            protocol.parse();

                            // zip_url is stored before message 2 is sent, so the PostThread
                            // started by the handler reads the new value.
                            if ("ok".equals(protocol.getStatus())) {
                                zip_url = protocol.getZip_url();
                                mHandler.sendEmptyMessage(2);
                            } else {
                                mHandler.sendEmptyMessage(98);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(98);
                        }
                        return;
                    } else if (code == 302) {
                        // 重定向不计入重试次数
                        net.setUrl(net.getLocationUrl());
                    } else if (code == -1 || code == -3 || code == -4
                            || code == 999) {
                        count++;
                    } else {
                        break;
                    }
                }
                mHandler.sendEmptyMessage(98);
            }
        }
    }

    /**
     * Sends "/commentSend" through the base thread. Its parameters come from the service fields as
     * they stand when handleParams runs.
     */
    class PostThread extends BaseNetworkRequesThread {
        public PostThread(Context mContext) {
            super(mContext, "/commentSend");
        }

        /**
         * A JSONException from parse is thrown to the base class, and no message is sent from here
         * in that case.
         */
        @Override
        public void handleResult(String result) throws JSONException {
            NormalProtocol protocol = new NormalProtocol(result);
            protocol.parse();
            if ("ok".equals(protocol.getStatus())) {
                mHandler.sendEmptyMessage(6);
            } else {
                mHandler.sendEmptyMessage(7);
            }
        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            // pub_id, title and mark_ids are added on every call, even when title or mark_ids is
            // null; the three content fields below are added only when set.
            params.add(new BasicNameValuePair("pub_id", pub_id + ""));
            params.add(new BasicNameValuePair("title", title));
            if (mContent != null) {
                // 有文字内容，传入字段
                params.add(new BasicNameValuePair("comment_content", mContent));
            }
            // Set only by a successful zip upload in this instance and cleared by messages 6 and
            // 7, so a later plain post does not carry an earlier image URL.
            if (zip_url != null) {
                // 有图片
                params.add(new BasicNameValuePair("comment_img_content",
                        zip_url));
            }

            if (voice_url != null) {
                params.add(new BasicNameValuePair("comment_adi_content",
                        voice_url));
            }

            MSLog.e("", "传参数mark_ids :" + mark_ids);

            params.add(new BasicNameValuePair("mark_ids",mark_ids));
        }
    }

    /**
     * Created as the service is built, so it uses the main looper, and its toasts and broadcasts
     * run there. Codes: 2 is zip success, 3 is voice success, 4 is voice failure, 6 and 7 are the
     * post result, and 98 is zip failure.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    // 获取url地址 上传评论
                    ImageBecomeZipUtils.delZipFile();
                    Bimp.bmp.clear();
                    FileUtils.deleteDir();
                    FileUtils.deleteDir1();
                    Bimp.drr.clear();
                    Bimp.max = 0;
                    new PostThread(PostService.this).start();
                    break;
                case 3:
                    // 语音上传成功后发帖并删除录音文件
                    new PostThread(PostService.this).start();
                    File f = new File(FILE_PATH);
                    if (f.exists()) {
                        f.delete();
                    }
                    break;
                // Shows the failure toast but sends no dismiss broadcast, unlike 7 and 98. The
                // voice flow never broadcasts com.show.
                case 4:
                    MSNormalUtil.displayToast(PostService.this, ftAndPl + "失败");
                    break;
                case 6:
                    MSNormalUtil.displayToast(PostService.this, ftAndPl + "成功..请刷新查看");
                    // 发送关闭对话框命令
                    sendDismissOrder();
                    // Clearing both URLs after a finished post keeps them out of the next request
                    // made by this instance.
                    zip_url = null;
                    voice_url = null;
                    break;
                case 7:
                    MSNormalUtil.displayToast(PostService.this, ftAndPl + "失败");
                    // 发送关闭对话框命令
                    sendDismissOrder();
                    zip_url = null;
                    voice_url = null;
                    break;
                // Ends the image flow without posting. The local zip and the Bimp selections are
                // kept, unlike in case 2.
                case 98:
                    // 图片上传失败
                    MSNormalUtil.displayToast(PostService.this, ftAndPl + "失败");
                    sendDismissOrder();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Uploads the recording at FILE_PATH to "/uploadAmr", with the duration among the URL
     * parameters. On "ok" it stores amr_url in voice_url and sends 3; otherwise it sends 4.
     */
    class UploagVoiceThread extends Thread {
        @Override
        public void run() {
            super.run();
            if (MSNetCache.getApi_base_url() != null) {
                String url = MSNetCache.getApi_base_url() + "/uploadAmr";
                url = MSUriUtil.replaceUri(url, PostService.this);// Url地址

                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("ver", "3.0.0"));
                params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
                params.add(new BasicNameValuePair("amr_duration", voiceTime + ""));

                url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
                MSLog.e("上传语音url", url);
                net = new MSXNet(PostService.this, url);
                // Whether the file exists only decides the length log; the File is attached below
                // either way.
                File f = new File(FILE_PATH);
                if (f.exists()) {
                    // 如果音频文件存在

                    MSLog.e("音频长度", f.length() + "");
                }
                net.setHttpMethod("POST");// 设置请求方式
                net.setUploadFile(true);// 设置是否是文件上传

                int count = 0; // 重试次数
                net.setFileEntity(f);
                // Same retry rule as the zip upload, but every failure ends in message 4. Example
                // codes -1, 302, -1, -1 move count to 1, 1, 2, 3; the loop then exits and 4 is
                // sent.
                while (count < 3) {
                    net.doConnect();
                    int code = net.getResponseCode(); // http请求返回码
                    if (code == 200) {
                        try {
                            String result = net.getHttpEntityContent();
                            MSLog.e("上传语音返回结果", result);
                            UploadRarProtocol protocol = new UploadRarProtocol(result);
                            protocol.parse();

                            if ("ok".equals(protocol.getStatus())) {
                                // Stored before message 3 so that the handler's PostThread sends
                                // it as comment_adi_content.
                                voice_url = protocol.getAmr_url();
                                mHandler.sendEmptyMessage(3);
                            } else {
                                mHandler.sendEmptyMessage(4);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(4);
                        }
                        return;
                    } else if (code == 302) {
                        // 重定向不计入重试次数
                        net.setUrl(net.getLocationUrl());
                    } else if (code == -1 || code == -3 || code == -4
                            || code == 999) {
                        count++;
                    } else {
                        break;
                    }
                }
                mHandler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Joins the lines of a text file with the line breaks dropped, so a file holding "a", newline,
     * "b" gives "ab". It returns null if the file is missing or a read fails, because content is
     * assigned only after the loop ends.
     */
    public String readFromFile(File fileName) {
        BufferedReader reader = null;
        String content = null;
        try {
            reader = new BufferedReader(new FileReader(fileName));
            // 各行拼接，不保留换行符
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            content = builder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing happens whether or not reading succeeded. A failed close is printed, and
            // content that was already built is still returned.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

}
