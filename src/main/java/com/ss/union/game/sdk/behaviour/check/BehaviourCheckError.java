/*
 * Builds and caches error records for the SDK's behaviour checks, keyed by check type, module,
 * code and detail. The two create methods fill in missing detail, guide and doc text from rules in
 * BehaviourRegularConfig. They try the exact code first, then the code joined with the detail,
 * then a per-type-and-module default rule, and report to DetectionTracker when no specific rule
 * matched. Results are stored in a static map, so repeated calls with the same key return the same
 * instance. The nested InitErrors, AdErrors and NoAccountPayErrors classes fix the module and type
 * for callers, and toJson produces the form embedded in check logs.
 */
package com.ss.union.game.sdk.behaviour.check;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.ss.union.game.sdk.behaviour.regular.BehaviourRegularConfig;
import com.ss.union.game.sdk.detection.report.DetectionTracker;
import com.ss.union.game.sdk.internal.feature.config.SdkConfig.GameSettings;
import com.ss.union.game.sdk.core.base.utils.UnityUtils;

/**
 * 子错误（子行为调用引发的可能在广义范围内的错误）由code标识，并关联其对应的详细错误信息和修复意见
 */
public class BehaviourCheckError {
    /**
     * 错误类型
     */
    public final BehaviourCheckType type;
    /**
     * 错误模块
     */
    public final BehaviourCheckModule module;
    /**
     * 错误代码
     */
    public final String code;
    /**
     * 错误详情
     */
    public String detail;
    /**
     * 错误解决建议
     */
    public String solution;
    /**
     * 错误文档链接
     */
    public String doc;
    /**
     * 是否使用了默认校验配置
     */
    public final boolean usedDefault;
    /**
     * Field names read from a rule object returned by BehaviourRegularConfig.findRule.
     */
    private static final String KEY_ERROR = "error";
    private static final String KEY_GUIDE = "guide";
    private static final String KEY_GUIDE_UNITY = "guide_unity";
    private static final String KEY_BLOCK = "block";
    private static final String EMPTY = "";

    /**
     * Used in place of the code for the last lookup, when neither the code nor the code plus
     * detail has a rule.
     */
    private static final String KEY_DEFAULT = "default";


    /**
     * 创建一个错误
     *
     * @param type    错误类型
     * @param module  错误模块
     * @param code    错误代码
     * @param detail  默认error
     */
    public synchronized static BehaviourCheckError create(BehaviourCheckType type, BehaviourCheckModule module, String code, String detail) {
        // Passing an empty guide and doc means the full create always goes to the rule table,
        // because an empty guide alone triggers the lookup.
        return create(type, module, code, detail, EMPTY, EMPTY);
    }


    /**
     * Returns the caller's guide when it is non-empty. Otherwise, under Unity, it uses the rule's
     * guide_unity value, falling back to the plain guide value, and gives an empty string if both
     * are absent.
     */
    private static String pickGuide(JSONObject rule, String guide) {
        if (TextUtils.isEmpty(guide)) {
            if (UnityUtils.isUnity()) {
                // 如果是unity流程，guideUnity优先
                guide = rule.optString(KEY_GUIDE_UNITY, "");
            }
            if (TextUtils.isEmpty(guide)) {
                // 否则用默认guide
                guide = rule.optString(KEY_GUIDE, "");
            }
        }
        return guide;
    }

    /**
     * The caller-supplied doc wins; the rule's doc field is used only when the caller passed null
     * or an empty string.
     */
    private static String pickDoc(JSONObject rule, String doc) {
        return TextUtils.isEmpty(doc) ? rule.optString("doc", EMPTY) : doc;
    }

    /**
     * Same precedence as pickDoc, applied to the error text read under the error key.
     */
    private static String pickError(JSONObject rule, String error) {
        return TextUtils.isEmpty(error) ? rule.optString(KEY_ERROR, EMPTY) : error;
    }

    /**
     * 创建一个错误
     *
     * @param type    错误类型
     * @param module  错误模块
     * @param code    错误代码
     * @param detail  默认error
     * @param guide   默认guide
     * @param doc     默认doc
     */
    @Nullable
    public synchronized static BehaviourCheckError create(BehaviourCheckType type, BehaviourCheckModule module, String code, String detail, String guide, String doc) {
        // When checking is switched off, no instance is built, cached or reported, so every
        // caller, including BehaviourCheckLog.warning and error, must handle null.
        if (!GameSettings.isBehaviourCheckEnabled()) {
            return null;
        }
        // 走入这个方法都有可能生成不一样的错误
        String cacheKey = type.name + module.prefix + code + detail;
        // Guide and doc are not part of the key, so a later call with the same type, module, code
        // and detail gets the first instance back even if it passes different guide or doc text.
        // Returned instances are shared, and their detail, solution and doc fields can be changed.
        BehaviourCheckError cached = cache.get(cacheKey);
        if (cached != null) {
            return cached;
        }
        // usedDefault stays false unless both the exact-code lookup and the code-plus-detail
        // lookup fail.
        boolean usedDefault = false;
        String error = EMPTY;
        String pickedDoc = EMPTY;
        String pickedGuide = EMPTY;
        // 优先有default，default也很重要
        if (TextUtils.isEmpty(detail) || TextUtils.isEmpty(guide)) {
            // 缺失error或guide时需要查表
            JSONObject rule = BehaviourRegularConfig.findRule(type.name, module.prefix, code);
            // A rule only fills the fields the caller left empty; a non-empty detail, guide or doc
            // passed in is kept.
            if (rule != null) {
                // 有匹配的错误
                error = pickError(rule, detail);
                pickedGuide = pickGuide(rule, guide);
                pickedDoc = pickDoc(rule, doc);
            } else {
                // 尝试重新查表，增加detail信息。尽量避免匹配到default error
                JSONObject detailRule = BehaviourRegularConfig.findRule(type.name, module.prefix, code + "_" + detail);
                // Example: code 1001 with detail timeout is tried as 1001, then 1001_timeout, then
                // default. usedDefault is set even when no default rule exists, and in that case
                // error, guide and doc stay empty here.
                if (null == detailRule) {
                    // 使用default配置，默认配置为本module本type下的通用err配置
                    JSONObject defaultRule = BehaviourRegularConfig.findRule(type.name, module.prefix, KEY_DEFAULT);
                    if (defaultRule != null) {
                        error = pickError(defaultRule, detail);
                        pickedGuide = pickGuide(defaultRule, guide);
                        pickedDoc = pickDoc(defaultRule, doc);
                    }
                    // 没有default配置不报错
                    usedDefault = true;
                } else {
                    error = pickError(detailRule, detail);
                    pickedGuide = pickGuide(detailRule, guide);
                    pickedDoc = pickDoc(detailRule, doc);
                }
            }
        } else {
            // error和guide都已给出时直接使用
            error = detail;
            pickedGuide = guide;
            // Reached only when both detail and guide are non-empty. The doc is taken as given,
            // even if empty, and no rule lookup happens.
            pickedDoc = doc;
        }
        // TextUtils.isEmpty is also true for null, so a null detail on the direct path ends up as
        // an empty string.
        if (TextUtils.isEmpty(error)) {
            error = EMPTY;
        }
        // Any error still left without guide text gets this fixed fallback message as its
        // solution.
        if (TextUtils.isEmpty(pickedGuide)) {
            pickedGuide = "请将错误信息提供给我们";
        }
        // Cached errors return early, so this report fires at most once per cache key. It passes
        // the caller's original detail, not the looked-up error text.
        if (usedDefault) {
            DetectionTracker.reportErrorNotFound(type.name, module.prefix, code, detail);
        }
        BehaviourCheckError err = new BehaviourCheckError(type, module, code, error, pickedGuide, pickedDoc, usedDefault);

        // Caching happens after the report and inside the synchronized method, so concurrent
        // callers with the same key cannot both build and report.
        cache.put(cacheKey, err);
        return err;

    }

    @Nullable
    public SpannableStringBuilder toSpannable() {
        return null;
    }


    /**
     * Unbounded and never cleared. It is only read and written inside the two synchronized create
     * methods, which lock on the class.
     */
    private static Map<String, BehaviourCheckError> cache = new HashMap<>();

    /**
     * Private, so instances come only from create, which applies the lookup, the fallback text and
     * the caching.
     */
    private BehaviourCheckError(BehaviourCheckType type, BehaviourCheckModule module, String code, String detail, String solution, String doc, boolean usedDefault) {
        this.code = code;
        this.module = module;
        this.type = type;
        this.detail = detail;
        this.solution = solution;
        this.doc = doc;
        this.usedDefault = usedDefault;

    }

    @Override
    public String toString() {
        return "BehaviourCheckError{" +
                "type='" + type + '\'' +
                ", module='" + module + '\'' +
                ", code='" + code + '\'' +
                ", detail='" + detail + '\'' +
                ", solution='" + solution + '\'' +
                ", doc='" + doc + '\'' +
                '}';
    }


    /**
     * Writes the type's name and description and the module's prefix instead of the enum
     * constants. Any exception from put is swallowed, which leaves a partly filled object.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", this.type.name);
            json.put("typeDesc", this.type.description);
            json.put("module", this.module.prefix);
            json.put("code", this.code);
            json.put("detail", this.detail);
            json.put("solution", this.solution);
            json.put("doc", this.doc);
        } catch (Throwable e) {
        }
        return json;
    }

    /**
     * Shortcuts for the INIT module. The one-argument forms pass an empty detail, so the message
     * comes entirely from the rule table.
     */
    public static class InitErrors {
        public static BehaviourCheckError behaviour(String code, String detail, String solution, String doc) {
            return BehaviourCheckError.create(BehaviourCheckType.BEHAVIOR, BehaviourCheckModule.INIT, code, detail, solution, doc);
        }

        public static BehaviourCheckError behaviour(String code) {
            return BehaviourCheckError.create(BehaviourCheckType.BEHAVIOR, BehaviourCheckModule.INIT, code, EMPTY);
        }

        public static BehaviourCheckError param(String code, String detail, String solution, String doc) {
            return BehaviourCheckError.create(BehaviourCheckType.PARAM, BehaviourCheckModule.INIT, code, detail, solution, doc);
        }

        public static BehaviourCheckError param(String code) {
            return BehaviourCheckError.create(BehaviourCheckType.PARAM, BehaviourCheckModule.INIT, code, EMPTY);
        }

        public static BehaviourCheckError api(String code, String detail, String solution, String doc) {
            return BehaviourCheckError.create(BehaviourCheckType.API, BehaviourCheckModule.INIT, code, detail, solution, doc);
        }

        public static BehaviourCheckError api(String code) {
            return BehaviourCheckError.create(BehaviourCheckType.API, BehaviourCheckModule.INIT, code, EMPTY);
        }

        public static BehaviourCheckError configuration(String code, String detail, String solution, String doc) {
            return BehaviourCheckError.create(BehaviourCheckType.CONFIGURATION, BehaviourCheckModule.INIT, code, detail, solution, doc);
        }

        public static BehaviourCheckError configuration(String code) {
            return BehaviourCheckError.create(BehaviourCheckType.CONFIGURATION, BehaviourCheckModule.INIT, code, EMPTY);
        }

        public static BehaviourCheckError module(String code, String detail, String solution, String doc) {
            return BehaviourCheckError.create(BehaviourCheckType.MODULE, BehaviourCheckModule.INIT, code, detail, solution, doc);
        }

        public static BehaviourCheckError module(String code) {
            return BehaviourCheckError.create(BehaviourCheckType.MODULE, BehaviourCheckModule.INIT, code, EMPTY);
        }


    }

    /**
     * Shortcuts for the AD module; only api rewrites its arguments before calling create.
     */
    public static class AdErrors {
        public static BehaviourCheckError behaviour(String code, String detail, String solution, String doc) {
            return BehaviourCheckError.create(BehaviourCheckType.BEHAVIOR, BehaviourCheckModule.AD, code, detail, solution, doc);
        }

        public static BehaviourCheckError api(String code, String detail, String solution, String doc) {
            // Unlike the other helpers, this passes the code joined with the detail as the detail,
            // so the joined string becomes part of the cache key and the rule lookup. For the
            // listed known failures, code and solution are cleared, which makes create look up
            // rules under an empty code and then under an underscore plus the joined string.
            // Example: code 402 and detail no watch ad give create an empty code, the detail
            // 402_no watch ad and an empty solution.
            String codeDetail = code + "_" + detail;
            // 已知的广告错误清空code和solution
            if ("402_close and no reward".equals(codeDetail)
                    || "402_no watch ad".equals(codeDetail)) {
                code = EMPTY;
                solution = EMPTY;
            } else if (codeDetail.contains("20005")
                    || codeDetail.contains("20001")
                    || codeDetail.contains("暂无广告可用")) {
                // contains matches anywhere in the joined string, so these numbers appearing in
                // either the code or the detail trigger the clearing.
                solution = EMPTY;
                code = EMPTY;
            } else if ("403_AdType is invalid".equals(codeDetail)) {
                solution = EMPTY;
                code = EMPTY;
            } else if ("".equals(codeDetail)) {
                solution = EMPTY;
                code = EMPTY;
            } else if ("-4_资源加载中，请稍后重试".equals(codeDetail)) {
                solution = EMPTY;
                code = EMPTY;
            }
            // For unlisted failures the original code and solution are kept. Since the joined
            // detail is never empty, a non-empty solution makes create skip the rule table.
            return BehaviourCheckError.create(BehaviourCheckType.API, BehaviourCheckModule.AD, code, codeDetail, solution, doc);
        }

        public static BehaviourCheckError api(String code) {
            return BehaviourCheckError.create(BehaviourCheckType.API, BehaviourCheckModule.AD, code, EMPTY);
        }

        public static BehaviourCheckError param(String code, String detail, String solution, String doc) {
            return BehaviourCheckError.create(BehaviourCheckType.PARAM, BehaviourCheckModule.AD, code, detail, solution, doc);
        }

        public static BehaviourCheckError param(String code) {
            return BehaviourCheckError.create(BehaviourCheckType.PARAM, BehaviourCheckModule.AD, code, EMPTY);
        }

        public static BehaviourCheckError configuration(String code, String detail, String solution, String doc) {
            return BehaviourCheckError.create(BehaviourCheckType.CONFIGURATION, BehaviourCheckModule.AD, code, detail, solution, doc);
        }

        public static BehaviourCheckError module(String code, String detail, String solution, String doc) {
            return BehaviourCheckError.create(BehaviourCheckType.MODULE, BehaviourCheckModule.AD, code, detail, solution, doc);
        }

        public static BehaviourCheckError module(String code) {
            return BehaviourCheckError.create(BehaviourCheckType.MODULE, BehaviourCheckModule.AD, code, EMPTY);
        }

    }

    /**
     * The same shortcuts for the NO_ACCOUNT_PAY module, with no rewriting of arguments.
     */
    public static class NoAccountPayErrors {
        public static BehaviourCheckError behaviour(String code, String detail, String solution, String doc) {
            return BehaviourCheckError.create(BehaviourCheckType.BEHAVIOR, BehaviourCheckModule.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }

        public static BehaviourCheckError behaviour(String code) {
            return BehaviourCheckError.create(BehaviourCheckType.BEHAVIOR, BehaviourCheckModule.NO_ACCOUNT_PAY, code, EMPTY);
        }

        public static BehaviourCheckError param(String code, String detail, String solution, String doc) {
            return BehaviourCheckError.create(BehaviourCheckType.PARAM, BehaviourCheckModule.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }

        public static BehaviourCheckError param(String code) {
            return BehaviourCheckError.create(BehaviourCheckType.PARAM, BehaviourCheckModule.NO_ACCOUNT_PAY, code, EMPTY);
        }

        public static BehaviourCheckError api(String code, String detail, String solution, String doc) {
            return BehaviourCheckError.create(BehaviourCheckType.API, BehaviourCheckModule.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }

        public static BehaviourCheckError api(String code) {
            return BehaviourCheckError.create(BehaviourCheckType.API, BehaviourCheckModule.NO_ACCOUNT_PAY, code, EMPTY);
        }

        public static BehaviourCheckError configuration(String code, String detail, String solution, String doc) {
            return BehaviourCheckError.create(BehaviourCheckType.CONFIGURATION, BehaviourCheckModule.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }

        public static BehaviourCheckError module(String code, String detail, String solution, String doc) {
            return BehaviourCheckError.create(BehaviourCheckType.MODULE, BehaviourCheckModule.NO_ACCOUNT_PAY, code, detail, solution, doc);
        }

        public static BehaviourCheckError module(String code) {
            return BehaviourCheckError.create(BehaviourCheckType.MODULE, BehaviourCheckModule.NO_ACCOUNT_PAY, code, EMPTY);
        }

    }
}
