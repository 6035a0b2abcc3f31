/*
 * Shows a bold red TextView as a system window docked at the top right of the screen and counts
 * seconds in it. onCreate adds the view and starts a thread that wakes every second and posts the
 * next number to the view's thread; onDestroy interrupts that thread and removes the view. The
 * service cannot be bound.
 */
package cn.v5.hwcodec;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public class HWAudioDestroyService extends Service {
    private static final String THIS_TAG = "HWAudioDestroyService";
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private TextView text;
    private Thread counterThread;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(THIS_TAG, "onCreate");
        createDestroyView();
        // The count runs off the main thread; text.post hands each update back to the view's own
        // thread, since views may only be changed there.
        counterThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int value = 0;
                while (true) {
                    try {
                        Thread.sleep(1000);
                        Log.d(THIS_TAG, "value = " + value);
                        // The runnable can only capture a final value, and value keeps changing,
                        // so each tick gets its own copy.
                        final int finalValue = value;
                        text.post(new Runnable() {
                            @Override
                            public void run() {
                                text.setText(finalValue + "");
                            }
                        });
                        value++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        counterThread.start();
    }

    @Override
    public void onDestroy() {
        Log.d(THIS_TAG, "onDestroy");
        // Stops the counter before the view is detached.
        counterThread.interrupt();
        wm.removeView(text);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(THIS_TAG, "onStartCommand");
        // START_STICKY goes in the flags argument; the returned mode is Service's default.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createDestroyView() {
        wm = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        //设置LayoutParams(全局变量）相关参数
        wmParams = new WindowManager.LayoutParams();

        // TYPE_SYSTEM_ERROR puts the view above application windows; the flags keep it from taking
        // focus and pass touches outside it to the windows behind.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR; //系统提示类型,重要
        wmParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE               // 无法获得焦点事件
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL         // 交给后面的窗口处理
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.gravity = Gravity.TOP | Gravity.RIGHT;// 调整悬浮窗口显示的停靠位置为右侧置顶

        // 设置x、y初始值，相对于gravity
        wmParams.x = 0;
        wmParams.y = -wmParams.height;

        text = new TextView(this.getApplicationContext());
        text.setText("000");
        text.setTypeface(null, Typeface.BOLD);
        text.setBackgroundColor(Color.RED);
        wm.addView(text, wmParams);
    }
}
