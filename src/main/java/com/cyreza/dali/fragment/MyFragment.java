/*
 * Shows a bottom tab bar of four icon-and-label entries and swaps child fragments into
 * R.id.content as the tabs are tapped. onCreateView inflates the layout, binds the views in
 * initView, takes the fragment manager and then selects tab 1, so the booking fragment is shown
 * first. Each selection goes through setTabSelection. It resets all icons and label colours, hides
 * each child fragment created so far, then highlights the chosen tab and adds its fragment on
 * first use or shows the existing one, all in one committed transaction. Index 0 starts another
 * screen instead of showing a fragment.
 */
package com.cyreza.dali.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.activities.HomePage;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.utils.ToastUtil;

/**
 * 我的 fragment
 *
 */

public class MyFragment extends Fragment implements View.OnClickListener {

    /**
     * 首页布局view
     */
    private View homeLayout;
    /**
     * 首页预约布局
     */
    private View quickorderLayout;
    /**
     * 订单管理布局view
     */
    private View orderLayout;
    /**
     * 个人中心布局
     */
    private View personcenterLayout;


    /**
     * 首页图片
     */
    private ImageView homeImage;
    /**
     * 首页预约图片
     */
    private ImageView quickorderImage;
    /**
     * 订单管理图片
     */
    private ImageView orderImage;
    /**
     * 个人中心图片
     */
    private ImageView personImage;

    /**
     * 首页文本
     */
    private TextView homeText;
    /**
     * 首页预约文本
     */
    private TextView quickorderText;
    /**
     * 订单管理文本
     */
    private TextView orderText;
    /**
     * 个人中心文本
     */
    private TextView personText;


    /**
     * 用于对Fragment进行管理
     */
    private FragmentManager fragmentManager;


    /**
     * 首页Fragment
     */
    private HomeFragment homeFragment;
    /**
     * 首页预约Fragment
     */
    private QuickorderFragment quickorderFragment;
    /**
     * 订单管理Fragment
     */
    private OrderFragment orderFragment;
    /**
     * 个人中心Fragment
     */
    private PersoncenterFragment personcenterFragment;

    private DaliSharedPreferences mUser;

    /**
     * Root of the inflated layout; initView looks up every tab view from it, so it must be set
     * before initView runs.
     */
    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_table, container, false);
        initView();
        // The manager is fetched after initView and before setTabSelection, which needs it to
        // begin a transaction. Selecting index 1 highlights the booking tab and adds its fragment
        // on first display.
        fragmentManager = getFragmentManager();
        setTabSelection(1);
        return view;
    }


    /**
     * 初始化控件
     */
    @SuppressWarnings("deprecation")

    private void initView() {
        // Fields are paired with ids as written here: orderLayout holds home_layout and homeLayout
        // holds order_layout. onClick routes by view id, not by field, so these names do not
        // decide which tab opens.
        orderLayout = (View) view
                .findViewById(R.id.home_layout);
        quickorderLayout = (View) view
                .findViewById(R.id.quickorder_layout);
        homeLayout = (View) view
                .findViewById(R.id.order_layout);
        personcenterLayout = (View) view.findViewById(R.id.person_layout);
        homeImage = (ImageView) view.findViewById(R.id.home_image);
        quickorderImage = (ImageView) view.findViewById(R.id.quickorder_image);
        orderImage = (ImageView) view.findViewById(R.id.order_image);
        personImage = (ImageView) view.findViewById(R.id.person_image);
        homeText = (TextView) view.findViewById(R.id.home_text);
        quickorderText = (TextView) view.findViewById(R.id.quickorder_text);
        orderText = (TextView) view.findViewById(R.id.order_text);
        personText = (TextView) view.findViewById(R.id.person_text);
        // All four entries share this fragment as their listener, and onClick tells them apart by
        // id.
        orderLayout.setOnClickListener(this);
        quickorderLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        personcenterLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Ids map to indexes 0 to 3 in bar order; any other id is ignored.
        switch (v.getId()) {
            case R.id.home_layout:
                setTabSelection(0);
                break;
            case R.id.quickorder_layout:
                setTabSelection(1);
                break;
            case R.id.order_layout:
                setTabSelection(2);
                break;
            case R.id.person_layout:
                setTabSelection(3);
                break;
            default:
                break;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页
     */
    private void setTabSelection(int index) {
        // The reset comes first so that only the tab chosen below ends up highlighted. Every
        // created fragment is hidden in the same transaction, so at most one child fragment is
        // visible after the commit.
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                // Index 0 passes the activity and the HomePage class to ToastUtil.setIntent
                // instead of showing a fragment. clearSelection has already run and the hides are
                // queued, so the committed transaction leaves every tab unhighlighted and every
                // child fragment hidden.
                ToastUtil.setIntent(getActivity(), HomePage.class);
                break;
            case 1:
                quickorderImage.setImageResource(R.drawable.quick2);
                quickorderText.setTextColor(Color.BLACK);
                // The fragment is created and added once, then kept in the field. Later selections
                // only show it, so its state survives tab switches.
                if (quickorderFragment == null) {
                    quickorderFragment = new QuickorderFragment();
                    transaction.add(R.id.content, quickorderFragment);
                } else {
                    transaction.show(quickorderFragment);
                }

                // The booking tab's label view is handed to the fragment on every selection,
                // including the first, when the add has only been queued and not yet committed.
                quickorderFragment.homeText = quickorderText;
                break;
            case 2:
                orderImage.setImageResource(R.drawable.manage2);
                orderText.setTextColor(Color.BLACK);
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                    transaction.add(R.id.content, orderFragment);
                } else {
                    transaction.show(orderFragment);
                }
                break;
            case 3:
                personImage.setImageResource(R.drawable.person2);
                personText.setTextColor(Color.BLACK);
                if (personcenterFragment == null) {
                    personcenterFragment = new PersoncenterFragment();
                    transaction.add(R.id.content, personcenterFragment);
                } else {
                    transaction.show(personcenterFragment);
                }
                break;
            default:
                break;
        }
        // One commit applies the hides together with the add or show.
        transaction.commit();
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Every tab goes back to its first icon and the same grey label colour; setTabSelection
        // then gives the chosen tab its second icon and black text.
        homeImage.setImageResource(R.drawable.home_1);
        homeText.setTextColor(Color.parseColor("#82858b"));
        quickorderImage.setImageResource(R.drawable.quick1);
        quickorderText.setTextColor(Color.parseColor("#82858b"));
        orderImage.setImageResource(R.drawable.manage1);
        orderText.setTextColor(Color.parseColor("#82858b"));
        personImage.setImageResource(R.drawable.person1);
        personText.setTextColor(Color.parseColor("#82858b"));

    }

    /**
     * 将所有的Fragment都置为隐藏状态
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Each fragment is hidden only if it was created; a tab never selected still has a null
        // field and nothing to hide.
        if (orderFragment != null) {
            transaction.hide(orderFragment);
        }
        if (quickorderFragment != null) {
            transaction.hide(quickorderFragment);
        }
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (personcenterFragment != null) {
            transaction.hide(personcenterFragment);
        }
    }

}
