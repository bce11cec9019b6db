package com.cysato.bdspeechen.wakeup;

/**
 * 唤醒结果，IWakeupListener 的回调参数。
 * App 中没有语音唤醒功能，回调方只把它当作参数类型传递，所以这里不带字段。
 */
public class WakeUpResult {
}
