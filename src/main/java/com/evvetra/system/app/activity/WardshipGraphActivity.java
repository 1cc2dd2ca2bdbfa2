/*
 * Shows a live monitoring chart in a WebView loaded from an asset page, and lets that page start
 * and stop a session through a JavaScript bridge named "external". While a session runs, the data
 * listener on SendUDPPacket decodes each device packet on the main thread. It stores the latest
 * reading in deviceData, which the page fetches through getDeviceData, and hands the value to a
 * handler that adds it to a comma-separated log in sb. Stopping after at least one minute saves
 * the log with the start and end times to the local database. Separately, a thread started in
 * onResume and interrupted in onPause posts a message each second, and the handler then shows the
 * connected or the not-connected parameter layout.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.entity.Tbl_info_tx;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.SQLiteDAOImpl;
import com.evvetra.system.wtx.socket.AudioService;
import com.evvetra.system.wtx.socket.SendUDPPacket;
import com.evvetra.system.wtx.socket.Server;
import com.evvetra.system.wtx.socket.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WardshipGraphActivity extends SuperActivity {
    @InjectView(id=R.id.wtxvebview)
    WebView webView;

    @InjectView(id=R.id.fetal_recode_tv)
    TextView fetal_recode_tv;

    @InjectView(id=R.id.fetal_monitor_param_layout)
    LinearLayout fetal_monitor_param_layout;

    @InjectView(id=R.id.fetal_monitor_param_layout_not)
    LinearLayout fetal_monitor_param_layout_not;

    @InjectView(id=R.id.param_value)
    TextView param_value;

    @InjectView(id=R.id.btnBack)
    Button btnBack;

    @InjectView(id=R.id.signal_image)
    ImageView signal_image;

    @InjectView(id=R.id.btn_img)
    ImageView btn_img;

    @InjectView(id=R.id.btn_img_start)
    ImageView btn_img_start;

    /**
     * Assigned in beforeInitActivity and attached to five views in onAfterOnCreate; if it were
     * still null there, those views would get no click listener.
     */
    NoDoubleClickListener onClickListener;

    /**
     * Copies count bytes starting at begin into a new array; begin + count past src.length throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        for (int i = begin; i < begin + count; i++) bs[i - begin] = src[i];
        return bs;
    }

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, zero-padded, so
     * {0x03, 0xE9} gives "03e9". Returns null rather than "" for a null or empty array.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
        fetal_recode_tv.setOnClickListener(onClickListener);
        fetal_monitor_param_layout_not.setOnClickListener(onClickListener);
        btn_img_start.setOnClickListener(onClickListener);
        btn_img.setOnClickListener(onClickListener);
        setTranslucentGravidaStatus(true);
        // DOM storage and JavaScript are both enabled because the chart page is scripted and calls
        // back into the External object registered below.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);// 开启
        webSettings.setJavaScriptEnabled(true);// 开启javascript
        // Starts in the not-connected state; the poll handler switches the layouts once a
        // connection is seen.
        fetal_monitor_param_layout_not.setVisibility(View.VISIBLE);
        fetal_monitor_param_layout.setVisibility(View.GONE);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        webView.addJavascriptInterface(new External(), "external");
        // The bridge is registered before the page loads, so scripts on the page can call external
        // from the start.
        webView.loadUrl("file:///android_asset/htmls/etx/chart.html");
        AudioService.getInstance().initSound();
    }

    class MyWebChromeClient extends WebChromeClient {
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    /**
     * Set by onStart and used by onStop both for the one-minute minimum and for the saved
     * duration.
     */
    long startTicks;

    /**
     * The object the page reaches as window.external; its public annotated methods are what the
     * page can call, and each returns 1 on success or 0 on refusal so the page can react.
     */
    class External {
        /**
         * lastData is initialised by its field initializer before this body runs, so setting its
         * fields here is valid.
         */
        public External() {
            lastData.tx1 = 135;
            lastData.tx2 = 120;
            lastData.gsy = 18;
            lastData.td = 1;
        }

        @JavascriptInterface
        public int onStart() {
            // A fresh buffer per session, so the saved log holds only readings received since the
            // last start.
            sb = new StringBuffer();
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date begin = new Date(System.currentTimeMillis());
            str = dfs.format(begin);
            // The start time and tick count are reset even when the connection check below fails.
            startTicks = System.currentTimeMillis();
            if (!SendUDPPacket.isConnectService) {
                showText("设备未连接");
                return 0;
            }

            // Registering a new listener on each start means packets from earlier sessions are no
            // longer handled by an old callback.
            SendUDPPacket.isStart = true;
            SendUDPPacket.setOnDataListener(new SendUDPPacket.OnDataReceivedListener() {
                @Override
                public void onReceived(final byte[] data) {
                    WardshipGraphActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A packet needs at least six bytes to hold the message type at
                            // offsets 4 and 5.
                            if (data == null || data.length < 6) {
                                return;
                            }
                            String msgtype = new String(bytesToHexString(subBytes(data, 4, 2)));
                            // Only type "03e9" packets of at least 28 bytes carry a reading; byte
                            // 22 is used as the value and byte 27 as td, and other packets are
                            // ignored.
                            if (msgtype.equals("03e9") && data.length >= 28) {
                                Message message = new Message();
                                message.what = 1;
                                Bundle bundle = new Bundle();
                                bundle.putInt("tx", Utils.HexToInt(new String(bytesToHexString(subBytes(data, 22, 1)))));
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                                // deviceData keeps only the latest reading for getDeviceData; tx2
                                // and gsy are always zeroed for these packets.
                                deviceData.setTx1(Utils.HexToInt(new String(bytesToHexString(subBytes(data, 22, 1)))));
                                deviceData.setTx2(0);
                                deviceData.setGsy(0);

                                deviceData.setTd(Utils.HexToInt(new String(bytesToHexString(subBytes(data, 27, 1)))));
                            }
                        }
                    });
                }
            });

            // The UDP listener posts an empty runnable, so data arriving by this path changes
            // nothing on screen.
            Server._server.setOnDataUdpListener(new Server.OnDataReceivedUdpListener() {
                @Override
                public void onudpReceived(final byte[] udpData) {
                    WardshipGraphActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
            return 1;
        }

        @JavascriptInterface
        public int onStop() {
            // Elapsed time is truncated to whole seconds before the check, so 59.9 s becomes 59
            // and the stop is refused with return 0, leaving the session running.
            long ticks = System.currentTimeMillis() - startTicks;
            ticks = ticks / 1000;
            if (ticks < 60) {
                showText("监护时间不允许小于1分钟");
                return 0;
            }
            AudioService.getInstance().CloseSound();
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date begin = new Date(System.currentTimeMillis());
            Tbl_info_tx info_cq = new Tbl_info_tx();

            // The name field holds the comma-separated reading log built by mHandler.
            info_cq.setName(sb.toString());
            // The member id comes from shared preferences; when none is stored the record gets a
            // null uid.
            info_cq.setUid(SPUtils.getInstance(WardshipGraphActivity.this).get("MEMBER_ID", null));
            info_cq.setStarttime(str);
            String end = dfs.format(begin);
            info_cq.setEndtime(end);
            // Duration is taken again from the current time, so it can differ by a second from the
            // value checked above.
            info_cq.setLongtime(StringUtils.secToTime((int) ((System.currentTimeMillis() - startTicks) / 1000)));
            info_cq.setUploadStatus("1");
            SQLiteDAOImpl daoImpl = new SQLiteDAOImpl(WardshipGraphActivity.this);
            daoImpl.save(info_cq);
            // Clearing isConnectService and canConnect resets the shared connection state, so the
            // next poll shows the not-connected layout.
            SendUDPPacket.isStart = false;
            SendUDPPacket.isConnectService = false;
            SendUDPPacket.canConnect = false;
            stopThread = true;
            return 1;
        }

        @JavascriptInterface
        public void test() {
        }

        /**
         * Builds a JSON string for the page; concatenating the null literal writes the text null,
         * so absent values arrive as JSON null.
         */
        @JavascriptInterface
        public String getDeviceData() {
            // A reading is reported only if it lies in 50..240 and is within 32 of the previous
            // in-range reading held in temp.
            if (deviceData.tx1 != 0 && deviceData.tx1 <= 240 && deviceData.tx1 >= 50) {
                // temp starts at 0, so the first in-range reading, say 140, fails this check (140
                // - 0 > 32) and is sent as null; a following 145 is then reported because it is
                // within 32 of 140.
                if (deviceData.tx1 - temp <= 32 && temp - deviceData.tx1 <= 32) {
                    temp = deviceData.tx1;
                    return "{\"tx1\":" + deviceData.tx1 + ",\"tx2\":" + null + ",\"gsy\":" + null + ",\"td\":" + deviceData.td + "}";
                } else {
                    temp = deviceData.tx1;
                    return "{\"tx1\":" + null + ",\"tx2\":" + null + ",\"gsy\":" + null + ",\"td\":" + 0 + "}";
                }
            } else {
                return "{\"tx1\":" + null + ",\"tx2\":" + null + ",\"gsy\":" + null + ",\"td\":" + 0 + "}";
            }
        }

        /**
         * Random walk for a value: with probability 0.1 the step is 6..18, with 0.2 it is 4..12,
         * otherwise 2..7, with random sign.
         */
        private int makeRandTx(int pre, int amount) {
            double chaodu = 0;
            double chaodu1 = 0;
            double p1 = Math.random();
            if (p1 < 0.1) {
                chaodu = 6f;
                chaodu1 = 12f;
            } else if (p1 < 0.3) {
                chaodu = 4f;
                chaodu1 = 8f;
            } else {
                chaodu = 2f;
                chaodu1 = 5f;
            }
            double offset = (chaodu + Math.random() * chaodu1);
            double p2 = Math.random();
            offset = offset * (p2 < 0.5 ? 1 : -1);

            // Results outside 105..162 are reflected to pre - offset - amount rather than clamped;
            // for pre 160, amount 0 and offset +5, 165 becomes 155.
            double rst = pre + offset + amount;
            if (rst > 162) {
                rst = pre - offset - amount;
            } else if (rst < 105f) {
                rst = pre - offset - amount;
            }
            return (int) Math.round(rst);

        }

        /**
         * Holds the last in-range reading seen by getDeviceData; mHandler compares against it but
         * does not update it.
         */
        private int temp = 0;
        private int tempst = 0;
        boolean stopThread = false;
        String str;

        StringBuffer sb = null;
        /**
         * Created with the no-argument Handler constructor while External is built in
         * onAfterOnCreate, so it runs on the main thread.
         */
        public Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {

                    // While sb is still empty, the entry is appended without a leading comma, so
                    // out-of-range readings at the start leave no empty slots; readings 30, 140,
                    // 300 with temp 130 give "", then "140", then "140,".
                    if (sb.toString().equals("")) {
                        if (msg.getData().getInt("tx") == 0 || msg.getData().getInt("tx") > 240 || msg.getData().getInt("tx") < 50) {
                            tempst = msg.getData().getInt("tx");
                            sb.append("");
                        }else {
                            // After the first entry, a rejected reading still appends a comma,
                            // keeping one slot per packet with an empty value.
                            if (msg.getData().getInt("tx") - temp <= 32 && temp - msg.getData().getInt("tx") <= 32) {
                                tempst = msg.getData().getInt("tx");
                                sb.append(msg.getData().getInt("tx"));
                            } else {
                                tempst = msg.getData().getInt("tx");
                                sb.append("");
                            }
                        }

                    } else {
                        if (msg.getData().getInt("tx") == 0 || msg.getData().getInt("tx") > 240 || msg.getData().getInt("tx") < 50) {
                            tempst = msg.getData().getInt("tx");
                            sb.append(",");
                        }else {
                            if (msg.getData().getInt("tx") - temp <= 32 && temp - msg.getData().getInt("tx") <= 32) {
                                tempst = msg.getData().getInt("tx");
                                sb.append("," + msg.getData().getInt("tx"));
                            } else {
                                tempst = msg.getData().getInt("tx");
                                sb.append(",");
                            }
                        }

                    }
                    // The on-screen value uses only the 50..240 range check, not the jump check,
                    // so a jumped reading is shown but logged as empty.
                    if (msg.getData().getInt("tx") == 0 || msg.getData().getInt("tx") > 240 || msg.getData().getInt("tx") < 50) {
                        param_value.setText("0");
                    } else {
                        param_value.setText(msg.getData().getInt("tx") + "");
                    }
                }
            }
        };

        private DeviceData lastData = new DeviceData();

        /**
         * Random walk for gsy: step bands are 10..70 with probability 0.02, 4..24 with 0.03, 1..5
         * with 0.15, otherwise 0..3, with random sign.
         */
        int makeRandGsy(int pre) {
            double chaodu = 0;
            double chaodu1 = 0;
            double p1 = Math.random();
            if (p1 < 0.02) {
                chaodu = 10;
                chaodu1 = 60;
            } else if (p1 < 0.05) {
                chaodu = 4;
                chaodu1 = 20;
            } else if (p1 < 0.2) {
                chaodu = 1;
                chaodu1 = 4;
            } else {
                chaodu = 0;
                chaodu1 = 3;
            }

            double offset = (chaodu + Math.random() * chaodu1);
            double p2 = Math.random();
            offset = offset * (p2 < 0.5 ? 1 : -1);

            double rst = pre + offset;
            // With probability 0.6 the value is pulled down by 20.
            p1 = Math.random();
            if (p1 < 0.6)
                rst -= 20;

            // Out of 5..100, the value falls back to pre - offset, dropping the pull-down; the
            // final clamp still keeps it in 5..100.
            if (rst > 100) {
                rst = pre - offset;
            } else if (rst < 5) {
                rst = pre - offset;
            }
            return (int) Math.round(Math.max(Math.min(rst, 100), 5));
        }

        /**
         * Returns 2 with probability 0.01, otherwise 1.
         */
        int makeRandTd() {
            double p1 = Math.random();
            if (p1 < 0.01) {
                return 2;
            }
            return 1;
        }
    }

    /**
     * Any status other than "start" shows the closed-sound image; a null status throws
     * NullPointerException.
     */
    public void setImg(String status) {
        if (status.equals("start")) {
            signal_image.setImageResource(R.drawable.sound_open);
        } else {
            signal_image.setImageResource(R.drawable.sound_close);
        }
    }

    @Override
    protected void beforeInitActivity() {
        // NoDoubleClickListener filters repeated taps before onNoDoubleClick is called.
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.fetal_monitor_param_layout_not:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                doStartActivity(ToUsConnectActivity.class);
                            }
                        });
                        break;
                    case R.id.btnBack:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                AudioService.getInstance().CloseSound();
                                finish();
                            }
                        });
                        break;
                    case R.id.fetal_recode_tv:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                doStartActivity(HeartRecordActivity.class);
                            }
                        });
                        break;
                    // btn_img and btn_img_start swap visibility so that only the control for the
                    // opposite sound state is shown.
                    case R.id.btn_img:
                        btn_img_start.setVisibility(View.VISIBLE);
                        btn_img.setVisibility(View.GONE);
                        AudioService.getInstance().play();
                        break;
                    case R.id.btn_img_start:
                        btn_img_start.setVisibility(View.GONE);
                        btn_img.setVisibility(View.VISIBLE);
                        AudioService.getInstance().stop();
                        break;
                    default:
                        break;
                }
            }
        };

    }

    Runnable runnable;
    Thread pollThread;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Interrupting stops the poll loop, and removing pending what=1 messages keeps a queued one
     * from toggling layouts after the pause.
     */
    @Override
    protected void onPause() {
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
        activityHandler.removeMessages(1);
        super.onPause();
    }

    /**
     * A new poll thread is started on every resume because the previous one was interrupted and
     * cleared in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Server.startServer();
        SendUDPPacket.canConnect = true;
        pollThread = new Thread(runnable);
        pollThread.start();
    }

    final long timeInterval = 1000;
    /**
     * Runs on the main thread and is fed by the poll thread each timeInterval milliseconds; it
     * shows whichever parameter layout matches SendUDPPacket.isConnectService.
     */
    public Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (SendUDPPacket.isConnectService) {
                    fetal_monitor_param_layout_not.setVisibility(View.GONE);
                    fetal_monitor_param_layout.setVisibility(View.VISIBLE);
                } else {
                    fetal_monitor_param_layout_not.setVisibility(View.VISIBLE);
                    fetal_monitor_param_layout.setVisibility(View.GONE);
                }
            }
        }
    };

    Server server = null;

    {
        // Polls the connection state once per interval to switch the parameter layouts
        runnable = new Runnable() {
            @Override
            public void run() {
                // The loop runs until onPause interrupts the thread, and each onResume starts a new
                // thread running it. Messages go through activityHandler so the views change on the main thread.
                while (!Thread.currentThread().isInterrupted()) {
                    Message msg = new Message();
                    msg.what = 1;
                    activityHandler.sendMessage(msg);
                    try {
                        Thread.sleep(timeInterval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };
    }

    boolean flag = false;

    /**
     * Holds the latest decoded values; it is written by the packet listener and read by
     * getDeviceData.
     */
    class DeviceData {
        public int tx1;
        public int tx2;

        public int getTx1() {
            return tx1;
        }

        public void setTx1(int tx1) {
            this.tx1 = tx1;
        }

        public int getTx2() {
            return tx2;
        }

        public void setTx2(int tx2) {
            this.tx2 = tx2;
        }

        public int getGsy() {
            return gsy;
        }

        public void setGsy(int gsy) {
            this.gsy = gsy;
        }

        public int getTd() {
            return td;
        }

        public void setTd(int td) {
            this.td = td;
        }

        public int gsy;
        public int td;
    }

    /**
     * Fields start at 0, so getDeviceData reports nulls until the first valid packet arrives.
     */
    DeviceData deviceData = new DeviceData();
    int t = 50;
}
