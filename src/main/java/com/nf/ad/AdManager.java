/*
 * Routes the game's requests to check, show and close ads to ad adapters, gating them with
 * per-placement rules from remote config. Requests arrive as a type and placement pair or as JSON
 * and become AdParam objects. checkCanReplaceAdType may then swap their type, and checkAdStatus
 * tests them against remote entries registered through AddAdObject before they reach the AdBase
 * service. checkAdStatus sets isRemoteAd for its caller to read right after it, so the two calls
 * must stay paired. noteAdData updates the persisted per-placement show count and the last-show
 * time that checkAdStatus reads.
 */
package com.nf.ad;

import org.cocos2dx.lib.Cocos2dxActivity;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.nf.ad.base.AdBase;
import com.nf.ad.base.AdInterface;
import com.nf.ad.base.AdSimpleBase;
import com.nf.ad.data.AdCondition;
import com.nf.ad.data.AdConfigData;
import com.nf.ad.data.AdInfo;
import com.nf.ad.data.AdObject;
import com.nf.ad.data.AdParam;
import com.nf.ad.data.AdRemoteData;
import com.nf.ad.data.NFAdSceneParam;
import com.nf.base.GoogleCmpManager;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;

import com.nf.base.CmpCallback;

import utils.AdvertisingIdUtils;
import util.ReflectUtils;
import utils.PrefsUtil;
import util.StringUtil;

import status.AdCallbackStatus;
import constants.AdPackageType;
import constants.AdEventConstants;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import core.AdManager2;

import channel.EventChannel;

import ui.JsonUtils;

public class AdManager {
	private Map<String, AdParam> mAdParamList;
	/**
	 * Remote placement entries keyed by CpPlaceId; filled by AddAdObject and setAllData and read
	 * by checkAdStatus, checkCanReplaceAdType and noteAdData.
	 */
	private final Map<String, AdObject> mRemoteConfigAdObjectHandlers = new HashMap<String, AdObject>() {
	};
	/**
	 * Holds the same AdObject instances keyed by "AdType_AdIdx". Only the first placement
	 * registered for a key is kept, so later placements with the same type and index are reachable
	 * only through the placement map.
	 */
	private final Map<String, AdObject> mAdObjectGroupHandlers = new HashMap<String, AdObject>() {
	};
	/**
	 * Set by checkAdStatus on each call: true when the placement has a remote entry, which lets
	 * callers tell a rule rejection from an unconfigured placement.
	 */
	private boolean isRemoteAd = false;
	/**
	 * Clone of a request held while the consent form is open. It is recycled and replaced if
	 * another request defers first, and the consent callback clears it.
	 */
	private AdParam _adData;
	/**
	 * Cached AdBase service, looked up lazily by getAdBase.
	 */
	AdBase mAdBase;
	/**
	 * Unknown types fall back to the number as text, e.g. 10 gives "10".
	 */
	public static String getAdTypeName(int type) {
		switch(type) {
			case 1 : return "bannerTop";
			case 2 : return "banner";
			case 3 : return "int";
			case 4 : return "reward";
			case 5 : return "native";
			case 6 : return "fullScreen";
			case 7 : return "splash";
			case 8 : return "bannerNative";
			case 9 : return "bannerNativeTop";
			case 12 : return "reward-int";
			case 13 : return "native-int";
			case 14 : return "graphic-int";
			case 16 : return "collapsibleBanner";
			case 17 : return "collapsibleBannerTop";
			case 11 : return "Interactive";
			case 200 : return "pic-icon";
			case 201 : return "folder-icon";
			case 202 : return "gif-icon";
			case 203 : return "audio-icon";
			case 204 : return "rewarded-icon";
			default: return String.valueOf(type);
		}
	}
	/**
	 * Scene parameters keyed by config id, built once by setAdSceneData.
	 */
	protected Map<String, NFAdSceneParam> mSceneMap;

	public void init() {

	}

	/**
	 * Loads the AdScene config object into mSceneMap only while the map is empty, so once any
	 * scene is stored, later calls do nothing. Each key becomes an NFAdSceneParam whose palaceId
	 * is set to that key. A missing or empty AdScene object leaves the map empty, and a later call
	 * tries again.
	 */
	public void setAdSceneData() {
		if (mSceneMap == null) {
			mSceneMap = new HashMap<>();
		}
		if (!mSceneMap.isEmpty()) {
			return;
		}
	    if (AdManager2.getConfigManager().getConfig() != null) {
            JSONObject configs = AdManager2.getConfigManager().getConfig().getJSONObject("AdScene");
            if (configs != null) {
				Set<String> keys = configs.keySet();
		        if (!keys.isEmpty()) {
					NFAdSceneParam adSceneObj;
					String configId;
		            Iterator<String> iterator = keys.iterator();
		            while(iterator.hasNext()) {
		                configId = iterator.next();
						adSceneObj = configs.getObject(configId, NFAdSceneParam.class);
						adSceneObj.palaceId = configId;
	                    putSceneMap(configId, adSceneObj);
		            }
		        }
            }
	    }else {
            NFDebug.LogE("nf_ad", "Init()=> mAdSceneObject is null");
        }
	}

	private void putSceneMap(String key, NFAdSceneParam param) {
		if (mSceneMap == null) {
			mSceneMap = new HashMap<>();
		}
		mSceneMap.put(key, param);
	}

	/**
	 * Returns null both for an unknown key and when no scene map exists yet; only the latter logs
	 * a warning.
	 */
	public NFAdSceneParam getParamIdx(String key) {
		if (mSceneMap != null) {
			if (mSceneMap.containsKey(key)) {
				return mSceneMap.get(key);
			} else {
				return null;
			}
		}else {
            NFDebug.LogW("nf_ad", "GetParamIdx()=> AdBase GetParamIdx mSceneMap or mAdSceneObject is null");
		}
		return null;
	}

	public Map<String, NFAdSceneParam> getSceneMap() {
		return mSceneMap;
	}

	public void onLoadAd(int type, String placeId) {
	}

	/**
	 * Records one shown ad for a remote placement. The count is raised and persisted under
	 * "Ad_"+placeId unless Total is 9999, which checkAdStatus also exempts from its limit. The
	 * last-show time that drives the cooldown is updated only for types 3, 4, 12, 13 and 14.
	 */
	public void noteAdData(int type, String placeId) {
		AdObject obj = mRemoteConfigAdObjectHandlers.get(placeId);
		if (obj == null) {
			NFDebug.LogW("nf_ad", "NoteAdData Ad does not exist "+placeId);
			return;
		}
		if(obj.mAdConfigData.Total != 9999){
			obj.mCount++;
			PrefsUtil.putInt("Ad_"+placeId, obj.mCount);
		}

		if(type==3 || type==4
				|| type==12 || type==13
				|| type==14){
			obj.mLastTime = System.currentTimeMillis();
		}
	}

	/**
	 * Sends an ad event through the DataTower channel: type 3 is tracked as game_ad_interstitial
	 * and any other type as game_ad_video. Each key of the optional params JSON is copied into the
	 * bundle. Revenue and num_value are added only when positive, and the bundle is recycled after
	 * dispatch, so it must not be kept.
	 */
	public static void adTrack(int type, String place, String AdName, String params, double revenue, int num_value) {
        String aType = "game_ad_interstitial";
        if (type != 3) {
            aType = "game_ad_video";
        }
        NFBundle data = NFBundle.create(AdEventConstants.AD_NAME, AdName);
        data.putString(AdEventConstants.AD_PLACE, place);
        data.putString("source", place);
        if (!StringUtil.isEmpty(params)) {
            JSONObject paramJson = JSON.parseObject(params);
            if (paramJson != null && !paramJson.isEmpty()) {
                for (String key : paramJson.keySet()) {
                    data.putObject(key, paramJson.get(key));
                }
            }
        }
        if (revenue > 0) {
            data.putDouble("revenue", revenue);
        }
        if (num_value > 0) {
            data.putInt("num_value", num_value);
        }
        AdManager2.getEventDispatcher().callMethod(EventChannel.DataTower, "TrackNBundle", aType, data);
        data.recycle();
	}

	/**
	 * These types get the AdBase check before showing and can open the consent form: int,
	 * graphic-int, reward, reward-int, native-int and splash.
	 */
	private boolean isNeedCheck(AdParam data) {
		int adType = data.mType;
		if (adType == 3 || adType == 14
				|| adType == 4 || adType == 12
				|| adType == 13 || adType == 7) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a pooled AdParam for the check and recycles it afterwards; the answer comes from
	 * onCheckConfigAd.
	 */
	public boolean checkAd(int adType, String adPlacement) {
	    AdParam data = AdParam.Create();
	    data.mType = adType;
	    data.mCpPlaceId = adPlacement;
		boolean canWatch = onCheckConfigAd(data);
		data.Recycle();
		return canWatch;
	}

	/**传入adData 数据给adBase
	 * @param json 广告
	 */
    public boolean checkConfigAd(String json) {
        NFDebug.LogD("nf_ad", "checkConfigAd: " , json);
        // The typed parser is tried first, and only when it yields null is the JSON parsed
        // directly with fastjson2.
        AdParam data = (AdParam) JsonUtils.parseObject(json, 7, AdParam.class);
        if (data == null) {
            data = JSON.parseObject(json, AdParam.class);
        }
        return onCheckConfigAd(data);
    }

	public boolean checkConfigAd(AdParam data) {
        return onCheckConfigAd(data);
    }

	/**
	 * A null request is rejected, and a white-package build always allows. Otherwise the type may
	 * be swapped and the remote rules are checked. A placement failing those rules is refused only
	 * if it has a remote entry; unconfigured placements fall through to the AdBase check. Without
	 * an AdBase service the answer is false.
	 */
	boolean onCheckConfigAd(AdParam data) {
	    if (data == null) {
	        return false;
        }
	    if (StringUtil.isEqual(AdvertisingIdUtils.getPackageType(), AdPackageType.WhitePackage.getValue())) {
			return true;
	    }
	    // Mutates data in place, so the caller's AdParam may come back with a different mType.
	    data = checkCanReplaceAdType(data);

		// 统一判断是否能看广告
		AdBase base = getAdBase();
		if (base != null) {
			// 如果是远程配置文件就先判断广告状态
			if (checkAdStatus(data)) {
				return base.checkConfigAd(data);
			} else {
				// isRemoteAd was just set by checkAdStatus above; reading it before that call
				// would see the previous request's value.
				if (isRemoteAd) {
					NFDebug.LogD("Ad not filling well！"+ data.mCpPlaceId);
					return false;
				} else {
                    return base.checkConfigAd(data);
				}
			}
		}
		return false;
	}

	/**
	 * Plain AdBase check with no remote rules or type swapping; used to validate a swapped type.
	 */
	boolean getCanShowAd(AdParam data) {
		AdBase base = getAdBase();
		if (base != null) {
			return base.checkConfigAd(data);
		}
		return false;
	}

	public void showAd(int adType, String adPlacement) {
	    AdParam data = AdParam.Create();
	    data.mType = adType;
	    data.mCpPlaceId = adPlacement;
		onShowConfigAd(data);
		data.Recycle();
	}

	/**
	 * Same as the two-argument showAd but also carries posX and posY to the adapter.
	 */
	public void showAd(int adType, String adPlacement, int posX, int posY) {
	    AdParam data = AdParam.Create();
	    data.mType = adType;
	    data.mCpPlaceId = adPlacement;
	    data.mPosX = posX;
	    data.mPosY = posY;
        onShowConfigAd(data);
        data.Recycle();
    }

	/**
	 * The show result is discarded here, and the parsed AdParam is not recycled.
	 */
	public void showConfigAd(String json) {
        NFDebug.LogD("nf_ad", "showConfigAd: ", json);
        AdParam data = (AdParam) JsonUtils.parseObject(json, 7, AdParam.class);
        if (data == null) {
            data = JSON.parseObject(json, AdParam.class);
        }
        onShowConfigAd(data);
    }

	public boolean showConfigAd(AdParam data) {
        return onShowConfigAd(data);
    }

	/**
	 * Type 401 goes to the nf_appluck adapter and 200 to 204 to the nf_odeeo service. Both of
	 * these branches return false whatever the adapter does. Every other type goes through the
	 * remote rules and AdBase.
	 */
	boolean onShowConfigAd(AdParam data) {
	    if (data == null) {
	        return false;
        }
	    data = checkCanReplaceAdType(data);

	    int adType = data.mType;
	    if (adType == 401) {
	        AdSimpleBase appLuck = (AdSimpleBase) AdManager2.getAdapterManager().getAdapter("nf_appluck");
	        if (appLuck != null) {
                appLuck.showAd(data);
            }
        } else if (adType >= 200 && adType <= 204) {
            AdSimpleBase base = AdManager2.getAdapterManager().getService("nf_odeeo");
            if (base != null) {
                base.showConfigAd(data);
            }
        } else {
			boolean showAd = false;
			AdBase base = getAdBase();
			if (base != null) {
                // 打开远程拉取的广告
                if (checkAdStatus(data)) {
					showAd = checkAndShowConfigAd(data);
				} else {
					if (isRemoteAd) {
						showAd = false;
						NFDebug.LogI("nf_ad", "Ad not filling well！"+ data.mCpPlaceId);
						// A placement refused by its remote rules is reported through
						// base.OnFailed with its type and placement.
						base.OnFailed(data.mType, data.mCpPlaceId);
					} else {
                        showAd = checkAndShowConfigAd(data);
					}
				}
            } else {
				// With no AdBase service, a white-package build grants the reward directly. It
				// tries PushMessageToUnity.OnVideoAdReward by reflection. When that method is not
				// found, it tries PushJniService.OnVideoAdRewardTest with the current activity.
				NFDebug.LogE("nf_ad", "Ad lib does not exist ");
				// 给接口为白包的广告渠道 (没有广告渠道时，奖励激励广告)
				if (StringUtil.isEqual(AdvertisingIdUtils.getPackageType(), AdPackageType.WhitePackage.getValue())) {
					try {
						AdInfo info = AdInfo.Create();
						info.mType = data.mType;
						info.mStatus = AdCallbackStatus.CALL_SUCCESS.getValue();
						info.mPlaceId = data.mCpPlaceId;
                        Method mGetData = ReflectUtils.getMethod("com.nf.service.PushMessageToUnity",
                                "OnVideoAdReward", AdInfo.class);
                        if (mGetData == null) {
                            NFDebug.LogE("nf_ad", "not is unity");
                            mGetData = ReflectUtils.getMethod("com.alranix.service.PushJniService",
                                    "OnVideoAdRewardTest", Cocos2dxActivity.class, AdInfo.class);
                            if (mGetData != null) {
                                mGetData.invoke(this, AdManager2.getActivityProvider().getActivity(), info);
                            } else {
                                NFDebug.LogE("nf_ad", "not get cocos2dx");
                            }
                        } else {
                            mGetData.invoke(this, info);
                        }
						AdInfo.Recycle(info);
						// Reported as shown even when neither bridge method was found, as long as
						// nothing threw.
						showAd = true;
					} catch (Exception e) {
						NFDebug.LogE("nf_ad", e.getMessage());
					}
				}
            }
			return showAd;
        }
		return false;
	}

	/**
	 * Runs the AdBase check only for types in isNeedCheck, then shows. When consent management is
	 * enabled and consent is required but missing, the show is deferred: a clone goes into
	 * _adData, the consent form opens, and nothing is shown or failed now. Returns true only when
	 * base.showConfigAd was called.
	 */
	private boolean checkAndShowConfigAd(AdParam data) {
		if (data == null || getAdBase() == null) {
			return false;
		}

		boolean isCheck = isNeedCheck(data);
		boolean canShowAd = true;
		if (isCheck) {
			AdBase base = getAdBase();
			canShowAd = base.checkConfigAd(data);
		}
		if (isCheck && canShowAd && AdManager2.getPrivacySettings().isCmpEnabled()) {
			GoogleCmpManager cmp = (GoogleCmpManager) AdManager2.getAdapterManager().getAdapter("nf_google_cmp");
			if (cmp != null && cmp.isConsentRequired() && !cmp.hasConsent()) {
				if (_adData != null) {
					_adData.Recycle();
				}
				_adData = data.cloneAdParam();
				cmp.showConsentForm(AdManager2.getActivityProvider().getActivity(), 1, new CmpCallback() {
					@Override
					public void onCallBack(int id, String msg) {
						// On callback ids 1, 2 or 3 the stored clone is shown and then recycled; a
						// show that opens the form again keeps its own clone.
						if (id == 1 || id == 2 || id == 3) {
							AdParam pending = _adData;
							_adData = null;
							// The retry reruns the AdBase check and the consent test, but not the
							// remote rules in checkAdStatus.
							checkAndShowConfigAd(pending);
							if (pending !=null) {
								pending.Recycle();
							}
						}
					}
				});
				// Clearing isCheck keeps the branch below from calling OnFailed for a deferred
				// request.
				isCheck = false;
				canShowAd = false;
			}
		}

		if (canShowAd) {
			AdBase base = getAdBase();
            base.showConfigAd(data);
		} else {
			NFDebug.LogI("nf_ad", "checkAndShowConfigAd()=> Ad check is false！" + data.mCpPlaceId);
			// Only a failed AdBase check is reported through OnFailed; types outside isNeedCheck
			// keep canShowAd true and never reach here.
			if (isCheck) {
				AdBase base = getAdBase();
				base.OnFailed(data.mType, data.mCpPlaceId);
			}
			return false;
		}
		return true;
	}

	public void closeAd(int adType) {
        AdParam data = AdParam.Create();
        data.mType = adType;
        onCloseConfigAd(data);
        data.Recycle();
    }

	public void closeConfigAd(String json) {
        NFDebug.LogD("nf_ad", "closeConfigAd: ", json);
        AdParam data = (AdParam) JsonUtils.parseObject(json, 7, AdParam.class);
        if (data == null) {
            data = JSON.parseObject(json, AdParam.class);
        }
        onCloseConfigAd(data);
    }

	public void closeConfigAd(AdParam data) {
        onCloseConfigAd(data);
    }

    /**
     * Routes like onShowConfigAd but without remote rules: 401 to nf_appluck, 200 to 204 to
     * nf_odeeo, the rest to AdBase. A missing adapter makes the close a no-op.
     */
    void onCloseConfigAd(AdParam data) {
        if (data == null) {
            return;
        }
        data = checkCanReplaceAdType(data);
        int adType = data.mType;
        if (adType == 401) {
            AdSimpleBase appLuck = (AdSimpleBase) AdManager2.getAdapterManager().getAdapter("nf_appluck");
            if (appLuck != null) {
                appLuck.closeConfigAd(data);
            }
        } else if (adType >= 200 && adType <= 204) {
            AdSimpleBase base = AdManager2.getAdapterManager().getService("nf_odeeo");
            if (base != null) {
                base.closeConfigAd(data);
            }
        } else {
            AdBase base = getAdBase();
            if (base != null) {
                base.closeConfigAd(data);
            }
        }
    }

	/**
	 * True only when the id has a remote entry; the isEmpty test just short-circuits an empty map.
	 */
	public boolean checkRemoteAd(String product_id) {
		if (!mRemoteConfigAdObjectHandlers.isEmpty()) {
			return mRemoteConfigAdObjectHandlers.containsKey(product_id);
		}
	    return false;
	}

	public AdObject GetAdObject(String key) {
		return mRemoteConfigAdObjectHandlers.get(key);
	}

	/**
	 * Keys are built as in AddAdObject, e.g. type 3 and index 1 give "3_1".
	 */
	public AdObject getAdObjectByIdx(int adType, int paramIdx) {
		String configKey = adType + "_"+ paramIdx;
		return mAdObjectGroupHandlers.get(configKey);
	}

	/**
	 * Parses one remote placement config. An existing placement keeps its AdObject, count and last
	 * time and only has its config replaced; its group entry stays under the old key even if
	 * AdType or AdIdx changed. A new placement starts with the count persisted under
	 * "Ad_"+CpPlaceId. A parse failure or a null result is caught and logged.
	 */
	public void AddAdObject(String config) {
		try {
			AdConfigData newAdData = JSON.parseObject(config, AdConfigData.class);
			if (mRemoteConfigAdObjectHandlers.containsKey(newAdData.CpPlaceId)) {
				AdObject adObject = mRemoteConfigAdObjectHandlers.get(newAdData.CpPlaceId);
				if (adObject != null) {
					// 修改数据
					adObject.mAdConfigData = newAdData;
				}
			} else {
				AdObject adObject = new AdObject();
				adObject.mAdConfigData = newAdData;
				adObject.mCount = PrefsUtil.getInt("Ad_"+adObject.mAdConfigData.CpPlaceId);
				mRemoteConfigAdObjectHandlers.put(adObject.mAdConfigData.CpPlaceId, adObject);

				String configKey = adObject.mAdConfigData.AdType + "_" + adObject.mAdConfigData.AdIdx;
				if (!mAdObjectGroupHandlers.containsKey(configKey)) {
					mAdObjectGroupHandlers.put(configKey, adObject);
				}
			}
		} catch (Exception e) {
			NFDebug.LogE("nf_ad", e);
		}
	}
	/*
	 * 遍历条件表达式
	 */
	String GetEvaluator(String evaluator, AdParam data) {
		// Substitutes the request's game count, round count and stage for their tokens in the
		// expression. For example, with a game count of 5, each GAME_COUNT token becomes "5". An
		// empty or null expression gives "".
		if (StringUtil.isEmpty(evaluator)){
			return "";
		}
		String replaceStr = evaluator;

		String gameCount = AdEventConstants.GAME_COUNT;
		if (replaceStr.contains(gameCount)) {
			int cur = getParamByKey(gameCount, data);
			replaceStr = replaceStr.replace(gameCount, cur+"");
		}

		String roundCount = AdEventConstants.ROUND_COUNT;
		if (replaceStr.contains(roundCount)) {
			int cur = getParamByKey(roundCount, data);
			replaceStr = replaceStr.replace(roundCount, cur+"");
		}

		String stage = AdEventConstants.STAGE;
		if (replaceStr.contains(stage)) {
			int cur = getParamByKey(stage, data);
			replaceStr = replaceStr.replace(stage, cur+"");
		}

		return replaceStr;
	}

	private int getParamByKey(AdCondition condition, AdParam param) {
		return getParamByKey(condition.key, param);
	}

	/**
	 * Any key other than the three known ones yields 0.
	 */
	int getParamByKey(String key, AdParam param) {
		int value = 0;
		if (StringUtil.isEqual(key, AdEventConstants.GAME_COUNT)) {
			value = param.mGameCount;
		} else if (StringUtil.isEqual(key, AdEventConstants.ROUND_COUNT)) {
			value = param.mRoundCount;
		} else if (StringUtil.isEqual(key, AdEventConstants.STAGE)) {
			value = param.mStage;
		}
		return value;
	}

	/**
	 * 检查是否可以替换(int int-v)
	 */
	AdParam checkCanReplaceAdType(AdParam data) {
		// Swaps a request between paired types when the placement's remote config names the
		// partner: 2 and 8, 1 and 9, 3 and 13. For example, a type 2 request whose config says 8
		// becomes 8, but goes back to 2 if AdBase refuses type 8. Other mismatches are left
		// unchanged.
		if (!mRemoteConfigAdObjectHandlers.isEmpty() && getCanReplaceAdType(data.mType)) {
		    // 先判断备选广告是否存在
		    if (mRemoteConfigAdObjectHandlers.containsKey(data.mCpPlaceId)) {
                AdObject adObject = mRemoteConfigAdObjectHandlers.get(data.mCpPlaceId);
                if (adObject != null && adObject.mAdConfigData.AdType != data.mType) {
                    int configType = adObject.mAdConfigData.AdType;
                    int dataType = data.mType;
                    if (dataType == 2 && configType == 8) {
                        data.mType = configType;
                    } else if (dataType == 8 && configType == 2) {
                        data.mType = configType;
                    } else if (dataType == 1 && configType == 9) {
                        data.mType = configType;
                    } else if (dataType == 9 && configType == 1) {
                        data.mType = configType;
                    } else if (dataType == 3 && configType == 13) {
                        data.mType = configType;
                    } else if (dataType == 13 && configType == 3) {
                        data.mType = configType;
                    }
                    // 替换后的广告不能展示时恢复原类型
                    if (dataType != data.mType && !getCanShowAd(data)) {
                        data.mType = dataType;
                    }
                }
            }
		}
		return data;
	}

	boolean getCanReplaceAdType(int adType) {
		if (adType == 2 || adType == 1
				|| adType == 3 || adType == 9
				|| adType == 8 || adType == 13) {
			return true;
		}
		return false;
	}

	/*
	 * 远程配置文件广告中心 检查广告
	 */
	private boolean checkAdStatus(AdParam data) {
		// Reset first so an unconfigured placement reports false even if the previous request had
		// a remote entry.
		isRemoteAd = false;
		// 首先判断是否匹配远程拉取的广告
		if(mRemoteConfigAdObjectHandlers.containsKey(data.mCpPlaceId)) {
			isRemoteAd = true;
			AdObject adObject = mRemoteConfigAdObjectHandlers.get(data.mCpPlaceId);
			if(adObject != null) {
				// Read from preferences and compared with ProtectionTime multiplied by 1000.
				long timespan = PrefsUtil.getLong(AdEventConstants.ELAPSED_TIME);
				/* # 广告状态 */
				AdConfigData configData = adObject.mAdConfigData;
				// Status 0 refuses the placement outright and logs the config to crash reporting.
				if (configData.Status == 0) {
					String msg = "checkAdStatus Ads is closed！ " + adObject.mAdConfigData.toString();
					NFDebug.LogD("nf_ad", msg);
                    AdManager2.getEventDispatcher().callMethod(EventChannel.FBCrashlytics, "LogNormal", msg);
                    return false;
				}
				/* # cp上的count 累计观看广告次数 */
				if (adObject.mCount >= configData.Total && configData.Total != 9999) {
					String msg = "checkAdStatus Ads have been shown! "+"target ="+adObject.mAdConfigData.Total+"; "+"curCount="+adObject.mCount;
					AdManager2.getEventDispatcher().callMethod(EventChannel.FBCrashlytics, "LogNormal", msg);
                    NFDebug.LogD(msg);
					return false;
				}
				/* # 保护期 */
				if (timespan >= configData.ProtectionTime * 1000L) {
					/* # CD 时间 */
					if (adObject.mLastTime == 0) {
						return true;
					}
					long curTime = System.currentTimeMillis() - adObject.mLastTime;
					// With CdTime 30 and a last show 20000 ms ago, 20000 is below 30000, so the ad
					// is refused.
					if (curTime >= (adObject.mAdConfigData.CdTime * 1000L)) {
						return true;
					}
					String msg = "checkAdStatus Ad cd! "+"targetCd ="+adObject.mAdConfigData.CdTime+"; "+"curTime="+curTime;
                    AdManager2.getEventDispatcher().callMethod(EventChannel.FBCrashlytics, "LogNormal", msg);
                    NFDebug.LogD(msg);
					return false;
                }
			}
		} else {
			String msg = " checkAdStatus RemoteConfig Ads is null！"+"placeId:"+data.mCpPlaceId;
			NFDebug.LogW("nf_ad", NFDebug.LogAdType(data.mType), msg);
		}
		return false;
	}

	/**
	 * Pushes mediated-platform settings to the AdBase ad objects for splash (type 7), int (3) and
	 * reward (4), each at index 1. A null json is replaced by the analytics manager's remote
	 * string when that manager exists. Nothing happens without an AdBase service.
	 */
	public void paraAdMediatedPlatformData(String json) {
		AdBase base = getAdBase();
		if (base == null) {
			return;
		}
		if (json == null) {
			if (AdManager2.getAnalyticsManager() != null) {
				json = AdManager2.getAnalyticsManager().getRemoteString(AdEventConstants.MEDIATED_PLATFORM_DATA);
			}
		}
		JSONObject mMediatedPlatformData = JSON.parseObject(json);
		if (mMediatedPlatformData != null) {
			AdInterface mAdObj = base.getAdObj(7, 1);
			if (mAdObj != null) {
				AdRemoteData mAdConfigData = mMediatedPlatformData.getObject("splash", AdRemoteData.class);
				mAdObj.setAdRemoteData(mAdConfigData);
			}

			mAdObj = base.getAdObj(3, 1);
			if (mAdObj != null) {
				AdRemoteData mAdConfigData = mMediatedPlatformData.getObject("int", AdRemoteData.class);
				mAdObj.setAdRemoteData(mAdConfigData);
			}

			mAdObj = base.getAdObj(4, 1);
			if (mAdObj != null) {
				AdRemoteData mAdConfigData = mMediatedPlatformData.getObject("reward", AdRemoteData.class);
				mAdObj.setAdRemoteData(mAdConfigData);
			}
		}
	}

	/**
	 * Adds an entry under the empty key, once, with a config parsed from an empty JSON object and
	 * the count stored under "Ad_".
	 */
	public void setAllData() {
		if (!mRemoteConfigAdObjectHandlers.containsKey("")) {
			AdObject adObject = new AdObject();
			adObject.mAdConfigData = JSON.parseObject("{}", AdConfigData.class);
			adObject.mCount = PrefsUtil.getInt("Ad_"+"");
			mRemoteConfigAdObjectHandlers.put("", adObject);
		}
	}

	/**
	 * Once found, the service is cached; while the lookup returns null it is repeated on each
	 * call.
	 */
	public AdBase getAdBase() {
		if (mAdBase == null) {
			mAdBase = AdManager2.getAdapterManager().getService("nf_ad");
		}
		return mAdBase;
	}

	/**
	 * Removes a queued load request by its type_index key; does nothing before any request was
	 * queued.
	 */
	public void deleLoadAdParam(String key) {
		if (mAdParamList != null) {
			mAdParamList.remove(key);
		}
	}

	/**
	 * When AdBase is not yet available, the request is queued by type and parameter index instead
	 * of loaded. Only fastjson2 parses here, without the typed parser.
	 */
	public void onLoadConfigAd(String json) {
	    AdParam data = JSON.parseObject(json, AdParam.class);
	    if (data == null) {
	        NFDebug.LogE("nf_ad", "onLoadConfigAd() AdParam parse failed");
	        return;
        }
        AdBase base = getAdBase();
        if (base != null) {
            base.onLoadConfigAd(data);
        } else {
            addLoadAdParam(data);
        }
    }

    private void addLoadAdParam(AdParam param) {
        if (mAdParamList == null) {
            mAdParamList = new HashMap<String, AdParam>() {
            };
        }
        // For example, type 4 with index 2 gives "4_2"; the first request for a key is kept and
        // later ones are dropped.
        String mAdKey = param.mType + "_"+param.mParamIdx;
        if (!mAdParamList.containsKey(mAdKey)) {
            mAdParamList.put(mAdKey, param);
        }
    }

    /**
     * Returns the queued request for a type_index key, or null.
     */
    public AdParam getLoadAdParam(String key) {
        if (mAdParamList != null && mAdParamList.containsKey(key)) {
            return mAdParamList.get(key);
        }
        return null;
    }

}
