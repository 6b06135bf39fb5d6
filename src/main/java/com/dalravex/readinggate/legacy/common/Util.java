package com.dalravex.readinggate.legacy.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.regex.Pattern;

public class Util
{
    private static final String TAG   = Util.class.getSimpleName();
    private static       Toast  mToast;

	public static void parseParameter(HashMap<String, String> params, String request)
	{
		if(params == null) return;
		parseParameter(params, request, "utf-8");
	}

	public static void parseParameter(HashMap<String, String> params, String request, String encoding)
	{
    	if(params == null) return;
		// Later duplicate keys overwrite earlier ones. An empty request still adds the key "" with
		// value "".
		String[] list = request.split("&"); // 인자들간 구분
		for(String p : list)
		{
			String[] value = p.split("=", 2);  // 키와 값의 구분.
			if(value.length > 1)
			{
				try
				{
					// If decoding fails, the raw value is stored.
					value[1] = URLDecoder.decode(value[1], encoding);
				}
				catch (UnsupportedEncodingException | IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				params.put(value[0], value[1]);
			}
			else
			{
				params.put(value[0], ""); // 값이 없을 때는 빈 문자열을 넣음.
			}
		}
	}

	/**
	 * 숫자를 콤마표시가 들어간 형태의 문자열로 리턴한다.<br>
	 * ex) 123456789 -> 123,456,789
	 * @param data 숫자
	 * @return 콤마형태의 String
	 */
	static public String toNumber1000Comma(int data)
	{
		// Grouping uses the default locale's separator. A negative number keeps its sign: -1234 ->
		// "-1,234".
		DecimalFormat df = new DecimalFormat("#,###");
		return df.format(data);
	}

	/**
	 * 숫자로 이루어진 문자열을 연락처형식의 문자열로 리턴한다.<br>
	 * <LI>
	 * 010-1234-5678<br>
	 * 031-1234-5678<br>
	 * </LI>
	 * @param phoneNumber
	 * @return
	 */
	static public String toKoreaPhoneNumberHyphen(String phoneNumber)
	{
		if(isEmpty(phoneNumber)) return phoneNumber;
		String number = phoneNumber.replaceAll("-",  "");

		// 7자리 미만은 아무것도 안함.
		if(number.length() < 7) return number;

		switch(number.length())
		{
			case 7:
				//3*-4
				number = number.substring(0, 3) + "-" + number.substring(3);
				break;
			case 8:
				// 4*-4
				number = number.substring(0, 4) + "-" + number.substring(4);
				break;
			case 9:
				// 2*-3*-4
				number = number.substring(0, 2) + "-" + number.substring(2, 5) + "-" + number.substring(5);
				break;
			case 10:
				if (number.substring(0, 2).equals("02"))
				{
					// 2*-4*-4
					number = number.substring(0, 2) + "-" + number.substring(2, 6) + "-" + number.substring(6);
				} else
				{
					// 3*-3*-4
					number = number.substring(0, 3) + "-" + number.substring(3, 6) + "-" + number.substring(6);
				}
				break;
			// 11 or more digits: the first 3 digits and the last 4 are fixed, and the middle takes
			// the rest.
			default:
				// 3*-4*-4
				number = number.substring(0, 3) + "-" + number.substring(3, number.length() - 4) + "-" + number.substring(number.length() - 4);
				break;
		}

		return number;
	}

	/**
     * 문자열이 숫자 문자열 인지 검사한다.<br>
     * 문자열이 공백이거나 null인 경우에는 false<br>
     * 문자열에 영문자 및 기타 특수문자가 포함되는 경우 false<br>
     * @param data
     * @return 숫자이면 true, 그외 모든 경우 false
     */
	static public boolean isNumberString(String data)
	{
		if(isEmpty(data) == true) return false;
		return Pattern.matches("^[0-9]+$", data);
	}

	static public int getResourceId(Context context, String name, String defType)
	{
		// Returns 0 when no resource with that name and type exists.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	/**
	 * 이메일 문자열이 유효한 형태인지 검사한다.
	 * @param email
	 */
	static public boolean isValidEmail(String email)
	{
		Pattern p = Pattern.compile("^[\\w\\-]([\\.\\w\\-]*[\\w\\-])?@([\\w\\-]+\\.)+[a-zA-Z]{2,}$");
		return p.matcher(email).matches();
	}

    /**
     * 문자열 길이가 0인지 체크한다.
     * @param s
     * @return
     */
	static public boolean isEmpty(final CharSequence s)
	{
		return ((s == null) || (s.length() == 0));
	}

	/**
	 * Collection의 count가 0인지 체크한다.
	 * @param collection
	 * @return 0인 경우 true, count가 1이상인경우 false 리턴
	 */
	public static boolean isEmpty(final Collection collection)
	{
		return ((collection == null) || (collection.size() == 0));
	}

	/**
	 * 애플리케이션의 버전정보를 가져온다.
	 * @param context
	 * @return
	 */
	static public String getApplicationVersion(Context context)
	{
		// Returned when the package lookup fails.
		String version = "1.0.0";
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 최신버전인지 검사<br>
	 * targetVersion이 compareVersion과 같거나 이후 버전인 경우 true, 아닌경우 false 리턴<br>
	 * @param targetVersion
	 * @param compareVersion
     * @return
     */
	static public boolean isFinalVersion(String targetVersion, String compareVersion)
	{
		boolean isFinal = false;
		String[] targetVerArr = targetVersion.split("\\.");
		String[] compareVerArr = compareVersion.split("\\.");

		try
		{
			int targetMajor = Integer.parseInt(targetVerArr[0]);
			int compareMajor = Integer.parseInt(compareVerArr[0]);
			if(targetMajor >= compareMajor)
			{
				if(targetMajor == compareMajor)
				{
					int targetMinor = targetVerArr.length > 1 ? Integer.parseInt(targetVerArr[1]) : 0;
					int compareMinor = compareVerArr.length > 1 ? Integer.parseInt(compareVerArr[1]) : 0;
					if(targetMinor >= compareMinor)
					{
						if(targetMinor == compareMinor)
						{
							int targetPatch = targetVerArr.length > 2 ? Integer.parseInt(targetVerArr[2]) : 0;
							int comparePatch = compareVerArr.length > 2 ? Integer.parseInt(compareVerArr[2]) : 0;
							if(targetPatch >= comparePatch)
							{
								isFinal = true;
							}
						}
						else
						{
							isFinal = true;
						}
					}
				}
				else
				{
					isFinal = true;
				}
			}
		}
		catch(NumberFormatException e)
		{
			isFinal = false;
		}

		return isFinal;
	}

	/**
	 * 업데이트할 버전이 있는지 체크.
	 * @param curVersion
	 * @param latest
	 * @return
	 */
	static public boolean hasUpdateVersion(String curVersion, String latest)
	{
		if(isEmpty(curVersion) || isEmpty(latest))
		{
			return false;
		}

		String[] token1 = curVersion.split("\\.");
		String[] token2 = latest.split("\\.");
		int maxLen = Math.max(token1.length, token2.length);
		// Happens when both strings are only dots, e.g. ".", which split into empty arrays.
		if(maxLen <= 0) return false;

		int[] num1 = new int[maxLen];
		int[] num2 = new int[maxLen];
		convertVersionToNumberDivide(num1, token1);
		convertVersionToNumberDivide(num2, token2);

		// Compares part by part and stops at the first difference. "1.10" vs "1.9" returns false
		// because 10 > 9.
		for(int i=0; i<maxLen; ++i)
		{
			if(num1[i] < num2[i]) return true;
			else if(num1[i] > num2[i]) return false;
		}
		return false;
	}

	/**
	 * Fills every slot of out_num, using 0 for a missing, negative or unparseable part, so "1.2"
	 * compares equal to "1.2.0".
	 */
	private static void convertVersionToNumberDivide(int[] out_num, String[] strValues)
	{
		int maxLen = out_num.length;
		for(int i=0; i<maxLen; ++i)
		{
			int num = 0;
			if(strValues.length > i)
			{
				String value = strValues[i];
				if((strValues.length - 1) == i)
				{
					// Only the last part drops a "-suffix", so "1.2.3-beta" reads as 3. A lone "-"
					// is kept and then parses to 0.
					if(value.length() > 1 && value.contains("-"))
					{
						value = value.split("-")[0];
					}
				}

				try
				{
					num = Math.max(Integer.parseInt(value),  0);
				} catch (Exception ignored) {}
			}
			out_num[i] = num;
		}
	}

	/**
     * Url을 UTF-8로 인코딩한다.
     * @param value
     * @return
     */
	static public String UrlEncoding(String value)
    {
        if(value == null || value.equals(""))
        {
            return "";
        }

        String output = null;
        try
        {
            // Spaces become "+", not "%20".
            output = URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Url을 UTF-8로 디코딩한다.
     * @param value
     * @return
     */
	static public String UrlDecoding(String value)
    {
        if(value == null || value.equals(""))
        {
            return "";
        }

        String output = null;
        try
        {
            output = URLDecoder.decode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * base64 인코딩한다.
     * @param value
     * @return
     */
	static public String base64Encoding(String value)
    {
        if(value == null || value.equals(""))
        {
            return "";
        }

        String output = null;
        try
        {
            output = new String(value.getBytes(), "UTF-8");
            // NO_WRAP keeps the output on one line without a trailing newline, which the decoder
            // below expects.
            output = Base64.encodeToString(output.getBytes(), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * base64 디코딩한다.
     * @param value
     * @return
     */
	static public String base64Decoding(String value)
    {
        if(value == null || value.equals(""))
        {
            return "";
        }

        String output = null;
        try
        {
            output = new String(Base64.decode(value, Base64.NO_WRAP), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return output;
    }

	/**
     * 바이너리 데이터를 16진수로 변환한다.
     * @param bytes
     * @return
     */
	static public String byteArrayToHex(byte[] bytes)
    {
        // Returns null, not "", for empty input.
        if (bytes == null || bytes.length == 0)
        {
            return null;
        }

		String s = null;
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
			// The prepended "0" pads single digits: 0x0A -> "00a" -> last two chars "0a".
			s = "0" + Integer.toHexString(bytes[i] & 0xff);
            ret.append (s.substring(s.length() - 2));
        }
		return ret.toString();
    }

    /**
     * 16진수로 구성된 스트링을 바이트 배열로 변환한다.
     * @param data
     * @return
     */
	static public byte[] hexToByteArray(String data)
    {
        if (data == null || data.length() == 0)
        {
            return null;
        }

		int len = data.length() / 2;
		byte[] output = new byte[len];
		int idx = 0;
		for(int i=0; i<len; ++i)
		{
			idx = i * 2;
			output[i] = (byte)Integer.parseInt(data.substring(idx, idx + 2), 16);
		}
        return output;
    }

	/**
     * 네트워크 상태를 체크한다.
     * @param context 컨택스
     * @return 네트워크가 사용가능한 경우 true,
     *              사용 가능한 네트워크가 없는 경우 false
     * @see 사용시 Manifest에 ACCESS_NETWORK_STATE 권한이 매핑되어 있어야 한다.
     */
	static public boolean isNetworkAvailable(Context context)
    {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null)
		{
			Logg.e(TAG, "couldn't get connectivity manager");
		}
		else
		{
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null)
			{
				// A network that is still CONNECTING counts as unavailable.
				if(activeNetwork.getState() == NetworkInfo.State.CONNECTED)
				{
					Logg.e(TAG, "network is available");
					return true;
				}
			}
		}
		Logg.e(TAG, "network is not available");
		return false;
	}

	/**
	 * 현재 연결된 네트워크가 어떤 것인지 알아낸다
	 * @param context 액티비티루트 컨텍스트
	 * @return "WIFI", "MOBILE" 둘중 하나, 네트워크가 없는 경우 빈 문자열 리턴
	 */
    static public String getNetworkType(Context context) {
        String type = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            // getActiveNetwork and getNetworkCapabilities require API 23.
            if (Build.VERSION.SDK_INT >= 23) {
                // SDK 23 이상에서는 NetworkCapabilities로 네트워크 종류를 판별한다.
                NetworkCapabilities nwc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (nwc == null) {
                    return type;
                }

                // Wi-Fi is checked first, so a network that reports both transports gives "WIFI".
                // Other transports give "".
                if (nwc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    type = "WIFI";
                } else if (nwc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    type = "MOBILE";
                }
            } else {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni == null) {
                    return type;
                }

                int networkType = ni.getType();
                switch (networkType) {
                    case ConnectivityManager.TYPE_WIFI:
                        type = "WIFI";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        type = "MOBILE";
                        break;
                }
            }
        }

        return type;
    }

    /**
     * 기존 토스트 메세지를 중단하고, 현재 토스트메세지를 노출시킨다.
     * @param data
     */
    static public void showToast(Context parent, String data)
    {
        // Cancelling the previous toast makes a new message replace the one on screen instead of
        // queuing behind it. mToast always holds the most recently shown toast.
        if(mToast != null)
        {
            mToast.cancel();
        }
        mToast = Toast.makeText(parent, data, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 기존 토스트 메세지를 중단하고, 현재 토스트메세지를 노출시킨다.
     * @param data
     */
    static public void showToast(Context parent, int data)
    {
        if(mToast != null)
        {
            mToast.cancel();
        }
        mToast = Toast.makeText(parent, data, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 기존 토스트 메세지를 중단하고, 현재 토스트메세지를 LONG 형식으로 노출시킨다.
     * @param data
     */
    static public void showToastLong(Context parent, String data)
    {
        if(mToast != null)
        {
            mToast.cancel();
        }
        mToast = Toast.makeText(parent, data, Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * 기존 토스트 메세지를 중단하고, 현재 토스트메세지를 LONG 형식으로 노출시킨다.
     * @param data
     */
    static public void showToastLong(Context parent, int data)
    {
        if(mToast != null)
        {
            mToast.cancel();
        }
        mToast = Toast.makeText(parent, data, Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * 안드로이드 영구저장소에 문자열을 저장한다.
     * @param context
     * @param key
     * @param value
     */
    static public void setPreference(Context context, String key, String value)
    {
		// Every preference method uses the same private file named after the package, so setters
		// and getters see the same keys.
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns only after the write finishes.
		editor.commit();
	}
	static public void setPreference(Context context, String key, int value)
	{
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}
    static public void setPreference(Context context, String key, boolean value)
    {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	static public void setPreference(Context context, String key, long value)
	{
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

    /**
     * 안드로이드 영구저장소에 저장된 데이터를 제거한다.<br>
     *
     * @param context
     * @param key
     */
    static public void removePreference(Context context, String key)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 안드로이드 영구저장소로 문자열 데이터를 찾아온다.<br>
     * 별도로 디폴트 값을 지정하지 않는 경우 디폴트값은(빈 문자열)""을 반환한다.<br>
     *
     * @param context
     * @param key
     * @return
     */
    static public String getStringPreference(Context context, String key)
    {
        return getStringPreference(context, key, "");
    }

    static public boolean getBooleanPreference(Context context, String key)
    {
        return getBooleanPreference(context, key, false);
    }

    static public int getIntPreference(Context context, String key)
    {
        // -1 lets callers tell a missing key from a stored 0.
        return getIntPreference(context, key, -1);
    }

	static public long getLongPreference(Context context, String key)
	{
		return getLongPreference(context, key, 0);
	}

    /**
     * 안드로이드 영구저장소로 문자열 데이터를 찾아온다.<br>
     * 디폴트값을 찾지 못했을때의 리턴 값은 사용자 지정값을 사용한다.<br>
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    static public String getStringPreference(Context context, String key, String defaultValue)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    /**
     * Returns a boxed Boolean, which the two-argument overload unboxes.
     */
    static public Boolean getBooleanPreference(Context context, String key, boolean defaultValue)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getBoolean(key, defaultValue);
    }

    static public int getIntPreference(Context context, String key, int defaultValue)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

	static public long getLongPreference(Context context, String key, long defaultValue)
	{
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return pref.getLong(key, defaultValue);
	}
}
