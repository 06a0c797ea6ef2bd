/*
 * Wraps the app's requests to one freight server. Each request method packs its String arguments
 * into RequestParams and posts them through getServerData to BASE_URL plus a relative path. It
 * returns before the server answers and reports the outcome later through the Android Handler it
 * was given. Every request shares one static AsyncHttpClient, configured once in the static block,
 * so its timeouts cover all calls. On success the Handler gets a Message whose what is a
 * ServiceDefine code for that call and whose obj is the parsed JSONObject. On any failure it gets
 * SERVICE_FAILED, with the JSON error body or null in obj.
 */
package com.solrofen.app.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrofen.common.ServiceDefine;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问接口
 * 
 */
public class WebUtils {

	// 应用地址
        public static final String BASE_URL = "http://www.freight-service.example/";
	/**
	 * Shared by every request in this class and configured once in the static block below. Because
	 * the field is static, a setting applied to it affects all later requests, not just one call.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// Each value is in milliseconds. A connection, or a wait for a response, that runs past 5
		// seconds ends in the response handler's failure path and never reaches onSuccess. The
		// Handler then receives SERVICE_FAILED, usually with a null obj because no body arrived.
		client.setTimeout(5000);
		client.setConnectTimeout(5000);
		client.setResponseTimeout(5000);
	}

	/**
	 * Every request goes out as a POST with params in the body, never as a GET query. The call
	 * only queues the request and returns at once; responseHandler's callbacks fire later, after
	 * the server answers or a timeout hits.
	 */
	public static void getServerData(String url, RequestParams params,
			JsonHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * Plain string concatenation with no slash handling. BASE_URL already ends in a slash, so for
	 * relativeUrl api/v2/user/login the result is BASE_URL followed directly by api/v2/user/login.
	 * Any leading slash in relativeUrl is kept as given.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}

	/**
	 * 应答不是JSON（错误页、纯文本）时，也按失败交给onFailure(JSONObject)
	 */
	private static class JsonResponseHandler extends JsonHttpResponseHandler {
		/**
		 * The anonymous handlers below override only the JSONObject forms of onSuccess and
		 * onFailure, not this String overload. Forwarding it here means a non-JSON body still
		 * produces a SERVICE_FAILED message instead of being dropped silently. Handlers must
		 * therefore expect msg.obj to be null.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// The explicit cast is needed because JsonHttpResponseHandler also has an onFailure
			// overload taking a JSONArray. A bare null would make the call ambiguous and fail to
			// compile.
			onFailure(statusCode, headers, throwable, (JSONObject) null);
		}
	}

	/**
	 * 获取Android版本
	 * 
	 * @param tel
	 * @param password
	 * @param handler
	 * @throws JSONException
	 */
	public static void getVersion(String tel, String password,
			String android_ver, String city_config_ver, String cid,
			final Handler handler) throws JSONException {
		// Sends the account pair t and p, the installed app version, the city configuration
		// version, cid and three device details. RequestParams.add takes Strings here, which is
		// why SDK_INT is converted with String.valueOf. device_type is fixed to android for every
		// call.
		RequestParams params = new RequestParams();
		params.add("t", tel);
		params.add("p", password);
		params.add("android_ver", android_ver);
		params.add("city_config_ver", city_config_ver);
		params.add("cid", cid);
		params.add("device_type", "android");
		params.add("phone_model", Build.MODEL);
		params.add("phone_ver_sdk", String.valueOf(Build.VERSION.SDK_INT));
		params.add("phone_ver_release", Build.VERSION.RELEASE);
		getServerData("api/v2/user/version", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// The whole parsed body is handed over untouched. Nothing here compares
						// versions, so deciding whether an update is needed is left to the code
						// that handles SERVICE_VERSION_UPDATE.
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_VERSION_UPDATE;
						msg.obj = response;
						// sendMessage queues msg on the Handler's own Looper. The handling code
						// therefore runs on that Handler's thread, for example the UI thread,
						// whichever thread delivered this callback.
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// One failure path covers non-success HTTP statuses, timeouts, network
						// errors and unparseable bodies alike. obj holds the server's error body
						// only when that body was a JSON object; otherwise it is null. Every
						// method in this class reports failure with the same SERVICE_FAILED code,
						// so a Handler that starts several requests cannot tell which one failed
						// from msg.what alone.
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 * @param handler
	 * @throws JSONException
	 */
	public static void AuthCode(String phone, final Handler handler)
			throws JSONException {
		// Only the phone number goes out, under the same key t that the account-bound calls use,
		// with no p. Login later sends its verifyCode argument under p.
		RequestParams params = new RequestParams();
		params.add("t", phone);
		getServerData("api/v2/user/authCode", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// obj is the JSON exactly as received, with no field inspected. A server
						// that signals an error inside a successful JSON reply still arrives here
						// as SERVICE_AUTHCODE, not as SERVICE_FAILED.
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_AUTHCODE;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 登录
	 * 
	 * @param mobilePhone
	 * @param verifyCode
	 * @param handler
	 * @throws JSONException
	 */
	public static void Login(String mobilePhone, String verifyCode, String cid,
			String versionName, final Handler handler) throws JSONException {
		// Sends the same device fields as getVersion, the account phone under t and the
		// verification code under p. The app version goes under android_ver, as getVersion does,
		// and cid is passed through unchanged.
		RequestParams params = new RequestParams();
		params.add("t", mobilePhone);
		params.add("p", verifyCode);
		params.add("cid", cid);
		params.add("device_type", "android");
		params.add("phone_model", Build.MODEL);
		params.add("phone_ver_sdk", String.valueOf(Build.VERSION.SDK_INT));
		params.add("phone_ver_release", Build.VERSION.RELEASE);
		params.add("android_ver", versionName);
		getServerData("api/v2/user/login", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_LOGIN;
						msg.obj = response;
						// Login is the only method here that checks for a null handler; with null,
						// the request still goes out and the reply is dropped. Every other method
						// calls sendMessage with no check, so passing null there throws
						// NullPointerException inside the response callback.
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}

				});
	}

	/**
	 * 设置昵称
	 * 
	 * @param nick
	 * @param tel
	 * @param pwd
	 * @param handler
	 * @throws JSONException
	 */
	public static void EditNick(String nick, String tel, String pwd,
			final Handler handler) throws JSONException {
		// nick is the new value. t and p identify the account, the same pair that every
		// account-bound call in this class sends.
		RequestParams params = new RequestParams();
		params.add("nick", nick);
		params.add("t", tel);
		params.add("p", pwd);
		getServerData("api/v2/user/editNick", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						// The reply comes back under SERVICE_EDITNICK exactly as parsed. Any local
						// copy of the nickname has to be updated by the code that handles the
						// message, not here.
						msg.what = ServiceDefine.SERVICE_EDITNICK;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}
        
        
        /**
         * 获取默认的寄件地址
         * @param mobilePhone
         * @param verifyCode
         * @param handler
         * @throws JSONException 
         */
        public static void getSenderDefaultAddress(String mobilePhone, String verifyCode, 
                final Handler handler) throws JSONException{
                // The path has no v2 segment, unlike the user and order calls. Only the account
                // pair is sent, with no address id.
                RequestParams params = new RequestParams();
		params.add("t", mobilePhone);
		params.add("p", verifyCode);
		getServerData("api/address/defaultSenderAddress", params,
                        
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_SENDER_DEFAULT_ADDRESS;
						msg.obj = response;
						// Like every success path except Login's, this calls sendMessage without
						// checking handler, so the caller must supply a non-null Handler.
						handler.sendMessage(msg);
					}
                                        

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
        }
        
        /**
         * 编辑地址信息
         * @param mobilePhone
         * @param verifyCode
         * @param addressId
         * @param infoType
         * @param name
         * @param tel
         * @param addressDetail
         * @param cityProvince
         * @param cityPrefecture
         * @param cityCounty
         * @param handler
         * @throws JSONException 
         */
        public static void editAddressInfo(String mobilePhone, String verifyCode, String addressId, String infoType, 
                String name, String tel, String addressDetail, String cityProvince,  
                String cityPrefecture, String cityCounty, final Handler handler) throws JSONException{
                // The keys here are camelCase (addressId, addressDetail, cityProvince,
                // cityPrefecture, cityCounty), while AddressAdd sends address_detail and
                // city_code1 to city_code3 for similar data. Renaming a key in one call therefore
                // does not carry over to the other.
                RequestParams params = new RequestParams();
		params.add("t", mobilePhone);
		params.add("p", verifyCode);
                // addressId picks the stored address to change. tel, added below, is the address
                // contact's number, separate from t, the account phone.
                params.add("addressId",addressId);
		params.add("type", infoType);
		params.add("name", name);
                params.add("tel", tel);
                params.add("addressDetail", addressDetail);
                params.add("cityProvince",cityProvince);
                params.add("cityPrefecture", cityPrefecture);
                params.add("cityCounty", cityCounty);
		getServerData("api/address/edit", params,
                        
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_ADDRESS_EDIT;
						// The edit result is delivered under SERVICE_ADDRESS_EDIT. Any list
						// already shown is not refreshed here; that needs a new list call.
						msg.obj = response;
						handler.sendMessage(msg);
					}
                                        

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
        }

	/**
	 * 添加一个地址
	 * 
	 * @param tel
	 * @param pwd
	 * @param type
	 * @param name
	 * @param mobile
	 * @param address_detail
	 * @param city_code1
	 * @param city_code2
	 * @param city_code3
	 * @param handler
	 * @throws JSONException
	 */
	public static void AddressAdd(String tel, String pwd, String type,
			String name, String mobile, String address_detail,
			String city_code1, String city_code2, String city_code3,
			final Handler handler) throws JSONException {
		// t is the account phone and tel carries the mobile argument, the contact's number for the
		// new address. The three city codes go out in argument order as city_code1, city_code2 and
		// city_code3, so swapping arguments swaps levels without any error, since all are Strings.
		RequestParams params = new RequestParams();
		params.add("t", tel);
		params.add("p", pwd);
		params.add("type", type);
		params.add("name", name);
		params.add("tel", mobile);
		params.add("address_detail", address_detail);
		params.add("city_code1", city_code1);
		params.add("city_code2", city_code2);
		params.add("city_code3", city_code3);
		getServerData("api/address/add", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						// SERVICE_ADDRESS_ADD carries the raw reply. Any new address id or status
						// inside it is read by the code that handles the message.
						msg.what = ServiceDefine.SERVICE_ADDRESS_ADD;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 删除一个地址
	 * 
	 * @param tel
	 * @param pwd
	 * @param id
	 * @param handler
	 * @throws JSONException
	 */
	public static void AddressDelete(String tel, String pwd, String id,
			final Handler handler) throws JSONException {
		// The address is identified by the key id. Order calls such as CancelOrder send their
		// identifier as order_id instead.
		RequestParams params = new RequestParams();
		params.add("id", id);
		params.add("t", tel);
		params.add("p", pwd);
		getServerData("api/address/delete", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_ADDRESS_DELETE;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 获取用户要寄出的地址列表
	 * 
	 * @param tel
	 * @param pwd
	 * @param currentPage
	 * @param pageSize
	 * @param handler
	 * @throws JSONException
	 */
	public static void AddressListReceiver(String tel, String pwd,
			String currentPage, String pageSize,
			String cityPrefecture, String cityCounty, final Handler handler)
			throws JSONException {
		// currentPage and pageSize are forwarded as Strings without checks. Fetching another page
		// means calling again with a different currentPage. cityPrefecture and cityCounty are sent
		// alongside, whatever their values.
		RequestParams params = new RequestParams();
		params.add("t", tel);
		params.add("p", pwd);
		params.add("currentPage", currentPage);
		params.add("pageSize", pageSize);
		params.add("cityPrefecture", cityPrefecture);
		params.add("cityCounty", cityCounty);
		getServerData("api/address/list_receiver_address", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						// One message carries one page. Combining pages, if needed, is up to the
						// code that handles SERVICE_ADDRESS_RECEIVER_LIST.
						msg.what = ServiceDefine.SERVICE_ADDRESS_RECEIVER_LIST;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 获取航班列表
	 * 
	 * @param s_city_prefecture
	 * @param r_city_prefecture
	 * @param s_city_county
	 * @param r_city_county
	 * @param weight
	 * @param volume
	 * @param pickup_type
	 * @param deliver_type
	 * @param handler
	 * @throws JSONException
	 */
	public static void ListSaleFlight(String s_city_prefecture,
			String r_city_prefecture, String s_city_county,
			String r_city_county, String weight, String volume,
			String pickup_type, String deliver_type, final Handler handler)
			throws JSONException {
		// No t or p is attached, so this call carries no account identity. The argument order
		// (s_city_prefecture, r_city_prefecture, s_city_county, r_city_county) differs from
		// PriceCheck, which takes s_city_county second. All are Strings, so confusing the two
		// silently swaps sender and receiver fields.
		RequestParams params = new RequestParams();
		params.add("s_city_prefecture", s_city_prefecture);
		params.add("s_city_county", s_city_county);
		params.add("r_city_prefecture", r_city_prefecture);
		params.add("r_city_county", r_city_county);
		// weight and volume go out as given strings. Units and number format are whatever the
		// caller passes, because nothing is parsed here.
		params.add("weight", weight);
		params.add("volume", volume);
		params.add("pickup_type", pickup_type);
		params.add("deliver_type", deliver_type);
		getServerData("api/v2/sale_flight/list_sale_flight", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_SALE_FLIGHT;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}
        
        /**
         * 航班价格
         * @param sale_flight_id
         * @param handler 
         */
        public static void FlightPrice(String sale_flight_id, final Handler handler){
                // Sends only sale_flight_id, with no account pair. This method declares no
                // JSONException, unlike most others here, so callers need no try block.
                RequestParams params = new RequestParams();
                params.add("sale_flight_id", sale_flight_id);
                getServerData("api/v2/sale_flight/flight_price", params, new JsonResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
                                Message msg = new Message();
				// The price reply comes back under SERVICE_FLIGHT_PRICE, separate from
				// SERVICE_VIEW_FLIGHT_PRICE used by PriceCheck. A Handler that serves both calls
				// can therefore tell them apart.
				msg.what = ServiceDefine.SERVICE_FLIGHT_PRICE;
				msg.obj = response;
				handler.sendMessage(msg);
                        }

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
                                Message msg = new Message();
				msg.what = ServiceDefine.SERVICE_FAILED;
				msg.obj = errorResponse;
				handler.sendMessage(msg);
			}
                });
        }

	/**
	 * 下单
	 * 
	 * @param tel
	 * @param pwd
	 * @param sale_flight_id
	 * @param goods_names
	 * @param goods_count
	 * @param weight
	 * @param volume
	 * @param s_name
	 * @param s_tel
	 * @param s_city_province
	 * @param s_city_province_text
	 * @param s_city_prefecture
	 * @param s_city_prefecture_text
	 * @param s_city_county
	 * @param s_city_county_text
	 * @param s_detail_address
	 * @param s_address
	 * @param r_name
	 * @param r_tel
	 * @param r_city_province
	 * @param r_city_province_text
	 * @param r_city_prefecture
	 * @param r_city_prefecture_text
	 * @param r_city_county
	 * @param r_city_county_text
	 * @param r_detail_address
	 * @param r_address
	 * @param pickup_type
	 * @param deliver_type
	 * @param is_freight_collect
	 * @param is_sign_return
	 * @param sign_return_address
	 * @param is_pay_on_delivery
	 * @param is_insured
	 * @param insured_value
	 * @param is_fastened
	 * @param is_freight_collect_overcharge
	 * @param freight_collect_overcharge
	 * @param handler
	 * @throws JSONException
	 */
	public static void OrderAdd(String tel, String pwd, String sale_flight_id,
			String goods_names, String goods_count, String volume, String weight,
			String s_name, String s_tel, String s_city_province,
			String s_city_province_text, String s_city_prefecture,
			String s_city_prefecture_text, String s_city_county,
			String s_city_county_text, String s_detail_address,
			String s_address, String r_name, String r_tel,
			String r_city_province, String r_city_province_text,
			String r_city_prefecture, String r_city_prefecture_text,
			String r_city_county, String r_city_county_text,
			String r_detail_address, String r_address, String pickup_type,
			String deliver_type, String is_freight_collect,
			String is_sign_return, String sign_return_address,
			String is_pay_on_delivery, String is_insured, String insured_value,
			String is_fastened, String is_freight_collect_overcharge,
			String freight_collect_overcharge, final Handler handler)
			throws JSONException {
		// Every field is a positional String, so the compiler cannot catch two arguments passed in
		// the wrong order. The signature takes volume before weight, while the javadoc lists
		// weight first. Sender and receiver each send their province, prefecture and county
		// together with a matching _text value, plus a detail address and a full address.
		RequestParams params = new RequestParams();
		params.add("t", tel);
		params.add("p", pwd);
		params.add("sale_flight_id", sale_flight_id);
		params.add("goods_names", goods_names);
		params.add("goods_count", goods_count);
		params.add("weight", weight);
		params.add("volume", volume);
		params.add("s_name", s_name);
		params.add("s_tel", s_tel);
		params.add("s_city_province", s_city_province);
		params.add("s_city_province_text", s_city_province_text);
		params.add("s_city_prefecture", s_city_prefecture);
		params.add("s_city_prefecture_text", s_city_prefecture_text);
		params.add("s_city_county", s_city_county);
		params.add("s_city_county_text", s_city_county_text);
		params.add("s_detail_address", s_detail_address);
		params.add("s_address", s_address);
		params.add("r_name", r_name);
		params.add("r_tel", r_tel);
		params.add("r_city_province", r_city_province);
		params.add("r_city_province_text", r_city_province_text);
		params.add("r_city_prefecture", r_city_prefecture);
		params.add("r_city_prefecture_text", r_city_prefecture_text);
		params.add("r_city_county", r_city_county);
		params.add("r_city_county_text", r_city_county_text);
		params.add("r_detail_address", r_detail_address);
		params.add("r_address", r_address);
		params.add("pickup_type", pickup_type);
		params.add("deliver_type", deliver_type);
		// The is_ flags and their amounts (insured_value, freight_collect_overcharge) are sent
		// independently. Nothing here checks that an amount is present when its flag is set.
		params.add("is_freight_collect", is_freight_collect);
		params.add("is_sign_return", is_sign_return);
		params.add("sign_return_address", sign_return_address);
		params.add("is_pay_on_delivery", is_pay_on_delivery);
		params.add("is_insured", is_insured);
		params.add("insured_value", insured_value);
		params.add("is_fastened", is_fastened);
		params.add("is_freight_collect_overcharge",
				is_freight_collect_overcharge);
		params.add("freight_collect_overcharge", freight_collect_overcharge);
		getServerData("api/v2/order/add", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						// On success the reply is delivered as SERVICE_ADD. Any order id the
						// server returns has to be read from obj by the code that handles the
						// message.
						msg.what = ServiceDefine.SERVICE_ADD;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 修改下单信息
	 * 
	 * @param tel
	 * @param pwd
	 * @param pickup_type
	 * @param deliver_type
	 * @param is_fastened
	 * @param is_freight_collect
	 * @param is_pay_on_delivery
	 * @param is_insured
	 * @param insured_value
	 * @param insured_value_fee
	 * @param goods_names
	 * @param goods_count
	 * @param s_city
	 * @param s_city_text
	 * @param s_name
	 * @param s_tel
	 * @param s_address
	 * @param r_city
	 * @param r_city_text
	 * @param r_name
	 * @param r_tel
	 * @param r_address
	 * @param volume
	 * @param weight
	 * @param logistics_status
	 * @param pay_status
	 * @param id
	 * @param opt_type
	 * @param isSignReturn
	 * @param signReturnAddress
	 * @param is_freight_collect_overcharge
	 * @param freight_collect_overcharge
	 * @param handler
	 * @throws JSONException
	 */
	public static void OrderEdit(String id, String tel, String pwd,
			String pickup_type, String deliver_type, String is_fastened,
			String is_freight_collect, String is_pay_on_delivery,
			String is_insured, String insured_value, String insured_value_fee,
			String goods_names, String goods_count, String s_city,
			String s_city_text, String s_name, String s_tel, String s_address,
			String r_city, String r_city_text, String r_name, String r_tel,
			String r_address, String volume, String weight,
			String logistics_status, String pay_status, String opt_type,
			String isSignReturn, String signReturnAddress,
			String is_freight_collect_overcharge,
			String freight_collect_overcharge, final Handler handler)
			throws JSONException {
		// The id parameter comes first in the signature but is sent as order_id. Unlike OrderAdd,
		// each side has a single city value with a _text companion, with no province, prefecture
		// or county split and no sale_flight_id. insured_value_fee appears only in this call.
		RequestParams params = new RequestParams();
		params.add("order_id", id);
		params.add("t", tel);
		params.add("p", pwd);
		params.add("pickup_type", pickup_type);
		params.add("deliver_type", deliver_type);
		params.add("is_fastened", is_fastened);
		params.add("is_freight_collect", is_freight_collect);
		params.add("is_pay_on_delivery", is_pay_on_delivery);
		params.add("is_insured", is_insured);
		params.add("insured_value", insured_value);
		params.add("insured_value_fee", insured_value_fee);
		params.add("goods_names", goods_names);
		params.add("goods_count", goods_count);
		params.add("s_city", s_city);
		params.add("s_city_text", s_city_text);
		params.add("s_name", s_name);
		params.add("s_tel", s_tel);
		params.add("s_address", s_address);
		params.add("r_city", r_city);
		params.add("r_city_text", r_city_text);
		params.add("r_name", r_name);
		params.add("r_tel", r_tel);
		params.add("r_address", r_address);
		params.add("volume", volume);
		params.add("weight", weight);
		// logistics_status, pay_status and opt_type pass through without checks, so their allowed
		// values are whatever the server accepts.
		params.add("logistics_status", logistics_status);
		params.add("pay_status", pay_status);
		params.add("opt_type", opt_type);
		// The camelCase arguments isSignReturn and signReturnAddress are sent under the snake_case
		// keys that OrderAdd uses, so the server sees the same field names from both calls.
		params.add("is_sign_return", isSignReturn);
		params.add("sign_return_address", signReturnAddress);
		params.add("is_freight_collect_overcharge",
				is_freight_collect_overcharge);
		params.add("freight_collect_overcharge", freight_collect_overcharge);
		getServerData("api/v2/order/edit_face_order", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_EDIT;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 支付定金准备
	 * 
	 * @param tel
	 * @param pwd
	 * @param order_id
	 * @param handler
	 * @throws JSONException
	 */
	public static void OrderPayDepositReady(String tel, String pwd,
			String order_id, String payStyle, final Handler handler)
			throws JSONException {
		// payStyle is sent as pay_method. Nothing in this class ties this call to OrderPayDeposit,
		// so any sequencing between the two is up to the caller, for example using fields from
		// this reply to start a payment.
		RequestParams params = new RequestParams();
		params.add("t", tel);
		params.add("p", pwd);
		params.add("order_id", order_id);
		params.add("pay_method", payStyle);
		getServerData("api/v2/order/pay_deposit_ready", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						// The reply is handed over unparsed under SERVICE_PAY_DEPOSIT_READY.
						// Reading any payment details from it belongs to the code that handles the
						// message.
						msg.what = ServiceDefine.SERVICE_PAY_DEPOSIT_READY;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 支付定金返回结果
	 * 
	 * @param tel
	 * @param pwd
	 * @param id
	 * @param success
	 * @param pay_method
	 * @param error_code
	 * @param total_fee
	 * @param out_trade_no
	 * @param subject
	 * @param body
	 * @param handler
	 * @throws JSONException
	 */
	public static void OrderPayDeposit(String tel, String pwd, String id,
			String pay_method, String success, String error_code,
			String total_fee, String out_trade_no, String subject, String body,
			final Handler handler) throws JSONException {
		// Reports a payment outcome back to the server. success, error_code, total_fee,
		// out_trade_no, subject and body are forwarded exactly as given. The order is identified
		// by id here, whereas OrderPayDepositReady sends order_id.
		RequestParams params = new RequestParams();
		params.add("t", tel);
		params.add("p", pwd);
		params.add("id", id);
		params.add("success", success);
		params.add("pay_method", pay_method);
		params.add("error_code", error_code);
		params.add("out_trade_no", out_trade_no);
		params.add("subject", subject);
		params.add("total_fee", total_fee);
		params.add("body", body);
		getServerData("api/v2/order/pay_deposit", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						// A SERVICE_PAY_DEPOSIT message only means the server replied with a JSON
						// object. Whether it accepted the payment result has to be read from obj.
						msg.what = ServiceDefine.SERVICE_PAY_DEPOSIT;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 支付尾款准备
	 * 
	 * @param tel
	 * @param pwd
	 * @param order_id
	 * @param handler
	 * @throws JSONException
	 */
	public static void OrderPayTailReady(String tel, String pwd,
			String order_id, String payStyle, final Handler handler)
			throws JSONException {
		// Mirrors OrderPayDepositReady with a different path and what code. payStyle again goes
		// out as pay_method and the order as order_id.
		RequestParams params = new RequestParams();
		params.add("t", tel);
		params.add("p", pwd);
		params.add("pay_method", payStyle);
		params.add("order_id", order_id);
		getServerData("api/v2/order/pay_tail_ready", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_PAY_TAIL_READY;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 支付尾款
	 * 
	 * @param tel
	 * @param pwd
	 * @param id
	 * @param success
	 * @param payStyle
	 * @param error_code
	 * @param total_fee
	 * @param out_trade_no
	 * @param subject
	 * @param body
	 * @param handler
	 * @throws JSONException
	 */
	public static void OrderPayTail(String tel, String pwd, String id,
			String success, String error_code, String total_fee,
			String payStyle, String out_trade_no, String subject, String body,
			final Handler handler) throws JSONException {
		// The argument order differs from OrderPayDeposit. Here success is fourth and the payment
		// method seventh, after total_fee, whereas the deposit call takes pay_method fourth.
		// Positional Strings passed in the deposit order would land under the wrong keys without
		// any error.
		RequestParams params = new RequestParams();
		params.add("t", tel);
		params.add("p", pwd);
		params.add("id", id);
		params.add("success", success);
		params.add("pay_method", payStyle);
		params.add("error_code", error_code);
		params.add("out_trade_no", out_trade_no);
		params.add("subject", subject);
		params.add("total_fee", total_fee);
		params.add("body", body);
		getServerData("api/v2/order/payTail", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						// Delivered as SERVICE_PAY_TAIL, distinct from SERVICE_PAY_DEPOSIT, so one
						// Handler can process both payment results.
						msg.what = ServiceDefine.SERVICE_PAY_TAIL;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 获取不同订单状态下的数量
	 * 
	 * @param tel
	 * @param pwd
	 * @param handler
	 * @throws JSONException
	 */
	public static void OrderNum(String tel, String pwd, final Handler handler)
			throws JSONException {
		// Only the account pair is sent. The counts per order status arrive inside the JSON under
		// SERVICE_ORDERS_NUM for the handling code to pick out.
		RequestParams params = new RequestParams();
		params.add("t", tel);
		params.add("p", pwd);
		getServerData("api/v2/order/index", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_ORDERS_NUM;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 获取待定价列表
	 * 
	 * @param tel
	 * @param pwd
	 * @param currentPage
	 * @param pageSize
	 * @param handler
	 * @throws JSONException
	 */
	public static void ListDfdj(String tel, String pwd, String currentPage,
			String pageSize, final Handler handler) throws JSONException {
		// This follows the paging pattern shared by every order list below: the account pair plus
		// currentPage and pageSize, forwarded as Strings with no numeric check. Only the path and
		// the what code change between these list calls.
		RequestParams params = new RequestParams();
		params.add("t", tel);
		params.add("p", pwd);
		params.add("currentPage", currentPage);
		params.add("pageSize", pageSize);
		getServerData("api/v2/order/list_dfdj", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						// A distinct what code per list lets one Handler serve several lists and
						// route each reply to the right view.
						msg.what = ServiceDefine.SERVICE_ORDERS_LISTDFDJ;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 取消订单
	 * 
	 * @param tel
	 * @param pwd
	 * @param id
	 * @param handler
	 * @throws JSONException
	 */
	public static void CancelOrder(String tel, String pwd, String id,
			final Handler handler) throws JSONException {
		// The order is sent under order_id, while OrdersDetail sends the same kind of identifier
		// under id.
		RequestParams params = new RequestParams();
		params.add("order_id", id);
		params.add("t", tel);
		params.add("p", pwd);
		getServerData("api/v2/order/cancel", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						// A cancel reply arrives as SERVICE_ORDERS_CANCEL. Counts obtained earlier
						// from OrderNum are not refreshed by this call.
						msg.what = ServiceDefine.SERVICE_ORDERS_CANCEL;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 待付款
	 * 
	 * @param tel
	 * @param pwd
	 * @param currentPage
	 * @param pageSize
	 * @param handler
	 * @throws JSONException
	 */
	public static void ListDfyf(String tel, String pwd, String currentPage,
			String pageSize, final Handler handler) throws JSONException {
		// Same four fields as ListDfdj. A later page needs another call with a different
		// currentPage.
		RequestParams params = new RequestParams();
		params.add("t", tel);
		params.add("p", pwd);
		params.add("currentPage", currentPage);
		params.add("pageSize", pageSize);
		getServerData("api/v2/order/list_dfyf", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_ORDERS_LISTDFYF;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 待签收
	 * 
	 * @param tel
	 * @param pwd
	 * @param currentPage
	 * @param pageSize
	 * @param handler
	 * @throws JSONException
	 */
	public static void ListDdqs(String tel, String pwd, String currentPage,
			String pageSize, final Handler handler) throws JSONException {
		// Same paging fields as the other order lists. The reply is tagged SERVICE_ORDERS_LISTDQS
		// below.
		RequestParams params = new RequestParams();
		params.add("t", tel);
		params.add("p", pwd);
		params.add("currentPage", currentPage);
		params.add("pageSize", pageSize);
		getServerData("api/v2/order/list_ddqs", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_ORDERS_LISTDQS;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 待发货
	 * 
	 * @param tel
	 * @param pwd
	 * @param currentPage
	 * @param pageSize
	 * @param handler
	 * @throws JSONException
	 */
	public static void ListDfh(String tel, String pwd, String currentPage,
			String pageSize, final Handler handler) throws JSONException {
		// Same request shape as the other order lists, posted to the list_dfh path and tagged
		// SERVICE_ORDERS_LISTDFH.
		RequestParams params = new RequestParams();
		params.add("t", tel);
		params.add("p", pwd);
		params.add("currentPage", currentPage);
		params.add("pageSize", pageSize);
		getServerData("api/v2/order/list_dfh", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_ORDERS_LISTDFH;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 已完成
	 * 
	 * @param tel
	 * @param pwd
	 * @param currentPage
	 * @param pageSize
	 * @param handler
	 * @throws JSONException
	 */
	public static void ListHistory(String tel, String pwd, String currentPage,
			String pageSize, final Handler handler) throws JSONException {
		// The history list sends the same four fields as the other lists. The relative path is
		// passed to getServerData with its leading slash, and getAbsoluteUrl keeps that slash as
		// given.
		RequestParams params = new RequestParams();
		params.add("t", tel);
		params.add("p", pwd);
		params.add("currentPage", currentPage);
		params.add("pageSize", pageSize);
		getServerData("/api/v2/order/list_history", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_ORDERS_LIST_HISTORY;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 获取订单详情
	 * 
	 * @param tel
	 * @param pwd
	 * @param id
	 * @param handler
	 * @throws JSONException
	 */
	public static void OrdersDetail(String tel, String pwd, String id,
			final Handler handler) throws JSONException {
		// Looks up one order under the key id and returns its full JSON under
		// SERVICE_ORDERS_DETAIL.
		RequestParams params = new RequestParams();
		params.add("id", id);
		params.add("t", tel);
		params.add("p", pwd);
		getServerData("api/v2/order/view", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_ORDERS_DETAIL;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 获取物流信息
	 * 
	 * @param tel
	 * @param pwd
	 * @param code
	 * @param handler
	 * @throws JSONException
	 */
	public static void Logistics(String tel, String pwd, String code,
			final Handler handler) throws JSONException {
		// Looks up tracking by code rather than by an order id. The value is forwarded unchanged.
		RequestParams params = new RequestParams();
		params.add("code", code);
		params.add("t", tel);
		params.add("p", pwd);
		getServerData("api/v2/order/logistics", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_ORDERS_LOGISTICS;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 获取价格
	 * 
	 * @param s_city_prefecture
	 * @param s_city_county
	 * @param r_city_prefecture
	 * @param r_city_county
	 * @param pickup_type
	 * @param deliver_type
	 * @param handler
	 * @throws JSONException
	 */
	public static void PriceCheck(String s_city_prefecture,
			String s_city_county, String r_city_prefecture,
			String r_city_county, String pickup_type, String deliver_type,
			final Handler handler) throws JSONException {
		// Sends the same four city fields and the pickup and delivery types as ListSaleFlight, but
		// no weight, volume or account pair. Its argument order puts both sender fields first.
		RequestParams params = new RequestParams();
		params.add("s_city_prefecture", s_city_prefecture);
		params.add("s_city_county", s_city_county);
		params.add("r_city_prefecture", r_city_prefecture);
		params.add("r_city_county", r_city_county);
		params.add("pickup_type", pickup_type);
		params.add("deliver_type", deliver_type);
		getServerData("api/v2/sale_flight/view_flight_price", params,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Message msg = new Message();
						// Tagged SERVICE_VIEW_FLIGHT_PRICE, separate from the SERVICE_FLIGHT_PRICE
						// code that FlightPrice uses.
						msg.what = ServiceDefine.SERVICE_VIEW_FLIGHT_PRICE;
						msg.obj = response;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message msg = new Message();
						msg.what = ServiceDefine.SERVICE_FAILED;
						msg.obj = errorResponse;
						handler.sendMessage(msg);
					}

				});
	}
}
