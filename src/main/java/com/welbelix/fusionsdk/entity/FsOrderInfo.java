/*
 * The order type that BaseAdapter.pay takes; it declares no fields or methods.
 */
package com.welbelix.fusionsdk.entity;

public class FsOrderInfo {
}
