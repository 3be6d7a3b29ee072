/*
 * Builds the home screen: initView wires the two phone images to a call-confirmation dialog and
 * the two category images to MyTableMaternal or MyTableDomestic, guanggao fetches banner data
 * asynchronously and hands the parallel image and link lists to the ViewFlow, and initRollNotice
 * starts a timer that flips the notice ViewFlipper. Whenever the window gains focus, view sizes
 * are rescaled from a 720×1280 design grid to the current screen. The timer created in onCreate is
 * cancelled in onDestroy. onResume shows a one-shot message flagged on DL_Application, and two
 * back presses within two seconds end the process.
 */
package com.cyreza.dali.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.cyreza.dali.R;
import com.cyreza.dali.adapter.ImagePagerAdapter;
import com.cyreza.dali.base.DL_Application;
import com.cyreza.dali.fragment.MyTableDomestic;
import com.cyreza.dali.fragment.MyTableMaternal;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.cyreza.dali.view.CircleFlowIndicator;
import com.cyreza.dali.view.ViewFlow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pgyersdk.update.PgyUpdateManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Activity {
    private static final int DIALOG_0 = 1;
    /**
     * These six views are looked up at the end of onCreate and are used only by AdjustViewSize,
     * while phoneimg through domesticimg and mViewFlow refer to the same view ids and carry the
     * click handling and banner setup.
     */
    ImageView domestic_img;
    ViewFlow viewflow;
    ImageView maternal_img;
    FrameLayout framelayout;
    ImageView phone_img;
    ImageView phone_note;
    private ImageView phoneimg ;
    private ImageView phonenote ;
    private ImageView maternalimg ;
    private ImageView domesticimg ;


    private CircleFlowIndicator mFlowIndicator;

    private ViewFlow mViewFlow;


    /**
     * Filled together in onSuccess, so index i of imageUrlList and index i of linkUrlArray come
     * from the same JSON object.
     */
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    /**
     * Set to the next index on each notice step through setView.
     */
    private  int mCurrPos;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint rather than exiting.
     */
    private long exitTime;
    ArrayList<String> linkUrlArray = new ArrayList<String>();

    private static final String TAG = "MyActivity";

    /*****************滚动公告********************************************************************/
    private ViewFlipper notice_vf;
    private LinearLayout notice_parent_ll;
    private Timer time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        // initView must run before guanggao, because the asynchronous response handler calls
        // initBanner, which uses mViewFlow and mFlowIndicator.
        initView();
        guanggao();//请求广告数据
        initRollNotice();//初始化滚动公告
        // These lookups complete inside onCreate, so they are set before the first window focus
        // gain calls AdjustViewSize.
        framelayout = (FrameLayout) findViewById(R.id.framelayout);
        viewflow = (ViewFlow) findViewById(R.id.viewflow);
        phone_img = (ImageView) findViewById(R.id.phone_img);
        phone_note = (ImageView) findViewById(R.id.phone_note);
        maternal_img = (ImageView) findViewById(R.id.maternal_img);
        domestic_img = (ImageView) findViewById(R.id.domestic_img);
        // Registers this activity with the update-check SDK.
        PgyUpdateManager.register(this);//蒲公英更新检测
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.print("onStart start :");
        Log.v(TAG, "onStart start :");
        System.out.print("onStart end :");
        Log.v(TAG, "onStart end :");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but showSuccessDialog clears the flag, so each message set on
        // DL_Application appears only once.
        showSuccessDialog();
    }

    /**
     * 窗口获得焦点时，调整样式
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can be regained many times, for example after a dialog closes; AdjustViewSize
        // recomputes every value from the screen size, so repeated calls give the same layout.
        if (hasFocus) {
            AdjustViewSize();
        }
    }

    /**
     * Width comes from the display metrics and height from the visible display frame, which
     * excludes the status bar. For example, 1080 wide and 1860 visible give xFactor 1.5 and
     * yFactor 1.453125, so the banner becomes 705 wide, 377 high, with top margin 152.
     */
    private void AdjustViewSize() {
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        Rect outRect = new Rect();
        //取得窗口属性
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        int screenWidth = dm.widthPixels;
        int screenHeight = outRect.height();
        float xFactor = screenWidth / 720f;
        float yFactor = screenHeight / 1280f;

        int marginx = (int) (125 * xFactor);
        int marginy = (int) (105 * yFactor);
        int width = (int) (470 * xFactor);
        int height = (int) (260 * yFactor);
        // viewflow receives only the size, through generic LayoutParams, whereas the five-argument
        // overload applies the top margin and size but no left margin to framelayout.
        SetLayoutParams2(viewflow, marginx, marginy, width, height);
        SetLayoutParams( framelayout, marginx, marginy, width, height);
        // Each remaining view is placed at design-grid coordinates (left, top, width, height)
        // scaled by the two factors.
        SetLayoutParams(phone_img, xFactor, yFactor, 270, 165, 100, 73);
        SetLayoutParams(phone_note, xFactor, yFactor, 30, 165, 100, 73);
        SetLayoutParams(maternal_img, xFactor, yFactor, 175, 47, 335, 130);
        SetLayoutParams(domestic_img, xFactor, yFactor, 290, 170, 310, 136);
    }

    private void SetLayoutParams(View view, float xFactor, float yFactor, int marginx, int marginy, int width, int height) {
        // The cast requires the view's parent to be a LinearLayout; any other parent type would
        // throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = (int) (marginx * xFactor);
        layoutParams.topMargin = (int) (marginy * yFactor);
        layoutParams.width = (int) (width * xFactor);
        layoutParams.height = (int) (height * yFactor);
        view.setLayoutParams(layoutParams);
    }

    private void SetLayoutParams(View view,int marginx, int marginy, int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = marginy;
        layoutParams.width =  width;
        layoutParams.height =  height;
        view.setLayoutParams(layoutParams);
    }

    private void SetLayoutParams2(View view,int marginx, int marginy, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }


    /***************从服务器获取广告图片集合数据**************************************************************************/
    private void guanggao() {

        // The request is asynchronous, so onCreate continues without waiting and the banner
        // appears only once onSuccess has parsed the response.
        MyHttpClient.post(Url.GUANGGAO, null, new AsyncHttpResponseHandler() {

            //onStart 请求开始调用
            @Override
            public void onStart() {
                System.out.println("请求开始");
                super.onStart();

            }

            @Override
            public void onFailure(Throwable arg0) {
                System.out.println("请求结束");
                super.onFailure(arg0);
            }

            //请求失败时被调用
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);

                ToastUtil.showToast(getApplication(), "网络或服务器原因，请稍后重新操作");

            }

            //请求成功时，该方法被调用
            @Override
            public void onSuccess(int arg0, String arg1) {
                System.out.println("---------------------" + arg1);

                try {
                    // The body must be a JSON array of objects. If any element lacks img_url or
                    // url, getString throws, the loop stops, initBanner is skipped, and the
                    // entries already appended stay in the lists.
                    JSONArray json = new JSONArray(arg1);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject addresses = (JSONObject) json.get(i);//取得集合中的一个值
                        // img_url is treated as a path and prefixed with a fixed host.
                        imageUrlList.add("http://m.shop.example" + addresses.getString("img_url"));
                        linkUrlArray.add(addresses.getString("url"));
                    }


                    // Called only after the whole array has been parsed, so the adapter receives
                    // both lists complete.
                    initBanner(imageUrlList);

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }


        });
    }

    /**
     * 获取页面控件
     */

    private void initView() {

        phoneimg = (ImageView) findViewById(R.id.phone_img);
        phoneimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both phone images open the same dialog.
                CreatDialog(DIALOG_0);
            }
        });

        phonenote = (ImageView) findViewById(R.id.phone_note);
        phonenote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CreatDialog(DIALOG_0);
            }
        });

        maternalimg = (ImageView) findViewById(R.id.maternal_img);
        maternalimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(HomePage.this, MyTableMaternal.class);
                // The two category screens are told apart by this extra, "0" here and "1" below.
                intent.putExtra("flag", "0");
                startActivity(intent);
            }
        });

        domesticimg = (ImageView) findViewById(R.id.domestic_img);
        domesticimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(HomePage.this, MyTableDomestic.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
            }
        });

        mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
        mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);

    }

    /***
     * 滚动公告公共方法
     */
    private void initRollNotice() {
        // Because a root is passed, the notice layout is attached to homepage_notice_ll and
        // inflate returns that root, so notice_vf is looked up inside the container.
        notice_parent_ll = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_notice, (LinearLayout) findViewById(R.id.homepage_notice_ll));
        notice_vf = (ViewFlipper) notice_parent_ll.findViewById(R.id.homepage_notice_vf);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the flip is posted to the UI thread
                // because it changes views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        moveNext();
                        Log.d("Task", "下一个");
                    }
                });
            }
        };

        time = new Timer();
        // A delay of 0 makes the first step happen immediately; later steps run every 60000 ms,
        // that is once a minute.
        time.schedule(task, 0, 60000);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so no further runOnUiThread posts reach the views of the
        // destroyed activity.
        time.cancel();
        super.onDestroy();
    }

    private void moveNext() {
        // While the flipper holds more than one child, its first child is removed before flipping.
        // With 3 children, the first tick leaves 2 and the second leaves 1; after that showNext
        // only re-shows the single child.
        setView(mCurrPos, mCurrPos + 1);
        notice_vf.setInAnimation(this, R.anim.in_bottomtop);
        notice_vf.setOutAnimation(this, R.anim.out_bottomtop);
        notice_vf.showNext();
    }

    private void setView(int curr, int next) {
        if (notice_vf.getChildCount() > 1) {
            notice_vf.removeViewAt(0);
        }
        mCurrPos = next;
    }
    /**
     * 广告图片初始化
     */
    private void initBanner(ArrayList<String> imageUrlList) {
        // The adapter is given both lists and set to loop infinitely.
        mViewFlow.setAdapter(new ImagePagerAdapter(HomePage.this, imageUrlList, linkUrlArray).setInfiniteLoop(true));
        mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数

        //指示器
        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(4500);
        //切换到中间值
        mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
        mViewFlow.startAutoFlowTimer(); // 启动自动播放
    }

    /**
     * 服务电话
     *
     * @param id
     */
    private void CreatDialog(int id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(HomePage.this);

        // Only DIALOG_0 sets a view and buttons; any other id shows the bare builder's empty
        // dialog.
        switch (id) {
            case DIALOG_0:
                View textEntryView0 = LayoutInflater.from(HomePage.this).inflate(
                        R.layout.activity_service, null);

                builder.setView(textEntryView0);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // ACTION_CALL places the call directly and requires the CALL_PHONE
                        // permission; without it startActivity throws a SecurityException.
                        Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-00000000"));
                        startActivity(it);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                break;
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showSuccessDialog() {
        //显示成功提示对话框

        if (DL_Application.isSuccess) {
            // The flag is cleared before the dialog is shown, so a later resume does not repeat
            // the message.
            DL_Application.isSuccess = false;
            new AlertDialog.Builder(HomePage.this).setTitle("温馨提示").setMessage(DL_Application.msg).
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();

        }
    }


    //按两次退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {//双击退出
            // For example, after a press at time t, a second press at t+1500 exits, while one at
            // t+2500 shows the hint again and resets exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // System.exit ends the process at once, without running the remaining lifecycle
                // callbacks such as onDestroy.
                System.exit(0);
            }
            // Returning true consumes the back key, so the default handling does not finish the
            // activity.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
