/*
 * Resolves an Android handset, given as a device string and a model string, to a product name, and
 * then to per-product audio and image-processing settings. getProduct joins the two strings into a
 * key of the form (device/model), looks it up in the name table, and returns "default" when
 * nothing matches. Callers pass the resulting name to the getters. Each getter reads one
 * product-keyed table and returns a fixed fallback for a name that table lacks, and the "default"
 * row of every table holds that same fallback value. All tables are filled once in the static
 * initializer and are only read afterwards; getRecordingPreset and getStreamType also consult
 * getAudioDevice.
 */
package cn.v5.hwcodec;

import java.util.HashMap;
import java.util.Map;

import android.media.AudioManager;

public class HWAndroidDeviceCfg {

	/**
	 * Selector codes stored in androidProductAudioDevice and returned by getAudioDevice.
	 * getRecordingPreset and getStreamType compare the result against DEVICE_OPENSL to pick their
	 * fallback.
	 */
	public static final int DEVICE_OPENSL = 0;
	/**
	 * The second selector value. Products such as MI 4, HTC One (M8) and Galaxy Win map to it, and
	 * it steers getRecordingPreset's fallback to 7 rather than 4.
	 */
	public static final int DEVICE_JAVA = 1;
	
	/**
	 * The only table keyed by the raw handset key rather than by product name. Keys must match
	 * getProduct's format exactly, with the parentheses, the slash and no extra spaces, because
	 * HashMap lookup is an exact string comparison.
	 */
	private static Map<String, String> androidProductDeviceModel = new HashMap<String, String>();
	/**
	 * This and the following tables are keyed by the product names stored as values in
	 * androidProductDeviceModel, plus "default". A name missing from one of them makes the
	 * matching getter use its hard-coded fallback.
	 */
	private static Map<String, Integer> androidProductAudioMode = new HashMap<String, Integer>();
	private static Map<String, Integer> androidProductAudioDevice = new HashMap<String, Integer>();
	private static Map<String, Integer> androidProductUseWebRTC = new HashMap<String, Integer>();
	private static Map<String, Integer> androidProductRecordingPreset = new HashMap<String, Integer>();
	private static Map<String, Integer> androidProductStreamType = new HashMap<String, Integer>();
	/**
	 * Gain tables hold Float values, and the getters unbox them with floatValue. AEC and farend
	 * have separate tables, and each has a game variant, so a caller picks the pair for its mode
	 * by calling the matching getters.
	 */
	private static Map<String, Float> androidProductAECoutGain = new HashMap<String, Float>();
	private static Map<String, Float> androidProductFarendGain = new HashMap<String, Float>();
	private static Map<String, Float> androidProductGameAECoutGain = new HashMap<String, Float>();
	private static Map<String, Float> androidProductGameFarendGain= new HashMap<String, Float>();
	/**
	 * The color and filter tables hold only "default" and seven product names: ZTE V5, LG G2, both
	 * MI 3 variants, MI 4, Galaxy S6 and Galaxy Note4. Every other product gets the getter
	 * fallback.
	 */
	private static Map<String, Integer> androidColorAlgorithm = new HashMap<String, Integer>();
	private static Map<String, Float> androidColorStrength=new HashMap<String, Float>();
	private static Map<String, Integer> androidFilterAlgorithm=new HashMap<String, Integer>();
	private static Map<String, Float> androidFilterStrength=new HashMap<String, Float>();
	
	/**
	 * Holds -1 for every key present, and getColorResrved also returns -1 for absent keys, so with
	 * these entries every product yields -1.
	 */
	private static Map<String, Integer> androidColorResrved=new HashMap<String, Integer>();
	
	static {

		// Worked example of the key format: device klte and model SM-G900F give "(klte/SM-G900F)",
		// which maps to Galaxy S5. Galaxy S5 has no row in any settings table, so it receives
		// every fallback: MODE_IN_COMMUNICATION, DEVICE_OPENSL, recording preset 4,
		// STREAM_VOICE_CALL and all gains 1.0.
		androidProductDeviceModel.put("(k3g/SM-G900H)", "Galaxy S5");
		androidProductDeviceModel.put("(klte/SM-G9008W)", "Galaxy S5");
		androidProductDeviceModel.put("(klte/SM-G9009W)", "Galaxy S5");
		androidProductDeviceModel.put("(klte/SM-G900F)", "Galaxy S5");
		androidProductDeviceModel.put("(klte/SM-G900FQ)", "Galaxy S5");
		androidProductDeviceModel.put("(klte/SM-G900I)", "Galaxy S5");
		androidProductDeviceModel.put("(klte/SM-G900M)", "Galaxy S5");
		androidProductDeviceModel.put("(klte/SM-G900MD)", "Galaxy S5");
		androidProductDeviceModel.put("(klteacg/SM-G900R7)", "Galaxy S5");
		androidProductDeviceModel.put("(klteatt/SAMSUNG-SM-G900A)", "Galaxy S5");
		androidProductDeviceModel.put("(kltecan/SM-G900W8)", "Galaxy S5");
		androidProductDeviceModel.put("(klteduoszn/SM-G9006W)", "Galaxy S5");
		androidProductDeviceModel.put("(kltektt/SM-G900K)", "Galaxy S5");
		androidProductDeviceModel.put("(kltelgt/SM-G900L)", "Galaxy S5");
		androidProductDeviceModel.put("(kltelra/SM-G900R6)", "Galaxy S5");
		androidProductDeviceModel.put("(klteMetroPCS/SM-G900T1)", "Galaxy S5");
		androidProductDeviceModel.put("(klteskt/SM-G900S)", "Galaxy S5");
		androidProductDeviceModel.put("(kltespr/SM-G900P)", "Galaxy S5");
		androidProductDeviceModel.put("(kltetmo/SM-G900T)", "Galaxy S5");
		androidProductDeviceModel.put("(klteusc/SM-G900R4)", "Galaxy S5");
		androidProductDeviceModel.put("(kltevzw/SM-G900V)", "Galaxy S5");
		androidProductDeviceModel.put("(kwifi/SM-G900X)", "Galaxy S5");
		androidProductDeviceModel.put("(lentisltektt/SM-G906K)", "Galaxy S5");
		androidProductDeviceModel.put("(lentisltelgt/SM-G906L)", "Galaxy S5");
		androidProductDeviceModel.put("(lentislteskt/SM-G906S)", "Galaxy S5");
		androidProductDeviceModel.put("(SCL23/SCL23)", "Galaxy S5");
		
		// Traced example: "(jflte/GT-I9505)" gives Galaxy S4, which then yields MODE_NORMAL,
		// DEVICE_OPENSL, preset 3, STREAM_MUSIC and an AEC out gain of 2.0 in both the normal and
		// the game table. Several keys here, such as jflte with GT-I9505, GT-I9508 and GT-I9508C,
		// share a device part and differ only by model.
		androidProductDeviceModel.put("(ja3g/GT-I9500)", "Galaxy S4");
		androidProductDeviceModel.put("(ja3gduosctc/SCH-I959)", "Galaxy S4");
		androidProductDeviceModel.put("(jaltektt/SHV-E300K)", "Galaxy S4");
		androidProductDeviceModel.put("(jaltelgt/SHV-E300L)", "Galaxy S4");
		androidProductDeviceModel.put("(jalteskt/SHV-E300S)", "Galaxy S4");
		androidProductDeviceModel.put("(jflte/GT-I9505)", "Galaxy S4");
		androidProductDeviceModel.put("(jflte/GT-I9508)", "Galaxy S4");
		androidProductDeviceModel.put("(jflte/GT-I9508C)", "Galaxy S4");
		androidProductDeviceModel.put("(jflteaio/SAMSUNG-SGH-I337Z)", "Galaxy S4");
		androidProductDeviceModel.put("(jflteatt/SAMSUNG-SGH-I337)", "Galaxy S4");
		androidProductDeviceModel.put("(jfltecan/SGH-I337M)", "Galaxy S4");
		androidProductDeviceModel.put("(jfltecan/SGH-M919V)", "Galaxy S4");
		androidProductDeviceModel.put("(jfltecri/SCH-R970C)", "Galaxy S4");
		androidProductDeviceModel.put("(jfltecsp/SCH-R970X)", "Galaxy S4");
		androidProductDeviceModel.put("(jfltelra/SCH-I545L)", "Galaxy S4");
		androidProductDeviceModel.put("(jflterefreshspr/SPH-L720T)", "Galaxy S4");
		androidProductDeviceModel.put("(jfltespr/SPH-L720)", "Galaxy S4");
		androidProductDeviceModel.put("(jfltetfnatt/SM-S975L)", "Galaxy S4");
		androidProductDeviceModel.put("(jfltetfntmo/SGH-S970G)", "Galaxy S4");
		androidProductDeviceModel.put("(jfltetmo/SGH-M919)", "Galaxy S4");
		androidProductDeviceModel.put("(jflteusc/SCH-R970)", "Galaxy S4");
		androidProductDeviceModel.put("(jfltevzw/SCH-I545)", "Galaxy S4");
		androidProductDeviceModel.put("(jftdd/GT-I9507)", "Galaxy S4");
		androidProductDeviceModel.put("(jftdd/GT-I9507V)", "Galaxy S4");
		androidProductDeviceModel.put("(jfvelte/GT-I9515)", "Galaxy S4");
		androidProductDeviceModel.put("(jfwifi/GT-I9505X)", "Galaxy S4");
		androidProductDeviceModel.put("(ks01lte/GT-I9506)", "Galaxy S4");
		androidProductDeviceModel.put("(ks01ltektt/SHV-E330K)", "Galaxy S4");
		androidProductDeviceModel.put("(ks01ltelgt/SHV-E330L)", "Galaxy S4");
		androidProductDeviceModel.put("(SC-04E/SC-04E)", "Galaxy S4");
		
		// Galaxy Note3 appears only in this name table, so getAudioMode returns
		// MODE_IN_COMMUNICATION and getRecordingPreset falls through to getAudioDevice. That
		// returns DEVICE_OPENSL, so the preset is 4.
		androidProductDeviceModel.put("(ha3g/SM-N900)", "Galaxy Note3");
		androidProductDeviceModel.put("(ha3g/SM-N9000Q)", "Galaxy Note3");
		androidProductDeviceModel.put("(hlte/SM-N9005)", "Galaxy Note3");
		androidProductDeviceModel.put("(hlte/SM-N9006)", "Galaxy Note3");
		androidProductDeviceModel.put("(hlte/SM-N9007)", "Galaxy Note3");
		androidProductDeviceModel.put("(hlte/SM-N9008V)", "Galaxy Note3");
		androidProductDeviceModel.put("(hlte/SM-N9009)", "Galaxy Note3");
		androidProductDeviceModel.put("(hlte/SM-N900U)", "Galaxy Note3");
		androidProductDeviceModel.put("(hlteatt/SAMSUNG-SM-N900A)", "Galaxy Note3");
		androidProductDeviceModel.put("(hltecan/SM-N900W8)", "Galaxy Note3");
		androidProductDeviceModel.put("(hltektt/SM-N900K)", "Galaxy Note3");
		androidProductDeviceModel.put("(hltelgt/SM-N900L)", "Galaxy Note3");
		androidProductDeviceModel.put("(hlteskt/SM-N900S)", "Galaxy Note3");
		androidProductDeviceModel.put("(hltespr/SM-N900P)", "Galaxy Note3");
		androidProductDeviceModel.put("(hltetmo/SM-N900T)", "Galaxy Note3");
		androidProductDeviceModel.put("(hlteusc/SM-N900R4)", "Galaxy Note3");
		androidProductDeviceModel.put("(hltevzw/SM-N900V)", "Galaxy Note3");
		androidProductDeviceModel.put("(SC-02F/SC-02F)", "Galaxy Note3");
		androidProductDeviceModel.put("(SCL22/SCL22)", "Galaxy Note3");
		androidProductDeviceModel.put("(hlte/SM-N9002)", "Galaxy Note3");
		androidProductDeviceModel.put("(hlte/SM-N9008)", "Galaxy Note3");

		// The device part alone does not identify a product. cancro with MI 3C or MI 3W gives MI 3
		// (CDMA), with preset 7, while cancro with MI 4LTE further down gives MI 4. pisces with MI
		// 3 gives MI 3 (TD), whose preset is 0. Both MI 3 names get color algorithm 3.
		androidProductDeviceModel.put("(pisces/MI 3)","MI 3 (TD)"); 
		androidProductDeviceModel.put("(cancro/MI 3C)","MI 3 (CDMA)"); 
		androidProductDeviceModel.put("(cancro/MI 3W)","MI 3 (CDMA)"); 
		
		// Galaxy S4 Mini is a separate product from Galaxy S4, so these models get AEC out gain
		// 1.0 instead of the 2.0 set for Galaxy S4. Mode, device, preset and stream type are the
		// same as for Galaxy S4.
		androidProductDeviceModel.put("(serrano3g/GT-I9190)","Galaxy S4 Mini");
		androidProductDeviceModel.put("(serranods/GT-I9192)","Galaxy S4 Mini");
		androidProductDeviceModel.put("(serranolte/GT-I9195)","Galaxy S4 Mini");
		androidProductDeviceModel.put("(serranolte/GT-I9195L)","Galaxy S4 Mini");
		androidProductDeviceModel.put("(serranolte/GT-I9195T)","Galaxy S4 Mini");
		androidProductDeviceModel.put("(serranolte/GT-I9195X)","Galaxy S4 Mini");
		androidProductDeviceModel.put("(serranolte/GT-I9197)","Galaxy S4 Mini");
		androidProductDeviceModel.put("(serranoltebmc/SGH-I257M)","Galaxy S4 Mini");
		androidProductDeviceModel.put("(serranoltektt/SHV-E370K)","Galaxy S4 Mini");
		androidProductDeviceModel.put("(serranoltekx/SHV-E370D)","Galaxy S4 Mini");
		androidProductDeviceModel.put("(serranoltelra/SCH-I435L)","Galaxy S4 Mini");
		androidProductDeviceModel.put("(serranoltespr/SPH-L520)","Galaxy S4 Mini");
		androidProductDeviceModel.put("(serranolteusc/SCH-R890)","Galaxy S4 Mini");
		androidProductDeviceModel.put("(serranoltevzw/SCH-I435)","Galaxy S4 Mini");
		androidProductDeviceModel.put("(serranovolteatt/SAMSUNG-SGH-I257)","Galaxy S4 Mini");
		
		// "(HM2013022/2013022)" resolves to Hong Mi, which yields MODE_NORMAL, DEVICE_OPENSL,
		// preset 3 and STREAM_MUSIC. The Grand2 models that follow yield the same four values.
		androidProductDeviceModel.put("(HM2013022/2013022)","Hong Mi");
        androidProductDeviceModel.put("(ms013g/SM-G7102)", "Galaxy Grand2");
        androidProductDeviceModel.put("(ms013g/SM-G7106)", "Galaxy Grand2");
        androidProductDeviceModel.put("(ms013g/SM-G7108)", "Galaxy Grand2");
        androidProductDeviceModel.put("(ms013g/SM-G7109)", "Galaxy Grand2");
        androidProductDeviceModel.put("(ms013gdtv/SM-G7102T)", "Galaxy Grand2");
        androidProductDeviceModel.put("(ms013gss/SM-G710)", "Galaxy Grand2");
        androidProductDeviceModel.put("(ms01lte/SM-G7105)", "Galaxy Grand2");
        androidProductDeviceModel.put("(ms01lte/SM-G7105L)", "Galaxy Grand2");
        androidProductDeviceModel.put("(ms01ltektt/SM-G710K)", "Galaxy Grand2");
        androidProductDeviceModel.put("(ms01ltelgt/SM-G710L)", "Galaxy Grand2");
        androidProductDeviceModel.put("(ms01lteskt/SM-G710S)", "Galaxy Grand2");
        // Nexus 5 differs from the Samsung rows only in recording preset, 4 instead of 3, while
        // keeping MODE_NORMAL and STREAM_MUSIC.
        androidProductDeviceModel.put("(hammerhead/Nexus 5)", "Nexus 5");
        // MI 2A yields MODE_IN_COMMUNICATION, DEVICE_JAVA, preset 7 and STREAM_VOICE_CALL, the
        // same as MI 2S.
        androidProductDeviceModel.put("(taurus/MI 2A)", "MI 2A");
        // Some keys in this group are put more than once, for example "(falcon_umts/XT1032)" and
        // "(peregrine/XT1039)". HashMap.put replaces the earlier value, and since the value is
        // identical the table keeps one entry. MOTO G then yields MODE_NORMAL, DEVICE_OPENSL,
        // preset 4 and STREAM_VOICE_CALL.
        androidProductDeviceModel.put("(falcon_cdma/XT1028)", "MOTO G");
        androidProductDeviceModel.put("(falcon_cdma/XT1031)", "MOTO G");
        androidProductDeviceModel.put("(falcon_cdma/XT937C)", "MOTO G");
        androidProductDeviceModel.put("(falcon_umts/XT1002)", "MOTO G");
        androidProductDeviceModel.put("(falcon_umts/XT1003)", "MOTO G");
        androidProductDeviceModel.put("(falcon_umts/XT1008)", "MOTO G");
        androidProductDeviceModel.put("(falcon_umts/XT1032)", "MOTO G");
        androidProductDeviceModel.put("(falcon_umts/XT1032)", "MOTO G");
        androidProductDeviceModel.put("(falcon_umts/XT1034)", "MOTO G");
        androidProductDeviceModel.put("(falcon_umts/XT939G)", "MOTO G");
        androidProductDeviceModel.put("(falcon_umtsds/XT1033)", "MOTO G");
        androidProductDeviceModel.put("(peregrine/XT1039)", "MOTO G");
        androidProductDeviceModel.put("(peregrine/XT1042)", "MOTO G");
        androidProductDeviceModel.put("(peregrine/XT1045)", "MOTO G");
        androidProductDeviceModel.put("(titan_udstv/titan_retbr_dstv)", "MOTO G");
        androidProductDeviceModel.put("(titan_udstv/XT1069)", "MOTO G");
        androidProductDeviceModel.put("(titan_umts/XT1063)", "MOTO G");
        androidProductDeviceModel.put("(titan_umts/XT1063)", "MOTO G");
        androidProductDeviceModel.put("(titan_umts/XT1064)", "MOTO G");
        androidProductDeviceModel.put("(titan_umts/XT1064)", "MOTO G");
        androidProductDeviceModel.put("(titan_umtsds/titan_niibr_ds)", "MOTO G");
        androidProductDeviceModel.put("(titan_umtsds/XT1068)", "MOTO G");
        androidProductDeviceModel.put("(titan_umtsds/XT1068)", "MOTO G");
        androidProductDeviceModel.put("(falcon_umts/XT1032)", "MOTO G");
        androidProductDeviceModel.put("(peregrine/XT1039)", "MOTO G");
        androidProductDeviceModel.put("(peregrine/XT1040)", "MOTO G");
        androidProductDeviceModel.put("(peregrine/XT1045)", "MOTO G");
        androidProductDeviceModel.put("(peregrine/XT1045)", "MOTO G");
        androidProductDeviceModel.put("(peregrine/XT1039)", "MOTO G");
        androidProductDeviceModel.put("(peregrine/XT1040)", "MOTO G");
        androidProductDeviceModel.put("(peregrine/XT1040)", "MOTO G");
        // Honor3 and Honor3X have no rows in the settings tables, so they resolve to the same
        // fallbacks as an unknown handset, apart from being reported under their own name by
        // getProduct.
        androidProductDeviceModel.put("(hwH30-T10/H30-T10)", "Honor3");
        androidProductDeviceModel.put("(hwH30-U10/H30-U10)", "Honor3");
        androidProductDeviceModel.put("(hwhn3-u00/HUAWEI HN3-U00)", "Honor3");
        androidProductDeviceModel.put("(hwhn3-u01/HUAWEI HN3-U01)", "Honor3");
        androidProductDeviceModel.put("(hwG750-T00/HUAWEI G750-T00)", "Honor3X");
        androidProductDeviceModel.put("(hwG750-T01/HUAWEI G750-T01)", "Honor3X");
        androidProductDeviceModel.put("(hwG750-T01M/HUAWEI G750-T01M)", "Honor3X");
        androidProductDeviceModel.put("(hwG750-T20/HUAWEI G750-T20)", "Honor3X");
        androidProductDeviceModel.put("(hwG750-U10/HUAWEI G750-U10)", "Honor3X");
        // For these keys the device and model strings are identical, as in "(C6902/C6902)", so
        // getProduct must still receive both halves. Xperia Z1 yields MODE_NORMAL, DEVICE_OPENSL,
        // preset 3 and STREAM_MUSIC.
        androidProductDeviceModel.put("(C6902/C6902)", "Xperia Z1");
        androidProductDeviceModel.put("(C6903/C6903)", "Xperia Z1");
        androidProductDeviceModel.put("(C6906/C6906)", "Xperia Z1");
        androidProductDeviceModel.put("(C6916/C6916)", "Xperia Z1");
        androidProductDeviceModel.put("(C6943/C6943)", "Xperia Z1");
        androidProductDeviceModel.put("(L39h/L39h)", "Xperia Z1");
        androidProductDeviceModel.put("(L39t/L39t)", "Xperia Z1");
        androidProductDeviceModel.put("(L39u/L39u)", "Xperia Z1");
        androidProductDeviceModel.put("(SO-01F/SO-01F)", "Xperia Z1");
        androidProductDeviceModel.put("(SOL23/SOL23)", "Xperia Z1");
        androidProductDeviceModel.put("(D5503/D5503)", "Xperia Z1");
        androidProductDeviceModel.put("(M51w/M51w)", "Xperia Z1");
        // LG G2 touches the most tables: MODE_IN_COMMUNICATION, DEVICE_OPENSL, preset 4,
        // STREAM_VOICE_CALL, AEC out gain 2.0, color algorithm 2 and filter strength 0.2. Both
        // "(g2/VS980 4G)" and "(g3/VS980 4G)" lead here.
        androidProductDeviceModel.put("(g2/LG-D800)", "LG G2");
        androidProductDeviceModel.put("(g2/LG-D801)", "LG G2");
        androidProductDeviceModel.put("(g2/LG-D802)", "LG G2");
        androidProductDeviceModel.put("(g2/LG-D802T)", "LG G2");
        androidProductDeviceModel.put("(g2/LG-D802TR)", "LG G2");
        androidProductDeviceModel.put("(g2/LG-D803)", "LG G2");
        androidProductDeviceModel.put("(g2/LG-D805)", "LG G2");
        androidProductDeviceModel.put("(g2/LG-D806)", "LG G2");
        androidProductDeviceModel.put("(g2/LG-F320K)", "LG G2");
        androidProductDeviceModel.put("(g2/LG-F320L)", "LG G2");
        androidProductDeviceModel.put("(g2/LG-F320S)", "LG G2");
        androidProductDeviceModel.put("(g2/LG-LS980)", "LG G2");
        androidProductDeviceModel.put("(g2/VS980 4G)", "LG G2");
        androidProductDeviceModel.put("(g3/VS980 4G)", "LG G2");
        // HTC One (E8) yields MODE_IN_COMMUNICATION, DEVICE_JAVA, recording preset 5 and
        // STREAM_VOICE_CALL, with AEC out gain 2.0. "(htc_mectl/HTC_M8St)" is put twice with the
        // same value, which leaves one entry.
        androidProductDeviceModel.put("(htc_mecdwg/HTC_M8Sd)", "HTC One (E8)");
        androidProductDeviceModel.put("(htc_mectl/HTC_M8St)", "HTC One (E8)");
        androidProductDeviceModel.put("(htc_mectl/HTC One_E8)", "HTC One (E8)");
        androidProductDeviceModel.put("(htc_mecul/HTC One_E8)", "HTC One (E8)");
        androidProductDeviceModel.put("(htc_mecul/HTC_M8Sx)", "HTC One (E8)");
        androidProductDeviceModel.put("(htc_mecwhl/0PAJ5)", "HTC One (E8)");
        androidProductDeviceModel.put("(htc_mecdug/HTC One_E8 dual sim)", "HTC One (E8)");
        androidProductDeviceModel.put("(htc_mecdwg/HTC 0PAJ4)", "HTC One (E8)");
        androidProductDeviceModel.put("(htc_mecdwg/HTC One_E8 dual sim)", "HTC One (E8)");
        androidProductDeviceModel.put("(htc_mecdug/HTC_M8Sw)", "HTC One (E8)");
        androidProductDeviceModel.put("(htc_mectl/HTC_M8St)", "HTC One (E8)");
        androidProductDeviceModel.put("(htc_mectl/HTC_M8Ss)", "HTC One (E8)");
        // HTC One (M8) matches E8 in mode, device and stream type but uses recording preset 7 and
        // AEC out gain 1.0, so sibling handsets cannot share rows.
        androidProductDeviceModel.put("(htc_m8dug/HTC M8e)", "HTC One (M8)");
        androidProductDeviceModel.put("(htc_m8/HTC M8w)", "HTC One (M8)");
        androidProductDeviceModel.put("(htc_m8/HTC One_M8)", "HTC One (M8)");
        androidProductDeviceModel.put("(htc_m8/HTC_0P6B)", "HTC One (M8)");
        androidProductDeviceModel.put("(htc_m8/HTC_0P6B6)", "HTC One (M8)");
        androidProductDeviceModel.put("(htc_m8/HTC_M8x)", "HTC One (M8)");
        androidProductDeviceModel.put("(htc_m8dug/HTC One_M8 dual sim)", "HTC One (M8)");
        androidProductDeviceModel.put("(htc_m8dwg/HTC M8d)", "HTC One (M8)");
        androidProductDeviceModel.put("(htc_m8whl/831C)", "HTC One (M8)");
        androidProductDeviceModel.put("(htc_m8wl/HTC One_M8)", "HTC One (M8)");
        androidProductDeviceModel.put("(htc_m8wl/HTC6525LVW)", "HTC One (M8)");
        // Two different keys, "(SC-02E/SC-02E)" and "(t0ltedcm/SC-02E)", both resolve to Galaxy
        // Note2, which yields MODE_NORMAL, DEVICE_OPENSL, preset 3 and STREAM_MUSIC.
        androidProductDeviceModel.put("(SC-02E/SC-02E)", "Galaxy Note2");
        androidProductDeviceModel.put("(t03g/GT-N7100)", "Galaxy Note2");
        androidProductDeviceModel.put("(t03g/GT-N7100T)", "Galaxy Note2");
        androidProductDeviceModel.put("(t03gchn/GT-N7100)", "Galaxy Note2");
        androidProductDeviceModel.put("(t03gchnduos/GT-N7102)", "Galaxy Note2");
        androidProductDeviceModel.put("(t03gchnduos/GT-N7102i)", "Galaxy Note2");
        androidProductDeviceModel.put("(t03gcmcc/GT-N7108)", "Galaxy Note2");
        androidProductDeviceModel.put("(t03gctc/SCH-N719)", "Galaxy Note2");
        androidProductDeviceModel.put("(t03gcuduos/GT-N7102)", "Galaxy Note2");
        androidProductDeviceModel.put("(t03gcuduos/GT-N7102i)", "Galaxy Note2");
        androidProductDeviceModel.put("(t0lte/GT-N7105)", "Galaxy Note2");
        androidProductDeviceModel.put("(t0lte/GT-N7105T)", "Galaxy Note2");
        androidProductDeviceModel.put("(t0lteatt/SAMSUNG-SGH-I317)", "Galaxy Note2");
        androidProductDeviceModel.put("(t0ltecan/SGH-I317M)", "Galaxy Note2");
        androidProductDeviceModel.put("(t0ltecan/SGH-T889V)", "Galaxy Note2");
        androidProductDeviceModel.put("(t0ltecmcc/GT-N7108D)", "Galaxy Note2");
        androidProductDeviceModel.put("(t0ltedcm/SC-02E)", "Galaxy Note2");
        androidProductDeviceModel.put("(t0ltektt/SHV-E250K)", "Galaxy Note2");
        androidProductDeviceModel.put("(t0ltelgt/SHV-E250L)", "Galaxy Note2");
        androidProductDeviceModel.put("(t0lteskt/SHV-E250S)", "Galaxy Note2");
        androidProductDeviceModel.put("(t0ltespr/SPH-L900)", "Galaxy Note2");
        androidProductDeviceModel.put("(t0ltetmo/SGH-T889)", "Galaxy Note2");
        androidProductDeviceModel.put("(t0lteusc/SCH-R950)", "Galaxy Note2");
        androidProductDeviceModel.put("(t0ltevzw/SCH-I605)", "Galaxy Note2");
        // Model strings are compared exactly, including spaces and letter case, so "(m7wls/HTC
        // One)" and "(m7wls/HTCONE)" each need their own entry to resolve to the same name.
        androidProductDeviceModel.put("(m7/HTC 801e)", "HTC One");
        androidProductDeviceModel.put("(m7/HTC One 801e)", "HTC One");
        androidProductDeviceModel.put("(m7/HTC One)", "HTC One");
        androidProductDeviceModel.put("(m7/HTC_PN071)", "HTC One");
        androidProductDeviceModel.put("(m7cdtu/HTC 802t 16GB)", "HTC One");
        androidProductDeviceModel.put("(m7cdtu/HTC 802t)", "HTC One");
        androidProductDeviceModel.put("(m7cdug/HTC 802w)", "HTC One");
        androidProductDeviceModel.put("(m7cdug/HTC One dual sim)", "HTC One");
        androidProductDeviceModel.put("(m7cdwg/HTC 802d)", "HTC One");
        androidProductDeviceModel.put("(m7cdwg/HTC One dual 802d)", "HTC One");
        androidProductDeviceModel.put("(m7cdwg/HTC One dual sim)", "HTC One");
        androidProductDeviceModel.put("(m7wls/HTC One)", "HTC One");
        androidProductDeviceModel.put("(m7wls/HTCONE)", "HTC One");
        androidProductDeviceModel.put("(m7wlv/HTC One)", "HTC One");
        androidProductDeviceModel.put("(m7wlv/HTC6500LVW)", "HTC One");
        // "(aries/MI 2S)" and "(aries/MI 2)" further down share a device part but resolve to
        // different products. MI 2S yields DEVICE_JAVA, preset 7 and STREAM_VOICE_CALL, while MI 2
        // yields DEVICE_OPENSL, preset 3 and STREAM_MUSIC.
        androidProductDeviceModel.put("(aries/MI 2S)", "MI 2S");
        // Galaxy S3 yields MODE_NORMAL, DEVICE_OPENSL, preset 3, STREAM_MUSIC and all gains 1.0.
        // Keys such as "(m0/GT-I9300)" and "(m0chn/GT-I9300)" differ only in the device part.
        androidProductDeviceModel.put("(c1att/SGH-I748)", "Galaxy S3");
        androidProductDeviceModel.put("(c1ktt/SHV-E210K)", "Galaxy S3");
        androidProductDeviceModel.put("(c1lgt/SHV-E210L)", "Galaxy S3");
        androidProductDeviceModel.put("(c1skt/SHV-E210S)", "Galaxy S3");
        androidProductDeviceModel.put("(d2att/SAMSUNG-SGH-I747)", "Galaxy S3");
        androidProductDeviceModel.put("(d2can/SGH-I747M)", "Galaxy S3");
        androidProductDeviceModel.put("(d2can/SGH-T999V)", "Galaxy S3");
        androidProductDeviceModel.put("(d2cri/SCH-R530C)", "Galaxy S3");
        androidProductDeviceModel.put("(d2dcm/Gravity)", "Galaxy S3");
        androidProductDeviceModel.put("(d2dcm/SC-06D)", "Galaxy S3");
        androidProductDeviceModel.put("(d2lteMetroPCS/SGH-T999N)", "Galaxy S3");
        androidProductDeviceModel.put("(d2ltetmo/SGH-T999L)", "Galaxy S3");
        androidProductDeviceModel.put("(d2mtr/SCH-R530M)", "Galaxy S3");
        androidProductDeviceModel.put("(d2spi/SCH-L710)", "Galaxy S3");
        androidProductDeviceModel.put("(d2spr/SPH-L710)", "Galaxy S3");
        androidProductDeviceModel.put("(d2tfnspr/SCH-S960L)", "Galaxy S3");
        androidProductDeviceModel.put("(d2tfnvzw/SCH-S968C)", "Galaxy S3");
        androidProductDeviceModel.put("(d2tmo/SGH-T999)", "Galaxy S3");
        androidProductDeviceModel.put("(d2usc/SCH-R530U)", "Galaxy S3");
        androidProductDeviceModel.put("(d2vmu/SPH-L710)", "Galaxy S3");
        androidProductDeviceModel.put("(d2vzw/SCH-I535)", "Galaxy S3");
        androidProductDeviceModel.put("(d2xar/SCH-R530X)", "Galaxy S3");
        androidProductDeviceModel.put("(m0/GT-I9300)", "Galaxy S3");
        androidProductDeviceModel.put("(m0/GT-I9300T)", "Galaxy S3");
        androidProductDeviceModel.put("(m0apt/SCH-I939)", "Galaxy S3");
        androidProductDeviceModel.put("(m0chn/GT-I9300)", "Galaxy S3");
        androidProductDeviceModel.put("(m0cmcc/GT-I9308)", "Galaxy S3");
        androidProductDeviceModel.put("(m0ctc/SCH-I939)", "Galaxy S3");
        androidProductDeviceModel.put("(m0ctcduos/SCH-I939D)", "Galaxy S3");
        androidProductDeviceModel.put("(m0skt/SHW-M440S)", "Galaxy S3");
        androidProductDeviceModel.put("(m3/GT-I9305)", "Galaxy S3");
        androidProductDeviceModel.put("(m3/GT-I9305N)", "Galaxy S3");
        androidProductDeviceModel.put("(m3/GT-I9305T)", "Galaxy S3");
        androidProductDeviceModel.put("(m3dcm/GravityQuad)", "Galaxy S3");
        androidProductDeviceModel.put("(m3dcm/SC-03E)", "Galaxy S3");
        androidProductDeviceModel.put("(SC-03E/SC-03E)", "Galaxy S3");
        // MI 2 differs from MI 2S in mode as well: MODE_NORMAL here against MODE_IN_COMMUNICATION
        // there.
        androidProductDeviceModel.put("(aries/MI 2)", "MI 2");
        // Galaxy Win is the one Samsung product mapped to DEVICE_JAVA. It also uses recording
        // preset 6 while keeping MODE_NORMAL and STREAM_MUSIC.
        androidProductDeviceModel.put("(delos3gcmcc/GT-I8558)","Galaxy Win");
        androidProductDeviceModel.put("(delos3gduosctc/SCH-I869)","Galaxy Win");
        androidProductDeviceModel.put("(delos3geur/GT-I8552)","Galaxy Win");
        androidProductDeviceModel.put("(delos3geur/GT-I8552B)","Galaxy Win");
        androidProductDeviceModel.put("(delos3gss/GT-I8550E)","Galaxy Win");
        androidProductDeviceModel.put("(delos3gss/GT-I8550L)","Galaxy Win");
        androidProductDeviceModel.put("(delosltelgt/SHV-E500L)","Galaxy Win");
        androidProductDeviceModel.put("(deloslteskt/SHV-E500S)","Galaxy Win");
        // HUAWEI Y518 yields MODE_NORMAL, DEVICE_OPENSL, preset 3 and STREAM_MUSIC.
        androidProductDeviceModel.put("(HWY518-T/HUAWEI Y518-T00)","HUAWEI Y518");
        // Hong Mi Note1 yields MODE_IN_COMMUNICATION, DEVICE_JAVA, preset 6, STREAM_VOICE_CALL and
        // AEC out gain 2.0. Both the dior and the lcsh92 device strings lead here.
        androidProductDeviceModel.put("(dior/HM NOTE 1LTE)","Hong Mi Note1");
        androidProductDeviceModel.put("(dior/HM NOTE 1LTETD)","Hong Mi Note1");
        androidProductDeviceModel.put("(dior/HM NOTE 1LTEW)","Hong Mi Note1");
        androidProductDeviceModel.put("(lcsh92_wet_tdd/HM NOTE 1TD)","Hong Mi Note1");
        androidProductDeviceModel.put("(lcsh92_wet_jb9/HM NOTE 1W)","Hong Mi Note1");
        // MEITU has no rows in the settings tables, so every getter returns its fallback for it.
        androidProductDeviceModel.put("(MK150/MK150)", "MEITU");
        
        // Galaxy Note has no rows in the settings tables. Its keys repeat one string on both sides
        // of the slash, as in "(GT-N7000/GT-N7000)".
        androidProductDeviceModel.put("(GT-I9220/GT-I9220)","Galaxy Note");
        androidProductDeviceModel.put("(GT-I9228/GT-I9228)","Galaxy Note");
        androidProductDeviceModel.put("(GT-N7000/GT-N7000)","Galaxy Note");
        androidProductDeviceModel.put("(GT-N7005/GT-N7005)","Galaxy Note");
        androidProductDeviceModel.put("(SC-05D/SC-05D)","Galaxy Note");
        androidProductDeviceModel.put("(SCH-i889/SCH-i889)","Galaxy Note");
        androidProductDeviceModel.put("(SGH-I717/SAMSUNG-SGH-I717)","Galaxy Note");
        androidProductDeviceModel.put("(SGH-I717/SGH-I717)","Galaxy Note");
        androidProductDeviceModel.put("(SGH-I717D/SGH-I717D)","Galaxy Note");
        androidProductDeviceModel.put("(SGH-I717M/SGH-I717M)","Galaxy Note");
        androidProductDeviceModel.put("(SGH-I717R/SGH-I717R)","Galaxy Note");
        androidProductDeviceModel.put("(SGH-T879/SGH-T879)","Galaxy Note");
        androidProductDeviceModel.put("(SHV-E160K/SHV-E160K)","Galaxy Note");
        androidProductDeviceModel.put("(SHV-E160L/SHV-E160L)","Galaxy Note");
        androidProductDeviceModel.put("(SHV-E160S/SHV-E160S)","Galaxy Note");
        
        // HUAWEI Mate7 yields MODE_NORMAL, DEVICE_OPENSL, preset 3 and STREAM_MUSIC.
        androidProductDeviceModel.put("(hwmt7/HUAWEI MT7-UL00)", "HUAWEI Mate7");
        // MOTO X differs from MOTO G in stream type and preset: STREAM_MUSIC and 3 against
        // STREAM_VOICE_CALL and 4. "(ghost/XT1053)", "(ghost/XT1058)" and "(victara/XT1097)" are
        // each put twice with the same value.
        androidProductDeviceModel.put("(ghost/XT1049)", "MOTO X");
        androidProductDeviceModel.put("(ghost/XT1050)", "MOTO X");
        androidProductDeviceModel.put("(ghost/XT1052)", "MOTO X");
        androidProductDeviceModel.put("(ghost/XT1053)", "MOTO X");
        androidProductDeviceModel.put("(ghost/XT1053)", "MOTO X");
        androidProductDeviceModel.put("(ghost/XT1055)", "MOTO X");
        androidProductDeviceModel.put("(ghost/XT1056)", "MOTO X");
        androidProductDeviceModel.put("(ghost/XT1058)", "MOTO X");
        androidProductDeviceModel.put("(ghost/XT1058)", "MOTO X");
        androidProductDeviceModel.put("(ghost/XT1060)", "MOTO X");
        androidProductDeviceModel.put("(victara/XT1092)", "MOTO X");
        androidProductDeviceModel.put("(victara/XT1093)", "MOTO X");
        androidProductDeviceModel.put("(victara/XT1094)", "MOTO X");
        androidProductDeviceModel.put("(victara/XT1095)", "MOTO X");
        androidProductDeviceModel.put("(victara/XT1096)", "MOTO X");
        androidProductDeviceModel.put("(victara/XT1097)", "MOTO X");
        androidProductDeviceModel.put("(victara/XT1097)", "MOTO X");
        androidProductDeviceModel.put("(victara/XT1098)", "MOTO X");
        // ZTE V5 yields MODE_IN_COMMUNICATION, DEVICE_JAVA, preset 6 and STREAM_VOICE_CALL, and is
        // the only product with color algorithm 1.
        androidProductDeviceModel.put("(V9180/V9180)", "ZTE V5");

        // MI 4 yields MODE_IN_COMMUNICATION, DEVICE_JAVA, preset 7, STREAM_VOICE_CALL and color
        // algorithm 3, the same color value as both MI 3 names.
        androidProductDeviceModel.put("(cancro/MI 4LTE)", "MI 4");
        androidProductDeviceModel.put("(cancro/MI 4C)", "MI 4");
        androidProductDeviceModel.put("(cancro/MI 4W)", "MI 4");
        // Nexus 4 has no rows in the settings tables and receives every fallback.
        androidProductDeviceModel.put("(mako/Nexus 4)", "Nexus 4");
        // Coolpad 5950 yields MODE_NORMAL, DEVICE_OPENSL, preset 3 and STREAM_MUSIC.
        androidProductDeviceModel.put("(Coolpad5950/Coolpad 5950)", "Coolpad 5950");
        // MI NOTE differs from MI 4 only in stream type, STREAM_MUSIC instead of
        // STREAM_VOICE_CALL.
        androidProductDeviceModel.put("(virgo/MI NOTE LTE)", "MI NOTE");
        // meizu_mx4 has no rows in the settings tables and receives every fallback.
        androidProductDeviceModel.put("(mx4/MX4)", "meizu_mx4");

        // Galaxy Note4 appears only in the color and filter tables, where it gets color algorithm
        // 5. All audio getters return their fallbacks for it.
        androidProductDeviceModel.put("(tre3caltektt/SM-N916K)","Galaxy Note4");
        androidProductDeviceModel.put("(tre3caltelgt/SM-N916L)","Galaxy Note4");
        androidProductDeviceModel.put("(tre3calteskt/SM-N916S)","Galaxy Note4");
        androidProductDeviceModel.put("(tre3g/SM-N910H)","Galaxy Note4");
        androidProductDeviceModel.put("(trelte/SM-N910C)","Galaxy Note4");
        androidProductDeviceModel.put("(treltektt/SM-N910K)","Galaxy Note4");
        androidProductDeviceModel.put("(treltelgt/SM-N910L)","Galaxy Note4");
        androidProductDeviceModel.put("(trelteskt/SM-N910S)","Galaxy Note4");
        androidProductDeviceModel.put("(trhplte/SM-N910U)","Galaxy Note4");
        androidProductDeviceModel.put("(trlte/SM-N910F)","Galaxy Note4");
        androidProductDeviceModel.put("(trlte/SM-N910G)","Galaxy Note4");
        androidProductDeviceModel.put("(trlte/SM-N910X)","Galaxy Note4");
        androidProductDeviceModel.put("(trlteatt/SAMSUNG-SM-N910A)","Galaxy Note4");
        androidProductDeviceModel.put("(trlteatt/SM-N910F)","Galaxy Note4");
        androidProductDeviceModel.put("(trltecan/SM-N910W8)","Galaxy Note4");
        androidProductDeviceModel.put("(trltechn/SM-N9100)","Galaxy Note4");
        androidProductDeviceModel.put("(trltechn/SM-N9106W)","Galaxy Note4");
        androidProductDeviceModel.put("(trltechn/SM-N9108V)","Galaxy Note4");
        androidProductDeviceModel.put("(trltechn/SM-N9109W)","Galaxy Note4");
        androidProductDeviceModel.put("(trltechnzh/SM-N9100)","Galaxy Note4");
        androidProductDeviceModel.put("(trltespr/SM-N910P)","Galaxy Note4");
        androidProductDeviceModel.put("(trltetmo/SM-N910T)","Galaxy Note4");
        androidProductDeviceModel.put("(trltetmo/SM-N910T2)","Galaxy Note4");
        androidProductDeviceModel.put("(trlteusc/SM-N910R4)","Galaxy Note4");
        androidProductDeviceModel.put("(trltevzw/SM-N910V)","Galaxy Note4");

        // Galaxy S6 appears only in the color and filter tables, where it gets color algorithm 4.
        // Its audio settings come from the fallbacks, for example recording preset 4 through the
        // DEVICE_OPENSL branch.
        androidProductDeviceModel.put("(zeroflte/SM-G920F)","Galaxy S6");
        androidProductDeviceModel.put("(zeroflte/SM-G920I)","Galaxy S6");
        androidProductDeviceModel.put("(zeroflte/SM-G920X)","Galaxy S6");
        androidProductDeviceModel.put("(zeroflteaio/SAMSUNG-SM-G920AZ)","Galaxy S6");
        androidProductDeviceModel.put("(zeroflteatt/SAMSUNG-SM-G920A)","Galaxy S6");
        androidProductDeviceModel.put("(zerofltebmc/SM-G920W8)","Galaxy S6");
        androidProductDeviceModel.put("(zerofltechn/SM-G9200)","Galaxy S6");
        androidProductDeviceModel.put("(zerofltechn/SM-G9208)","Galaxy S6");
        androidProductDeviceModel.put("(zerofltectc/SM-G9209)","Galaxy S6");
        androidProductDeviceModel.put("(zerofltektt/SM-G920K)","Galaxy S6");
        androidProductDeviceModel.put("(zerofltelgt/SM-G920L)","Galaxy S6");
        androidProductDeviceModel.put("(zerofltemtr/SM-G920T1)","Galaxy S6");
        androidProductDeviceModel.put("(zeroflteskt/SM-G920S)","Galaxy S6");
        androidProductDeviceModel.put("(zerofltespr/SM-G920P)","Galaxy S6");
        androidProductDeviceModel.put("(zerofltetmo/SM-G920T)","Galaxy S6");
        androidProductDeviceModel.put("(zeroflteusc/SM-G920R4)","Galaxy S6");
        androidProductDeviceModel.put("(zerofltevzw/SM-G920V)","Galaxy S6");

        // Of the names in this group, z9_max, huawei_p7 and vivo_x710 have audio rows:
        // MODE_IN_COMMUNICATION, DEVICE_JAVA, preset 7 and STREAM_VOICE_CALL. HTC_D820u, dazen_X7,
        // Honor6 and mx2 have no rows and take the fallbacks.
        androidProductDeviceModel.put("(htc_a51dtul/HTC D820u)", "HTC_D820u"); 
        androidProductDeviceModel.put("(CP8691_00/dazen X7)", "dazen_X7"); 
        androidProductDeviceModel.put("(hwH60/H60-L01)", "Honor6");
        androidProductDeviceModel.put("(NX505J/NX505J)", "z9_max");
        androidProductDeviceModel.put("(hwp7/HUAWEI P7-L07)", "huawei_p7");
        androidProductDeviceModel.put("(msm8974/vivo X710L)", "vivo_x710");
        androidProductDeviceModel.put("(mx2/M040)", "mx2");
        
        // audio mode 
        androidProductAudioMode.put("default", AudioManager.MODE_IN_COMMUNICATION);
        // The "default" row holds MODE_IN_COMMUNICATION, the same value getAudioMode returns for a
        // missing name, so an unmatched handset gets the same mode whether or not getProduct
        // returned "default".
        androidProductAudioMode.put("Galaxy Grand2",AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("Galaxy Note2",AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("Galaxy S3",AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("Galaxy S4",AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("Galaxy S4 Mini",AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("Galaxy Win",AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("Nexus 5",AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("MI 2",AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("MI 2S",AudioManager.MODE_IN_COMMUNICATION);
        androidProductAudioMode.put("MI 2A",AudioManager.MODE_IN_COMMUNICATION);
        androidProductAudioMode.put("MI 3 (CDMA)",AudioManager.MODE_IN_COMMUNICATION);
        androidProductAudioMode.put("MI 3 (TD)",AudioManager.MODE_IN_COMMUNICATION);
        androidProductAudioMode.put("MI 4",AudioManager.MODE_IN_COMMUNICATION);
        androidProductAudioMode.put("MI NOTE", AudioManager.MODE_IN_COMMUNICATION);
        androidProductAudioMode.put("Hong Mi", AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("Hong Mi Note1", AudioManager.MODE_IN_COMMUNICATION);
        androidProductAudioMode.put("MOTO G", AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("MOTO X", AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("HUAWEI Mate7", AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("HUAWEI Y518", AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("LG G2", AudioManager.MODE_IN_COMMUNICATION);
        androidProductAudioMode.put("HTC One (E8)", AudioManager.MODE_IN_COMMUNICATION);
        androidProductAudioMode.put("HTC One (M8)", AudioManager.MODE_IN_COMMUNICATION);
        androidProductAudioMode.put("HTC One (M7)", AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("Xperia Z1", AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("ZTE V5",  AudioManager.MODE_IN_COMMUNICATION);
        androidProductAudioMode.put("Coolpad 5950",  AudioManager.MODE_NORMAL);
        androidProductAudioMode.put("z9_max",  AudioManager.MODE_IN_COMMUNICATION);
        androidProductAudioMode.put("huawei_p7",  AudioManager.MODE_IN_COMMUNICATION);
        androidProductAudioMode.put("vivo_x710",  AudioManager.MODE_IN_COMMUNICATION);

		// audio device
		androidProductAudioDevice.put("default", DEVICE_OPENSL);
		// The "default" row holds DEVICE_OPENSL, matching getAudioDevice's fallback.
		// getRecordingPreset and getStreamType depend on this table through getAudioDevice.
		androidProductAudioDevice.put("Galaxy Grand2",DEVICE_OPENSL);
		androidProductAudioDevice.put("Galaxy Note2",DEVICE_OPENSL);
		androidProductAudioDevice.put("Galaxy S3",DEVICE_OPENSL);
		androidProductAudioDevice.put("Galaxy S4",DEVICE_OPENSL);
		androidProductAudioDevice.put("Galaxy S4 Mini",DEVICE_OPENSL);
		androidProductAudioDevice.put("Galaxy Win",DEVICE_JAVA);
		androidProductAudioDevice.put("Nexus 5",DEVICE_OPENSL);
		androidProductAudioDevice.put("MI 2",DEVICE_OPENSL);
		androidProductAudioDevice.put("MI 2S",DEVICE_JAVA);
		androidProductAudioDevice.put("MI 2A",DEVICE_JAVA);
		androidProductAudioDevice.put("MI 3 (CDMA)",DEVICE_JAVA);
		androidProductAudioDevice.put("MI 3 (TD)",DEVICE_JAVA);
		androidProductAudioDevice.put("MI 4",DEVICE_JAVA);
		androidProductAudioDevice.put("MI NOTE", DEVICE_JAVA);
		androidProductAudioDevice.put("Hong Mi", DEVICE_OPENSL);
		androidProductAudioDevice.put("Hong Mi Note1", DEVICE_JAVA);
		androidProductAudioDevice.put("MOTO G", DEVICE_OPENSL);
		androidProductAudioDevice.put("MOTO X", DEVICE_OPENSL);
		androidProductAudioDevice.put("HUAWEI Mate7", DEVICE_OPENSL);
		androidProductAudioDevice.put("HUAWEI Y518", DEVICE_OPENSL);
		androidProductAudioDevice.put("LG G2", DEVICE_OPENSL);
		androidProductAudioDevice.put("HTC One (E8)", DEVICE_JAVA);
		androidProductAudioDevice.put("HTC One (M8)", DEVICE_JAVA);
		androidProductAudioDevice.put("HTC One (M7)", DEVICE_OPENSL);
		androidProductAudioDevice.put("Xperia Z1", DEVICE_OPENSL);
        androidProductAudioDevice.put("ZTE V5", DEVICE_JAVA);
        androidProductAudioDevice.put("Coolpad 5950", DEVICE_OPENSL);
        androidProductAudioDevice.put("z9_max", DEVICE_JAVA);
        androidProductAudioDevice.put("huawei_p7", DEVICE_JAVA);
        androidProductAudioDevice.put("vivo_x710", DEVICE_JAVA);
        
        // use webrtc audio
        androidProductUseWebRTC.put("default", 1);
        // Every row here, "default" included, holds 1, and a missing name also yields true, so
        // isUseWebRTC returns true for every product name.
        androidProductUseWebRTC.put("Galaxy Grand2",1);
        androidProductUseWebRTC.put("Galaxy Note2",1);
        androidProductUseWebRTC.put("Galaxy S3",1);
        androidProductUseWebRTC.put("Galaxy S4",1);
        androidProductUseWebRTC.put("Galaxy S4 Mini",1);
        androidProductUseWebRTC.put("Galaxy Win",1);
        androidProductUseWebRTC.put("Nexus 5",1);
        androidProductUseWebRTC.put("MI 2",1);
        androidProductUseWebRTC.put("MI 2S",1);
        androidProductUseWebRTC.put("MI 2A",1);
        androidProductUseWebRTC.put("MI 3 (CDMA)",1);
        androidProductUseWebRTC.put("MI 3 (TD)",1);
        androidProductUseWebRTC.put("MI 4",1);
        androidProductUseWebRTC.put("MI NOTE", 1);
        androidProductUseWebRTC.put("Hong Mi", 1);
        androidProductUseWebRTC.put("Hong Mi Note1", 1);
        androidProductUseWebRTC.put("MOTO G", 1);
        androidProductUseWebRTC.put("MOTO X", 1);
        androidProductUseWebRTC.put("HUAWEI Mate7", 1);
        androidProductUseWebRTC.put("HUAWEI Y518", 1);
        androidProductUseWebRTC.put("LG G2", 1);
        androidProductUseWebRTC.put("HTC One (E8)", 1);
        androidProductUseWebRTC.put("HTC One (M8)", 1);
        androidProductUseWebRTC.put("HTC One (M7)", 1);
        androidProductUseWebRTC.put("Xperia Z1", 1);
        androidProductUseWebRTC.put("ZTE V5", 1);
        androidProductUseWebRTC.put("Coolpad 5950", 1);
        androidProductUseWebRTC.put("z9_max", 1);
        androidProductUseWebRTC.put("huawei_p7", 1);
        androidProductUseWebRTC.put("vivo_x710", 1);
        
        // use recording preset
        androidProductRecordingPreset.put("default", 4);
        // Values are opaque integer codes returned as-is by getRecordingPreset. The "default" row
        // holds 4, the same value the fallback produces once getAudioDevice resolves a missing
        // name to DEVICE_OPENSL.
        androidProductRecordingPreset.put("Galaxy Grand2",3);
        androidProductRecordingPreset.put("Galaxy Note2",3);
        androidProductRecordingPreset.put("Galaxy S3",3);
        androidProductRecordingPreset.put("Galaxy S4",3);
        androidProductRecordingPreset.put("Galaxy S4 Mini",3);
        androidProductRecordingPreset.put("Galaxy Win",6);
        androidProductRecordingPreset.put("Nexus 5",4);
        androidProductRecordingPreset.put("MI 2",3);
        androidProductRecordingPreset.put("MI 2S",7);
        androidProductRecordingPreset.put("MI 2A",7);
        androidProductRecordingPreset.put("MI 3 (CDMA)",7);
        androidProductRecordingPreset.put("MI 3 (TD)",0);
        androidProductRecordingPreset.put("MI 4",7);
        androidProductRecordingPreset.put("MI NOTE", 7);
        androidProductRecordingPreset.put("Hong Mi", 3);
        androidProductRecordingPreset.put("Hong Mi Note1", 6);
        androidProductRecordingPreset.put("MOTO G", 4);
        androidProductRecordingPreset.put("MOTO X", 3);
        androidProductRecordingPreset.put("HUAWEI Mate7", 3);
        androidProductRecordingPreset.put("HUAWEI Y518", 3);
        androidProductRecordingPreset.put("LG G2", 4);
        androidProductRecordingPreset.put("HTC One (E8)", 5);
        androidProductRecordingPreset.put("HTC One (M8)", 7);
        androidProductRecordingPreset.put("HTC One (M7)", 3);
        androidProductRecordingPreset.put("Xperia Z1", 3);
        androidProductRecordingPreset.put("ZTE V5", 6);
        androidProductRecordingPreset.put("Coolpad 5950", 3);
        androidProductRecordingPreset.put("z9_max", 7);
        androidProductRecordingPreset.put("huawei_p7", 7);
        androidProductRecordingPreset.put("vivo_x710", 7);
        
		// use stream type
		androidProductStreamType.put("default", AudioManager.STREAM_VOICE_CALL);
		// Only two stream constants are used: STREAM_MUSIC for most Samsung, Sony and Huawei rows,
		// and STREAM_VOICE_CALL for the rest, including "default".
		androidProductStreamType.put("Galaxy Grand2",AudioManager.STREAM_MUSIC);
		androidProductStreamType.put("Galaxy Note2",AudioManager.STREAM_MUSIC);
		androidProductStreamType.put("Galaxy S3",AudioManager.STREAM_MUSIC);
		androidProductStreamType.put("Galaxy S4",AudioManager.STREAM_MUSIC);
		androidProductStreamType.put("Galaxy S4 Mini",AudioManager.STREAM_MUSIC);
		androidProductStreamType.put("Galaxy Win",AudioManager.STREAM_MUSIC);
		androidProductStreamType.put("Nexus 5",AudioManager.STREAM_MUSIC);
		androidProductStreamType.put("MI 2",AudioManager.STREAM_MUSIC);
		androidProductStreamType.put("MI 2S",AudioManager.STREAM_VOICE_CALL);
		androidProductStreamType.put("MI 2A",AudioManager.STREAM_VOICE_CALL);
		androidProductStreamType.put("MI 3 (CDMA)",AudioManager.STREAM_VOICE_CALL);
		androidProductStreamType.put("MI 3 (TD)",AudioManager.STREAM_VOICE_CALL);
		androidProductStreamType.put("MI 4",AudioManager.STREAM_VOICE_CALL);
		androidProductStreamType.put("MI NOTE", AudioManager.STREAM_MUSIC);
		androidProductStreamType.put("Hong Mi", AudioManager.STREAM_MUSIC);
		androidProductStreamType.put("Hong Mi Note1", AudioManager.STREAM_VOICE_CALL);
		androidProductStreamType.put("MOTO G", AudioManager.STREAM_VOICE_CALL);
		androidProductStreamType.put("MOTO X", AudioManager.STREAM_MUSIC);
		androidProductStreamType.put("HUAWEI Mate7", AudioManager.STREAM_MUSIC);
		androidProductStreamType.put("HUAWEI Y518", AudioManager.STREAM_MUSIC);
		androidProductStreamType.put("LG G2", AudioManager.STREAM_VOICE_CALL);
		androidProductStreamType.put("HTC One (E8)", AudioManager.STREAM_VOICE_CALL);
		androidProductStreamType.put("HTC One (M8)", AudioManager.STREAM_VOICE_CALL);
		androidProductStreamType.put("HTC One (M7)", AudioManager.STREAM_MUSIC);
		androidProductStreamType.put("Xperia Z1", AudioManager.STREAM_MUSIC);
        androidProductStreamType.put("ZTE V5", AudioManager.STREAM_VOICE_CALL);
        androidProductStreamType.put("Coolpad 5950", AudioManager.STREAM_MUSIC);
        androidProductStreamType.put("z9_max", AudioManager.STREAM_VOICE_CALL);
        androidProductStreamType.put("huawei_p7", AudioManager.STREAM_VOICE_CALL);
        androidProductStreamType.put("vivo_x710", AudioManager.STREAM_VOICE_CALL);
		
		// use echo path
		androidProductAECoutGain.put("default", (float)1.0);
		// Only four products get 2.0 here: Galaxy S4, Hong Mi Note1, LG G2 and HTC One (E8).
		// Everything else, including "default" and any missing name, gets 1.0.
		androidProductAECoutGain.put("Galaxy Grand2",(float)1.0);
		androidProductAECoutGain.put("Galaxy Note2",(float)1.0);
		androidProductAECoutGain.put("Galaxy S3",(float)1.0);
		androidProductAECoutGain.put("Galaxy S4",(float)2.0);
		androidProductAECoutGain.put("Galaxy S4 Mini",(float)1.0);
		androidProductAECoutGain.put("Galaxy Win",(float)1.0);
		androidProductAECoutGain.put("Nexus 5",(float)1.0);
		androidProductAECoutGain.put("MI 2",(float)1.0);
		androidProductAECoutGain.put("MI 2S",(float)1.0);
		androidProductAECoutGain.put("MI 2A",(float)1.0);
		androidProductAECoutGain.put("MI 3 (CDMA)",(float)1.0);
		androidProductAECoutGain.put("MI 3 (TD)",(float)1.0);
		androidProductAECoutGain.put("MI 4",(float)1.0);
		androidProductAECoutGain.put("MI NOTE", (float)1.0);
		androidProductAECoutGain.put("Hong Mi", (float)1.0);
		androidProductAECoutGain.put("Hong Mi Note1", (float)2.0);
		androidProductAECoutGain.put("MOTO G", (float)1.0);
		androidProductAECoutGain.put("MOTO X", (float)1.0);
		androidProductAECoutGain.put("HUAWEI Mate7", (float)1.0);
		androidProductAECoutGain.put("HUAWEI Y518", (float)1.0);
		androidProductAECoutGain.put("LG G2", (float)2.0);
		androidProductAECoutGain.put("HTC One (E8)", (float)2.0);
		androidProductAECoutGain.put("HTC One (M8)", (float)1.0);
		androidProductAECoutGain.put("HTC One (M7)", (float)1.0);
		androidProductAECoutGain.put("Xperia Z1", (float)1.0);
        androidProductAECoutGain.put("ZTE V5", (float)1.0);
        androidProductAECoutGain.put("Coolpad 5950", (float)1.0);
        androidProductAECoutGain.put("z9_max", (float)1.0);
        androidProductAECoutGain.put("huawei_p7", (float)1.0);
        androidProductAECoutGain.put("vivo_x710", (float)1.0);
		
		// use voice path
		androidProductFarendGain.put("default", (float)1.0);
		// Every row holds 1.0, and a missing name also gives 1.0, so getFarendGain currently
		// returns 1.0 for any product.
		androidProductFarendGain.put("Galaxy Grand2",(float)1.0);
		androidProductFarendGain.put("Galaxy Note2",(float)1.0);
		androidProductFarendGain.put("Galaxy S3",(float)1.0);
		androidProductFarendGain.put("Galaxy S4",(float)1.0);
		androidProductFarendGain.put("Galaxy S4 Mini",(float)1.0);
		androidProductFarendGain.put("Galaxy Win",(float)1.0);
		androidProductFarendGain.put("Nexus 5",(float)1.0);
		androidProductFarendGain.put("MI 2",(float)1.0);
		androidProductFarendGain.put("MI 2S",(float)1.0);
		androidProductFarendGain.put("MI 2A",(float)1.0);
		androidProductFarendGain.put("MI 3 (CDMA)",(float)1.0);
		androidProductFarendGain.put("MI 3 (TD)",(float)1.0);
		androidProductFarendGain.put("MI 4",(float)1.0);
		androidProductFarendGain.put("MI NOTE", (float)1.0);
		androidProductFarendGain.put("Hong Mi", (float)1.0);
		androidProductFarendGain.put("Hong Mi Note1", (float)1.0);
		androidProductFarendGain.put("MOTO G", (float)1.0);
		androidProductFarendGain.put("MOTO X", (float)1.0);
		androidProductFarendGain.put("HUAWEI Mate7", (float)1.0);
		androidProductFarendGain.put("HUAWEI Y518", (float)1.0);
		androidProductFarendGain.put("LG G2", (float)1.0);
		androidProductFarendGain.put("HTC One (E8)", (float)1.0);
		androidProductFarendGain.put("HTC One (M8)", (float)1.0);
		androidProductFarendGain.put("HTC One (M7)", (float)1.0);
        androidProductFarendGain.put("Xperia Z1", (float)1.0);
        androidProductFarendGain.put("ZTE V5", (float)1.0);
        androidProductFarendGain.put("Coolpad 5950", (float)1.0);
        androidProductFarendGain.put("z9_max", (float)1.0);
        androidProductFarendGain.put("huawei_p7", (float)1.0);
        androidProductFarendGain.put("vivo_x710", (float)1.0);
        
		// use echo path
		androidProductGameAECoutGain.put("default", (float)1.0);
		// Holds the same values as androidProductAECoutGain row for row, with 2.0 for Galaxy S4,
		// Hong Mi Note1, LG G2 and HTC One (E8). The normal and game getters therefore agree
		// unless one table is edited.
		androidProductGameAECoutGain.put("Galaxy Grand2",(float)1.0);
		androidProductGameAECoutGain.put("Galaxy Note2",(float)1.0);
		androidProductGameAECoutGain.put("Galaxy S3",(float)1.0);
		androidProductGameAECoutGain.put("Galaxy S4",(float)2.0);
		androidProductGameAECoutGain.put("Galaxy S4 Mini",(float)1.0);
		androidProductGameAECoutGain.put("Galaxy Win",(float)1.0);
		androidProductGameAECoutGain.put("Nexus 5",(float)1.0);
		androidProductGameAECoutGain.put("MI 2",(float)1.0);
		androidProductGameAECoutGain.put("MI 2S",(float)1.0);
		androidProductGameAECoutGain.put("MI 2A",(float)1.0);
		androidProductGameAECoutGain.put("MI 3 (CDMA)",(float)1.0);
		androidProductGameAECoutGain.put("MI 3 (TD)",(float)1.0);
		androidProductGameAECoutGain.put("MI 4",(float)1.0);
		androidProductGameAECoutGain.put("MI NOTE", (float)1.0);
		androidProductGameAECoutGain.put("Hong Mi", (float)1.0);
		androidProductGameAECoutGain.put("Hong Mi Note1", (float)2.0);
		androidProductGameAECoutGain.put("MOTO G", (float)1.0);
		androidProductGameAECoutGain.put("MOTO X", (float)1.0);
		androidProductGameAECoutGain.put("HUAWEI Mate7", (float)1.0);
		androidProductGameAECoutGain.put("HUAWEI Y518", (float)1.0);
		androidProductGameAECoutGain.put("LG G2", (float)2.0);
		androidProductGameAECoutGain.put("HTC One (E8)", (float)2.0);
		androidProductGameAECoutGain.put("HTC One (M8)", (float)1.0);
		androidProductGameAECoutGain.put("HTC One (M7)", (float)1.0);
		androidProductGameAECoutGain.put("Xperia Z1", (float)1.0);
        androidProductGameAECoutGain.put("ZTE V5", (float)1.0);
        androidProductGameAECoutGain.put("Coolpad 5950", (float)1.0);
        androidProductGameAECoutGain.put("z9_max", (float)1.0);
        androidProductGameAECoutGain.put("huawei_p7", (float)1.0);
        androidProductGameAECoutGain.put("vivo_x710", (float)1.0);
		
		// use voice path
		androidProductGameFarendGain.put("default", (float)1.0);
		// Every row holds 1.0, matching getGameFarendGain's fallback, so any product gets 1.0.
		androidProductGameFarendGain.put("Galaxy Grand2",(float)1.0);
		androidProductGameFarendGain.put("Galaxy Note2",(float)1.0);
		androidProductGameFarendGain.put("Galaxy S3",(float)1.0);
		androidProductGameFarendGain.put("Galaxy S4",(float)1.0);
		androidProductGameFarendGain.put("Galaxy S4 Mini",(float)1.0);
		androidProductGameFarendGain.put("Galaxy Win",(float)1.0);
		androidProductGameFarendGain.put("Nexus 5",(float)1.0);
		androidProductGameFarendGain.put("MI 2",(float)1.0);
		androidProductGameFarendGain.put("MI 2S",(float)1.0);
		androidProductGameFarendGain.put("MI 2A",(float)1.0);
		androidProductGameFarendGain.put("MI 3 (CDMA)",(float)1.0);
		androidProductGameFarendGain.put("MI 3 (TD)",(float)1.0);
		androidProductGameFarendGain.put("MI 4",(float)1.0);
		androidProductGameFarendGain.put("MI NOTE", (float)1.0);
		androidProductGameFarendGain.put("Hong Mi", (float)1.0);
		androidProductGameFarendGain.put("Hong Mi Note1", (float)1.0);
		androidProductGameFarendGain.put("MOTO G", (float)1.0);
		androidProductGameFarendGain.put("MOTO X", (float)1.0);
		androidProductGameFarendGain.put("HUAWEI Mate7", (float)1.0);
		androidProductGameFarendGain.put("HUAWEI Y518", (float)1.0);
		androidProductGameFarendGain.put("LG G2", (float)1.0);
		androidProductGameFarendGain.put("HTC One (E8)", (float)1.0);
		androidProductGameFarendGain.put("HTC One (M8)", (float)1.0);
		androidProductGameFarendGain.put("HTC One (M7)", (float)1.0);
		androidProductGameFarendGain.put("Xperia Z1", (float)1.0);
        androidProductGameFarendGain.put("ZTE V5", (float)1.0);
        androidProductGameFarendGain.put("Coolpad 5950", (float)1.0);
        androidProductGameFarendGain.put("z9_max", (float)1.0);
        androidProductGameFarendGain.put("huawei_p7", (float)1.0);
        androidProductGameFarendGain.put("vivo_x710", (float)1.0);

		// Color enhance algorithm
		androidColorAlgorithm.put("default", 0);
		// Each color-enhanced product gets its own algorithm code from 1 to 5, with the two MI 3
		// names and MI 4 sharing 3. "default" and unlisted names get 0.
		androidColorAlgorithm.put("ZTE V5", 1);
		androidColorAlgorithm.put("LG G2", 2);
		androidColorAlgorithm.put("MI 3 (CDMA)", 3);
		androidColorAlgorithm.put("MI 3 (TD)", 3);
		androidColorAlgorithm.put("MI 4", 3);
		androidColorAlgorithm.put("Galaxy S6", 4);
		androidColorAlgorithm.put("Galaxy Note4", 5);
		
		// Color enhance strength
		androidColorStrength.put("default", (float) 1.0);
		// Every row holds 1.0, the same value getColorStrength returns for a missing name.
		androidColorStrength.put("ZTE V5", (float) 1.0);
		androidColorStrength.put("LG G2", (float) 1.0);
		androidColorStrength.put("MI 3 (CDMA)", (float) 1.0);
		androidColorStrength.put("MI 3 (TD)", (float) 1.0);
		androidColorStrength.put("MI 4", (float) 1.0);
		androidColorStrength.put("Galaxy S6", (float) 1.0);
		androidColorStrength.put("Galaxy Note4", (float) 1.0);
		
		// Filter algorithm
		androidFilterAlgorithm.put("default", 0);
		// Every row holds 0, so getFilterAlgorithm returns 0 for any product.
		androidFilterAlgorithm.put("ZTE V5", 0);
		androidFilterAlgorithm.put("LG G2", 0);
		androidFilterAlgorithm.put("MI 3 (CDMA)", 0);
		androidFilterAlgorithm.put("MI 3 (TD)", 0);
		androidFilterAlgorithm.put("MI 4", 0);
		androidFilterAlgorithm.put("Galaxy S6", 0);
		androidFilterAlgorithm.put("Galaxy Note4", 0);
		
		// Filter algorithm strength
		androidFilterStrength.put("default", (float) 1.0);
		// LG G2 is the only row below 1.0, at 0.2. Every other row and any missing name yields
		// 1.0.
		androidFilterStrength.put("ZTE V5", (float) 1.0);
		androidFilterStrength.put("LG G2", (float)0.2);
		androidFilterStrength.put("MI 3 (CDMA)", (float)1.0);
		androidFilterStrength.put("MI 3 (TD)",  (float)1.0);
		androidFilterStrength.put("MI 4", (float)1.0);
		androidFilterStrength.put("Galaxy S6", (float)1.0);
		androidFilterStrength.put("Galaxy Note4",  (float)1.0);
		
		// Color enhance algo setted
		androidColorResrved.put("default", -1);
		// Every row holds -1, equal to the fallback in getColorResrved.
		androidColorResrved.put("ZTE V5", -1);
		androidColorResrved.put("LG G2", -1);
		androidColorResrved.put("MI 3 (CDMA)", -1);
		androidColorResrved.put("MI 3 (TD)", -1);
		androidColorResrved.put("MI 4", -1);
		androidColorResrved.put("Galaxy S6", -1);
		androidColorResrved.put("Galaxy Note4", -1);
	}

	/**
	 * Builds the key "(" + device + "/" + model + ")" and looks it up twice, once to test for null
	 * and once to return the value. For device "hammerhead" and model "Nexus 5" the key
	 * "(hammerhead/Nexus 5)" yields "Nexus 5", while an unknown pair yields the string "default".
	 * A null argument is concatenated as the text "null", which matches no key and so also gives
	 * "default".
	 */
	public static String getProduct(String device, String model) {
		return androidProductDeviceModel.get("(" + device + "/" + model + 
				")") == null ? "default" : androidProductDeviceModel.get("(" + device + "/" + model + ")");
	}

	/**
	 * Unboxes the stored Integer. For a name with no row, such as "Galaxy Note3", it returns
	 * MODE_IN_COMMUNICATION without touching the "default" row.
	 */
	public static int getAudioMode(String product) {
		Integer mode = androidProductAudioMode.get(product);
		if (mode == null) {
			return AudioManager.MODE_IN_COMMUNICATION;
		} 
		return mode.intValue();
	}
	
	/**
	 * Returns DEVICE_OPENSL or DEVICE_JAVA from the table, and DEVICE_OPENSL for a name with no
	 * row. Two other getters call it to choose their fallbacks.
	 */
	public static int getAudioDevice(String product) {
		Integer dev = androidProductAudioDevice.get(product);
		if (dev == null) {
			return DEVICE_OPENSL;
		} 
		return dev.intValue();
	}
	
	/**
	 * Treats a missing row and a stored 1 as true, and any other stored integer as false.
	 */
	public static boolean isUseWebRTC(String product) {
		Integer useWebRTC = androidProductUseWebRTC.get(product);
		if (useWebRTC == null) {
			return true;
		} 
		if (useWebRTC.intValue() == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Looks up the preset first, but computes the audio device before the null test because the
	 * fallback depends on it. A name with no row gets 4 when the device is DEVICE_OPENSL and 7
	 * otherwise; for example "Galaxy S6" has no device row, resolves to DEVICE_OPENSL, and
	 * therefore gets 4. A name with a row, such as "MI 3 (TD)", returns the stored value, 0,
	 * without using the device.
	 */
	public static int getRecordingPreset(String product) {
		Integer type = androidProductRecordingPreset.get(product);
		int dev = HWAndroidDeviceCfg.getAudioDevice(product);
		if (type == null) {
			if (dev == DEVICE_OPENSL) 
				return  4;
			else
				return 7;  
		} 
		return type.intValue();
	}
	
	/**
	 * Like getRecordingPreset it fetches the audio device, but both fallback branches return
	 * STREAM_VOICE_CALL, so a name with no row gets STREAM_VOICE_CALL whatever its device is. A
	 * name with a row returns the stored constant, for example STREAM_MUSIC for "Xperia Z1".
	 */
	public static int getStreamType(String product) {
		Integer type = androidProductStreamType.get(product);
		int dev = HWAndroidDeviceCfg.getAudioDevice(product);
		if (type == null) {
				if (dev == DEVICE_OPENSL) 
					return  AudioManager.STREAM_VOICE_CALL;
				else
					return AudioManager.STREAM_VOICE_CALL;  
		} 
		return type.intValue();
	}
	
	/**
	 * Unboxes the stored Float and returns 1.0 for a missing name. For "LG G2" it returns 2.0 and
	 * for "Nexus 5" 1.0.
	 */
	public static float getAECOutGain(String product) {
		Float v = androidProductAECoutGain.get(product);
		if (v == null) {
			return (float)1.0;
		} 
		return v.floatValue();
	}
	
	/**
	 * Returns the stored farend gain, or 1.0 for a missing name. With the current rows the result
	 * is 1.0 either way.
	 */
	public static float getFarendGain(String product) {
		Float v = androidProductFarendGain.get(product);
		if (v == null) {
			return (float)1.0;
		} 
		return v.floatValue();
	}
	
	/**
	 * Reads the game-mode AEC table, separate from getAECOutGain's, so the two can diverge. A
	 * missing name yields 1.0 and "Galaxy S4" yields 2.0.
	 */
	public static float getGameAECOutGain(String product) {
		Float v = androidProductGameAECoutGain.get(product);
		if (v == null) {
			return (float)1.0;
		} 
		return v.floatValue();
	}
	
	/**
	 * Returns the game-mode farend gain, or 1.0 when the name has no row.
	 */
	public static float getGameFarendGain(String product) {
		Float v = androidProductGameFarendGain.get(product);
		if (v == null) {
			return (float)1.0;
		} 
		return v.floatValue();
	}
	
	/**
	 * Returns the integer algorithm code, for example 5 for "Galaxy Note4" and 0 for "Galaxy S4",
	 * which has no color row.
	 */
	public static int getColorAlgorithm(String product) {
		Integer v = androidColorAlgorithm.get(product);
		if (v == null) {
			return 0;
		} 
		return v.intValue();
	}
	
	/**
	 * Returns the stored strength, or 1.0 when the name is absent from the color strength table.
	 */
	public static float getColorStrength(String product) {
		Float v = androidColorStrength.get(product);
		if (v == null) {
			return (float)1.0;
		} 
		return v.floatValue();
	}
	
	/**
	 * Returns the stored filter algorithm code, or 0 when the name is absent. Every row stored
	 * today also holds 0.
	 */
	public static int getFilterAlgorithm(String product) {
		Integer v = androidFilterAlgorithm.get(product);
		if (v == null) {
			return 0;
		} 
		return v.intValue();
	}
	
	/**
	 * Returns the stored filter strength, or 1.0 for a missing name. "LG G2" is the case that
	 * yields 0.2.
	 */
	public static float getFilterStrength(String product) {
		Float v = androidFilterStrength.get(product);
		if (v == null) {
			return (float)1.0;
		} 
		return v.floatValue();
	}
	

	/**
	 * Returns the stored value, or -1 when the name is absent. Because every stored row is also
	 * -1, the result is -1 for any input.
	 */
	public static int getColorResrved(String product) {
		Integer v = androidColorResrved.get(product);
		if (v == null)
			return -1;
		
		return v.intValue();
	}	
	
}
