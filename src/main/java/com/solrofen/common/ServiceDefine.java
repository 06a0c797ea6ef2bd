/*
 * Integer codes that identify server service calls and a shared failure code. They are declared as
 * static constants inside a single-constant enum. Every value from 9000 to 9028 is used exactly
 * once, but the declaration order is not numeric (9026 follows 9005, and 9028 precedes 9027), so
 * the next free code is 9029. SERVICE_EDITNICK and SERVICE_SETUP_MODIFY_NICK are separate values.
 */
package com.solrofen.common;

public enum ServiceDefine {

	/**
	 * The sole enum constant. The codes are static, so they are read through the type without this
	 * constant.
	 */
	instance ;
	//服务器返回错误
	public static final int SERVICE_FAILED = 9000; 
	//获取验证码
	public static final int SERVICE_AUTHCODE = 9001;
	//登陆
	public static final int SERVICE_LOGIN = 9002;
	//修改昵称
	public static final int SERVICE_EDITNICK = 9003;
	//添加地址
	public static final int SERVICE_ADDRESS_ADD = 9004;
	//获取常用地址列表
	public static final int SERVICE_ADDRESS_RECEIVER_LIST = 9005;
	//寄件人信息
	public static final int SERVICE_SENDER_DEFAULT_ADDRESS = 9026;
	//是否有可选班次
	public static final int SERVICE_SALE_FLIGHT = 9006;
	//添加
	public static final int SERVICE_ADD = 9007;
	//初始化订单支付定金
	public static final int SERVICE_PAY_DEPOSIT_READY = 9008;
	//成功支付定金
	public static final int SERVICE_PAY_DEPOSIT = 9009;
	//获取待付定金订单总数
	public static final int SERVICE_ORDERS_NUM = 9010;
	//获取待付定金订单
	public static final int SERVICE_ORDERS_LISTDFDJ = 9011;
	//取消订单
	public static final int SERVICE_ORDERS_CANCEL = 9012;
	//获取待付运费订单
	public static final int SERVICE_ORDERS_LISTDFYF = 9013;
	//待发货已支付的订单
	public static final int SERVICE_ORDERS_LISTDFH = 9014;
	//待签收已支付的订单
	public static final int SERVICE_ORDERS_LISTDQS = 9015;
	//修改个人昵称
	public static final int SERVICE_SETUP_MODIFY_NICK = 9016;
	//订单详情查看/编辑
	public static final int SERVICE_ORDERS_DETAIL = 9017;
	//查询物流详情
	public static final int SERVICE_ORDERS_LOGISTICS = 9018;
	//初始化订单支付尾款
	public static final int SERVICE_PAY_TAIL_READY = 9019;
	//成功支付尾款
	public static final int SERVICE_PAY_TAIL = 9020;
	//订单编辑保存
	public static final int SERVICE_EDIT = 9021;
	//基础运费
	public static final int SERVICE_FLIGHT_PRICE = 9022;
	//查看基础运费
	public static final int SERVICE_VIEW_FLIGHT_PRICE = 9023;
	//删除收货地址
	public static final int SERVICE_ADDRESS_DELETE = 9024;
	//获取历史订单
	public static final int SERVICE_ORDERS_LIST_HISTORY = 9025;
	//版本更新
	public static final int SERVICE_VERSION_UPDATE = 9028;
	//修改常用收货信息项
	public static final int SERVICE_ADDRESS_EDIT = 9027;
}
