/*
 * Declares no members, so it behaves exactly as TaskChain.Task does.
 */
package com.ss.union.game.sdk.internal.core.init.tasks;

import com.ss.union.game.sdk.common.utils.task.TaskChain;

public class EighthInitTask extends TaskChain.Task {
}
