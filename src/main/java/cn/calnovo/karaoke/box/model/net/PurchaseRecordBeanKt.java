/*
 * Declares an empty final class with no fields or behaviour.
 */
package cn.calnovo.karaoke.box.model.net;

public final class PurchaseRecordBeanKt {
}
