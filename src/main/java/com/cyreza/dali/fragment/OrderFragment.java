/*
 * Shows the user's orders in two tabs, completed and unfinished, each backed by a pull-to-refresh
 * list, or a login prompt when the stored login flag is false. Selecting or refreshing a tab posts
 * the user id and a status code. Each Order is parsed from the JSON array "obj" in the response,
 * and the batch goes to a Handler that replaces the matching list's contents and notifies its
 * adapter. Tapping an unfinished order opens its details for a result. onActivityResult then drops
 * that order from the list, and after a payment it opens the evaluation screen. The field tabId
 * decides which request loadData sends.
 */
package com.cyreza.dali.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.activities.LoginActivity;
import com.cyreza.dali.adapter.CompletedAdapter;
import com.cyreza.dali.adapter.UnfinishedAdapter;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.entity.Order;
import com.cyreza.dali.fragment.order.OrderDetails;
import com.cyreza.dali.fragment.order.ToevaluateDetails;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.cyreza.dali.widget.AutoListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理fragment。 根据选中的标签加载已完成或未完成的订单内容
 */
public class OrderFragment extends Fragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    private TabHost tabHost = null;
    private AutoListView unfinished_lv, completed_lv;
    CompletedAdapter comadapter;
    UnfinishedAdapter unfadapter;
    private Order orderstatus;
    /**
     * Backing list of the completed adapter. The handler fills it in place, so the adapter keeps
     * holding the same list.
     */
    private ArrayList<Order> orderList = new ArrayList<Order>();
    /**
     * Backing list of the unfinished adapter, also filled in place by the handler and pruned in
     * onActivityResult.
     */
    private ArrayList<Order> unorderList = new ArrayList<Order>();
    private Button quicklogin;
    private boolean login_status;

    private FrameLayout orderis_framelayout;
    private FrameLayout orderno_framelayout;
    private View view;

    private TextView titleTextView;
    String flag = "0";
    /**
     * Tag of the tab that loadData serves: "0" is completed and "1" is unfinished. It starts at
     * "1" to match setCurrentTab(1) below.
     */
    String tabId = "1";

    /**
     * Request code for the order details screen, which answers with ORDER_OPERA_COMPLETE or
     * OrderDetails.PAY_ORDER_SUCCESS.
     */
    private static final int ORDER_OPERA = 1001;
    /**
     * Result code that makes onActivityResult set the returned order's status to "1" and drop it
     * from the unfinished list.
     */
    private static final int ORDER_OPERA_COMPLETE = 1002;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, container, false);
        orderis_framelayout = (FrameLayout) view.findViewById(R.id.quick_is_framelayout);
        orderno_framelayout = (FrameLayout) view.findViewById(R.id.quick_not_framelayout);
        // Runs after both frame layouts are found, because it toggles them by the saved login
        // flag. onResume calls it again.
        setUi();

        tabHost = (TabHost) view.findViewById(R.id.tabhost_info);
        tabHost.setup();
        // Tab tags are "0" and "1". onTabChanged stores the tag in tabId, and loadData compares it
        // against "0".
        tabHost.addTab(tabHost.newTabSpec("0").setContent(R.id.info_completed).setIndicator("已完成"));
        tabHost.addTab(tabHost.newTabSpec("1").setContent(R.id.info_unfinished).setIndicator("未完成"));
        // The current tab is set before the listener is attached, so no change callback fires
        // here. The first load comes from loadData(0) at the end of this method, which asks for
        // unfinished orders because tabId is already "1".
        tabHost.setCurrentTab(1);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId_) {
                // When the tag differs from the stored one, the completed-order list is emptied
                // whichever tab was chosen. The chosen tab then reloads as a refresh (what 0).
                if (!tabId.equals(tabId_)) {
                    orderList.clear();
                }
                tabId = tabId_;
                loadData(0);
            }
        });

        titleTextView = (TextView) view.findViewById(R.id.fragment_title_tv);
		setHeaderTttle(getResources().getString(R.string.title_ordermanager));

        //已完成
        completed_lv = (AutoListView) view.findViewById(R.id.completed_lv);
        // Load-more is off on both lists and onLoad is empty, so data is only loaded on refresh
        // and on tab changes.
        completed_lv.setLoadEnable(false);
        completed_lv.setOnRefreshListener(this);
        comadapter = new CompletedAdapter(getActivity(), orderList, R.layout.order_item);
        completed_lv.setAdapter(comadapter);

        //未完成
        unfinished_lv = (AutoListView) view.findViewById(R.id.unfinished_lv);
        unfinished_lv.setLoadEnable(false);
        unfinished_lv.setOnRefreshListener(this);
        unfadapter = new UnfinishedAdapter(getActivity(), unorderList, R.layout.order_item);
        unfinished_lv.setAdapter(unfadapter);

        initView();
        loadData(0);
        return view;
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onRefresh() {
        // Both lists share this listener. It reloads whichever tab tabId names, not necessarily
        // the list that was pulled.
        loadData(0);
    }

    //当从未登录状态跳到登录页面时，，，登录成功时，，，状态刷新
    @Override
    public void onResume() {
        super.onResume();
        setUi();
    }

    /**
     * 初始化登录按钮，用于跳转登录页面
     */
    private void initView() {
        quicklogin = (Button) view.findViewById(R.id.quick_login_btn);
        quicklogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is started and the host activity finished, so Back from login
                // does not return to it.
                Intent intent = new Intent(OrderFragment.this.getActivity(), LoginActivity.class);
                intent.putExtra("2", "flag");
                startActivity(intent);
                getActivity().finish();
            }
        });

    }


    /**
     * 设置已登录未登录状态
     */
    private void setUi() {
        // A missing "login_status" preference counts as logged out.
        login_status = DaliSharedPreferences.getPreferences().getResultBoolean("login_status", false);
        if (login_status) {
            orderis_framelayout.setVisibility(View.VISIBLE);
            orderno_framelayout.setVisibility(View.GONE);
        } else {
            orderis_framelayout.setVisibility(View.GONE);
            orderno_framelayout.setVisibility(View.VISIBLE);
        }
    }

    private void setHeaderTttle(String title){
        titleTextView.setText(title);
    }


    /**
     * what is passed on to the handler: 0 replaces a list and 1 appends to it. Every call in this
     * class passes 0.
     */
    private void loadData(final int what) {
        if ("0".equals(tabId)) {
            completed(what);
        } else {
            unfinished(what);
        }
    }

    /**
     * Both requests go to the same URL and differ only in this status: "3" for completed orders,
     * "0" for unfinished ones.
     */
    private RequestParams createParams(String status) {
        RequestParams params = new RequestParams();
        params.put("userId", DaliSharedPreferences.getPreferences()
                .getUserId());
        params.put("status", status);
        return params;
    }

    /**
     * 已完成订单
     */
    @SuppressWarnings("deprecation")

    private void completed(final int what) {
        // 获取已完成订单
        MyHttpClient.post(Url.COMPLETEED, createParams("3"), new
                AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        System.out.println("请求开始");
                        super.onStart();
                    }

                    // This overload only logs; the toast comes from the two-argument overload
                    // below.
                    @Override
                    public void onFailure(Throwable error) {
                        System.out.println("请求结束");
                        super.onFailure(error);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        System.out.println("请求失败");
                        super.onFailure(error, content);
                        ToastUtil.showToast(getActivity(),
                                "网络或服务器原因，请稍后重新操作");
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        System.out.println("!---------------------!" + content);
                        try {
                            // getJSONArray and getString throw when "obj" or a required field is
                            // missing; the catch below then drops the whole response, keeps the
                            // list as it was, ends the refresh and tells the user.
                            JSONObject resultJsonObject = new JSONObject(
                                    content);
                            JSONArray jsonArray = resultJsonObject
                                    .getJSONArray("obj");
                            // This local list shadows the field. It carries only this response to
                            // the handler, which then copies it into the field.
                            ArrayList<Order> orderList = new ArrayList<Order>();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject orders = (JSONObject) jsonArray
                                            .get(i);
                                    String time = orders.getString("order_time");
                                    String status = orders
                                            .getString("order_status");
                                    String type = orders.getString("service_type");
                                    Order order = new Order(time, status, type, orders.getString("id"));
                                    order.setHomeId(orders.getString("home_id"));
                                    order.setInfantId(orders.getString("infant_id"));
                                    // h_time and i_time are set only when present; every other
                                    // field read here is required.
                                    if (orders.has("h_time"))
                                        order.setH_time(orders.getString("h_time"));
                                    if (orders.has("i_time"))
                                        order.setI_time(orders.getString("i_time"));
                                    order.setTime_quantum(orders.getString("time_quantum"));
                                    orderList.add(order);
                                }
                            }

                            // arg1 stays at 0 from obtainMessage, which tells the handler that
                            // this batch belongs to the completed list.
                            Message msg = handler.obtainMessage();
                            msg.what = what;
                            msg.obj = orderList;
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            completed_lv.onRefreshComplete();
                            ToastUtil.showToast(getActivity(), "网络或服务器原因，请稍后重新操作");
                        }
                    }
                });

        // Each load replaces this listener. It reads the field orderList when tapped, so it sees
        // the handler's latest update.
        completed_lv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // The position is reduced by one before indexing. With three orders,
                        // position 3 opens index 2 and position 4 is rejected by this size check.
                        if (orderList == null || orderList.size() < arg2)
                            return;
                        Order order = orderList.get(arg2 - 1);
                        Intent intent = new Intent(OrderFragment.this.getActivity(), ToevaluateDetails.class);
                        intent.putExtra("flag", "1");
                        intent.putExtra("order", order);
                        startActivity(intent);

                    }
                });
    }


    /**
     * 未完成订单
     */
    @SuppressWarnings("deprecation")

    private void unfinished(final int what) {
        // Same endpoint as the completed request, with status "0".
        MyHttpClient.post(Url.COMPLETEED, createParams("0"), new
                AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        System.out.println("请求开始");
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        System.out.println("请求结束");
                        super.onFailure(error);
                        // Unlike the completed request, this one-argument overload also shows a
                        // toast.
                        ToastUtil.showToast(getActivity(), "数据加载完成");
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        System.out.println("请求失败");
                        super.onFailure(error, content);
                        ToastUtil.showToast(getActivity(), "网络或服务器原因，请稍后重新操作");
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        System.out.println("!---------------------!" + content);
                        try {
                            JSONObject resultJsonObject = new JSONObject(
                                    content);
                            JSONArray jsonArray = resultJsonObject
                                    .getJSONArray("obj");
                            ArrayList<Order> unorderList = new ArrayList<Order>();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject orders = (JSONObject) jsonArray
                                            .get(i);
                                    String time = orders.getString("order_time");
                                    String status = orders
                                            .getString("order_status");
                                    String type = orders.getString("service_type");
                                    Order order = new Order(time, status, type, orders.getString("id"));
                                    order.setHomeId(orders.getString("home_id"));
                                    order.setInfantId(orders.getString("infant_id"));
                                    if (orders.has("h_time"))
                                        order.setH_time(orders.getString("h_time"));
                                    if (orders.has("i_time"))
                                        order.setI_time(orders.getString("i_time"));
                                    order.setTime_quantum(orders.getString("time_quantum"));
                                    unorderList.add(order);

                                }
                            }

                            Message msg = handler.obtainMessage();
                            msg.what = what;
                            msg.obj = unorderList;
                            // arg1 = 1 routes this batch to the unfinished list in the handler.
                            msg.arg1 = 1;
                            handler.sendMessage(msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse error the list keeps its previous rows and only the
                            // refresh indicator is ended.
                            unfinished_lv.onRefreshComplete();
                            ToastUtil.showToast(getActivity(), "网络或服务器原因，请稍后重新操作");
                        }
                    }
                });

        unfinished_lv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // Same one-step shift as the completed list. The details screen is started
                        // for a result so that onActivityResult can update this list.
                        if (unorderList == null || unorderList.size() < arg2)
                            return;
                        Order order = unorderList.get(arg2 - 1);
                        Intent intent = new Intent(OrderFragment.this.getActivity(), OrderDetails.class);
                        intent.putExtra("flag", "2");
                        intent.putExtra("order", order);
                        startActivityForResult(intent, ORDER_OPERA);
                    }
                });
    }

    /**
     * Both request callbacks post their parsed list here; arg1 picks the list and what picks
     * between replacing and appending.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            List<Order> orders = (List<Order>) msg.obj;
            // arg1 tells which request answered: 0 the completed orders, 1 the unfinished ones;
            // setResultSize always gets the size of this batch.
            if (msg.arg1 == 0) {
                switch (msg.what) {
                    case 0:
                        completed_lv.onRefreshComplete();
                        orderList.clear();
                        orderList.addAll(orders);
                        break;
                    case 1:
                        completed_lv.onLoadComplete();
                        orderList.addAll(orders);
                        break;
                }
                completed_lv.setResultSize(orders.size());
                comadapter.notifyDataSetChanged();
            } else {
                switch (msg.what) {
                    case 0:
                        unfinished_lv.onRefreshComplete();
                        unorderList.clear();
                        unorderList.addAll(orders);
                        break;
                    case 1:
                        unfinished_lv.onLoadComplete();
                        unorderList.addAll(orders);
                        break;
                }
                unfinished_lv.setResultSize(orders.size());
                unfadapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the order details screen are handled, and the order is read from the
        // "order" extra.
        if (requestCode == ORDER_OPERA) {
            if (resultCode == ORDER_OPERA_COMPLETE) {
                Order order = (Order) data.getSerializableExtra("order");
                if (order != null) {
                    // 只有在列表中找到该订单时才更新状态并移除
                    Iterator<Order> it = unorderList.iterator();
                    while (it.hasNext()) {
                        Order orderTemp = it.next();
                        if (orderTemp.equals(order)) {
                            orderTemp.setOrder_status("1");
                            unorderList.remove(order);
                            unfadapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if (resultCode == OrderDetails.PAY_ORDER_SUCCESS) {
                Order order = (Order) data.getSerializableExtra("order");
                if (order != null) {
                    // A paid order leaves the unfinished list, and the evaluation screen opens
                    // with the same "flag" "1" and "order" extras that tapping a completed order
                    // uses.
                    unorderList.remove(order);
                    unfadapter.notifyDataSetChanged();
                    Intent intent = new Intent(getActivity(), ToevaluateDetails.class);
                    intent.putExtra("flag", "1");
                    intent.putExtra("order", order);
                    startActivity(intent);
                }
            }
        }
    }

}
