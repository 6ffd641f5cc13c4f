package com.ss.union.game.sdk.pay;

/**
 * Pay with a player account. Only PayResultCallback names it, and calls none of its members.
 */
class AccountPayServiceImpl {
}
