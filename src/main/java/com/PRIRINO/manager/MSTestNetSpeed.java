/*
 * Measures network quality in two ways. testFileSelectUrl pings the domain of each enabled file
 * address from MSNetCache on its own thread, stores the average round trip on that entry, and
 * calls the MSTestNetCallBack once per finished thread. testNetSpeed, on one background thread,
 * times repeated downloads of each configured test URL, captures raw ping output for each, and
 * sends both as query parameters through commitResult. Both paths run ping as a separate process
 * through execCommand and readProcessOutput. The context is static, so commitResult uses the one
 * from the most recently constructed instance.
 */
package com.PRIRINO.manager;

import android.content.Context;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSFileSelectUrl;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSNetSpeedTestUrl;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSUriUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 轮询测速接口
 *
 */
public class MSTestNetSpeed {
    private static Context mContext = null;
    public static final String LOGTAG = "MSTestNetSpeed";
    /**
     * Number of echo requests getNetPing asks ping to send.
     */
    public static final int DEFAULT_NET_TIMES = 4;
    public int default_ping = Integer.MAX_VALUE;
    public MSTestNetCallBack msTestNetCallBack = null;

    public MSTestNetSpeed(Context context, MSTestNetCallBack callback) {
        mContext = context;
        msTestNetCallBack = callback;
    }

    /**
     * 以线程的方式 网络喔测速类型数组
     * 不可用的地址直接设置为10
     */
    public void testFileSelectUrl() {
        if (MSNetCache.getFile_select_url() != null && MSNetCache.getFile_select_url().size() > 0 && MSNetCache.isExcuteProtocol()) {

            MSLog.e(LOGTAG, "网络测速");
            for (int i = 0; i < MSNetCache.getFile_select_url().size(); i++) {
                MSFileSelectUrl msFileSelectUrl = MSNetCache.getFile_select_url().get(i);
                if (msFileSelectUrl.getIs_enable() == 1) {
                    MyThread myThread = new MyThread(msFileSelectUrl);
                    // Each enabled entry gets its own thread, so the callback fires once per
                    // enabled entry, in whatever order the pings finish.
                    myThread.start();
                } else {
                    // Disabled entries are not pinged; they get ping 10 directly and trigger no
                    // callback.
                    msFileSelectUrl.setPing(10);
                }
            }
        }
    }


    /**
     * 对单个文件地址的域名做 ping 测速，保存结果后回调
     */
    public class MyThread extends Thread {
        private MSFileSelectUrl msFileSelectUrl;

        public MyThread(MSFileSelectUrl msFileSelectUrl) {
            this.msFileSelectUrl = msFileSelectUrl;
        }

        @Override
        public void run() {
            int tempPing = getNetPing(msFileSelectUrl.getDomain());
            MSLog.e(LOGTAG, "tempPing == " + tempPing);
            msFileSelectUrl.setPing(tempPing);
            msTestNetCallBack.callback();
        }
    }

    public int getNetPing(String domain_url) {
        MSLog.e(LOGTAG, "getNetPing == " + domain_url);
        // Integer.MAX_VALUE is returned when the domain is null or starts with "-", when ping
        // cannot be started, or when no "=" appears in its output.
        int default_ping = Integer.MAX_VALUE;
        // A domain starting with "-" is refused so that ping never reads it as an option.
        if (domain_url == null || domain_url.startsWith("-")) {
            return default_ping;
        }
        try {
            // -c sends four requests, -W 1 waits one second for each reply, and -q prints only the
            // summary, so the first "=" in the output belongs to the min/avg/max line.
            String[] ping = {"ping", "-c", String.valueOf(DEFAULT_NET_TIMES), "-W", "1", "-q", domain_url};
            String socketTemp = execCommand(ping);
            MSLog.e(LOGTAG, "execCommand == " + socketTemp);
            if (socketTemp != null && socketTemp.indexOf("=") > 0) {
                // Example: output ending "= 10.1/20.5/30.2/5.0 ms" is cut to start at "=";
                // splitting on "/" gives "20.5" at index 1, which is stored as 20.
                socketTemp = socketTemp.substring(socketTemp.indexOf("="));
                if (socketTemp != null) {
                    // 取 min/avg/max 中的平均值
                    String format = socketTemp.split("/")[1];

                    if (format != null) {
                        double tempPing = Double.parseDouble(format);
                        default_ping = (int) tempPing;
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return default_ping;
    }

    /**
     * 文件下载测速和 ping 测试，完成后提交结果
     */
    public void testNetSpeed() {
        // All work runs on a new thread; the method returns at once and makes no callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MSXNet net = new MSXNet(mContext, "");
                net.setHttpMethod("GET");
                StringBuffer test_infoBuffer = new StringBuffer();
                StringBuffer ping_infoBuffer = new StringBuffer();
                for (MSNetSpeedTestUrl msNetSpeedTestUrl : MSNetCache.getNetspeed_test_url()) {
                    String temp = "";

                    net.setUrl(msNetSpeedTestUrl.getSpeedtest_url());
                    // Each test URL is downloaded getTest_nums() times with the same MSXNet, and
                    // every attempt adds one record to test_infoBuffer.
                    int connectTimes = msNetSpeedTestUrl.getTest_nums();
                    long start_time = 0;
                    long spend_time = 0;
                    int responsecode = 0;
                    int contentLength = 0;
                    for (int sendPkgCount = 0; sendPkgCount < connectTimes; sendPkgCount++) {
                        start_time = System.currentTimeMillis();
                        net.doConnect();
                        responsecode = net.getResponseCode();
                        contentLength = net.getContentLength();

                        if (responsecode == 200 && contentLength > 0) {
                            /**文件长度大于0*/
                            InputStream is = net.getHttpEntityStream();
                            // The body is only counted, not kept; each read is capped at 5 KB and
                            // at the bytes still expected.
                            int length = 0;
                            byte[] data = new byte[5 * 1024];
                            int temp_length = 0;
                            if (contentLength - length > 5 * 1024) {
                                temp_length = 5 * 1024;
                            } else {
                                temp_length = contentLength - length;
                            }

                            try {
                                while (true) {
                                    // Example for contentLength 12000: reads ask for 5120, 5120,
                                    // then 1760; the remaining count is then 0 and the zero-length
                                    // read ends the loop, so nothing past contentLength is read.
                                    int currentLength = is.read(data, 0, temp_length);
                                    //当读到文件尾时，跳出循环
                                    if (currentLength != -1 && temp_length > 0) {
                                        length += currentLength;
                                        if (contentLength - length > 5 * 1024) {
                                            temp_length = 5 * 1024;
                                        } else {
                                            temp_length = contentLength - length;
                                        }
                                    } else {
                                        // The time covers both the connect and the full read, and
                                        // is also taken when the stream ends early with -1.
                                        spend_time = System.currentTimeMillis() - start_time;
                                        break;
                                    }
                                }
                            } catch (IOException e) {
                                spend_time = -1;
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // spend_time -1 marks an attempt that was not a 200 with a positive
                            // content length, or whose read failed.
                            spend_time = -1;
                        }


                        // One record per attempt:
                        // id|start_time|spend_time|responsecode|contentLength, with records
                        // separated by commas.
                        test_infoBuffer.append(msNetSpeedTestUrl.getSpeedtest_id());
                        test_infoBuffer.append("|");
                        test_infoBuffer.append(start_time);
                        test_infoBuffer.append("|");
                        test_infoBuffer.append(spend_time);
                        test_infoBuffer.append("|");
                        test_infoBuffer.append(responsecode);
                        test_infoBuffer.append("|");
                        test_infoBuffer.append(contentLength);
                        test_infoBuffer.append(",");
                    }

                    MSLog.e(LOGTAG, msNetSpeedTestUrl.getSpeedtest_url() + " ---- " + test_infoBuffer.toString());


                    try {
                        String pingDomain = msNetSpeedTestUrl.getPing_domain();
                        if (pingDomain != null && !pingDomain.startsWith("-")) {
                            // Unlike getNetPing, this ping has no reply timeout and no -q flag,
                            // and its whole raw output, stderr included, becomes the ping record;
                            // it stays "" if the domain is skipped or ping cannot be started.
                            temp = execCommand(new String[]{"ping", "-c", String.valueOf(msNetSpeedTestUrl.getPing_sendpkg_nums()), pingDomain});
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    MSLog.e(LOGTAG, msNetSpeedTestUrl.getPing_domain() + " ---- " + temp);
                    // One ping record per test URL: id@raw output, with records separated by "|".
                    ping_infoBuffer.append(msNetSpeedTestUrl.getSpeedtest_id());
                    ping_infoBuffer.append("@");
                    ping_infoBuffer.append(temp);
                    ping_infoBuffer.append("|");
                }

                if (test_infoBuffer.lastIndexOf(",") == test_infoBuffer.length() - 1) {
                    test_infoBuffer.setLength(test_infoBuffer.length() - 1);
                }

                if (ping_infoBuffer.lastIndexOf("|") == ping_infoBuffer.length() - 1) {
                    ping_infoBuffer.setLength(ping_infoBuffer.length() - 1);
                }

                try {
                    // Both buffers are URL-encoded as UTF-8 so that their separators and newlines
                    // travel as query values of a GET request.
                    String temp = MSNetCache.getApi_base_url() + "/speedtest_commit?ver={ver}&mcode={mcode}&" +
                            "test_info=" + URLEncoder.encode(test_infoBuffer.toString(), "UTF-8") + "&" +
                            "ping_info=" + URLEncoder.encode(ping_infoBuffer.toString(), "UTF-8");
                    commitResult(temp);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The single-string form hands the whole line to Runtime.exec, which splits it on whitespace
     * into arguments.
     */
    public static String execCommand(String command) throws IOException {
        Runtime runtime = Runtime.getRuntime(); // 运行时
        Process proc = runtime.exec(command); // 开启另一个进程来执行命令
        return readProcessOutput(proc);
    }

    private static String execCommand(String[] command) throws IOException {
        Process proc = Runtime.getRuntime().exec(command);
        return readProcessOutput(proc);
    }

    private static String readProcessOutput(Process proc) throws IOException {
        InputStream inputstream = proc.getInputStream(); // 获取进程的返回流
        InputStream erris = proc.getErrorStream();
        // SequenceInputStream reads stdout to its end before stderr, so error text follows the
        // normal output, each line ending with a newline.
        BufferedReader br = new BufferedReader(new InputStreamReader(new SequenceInputStream(inputstream, erris))); // 包装返回流
        StringBuffer sb = new StringBuffer();
        String temp = null;
        try {
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
                sb.append("\n");
            }
        } finally {
            // The process is destroyed once reading ends, whether or not reading failed.
            br.close();
            proc.getOutputStream().close();
            proc.destroy();
        }
        return sb.toString();
    }

    /**
     * Static so it can run without an instance, and therefore uses the static context. The retry
     * rules match MSOfflineReadManager.https: three tries for the listed codes, 302 followed
     * without using a try, and a return on 200 or on any other code, with no result reported.
     */
    public static void commitResult(String paras) {
        if (paras != null) {
            String url = MSUriUtil.replaceUri(paras, mContext);

            MSXNet net = new MSXNet(mContext, url);
            net.setHttpMethod("GET");

            int count = 0;
            while (count < 3) {
                net.doConnect();
                int responsecode = net.getResponseCode();
                if (responsecode == 200) {
                    return;

                } else if (responsecode == 302) {
                    net.setUrl(net.getLocationUrl());

                } else if (responsecode == -1 || responsecode == -3 || responsecode == -4 || responsecode == 999) {
                    count++;
                    continue;
                } else {
                    return;
                }
            }
        }
    }

}
