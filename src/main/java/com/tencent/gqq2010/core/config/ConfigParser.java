/*
 * Decodes config-server replies into the static holders on Config, and builds the request that
 * asks for them. parseResponse checks the raw bytes, parsePacketHeader fills a ConfigPacket, and
 * parseEntries walks the type/length records in the binary body. Each record is decrypted with a
 * key derived from the current uin and account, then routed by type to a parser. That parser
 * resets one or more Config holders and refills them with a version, start and end times in
 * milliseconds, and elements. buildRequest goes the other way, listing each BaseConf's type and
 * held version so the server can answer.
 */
package com.tencent.gqq2010.core.config;

import com.tencent.gqq2010.core.config.struct.BaseConf;
import com.tencent.gqq2010.core.config.struct.PicAndAdConf;
import com.tencent.gqq2010.core.config.struct.SMSConf;
import com.tencent.gqq2010.core.config.struct.SpaceConf;
import com.tencent.gqq2010.core.config.struct.TextConf;
import com.tencent.gqq2010.core.config.struct.URLConf;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.data.CollectiveDataManager;
import com.tencent.gqq2010.utils.PkgTools;
import com.tencent.gqq2010.utils.encrypt.Cryptor;
import com.tencent.gqq2010.utils.encrypt.MD5;
import com.tencent.qphone.base.util.QLog;

import java.io.UnsupportedEncodingException;

public class ConfigParser {
	
	
	/**
	 * Reached only for replies carrying the config command whose payload type is not binary; it
	 * does nothing with them.
	 */
	private static void handleUnknownPacket(ConfigPacket pkg) {
	}

	/**
	 * Body layout: a 2-byte record count, then per record a 2-byte type, a 2-byte length and that
	 * many bytes. The walk stops at the first record whose header or body would pass the payload
	 * end. Example: a 10-byte payload with count 1 and length 4 ends its body at offset 10 and is
	 * used, while length 5 would need offset 11 and stops the walk. Records dispatched before a
	 * stop stay applied.
	 */
	private static void parseEntries(ConfigPacket pkg) {
		int index = 0;
		int payloadLen = pkg.binaryPayload.length;
		// A payload shorter than 2 bytes yields count 0, so no record is read even though index
		// still moves past the count.
		int count = payloadLen >= 2 ? PkgTools.getShort(pkg.binaryPayload, index) : 0;
		index += 2;
		
		for(int i=0; i<count; i++) {
			if(index + 4 > payloadLen)
				break;
			short type = PkgTools.getShort(pkg.binaryPayload, index);
			index += 2;
			short len = PkgTools.getShort(pkg.binaryPayload, index);
			index += 2;

			// getShort yields a signed short, so a length field of 0x8000 or more reads as
			// negative and ends the walk instead of allocating.
			if(len < 0 || index + len > payloadLen)
				break;

			byte[] secureConfig = new byte[len];
			PkgTools.getBytes(pkg.binaryPayload, index, secureConfig, len);
			index += len;

			QLog.v("secureConfig", String.valueOf(type) + " arrive");
			// The per-type parsers index the decrypted bytes without bounds checks, and
			// parseUrlConf can size an array from a negative byte. These catches confine a bad
			// record to itself, so later records still run. The target holder keeps whatever it
			// was reset to or filled with before the exception.
			try {
				dispatchSecureConfig(type, secureConfig);
			} catch(IndexOutOfBoundsException e) {
				QLog.v("secureConfig", String.valueOf(type) + " malformed");
			} catch(NegativeArraySizeException e) {
				QLog.v("secureConfig", String.valueOf(type) + " malformed");
			}
		}


		// Runs after every walk, including one with zero records or one cut short by a break.
		Config.configInfo.onConfigParsed();
	}
	
	/**
	 * If decrypt returns null, the record is dropped before any holder is touched. Types not
	 * listed below are ignored. Most cases clear a holder and mark it not loaded before parsing,
	 * so new data replaces old rather than appending. Types 7 and 11 leave resetting to their
	 * parsers, which reset each sub-list only when that sub-list appears in the record.
	 */
	private static void dispatchSecureConfig(int type, byte[] secureConfig) {
		//decrypt
		Cryptor  cryptor = new Cryptor();
		// The key is rebuilt for each record from the uin and account current at parse time.
		byte[] key = buildCipherKey();
		secureConfig = cryptor.decrypt(secureConfig, key);
		if(null == secureConfig)
			return;


		switch(type) {
		case 7:
		{
			parseSocketUrls(Config.mainSocketConf, Config.backupSocketConf, Config.laterSocketConf, secureConfig);
			break;
		}
		case 11:
		{
			parseTextPair(Config.promoteTextConf, Config.logoTextConf, secureConfig);
			break;
		}
		case 8:
		{
			Config.textListConf.clear();
			Config.textListConf.setLoaded(false);
			parseTextList(Config.textListConf, secureConfig);
			break;
		}
		case 14:
		{
			Config.spaceConf.clear();
			Config.spaceConf.setLoaded(false);
			parseSpaceConf(Config.spaceConf, secureConfig);
			break;
		}
		case 1:
		{
			Config.templateAdConf.clear();
			Config.templateAdConf.setLoaded(false);
			parsePicAndAdConf(Config.templateAdConf, secureConfig);
			break;
		}
		case 2:
		{
			Config.insertAdConf.clear();
			Config.insertAdConf.setLoaded(false);
			parseOptionalPicAndAd(Config.insertAdConf, secureConfig);
			break;
		}
		case 10:
		{
			Config.alternativeAdConf.clear();
			Config.alternativeAdConf.setLoaded(false);
            parseAltPicAndAd(Config.alternativeAdConf, secureConfig);
			break;
		}
		case 12:
		{
			Config.conditionAdConf.clear();
			Config.conditionAdConf.setLoaded(false);
			parseConditionalAd(Config.conditionAdConf, secureConfig);
			break;
		}
		case 5:
		{
			Config.smsConf.clear();
			Config.smsConf.setLoaded(false);
			parseSmsConf(Config.smsConf, secureConfig);
			break;
		}
		case 9:
		{
			Config.blogUrlConf.clear();
			Config.blogUrlConf.setLoaded(false);
			// Types 9 and 4 share the URL parser and differ only in the holder they fill.
			parseUrlConf(Config.blogUrlConf, secureConfig);
			break;
		}
		case 4:
		{
			Config.configInfo.cardUrlConf.clear();
			Config.configInfo.cardUrlConf.setLoaded(false);
			parseUrlConf(Config.configInfo.cardUrlConf, secureConfig);
			break;
		}
		case 6:
		{
			// Same layout as type 14, filling a separate holder.
			Config.phoneSpaceConf.clear();
			Config.phoneSpaceConf.setLoaded(false);
			parseSpaceConf(Config.phoneSpaceConf, secureConfig);
			break;
		}
		case 18:
		{
			Config.collectInfoConf.clear();
			Config.collectInfoConf.setLoaded(false);
			parseCollectiveData(Config.collectInfoConf, secureConfig);
			break;
		}
			
		case 21:
		{
			QLog.v("secureConfig", "arrive");
			Config.pkgNameConf.clear();
			Config.pkgNameConf.setLoaded(false);
			parsePkgNameList(Config.pkgNameConf, secureConfig);
			break;	
		}
		default:
			//ignore
		}
	}

	/**
	 * Layout: 4-byte version, start and end seconds, a count byte, then per entry a 4-byte
	 * timestamp, a 2-byte length and a string. The timestamp is read but not stored. Each string
	 * is split on ';' and every piece becomes one element.
	 */
	private static void parsePkgNameList(TextConf conf, byte[] secureConfig) {
			int index = 0;
			conf.version = PkgTools.getUInt(secureConfig, index);
			index += 4;
	
			conf.startTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
			index += 4;
	
			conf.endTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
			index += 4;
	
			// A signed byte: counts from 128 to 255 read as negative, so the loop does not run.
			// The other parsers read their counts the same way.
			byte count = secureConfig[index];
			index += 1;
	
			for(int i=0; i<count; i++) {
				long timestamp = PkgTools.getUInt(secureConfig, index);
				index += 4;
				
	
				short len = PkgTools.getShort(secureConfig, index);
				index += 2;
	
				String value = PkgTools.getString(secureConfig, index, len);
		        QLog.v("pkgName", value);
		        
		        int seq = 0;
		        int tail = 0;
				// Trace "a;b": the first pass finds ';' at 1, adds "a" and sets tail to 2. The
				// second finds none, adds "b", and seq -1 ends the loop. "a;" adds only "a",
				// because tail reaches the length. "a;;b" adds an empty piece between. An empty
				// string adds nothing.
				while(-1 != seq & tail<value.length()) {
					seq = value.indexOf(";", tail);
					String sub;
					if(-1 == seq)
						sub= value.substring(tail);
					else
					    sub= value.substring(tail, seq);
					tail  = seq + 1;

					conf.addElement(sub);
			        QLog.v("pkgName", sub);
				}
	                    
				// Reading the string does not move index; this skip does, after the split.
				index += len;
			}
		}

	/**
	 * Layout: a length-prefixed name, a type byte, a state byte, then a length-prefixed value.
	 */
	private static void parseHeader(ConfigHeader header, byte[] secureConfig) {
		int index = 0;
        short len = PkgTools.getShort(secureConfig, index);
        index += 2;
        header.name = PkgTools.getString(secureConfig, index, len);
        
        index += len;
        header.type = secureConfig[index];
        index += 1;
        
        header.state = secureConfig[index];
        index += 1;
        
        len = PkgTools.getShort(secureConfig, index);
        index += 2;
        header.value = PkgTools.getString(secureConfig, index, len);
        
        index += len;
	}

	/**
	 * After the 12-byte version/start/end header and a count byte, each entry is a 4-byte version,
	 * a type byte, and length-prefixed click, picture and show URLs. Only type 1 entries are kept;
	 * their picture URL is mapped to a local path, which is registered and stored in the element.
	 * Other types are still fully read, so the next entry's offset stays right.
	 */
	private static void parsePicAndAdConf(PicAndAdConf picAndAd, byte[] secureConfig) {
		int index = 0;
		picAndAd.version = PkgTools.getUInt(secureConfig, index);
		index += 4;

		// The cast makes the multiply 64-bit: 3,000,000 seconds becomes 3,000,000,000 ms, which
		// would wrap in int arithmetic.
		picAndAd.startTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		picAndAd.endTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		byte ver_count = secureConfig[index];
		index += 1;

		for(int j=0; j<ver_count; j++) {
			long ver = PkgTools.getUInt(secureConfig, index);
			index += 4;

			String picUrlPath=null;
			byte type = secureConfig[index];
			index += 1;

			short len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String clickUrl = PkgTools.getString(secureConfig, index, len);
			index += len;

			len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String picUrl = PkgTools.getString(secureConfig, index, len);
			index += len;

			len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String showUrl = PkgTools.getString(secureConfig, index, len);
			index += len;

			if(type==1) {
				picUrlPath = picAndAd.getLocalPath(picUrl, (byte) 3);
				picAndAd.addPath(picUrlPath);
				picAndAd.addElement(picAndAd.createAdElement(ver, clickUrl, picUrlPath, null, showUrl));
			}
		}
	}

	/**
	 * Per entry: 4 skipped bytes, a scene flag, a channel byte, then the scene name, one skipped
	 * string, reply, screenshot, jump link and send link, each length-prefixed. Only entries with
	 * scene flag 1 are added.
	 */
	private static void parseSmsConf(SMSConf smsConf, byte[] secureConfig) {
		int index = 0;

		smsConf.version = PkgTools.getUInt(secureConfig, index);
		index += 4;

		smsConf.startTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		smsConf.endTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		byte smsCount = secureConfig[index];
		index += 1;
		for(int j=0; j<smsCount; j++) {
			index += 4;//skip long type exposure time

			byte ifscene = secureConfig[index];
			index += 1;

			byte chanId = secureConfig[index];
			index += 1;

			short len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String ifSceneName = PkgTools.getString(secureConfig, index, len);
			index += len;

			//skip an unused string
			len = PkgTools.getShort(secureConfig, index);
			// Steps over the length field and its string in one move.
			index += 2 + len;

			len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String reply = PkgTools.getString(secureConfig, index, len);
			index += len;

			len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String screenshot = PkgTools.getString(secureConfig, index, len);
			index += len;

			len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String jump_linkUrl = PkgTools.getString(secureConfig, index, len);
			index += len;

			len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String send_linkUrl = PkgTools.getString(secureConfig, index, len);
			index += len;

			if(ifscene==1) {
				smsConf.addElement(smsConf.createSmsElement(chanId, ifSceneName, reply, screenshot, jump_linkUrl, send_linkUrl));
			}
		}
	}

	/**
	 * Per entry: a 4-byte version, a scene flag, a 4-byte timestamp, a phone string, a text-type
	 * byte, a text string and a click URL. For kept entries (scene flag 1), the local path comes
	 * from the text and its type byte.
	 */
	private static void parseSpaceConf(SpaceConf conf, byte[] secureConfig) {
		int index = 0;

		conf.version = PkgTools.getUInt(secureConfig, index);
		index += 4;

		conf.startTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		conf.endTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		byte currGrpCount = secureConfig[index];
		++index;

		for(int i=0; i<currGrpCount;i++) {
			long ver = PkgTools.getUInt(secureConfig, index);
			index += 4;

			byte ifscene = secureConfig[index];
			++index;

			long timestamp = PkgTools.getUInt(secureConfig, index);
			index += 4;

			short len = PkgTools.getShort(secureConfig, index);
			index += 2;//skip the length field
			String phoneNum = PkgTools.getString(secureConfig, index, len);
			index += len;

			byte textType = secureConfig[index];
			index += 1;

			len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String text = PkgTools.getString(secureConfig, index, len);
			index += len;

			len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String clickUrl= PkgTools.getString(secureConfig, index, len);
			index += len;

			if(ifscene==1) {
				String picUrlPath = conf.getLocalPath(text,textType);
				conf.addPath(picUrlPath);

				conf.addElement(conf.createSpaceElement(ver, timestamp, phoneNum, textType, picUrlPath, null, clickUrl));
			}
		}
	}

	/**
	 * Main and backup lists share the version and times; the later list gets neither. Each group
	 * is 4 skipped bytes, an ip type (1 main, 3 backup, 32 later), an address count, then per
	 * address a length-prefixed host and a 4-byte port. A list is reset when a group of its type
	 * arrives, so a second group of the same type replaces the first. Groups of any other type are
	 * read and dropped.
	 */
	private static void parseSocketUrls(TextConf mainConf, TextConf backupConf, TextConf laterConf, byte[] secureConfig) {
		int index = 0;

		backupConf.version = mainConf.version = PkgTools.getUInt(secureConfig, index);
		index += 4;

		backupConf.startTime  = mainConf.startTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		backupConf.endTime  = mainConf.endTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		byte count = secureConfig[index];
		++index;

		for(int i=0; i<count; i++) {
			index += 4;

			byte iptype = secureConfig[index];
			++index;

			if(iptype==1) {
				mainConf.clear();//clean up old ip first
				mainConf.setLoaded(false);
			}
			else if(iptype==3) {
				backupConf.clear();
				backupConf.setLoaded(false);
			}
			else if(iptype==32) {
				laterConf.clear();
				laterConf.setLoaded(false);
			}

			byte ipCount = secureConfig[index];
			++index;
			for(int j=0; j<ipCount; j++)
			{
				short len = PkgTools.getShort(secureConfig, index);
				index += 2;
				// Trimmed so stray spaces do not end up inside the built URL.
				String ipAddr = PkgTools.getString(secureConfig, index, len).trim();
				index += len;

				//append the port and keep a single socket:// prefix
				long port = PkgTools.getUInt(secureConfig, index);
				index += 4;
				String localUrl = "";
				if (ipAddr.startsWith("socket://")) {
					localUrl = ipAddr + ":" + port;
				} else {
					localUrl = "socket://" + ipAddr + ":" + port;
				}
				if(iptype == 1)
					mainConf.addElement(localUrl);
				else if(iptype==3)
					backupConf.addElement(localUrl);
				else if(iptype==32)
					laterConf.addElement(localUrl);
			}
		}
	}

	/**
	 * Both holders share the version and times. Entry type 1 feeds textConf and type 2 feeds
	 * showGQLogoText. Each holder is reset on the first entry of its type, even when that entry's
	 * scene flag is not 1. A holder with no entries in this record keeps its old elements.
	 */
	private static void parseTextPair(TextConf textConf, TextConf showGQLogoText
			, byte[] secureConfig) {
		int index = 0;
		textConf.version = showGQLogoText.version = PkgTools.getUInt(secureConfig, index);
		index += 4;

		textConf.startTime = showGQLogoText.startTime  = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		textConf.endTime = showGQLogoText.endTime  = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		byte currGrpCount = secureConfig[index];
		++index;

		boolean firstText = true;
		boolean firstLogoText = true;
		for(int i=0; i<currGrpCount; i++) {
			long ver = PkgTools.getUInt(secureConfig, index);
			index += 4;

			byte ifscene = secureConfig[index];
			++index;

			byte type = secureConfig[index];
			++index;

			if(type == 1) {
				if(firstText) {
					firstText = false;
					textConf.clear();
					textConf.setLoaded(false);
				}
			}
			else if(type == 2) {
				if(firstLogoText) {
					firstLogoText = false;
					showGQLogoText.clear();
					showGQLogoText.setLoaded(false);
				}
			}

			short len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String text = PkgTools.getString(secureConfig, index, len);
			index += len;

			if(ifscene == 1) {
				if(type == 1)
					textConf.addElement(text);
				else if(type == 2) {
					showGQLogoText.addElement(text);
					// Set only when a logo text is actually added.
					Config.settings.setLogoTextReceived(true);
				}
			}
		}
	}

	/**
	 * Same entry layout as parseTextPair, but only entries with scene flag 1 and type 1 are kept.
	 */
	private static void parseTextList(TextConf textConf
			, byte[] secureConfig) {
		int index = 0;
		textConf.version = PkgTools.getUInt(secureConfig, index);
		index += 4;

		textConf.startTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		textConf.endTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		byte currGrpCount = secureConfig[index];
		++index;

		for(int i=0; i<currGrpCount; i++) {
			long ver = PkgTools.getUInt(secureConfig, index);
			index += 4;

			byte ifscene = secureConfig[index];
			++index;

			byte type = secureConfig[index];
			++index;

			short len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String text = PkgTools.getString(secureConfig, index, len);
			index += len;

			if(ifscene==1 && type == 1) {
				textConf.addElement(text);
			}
		}
	}

	/**
	 * Same layout and rules as parsePicAndAdConf. An empty input returns before the version and
	 * times are set, leaving the holder as the dispatcher reset it.
	 */
	private static void parseOptionalPicAndAd(PicAndAdConf optPicAndAd, byte[] secureConfig) {
		if(null == secureConfig || 0 == secureConfig.length)
			return;

		int index = 0;

		optPicAndAd.version = PkgTools.getUInt(secureConfig, index);
		index += 4;

		optPicAndAd.startTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		optPicAndAd.endTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		byte ver_count = secureConfig[index];
		index += 1;

		for(int j=0; j<ver_count; j++) {
			long ver = PkgTools.getUInt(secureConfig, index);
			index += 4;

			String picUrlPath=null;
			byte type = secureConfig[index];
			index += 1;

			short len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String clickUrl = PkgTools.getString(secureConfig, index, len);
			index += len;

			len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String picUrl = PkgTools.getString(secureConfig, index, len);
			index += len;

			len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String showUrl = PkgTools.getString(secureConfig, index, len);
			index += len;

			if(type==1) {
				picUrlPath = optPicAndAd.getLocalPath(picUrl, (byte) 3);
				optPicAndAd.addPath(picUrlPath);
				optPicAndAd.addElement(optPicAndAd.createAdElement(ver, clickUrl, picUrlPath, null, showUrl));
			}
		}
	}

	/**
	 * Like parsePicAndAdConf, except that one more byte follows the type and the local path comes
	 * from getAltLocalPath.
	 */
	private static void parseAltPicAndAd(PicAndAdConf picAndAd, byte[] secureConfig) {
		int index = 0;
		picAndAd.version = PkgTools.getUInt(secureConfig, index);
		index += 4;

		picAndAd.startTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		picAndAd.endTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		byte ver_count = secureConfig[index];
		index += 1;

		for(int j=0; j<ver_count; j++) {
			long ver = PkgTools.getUInt(secureConfig, index);
			index += 4;

			String picUrlPath=null;
			byte type = secureConfig[index];
			index += 1;

			// The byte after the type is skipped without being read.
			index += 1;

			short len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String clickUrl = PkgTools.getString(secureConfig, index, len);
			index += len;

			  len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String picUrl = PkgTools.getString(secureConfig, index, len);
			index += len;

			len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String showUrl = PkgTools.getString(secureConfig, index, len);
			index += len;

			if(type==1) {
				picUrlPath = picAndAd.getAltLocalPath(picUrl, (byte) 3);
				picAndAd.addPath(picUrlPath);
				picAndAd.addElement(picAndAd.createAdElement(ver, clickUrl, picUrlPath, null, showUrl));
			}
		}
	}

	/**
	 * Per entry: a version, a type, a popup-condition byte, then click and picture URLs; there is
	 * no show URL, so "" is stored. An entry is added only when type is 1 and the condition is 1.
	 * getLocalPath still runs for every type 1 entry.
	 */
	private static void parseConditionalAd(PicAndAdConf conditionalAd, byte[] secureConfig) {
		int index = 0;
		conditionalAd.version = PkgTools.getUInt(secureConfig, index);
		index += 4;

		conditionalAd.startTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		conditionalAd.endTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		byte ver_count = secureConfig[index];
		index += 1;

		for(int j=0; j<ver_count; j++) {
			long ver = PkgTools.getUInt(secureConfig, index);
			index += 4;

			String picUrlPath=null;

			byte type = secureConfig[index];
			index += 1;

			byte popup_condition = secureConfig[index];
			index += 1;

			short len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String clickUrl = PkgTools.getString(secureConfig, index, len);
			index += len;

			len = PkgTools.getShort(secureConfig, index);
			index += 2;
			String picUrl = PkgTools.getString(secureConfig, index, len);
			index += len;

			if(type==1) {
				picUrlPath= conditionalAd.getLocalPath(picUrl, (byte) 3);
				if(popup_condition == 1) {
					conditionalAd.addPath(picUrlPath);
					conditionalAd.addElement(conditionalAd.createAdElement(ver, clickUrl, picUrlPath, null, ""));
				}
			}
		}
	}

	/**
	 * Per group: a version, a scene flag, a literal-type byte, a field count, then that many
	 * length-prefixed key/value pairs with trimmed values. Only groups with scene flag 1 become
	 * elements.
	 */
	private static void parseUrlConf(URLConf shareUrl, byte[] secureConfig) {
		int index = 0;
		shareUrl.version = PkgTools.getUInt(secureConfig, index);
		index += 4;

		shareUrl.startTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		shareUrl.endTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		byte urlGrpCount = secureConfig[index];
		++index;

		for(int i=0; i<urlGrpCount; i++) {
			long ver = PkgTools.getUInt(secureConfig, index);
			index += 4;

			byte ifscene = secureConfig[index];
			++index;				

			byte literalType = secureConfig[index];
			++index;

			// Widening a signed byte keeps its sign. A count of 128 or more is negative here and
			// makes the array allocation throw NegativeArraySizeException, which parseEntries
			// catches.
			short fieldCnt = (short)secureConfig[index];
			++index;
			String[] key = new String[fieldCnt];
			String[] val = new String[fieldCnt];

			for(int j=0; j<fieldCnt; j++) {
				short len = PkgTools.getShort(secureConfig, index);
				index += 2;
				key[j] = PkgTools.getString(secureConfig, index, len);
				index += len;

				len = PkgTools.getShort(secureConfig, index);
				index += 2;
				val[j] = PkgTools.getString(secureConfig, index, len).trim();
				index += len;
			}

			if(ifscene==1) {
				shareUrl.addElement(shareUrl.createUrlElement(literalType, key, val));
			}
		}	
	}

	/**
	 * The byte after the header is read as a count, but exactly three length-prefixed strings
	 * follow regardless. Each string is appended to the holder and also stored in
	 * CollectiveDataManager under keys 1, 2 and 3, in that order.
	 */
	private static void parseCollectiveData(TextConf textConf
			, byte[] secureConfig) {
		int index = 0;
		textConf.version = PkgTools.getUInt(secureConfig, index);
		index += 4;

		textConf.startTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		textConf.endTime = (long)PkgTools.getUInt(secureConfig, index)*1000L;
		index += 4;

		byte currGrpCount = secureConfig[index];
		++index;

		short len = PkgTools.getShort(secureConfig, index);
		index += 2;

		String value = PkgTools.getString(secureConfig, index, len);
		index += len;

		textConf.addElement(value);
		CollectiveDataManager.putString(1, value);

		len = PkgTools.getShort(secureConfig, index);
		index += 2;

		value = PkgTools.getString(secureConfig, index, len);
		index += len;

		textConf.addElement(value);
		CollectiveDataManager.putString(2, value);

		len = PkgTools.getShort(secureConfig, index);
		index += 2;

		value = PkgTools.getString(secureConfig, index, len);
		index += len;

		textConf.addElement(value);
		CollectiveDataManager.putString(3, value);		
	}

	/**
	 * Layout: byte 0 must be SERV_CTRL_FLAG, bytes 1-2 hold the command, 3-4 the version, 5-8 the
	 * timestamp in seconds, byte 9 the payload type, and bytes 10 up to the second-last hold the
	 * body. The last byte is not inspected. A null, too-short or wrongly flagged reply leaves pkg
	 * at its defaults, so parseResponse's command check fails.
	 */
	private static void parsePacketHeader(byte[] resp, ConfigPacket pkg) {
		if(null == resp || resp.length <= 11 || resp[0] != ConfigPacket.SERV_CTRL_FLAG)
			return;

		pkg.command = PkgTools.getShort(resp, 1);

		pkg.version = PkgTools.getShort(resp, 3);
		pkg.timestamp = (long)PkgTools.getUInt(resp, 5)*1000L;
		pkg.payloadType = resp[9];

		// Ten header bytes and one trailing byte are excluded. Example: a 15-byte reply gives a
		// 4-byte body at offsets 10-13, with offset 14 as the trailer.
		int bodyLen = resp.length - 10 - 1;
		if(0 == pkg.payloadType) {
			pkg.binaryPayload = new byte[bodyLen];
			PkgTools.getBytes(resp, 10, pkg.binaryPayload, bodyLen);
		}
		else {
			pkg.textPayload = PkgTools.getString(resp, 10, bodyLen);
		}

		int index = 10 + bodyLen + 1;
		if(resp.length != index)
			return;
	}

	/**
	 * Returns true only for a reply carrying the config command with a non-empty binary body, and
	 * only after its records have been applied. A non-binary reply with that command goes to
	 * handleUnknownPacket and still returns false.
	 */
	public static boolean parseResponse(byte[] response, ConfigPacket pkg) {
		if(response == null || response.length == 0)
			return false;

		parsePacketHeader(response, pkg);
		if(pkg.command == ConfigPacket.CMD_GQ_SERV && pkg.payloadType == ConfigPacket.PAYTYPE_BINARY) {
			if(pkg.binaryPayload == null || pkg.binaryPayload.length==0)
				return false;

			parseEntries(pkg);
			return true;
		}
		else {
			if(pkg.command == ConfigPacket.CMD_GQ_SERV)
				handleUnknownPacket(pkg);
			return false;
		}
	}

	/**
	 * Hashes the uin, the account and a fixed suffix, then keeps the first 16 characters.
	 * ISO-8859-1 maps each character to one byte, giving a 16-byte key. If that charset were
	 * unavailable, the platform default encoding is used.
	 */
	private static byte[] buildCipherKey() {
		String original = MD5.getMD5(QQ.getSelfUin()+QQ.getAccount()+"KEY_SALT_PLACEHOLDER");
		original = original.substring(0, 16);
		byte abyte0[];
		try {
			abyte0 = original.getBytes("ISO8859_1");
		} catch(UnsupportedEncodingException obj) {
			abyte0 = original.getBytes();
		}
		return abyte0;	
	}

	/**
	 * Size: mark = confs.length + 1 entries of 6 bytes (2 type, 4 version), the extra one being
	 * the fixed trailing entry. Two bytes hold mark. The 27 fixed bytes are start flag 1, command
	 * 2, version 2, uin 4, account 16, carrier 1 and end flag 1. Example: two confs give mark 3
	 * and 18 + 2 + 27 = 47 bytes; no confs give 35.
	 */
	public static byte[] buildRequest(BaseConf[] confs) {
		short mark = (short)(confs.length + 1);

		byte[] body = new byte[6*mark + 2  + 27 ];

		int index = 0;
		//head
		body[index] = ConfigPacket.SERV_CTRL_FLAG;//beginning flag

		index += 1;
		PkgTools.putShort(body, index, ConfigPacket.CMD_GQ_SERV);//command
		index += 2;
		PkgTools.putShort(body, index, ConfigPacket.SERV_VER);//version
		index += 2;
		PkgTools.putUnsignedInt(body, index, QQ.getSelfUin());//uin
		index += 4;
		byte[] account = QQ.getAccount().getBytes();
		// At most 16 account bytes in the platform default encoding are copied; a shorter account
		// leaves the rest of the field zero from array creation.
		PkgTools.putBytes(body, index, account, Math.min(account.length, 16));//auth_key
		index += 16;
		// Carrier codes 3, 4 and 5 are sent as 1, 2 and 3; any other value is sent unchanged.
		switch(Config.carrier)
		{
			case 3:
				body[index] = ConfigPacket.CARRIER_CMCC;
				break;
			case 4:
				body[index] = ConfigPacket.CARRIER_UNICOM;
				break;
			case 5:
				body[index] = ConfigPacket.CARRIER_TELECOM;
				break;
			default:
				body[index] = Config.carrier;
				break;
		}
		index += 1;

		//body, mark + opts
		PkgTools.putShort(body, index, mark);//mark
		index += 2;

		for(int i=0, len=confs.length; i<len; ++i) {
			PkgTools.putShort(body, index, confs[i].getType());//type
			index += 2;

			PkgTools.putUnsignedInt(body, index, confs[i].version);//ver
			index += 4;
		}
		// The fixed entry that mark counts beyond the caller's confs: type 4 with version 0.
		PkgTools.putShort(body, index, (short)0x0004);//cp type
		index += 2;
		PkgTools.putUnsignedInt(body, index, 0L);//cp value
		index += 4;

		//end
		body[index]  = ConfigPacket.CLI_CTRL_FLAG;//end flag
		index += 1;

		// Each write advances index by a fixed width, so this holds only while the size formula
		// matches the fields written above.
		if(index == body.length) { //integrity check ok
			return body;
		}
		else {
			return null;
		}
	}
}
