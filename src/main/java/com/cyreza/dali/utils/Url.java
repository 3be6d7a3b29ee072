package com.cyreza.dali.utils;

public class Url {
	/**
	 * No trailing slash here; each path below supplies its own leading "/".
	 */
	public static final String BASIC_URL="https://m.homeservice.example";
	public static final String GUANGGAO="/m/banner";
	public static final String QUESTIO="/m/addQuestion";
	public static final String REGIST="/m/reg";
	public static final String LOGIN="/m/login";
	public static final String FORGETPWD="/m/forgetPwd";
	/**
	 * Paths under /m/user, /m/addr and /m/order share those prefixes, so each group of constants
	 * can be found by its path segment.
	 */
	public static final String CODE="/m/user/createCode";
	public static final String UPDATEPWD="/m/updatePwd";
	public static final String MESSAGE="/m/user/findInfo";
	public static final String UPDATE="/m/user/update";
	public static final String LISTADDR="/m/addr/listAddr";
	public static final String DEFAULTADDR="/m/addr/defaultAddr";
	public static final String DELETEADDR="/m/addr/deleteAddr";
	public static final String ADDRESS="/m/addr/add";
	public static final String UNFINISHED="/m/order/unfinishedOrder";
	public static final String COMPLETEED="/m/order/completeOrder";
	public static final String DETAILSORDER="/m/order/detailsOrder";
	public static final String COUPON="/m/discountCoupon/findByUser";
	/**
	 * PAY, WEIX and BLANCE all sit under /m/order, alongside the order listing, details and
	 * evaluation paths.
	 */
	public static final String PAY="/m/order/alipayParameter";
	public static final String WEIX="/m/order/getWxUrl";
	public static final String BLANCE="/m/order/balancePay";
	public static final String PARITY="/m/order/orderEvaluate";
	public static final String EXPDATE="/m/expdate/list";
	/**
	 * From here on, each constant carries a trailing note describing its endpoint.
	 */
	public static final String MATADDORDER="/m/infant/addOrder";//添加母婴订单
	public static final String DOMADDORDER="/m/homemaking/addOrder";//添加家政订单
	public static final String LISTSERVICE="/m/service/servieInfo";//获取服务信息
	public static final String LISTADDRESS="/m/homemaking/listAddress";//获取地址信息
	public static final String LISTMEAL="/m/homemaking/listMeal";//获取套餐
	public static final String VIPCARD="/m/vipCard/listVipCard";//获取会员卡信息
	public static final String FEEDBACK="/m/feedback/add";//意见反馈
	public static final String UPDATEADR="/m/addr/updateAddr";//修改地址
	public static final String ESCORDER="/m/order/escOrder";//取消订单
	public static final String SERVICEtTER="/m/serviceTerms/findType";//根据条款类型查询服务条款
	public static final String FINDUSER="/m/user/findUser";//查询用户基本信息
	public static final String VIPUP="/m/user/topUp";//会员卡充值
	
}
