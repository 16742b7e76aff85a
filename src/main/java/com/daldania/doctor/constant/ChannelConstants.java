/*
 * Holds a static, process-wide lookup from channel name strings to numeric channel codes, which
 * are stored as strings. The map starts empty, so initChannelMap must run before any lookup, and
 * calling it again only puts the same pairs again. Lookups are exact and case-sensitive: for
 * example, yyb and YYB-GDT are separate keys. A channel string that is not in the table returns
 * null from get.
 */
package com.daldania.doctor.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 
*	类描述：渠道号与后台的映射
 */
public class ChannelConstants {
	//用户渠道号
	public static String USER_CHANNEL_ID = "";
	
	/**
	 * Every key and every code in the table is distinct, so each code identifies exactly one
	 * channel name.
	 */
	public static Map<String, String> channelMap = new HashMap<String, String>();
	
	/**
	 * Codes run from 1 to 41, from 44 to 97 and from 100 to 108; 42, 43, 98 and 99 are not
	 * assigned here. Calling put with an existing key silently replaces its code, so adding a
	 * channel under a name already listed changes that channel's code.
	 */
	public static void initChannelMap(){
		channelMap.put("360", "1");
		channelMap.put("yyb", "2");
		channelMap.put("QQ-1", "3");
		channelMap.put("baidu", "4");
		channelMap.put("anzhuo", "5");
		channelMap.put("anzhi", "6");
		channelMap.put("xiaomi", "7");
		channelMap.put("lianxiang", "8");
		channelMap.put("huawei", "9");
		channelMap.put("JFQ", "10");
		channelMap.put("BDCH", "11");
		channelMap.put("MZ", "12");
		channelMap.put("WDJ", "13");
		channelMap.put("MM", "14");
		channelMap.put("mumayi", "15");
		channelMap.put("jifeng", "16");
		channelMap.put("liantong", "17");
		channelMap.put("daldania", "18");
		channelMap.put("91", "19");
		channelMap.put("guomeng", "20");
		channelMap.put("youmi", "21");
		channelMap.put("baidu-f", "22");
		channelMap.put("anzhou-f", "23");
		channelMap.put("midi", "24");
		channelMap.put("youyi-f", "25");
		channelMap.put("limei-jfq", "26");
		channelMap.put("guomeng4", "27");
		channelMap.put("aipu-cpd", "28");
		channelMap.put("liantong-cpd", "29");
		channelMap.put("360-cpd", "30");
		channelMap.put("sougou", "31");
		channelMap.put("yybcpa", "32");
		channelMap.put("zhongrun1", "33");
		channelMap.put("zhongrun2", "34");
		channelMap.put("aipu1", "35");
		channelMap.put("aipu2", "36");
		channelMap.put("aipu3", "37");
		channelMap.put("aipu4", "38");
		channelMap.put("aipu5", "39");
		
		// The numbering jumps here: 41 is followed by 44 at youmi2.
		channelMap.put("yywxuanchuandan", "40");
		channelMap.put("weixin", "41");
		channelMap.put("youmi2", "44");
		channelMap.put("adsage-cpa", "45");
		channelMap.put("youmi-xxl", "46");
		channelMap.put("youmi-lmzy", "47");
		channelMap.put("yyb-mediav", "48");
		channelMap.put("youmi3", "49");
		channelMap.put("baidu-sem", "50");
		channelMap.put("qingmodl", "51");
		channelMap.put("youmi4", "52");
		channelMap.put("yimi1", "53");
		channelMap.put("yimi2", "54");
		channelMap.put("yimi3", "55");
		channelMap.put("yijiahudong1", "56");
		channelMap.put("yijiahudong2", "57");
		channelMap.put("yimi4", "58");
		channelMap.put("yimi5", "59");
		channelMap.put("qitianledi1", "60");
		channelMap.put("qitianledi2", "61");
		channelMap.put("zhongtianhuachuang1", "62");
		channelMap.put("zhongtianhuachuang2", "63");
		channelMap.put("zhidian1", "64");
		channelMap.put("baidu-sem2", "65");
		channelMap.put("youmi-shichang1", "66");
		channelMap.put("aipu6", "67");
		channelMap.put("qitianledi3", "68");
		channelMap.put("zhongrun3", "69");
		channelMap.put("zhidian2", "70");
		channelMap.put("zhidian3", "71");
		channelMap.put("zhidian4", "72");
		channelMap.put("YYB-GDT", "73");
		channelMap.put("zhongrun4", "74");
		channelMap.put("youmi5", "75");
		channelMap.put("youmi6", "76");
		channelMap.put("youmi7", "77");
		channelMap.put("guomeng2", "78");
		channelMap.put("guomeng3", "79");
		channelMap.put("zhongrun5", "80");
		channelMap.put("zhongrun6", "81");
		channelMap.put("aipu7", "82");
		channelMap.put("zhidian-ad", "83");
		channelMap.put("baidu-yyt", "84");
		channelMap.put("guomeng5", "85");
		channelMap.put("xinlang", "86");
		channelMap.put("xinglianshikong", "87");
		channelMap.put("baidu-semzibo", "88");
		channelMap.put("guomeng6", "89");
		
		// Plain midi at 24 and midi1 to midi5 are separate keys with separate codes.
		channelMap.put("midi1", "90");
		channelMap.put("midi2", "91");
		channelMap.put("midi3", "92");
		channelMap.put("midi4", "93");
		channelMap.put("midi5", "94");
		
		channelMap.put("guomeng7", "95");
		channelMap.put("guomeng8", "96");
		channelMap.put("xuanchuandan1", "97");
		
		// BaseChannel opens the 100 range, and the entries after it continue in order up to 108.
		channelMap.put("BaseChannel", "100");
		channelMap.put("youmi1", "101");
		channelMap.put("xinglianshikong2", "102");
		channelMap.put("zxhd-xxl", "103");
		channelMap.put("lianxiang-tuiguang", "104");
		channelMap.put("guomeng9", "105");
		channelMap.put("jinritoutiao", "106");
		channelMap.put("wamai", "107");
		channelMap.put("dianle1", "108");
	}
	
	
}
