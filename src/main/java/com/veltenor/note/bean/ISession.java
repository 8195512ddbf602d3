package com.veltenor.note.bean;

/**
 * 会话session
 */
public interface ISession {
}
