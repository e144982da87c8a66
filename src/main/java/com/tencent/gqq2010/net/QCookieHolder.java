/*
 * Keeps one process-wide cookie store, keyed by domain. storeCookie parses a Set-Cookie string
 * with HttpHead, reading expires and domain and skipping path, then adds, updates or removes
 * values under that domain. buildCookieString gathers the values for a URL's domain, and
 * optionally its parent domains, into "name=value; " form, with the first domain visited winning
 * on duplicate names. readCookies walks a connection's Set-Cookie headers, passes expired ones to
 * storeCookie and flattens the rest into one string.
 */
package com.tencent.gqq2010.net;

import com.tencent.gqq2010.utils.PkgTools;

import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class QCookieHolder implements QCookieHandler {
	
	private Hashtable cookies;//cookies缓存
	private static QCookieHolder instance;

	private QCookieHolder() {
		this.cookies = new Hashtable();
	}

	/** The one cookie store of the client. */
	public static synchronized QCookieHolder getInstance() {
		if (instance == null) {
			instance = new QCookieHolder();
		}
		return instance;
	}

	/**
	 * Returns null for a null or empty URL. With scion it also visits each domain that
	 * getParentDomain returns until that returns null, and only names not already taken are added.
	 */
	private Hashtable collectCookies(String url, boolean scion) {
		Hashtable retTable = null;;
		if (url != null && url.length() > 0) {
			String domain = HttpHead.getDomain(url);
			retTable = new Hashtable();
			if (cookies != null) {
				do {
					QCookie cookie = (QCookie) cookies.get(domain);
					if (cookie != null) {
						QCookieValue[] values = cookie.getValues();
						if (values != null) {
							for (int i = 0; i < values.length; i++) {
								if (values[i] != null && !retTable.containsKey(values[i].name)) {
									retTable.put(values[i].name, values[i]);
								}
							}
						}
					}
					if (!scion || null == (domain = HttpHead.getParentDomain(domain))) {
						break;
					}
				} while (true);
			}
		}
		return retTable;
	}

	@Override
	public String addCookie(String cookies, String urlStr) {
		String domain = URI.getBaseUrl(urlStr);
		storeCookie(domain, cookies, true);
		return buildCookieString(domain, true);
	}

	public String buildCookieString(String urlStr, boolean scion) {
		String retStr = null;
		Hashtable hashtable = collectCookies(urlStr, scion);
		// An empty result gives null; otherwise the trailing "; " is cut off after the loop.
		if (hashtable != null && hashtable.size() <= 0) {
			return retStr;
		} else {
			StringBuffer sb = new StringBuffer();
			Enumeration en = hashtable.elements();
			// 遍历缓存中的cookies，并整合字符串
			while (en.hasMoreElements()) {
				QCookieValue temp = (QCookieValue) en.nextElement();
				sb.append(temp.name).append('=').append(temp.value == null ? "" : temp.value).append("; ");
			}
			sb.delete(sb.length() - 2, sb.length());
			retStr = sb.toString();
		}
		return retStr;
	}

	@Override
	public String readCookies(HttpURLConnection conn) {
		StringBuffer sb = new StringBuffer(); // 用于存放拼接后的结果
		StringBuffer sbTemp = new StringBuffer(); // 用于存放不含等号的单个参数
		Hashtable pairs = new Hashtable(); // 用于存储普通的名值对
		Hashtable attributes = new Hashtable();// 用于存储expires、path、domain数据
		try {
			// http返回头域的第一行非返回头，直接舍弃
			String line;
			// Index 0 is skipped, and the loop ends at the first index with no header key.
			int i = 1;
			line = conn.getHeaderField( i);
			while (conn.getHeaderFieldKey(i) != null) {
				if (conn.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {// 仅处理头域:Set-Cookie
					// 取得第i个头
					line = conn.getHeaderField( i);
					// 既然已经提供了过期时间，且过期时间已经过了那么肯定无有效信息可言，那么咱就过滤掉呗
					if(isExpired(line) ) { // 过期要去掉
						// 将Cookie信息保存在绑定的域名之下
						storeCookie(conn.getURL().toString(), line, true);
					}else {
						// Cookie分割
						// 比如line="PTALG=xxx; Domain=; Path=/"
						// 则进行分割为:
						//PTALG=xxx
						//Domain=
						//Path=/
						
						String [] tempCookie = PkgTools.split(line, ";");
						for(int j = 0; j < tempCookie.length; j++) {
							// 按参数分组
							int end = tempCookie[j].indexOf("=");
							if (end > 0) {
								// 取得参数名 等号之前的就是参数名
								String paramName = tempCookie[j].substring(0, end).trim();
								// 处理一小部分网页同时含有Expires和Path时的特殊情况
								// 即去除Path中含有的“,”号导致的两组数据
								if (paramName.equalsIgnoreCase("expires")) {
									// The value is kept up to and including "GMT". Any text after
									// it, once the commas are skipped, replaces the piece and j--
									// parses it again. For example, "expires=X GMT,a=1" stores "X
									// GMT" and then reads "a=1" as a pair.
									int end_path = tempCookie[j].indexOf("GMT"); // GMT
									if (end_path > 0) {
										attributes.put(paramName, tempCookie[j].substring(end + 1, end_path + 3));
										end = end_path + 3;
										while (tempCookie[j].length() > end && tempCookie[j].charAt(end) == ',') {
											end++;
										}
										if (end < tempCookie[j].length()) {
											tempCookie[j] = tempCookie[j].substring(end);
											j--;
										}
									} else {
										// GV值即等号之后的数据全部读取完毕，再加入相应的hashtable中
										attributes.put(paramName, tempCookie[j].substring(end + 1));
									}
								} else if (paramName.equalsIgnoreCase("path")) { // 存在一种可能那就是 expire在前，而path在后面，且path中含有“,”号
									// Path is cut at its first comma and the rest is parsed again,
									// so "path=/,b=2" stores "/" and then reads "b=2".
									int end_path = tempCookie[j].indexOf(",");
									if (end_path > 0) {
										attributes.put(paramName, tempCookie[j].substring(end + 1, end_path));
										if (tempCookie[j].length() > end_path) {
											tempCookie[j] = tempCookie[j].substring(end_path + 1);
											j--;
										}
									} else {
										// GV值即等号之后的数据全部读取完毕，再加入相应的hashtable中
										attributes.put(paramName, tempCookie[j].substring(end + 1));
									}
								} else if (paramName.equalsIgnoreCase("domain") || paramName.equalsIgnoreCase("path")) {
									attributes.put(paramName, tempCookie[j].substring(end + 1));
								} else {
									// Repeated names overwrite earlier ones, since this is a plain
									// Hashtable put.
									pairs.put(paramName, tempCookie[j].substring(end + 1));
								}
							} else {
								// 不含等号的单个参数，去重后保存
								if (sbTemp.toString().indexOf(tempCookie[j]) < 0) {
									sbTemp.append(tempCookie[j]);
								}
							}
						} // end for
					}
				} // end -- //仅处理头域:Set-Cookie
				i++;
				line = null;
			}
		} catch (Exception e) {
		}
		// Pairs come first, then attributes, each followed by "; ". Flag pieces are appended last
		// with no separator, and the order inside each group follows Hashtable enumeration, not
		// the header.
		Enumeration keys = pairs.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) pairs.get(key);
			sb.append(key).append("=").append(value).append("; ");
		}
		keys = attributes.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) attributes.get(key);
			sb.append(key).append("=").append(value).append("; ");
		}

		return sb.append(sbTemp).toString();
	}
	
	/**
	 * 判断cookie是否过期
	 * @param cookieStr
	 * @return
	 */
	public boolean isExpired(String cookieStr) {
		// A null string counts as expired, and a string with no "expires" counts as live.
		if (cookieStr == null) {
			return true;
		}
		String lower = cookieStr.toLowerCase();
		int start = lower.indexOf("expires");
		if (start < 0) {
			return false;
		}
		int eq = cookieStr.indexOf("=", start);
		int end = cookieStr.indexOf(";", start);
		// The segment from one character before '=' up to the next ';', or the end, is what
		// HttpHead.parseDate receives.
		String value = end < 0 ? cookieStr.substring(eq - 1) :
			cookieStr.substring(eq - 1, end);
		return HttpHead.parseDate(value)<System.currentTimeMillis();
	}

	// 物理cookie存储在domain下
	public boolean storeCookie(String url, String cookie, boolean scion) {
		// true表明若这条Cookie已经过期不保存这个
		String cookiesTemp = cookie.trim();
		// Returns true only when the cookie carries an expiry in the future, so a cookie without
		// expires always returns false.
		if (cookiesTemp.length() <= 0) {
			return false;
		}
		// 先取第一条数据，该组数据为K-V,其他几组数据如Domain,path,Expires等等
		HttpHeadItem item = HttpHead.parseItem(cookiesTemp);
		if (item == null) {
			return false;
		}
		String name = item.name;
		String value = item.value;
		// 将第一组数据单独放到一个vector中，其他组数据也按相同方式保存,即按组存放
		Vector vector = new Vector();
		vector.addElement(item);
		long expiresTime = 0;
		String domainStr = new String();//配置中默认的domain,没有就为空
		// cookieStr进过截取，取得name和value 结果与Set_cookie相同
		if (name != null && name.length() > 0 && value != null && value.length() > 0) {
			// Reads the remaining attributes through HttpHead.nextToken until parseItem returns
			// null. This runs only when the first pair has a non-empty name and value.
			while (null != (item = HttpHead.parseItem(HttpHead.nextToken()))) {
				if (item.name.equalsIgnoreCase("expires")) {
					expiresTime = HttpHead.parseDate(item.value);// 取得配置的intdate
				} else if (item.name.equalsIgnoreCase("domain")) {
					domainStr = HttpHead.getDomain(item.value);// 将次url作为一组域名
				} else if (item.value != null && !item.name.equalsIgnoreCase("path")) {// path不做保存
					vector.addElement(item);
				}
			}
		}
		long localtime = System.currentTimeMillis();
		// Without a Domain attribute the parent domain of the URL is used; if there is none the
		// cookie is dropped.
		if (domainStr.length() <= 0) {
			domainStr = HttpHead.getParentDomain(url);
			if (domainStr == null || domainStr.trim().length() == 0) { // 无域名没保存意义
				return false;
			}
		}
		// 将存放cookie的容器中根据domainStr取得这组数据
		QCookie qcookie = null;
		QCookieValue qCookieValue = null;
		// With scion, a new domain is created only for a future expiry, and an expiry of 0 or one
		// in the past removes the name. The update branch is reached only when the domain already
		// exists.
		if (((qcookie = (QCookie) cookies.get(domainStr)) == null) && (expiresTime > localtime || !scion)) {// 没有存在过此域名下
			qcookie = new QCookie(domainStr);
			for (int i = 0; i < vector.size(); i++) {
				item = (HttpHeadItem) vector.elementAt(i);
				// Every item of one header gets the same expiry time.
				qCookieValue = qcookie.putValue(item.name, item.value, expiresTime,
						true);
			}
			cookies.put(domainStr, qcookie);
		} else if (expiresTime <= localtime && scion) {// Cookie已过期
			// 尝试删除键为name的数据
			if (qcookie != null) {
				qcookie.removeValue(name);
			}
		} else {// 已经有此域名，更新其值
			for (int i = 0; i < vector.size(); i++) {
				item = (HttpHeadItem) vector.elementAt(i);
				qCookieValue = qcookie.putValue(item.name, item.value, expiresTime,
						true);
			}
		}
		if (!scion && qCookieValue != null) {
			(domainStr + ";" + cookiesTemp).getBytes();
		}
		return expiresTime > localtime ? true : false;
	}

}
