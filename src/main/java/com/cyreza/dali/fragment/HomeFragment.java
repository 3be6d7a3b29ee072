package com.cyreza.dali.fragment;

import android.app.Fragment;

/**
 * 首页 fragment。MyFragment 只声明并隐藏它，首页标签直接打开 HomePage，所以它从不被创建。
 */
public class HomeFragment extends Fragment {
}
