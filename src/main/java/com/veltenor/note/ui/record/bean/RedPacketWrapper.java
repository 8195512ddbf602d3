/*
 * Wraps red packet entries in the public list named lists.
 */
package com.veltenor.note.ui.record.bean;

import java.util.List;

/**
 * 红包列表包装类
 */
public class RedPacketWrapper {

    public List<RedPacket> lists;
}
