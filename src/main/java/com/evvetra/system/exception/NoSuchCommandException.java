/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.evvetra.system.exception;

/**
 * 没有为该 action 注册命令
 */
public class NoSuchCommandException extends Exception {

    public NoSuchCommandException(String message) {
        super(message);
    }
}
