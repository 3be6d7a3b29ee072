package com.cyreza.dali.fragment;

/**
 * 家政服务入口，与 MyTableMaternal 是同一界面，由 HomePage 以 flag "1" 打开。
 */
public class MyTableDomestic extends MyTableMaternal {
}
