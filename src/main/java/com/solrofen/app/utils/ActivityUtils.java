/*
 * Static helpers shared by activities cover toasts and title text, keyboard and progress-dialog
 * handling, package version and network checks, contact picking, decimal input limits and a
 * self-update flow. A private preferences file "solrofen" holds the logged-in user, and one file
 * per phone number holds the saved sender. The update path runs showApkUpdataDialog, then
 * downLoadApk on a worker thread, which calls getFileFromServer, hasSameSignature and installApk
 * in that order; it installs only after the signature check passes. setUserInfoPre and
 * getUserSharePre share the same file and key names, as do setSenderInfoPre and getSenderInfoPre,
 * so a key renamed in one must be renamed in its partner.
 */
package com.solrofen.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrofen.app.R;
import com.solrofen.model.ApkUpdataInfo;
import com.solrofen.model.SenderInfo;
import com.solrofen.model.User;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUtils {
    /**
     * Codes returned by getNetworkType; 0 stands for no active network or for a network type not
     * matched there.
     */
    public static final int NETTYPE_WIFI = 0x01;
    public static final int NETTYPE_CMWAP = 0x02;
    public static final int NETTYPE_CMNET = 0x03;

    public static void setTitle(View view, Context context, String title) {
        // The view must contain a TextView with id title_content, otherwise findViewById returns
        // null and setText throws.
        TextView headTitleTv = (TextView) view.findViewById(R.id.title_content);
        headTitleTv.setText(title);
    }

    public static void setMessageShowId(Context context, Activity act, int id) {
        // The text is looked up from the activity's resources, while the toast is shown against
        // the given context.
        String msg = act.getResources().getString(id);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void setMessageShowStr(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void setMessageShowStr(Context context, JSONObject objJson) throws JSONException {
        // The shown text comes from Utils.getMsg of the object; a JSONException from it reaches
        // the caller before any toast appears.
        Toast.makeText(context, Utils.getMsg(objJson), Toast.LENGTH_SHORT).show();
    }

    /**
     *  设置Sharepreference
     *
     * @param object
     * @param context
     */
    public static void setUserInfoPre(JSONObject object, Context context) {
        // Writes into the same "solrofen" file and keys that getUserSharePre reads; the JSON field
        // user_code is stored under the key userCode. The id must be a decimal string: optString
        // yields "" when it is absent, and parseInt then throws NumberFormatException before
        // commit, leaving the file unchanged.
        SharedPreferences sharedPreferences = context.getSharedPreferences("solrofen", Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt("id", Integer.parseInt(object.optString("id")));
        editor.putString("pwd", object.optString("pwd"));
        editor.putString("phone", object.optString("phone"));
        editor.putString("nick", object.optString("nick"));
        editor.putString("userCode", object.optString("user_code"));
        editor.putString("vipLevel", object.optString("vipLevel"));
        editor.putString("avatar", object.optString("avatar"));
        editor.putString("referralCode", object.optString("referralCode"));
        editor.putString("isCanFreightCollectOvercharge", object.optString("isCanFreightCollectOvercharge"));
        // commit writes synchronously, so a getUserSharePre call right after sees the new values.
        editor.commit();
    }

    /**
     *  获取Sharepreference
     *
     * @param context
     * @return
     */
    public static User getUserSharePre(Context context) {
        // Missing keys fall back to 0 for the id and "" for the strings, so before any login the
        // returned User has userId 0 and empty fields. A new User is built on every call.
        SharedPreferences sharedPre = context.getSharedPreferences("solrofen", Context.MODE_PRIVATE);
        User user = new User();
        user.setUserId(sharedPre.getInt("id", 0));
        user.setPhone(sharedPre.getString("phone", ""));
        user.setPwd(sharedPre.getString("pwd", ""));
        user.setUserCode(sharedPre.getString("userCode", ""));
        user.setVipLevel(sharedPre.getString("vipLevel", ""));
        user.setAvatar(sharedPre.getString("avatar", ""));
        user.setReferralCode(sharedPre.getString("referralCode", ""));
        user.setIsCanFreightCollectOvercharge(sharedPre.getString("isCanFreightCollectOvercharge", ""));
        user.setNick(sharedPre.getString("nick", ""));
        return user;
    }

    /**
     * 获取寄件用户信息SharedPreferences
     *
     * @param userPhone
     *            当前登录用户手机号
     * @param senderInfo
     * @param context
     */
    public static SenderInfo getSenderInfoPre(String userPhone, SenderInfo senderInfo, Context context) {
        // The file name joins the phone number with "senderInfo", so a phone of 13800000000 reads
        // from "13800000000senderInfo" and each logged-in user keeps a separate sender. The
        // passed-in senderInfo is filled in place and returned, and keys never written come back
        // as "".
        SharedPreferences sharedPre = context.getSharedPreferences(userPhone + "senderInfo", Context.MODE_PRIVATE);
        if (sharedPre != null) {
            // 根据不同的用户存储其相应的SharedPreferences
            senderInfo.setSenderId(sharedPre.getString("id", ""));
            senderInfo.setSenderName(sharedPre.getString("deliverName", ""));
            senderInfo.setSenderTel(sharedPre.getString("deliverPhone", ""));
            senderInfo.setSenderCityProvince(sharedPre.getString("deliverProvinceCode", ""));
            senderInfo.setSenderCityProvinceText(sharedPre.getString("deliverProvinceText", ""));
            senderInfo.setSenderCityPrefecture(sharedPre.getString("deliverCityCode", ""));
            senderInfo.setSenderCityPrefectureText(sharedPre.getString("deliverCityText", ""));
            senderInfo.setSenderCityCounty(sharedPre.getString("deliverCountyCode", ""));
            senderInfo.setSenderCityCountyText(sharedPre.getString("deliverCountyText", ""));
            senderInfo.setSenderDetailAddress(sharedPre.getString("deliverDetailAddressText", ""));
            senderInfo.setSenderAllAddress(sharedPre.getString("deliverALLAddressText", ""));
        }
        return senderInfo;
    }

    /**
     * 保存寄件用户信息SharedPreferences
     *
     * @param userPhone
     *            当前登录用户手机号
     * @param senderInfo
     * @param context
     */
    public static void setSenderInfoPre(String userPhone, SenderInfo senderInfo, Context context) {
        // Uses the same per-phone file name and keys that getSenderInfoPre reads. Province, city
        // and county are each stored twice, once as a code and once as display text.
        SharedPreferences sharedPreferences = context.getSharedPreferences(userPhone + "senderInfo", Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("id", senderInfo.getSenderId());
        editor.putString("deliverName", senderInfo.getSenderName());
        editor.putString("deliverPhone", senderInfo.getSenderTel());
        editor.putString("deliverProvinceCode", senderInfo.getSenderCityProvince());
        editor.putString("deliverProvinceText", senderInfo.getSenderCityProvinceText());
        editor.putString("deliverCityCode", senderInfo.getSenderCityPrefecture());
        editor.putString("deliverCityText", senderInfo.getSenderCityPrefectureText());
        editor.putString("deliverCountyCode", senderInfo.getSenderCityCounty());
        editor.putString("deliverCountyText", senderInfo.getSenderCityCountyText());
        editor.putString("deliverDetailAddressText", senderInfo.getSenderDetailAddress());
        editor.putString("deliverALLAddressText", senderInfo.getSenderAllAddress());
        editor.commit();
    }

    /**
     * 关闭输入框
     *
     * @param act
     */
    public static void closeWinKeyboard(Activity act) {
        // peekDecorView returns null while the window has no decor view yet, and in that case
        // nothing is hidden.
        View view = act.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException, so callers must check for
     * null.
     */
    public static PackageInfo getAppVersion(Activity act) {
        PackageInfo info = null;
        PackageManager manager = act.getPackageManager();
        try {
            info = manager.getPackageInfo(act.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static ProgressDialog setDialog(Activity act, String titleStr, String contentStr) {
        // The final true makes the dialog indeterminate. The caller keeps the returned dialog and
        // later passes it to setDialogDismiss.
        ProgressDialog progressDialog = ProgressDialog.show(act, titleStr, contentStr, true);
        return progressDialog;
    }

    /**
     * 获取当前应用程序版本号
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // The returned string is the integer versionCode written in decimal, for example "12" for
        // versionCode 12, not the versionName.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return Integer.toString(packInfo.versionCode);
    }

    /**
     * 检查网络连接是否已打开
     *
     * @param act
     * @return
     */
    public static boolean isNetworkConnected(Activity act) {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(act.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as connected.
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * 获取网络类型
     *
     * @param act
     * @return
     */
    @SuppressLint("DefaultLocale")
	public static int getNetworkType(Activity act) {
        // No active network gives 0 and WIFI gives NETTYPE_WIFI. A mobile network whose extra info
        // equals "cmnet" ignoring case gives NETTYPE_CMNET, any other non-empty extra info gives
        // NETTYPE_CMWAP, and empty or null extra info leaves 0. Other network types also return 0.
        int netType = 0; // 无网络
        ConnectivityManager connectivityManager = (ConnectivityManager) act.getSystemService(act.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) { // 无网络
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (!StringUtils.isEmpty(extraInfo)) {
                // toLowerCase makes "CMNET" and "cmnet" match alike.
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    netType = NETTYPE_CMNET;
                } else {
                    netType = NETTYPE_CMWAP;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) { // wifi
            netType = NETTYPE_WIFI;
        }
        return netType;
    }

    /**
     * 读取选择的手机通讯录
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @param context
     * @param act
     * @return
     */
    public static Map<String, String> getPhone(int requestCode, int resultCode, Intent data, Context context, Activity act) {
        // Meant to be handed the contact picker's activity result. Returns null when the result
        // code is not RESULT_OK, when data is null or when the picked URI yields no rows;
        // otherwise it returns a map with the keys name and phone.
        Map<String, String> map = new HashMap<String, String>();
        // 无结果码表示未选择联系人
        if (resultCode != Activity.RESULT_OK) {
            return null;
        } else {
            if (data == null) {
                return null;
            }
            Uri uri = data.getData();
            // 创建内容解析者
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            ContentResolver contentResolver = act.getBaseContext().getContentResolver();
            String contactId;
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            } else {
                // Every row and every phone number is written to the same two keys, so the map
                // ends up with the last name and the last number read. A contact with no numbers
                // gives a map holding only name.
                while (cursor.moveToNext()) {
                    int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
                    String name = cursor.getString(nameFieldColumnIndex);
                    map.put("name", name);
                    contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // Numbers are looked up in the phone data table by the contact's _ID, one
                    // query per contact row, and each inner cursor is closed before the next row.
                    Cursor phones = contentResolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
                            new String[] { contactId }, null);
                    while (phones.moveToNext()) {
                        String phone = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                        map.put("phone", phone);
                    }
                    phones.close();
                }
                cursor.close();
            }
        }
        return map;
    }

    /**
     * 设置小数点
     *
     * @param editText
     * @param pointNum
     */
    public static void setEditTextPoint(final EditText editText, final int pointNum) {
        // The listener rewrites the text through setText, which fires onTextChanged again; the
        // second pass finds the text already within limits and leaves it alone.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts the digits after the first dot and cuts them to pointNum. With
                    // pointNum 2, "3.145" has 5 - 1 - 1 = 3 decimals, so it becomes subSequence(0,
                    // 1 + 1 + 2) = "3.14" with the cursor at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > pointNum) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 1 + pointNum);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A lone "." is turned into "0." and the cursor is placed after the dot, at index
                // 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                // "0.5" passes.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 关闭进度条
     *
     * @param dialog
     */
    public static void setDialogDismiss(ProgressDialog dialog) {
        // Accepts null so callers can dismiss a dialog that was never created.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 版本更新
     *
     * @param apkUpdataInfo
     * @param context
     */
    public static void showApkUpdataDialog(final ApkUpdataInfo apkUpdataInfo, final Context context) {
        // The positive button starts downLoadApk. When the type is "2" no cancel button is added,
        // and because the dialog is not cancelable the back key cannot close it either, so
        // download is the only way out. Any other type also offers cancel.
        AlertDialog.Builder builer = new AlertDialog.Builder(context);
        builer.setTitle("");
        builer.setMessage(apkUpdataInfo.getDescription());
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadApk(apkUpdataInfo, context);
            }
        });
        if (!apkUpdataInfo.getType().equals("2")) {
            builer.setNegativeButton("取消", null);
        }
        AlertDialog dialog = builer.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * apk下载  进度条显示
     *
     * @param apkUpdataInfo
     * @param context
     */
    private static void downLoadApk(final ApkUpdataInfo apkUpdataInfo, final Context context) {
        // The horizontal style shows bytes received against the content length that
        // getFileFromServer sets as the maximum.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        progressDialog.show();
        // Network and file I/O run on a new thread rather than the caller's thread.
        new Thread() {
            public void run() {
                try {
                    File file = getFileFromServer(apkUpdataInfo.getUrl(), apkUpdataInfo.getApkName(), progressDialog);
                    // A null file means external storage was not mounted. Both that case and a
                    // failed signature check go through the catch, so the installer is not
                    // launched for either.
                    if (file == null || !hasSameSignature(context, file)) {
                        throw new IllegalStateException("APK signature does not match installed application");
                    }
                    installApk(context, file);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Message msg = new Message();
                    e.printStackTrace();
                    // Toast 只能在主线程显示
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "下载新版本失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Returns null without connecting when external storage is not mounted. Otherwise it streams
     * the URL into a file at the root of external storage, named apkname or "updata.apk" when
     * apkname is empty, and advances the progress dialog by the running byte total.
     */
    private static File getFileFromServer(String path, String apkname, ProgressDialog pd) throws Exception {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            // getContentLength is the server's declared size, and -1 when the server sends none.
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            String strApkName = "updata.apk";
            if (!apkname.equals("")) {
                strApkName = apkname;
            }
            File dir = Environment.getExternalStorageDirectory();
            File file = new File(dir, strApkName);
            // The canonical path must lie strictly under the storage root, so a name like
            // "../x.apk" resolves outside it and is rejected with IOException. A name resolving to
            // the root itself is rejected too, because the separator is appended to the prefix.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                is.close();
                throw new IOException("Invalid file name: " + apkname);
            }
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            try {
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    pd.setProgress(total);
                }
            } finally {
                fos.close();
                bis.close();
                is.close();
            }
            return file;
        } else {
            return null;
        }
    }

    /**
     * Returns false when the archive cannot be parsed, carries no signatures, or declares a
     * package name other than this app's. Otherwise Arrays.equals compares the two signature
     * arrays element by element, so both their count and their order must match.
     */
    private static boolean hasSameSignature(Context context, File file) throws NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        return Arrays.equals(archive.signatures, installed.signatures);
    }

    private static void installApk(Context context, File file) {
        Intent intent = new Intent();
        // NEW_TASK lets the installer start from a context that is not an activity, such as the
        // one captured by the download thread.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
