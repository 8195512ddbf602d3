package com.veltenor.note;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * @desc 注册魅族Push Id广播Receiver
 */
public class MeiZuReceiver extends MeizuPushReceiver {}
