package com.ss.union.game.sdk.nickname.listener;

/**
 * Handed in by the game: told when the nickname dialog closes.
 */
public interface NickNameExitListener {
    /**
     * Takes no arguments: the game learns only that the dialog closed.
     */
    void onExit();
}
