package com.ss.union.game.sdk.behaviour.manager;

// 这是一个占位类，实际并未使用
class EmptyBehaviourStub {
}
