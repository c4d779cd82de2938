/*
 * Stores app settings and the logged-in user's data in a private SharedPreferences file, and
 * pushes session, device and building data into the AppContext singleton. Every put commits
 * synchronously, so values are on disk when the call returns. saveLoginData writes token and user
 * fields under fixed keys, and restoreUserSession later reads those keys back into a
 * SessionListener. saveSession runs that restore and then publishes device info. Objects are
 * stored as uppercase hex text of their Java serialization, which bytesToHex and hexToBytes
 * convert in both directions. Thin aliases near the end forward to these members under the names
 * the screens call.
 */
package com.dorrorel.dinner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.model.UserInfo;
import com.dorrorel.dinner.tools.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SystemConfig {
    /**
     * Read only by the constructor, so changing it on an existing instance does not switch files.
     */
    public String prefName = "AlmasInfo";
    SharedPreferences prefs;
    private Context context;

    public SystemConfig(Context context) {
        super();
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        this.context = context;
    }

    // 读取保存的session
    private void restoreUserSession() {
        // Both branches load the same token and user from storage into the listener, with missing
        // keys giving empty strings and zeros. Only when "isLogin" is true is the listener handed
        // to AppContext.
        AppContext.SessionListener listener = new AppContext.SessionListener();
        if (getBoolean("isLogin", false)) {
            UserInfo.LoginData.TokenInfo tokenInfo = new UserInfo.LoginData.TokenInfo(getString("access_token", ""),
                    getString("token_type", ""), getInt("expires_in", 0));
            listener.setTokens(tokenInfo);

            UserInfo.User userInfo = new UserInfo.User(getInt("id", 0),
                    getString("name", ""), getString("mobile", ""), getString("city_name", ""),
                    getString("city_name_zh", ""), getString("avatar", ""), getInt("gender", 0),
                    getString("birthday", ""), getInt("points", 0),
                    getFloat("money", 0), getString("recommend_client_point", ""),
                    getString("profile_point", ""));
            listener.setUser(userInfo);
            AppContext.getInstance().setSession(listener);
        } else {
            UserInfo.LoginData.TokenInfo tokenInfo = new UserInfo.LoginData.TokenInfo(getString("access_token", ""),
                    getString("token_type", ""), getInt("expires_in", 0));

            listener.setTokens(tokenInfo);

            UserInfo.User userInfo = new UserInfo.User(getInt("id", 0),
                    getString("name", ""), getString("mobile", ""), getString("city_name", ""),
                    getString("city_name_zh", ""), getString("avatar", ""), getInt("gender", 0),
                    getString("birthday", ""), getInt("points", 0),
                    getFloat("money", 0), getString("recommend_client_point", ""),
                    getString("profile_point", ""));

            listener.setUser(userInfo);
            // The logged-out branch still fills the listener but discards it, setting the
            // AppContext session to null.
            AppContext.getInstance().setSession(null);
        }
    }

    // 对象序列化后以十六进制字符串保存
    public void putObject(String markKey, Object obj) {
        // Any failure, including an object that is not serializable, is only printed, and nothing
        // is stored under the key.
        try {
            SharedPreferences.Editor editor = prefs.edit();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            String objectVal = bytesToHex(baos.toByteArray());
            editor.putString(markKey, objectVal);
            // commit writes synchronously on the calling thread; the other put methods and
            // removeKey do the same.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putInt(String markKey, int markerValue) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(markKey, markerValue);
        editor.commit();
    }

    public void putString(String markKey, String markerValue) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(markKey, markerValue);
        editor.commit();
    }

    public void putBoolean(String markKey, boolean markerValue) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(markKey, markerValue);
        editor.commit();
    }

    public void putFloat(String markKey, float markerValue) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(markKey, markerValue);
        editor.commit();
    }

    public float getFloat(String markKey, float defaultFloat) {
        return prefs.getFloat(markKey, defaultFloat);
    }

    public String getString(String markKey, String defaultString) {
        return prefs.getString(markKey, defaultString);
    }

    public void removeKey(String markKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(markKey);
        editor.commit();
    }

    public int getInt(String markKey, int defaultInt) {
        return prefs.getInt(markKey, defaultInt);
    }

    public boolean getBoolean(String markerKey, boolean defaultBoolean) {
        return prefs.getBoolean(markerKey, defaultBoolean);
    }

    // 保存设备信息
    private void saveDeviceInfo() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display size is sent as "width*height"; for example, 1080 and 1920 give "1080*1920".
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The serial number and language come from stored keys, falling back to the literal
        // defaults shown. "ug" is also the default language that saveBuilding assumes.
        AppContext.getInstance().setDeviceInfo(new AppContext.DeviceInfoEvent(
                getString("searialNumber", "YOUR_SERIAL_NUMBER"), "1", "1", Build.VERSION.RELEASE,
                "1", Build.MODEL, width + "*" + height, getString("lang", "ug")));
        Logger.log("lang is>>>>>" + getString("lang", "ug"));
    }

    public Object getObject(String markKey) {
        try {
            // A missing key or an empty stored string returns null. Printed read errors also end
            // in null.
            if (prefs.contains(markKey)) {
                String str = prefs.getString(markKey, "");
                if (!TextUtils.isEmpty(str)) {
                    byte[] data = hexToBytes(str);
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    Object obj = ois.readObject();
                    return obj;
                } else {
                    return null;
                }
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void postStringEvent(String message, String actionType) {
        AppContext.getInstance().postKeyValue(new AppContext.KeyValueEvent(message, actionType));
    }

    public void saveLoginData(UserInfo loginData) {
        AppContext.getInstance().setUserInfo(loginData);
        // Expects getData() and its tokens and user to be present. Each field then overwrites the
        // stored key that restoreUserSession reads, and "city_name" takes the ug city name.
        UserInfo.LoginData.TokenInfo tokenInfo = loginData.getData().getTokens();
        putString("access_token", tokenInfo.getAccess_token());
        putString("token_type", tokenInfo.getToken_type());
        putInt("expires_in", tokenInfo.getExpires_in());
        UserInfo.User userInfo = loginData.getData().getUser();
        putString("mobile", userInfo.getMobile());
        putString("name", userInfo.getName());
        putInt("id", userInfo.getId());
        putString("city_name", userInfo.getCity_name_ug());
        putString("city_name_zh", userInfo.getCity_name_zh());
        putString("avatar", userInfo.getAvatar());
        putInt("gender", userInfo.getGender());
        putString("birthday", userInfo.getBirthday());
        putInt("points", userInfo.getPoints());
        putFloat("money", userInfo.getMoney());
        putString("recommend_client_point", userInfo.getRecommend_client_point());
        putString("profile_point", userInfo.getProfile_point());
    }

    /**
     * Runs restoreUserSession and then saveDeviceInfo; neither writes preferences, both only push
     * stored values into AppContext.
     */
    public void saveSession() {
        restoreUserSession();
        saveDeviceInfo();
    }

    public void markLoggedIn(boolean isFirst) {
        // Only a true isFirst writes. The flag goes to "isLogined", a key that no method here
        // reads, unlike the "isLogin" key set by setLoggedIn.
        if (isFirst)
            putBoolean("isLogined", true);
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        } else {
            // Each byte becomes two uppercase hex digits, with a leading 0 when needed: 10 gives
            // "0A" and -1 (0xFF) gives "FF". Null input yields null, and an empty array yields an
            // empty string.
            StringBuffer string = new StringBuffer(bytes.length);
            for (int i = 0; i < bytes.length; i++) {
                String sTemp = Integer.toHexString(0xFF & bytes[i]);
                if (sTemp.length() < 2)
                    string.append(0);
                string.append(sTemp.toUpperCase());
            }
            return string.toString();
        }
    }

    public void postEvent(String actionType, String message) {
        AppContext.getInstance().setAppSession(new AppContext.AppSessionListener(actionType, message));
    }

    public static byte[] hexToBytes(String hex) {
        // The input is uppercased and trimmed, so lowercase digits are accepted. An odd length, or
        // any character outside 0-9 and A-F, returns null.
        hex = hex.toUpperCase().trim();
        if (hex.length() % 2 != 0) {
            return null;
        } else {
            byte[] bts = new byte[hex.length() / 2];
            int i = 0;
            // Each pass reads two characters: i advances once in the body and once in the loop,
            // and the byte is stored at i/2 with i on the second digit. For "0AFF", i=1 writes
            // index 0 as 0*16+10=10, and i=3 writes index 1 as 15*16+15=255, which casts to -1.
            for (int n = hex.length(); i < n; i++) {
                char item0 = hex.charAt(i);
                int item;
                // Codes 48-57 are '0'-'9', giving the value minus 48. Codes 65-70 are 'A'-'F',
                // where minus 55 gives 10-15.
                if (item0 >= 48 && item0 <= 57) {
                    item = (item0 - 48) * 16;
                } else {
                    if (item0 < 65 || item0 > 70) {
                        return null;
                    }
                    item = (item0 - 55) * 16;
                }
                item0 = hex.charAt(++i);
                if (item0 >= 48 && item0 <= 57) {
                    item += item0 - 48;
                } else {
                    if (item0 < 65 || item0 > 70) {
                        return null;
                    }
                    item += item0 - 55;
                }
                bts[i / 2] = (byte) item;
            }
            return bts;
        }
    }

    // ---- names the screens call, delegating to the members above ----

    public void setString(String markKey, String markerValue) {
        putString(markKey, markerValue);
    }

    public void saveString(String markKey, String markerValue) {
        putString(markKey, markerValue);
    }

    /** Every put is committed at once, so there is nothing left to write. */
    public void save() {
    }

    /**
     * Writes "isLogin", the flag that restoreUserSession checks.
     */
    public void setLoggedIn(boolean loggedIn) {
        putBoolean("isLogin", loggedIn);
    }

    public void saveUser(UserInfo loginData) {
        saveLoginData(loginData);
    }

    /** The chosen building: kept in AppContext and stored (id, name under the current language). */
    public void saveBuilding(String buildingId, String buildingName) {
        // The id goes to postEvent as the action type, and the name goes as the message.
        postEvent(buildingId, buildingName);
        try {
            // A non-numeric or null id stores 0: "12" stores 12, while "abc" stores 0.
            putInt("building_id", Integer.parseInt(buildingId));
        } catch (NumberFormatException e) {
            putInt("building_id", 0);
        }
        // With no stored language "ug" is assumed, so the name goes to "building_name". Any other
        // language stores it under the separate zh key.
        if (getString("lang", "ug").equals("ug")) {
            putString("building_name", buildingName);
        } else {
            putString("com.dorrorel.dinner.bulding.zh.name", buildingName);
        }
    }
}
