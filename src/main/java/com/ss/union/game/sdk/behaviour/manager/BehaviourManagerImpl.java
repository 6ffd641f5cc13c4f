/*
 * Keeps an in-memory, ordered log of behaviour-check entries and notifies registered listeners
 * when entries are added, removed or the log is reset. Entries come in through the message and
 * event helpers, which wrap text or errors into log entries and pass them through addItem.
 * Dismissing an entry writes its key to the "behaviour_check" preferences. addItem checks that
 * store, so a dismissed warning stays hidden across resets. Reset clears the log, tells listeners,
 * then re-adds the welcome entries, which listeners receive as new additions.
 */
package com.ss.union.game.sdk.behaviour.manager;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.internal.feature.runtime.ComponentFlags;
import com.ss.union.game.sdk.core.base.tools.behaviour.manager.api.BehaviourListener;
import com.ss.union.game.sdk.core.base.tools.behaviour.manager.api.BehaviourManager;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckError;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckLog;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BehaviourManagerImpl implements BehaviourManager {
    /**
     * The holder class is initialised on the first getInstance call, so the single instance and
     * its welcome entries are created lazily and exactly once by the JVM's class initialisation.
     */
    private static class InstanceHolder {
        private static final BehaviourManagerImpl INSTANCE = new BehaviourManagerImpl();
    }

    public static BehaviourManagerImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Both lists must exist before the welcome entries are added, because addItem appends to items
     * and iterates listeners.
     */
    private BehaviourManagerImpl() {
        this.items = new ArrayList<>();
        this.listeners = new ArrayList<>();

        addWelcomeMessages();
    }


    /**
     * Insertion order is kept, and getAllItems hands this same list to callers.
     */
    private List<BehaviourCheckLog> items;
    private List<BehaviourListener> listeners;

    private void addWelcomeMessages() {
        addMessageNotice(BehaviourCheckModule.INIT, "欢迎使用检测工具，点击【打开详情】发现更多功能。");
        addMessage(BehaviourCheckModule.INIT, "当前SDK版本：1451");
        String components = buildComponentSummary();
        addMessage(BehaviourCheckModule.INIT, components);
    }

    /**
     * With only the ad and pay components present, the text is the header followed by the core, ad
     * and pay lines; the account line, when present, ends without a newline.
     */
    private String buildComponentSummary() {
        StringBuilder components = new StringBuilder("您已接入以下组件：\n");
        components.append(" ⊙ 核心组件\n");

        if (ComponentFlags.hasAdComponent()) {
            components.append(" ⊙ 广告组件\n");
        }
        if (ComponentFlags.hasPayComponent()) {
            components.append(" ⊙ 支付组件\n");
        }
        if (ComponentFlags.hasBuyoutComponent()) {
            components.append(" ⊙ 买断制组件\n");
        }
        if (ComponentFlags.hasAccountComponent()) {
            components.append(" ⊙ 账户组件");
        }
        return components.toString();
    }

    @Override
    public void start() {
        for (BehaviourListener listener : this.listeners) {
            listener.onStart();
        }
    }

    @Override
    public void reset() {
        // Listeners hear onReset before the welcome entries are re-added, so they see an empty log
        // first and then one onItemAdded per welcome entry.
        items.clear();
        for (BehaviourListener listener : this.listeners) {
            listener.onReset();
        }

        addWelcomeMessages();
    }

    /**
     * 获取带错误信息的条目
     */
    @Override
    public List<BehaviourCheckLog> getVisibleItems() {
        // Builds a fresh list of only the entries that carry an error, so callers may change it
        // without touching the log.
        List<BehaviourCheckLog> result = new ArrayList<>();
        for (BehaviourCheckLog item : this.items) {
            if (item.error != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 获取全部条目
     */
    @Override
    public List<BehaviourCheckLog> getAllItems() {
        // Returns the live list, so changes made by callers alter the manager's log directly.
        return this.items;
    }


    @Override
    public void dismissItem(String logKey) {
        if (TextUtils.isEmpty(logKey) || this.items == null || this.items.size() <= 0) {
            return;
        }

        // The key is stored before removal and whether or not an entry matches, so later warnings
        // with this key are skipped by addItem.
        SpUtils.get("behaviour_check").put(logKey, true);

        Iterator<BehaviourCheckLog> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            BehaviourCheckLog item = iterator.next();
            if (logKey.equals(item.key)) {
                iterator.remove();
                break;
            }
        }

        // Listeners are told of the removal even when no entry had this key; only the first
        // matching entry is removed.
        for (BehaviourListener listener : this.listeners) {
            listener.onItemRemoved(logKey);
        }
    }

    @Override
    public void addItem(BehaviourCheckLog item) {
        if (item == null) {
            return;
        }

        // Only warnings consult the dismissed keys; other levels are always appended even if their
        // key was dismissed.
        if (item.level == BehaviourCheckLog.LogLevel.WARNING) {
            boolean hasDismiss = SpUtils.get("behaviour_check")
                    .getBoolean(item.key, false);
            if (hasDismiss) {
                return;
            }
        }

        this.items.add(item);

        for (BehaviourListener listener : this.listeners) {
            listener.onItemAdded(item);
        }
    }

    @Override
    public void removeItem(String msgKey) {
        if (TextUtils.isEmpty(msgKey) || this.items == null || this.items.size() <= 0) {
            return;
        }

        Iterator<BehaviourCheckLog> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            BehaviourCheckLog item = iterator.next();
            if (msgKey.equals(item.key)) {
                iterator.remove();
                break;
            }
        }

        for (BehaviourListener listener : this.listeners) {
            listener.onItemRemoved(msgKey);
        }
    }

    @Override
    public void addMessageNotice(BehaviourCheckModule module, String msg) {
        BehaviourCheckLog item = BehaviourCheckLog.guide(module, msg);
        addItem(item);
    }

    @Override
    public void addMessage(BehaviourCheckModule module, String msg) {
        BehaviourCheckLog item = BehaviourCheckLog.normal(module, msg);
        addItem(item);
    }

    @Override
    public void addEventNotice(BehaviourCheckError e) {
        if (e == null) {
            return;
        }

        BehaviourCheckLog item = BehaviourCheckLog.warning(e);
        addItem(item);
    }

    @Override
    public void addEvent(BehaviourCheckError e) {
        if (e == null) {
            return;
        }

        BehaviourCheckLog item = BehaviourCheckLog.error(e);
        addItem(item);
    }

    @Override
    public void addListener(BehaviourListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(BehaviourListener listener) {
        this.listeners.remove(listener);
    }

}
